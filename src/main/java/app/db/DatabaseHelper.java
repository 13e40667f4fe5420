/*
 * Creates the local database's schema the first time it is opened: terminal settings, order
 * headers and items, products, groups, waiters, swaps and guides. It also seeds one waiter row.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. Column order matters: PosDao and LookupDao read rows by position. A
 * new install gets the ADMIN waiter, who alone may open the settings.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// The database file is comanda.db at schema version 1. SQLiteOpenHelper runs onCreate only
		// when the file does not exist yet, and onUpgrade below is empty, so edits to these
		// statements reach new installs only.
		super(context, "comanda.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table parametros (_id integer primary key autoincrement, nome text, cnpj text,"
				+ " desconto_maximo real, alterar_preco_venda integer, idterminal text, ipserver text,"
				+ " servidorlocal integer, mostrar_precominimo integer, cadastrar_clientes integer,"
				+ " todos_clientes integer, recarga_cartao integer, mostrar_guia integer, mesas_cadastradas integer,"
				+ " mesas_colunas integer, precomedio_pizza integer, mostrar_lugar integer)");
		db.execSQL("create table pedidos_cab (_id integer primary key autoincrement, codcliente integer, nome text,"
				+ " mesa text, emissao text, subtotal real, desconto real, adicional real, total real,"
				+ " status_pedido integer, status_envio integer, n_pessoas integer, codguia integer, nomeguia text,"
				+ " codvendedor integer)");
		// Items point to their header through idpedido and keep the table and the product code as
		// text.
		db.execSQL("create table pedidos_itens (_id integer primary key autoincrement, idpedido integer, mesa text,"
				+ " codproduto text, quantidade real, precovenda real, obs text, lista_pizza text)");
		db.execSQL("create table produtos (_id integer primary key autoincrement, codproduto text, descricao text,"
				+ " codgrupo integer, unmedida text, preco_venda1 real, preco_venda2 real, preco_venda3 real,"
				+ " preco_venda4 real, preco_venda5 real, preco_venda6 real, preco_venda7 real, preco_minimo real,"
				+ " preco_promocao real, estoque real, tamanho text, complemento text)");
		// Groups, waiters, swaps and guides use a plain integer primary key without autoincrement,
		// so each row keeps the id it is inserted with.
		db.execSQL("create table grupos (_id integer primary key, grupo text)");
		db.execSQL("create table vendedores (_id integer primary key, vendedor text, senha text)");
		db.execSQL("create table trocas (_id integer primary key, codgrupo integer, descricao text)");
		db.execSQL("create table Guias (_id integer primary key, guia text)");
		// The values are bound as arguments, and the waiter gets _id 1 explicitly.
		db.execSQL("insert into vendedores (_id, vendedor, senha) values (?, ?, ?)", new Object[] {1, "ADMIN", "admin"});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
