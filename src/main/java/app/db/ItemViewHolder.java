/*
 * Groups the label and check box views of one list row.
 */
package app.db;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ItemViewHolder
{
  public TextView label;
  public CheckBox checkBox;
}
