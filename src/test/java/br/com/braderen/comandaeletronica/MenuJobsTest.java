package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import app.model.ConfigData;

public class MenuJobsTest extends ServerTestBase {

	private MenuActivity menu(String nome) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
				.putExtra("id", "7").putExtra("nome", nome);
		return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
	}

	@Test
	public void pedidosOpensTheOrderScreenWhoseVoltarAoMenuKeepsTheWaiter() {
		save(settings());
		MenuActivity menu = menu("ADMIN");
		click(menu, R.id.btnMesas);
		PedidosActivity pedidos = next(menu, PedidosActivity.class);
		assertEquals("7", text(pedidos, R.id.pedidos_textcodvendedor));
		shadowOf(pedidos).clickMenuItem(R.id.action_voltar_menu);
		MenuActivity again = next(pedidos, MenuActivity.class);
		shadowOf(again).clickMenuItem(R.id.menu_settings);
		next(again, ParametrosActivity.class);
	}

	@Test
	public void mesasShowsTheServersTablesAsButtonsThatOpenTheirOrder() {
		ConfigData config = settings();
		config.mesasColunas = 5;
		save(config);
		MenuActivity menu = menu("ADMIN");
		click(menu, R.id.btnPedidos);
		BotaoActivity mesas = next(menu, BotaoActivity.class);

		LinearLayout rows = (LinearLayout) mesas.findViewById(R.id.layoutMesas);
		assertEquals(3, rows.getChildCount());
		LinearLayout first = (LinearLayout) rows.getChildAt(0);
		assertEquals(5, first.getChildCount());
		Button mesa1 = (Button) first.getChildAt(0);
		assertEquals("1", mesa1.getText().toString());
		assertEquals(Color.GREEN, ((ColorDrawable) mesa1.getBackground()).getColor());

		mesa1.performClick();
		Intent pedido = shadowOf(mesas).getNextStartedActivity();
		assertEquals(PedidosActivity.class.getName(), pedido.getComponent().getClassName());
		assertEquals("1", pedido.getStringExtra("mesa"));
		assertEquals("7", pedido.getStringExtra("codVendedor"));
		assertEquals("ADMIN", pedido.getStringExtra("nomeVendedor"));
	}

	@Test
	public void sairAsksAndClosesOnlyOnSim() {
		MenuActivity menu = menu("ADMIN");
		click(menu, R.id.btnRecados);
		assertEquals("Deseja encerrar a Aplicação ?", dialogMessage());
		answer(NO);
		assertFalse(menu.isFinishing());
		click(menu, R.id.btnRecados);
		answer(YES);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void settingsOpenForAdminOnly() {
		ConfigData config = settings();
		save(config);
		MenuActivity admin = menu("ADMIN");
		shadowOf(admin).clickMenuItem(R.id.menu_settings);
		ParametrosActivity form = next(admin, ParametrosActivity.class);
		assertEquals("12345678000199", text(form, R.id.txtCnpjConfig));
		assertEquals("T01", text(form, R.id.txtIdTerminalConfig));
		assertEquals("3", text(form, R.id.txtMesasColunasConfig));
		assertTrue(form.servidorLocal.isChecked());

		MenuActivity waiter = menu("MARIA SOUZA");
		shadowOf(waiter).clickMenuItem(R.id.menu_settings);
		assertEquals(null, shadowOf(waiter).getNextStartedActivity());
		assertEquals("Usu rio n o autorizado !", dialogMessage());
	}
}
