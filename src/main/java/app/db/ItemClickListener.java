/*
 * Looks up the clicked row's Product by position and does nothing further with it.
 */
package app.db;

import android.view.View;
import android.widget.AdapterView;

import app.model.Product;

public final class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Product produto = (Product) parent.getItemAtPosition(position);
  }
}
