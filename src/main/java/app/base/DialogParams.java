package app.base;

import android.content.DialogInterface;

/** What an AlertBuilder puts in its dialog. */
public class DialogParams {
	public int iconId;
	public String title;
	public String message;
	public String positiveText;
	public DialogInterface.OnClickListener positiveListener;
	public String negativeText;
}
