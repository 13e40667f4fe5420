/*
 * Lists the pizzas of the currently chosen size so that the user can compose a pizza. onCreate
 * reads precoMedioPizza from stored settings and gives MontarPizzaClickListener instances to the
 * confirm, size and return controls. It then calls loadPizzas, which runs a raw SQLite query
 * joining grupos and produtos on the "PIZZA" group name and the tamanho size code. The matching
 * rows become Product objects shown through an ItemAdapter in listPizza.
 */
package br.com.braderen.comandaeletronica;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import app.db.DatabaseHelper;
import app.db.ItemAdapter;
import app.db.MontarPizzaClickListener;
import app.db.ItemClickListener;

import app.data.PosDao;

import java.util.ArrayList;
import java.util.List;

import app.model.ConfigData;
import app.model.Product;

public class MontarPizzaActivity extends Activity {
	public final String grupo = "PIZZA";
	public String filtro = "";

	/**
	 * Size code used by the loadPizzas query. It starts at "G", so the first list shows only that
	 * size.
	 */
	public String tamanho = "G";

	public Button btnConfirmar;
	public RadioButton radioPequena;
	public RadioButton radioMedia;
	public RadioButton radioGrande;
	public Double preco = 0.0;
	/**
	 * Copied from settings only when a CNPJ is stored; otherwise, or on any error, it stays 0.
	 */
	public int precoMedioPizza = 0;
	public String observacao = "";

	public ItemAdapter adapter = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_montar_pizza);

		radioPequena = ((RadioButton) findViewById(R.id.radioPequena));
		radioMedia = ((RadioButton) findViewById(R.id.radioMedia));
		radioGrande = ((RadioButton) findViewById(R.id.radioGrande));
		btnConfirmar = ((Button) findViewById(R.id.btnConfirmarMontarPizza));
		PosDao db = null;
		try {

			db = new PosDao(this, 0);
			ConfigData cTmp = db.getParametros();

			if (cTmp.cnpj != null) {
				precoMedioPizza = cTmp.precoMedioPizza;
			}

		} catch (Exception e) {
			// Keeps the default settings when they cannot be read.
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// Each listener gets this activity and an index that tells the controls apart. They are
		// attached before the first loadPizzas call.
		btnConfirmar.setOnClickListener(new MontarPizzaClickListener(this, 0));
		radioPequena.setOnClickListener(new MontarPizzaClickListener(this, 3));
		radioMedia.setOnClickListener(new MontarPizzaClickListener(this, 2));
		radioGrande.setOnClickListener(new MontarPizzaClickListener(this, 1));

		loadPizzas();

		((Button) findViewById(R.id.btnRetornarPedidoPizza))
				.setOnClickListener(new MontarPizzaClickListener(this, 4));

	}

	public final void loadPizzas() {
		List<Product> products = new ArrayList<Product>();
		DatabaseHelper dbHelper = new DatabaseHelper(MontarPizzaActivity.this);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The group is matched with a LIKE on a substring, and the size must match exactly.
		// Selected columns 1 to 3 become the product code, price and complemento, and the rows are
		// sorted by complemento.
		String sqlQuery = "select a._id, b.codproduto, b.preco_venda1, b.complemento from grupos a "
				+ "INNER JOIN produtos b ON a._id = b.codgrupo "
				+ " where a.grupo  like '%"
				+ grupo
				+ "%' and b.tamanho = '"+tamanho+"'  order by b.complemento";
		try {
			Cursor cursor = db.rawQuery(sqlQuery, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			if (cursor.getCount() > 0) {

				// The do-while reads the current row before advancing, so it must start on the
				// first row and is entered only when at least one row exists.
				cursor.moveToFirst();

				do {
					Product produto = new Product();
					produto.codProduto = cursor.getString(1); // codProduto
					produto.precoVenda1 = cursor.getDouble(2);// preco_venda
					produto.complemento = cursor.getString(3); // complemento

					// Every pizza starts unselected on each reload.
					produto.selecionado = false;

					products.add(produto);

				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The database is closed in finally whether or not the query threw.
			db.close();
		}

		final ListView listProducts = (ListView) findViewById(R.id.listPizza);

		// When there are no rows the adapter is set to null, which clears any list left from a
		// previous size.
		if (products.size() > 0) {
			adapter = new ItemAdapter(MontarPizzaActivity.this,
					MontarPizzaActivity.this, products);
			listProducts.setAdapter(adapter);
		} else {
			adapter = null;
			listProducts.setAdapter(adapter);
		}

		OnItemClickListener itemClick = new ItemClickListener();

		listProducts.setOnItemClickListener(itemClick);

	}
}
