/*
 * A dialog button listener whose click does nothing beyond the dialog's own dismissal.
 */
package app.db;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener{
	public final int kind;

	public NoOpDialogListener(int kind){
		this.kind = kind;
	}

	public final void onClick(DialogInterface dialog, int which){
	}
}
