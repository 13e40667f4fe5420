/*
 * Robolectric tests of the item flow of an order. Each test starts from the order screen on table
 * 12, opens the item screen through Adicionar Item and drives it and its pick-lists with the base
 * class helpers. It then checks dialogs, screen texts and the rows written to pedidos_cab and
 * pedidos_itens, which rows() returns with each row ended by a semicolon.
 */
package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import app.data.PosDao;
import app.model.ConfigData;

public class ItemJobsTest extends ServerTestBase {

	private ConfigData config;
	private PedidosActivity pedidos;

	/**
	 * Turns on card credit, guides and seats and saves the settings before sync(). Then it opens
	 * the order screen, types table 12 and presses btn_limpar.
	 */
	@Before
	public void setUp() {
		config = settings();
		config.recargaCartao = 1;
		config.mostrarGuia = 1;
		config.mostrarLugar = 1;
		save(config);
		sync();
		pedidos = pedidos();
		type(pedidos, R.id.pedidos_mesa, "12");
		click(pedidos, R.id.btn_limpar);
	}

	/** Adicionar Item for table 12, two people, seat B2 and guide 2 (card credit 100,00). */
	private Pedidos_ItensActivity adicionarItem() {
		type(pedidos, R.id.pedidos_numpessoas, "2");
		type(pedidos, R.id.pedidos_lugar, "B2");
		type(pedidos, R.id.pedidos_textcodguia, "2");
		type(pedidos, R.id.pedidos_guia, "ANA TURISMO");
		click(pedidos, R.id.btn_adiciona_item);
		return next(pedidos, Pedidos_ItensActivity.class);
	}

	/**
	 * Types the code and quantity, then presses buttonDeletarPedido, which the tests below show
	 * writes the item.
	 */
	private static void salvar(Pedidos_ItensActivity itens, String codigo, String quantidade) {
		type(itens, R.id.editCodigoItemPedido, codigo);
		type(itens, R.id.editQuantidadeItemPedido, quantidade);
		click(itens, R.id.buttonDeletarPedido);
	}

	@Test
	public void adicionarItemNeedsThePeopleCountThenOpensTheItemScreen() {
		// An empty people count is refused with a message.
		type(pedidos, R.id.pedidos_numpessoas, "");
		click(pedidos, R.id.btn_adiciona_item);
		assertEquals("Informe o Número de Pessoas", dialogMessage());
		Pedidos_ItensActivity itens = adicionarItem();
		// The item screen receives the table, the people count as the int 2, the seat, the guide
		// code and the card credit as 100.0.
		assertEquals("12", itens.tableName);
		assertEquals(2, itens.peopleCount);
		assertEquals("B2", itens.place);
		assertEquals("2", itens.guideCode);
		assertEquals(100.0, itens.cardBalance, 0.001);
		assertEquals("1", text(itens, R.id.textCodigoVendedor));
	}

	@Test
	public void adicionarItemRefusesAnUnverifiedTableAndASentOrder() {
		// Id 1 with mesasCadastradas 1 updates the stored settings, and a fresh order screen then
		// refuses table 12 until it is checked.
		config.id = 1L;
		config.mesasCadastradas = 1;
		PosDao dao = new PosDao(pedidos, 0);
		dao.updateParametros(config);
		dao.close();
		PedidosActivity screen = pedidos();
		type(screen, R.id.pedidos_mesa, "12");
		type(screen, R.id.pedidos_saldototal, "100,00");
		click(screen, R.id.btn_adiciona_item);
		assertEquals("Mesa não cadastrada! Pressione o botão Verificar.", dialogMessage());
		click(screen, R.id.btn_limpar);
		// An order whose statusEnvio is "1" is refused as already sent.
		screen.statusEnvio = "1";
		click(screen, R.id.btn_adiciona_item);
		assertEquals("Pedido já foi transmitido!", dialogMessage());
	}

