/*
 * When a group of the grouped product list opens, reads that Grupo from the screen's adapter and
 * writes its name to the verbose log under the tag grupo.
 */
package app.db;

import android.util.Log;
import android.widget.ExpandableListView;

import app.model.Grupo;
import br.com.braderen.comandaeletronica.ListaExpandidaActivity;

/** Logs each product group that the grouped list opens. */
public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	public final ListaExpandidaActivity activity;

	public GroupExpandListener(ListaExpandidaActivity activity) {
		this.activity = activity;
	}

	public final void onGroupExpand(int groupPosition) {
		Log.v("grupo", ((Grupo) activity.adapter.getGroup(groupPosition)).nome);
	}
}
