/*
 * Shows products grouped under lookup groups in an expandable list with a search box. onCreate
 * reads each lookup group's products into groups, hands copies of that list to the adapter and
 * expands every group. Each query change, submit or close reruns the adapter's filter and then
 * expands all groups again.
 */
package br.com.braderen.comandaeletronica;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import app.data.LookupDao;
import app.data.PosDao;
import app.db.ChildClickListener;
import app.db.DatabaseHelper;
import app.db.GroupedListAdapter;
import app.db.GroupExpandListener;

import java.util.ArrayList;

import app.model.Grupo;
import app.util.DialogUtils;

public class ListaExpandidaActivity extends Activity implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	public SearchView searchView;
	public ExpandableListView listView;
	public GroupedListAdapter adapter;

	public final ArrayList<Grupo> groups = new ArrayList<Grupo>();

	/**
	 * Expands positions 0 through filteredGroups.size() - 1; if a filter leaves 2 of 5 groups,
	 * only positions 0 and 1 are expanded.
	 */
	public final void expandAllGroups() {
		final int N = adapter.filteredGroups.size();
		for (int i = 0; i < N; i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public final boolean onClose() {
		// Closing the search passes an empty query to the filter, and returning false keeps the
		// SearchView's default close handling.
		adapter.filterGroups("");
		expandAllGroups();
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_produtos_grupo);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView
				.setSearchableInfo(searchManager
						.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);

		LookupDao d = null;
		PosDao produtosDao = null;
		// Each lookup group gets its own product query; a failure is shown, leaving groups with
		// whatever was added before it.
		try {

			LookupDao lookupDao = new LookupDao(0);
			// The lookup DAO gets its database connection assigned directly, so the finally block
			// closes that connection itself, along with the product DAO, even when a query throws.
			lookupDao.db = new DatabaseHelper(this).getWritableDatabase();
			d = lookupDao;
			produtosDao = new PosDao(this);

			ArrayList produtos = new ArrayList();
			ArrayList<Grupo> lookups = d.listLookups();

			Grupo g;
			for (int i = 0; i < lookups.size(); i++) {
				produtos = new ArrayList();
				String query = "select * from produtos where codgrupo = "
						+ lookups.get(i).id + " order by codgrupo, descricao";

				// The product query is built by appending the group id, and its rows are ordered
				// by description within that group.
				produtos = produtosDao.listByQuery(query);

				g = new Grupo(lookups.get(i).id, lookups.get(i).nome,
						produtos);

				groups.add(g);
			}

		} catch (Exception e) {
			DialogUtils.showAlert(this, "Mensagem de Erro", e.getMessage());
		} finally {
			if (null != d)
				d.db.close();
			if (null != produtosDao)
				produtosDao.close();
		}

		listView = (ExpandableListView) findViewById(R.id.list_view);
		adapter = new GroupedListAdapter();
		adapter.activity = this;
		// filteredGroups and groups are separate lists holding the same groups, so filtering
		// filteredGroups keeps groups whole for a later reset.
		adapter.filteredGroups = new ArrayList<Grupo>();
		adapter.filteredGroups.addAll(groups);
		adapter.groups = new ArrayList<Grupo>();
		adapter.groups.addAll(groups);
		listView.setOnChildClickListener(new ChildClickListener(this));
		listView.setOnGroupExpandListener(new GroupExpandListener(this));
		listView.setAdapter(adapter);
		expandAllGroups();
	}

	@Override
	public final boolean onQueryTextChange(String query) {
		adapter.filterGroups(query);
		expandAllGroups();
		// Returning false keeps the SearchView's default handling of the text change.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		adapter.filterGroups(query);
		expandAllGroups();
		// Returning false leaves the SearchView to do its default submit handling after the list
		// is filtered.
		return false;
	}

}
