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

import app.data.LookupDao;
import app.db.CursorViewBinder;
import app.db.DatabaseHelper;
import app.db.SearchQueryProvider;
import app.db.SearchTextWatcher;

public class ListaGuiasActivity extends Activity {

	public LookupDao dbHelper;

	public TextView titleView;

	public SimpleCursorAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_guias);

		Cursor cursor = null;
		// Generate ListView from SQLite Database
		try {

			// The connection stays open while the adapter uses the cursor, so it is closed in
			// onDestroy, not here.
			dbHelper = new LookupDao(1);
			dbHelper.db = new DatabaseHelper(this).getWritableDatabase();

			cursor = dbHelper.queryGuias();

			// SimpleCursorAdapter needs a column named "_id" in the cursor, which is why it is
			// also bound to a view.
			String[] from = new String[] { "_id", "guia" };
			// the XML defined views which the data will be bound to
			int[] to = new int[] { R.id.idguia, R.id.nome };

			// create the adapter using the cursor pointing to the desired data
			Log.v("antes", "SimpleCursorAdapter");
			adapter = new SimpleCursorAdapter(this, R.layout.guia_item, cursor,
					from, to, 0);
			adapter.setViewBinder(new CursorViewBinder(0));
			Log.v("apos", "SimpleCursorAdapter");
		} catch (Exception e) {
			DialogUtils.showAlert(this, "Mensagem de Erro", e.getMessage());
		}

		// When the query failed there is no cursor, so the list, its click handler and the filter
		// are all left unset; the title is still filled in.
		if (null != cursor) {
			// Get ListView object from xml
			ListView listView = (ListView) findViewById(R.id.listGuias);
			Log.v("list-guia", "instanciou");

			// Assign adapter to ListView
			listView.setAdapter(adapter);
			Log.v("list-guia", "datAdapter");

			// Set OnItemClickListener so we can be notified on item clicks
			listView.setOnItemClickListener(new ItemClickListener(2, this));

			EditText myFilter = (EditText) findViewById(R.id.myFilter);
			// The text watcher and the filter provider get the same mode number, which is the one
			// this screen uses.
			myFilter.addTextChangedListener(new SearchTextWatcher(this, 0));

			adapter.setFilterQueryProvider(new SearchQueryProvider(this, 0));

		}

		Log.v("list-guia", "displayListView");
		titleView = (TextView) findViewById(R.id.label);
		Log.v("list-guia", "lblTitulo ");
		Intent i = getIntent();
		if (null != i) {
			Bundle extras = i.getExtras();
			if (null != extras) {
				titleView.setText(extras.getString("titulo"));
			}
		}
		Log.v("list-guia", "Intent");

	}

	@Override
	public final void onDestroy() {
		// changeCursor closes the list's current cursor, the filter's included.
		if (null != adapter)
			adapter.changeCursor(null);
		if (null != dbHelper && null != dbHelper.db)
			dbHelper.db.close();
		super.onDestroy();
	}

}
