/*
 * Handles clicks on the orders screen by mode. Mode 0 clears and re-triggers, 1 checks the table,
 * 2 opens the viewer, 3 validates and opens the items screen with the order data, and 4 opens the
 * guide list; any other mode closes the screen. Every action reads or writes the activity's public
 * views and flags directly. Table status is read from statusMesa, which mode 1 refreshes through
 * consultarMesa.
 */
package app.db;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import br.com.braderen.comandaeletronica.ListaGuiasActivity;
import br.com.braderen.comandaeletronica.PedidosActivity;
import br.com.braderen.comandaeletronica.Pedidos_ItensActivity;

import app.ui.DelayedClickTask;
import app.util.DialogUtils;

import java.text.ParseException;

public final class PedidosClickListener implements View.OnClickListener {

    public final int mode;
    public final PedidosActivity activity;

    public PedidosClickListener(PedidosActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final PedidosActivity b = this.activity;
        switch (mode) {


            // This marks the people count as edited and clicks the clear button. It then posts a
            // DelayedClickTask with this listener and the clicked view to the main thread 250 ms
            // later, so that it runs after the clear has been handled.
            case 0:
                b.pessoasEditadas = true;
                b.btnLimpar.performClick();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new DelayedClickTask(this, v), 250);
                break;

            case 1:
                try {
                // A blank table stops the check before any field is cleared.
                if (b.mesaInput.getText().length() == 0) {
                    b.mostrarMensagem("Informe a Mesa!");
                    return;
                }
                if (b.usaSaldo > 0 && b.mesaInput.getText().toString().isEmpty()) {
                    b.mostrarMensagem("Informe a Mesa!");
                    return;
                }

                // The table is normalized first, then the status, balance and guide fields are
                // blanked, so that consultarMesa fills them only from the fresh lookup.
                b.normalizarMesa();

                b.statusMesa.setText("");
                b.saldoTotal2.setText("0,00");
                b.codGuiaText.setText("");
                b.guiaInput.setText("");

                b.consultarMesa();

                // A table that is already being paid is still loaded, but the user is warned.
                if (b.statusMesa.getText().length() > 0 && "EM PAGAMENTO".equals(b.statusMesa.getText().toString())) {
                    b.mostrarMensagem("Mesa em Pagamento.");
                }

            } catch (SQLException | NumberFormatException e) {
                // Database and table number errors are shown; the screen is left with the fields
                // blanked above.
                e.printStackTrace();
                DialogUtils.showMessage(b, "Mensagem de Erro", e.getMessage());
            }
            break;

            case 2:
                try {
                    if (b.mesaInput.getText().length() == 0) {
                        b.mostrarMensagem("Informe a Mesa!");
                    } else {
                        // Unlike mode 1, this mode does not query the table again; it relies on
                        // the status left by the last check.
                        b.normalizarMesa();
                        if (b.statusMesa.getText().length() > 0 && "EM PAGAMENTO".equals(b.statusMesa.getText().toString())) {
                            b.mostrarMensagem("Mesa em Pagamento.");
                        } else {
                            PedidosActivity.abrirVisualizador(b);
                        }
                    }
                } catch (SQLException | NumberFormatException e) {
                    e.printStackTrace();
                    DialogUtils.showMessage(b, "Mensagem de Erro", e.getMessage());
                }
                break;

            case 3:
                // The guards run in order and only the first failure is shown. They check, in
                // turn, the balance when the balance is used, a table that was never checked when
                // configExtra is set, a table in payment, an order already sent, and a missing
                // table or people count.
                if (b.usaSaldo > 0 && DialogUtils.parseDouble(b.saldoTotal.getText().toString()) == 0) {
                    b.mostrarMensagem("Saldo Insuficiente!");
                } else if (b.configExtra > 0 && b.statusMesa.getText().length() == 0) {
                    b.mostrarMensagem("Mesa não cadastrada! Pressione o botão Verificar.");
                } else if (b.statusMesa.getText().length() > 0 && "EM PAGAMENTO".equals(b.statusMesa.getText().toString())) {
                    b.mostrarMensagem("Mesa em Pagamento.");
                } else if ("1".equals(b.statusEnvio)) {
                    DialogUtils.showMessage(b, "ATENÇÃO", "Pedido já foi transmitido!");
                } else if (b.mesaInput.getText().toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO", "Informe a Mesa");
                } else if (b.pessoasInput.getText().toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO", "Informe o Número de Pessoas");
                } else {
                    final Bundle bundle = new Bundle();
                    // Payment condition, price type and customer are fixed values for every order
                    // started here.
                    bundle.putString("codCondPagto", "0");
                    bundle.putString("condPagto", "DINHEIRO");
                    bundle.putString("tipoPreco", "1");
                    bundle.putString("codCliente", "0");

                    // The place is passed only when usaLugar is 1; otherwise it is a single space.
                    if (b.usaLugar == 1) {
                        bundle.putString("lugar", b.lugarInput.getText().toString());
                    } else {
                        bundle.putString("lugar", " ");
                    }

                    bundle.putString("numeroPedido", b.pedidoNumero.getText().toString());
                    bundle.putString("codVendedor", b.vendedorCodigo.getText().toString());

                    // Guide fields come from the screen only when usaGuia is 1; otherwise the code
                    // is 0 and the name is empty.
                    if (b.usaGuia == 1) {
                        bundle.putString("codGuia", b.codGuiaText.getText().toString());
                        bundle.putString("nomeGuia", b.guiaInput.getText().toString());
                        Log.v("mostraguia", "apos");
                    } else {
                        bundle.putString("codGuia", "0");
                        bundle.putString("nomeGuia", "");
                        Log.v("nao mostraguia", "apos");
                    }

                    // For numeric tables the text is parsed and written back, which drops leading
                    // zeros, so "007" becomes "7".
                    if (b.mesaNumerica > 0) {
                        bundle.putString("mesa", String.valueOf(Integer.parseInt(b.mesaInput.getText().toString())));
                    } else {
                        bundle.putString("mesa", b.mesaInput.getText().toString());
                    }

                    bundle.putString("numeroPessoas", b.pessoasInput.getText().toString());
                    bundle.putString("saldo_cartao", String.valueOf(DialogUtils.parseDouble(b.saldoTotal.getText().toString())));
                    // Item fields are empty, so the items screen opens with no item selected.
                    bundle.putString("idItem", "");
                    bundle.putString("codProduto", "");
                    bundle.putString("precoVendido", "");
                    bundle.putString("quantidade", "");

                    final Intent i = new Intent(b, Pedidos_ItensActivity.class);
                    i.putExtras(bundle);
                    // Request code 4 identifies the items screen result; the guide list uses 10.
                    b.startActivityForResult(i, 4);
                }
                break;

            case 4:
                final Bundle bundle2 = new Bundle();
                bundle2.putString("titulo", "Lista de Guias");
                final Intent i2 = new Intent(b, ListaGuiasActivity.class);
                i2.putExtras(bundle2);
                b.startActivityForResult(i2, 10);
                break;
            default:
                b.finish();
                break;
        }
    }
}
