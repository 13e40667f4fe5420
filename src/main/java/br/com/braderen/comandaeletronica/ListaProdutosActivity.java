package br.com.braderen.comandaeletronica;

import app.ui.ItemClickListener;

import app.util.DialogUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.data.PosDao;
import app.db.CursorViewBinder;
import app.db.SearchQueryProvider;
import app.db.SearchTextWatcher;

import java.util.ArrayList;

import app.model.ConfigData;

public class ListaProdutosActivity extends Activity {

	public PosDao dao;

	public SimpleCursorAdapter adapter;

	public TextView titleView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_produtos);

		Cursor cursor = null;
		// Generate ListView from SQLite Database
		try {
			// The product DAO is kept as a field and closed in onDestroy, because the adapter keeps
			// reading through its cursor.
			dao = new PosDao(this);

			cursor = dao.queryProdutos();

			// Each column name here is matched by position with a view id in the array below.
			String[] from = new String[] { "_id", "codproduto", "descricao",
					"preco_venda1", "unmedida" };
			// the XML defined views which the data will be bound to
			int[] to = new int[] { R.id.idProduto, R.id.id, R.id.descricaoProduto,
					R.id.preco_venda1, R.id.unmedida };

			// create the adapter using the cursor pointing to the desired data
			adapter = new SimpleCursorAdapter(this, R.layout.produto_item,
					cursor, from, to, 0);
			adapter.setViewBinder(new CursorViewBinder(2));
		} catch (Exception e) {
			DialogUtils.showAlert(this, "Mensagem de Erro", e.getMessage());
		}

		if (null != cursor) {

			// Get ListView object from xml
			ListView listView = (ListView) findViewById(R.id.listProdutos);

			// Assign adapter to ListView
			listView.setAdapter(adapter);

			// Set OnItemClickListener so we can be notified on item clicks
			listView.setOnItemClickListener(new ItemClickListener(4, this));

			EditText myFilter = (EditText) findViewById(R.id.filtroProdutos);
			myFilter.addTextChangedListener(new SearchTextWatcher(this, 2));

			adapter.setFilterQueryProvider(new SearchQueryProvider(this, 2));

		}

		titleView = (TextView) findViewById(R.id.tituloProdutos);
		Intent i = getIntent();
		if (null != i) {
			Bundle extras = i.getExtras();
			if (null != extras) {
				titleView.setText(extras.getString("titulo"));
			}
		}
		// The parameters are only read and the loop keeps nothing; a read failure shows an alert,
		// and the DAO is closed either way.
		PosDao parametrosDao = null;
		try {
			parametrosDao = new PosDao(this, 0);

			ArrayList<ConfigData> parametros = parametrosDao.listParametros();

			ConfigData param;
			for (int p = 0; p < parametros.size(); p++) {
				param = parametros.get(p);

			}
		} catch (Exception e) {
			DialogUtils.showAlert(this, "Mensagem de Erro !",
					"Ocorreu um erro ao Listar Parâmetros!");
		} finally {
			if (null != parametrosDao)
				parametrosDao.close();
		}
	}

	@Override
	public final void onDestroy() {
		if (null != adapter)
			adapter.changeCursor(null);
		if (null != dao)
			dao.close();
		super.onDestroy();
	}
}
