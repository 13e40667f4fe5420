package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.base.DialogParams;

/** Builds a confirmation dialog from its params; the negative button only closes it. */
public class AlertBuilder {
	public final Context context;
	public final DialogParams params = new DialogParams();

	public AlertBuilder(Context context) {
		this.context = context;
	}

	public AlertDialog create() {
		return new AlertDialog.Builder(context).setIcon(params.iconId).setTitle(params.title)
				.setMessage(params.message).setPositiveButton(params.positiveText, params.positiveListener)
				.setNegativeButton(params.negativeText, null).create();
	}
}
