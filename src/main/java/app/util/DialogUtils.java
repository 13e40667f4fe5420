package app.util;

import android.app.AlertDialog;
import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Message dialogs and the money text of the screens: numbers are shown as "1.234,50" and read back
 * from that form or from a plain number.
 */
public final class DialogUtils {

	public static void showMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void showAlert(Context context, String title, String message) {
		showMessage(context, title, message);
	}

	public static void mostrarAlerta(Context context, String title, String message) {
		showMessage(context, title, message);
	}

	/**
	 * With a comma, as "1.234,50" or "3,50", the comma is the decimal mark and dots group
	 * thousands; without one, as "2" or "45.0", the text is a plain number.
	 */
	public static double parseDouble(String text) {
		// trim throws on null, and Double.parseDouble throws NumberFormatException on empty or
		// non-numeric text.
		String number = text.trim();
		if (number.contains(",")) {
			// Dots are dropped only when there is a comma: "1.234,50" becomes 1234.50, but "1.234"
			// stays 1.234.
			number = number.replace(".", "").replace(',', '.');
		}
		return Double.parseDouble(number);
	}

	public static double parseMoney(String text) {
		return parseDouble(text);
	}

	/** 7.0 becomes "7,00" and 1234.5 "1.234,50". */
	public static String formatMoney(double value) {
		// The pt-BR symbols give a comma decimal mark and dot grouping whatever the device's
		// locale. Always two decimals.
		return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(value);
	}

	public static String format(double value) {
		return formatMoney(value);
	}

	public static String formatarValor(double value) {
		return formatMoney(value);
	}
}
