package br.com.braderen.comandaeletronica;

import app.ui.ItemClickListener;

import app.util.DialogUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.data.PosDao;
import app.db.CursorViewBinder;
import app.db.SearchQueryProvider;
import app.db.SearchTextWatcher;

public class ListaPedidosActivity extends Activity {

	public PosDao dao;

	public final String emptyText = "";

	public TextView titleView;

	public SimpleCursorAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_pedidos);

		titleView = (TextView) findViewById(R.id.txtCadPedidosProdutos);
		Intent i = getIntent();
		if (null != i) {
			Bundle extras = i.getExtras();
			if (null != extras) {
				titleView.setText(extras.getString("titulo"));
			}
		}

		Cursor cursor = null;
		try {
			// The DAO stays open as a field because the adapter reads from this cursor as long as
			// it is shown; onDestroy closes both.
			dao = new PosDao(this, 1);
			cursor = dao.db
					.rawQuery(
							"select b._id, b.codcliente,  b.nome, b.mesa,  b.total , b.status_envio   from pedidos_cab b  order by b._id DESC",
							null);
			// moveToFirst is called only when there are rows; the adapter does not depend on this
			// call.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			// the desired columns to be bound
			String[] from = new String[] { "_id", "codcliente", "nome", "mesa",
					"total", "status_envio" };
			// the XML defined views which the data will be bound to
			int[] to = new int[] { R.id.idpedido, R.id.codcliente, R.id.nomePedido,
					R.id.mesa, R.id.total, R.id.status_pedido };

			// create the adapter using the cursor pointing to the desired data
			// as well as the layout information
			Log.v("antes", "SimpleCursorAdapter");
			adapter = new SimpleCursorAdapter(this, R.layout.consulta_pedidos,
					cursor, from, to, 0);
			adapter.setViewBinder(new CursorViewBinder(1));
			Log.v("apos", "SimpleCursorAdapter");

		} catch (Exception e) {
			DialogUtils.showAlert(this, "Mensagem de Erro", e.getLocalizedMessage());
		}

		// If the query threw, the list gets no adapter, click handler or filter.
		if (null != cursor) {
			// Get ListView object from xml
			ListView listView = (ListView) findViewById(R.id.listPedidos);

			// Assign adapter to ListView
			listView.setAdapter(adapter);

			// Set OnItemClickListener so we can be notified on item clicks
			listView.setOnItemClickListener(new ItemClickListener(3, this));

			EditText myFilter = (EditText) findViewById(R.id.filtroPedidos);
			myFilter.addTextChangedListener(new SearchTextWatcher(this, 1));

			adapter.setFilterQueryProvider(new SearchQueryProvider(this, 1));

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
