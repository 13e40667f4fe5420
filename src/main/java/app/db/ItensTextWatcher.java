/*
 * Reacts to edits on the order-items form by mode. Mode 0 recomputes the line total from quantity
 * and price, and any other mode looks up the product whenever the code field is not empty. Only
 * afterTextChanged does any work.
 */
package app.db;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.braderen.comandaeletronica.Pedidos_ItensActivity;

import app.util.DialogUtils;

public final class ItensTextWatcher implements TextWatcher {

    public final int mode;
    public final Pedidos_ItensActivity activity;

    public ItensTextWatcher(Pedidos_ItensActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence source, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence source, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        final Pedidos_ItensActivity b = this.activity;

        switch (mode) {
            case 0:
                try {
                    // Both fields must be filled before multiplying. For example, quantity 2 and
                    // price 3,50 give 7.0, which is passed to formatMoney; if either field is
                    // blank the total shows 0,00.
                    if (!b.quantityEdit.getText().toString().isEmpty() && !b.priceView.getText().toString().isEmpty()) {
                        Double total = DialogUtils.parseDouble(b.quantityEdit.getText().toString())
                                * DialogUtils.parseDouble(b.priceView.getText().toString());
                        b.totalView.setText(DialogUtils.formatMoney(total));
                    } else {
                        b.totalView.setText("0,00");
                    }
                } catch (Exception e) {
                    // Ignore parse exceptions
                }
                break;
            default:
                // The lookup runs after every edit that leaves at least one character in the code
                // field.
                if (b.productCodeEdit.getText().length() > 0) {
                    b.loadProductByCode();
                }
                break;
        }
    }
}
