/*
 * Settings form. onCreate binds the views, fills them from intent extras, where an integer flag of
 * 1 checks a box, and gives ParametrosClickListener indices 0 to 2 to the test, back and update
 * buttons. testarConexao builds a validation URL from the server checkbox and the IP field, then
 * sends a SendRequestTask with this activity as the listener. onServerResponse turns the reply
 * into a toast or a dialog.
 */
package br.com.braderen.comandaeletronica;

import app.util.DialogUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.db.ParametrosClickListener;

import app.network.ResponseListener;
import app.network.SendRequestTask;

@SuppressLint("NewApi")
public class ParametrosActivity extends Activity implements ResponseListener {
	/**
	 * The views are public and bound in onCreate, and this activity is handed to each
	 * ParametrosClickListener.
	 */
	public EditText cnpj;
	public EditText nome;
	public EditText ipServer;
	public TextView id;
	public TextView idTerminal;
	public TextView mesasColunas;
	public CheckBox servidorLocal;
	public CheckBox mostrarPrecoMinimo;
	public CheckBox alterarPrecoVenda;
	public CheckBox recargaCartao;
	public CheckBox mostrarGuia;
	public CheckBox mesasCadastradas;
	public CheckBox precoMedioPizza;
	public CheckBox mostrarLugar;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracao);

		cnpj = (EditText) findViewById(R.id.txtCnpjConfig);
		nome = (EditText) findViewById(R.id.txtNomeConfig);
		id = (TextView) findViewById(R.id.txtIdConfig);
		idTerminal = (TextView) findViewById(R.id.txtIdTerminalConfig);
		mesasColunas = (TextView) findViewById(R.id.txtMesasColunasConfig);
		servidorLocal = (CheckBox) findViewById(R.id.checkUsarServidorLocal);
		mostrarPrecoMinimo = (CheckBox) findViewById(R.id.checkMostrarPrecoMinimo);
		alterarPrecoVenda = (CheckBox) findViewById(R.id.checkAlterarPrecoVenda);
		recargaCartao = (CheckBox) findViewById(R.id.checkrecargaCartao);
		mostrarGuia = (CheckBox) findViewById(R.id.checkMostrarGuia);
		mesasCadastradas = (CheckBox) findViewById(R.id.checkMesasCadastradas);
		precoMedioPizza = (CheckBox) findViewById(R.id.checkPrecoMedioPizza);
		mostrarLugar = (CheckBox) findViewById(R.id.checkMostrarLugar);
		ipServer = (EditText) findViewById(R.id.txtIpServer);

		// Values staged from the extras before they are pushed into the views.
		Long id_tmp = null;
		String nome_tmp = null;
		String cnpj_tmp = null;
		Integer alterarprecovenda_tmp = null;
		String idterminal_tmp = null;
		String ipserver_tmp = null;
		Integer servidorlocal_tmp = null;
		Integer mostrar_precominimo_tmp = null;
		Integer recarga_cartao_tmp = null;
		Integer mostrar_guia_tmp = null;
		Integer mesas_cadastradas_tmp = null;
		Integer mesas_colunas_tmp = null;
		Integer precomedio_pizza_tmp = null;
		Integer mostrar_lugar_tmp = null;

		Intent intent = getIntent();
		if (intent != null) {
			Log.v("bundle:", "antes");
			Bundle b = intent.getExtras();

			Log.v("bundle:", "apos");
			// Only runs when extras exist. Launching without extras leaves every view at its
			// layout default.
			if (b != null) {
				Log.v("bundle:", "entrou");

				// getLong and getInt return 0 for a missing key, so these numbers are never null.
				// For example, a missing "mostrar_guia" gives 0 and an unchecked box. getString
				// can return null.
				id_tmp = b.getLong("id");
				cnpj_tmp = b.getString("cnpj");
				nome_tmp = b.getString("nome");
				idterminal_tmp = b.getString("idterminal");
				ipserver_tmp = b.getString("ipserver");
				servidorlocal_tmp = b.getInt("servidorlocal");
				mostrar_precominimo_tmp = b.getInt("mostrar_precominimo");
				alterarprecovenda_tmp = b.getInt("alterarprecovenda");
				recarga_cartao_tmp = b.getInt("recarga_cartao");
				mostrar_guia_tmp = b.getInt("mostrar_guia");
				mesas_cadastradas_tmp = b.getInt("mesas_cadastradas");
				mesas_colunas_tmp = b.getInt("mesas_colunas");
				precomedio_pizza_tmp = b.getInt("precomedio_pizza");
				mostrar_lugar_tmp = b.getInt("mostrar_lugar");

				// toString is called on each value, so the id, nome, cnpj, idterminal and ipserver
				// extras must all be present whenever any extras are.
				id.setText(id_tmp.toString());
				nome.setText(nome_tmp.toString());
				cnpj.setText(cnpj_tmp.toString());
				idTerminal.setText(idterminal_tmp.toString());
				ipServer.setText(ipserver_tmp.toString());
				mesasColunas.setText(mesas_colunas_tmp.toString());

				// Only the value 1 checks the box; 0 or any other value leaves it unchecked. The
				// same rule holds for every flag below.
				if (servidorlocal_tmp == 1) {
					servidorLocal.setChecked(true);
				} else {
					servidorLocal.setChecked(false);
				}

				if (mostrar_precominimo_tmp == 1) {
					mostrarPrecoMinimo.setChecked(true);
				} else {
					mostrarPrecoMinimo.setChecked(false);
				}

				if (alterarprecovenda_tmp == 1) {
					alterarPrecoVenda.setChecked(true);
				} else {
					alterarPrecoVenda.setChecked(false);
				}
				if (recarga_cartao_tmp == 1) {
					recargaCartao.setChecked(true);
				} else {
					recargaCartao.setChecked(false);
				}
				if (mostrar_guia_tmp == 1) {
					mostrarGuia.setChecked(true);
				} else {
					mostrarGuia.setChecked(false);
				}
				if (mesas_cadastradas_tmp == 1) {
					mesasCadastradas.setChecked(true);
				} else {
					mesasCadastradas.setChecked(false);
				}
				if (precomedio_pizza_tmp == 1) {
					precoMedioPizza.setChecked(true);
				} else {
					precoMedioPizza.setChecked(false);
				}
				if (mostrar_lugar_tmp == 1) {
					mostrarLugar.setChecked(true);
				} else {
					mostrarLugar.setChecked(false);
				}

			}

		}
		Button btnTestarConexao = (Button) findViewById(R.id.btnTestarConexao);
		// Index 0 is the connection test, 1 is back and 2 is update.
		btnTestarConexao.setOnClickListener(new ParametrosClickListener(this, 0));

		((Button) findViewById(R.id.btnVoltarParametros))
				.setOnClickListener(new ParametrosClickListener(this, 1));
		((Button) findViewById(R.id.btnAtualizarParametros))
				.setOnClickListener(new ParametrosClickListener(this, 2));
	}

	/** Tests the connection to the local or the default server. */
	public void testarConexao(View view) {

		String ip_servidor = null;
		String urlString = null;
		// When local is checked, the typed IP is the base. An empty IP gives an empty URL, so a
		// toast is shown and no request is sent. When unchecked, the fixed remote address is used.
		if (servidorLocal.isChecked()) {
			ip_servidor = ipServer.getText().toString();
			urlString = ip_servidor.isEmpty() ? "" : ip_servidor + "/jmobile/json_valida.php";
		} else {
			urlString = "https://www.servidor.example/jmobile/json_valida.php";
		}

		if (urlString.toString().isEmpty()) {
			Toast.makeText(ParametrosActivity.this,
					"Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		} else {
			SendRequestTask req = new SendRequestTask(this, this);
			// The current form values for CNPJ and terminal are sent, not stored ones, so a
			// configuration can be tested before it is saved. The positional arguments are URL,
			// "get-json", "", "01", CNPJ, an empty table name and terminal.
			req.execute(urlString, "get-json", "", "01", cnpj.getText()
					.toString(), "", idTerminal.getText().toString());
		}

	}

	public void voltar(View view) {
		// Closes the screen without saving anything.
		ParametrosActivity.this.finish();
	}

	@Override
	public final String onServerResponse(String response, String nomeTabela) {

		// The trimmed reply is matched against three words: "VASIO" reports that the CNPJ is not
		// enabled, "INVALIDO" an invalid terminal and "OK" success. Any other non-empty reply
		// shows nothing, and an empty reply brings up the connection-failure dialog.
		if (!response.toString().isEmpty()) {
			if ("VASIO".equals(response.toString().trim())) {
				Toast.makeText(ParametrosActivity.this,
						"Conex o Ok --> CNPJ n o habilitado !",
						Toast.LENGTH_LONG).show();
			} else {
				if ("INVALIDO".equals(response.toString().trim())) {
					Toast.makeText(ParametrosActivity.this,
							"Conex o Ok --> Terminal Inv lido !",
							Toast.LENGTH_LONG).show();
				} else {

					if ("OK".equals(response.toString().trim())) {
						Toast.makeText(ParametrosActivity.this, "Conex o Ok !",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		} else {
			DialogUtils.showAlert(ParametrosActivity.this, "ATENÇÃO",
					"Não foi possivel conectar com o Servidor !");
		}

		// The response is returned unchanged.
		return response;

	}
}
