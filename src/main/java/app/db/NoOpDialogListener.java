package app.db;

import android.content.DialogInterface;

/**
 * Does nothing on click, whatever kind is given. The "Não" button uses it, so the dialog simply
 * closes.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener{
	public final int kind;

	public NoOpDialogListener(int kind){
		this.kind = kind;
	}

	private final void onOptionOne(DialogInterface dialog, int which){
	}

	private final void onOptionTwo(DialogInterface dialog, int which){
	}

	private final void onOptionThree(DialogInterface dialog, int which){
	}

	public final void onClick(DialogInterface dialog, int which){
		int i = kind;
	}
}
