/*
 * Sends menu button clicks to MenuActivity according to kind. Kind 0 calls chamaListaProdutos, 1
 * calls chamaPedidos and 2 calls voltar. Any other value starts SincronizarActivity with the
 * seller's code and name.
 */
package app.db;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.braderen.comandaeletronica.MenuActivity;
import br.com.braderen.comandaeletronica.SincronizarActivity;

public final class MenuClickListener implements View.OnClickListener{
	public final int kind;
	public final MenuActivity activity;

	public MenuClickListener(MenuActivity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	public final void onClick(View view){
		switch (kind){
                    case 1:{
                        activity.chamaPedidos(view);
                        break;
                    }
                    case 0:
                    {
                        activity.chamaListaProdutos(view);
                        break;
                    }
                    // Although written before case 2, default still runs only when kind is not 0,
                    // 1 or 2.
                    default:
                    {
                        MenuActivity menuActivity = activity;
                        Bundle bundle = new Bundle();
                        // The seller code and name are passed as text from the menu's fields. The
                        // caller receives request code 9 back in onActivityResult when
                        // SincronizarActivity finishes.
                        bundle.putString("codVendedor",
                                menuActivity.codVendedor.getText().toString());
                        bundle.putString("nomeVendedor",
                                menuActivity.nomeVendedor.getText().toString());
                        Intent intent = new Intent(menuActivity, SincronizarActivity.class);
                        intent.putExtras(bundle);
                        menuActivity.startActivityForResult(intent, 9);
                        break;
                    }
                    case 2:
                    {
                        activity.voltar(view);
                        break;
                    }
                }
	}
}
