/*
 * Handles the exchange-list buttons: mode 0 closes the screen, and any other mode returns the
 * selected exchanges. Their ids are joined into the activity's filtro and sent back as the "obs"
 * extra with result code 1.
 */
package app.db;

import android.content.Intent;
import android.view.View;

import br.com.braderen.comandaeletronica.TrocasActivity;

import app.model.Troca;

import java.util.ArrayList;

public final class TrocasClickListener implements View.OnClickListener {

    public final int mode;
    public final TrocasActivity activity;

    public TrocasClickListener(TrocasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                this.activity.finish();
                break;

            default:
                StringBuffer buffer = new StringBuffer("Pedidos selecionados...\n");
                ArrayList selecionadas = new ArrayList();
                final TrocasActivity b = this.activity;
                // Without an adapter the list is empty, so the result carries filtro unchanged.
                ArrayList itens = b.adapter == null ? new ArrayList() : b.adapter.itens;

                for (int i = 0; i < itens.size(); ++i) {
                    Troca troca = (Troca) itens.get(i);
                    if (troca.selecionado) {
                        buffer.append("\n" + troca.descricao);
                        // Each selected id is appended with a trailing comma; for example, ids 4
                        // and 9 add "4,9," to whatever filtro already holds.
                        b.filtro = b.filtro + troca.id + ",";
                        selecionadas.add(troca);
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("obs", b.filtro.toString());
                b.setResult(1, intent);
                b.finish();
                break;
        }
    }
}
