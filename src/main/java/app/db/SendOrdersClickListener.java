/*
 * Handles the two buttons of the send-orders screen. The test button reads the settings and starts
 * a validation request, either to the fixed host or, with the local server on, to the configured
 * server. The send button writes status 2 to every ticked order, then passes those orders to
 * EnviarPedidosActivity.enviarPedidos.
 */
package app.db;

import android.content.ContentValues;
import android.view.View;

import java.util.ArrayList;

import app.data.PosDao;
import app.model.ConfigData;
import app.model.PedidoCabItem;
import app.network.SendRequestTask;
import br.com.braderen.comandaeletronica.EnviarPedidosActivity;

/**
 * mode 0 tests the connection, whose "OK" enables sending; 1 marks the ticked orders as being sent
 * (status_pedido 2) and sends their items.
 */
public final class SendOrdersClickListener implements View.OnClickListener {
	public final EnviarPedidosActivity activity;
	public final int mode;

	public SendOrdersClickListener(EnviarPedidosActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public final void onClick(View view) {
		if (mode == 0) {
			PosDao dao = new PosDao(activity, 0);
			ConfigData params = dao.getParametros();
			dao.close();
			// Without a cnpj in the settings, no request is made.
			if (params.cnpj != null) {
				String url = "https://www.orders-host.example/jmobile/json_valida.php";
				if (params.servidorLocal == 1) {
					url = params.ipServer + "/jmobile/json_valida.php";
				}
				new SendRequestTask(activity, activity).execute(url, "get-json", "", activity.vendorCode,
						params.cnpj, "valida", params.idTerminal);
			}
			return;
		}
		// With no adapter the list stays empty, and enviarPedidos is still called with it.
		ArrayList<PedidoCabItem> selecionados = new ArrayList<PedidoCabItem>();
		if (activity.adapter != null) {
			PosDao dao = new PosDao(activity, 1);
			ContentValues values = new ContentValues();
			values.put("status_pedido", 2);
			for (Object item : activity.adapter.itens) {
				PedidoCabItem pedido = (PedidoCabItem) item;
				if (pedido.selecionado) {
					dao.db.update("pedidos_cab", values, "_id = ?", new String[] {pedido.id.toString()});
					selecionados.add(pedido);
				}
			}
			// The database is closed only after all updates and before sending.
			dao.close();
		}
		EnviarPedidosActivity.enviarPedidos(activity, selecionados);
	}
}
