/*
 * Checks the typed name and password against every row the lookup returns. On the first match it
 * opens the menu with that waiter's id and name and closes the login screen.
 */
package br.com.braderen.comandaeletronica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.data.LookupDao;
import app.model.Vendedor;
import app.util.DialogUtils;

/** The start: a waiter logs in with the name and password of the vendedores table. */
public class LoginActivity extends Activity implements View.OnClickListener {
	public EditText usuario;
	public EditText senha;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usuario = (EditText) findViewById(R.id.edtLoginUsuario);
		senha = (EditText) findViewById(R.id.edtLoginSenha);
		findViewById(R.id.btnLoginEntrar).setOnClickListener(this);
	}

	public final void onClick(View view) {
		LookupDao dao = new LookupDao(this);
		ArrayList vendedores = dao.listLookups();
		// The database is closed before the loop, which only reads the loaded list.
		dao.db.close();
		for (Object item : vendedores) {
			Vendedor v = (Vendedor) item;
			// The name matches ignoring case and surrounding spaces, while the password must match
			// exactly.
			if (v.nome.equalsIgnoreCase(usuario.getText().toString().trim())
					&& v.senha.equals(senha.getText().toString())) {
				Intent intent = new Intent(this, MenuActivity.class);
				intent.putExtra("id", v.id.toString());
				intent.putExtra("nome", v.nome);
				startActivity(intent);
				// Finishing here keeps Back from returning to the login screen.
				finish();
				return;
			}
		}
		DialogUtils.showMessage(this, "ATENÇÃO", "Garçom ou senha inválidos !");
	}
}
