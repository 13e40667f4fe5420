/*
 * Turns a tapped row into the action that kind chooses. For the check-box lists it toggles the
 * row's box, whose listener in ItemAdapter stores the tick. For the cursor lists it copies columns
 * of the tapped row into an Intent, then either returns it as result 1 or, for kind 5, starts the
 * item screen with the order screen's current fields.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.db.ItemViewHolder;
import app.util.DialogUtils;
import br.com.braderen.comandaeletronica.PedidosActivity;
import br.com.braderen.comandaeletronica.Pedidos_ItensActivity;

/**
 * Row clicks of the list screens. kind 1 (orders to send) and 6 (swaps) tick the row; 2 (guides),
 * 3 (orders) and 4 (products) return the picked row; 5 opens the picked order item for editing.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final int kind;
	public final Activity activity;

	public ItemClickListener(int kind, Activity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (kind == 1 || kind == 6) {
			((ItemViewHolder) view.getTag()).checkBox.toggle();
			return;
		}
		// For these kinds the adapter is cursor-backed, so the item is the Cursor moved to the
		// tapped row.
		Cursor row = (Cursor) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		switch (kind) {
			case 2:
				intent.putExtra("codGuia", row.getString(row.getColumnIndexOrThrow("_id")));
				intent.putExtra("guia", row.getString(row.getColumnIndexOrThrow("guia")));
				break;
			case 3:
				intent.putExtra("numeroPedido", row.getString(row.getColumnIndexOrThrow("_id")));
				intent.putExtra("statusEnvio", row.getString(row.getColumnIndexOrThrow("status_envio")));
				break;
			case 4:
				intent.putExtra("codProduto", row.getString(row.getColumnIndexOrThrow("codproduto")));
				break;
			// Kind 5, and any kind not listed, needs the order screen as activity.
			default:
				PedidosActivity pedidos = (PedidosActivity) activity;
				intent = new Intent(pedidos, Pedidos_ItensActivity.class);
				intent.putExtra("idItem", row.getString(row.getColumnIndexOrThrow("_id")));
				intent.putExtra("codProduto", row.getString(row.getColumnIndexOrThrow("codproduto")));
				intent.putExtra("precoVendido", DialogUtils.format(row.getDouble(row.getColumnIndexOrThrow("precovenda"))));
				intent.putExtra("quantidade", DialogUtils.format(row.getDouble(row.getColumnIndexOrThrow("quantidade"))));
				intent.putExtra("numeroPedido", pedidos.pedidoNumero.getText().toString());
				intent.putExtra("codVendedor", pedidos.vendedorCodigo.getText().toString());
				intent.putExtra("mesa", pedidos.mesaInput.getText().toString());
				intent.putExtra("numeroPessoas", pedidos.pessoasInput.getText().toString());
				intent.putExtra("lugar", pedidos.lugarInput.getText().toString());
				intent.putExtra("codGuia", pedidos.codGuiaText.getText().toString());
				intent.putExtra("nomeGuia", pedidos.guiaInput.getText().toString());
				// The balance text is read back and written as a plain number: "100,00" becomes
				// 100.0 and then "100.0", which parseDouble reads again because it has no comma.
				intent.putExtra("saldo_cartao", String.valueOf(DialogUtils.parseDouble(pedidos.saldoTotal.getText().toString())));
				// Returns without finishing, so the order screen stays open and gets the item
				// screen's result under request 4.
				pedidos.startActivityForResult(intent, 4);
				return;
		}
		activity.setResult(1, intent);
		activity.finish();
	}
}
