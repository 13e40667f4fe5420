/*
 * Dispatches clicks on the sync screen by mode: 0 closes the screen, 1 fetches data from the
 * server, and any other value tests the connection. The clicked view is passed on to both server
 * actions.
 */
package app.db;

import android.view.View;

import br.com.braderen.comandaeletronica.SincronizarActivity;

public final class SincronizarClickListener implements View.OnClickListener {

    public final int mode;
    public final SincronizarActivity activity;

    public SincronizarClickListener(SincronizarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: // voltar
                this.activity.finish();
                break;
            case 1:
                this.activity.receberDadosServidor(v);
                break;
            default:
                this.activity.testarConexao(v);
                break;
        }
    }
}
