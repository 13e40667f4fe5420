package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login(String nome, String senha) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.edtLoginUsuario)).setText(nome);
		((EditText) activity.findViewById(R.id.edtLoginSenha)).setText(senha);
		activity.findViewById(R.id.btnLoginEntrar).performClick();
		return activity;
	}

	@Test
	public void seededAdminOpensTheMenuWithItsIdAndName() {
		LoginActivity activity = login("ADMIN", "admin");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
		assertEquals("ADMIN", next.getStringExtra("nome"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordStaysOnTheLoginWithAMessage() {
		LoginActivity activity = login("ADMIN", "errada");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Garçom ou senha inválidos !", shadowOf(dialog).getMessage().toString());
	}
}
