package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.data.PosDao;
import app.db.DatabaseHelper;
import app.model.ConfigData;
import app.model.PedidoCabItem;

public class SincronizarJobsTest extends ServerTestBase {

	private SincronizarActivity screen;

	@Before
	public void openScreen() {
		save(settings());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SincronizarActivity.class)
				.putExtra("codVendedor", "1").putExtra("nomeVendedor", "ADMIN");
		screen = Robolectric.buildActivity(SincronizarActivity.class, intent).setup().get();
	}

	@Test
	public void receberReplacesTheLocalTablesWithTheServers() {
		screen.inserirDadosTeste(null);
		assertEquals("PEDRO;TESTE;", rows("select vendedor from vendedores order by vendedor"));
		assertEquals("COCA COLA;", rows("select descricao from produtos where codproduto = '22345'"));

		click(screen, R.id.testar);
		assertEquals("ADMIN;CARLOS LIMA;MARIA SOUZA;", rows("select vendedor from vendedores order by vendedor"));
		assertEquals("BEBIDAS;LANCHES;PIZZA;PORCOES;SOBREMESAS;", rows("select grupo from grupos order by grupo"));
		assertEquals("AGUA MINERAL 500ML;", rows("select descricao from produtos where codproduto = '103'"));
		assertEquals("", rows("select descricao from produtos where codproduto = '22345'"));
		assertEquals("CALABRESA;G;4;", rows("select complemento || ';' || tamanho || ';' || codgrupo from produtos where codproduto = '403'"));
		assertEquals("SEM CEBOLA;SEM TOMATE;SEM MAIONESE;PAO INTEGRAL;", rows("select descricao from trocas where codgrupo = 2 order by _id"));
		assertEquals("ANA TURISMO;JOAO GUIA;PEDRO EXCURSOES;", rows("select guia from Guias order by guia"));
	}

	@Test
	public void testarConexaoAndVoltar() {
		click(screen, R.id.transmitir);
		assertEquals("Conex\ufffdo Ok!", ShadowToast.getTextOfLatestToast());
		ConfigData remote = settings();
		remote.id = 1L;
		remote.servidorLocal = 0;
		PosDao dao = new PosDao(screen, 0);
		dao.updateParametros(remote);
		dao.close();
		click(screen, R.id.transmitir);
		List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("url:");
		assertEquals("https://www.server.example/jmobile/json_grupos.php", urls.get(urls.size() - 1).msg);
		click(screen, R.id.receber);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void transmitirSendsTheTickedOrdersAndMarksThemSent() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into pedidos_cab (mesa, nome, total, status_pedido, status_envio) values ('5', 'B2', 7, 0, 0), ('6', '', 0, 0, 0), ('7', '', 0, 0, 1)");
		db.execSQL("insert into pedidos_itens (idpedido, mesa, codproduto, quantidade, precovenda) values (1, '5', '103', 2, 3.5), (2, '6', '101', 1, 5.5)");
		db.close();

		click(screen, R.id.btnChamaTransmitir);
		EnviarPedidosActivity enviar = next(screen, EnviarPedidosActivity.class);
		ListView list = (ListView) enviar.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		PedidoCabItem first = (PedidoCabItem) enviar.adapter.itens.get(0);
		assertEquals("B2", first.nome);
		assertEquals(7.0, first.total, 0.001);
		assertFalse(enviar.sendButton.isEnabled());

		click(enviar, R.id.btnsendEspelhoData);
		assertTrue(enviar.sendButton.isEnabled());

		shadowOf(list).performItemClick(0);
		enviar.onServerResponse("ERRO", "pedidos_itens");
		click(enviar, R.id.btnsendData);
		assertEquals("Dados Enviados =>pedidos_itens", ShadowToast.getTextOfLatestToast());
		assertEquals("1;0;1;", rows("select status_envio from pedidos_cab order by _id"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void anErroReplyShowsItsMessageAndMarksNothing() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into pedidos_cab (mesa, status_pedido, status_envio) values ('5', 2, 0)");
		db.close();
		click(screen, R.id.btnChamaTransmitir);
		EnviarPedidosActivity enviar = next(screen, EnviarPedidosActivity.class);
		enviar.onServerResponse("ERRO", "pedidos_itens");
		assertEquals("Erro ao Enviar Pedidos(Itens)!", dialogMessage());
		enviar.onServerResponse("gravado", "pedidos_itens");
		assertEquals("0;", rows("select status_envio from pedidos_cab"));
	}
}
