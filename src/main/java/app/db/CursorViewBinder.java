package app.db;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.util.DialogUtils;

/**
 * Shows the money columns of a list as "7,00". kind names the list: 0 guides, 1 orders, 2
 * products, 3 order items; other columns keep the adapter's default binding.
 */
public final class CursorViewBinder implements SimpleCursorAdapter.ViewBinder {
	public final int kind;

	public CursorViewBinder(int kind) {
		this.kind = kind;
	}

	/**
	 * Returning false for a non-money column lets SimpleCursorAdapter bind it as plain text. Kind
	 * 0 has no money column, so guide rows always bind by default.
	 */
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		String column = cursor.getColumnName(columnIndex);
		boolean money;
		switch (kind) {
			case 1:
				money = column.equals("total");
				break;
			case 2:
				money = column.equals("preco_venda1");
				break;
			case 3:
				money = column.equals("precovenda") || column.equals("total");
				break;
			default:
				money = false;
				break;
		}
		// getDouble turns a stored 7 into 7.0, which shows as "7,00".
		if (money) {
			((TextView) view).setText(DialogUtils.format(cursor.getDouble(columnIndex)));
		}
		return money;
	}
}