	@Test
	public void productCodeFillsTheItemAndQuantityGivesTheTotal() {
		Pedidos_ItensActivity itens = adicionarItem();
		type(itens, R.id.editCodigoItemPedido, "103");
		assertEquals("AGUA MINERAL 500ML", text(itens, R.id.textNomeItemPedido));
		assertEquals("1", text(itens, R.id.textCodigoGrupo));
		assertEquals("3,50", text(itens, R.id.editPrecoVendaItemPedido));
		type(itens, R.id.editQuantidadeItemPedido, "2");
		// 3,50 times 2 gives 7,00.
		assertEquals("7,00", text(itens, R.id.editTotalItemPedido));
		// An unknown code clears the name, price and total.
		type(itens, R.id.editCodigoItemPedido, "999");
		assertEquals("", text(itens, R.id.textNomeItemPedido));
		assertEquals("", text(itens, R.id.editPrecoVendaItemPedido));
		assertEquals("", text(itens, R.id.editTotalItemPedido));
	}

	@Test
	public void salvarWritesTheHeaderOnceAndEachItem() {
		Pedidos_ItensActivity itens = adicionarItem();
		click(itens, R.id.buttonDeletarPedido);
		assertEquals("Informe o Produto", dialogMessage());
		salvar(itens, "103", "2");
		assertEquals("1", text(itens, R.id.textNumeroPedido));
		// The first save creates header 1 with total 2 × 3.5 = 7 and shows its number.
		assertEquals("7;", rows("select total from pedidos_cab"));
		PosDao outro = new PosDao(itens, 1);
		// A second header from another connection shows that the next save keeps using header 1
		// rather than the newest row.
		outro.db.execSQL("insert into pedidos_cab (mesa, total, subtotal) values ('5', 99, 99)");
		outro.close();
		salvar(itens, "101", "1");
		// Header 1 becomes 7 + 5.5 = 12.5, while header 2 is untouched.
		assertEquals("1|12.5|12.5;2|99.0|99.0;", rows("select _id || '|' || total || '|' || subtotal from pedidos_cab order by _id"));
		// The header keeps table 12, two people, guide 2 ANA TURISMO, seat B2 in nome and waiter
		// 1.
		assertEquals("1|12|2|2|ANA TURISMO|B2|1;", rows(
				"select _id || '|' || mesa || '|' || n_pessoas || '|' || codguia || '|' || nomeguia || '|' || nome || '|' || codvendedor from pedidos_cab where _id = 1"));
		assertEquals("1|12|103|2.0|3.5;1|12|101|1.0|5.5;", rows(
				"select idpedido || '|' || mesa || '|' || codproduto || '|' || quantidade || '|' || precovenda from pedidos_itens order by _id"));
	}

	@Test
	public void anItemPastTheCardBalanceIsNotSaved() {
		Pedidos_ItensActivity itens = adicionarItem();
		// Two of product 423 exceed the 100,00 credit, so nothing is written.
		salvar(itens, "423", "2");
		assertEquals("Saldo Insuficiente !", dialogMessage());
		type(itens, R.id.editQuantidadeItemPedido, "3");
		shadowOf(itens).clickMenuItem(R.id.action_lista_produtos);
		ListaProdutosActivity lista = next(itens, ListaProdutosActivity.class);
		type(lista, R.id.filtroProdutos, "isca");
		shadowOf((ListView) lista.findViewById(R.id.listProdutos)).performItemClick(0);
		returnResult(itens, lista);
		// Three of the product picked with the filter isca cost 114,00, which is still over the
		// credit.
		assertEquals("114,00", text(itens, R.id.editTotalItemPedido));
		click(itens, R.id.buttonDeletarPedido);
		assertEquals("Saldo Insuficiente !", dialogMessage());
		// Neither refused save left an item row.
		assertEquals("", rows("select _id from pedidos_itens"));
	}

