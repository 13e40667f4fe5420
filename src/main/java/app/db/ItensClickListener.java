/*
 * Handles clicks on the order-items screen, choosing the action by mode: 0 asks before deleting
 * the selected item, 1 opens the expanded product list, 2 opens the exchange list for the current
 * group, and 3 validates the form and saves the order header and then the item. Any other mode
 * finishes the screen with a result. The listener keeps no state of its own and works only through
 * the activity's public views and fields.
 */
package app.db;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.braderen.comandaeletronica.ListaExpandidaActivity;
import br.com.braderen.comandaeletronica.Pedidos_ItensActivity;
import br.com.braderen.comandaeletronica.TrocasActivity;

import app.data.PosDao;
import app.model.PedidoCabItem;

import app.util.DialogUtils;

public final class ItensClickListener implements View.OnClickListener {

    public final int mode;
    public final Pedidos_ItensActivity activity;

    public ItensClickListener(Pedidos_ItensActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Pedidos_ItensActivity b = this.activity;

        switch (mode) {
            case 0:
                // An empty itemId means no item is selected, so the click does nothing.
                if (b.itemId.isEmpty()) return;
                // The id and name are copied when the click happens, so the dialog acts on the
                // item that was selected when it opened.
                final String idToDelete = b.itemId;
                final String names = b.productNameView.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(b);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Confirmação");
                builder.setMessage("Deseja excluir o Item selecionado ? " + names);
                // Only the Yes button leads to deletion, through DatabaseActionListener, which
                // receives the activity, the clicked view and the captured id.
                builder.setPositiveButton("Sim", new DatabaseActionListener(b, view, idToDelete));
                builder.setNegativeButton("Não", new NoOpDialogListener(2));
                builder.show();
                break;

            case 1:
                final Intent intent = new Intent(b, ListaExpandidaActivity.class);
                // Request code 3 separates this result from the exchange list, which uses 2.
                b.startActivityForResult(intent, 3);
                break;

            case 2:
                // Exchanges are listed per group, so the list is not opened without a group code.
                if (b.groupView.getText().toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO", "Grupo n o definido.");
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putString("titulo", "LISTA DE TROCAS");
                    bundle.putString("codGrupo", b.groupView.getText().toString());
                    Log.i("CodGrupo2", b.groupView.getText().toString());
                    final Intent trocasIntent = new Intent(b, TrocasActivity.class);
                    trocasIntent.putExtras(bundle);
                    b.startActivityForResult(trocasIntent, 2);
                }
                break;

            case 3:
                // The checks run in order: product, quantity, table, then vendor. Only the first
                // missing value is reported, and saving starts only when all four are filled.
                if (b.productCodeEdit.getText().toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO !", "Informe o Produto");
                } else if (b.quantityEdit.getText().toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO !", "Informe a Quantidade");
                } else if (b.tableName.toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO !", "A MESA n o foi informada ");
                } else if (b.vendorView.getText().toString().isEmpty()) {
                    DialogUtils.showMessage(b, "ATENÇÃO !", "O Vendedor n o foi informado ");
                } else {
                    PosDao dao = null;

                    try {
                        Log.v("salvar", "try");
                        // The DAO is created inside the try so the finally block can close it; if
                        // the constructor throws, dao stays null and nothing is closed.
                        dao = new PosDao(b, 1);
                        PedidoCabItem cabecalho = new PedidoCabItem();
                        cabecalho.codCliente = Long.parseLong("1");
                        cabecalho.nome = b.place;
                        // Vendor text that is not an integer throws NumberFormatException, which
                        // the RuntimeException handler shows before anything is written.
                        cabecalho.codVendedor = Integer.parseInt(b.vendorView.getText().toString());
                        cabecalho.nomeGuia = b.guideName;

                        // guideCode must hold an integer string; otherwise NumberFormatException is
                        // caught below and shown as an error.
                        cabecalho.codGuia = Integer.parseInt(b.guideCode);
                        // The header is saved as unsent and open, with every money total at zero.
                        cabecalho.statusEnvio = 0;
                        cabecalho.statusPedido = 0;
                        cabecalho.subtotal = 0.0D;
                        cabecalho.desconto = 0.0D;
                        cabecalho.adicional = 0.0D;
                        cabecalho.total = 0.0D;
                        cabecalho.mesa = b.tableName;
                        cabecalho.numPessoas = b.peopleCount;
                        Log.v("salvar", "antes inserir");
                        // An empty order number means no header row exists yet, so one is
                        // inserted; otherwise the existing header is updated with these values.
                        if (b.orderNumberView.getText().toString().isEmpty()) {
                            dao.insertPedidoCab(cabecalho);
                            // The new order number is the largest _id in pedidos_cab. For example,
                            // after row 42 is inserted the query returns 42 and the view shows it.
                            Cursor cursor = dao.db.rawQuery("select max(_id) as t from pedidos_cab", null);
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                            }

                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();

                                do {
                                    String numeroPedido = cursor.getString(0);
                                    Log.v("numeroPedido", cursor.getString(0));
                                    b.orderNumberView.setText(numeroPedido);
                                } while (cursor.moveToNext());
                            }

                            cursor.close();
                        } else {
                            dao.updatePedidoCab(cabecalho);
                        }

                        // The item is saved only after the header step, so it can use the order
                        // number now shown.
                        if (b.orderNumberView.getText() != null) {
                            b.saveItem();
                        }
                    } catch (SQLException e) {
                        DialogUtils.showMessage(b, "Mensagem de Erro", e.getMessage());
                    } catch (RuntimeException e) {
                        DialogUtils.showMessage(b, "Mensagem de Erro", e.getMessage());
                    } finally {
                        Log.v("salvar", "depois  do finaly");
                        if (dao != null) {
                            dao.close();
                        }
                    }
                }
                break;

            default:
                b.finishWithResult();
                break;
        }
    }
}
