package br.com.braderen.comandaeletronica;

import app.ui.ItemClickListener;

import app.util.DialogUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.data.PosDao;
import app.db.ItemAdapter;
import app.db.SendOrdersClickListener;
import app.network.ResponseListener;
import app.network.SendRequestTask;

import java.text.ParseException;
import java.util.ArrayList;

import app.model.ConfigData;
import app.model.PedidoCabItem;
import app.model.PedidoItem;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class EnviarPedidosActivity extends Activity implements
		ResponseListener {

	public static final int DEFAULT_CODE = 0;

	public Button sendButton;

	/** The vendor code. */
	public String vendorCode;

	public ItemAdapter adapter = null;
	public boolean hasError = false;

	// Builds one JSON array of every item of the given orders and posts it as table
	// "pedidos_itens"; the reply comes back through onServerResponse. Nothing is sent when the
	// parameters hold no cnpj.
	public static void enviarPedidos(final EnviarPedidosActivity activity,
			final ArrayList<PedidoCabItem> list) {

		String string = null;
		final JSONArray obj = new JSONArray();
		// A new send starts with no error of an earlier one.
		activity.hasError = false;
		ArrayList<PedidoItem> pedidos = new ArrayList<PedidoItem>();
		ArrayList<String> genJsonPedidos = new ArrayList<String>();

		Log.i("genJSON2", "ENTROU");
		// Any failure while reading or building items is shown, and nothing is sent.
		try {

			PedidoItem itempedido;
			JSONObject jsonObject;
			PosDao dao = new PosDao(activity, 2);

			/** Recupera itens dos pedidos de acordo com a Lista de Pedidos. */
			for (int p = 0; p < list.size(); p++) {
				// The order id is concatenated into the SQL as a long value, so only numeric ids
				// reach the query.
				ArrayList<PedidoItem> items = (ArrayList<PedidoItem>) dao
						.listByQuery("select * from pedidos_itens where idpedido = "
								+ list.get(p).id.longValue());
				for (int i = 0; i < items.size(); i++) {
					itempedido = items.get(i);
					pedidos.add(itempedido);
				}
			}
			dao.close();

			/** Monta JSON com os itens de pedidos. */
			for (int ip = 0; ip < pedidos.size(); ip++) {
				jsonObject = new JSONObject();
				jsonObject.put("idpedido", pedidos.get(ip).idPedido);
				jsonObject.put("codproduto", pedidos.get(ip).codProduto);
				// vendorCode comes from the "codVendedor" extra; if it was absent this throws, and
				// the surrounding catch sends nothing.
				jsonObject.put("codVendedor", activity.vendorCode.toString());
				jsonObject.put("quantidade", pedidos.get(ip).quantidade);
				jsonObject.put("preco_venda", pedidos.get(ip).precoVenda);
				obj.put(jsonObject);
			}

		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showAlert(activity, "A T E N Ç Ã O", "Erro ao Enviar Pedidos(Itens)!");
			return;
		}

		string = obj.toString();
		Log.i("string enviar itens", string);

		// Unlike the loop above, this line is outside the try, so with no items a null
		// vendorCode ends the method here with an exception.
		Log.i("codvendor enviar:", activity.vendorCode.toString());

		PosDao dao = new PosDao(activity, 0);
		ConfigData params = dao.getParametros();
		dao.close();

		String cnpj = params.cnpj;

		if (cnpj != null) {

			String url = "";

			// servidorLocal == 1 selects the configured base URL; any other value uses the fixed
			// host.
			if (params.servidorLocal == 1) {
				url = params.ipServer.toString()
						+ "/json/json_enviarpedidos_itens.php";
			} else {
				url = "https://www.orders-host.example/json/json_enviarpedidos_itens.php";
			}

			Log.i("url:", url);

			// Only the ipServer branch can yield an empty URL, when ipServer itself is empty.
			if (url.toString().isEmpty())
				Toast.makeText(activity, "Informe a URL do Servidor:!",
						Toast.LENGTH_LONG).show();
			else {

				SendRequestTask sendReq = new SendRequestTask(activity,
						activity);
				sendReq.execute(url, "send-json", string, activity.vendorCode
						.toString(), cnpj,
						"pedidos_itens", "");
			}
		}
	}

	// Lists orders whose status_envio is not 1, meaning not yet sent; an empty result clears the
	// adapter so the list shows nothing.
	public final void loadPedidos() {
		ArrayList<PedidoCabItem> list = new ArrayList<PedidoCabItem>();
		PosDao dao = new PosDao(this, 1);
		try {
			list = (ArrayList<PedidoCabItem>) dao
					.listByQuery("select * from pedidos_cab where status_envio <> 1");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dao.close();
		ListView listView = (ListView) this.findViewById(R.id.listView);
		if (list.size() > 0) {

			adapter = new ItemAdapter(this, this, list);
			listView.setAdapter(adapter);

		} else {
			this.adapter = null;
			listView.setAdapter(null);
		}

		listView.setOnItemClickListener(new ItemClickListener(1, this));
	}

	/**
	 * On create.
	 *
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enviar_pedidos);

		Intent i = getIntent();
		if (null != i) {
			Bundle extras = i.getExtras();
			if (extras != null) {
				Log.v("EnviarPedidos - Bundle idUsuaro:",
						"" + extras.getString("codVendedor"));
				Log.v("EnviarPedidos - Bundle nome:",
						"" + extras.getString("nomeVendedor"));

				vendorCode = extras.getString("codVendedor");
			}
		}

		Button btnDonwload = (Button) findViewById(R.id.btnsendEspelhoData);
		btnDonwload.setOnClickListener(new SendOrdersClickListener(this,
				DEFAULT_CODE));

		// Orders left in sending state go back to pending
		PosDao dao = new PosDao(this, 1);
		try {
			dao.listByQuery("update pedidos_cab set status_pedido = 0, status_envio = 0 where status_pedido = 2");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}

		loadPedidos();

		sendButton = (Button) this.findViewById(R.id.btnsendData);
		// Sending stays disabled until the server answers "OK" to a connection check.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new SendOrdersClickListener(this, 1));
	}

	/**
	 * On server response.
	 *
	 * @param json
	 *            the json
	 * @param nomeTabela
	 *            the nome tabela
	 * @return the string
	 */
	@Override
	public final String onServerResponse(String json, String nomeTabela) {

		String msgErro = "";

		Log.i("RepostaDonwload", json);
		Log.i("NomeTabela", nomeTabela);

		// The reply is compared after trimming: "VASIO", "INVALIDO", "OK" and "ERRO" are status
		// words; "OK" to the items, like any other text, counts as success for the named table.
		if (!json.toString().isEmpty()) {
			if ("VASIO".equals(json.toString().trim())) {
				msgErro = "CNPJ não habilitado !";
				Toast.makeText(this, "Conexão Ok --> " + msgErro,
						Toast.LENGTH_LONG).show();
			} else if ("INVALIDO".equals(json.toString().trim())) {
				msgErro = "Terminal Inválido !";
				Toast.makeText(this, "Conexão Ok --> " + msgErro,
						Toast.LENGTH_LONG).show();
			} else if ("OK".equals(json.toString().trim()) && !"pedidos_itens".equals(nomeTabela)) {
				msgErro = "Conexão Ok !";
				Toast.makeText(this, msgErro, Toast.LENGTH_LONG).show();

				sendButton.setEnabled(true);

			} else {
				if ("ERRO".equals(json.toString().trim())) {

					if ("pedidos_cab".equals(nomeTabela.toString())) {
						// hasError is set on either table's failure and stays until the next
						// send (enviarPedidos) resets it.
						hasError = true;
						DialogUtils.showAlert(this, "A T E N Ç Ã O",
								"Erro ao Enviar Pedidos(Cab.)!");
					} else if ("pedidos_itens".equals(nomeTabela.toString())) {
						DialogUtils.showAlert(this, "A T E N Ç Ã O",
								"Erro ao Enviar Pedidos(Itens)!");
						hasError = true;
					}

				} else {

					if ("pedidos_cab".equals(nomeTabela.toString())) {
						Toast.makeText(this,
								"Dados Enviados =>" + nomeTabela.toString(),
								Toast.LENGTH_LONG).show();
					} else if ("pedidos_itens".equals(nomeTabela.toString())) {

						// Orders are marked sent (status_envio 1) only after the items reply
						// succeeds with no earlier error; a header success alone changes nothing.
						if (!hasError) {
							PosDao dao = new PosDao(this, 1);
							try {
								dao.listByQuery("update pedidos_cab set status_pedido = 0, status_envio = 1 where status_pedido = 2");
								loadPedidos();
							} catch (SQLException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							} finally {
								dao.close();
							}
						}

						Toast.makeText(this,
								"Dados Enviados =>" + nomeTabela.toString(),
								Toast.LENGTH_LONG).show();

					}
				}

			}
		} else {
			DialogUtils.showAlert(this, "A T E N Ç Ã O",
					"não foi possivel conectar com o Servidor !");
		}
		return json;
	}
}
