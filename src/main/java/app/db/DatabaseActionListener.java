/*
 * Handles the confirm button of a delete dialog. It opens PosDao helpers, removes the rows, tells
 * the owning screen and closes every helper it opened in a finally block. The constructor used
 * fixes the kind and the activity type that onClick casts to.
 */
package app.db;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.PosDao;
import br.com.braderen.comandaeletronica.PedidosActivity;
import br.com.braderen.comandaeletronica.Pedidos_ItensActivity;
import app.util.DialogUtils;

/**
 * Confirms a deletion. kind 0 deletes a whole order and kind 1 a single order item. id holds the
 * row's _id as decimal text for Long.parseLong.
 */
public final class DatabaseActionListener implements DialogInterface.OnClickListener{
	public final int kind;
	public final FragmentActivity activity;
	public final String id;

	public DatabaseActionListener(PedidosActivity activity, String id){
		this.kind = 0;
		this.activity = activity;
		this.id = id;
	}
	public DatabaseActionListener(Pedidos_ItensActivity activity, View view, String id){
		this.kind = 1;
		this.activity = activity;
		this.id = id;
	}

	public final void onClick(DialogInterface dialog, int which){
		switch (kind){
			// Handles kind 1 and any kind other than 0. The item is fetched by id and then
			// deleted, and finishWithResult runs only if both steps succeed; a non-numeric id or a
			// database error instead shows an error dialog.
			default:{
				String idItem = id;
				Pedidos_ItensActivity pedidos_ItensActivity = (Pedidos_ItensActivity)activity;
				PosDao adapter = null;
				try{
                                        adapter = new PosDao(pedidos_ItensActivity,2);
					adapter.deletePedidoItem(adapter.getPedidoItem(Long.parseLong(idItem)));
					pedidos_ItensActivity.finishWithResult();
				}
				catch (Exception e){
					DialogUtils.showMessage(pedidos_ItensActivity, "Mensagem de Erro", e.getMessage());
				}
				finally{
					// The helper is closed whether or not the delete succeeded; the null check
					// covers a constructor that threw.
					if (adapter != null)
						adapter.close();
				}
				return;
			}
                      case 0:{
                          
			String idPedido = id;
			PedidosActivity pedidosActivity = (PedidosActivity)activity;
			PosDao itensAdapter = null;
			PosDao cabAdapter = null;
			
			try{
				itensAdapter = new PosDao(pedidosActivity, 2);
				// The order's items are removed first; if that throws, the header delete and
				// limparPedido are skipped and the error dialog is shown.
				itensAdapter.deletePedidoItensByPedido(Long.parseLong(idPedido));
                                cabAdapter = new PosDao(pedidosActivity, 1);
				cabAdapter.deletePedidoCab(cabAdapter.getPedidoCab(Long.parseLong(idPedido)));
                                pedidosActivity.limparPedido();
			}
			catch (Exception e){
				DialogUtils.showMessage(pedidosActivity, "Mensagem de erro", e.getMessage());
			}
			finally{
                             
				// Each helper is checked and closed separately, because the header helper is never
				// opened when the item delete fails.
				if (itensAdapter != null)
					itensAdapter.close();
				if (cabAdapter != null)
					cabAdapter.close();
			}
			return;
		      }
		}
	}
}
