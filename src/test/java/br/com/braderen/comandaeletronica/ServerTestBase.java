package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.data.PosDao;
import app.db.DatabaseHelper;
import app.model.ConfigData;
import stubs.BackOfficeServer;

/**
 * Runs the app against the back-office stand-in on a free port. Requests run in place of the
 * background thread, so a reply is handled once the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected BackOfficeServer server;

	@Before
	public void startServer() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = BackOfficeServer.start(0, Paths.get("stubs/backoffice-data.txt"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Settings pointing at the stand-in, with every option off. */
	protected ConfigData settings() {
		ConfigData c = new ConfigData();
		c.nome = "CANTINA BELLA NAPOLI";
		c.cnpj = "12345678000199";
		c.idTerminal = "T01";
		c.ipServer = "http://127.0.0.1:" + server.port();
		c.servidorLocal = 1;
		c.descontoMaximo = 0.0;
		c.alterarPrecoVenda = c.mostrarPrecoMinimo = c.cadastrarClientes = c.todosClientes = 0;
		c.recargaCartao = c.mostrarGuia = c.mesasCadastradas = c.precoMedioPizza = c.mostrarLugar = 0;
		c.mesasColunas = 3;
		return c;
	}

	protected static void save(ConfigData c) {
		PosDao dao = new PosDao(RuntimeEnvironment.getApplication(), 0);
		dao.insertParametros(c);
		dao.close();
	}

	/** Receives groups, products, swaps, waiters and guides as the Sincronizar screen does. */
	protected static void sync() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SincronizarActivity.class)
				.putExtra("codVendedor", "1").putExtra("nomeVendedor", "ADMIN");
		SincronizarActivity activity = Robolectric.buildActivity(SincronizarActivity.class, intent).setup().get();
		click(activity, R.id.testar);
		activity.finish();
	}

	/** The order screen as the menu opens it for waiter 1. */
	protected static PedidosActivity pedidos() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedidosActivity.class)
				.putExtra("codVendedor", "1").putExtra("mesa", "").putExtra("lugar", "");
		return Robolectric.buildActivity(PedidosActivity.class, intent).setup().get();
	}

	/** The first column of each row of the app database's query, each ended by ";". */
	protected static String rows(String sql) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			out.append(c.getString(0)).append(';');
		}
		c.close();
		db.close();
		return out.toString();
	}

	/** Runs what is due on the main looper, after what a list filter's own thread has queued. */
	protected static void idle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog ("Sim" is the positive one). */
	protected static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Starts the activity that from started, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result that child finished with to the activity that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected static void wait(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	protected static final int YES = AlertDialog.BUTTON_POSITIVE;
	protected static final int NO = AlertDialog.BUTTON_NEGATIVE;
}
