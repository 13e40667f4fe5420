/*
 * Shows the main menu for a salesperson whose id and name arrive as intent extras and stay in
 * hidden text views so that later screens can receive them. The tables request reads stored
 * settings through PosDao, builds the endpoint URL and starts a SendRequestTask with this activity
 * as its ResponseListener. onServerResponse then turns a "mesas" JSON reply into Mesa objects and
 * opens BotaoActivity with that list and the salesperson data. The settings menu item works only
 * for the name ADMIN, and it copies the stored parameters into extras for ParametrosActivity.
 */
package br.com.braderen.comandaeletronica;

import app.util.DialogUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.db.NoOpDialogListener;
import app.db.ActionClickListener;
import app.db.MenuClickListener;

import app.data.PosDao;

import app.network.ResponseListener;
import app.network.SendRequestTask;

import java.util.ArrayList;
import java.util.List;

import app.model.ConfigData;
import app.model.Mesa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MenuActivity extends FragmentActivity implements ResponseListener {
	/**
	 * Filled from the "id" and "nome" extras and then hidden. Their text is still read by
	 * chamaPedidos, onServerResponse and the ADMIN check in onOptionsItemSelected.
	 */
	public TextView codVendedor;
	public TextView nomeVendedor;
	public Button btnMesas;
	public Button btnPedidos;
	public Button btnSair;
	public Button btnClientes;
	/**
	 * Raw list of Mesa objects, rebuilt on each "mesas" reply and handed to BotaoActivity as a
	 * parcelable list extra.
	 */
	public ArrayList mesas = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		codVendedor = (TextView) findViewById(R.id.txtCodVendedor);
		nomeVendedor = (TextView) findViewById(R.id.txtNomeVendedor);

		Intent intent = getIntent();
		// Without extras the two views keep whatever text the layout gives them, and that text is
		// what gets passed on.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String id = extras.getString("id");
				String nome = extras.getString("nome");

				codVendedor.setText(id);
				nomeVendedor.setText(nome);
				// GONE only hides the views; their text stays available to the other methods.
				codVendedor.setVisibility(View.GONE);
				nomeVendedor.setVisibility(View.GONE);

			}
		}

		btnMesas = (Button) findViewById(R.id.btnMesas);
		btnPedidos = (Button) findViewById(R.id.btnPedidos);
		btnSair = (Button) findViewById(R.id.btnSairMenu);
		btnClientes = (Button) findViewById(R.id.btnRecados);

		// The integer handed to each MenuClickListener tells the four buttons apart; the listener
		// decides what each index does.
		btnPedidos.setOnClickListener(new MenuClickListener(this, 0));
		btnMesas.setOnClickListener(new MenuClickListener(this, 1));
		btnClientes.setOnClickListener(new MenuClickListener(this, 2));
		btnSair.setOnClickListener(new MenuClickListener(this, 3));

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	/** Requests the list of tables from the configured server. */

	@SuppressLint("NewApi")
	public void receberDadosServidor(View view) {

		PosDao db = null;
		try {
			// Opened before the try so that the finally block can close it even when reading
			// settings or starting the request throws.
			db = new PosDao(this, 0);
			ConfigData cTmp = db.getParametros();

			// With no stored CNPJ no request is sent and nothing is shown to the user.
			if (cTmp.cnpj != null) {

				String urlString = null;
				// A servidorLocal of 1 uses the stored ipServer as the base, followed by
				// /jmobile/json_consultamesas.php. Any other value uses the fixed remote address.
				if (cTmp.servidorLocal == 1) {
					urlString = cTmp.ipServer.toString() + "/jmobile/json_consultamesas.php";
				} else {
					urlString = "https://www.servidor.example/jmobile/json_consultamesas.php";
				}

				Log.i("url:", urlString);
				if (urlString.toString().isEmpty()) {
					Toast.makeText(MenuActivity.this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
				} else {
					// The arguments are positional: URL, mode "get-json", two empty strings, CNPJ,
					// table name and terminal id. onServerResponse only parses a reply whose table
					// name equals the "mesas" passed here.
					new SendRequestTask(this, this).execute(urlString, "get-json",
							"",
							"",
							cTmp.cnpj.toString(),
							"mesas",cTmp.idTerminal.toString());

				}
			}
		} catch (Exception e) {
			// Any exception thrown while reading settings or building the request ends up here,
			// and its message is shown in a dialog.
			DialogUtils.showAlert(MenuActivity.this, "Mensagem de Erro", e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	public void chamaListaProdutos(View view) {

		// Delegates to the tables request, so the screen opened after the reply is the tables
		// screen.
		receberDadosServidor(view);

	}

	public void chamaListaClientes(View view) {

	}

	public void chamaRecados(View view) {

	}

	public void chamaPedidos(View view) {

		// Passes empty mesa and lugar extras together with the salesperson id and name.
		Intent intent = new Intent(this, PedidosActivity.class);
		intent.putExtra("codVendedor", codVendedor.getText().toString());
		intent.putExtra("nomeVendedor", nomeVendedor.getText().toString());
		intent.putExtra("mesa", "");
		intent.putExtra("lugar", "");
		startActivity(intent);

	}

	public void voltar(View v) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle("Confirmação");
		alert.setMessage("Deseja encerrar a Aplicação ?");

		// ActionClickListener index 0 handles the "Sim" answer, and NoOpDialogListener handles
		// "Não".
		alert.setPositiveButton("Sim", new ActionClickListener(this, 0));

		alert.setNegativeButton("Não", new NoOpDialogListener(0));

		alert.show();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_settings) {

			// Compares after upper-casing, so "admin" and "Admin" pass as well.
			if (nomeVendedor.getText().toString().toUpperCase().equals("ADMIN")) {

				// Set once a full record has been read; an error keeps the last value.
				boolean result = false;
				Long id_tmp = null;
				String nome_tmp = null;
				String cnpj_tmp = null;
				Double desconto_tmp = null;
				Integer alterarprecovenda_tmp = null;
				String idterminal_tmp = null;
				String ipserver_tmp = null;
				Integer servidorlocal_tmp = null;
				Integer mostrar_precominimo_tmp = null;
				Integer cadastrar_clientes_tmp = null;
				Integer todos_clientes_tmp = null;
				Integer recarga_cartao_tmp = null;
				Integer mostrar_guia_tmp = null;
				Integer mesas_cadastradas_tmp = null;
				Integer mesas_colunas_tmp = null;
				Integer precomedio_pizza_tmp = null;
				Integer mostrar_lugar_tmp = null;
				try {
					PosDao db = new PosDao(this, 0);

					List<ConfigData> tmp = new ArrayList<ConfigData>();
					tmp = db.listParametros();
					// The DAO is closed before the loop because the records are already held in
					// the list.
					db.close();
					// Each record overwrites the locals, so with several records the last one
					// wins. An empty list leaves result false.
					for (int i = 0; i < tmp.size(); i++) {

						id_tmp = tmp.get(i).id;
						nome_tmp = tmp.get(i).nome;
						cnpj_tmp = tmp.get(i).cnpj;
						desconto_tmp = tmp.get(i).descontoMaximo;
						alterarprecovenda_tmp = tmp.get(i).alterarPrecoVenda;
						idterminal_tmp = tmp.get(i).idTerminal;
						ipserver_tmp = tmp.get(i).ipServer;
						servidorlocal_tmp = tmp.get(i).servidorLocal;
						mostrar_precominimo_tmp = tmp.get(i).mostrarPrecoMinimo;
						cadastrar_clientes_tmp = tmp.get(i).cadastrarClientes;
						todos_clientes_tmp = tmp.get(i).todosClientes;
						recarga_cartao_tmp = tmp.get(i).recargaCartao;
						mostrar_guia_tmp = tmp.get(i).mostrarGuia;
						mesas_cadastradas_tmp = tmp.get(i).mesasCadastradas;
						mesas_colunas_tmp = tmp.get(i).mesasColunas;
						precomedio_pizza_tmp = tmp.get(i).precoMedioPizza;
						mostrar_lugar_tmp = tmp.get(i).mostrarLugar;

						result = true;
					}
				} catch (Exception e) {
					// The code does not return after this dialog. With result still false, the
					// settings screen opens below without extras.
					DialogUtils.showAlert(MenuActivity.this, "Mensagem de Erro !", "Ocorreu um erro ao Listar Par metros!");
				}

				// Integer values are put as boxed objects. ParametrosActivity reads them with
				// getInt, which treats a null value as 0.
				if (result) {
					Intent intent = new Intent(this, ParametrosActivity.class);
					intent.putExtra("id", id_tmp);
					intent.putExtra("nome", nome_tmp);
					intent.putExtra("cnpj", cnpj_tmp);
					intent.putExtra("desconto", desconto_tmp);
					intent.putExtra("alterarprecovenda", alterarprecovenda_tmp);
					intent.putExtra("idterminal", idterminal_tmp);
					intent.putExtra("ipserver", ipserver_tmp);
					intent.putExtra("servidorlocal", servidorlocal_tmp);
					intent.putExtra("mostrar_precominimo", mostrar_precominimo_tmp);
					intent.putExtra("cadastrar_clientes", cadastrar_clientes_tmp);
					intent.putExtra("todos_clientes", todos_clientes_tmp);
					intent.putExtra("recarga_cartao", recarga_cartao_tmp);
					intent.putExtra("mostrar_guia", mostrar_guia_tmp);
					intent.putExtra("mesas_cadastradas", mesas_cadastradas_tmp);
					intent.putExtra("mesas_colunas", mesas_colunas_tmp);
					intent.putExtra("precomedio_pizza", precomedio_pizza_tmp);
					intent.putExtra("mostrar_lugar", mostrar_lugar_tmp);
					startActivity(intent);

				} else {
					// An intent with no extras leaves ParametrosActivity with a null Bundle, so
					// its form keeps the layout defaults.
					Intent intent = new Intent(this, ParametrosActivity.class);

					startActivity(intent);
				}

			} else {
				DialogUtils.showAlert(MenuActivity.this, "A T E N     O ", "Usu rio n o autorizado !");
			}

			// The item counts as handled whether or not the user was authorised.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final String onServerResponse(String response, String nomeTabela) {

		Log.i("RepostaDonwload2", response);
		Log.i("NomeTabela2", nomeTabela);

		// An empty reply means the connection failed. A trimmed "VASIO" means the connection
		// worked but returned no data. Any other text is parsed only for the "mesas" table; other
		// tables just get a toast.
		if (!response.toString().isEmpty()) {
			if ("VASIO".equals(response.toString().trim())) {
				Toast.makeText(MenuActivity.this, nomeTabela + " Conexão Ok, por m, n o h  retorno de dados ! ", Toast.LENGTH_LONG).show();
			} else {
				if ("mesas".equals(nomeTabela.toString())) {
					mesas = new ArrayList();

					try {

						// The reply must be an object whose "mesas" array holds objects with
						// "mesa" and "status" strings. A missing key throws a JSONException, which
						// is reported below as a connection error.
						JSONObject jObject = new JSONObject(new String(response));
						JSONArray jArray = jObject.getJSONArray("mesas");
						JSONObject obj = new JSONObject();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject oneObject = jArray.getJSONObject(i);

							// PEGANDO DADOS DO ARRAY
							String numero = oneObject.getString("mesa");
							String status = oneObject.getString("status");

							Mesa mesa = new Mesa();
							mesa.numero = numero;
							// Every table starts with an occupancy of 0, because the reply carries
							// no occupancy field.
							mesa.ocupacao = 0;
							mesa.status = status;
							mesas.add(mesa);

						}

						// BotaoActivity opens only after the whole array has been parsed; an empty
						// array still opens it with an empty list.
						Intent intent = new Intent(this, BotaoActivity.class);
						intent.putParcelableArrayListExtra("lista", mesas);
						intent.putExtra("codVendedor", codVendedor.getText().toString());
						intent.putExtra("nomeVendedor", nomeVendedor.getText().toString());
						intent.putExtra("mesa", "");
						intent.putExtra("lugar", "");
						startActivity(intent);
					} catch (JSONException e1) {
						e1.printStackTrace();
						DialogUtils.showAlert(MenuActivity.this, "Mensagem de Erro", "Erro ao se Conectar com o Servidor ");
					}
				} else {
					Toast.makeText(MenuActivity.this, "Conexão Ok!", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			DialogUtils.showAlert(MenuActivity.this, "A T E N Ç Ã O", "Não foi possivel conectar com o Servidor !");
		}

		// The response is returned unchanged to the caller.
		return response;

	}
}
