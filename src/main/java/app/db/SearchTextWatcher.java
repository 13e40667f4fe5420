/*
 * Runs after each edit of a search field. It picks the list adapter of the screen that mode names,
 * casting the activity to that screen's class, and hands the whole typed text to the adapter's
 * filter.
 */
package app.db;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleCursorAdapter;

import br.com.braderen.comandaeletronica.ListaGuiasActivity;
import br.com.braderen.comandaeletronica.ListaPedidosActivity;
import br.com.braderen.comandaeletronica.ListaProdutosActivity;
import br.com.braderen.comandaeletronica.PedidosActivity;

/**
 * Filters a screen's list with the typed text through its SearchQueryProvider: mode 0 guides, 1
 * orders, 2 products, 3 the order's items (once listed).
 */
public final class SearchTextWatcher implements TextWatcher {
	public final Activity activity;
	public final int mode;

	public SearchTextWatcher(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public final void afterTextChanged(Editable text) {
		SimpleCursorAdapter adapter;
		switch (mode) {
			case 0:
				adapter = ((ListaGuiasActivity) activity).adapter;
				break;
			case 1:
				adapter = ((ListaPedidosActivity) activity).adapter;
				break;
			case 2:
				adapter = ((ListaProdutosActivity) activity).adapter;
				break;
			// Any mode other than 0, 1 or 2 is treated as the order screen.
			default:
				adapter = ((PedidosActivity) activity).itensAdapter;
				break;
		}
		// The order screen's items adapter is null until its items are listed, so typing before
		// then filters nothing.
		if (adapter != null) {
			adapter.getFilter().filter(text.toString());
		}
	}
}