	@Test
	public void pesquisarFiltersTheGroupedProductsAndReturnsTheTappedOne() {
		Pedidos_ItensActivity itens = adicionarItem();
		click(itens, R.id.buttonFinalizarPedido);
		ListaExpandidaActivity lista = next(itens, ListaExpandidaActivity.class);
		// There are five groups unfiltered; the query calab leaves two, the first with three
		// products.
		assertEquals(5, lista.adapter.getGroupCount());
		lista.searchView.setQuery("calab", false);
		assertEquals(2, lista.adapter.getGroupCount());
		assertEquals(3, lista.adapter.getChildrenCount(0));
		// The tap at flat position 1 returns code 403 and its name.
		lista.listView.performItemClick(null, 1, 0);
		returnResult(itens, lista);
		assertEquals("403", text(itens, R.id.editCodigoItemPedido));
		assertEquals("PIZZA CALABRESA G", text(itens, R.id.textNomeItemPedido));
	}

	@Test
	public void trocasPutsTheTickedSwapsOfTheGroupInTheObservation() {
		Pedidos_ItensActivity itens = adicionarItem();
		click(itens, R.id.buttonLocalizarPedido);
		// With no product code, there is no group to take swaps from.
		assertEquals("Grupo n o definido.", dialogMessage());
		type(itens, R.id.editCodigoItemPedido, "201");
		click(itens, R.id.buttonLocalizarPedido);
		TrocasActivity trocas = next(itens, TrocasActivity.class);
		ListView list = (ListView) trocas.findViewById(R.id.list01);
		shadowOf(list).populateItems();
		assertEquals(4, list.getAdapter().getCount());
		// Ticking rows 1 and 3 of the four swaps in product 201's group fills the observation with
		// 1,2,.
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(3);
		click(trocas, R.id.btnVoltar);
		returnResult(itens, trocas);
		assertEquals("1,2,", text(itens, R.id.editObsvacaoItemPedido));

		type(itens, R.id.editCodigoItemPedido, "301");
		click(itens, R.id.buttonLocalizarPedido);
		TrocasActivity none = next(itens, TrocasActivity.class);
		// Code 301 opens the swap screen too; leaving with nothing ticked finishes it and leaves
		// the observation empty.
		click(none, R.id.btnVoltar);
		assertTrue(none.isFinishing());
		returnResult(itens, none);
		assertEquals("", text(itens, R.id.editObsvacaoItemPedido));
	}

	/**
	 * Opens Montar Pizza from the menu, picks a size radio, ticks the flavour rows at the given
	 * positions through their check boxes and brings the result back.
	 */
	private MontarPizzaActivity montarPizza(Pedidos_ItensActivity itens, int tamanho, int... sabores) {
		shadowOf(itens).clickMenuItem(R.id.action_montar_pizza);
		MontarPizzaActivity pizza = next(itens, MontarPizzaActivity.class);
		click(pizza, tamanho);
		ListView list = (ListView) pizza.findViewById(R.id.listPizza);
		shadowOf(list).populateItems();
		for (int sabor : sabores) {
			list.getChildAt(sabor).findViewById(R.id.itemCheck).performClick();
		}
		click(pizza, R.id.btnRetornarPedidoPizza);
		returnResult(itens, pizza);
		return pizza;
	}

	@Test
	public void montarPizzaReturnsTheFlavoursOfTheSizeAndTheirPrice() {
		Pedidos_ItensActivity itens = adicionarItem();
		MontarPizzaActivity pizza = montarPizza(itens, R.id.radioPequena, 0, 2);
		assertTrue(pizza.radioPequena.isChecked());
		assertFalse(pizza.radioGrande.isChecked());
		assertEquals("PIZZA", text(itens, R.id.textNomeItemPedido));
		assertEquals("PIZZA P CALABRESA,PORTUGUESA,", text(itens, R.id.editObsvacaoItemPedido));
		// The small size with rows 0 and 2 gives CALABRESA and PORTUGUESA at 32,00.
		assertEquals("32,00", text(itens, R.id.editPrecoVendaItemPedido));

		config.id = 1L;
		// With precoMedioPizza on, the large pizza of rows 0 and 1 is priced 49,00.
		config.precoMedioPizza = 1;
		PosDao dao = new PosDao(itens, 0);
		dao.updateParametros(config);
		dao.close();
		montarPizza(itens, R.id.radioGrande, 0, 1);
		assertEquals("PIZZA G CALABRESA,MUSSARELA,", text(itens, R.id.editObsvacaoItemPedido));
		assertEquals("49,00", text(itens, R.id.editPrecoVendaItemPedido));
		// No flavour ticked gives 0,00.
		montarPizza(itens, R.id.radioMedia);
		assertEquals("0,00", text(itens, R.id.editPrecoVendaItemPedido));
	}

