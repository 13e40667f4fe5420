package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.PosDao;
import app.model.ConfigData;
import app.model.PedidoCabItem;
import app.model.PedidoItem;

public class PedidosJobsTest extends ServerTestBase {

	@Before
	public void setUp() {
		ConfigData config = settings();
		config.recargaCartao = 1;
		config.mostrarGuia = 1;
		save(config);
		sync();
	}

	/** A saved order for table 12: two waters and a coke. */
	private static void saveOrder() {
		PosDao cab = new PosDao(RuntimeEnvironment.getApplication(), 1);
		PedidoCabItem header = new PedidoCabItem();
		header.mesa = "12";
		header.nome = "A";
		header.numPessoas = 3;
		header.codGuia = 2;
		header.nomeGuia = "ANA TURISMO";
		header.statusEnvio = header.statusPedido = 0;
		cab.insertPedidoCab(header);
		cab.close();
		PosDao itens = new PosDao(RuntimeEnvironment.getApplication(), 2);
		for (String[] i : new String[][] {{"103", "2", "3.5"}, {"101", "1", "5.5"}}) {
			PedidoItem item = new PedidoItem();
			item.idPedido = 1L;
			item.mesa = "12";
			item.codProduto = i[0];
			item.quantidade = Double.valueOf(i[1]);
			item.precoVenda = Double.valueOf(i[2]);
			itens.insertPedidoItem(item);
		}
		itens.close();
	}

	private static void enviar(PedidosActivity screen) {
		click(screen, R.id.btn_enviar_pedido);
		wait(Duration.ofMillis(300));
	}

	@Test
	public void verificarShowsTheTablesBalanceAndStatus() {
		PedidosActivity screen = pedidos();
		click(screen, R.id.btn_limpar);
		assertEquals("Informe a Mesa!", dialogMessage());

		type(screen, R.id.pedidos_mesa, "12");
		click(screen, R.id.btn_limpar);
		assertEquals("100,00", text(screen, R.id.pedidos_saldototal));
		assertEquals("0,00", text(screen, R.id.pedidos_saldototal2));
		assertEquals("0", text(screen, R.id.pedidos_numpessoas));
		assertEquals("LIVRE", text(screen, R.id.status_mesa));
		assertEquals(Color.GREEN, screen.statusMesa.getCurrentTextColor());
	}

	@Test
	public void enviarPostsTheItemsAndClearsTheOrder() {
		saveOrder();
		PedidosActivity screen = pedidos();
		assertEquals("1", text(screen, R.id.pedidos_textnumero));
		assertEquals("12,50", text(screen, R.id.pedidos_texttotal));
		screen.onServerResponse("ERRO", "pedidos_itens");
		assertEquals("Erro ao Enviar Pedidos(Itens)!", dialogMessage());

		enviar(screen);
		assertEquals("Deseja Enviar o Pedido?", dialogMessage());
		answer(YES);
		assertEquals("Dados Enviados p/ o Servidor", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.pedidos_textnumero));
		assertEquals("", text(screen, R.id.pedidos_mesa));
		assertEquals("", rows("select _id from pedidos_itens union all select _id from pedidos_cab"));

