/*
 * Handles a tap on a product row of the grouped product list: it takes that row's Product from the
 * screen's adapter, puts the product code in a result Intent and closes the screen.
 */
package app.db;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import app.model.Product;
import br.com.braderen.comandaeletronica.ListaExpandidaActivity;

/** Returns the tapped product's code to the item screen (its request 3). */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	public final ListaExpandidaActivity activity;

	public ChildClickListener(ListaExpandidaActivity activity) {
		this.activity = activity;
	}

	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		Product produto = (Product) activity.adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent();
		intent.putExtra("codProduto", produto.codProduto);
		activity.setResult(1, intent);
		activity.finish();
		// Returning true marks the tap as handled.
		return true;
	}
}