	@Test
	public void listaDeProdutosFiltersAndReturnsTheTappedProduct() {
		Pedidos_ItensActivity itens = adicionarItem();
		shadowOf(itens).clickMenuItem(R.id.action_lista_produtos);
		ListaProdutosActivity lista = next(itens, ListaProdutosActivity.class);
		ListView list = (ListView) lista.findViewById(R.id.listProdutos);
		assertEquals(24, list.getAdapter().getCount());
		type(lista, R.id.filtroProdutos, "agua");
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		// A null filter restores all 24 rows, and idle() lets the filter finish before counting.
		lista.adapter.getFilter().filter(null);
		idle();
		assertEquals(24, list.getAdapter().getCount());
		type(lista, R.id.filtroProdutos, "agua");
		shadowOf(list).performItemClick(0);
		returnResult(itens, lista);
		assertEquals("AGUA MINERAL 500ML", text(itens, R.id.textNomeItemPedido));
	}

	@Test
	public void finalizarListsTheSavedItemsOnTheOrderScreen() {
		Pedidos_ItensActivity itens = adicionarItem();
		salvar(itens, "103", "2");
		salvar(itens, "101", "1");
		montarPizza(itens, R.id.radioPequena, 0, 2);
		// Saves the assembled pizza as the third item; button_pizza then returns to the order
		// screen.
		click(itens, R.id.buttonDeletarPedido);
		click(itens, R.id.button_pizza);
		returnResult(pedidos, itens);
		assertEquals("1", text(pedidos, R.id.pedidos_textnumero));
		assertEquals(3, pedidos.listaItens.getAdapter().getCount());
		Cursor pizza = (Cursor) pedidos.listaItens.getAdapter().getItem(2);
		assertEquals("PIZZA", pizza.getString(pizza.getColumnIndexOrThrow("descricao")));
		// 7,00 + 5,50 + 32,00 = 44,50.
		assertEquals("44,50", text(pedidos, R.id.pedidos_texttotal));
	}

	@Test
	public void aTappedItemOpensForEditingAndExcluirDeletesIt() {
		Pedidos_ItensActivity itens = adicionarItem();
		salvar(itens, "103", "2");
		click(itens, R.id.button_pizza);
		returnResult(pedidos, itens);
		shadowOf(pedidos.listaItens).populateItems();
		// The first row is the water item, and the item screen gets its quantity and price
		// formatted, as 2,00 and 3,50.
		shadowOf(pedidos.listaItens).performItemClick(0);
		Pedidos_ItensActivity item = next(pedidos, Pedidos_ItensActivity.class);
		assertEquals("103", text(item, R.id.editCodigoItemPedido));
		assertEquals("2,00", text(item, R.id.editQuantidadeItemPedido));
		assertEquals("3,50", text(item, R.id.editPrecoVendaItemPedido));
		assertEquals("7,00", text(item, R.id.editTotalItemPedido));
		// On an existing item, buttonSalvarItemPedido asks to delete it; answering yes removes the
		// row and closes the screen.
		click(item, R.id.buttonSalvarItemPedido);
		assertEquals("Deseja excluir o Item selecionado ? AGUA MINERAL 500ML", dialogMessage());
		answer(YES);
		assertTrue(item.isFinishing());
		assertEquals("", rows("select _id from pedidos_itens"));
	}
}