		type(screen, R.id.pedidos_mesa, "12");
		click(screen, R.id.btn_limpar);
		assertEquals("ABERTA", text(screen, R.id.status_mesa));
		assertEquals("12,50", text(screen, R.id.pedidos_saldototal2));
		assertEquals("87,50", text(screen, R.id.pedidos_saldototal));
		assertEquals("3", text(screen, R.id.pedidos_numpessoas));
	}

	@Test
	public void enviarPostsNothingWhenTheTableIsNoNumberOfTheNumericTables() {
		ConfigData config = settings();
		config.id = 1L;
		config.mesasCadastradas = 1;
		PosDao dao = new PosDao(RuntimeEnvironment.getApplication(), 0);
		dao.updateParametros(config);
		dao.close();
		saveOrder();
		PosDao cab = new PosDao(RuntimeEnvironment.getApplication(), 1);
		cab.db.execSQL("update pedidos_cab set mesa = 'A1'");
		cab.close();
		PedidosActivity screen = pedidos();
		enviar(screen);
		answer(YES);
		assertEquals("Erro ao Enviar Pedidos(Itens)!", dialogMessage());
		assertEquals("1;2;", rows("select _id from pedidos_itens"));
	}

	@Test
	public void imprimirContaPutsTheTableInPaymentSoEnviarRefuses() {
		saveOrder();
		PedidosActivity screen = pedidos();
		shadowOf(screen).clickMenuItem(R.id.action_imprimir_conta);
		idle();
		enviar(screen);
		assertEquals("EM PAGAMENTO", text(screen, R.id.status_mesa));
		assertEquals(Color.BLUE, screen.statusMesa.getCurrentTextColor());
		answer(YES);
		assertEquals("Mesa em Pagamento.", dialogMessage());
		assertEquals("1;", rows("select _id from pedidos_cab"));
	}

	@Test
	public void guiaPicksAGuideFromTheFilteredList() {
		PedidosActivity screen = pedidos();
		click(screen, R.id.btn_consultamesa);
		ListaGuiasActivity guias = next(screen, ListaGuiasActivity.class);
		ListView list = (ListView) guias.findViewById(R.id.listGuias);
		assertEquals(3, list.getAdapter().getCount());
		type(guias, R.id.myFilter, "TUR");
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		returnResult(screen, guias);
		assertEquals("2", text(screen, R.id.pedidos_textcodguia));
		assertEquals("ANA TURISMO", text(screen, R.id.pedidos_guia));
	}

	@Test
	public void contaOpensTheTablesBillFromTheServer() throws Exception {
		saveOrder();
		PedidosActivity screen = pedidos();
		enviar(screen);
		answer(YES);
		type(screen, R.id.pedidos_mesa, "12");
		click(screen, R.id.btn_fechar);
		MyWebViewer conta = next(screen, MyWebViewer.class);
		String url = shadowOf((WebView) conta.findViewById(R.id.web1)).getLastLoadedUrl();
		assertNull(shadowOf((WebView) conta.findViewById(R.id.web1)).getJavascriptInterface("pocwebview"));
		assertEquals("http://127.0.0.1:" + server.port() + "/jmobile/json_consultaconta.php?mesa=12", url);
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("12,50"));
		}
	}

	@Test
	public void listarPedidosReopensTheChosenOrder() {
		saveOrder();
		PedidosActivity screen = pedidos();
		shadowOf(screen).clickMenuItem(R.id.action_listar_pedidos);
		ListaPedidosActivity lista = next(screen, ListaPedidosActivity.class);
		ListView list = (ListView) lista.findViewById(R.id.listPedidos);
		type(lista, R.id.filtroPedidos, "B");
		assertEquals(0, list.getAdapter().getCount());
		type(lista, R.id.filtroPedidos, "A");
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		screen.listaItens.setAdapter(null);
		returnResult(screen, lista);
		assertEquals("1", text(screen, R.id.pedidos_textnumero));
		assertEquals("0", screen.statusEnvio);
		assertEquals(2, screen.listaItens.getAdapter().getCount());
	}

	@Test
	public void excluirPedidoDeletesTheOrderAndClearsTheScreen() {
		saveOrder();
		PedidosActivity screen = pedidos();
		shadowOf(screen).clickMenuItem(R.id.action_excluir_item);
		assertEquals("Deseja excluir o Pedido selecionado? Pedido: 1", dialogMessage());
		answer(YES);
		assertEquals("", rows("select _id from pedidos_itens union all select _id from pedidos_cab"));
		assertEquals("", text(screen, R.id.pedidos_textnumero));
		assertNull(screen.listaItens.getAdapter());
	}

	@Test
	public void voltarAoMenuAndVoltar() {
		PedidosActivity screen = pedidos();
		shadowOf(screen).clickMenuItem(R.id.action_voltar_menu);
		Intent menu = shadowOf(screen).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("1", menu.getStringExtra("id"));
		assertTrue(screen.isFinishing());
		PedidosActivity other = pedidos();
		click(other, R.id.btn_imprimir);
		assertTrue(other.isFinishing());
	}
}
