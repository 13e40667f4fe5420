/*
 * Backs a list of check-box rows over a mixed list of Product, Troca or PedidoCabItem objects.
 * getView fills a row from the item at its position, and the adapter itself listens to each check
 * box to write the tick back. Each row's check box carries its position as its tag, which is how a
 * tick finds its item.
 */
package app.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import app.model.PedidoCabItem;
import app.model.Product;
import app.model.Troca;
import app.util.DialogUtils;
import br.com.braderen.comandaeletronica.R;

/**
 * Rows of a label and a check box for pizza flavours, swaps and orders to send; ticking a row
 * sets its item's selecionado.
 */
public final class ItemAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	public final Context context;
	public final Activity activity;
	public final ArrayList itens;

	public ItemAdapter(Context context, Activity activity, List list) {
		this.context = context;
		this.activity = activity;
		// Copies the list but not its items, so a tick changes the caller's objects, while later
		// changes to the caller's list do not reach the rows.
		this.itens = new ArrayList(list);
	}

	public final int getCount() {
		return itens.size();
	}

	public final Object getItem(int position) {
		return itens.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.item_row, parent, false);
			holder = new ItemViewHolder();
			holder.label = view.findViewById(R.id.itemLabel);
			holder.checkBox = view.findViewById(R.id.itemCheck);
			// The listener is attached once per inflated row, and recycled rows keep it.
			holder.checkBox.setOnCheckedChangeListener(this);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		Object item = itens.get(position);
		// The tag must be updated before setChecked. On a recycled row setChecked fires
		// onCheckedChanged, which would otherwise write this item's state into the row's previous
		// item.
		holder.checkBox.setTag(position);
		if (item instanceof Product) {
			Product p = (Product) item;
			holder.label.setText(p.complemento + " - " + DialogUtils.format(p.precoVenda1));
			holder.checkBox.setChecked(p.selecionado);
		} else if (item instanceof Troca) {
			holder.label.setText(((Troca) item).descricao);
			holder.checkBox.setChecked(((Troca) item).selecionado);
		} else {
			PedidoCabItem pedido = (PedidoCabItem) item;
			holder.label.setText("Pedido " + pedido.id + " - Mesa " + pedido.mesa);
			holder.checkBox.setChecked(pedido.selecionado);
		}
		return view;
	}

	public final void onCheckedChanged(CompoundButton box, boolean checked) {
		Object item = itens.get((Integer) box.getTag());
		if (item instanceof Product) {
			((Product) item).selecionado = checked;
		} else if (item instanceof Troca) {
			((Troca) item).selecionado = checked;
		} else {
			((PedidoCabItem) item).selecionado = checked;
		}
	}
}
