/*
 * Runs an order screen where the user enters a table, an optional people count, guide and place,
 * and adds items that are kept in the local tables pedidos_cab and pedidos_itens through PosDao.
 * onCreate reads configuration flags that show or hide the optional fields, restores the stored
 * order header, and lists the items with their running total through a SimpleCursorAdapter. Table
 * queries, bill printing and item sends go to a server as JSON through SendRequestTask. Every
 * reply comes back to onServerResponse, which tells the calls apart by the tag given as the sixth
 * execute argument. A successful item send clears both local tables and resets the screen.
 */
package br.com.braderen.comandaeletronica;

import app.ui.ItemClickListener;

import app.util.DialogUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.db.CursorViewBinder;
import app.db.ActionClickListener;
import app.db.DatabaseActionListener;
import app.db.SearchQueryProvider;
import app.db.SearchTextWatcher;
import app.db.PedidosClickListener;

import app.data.PosDao;

import java.text.ParseException;
import java.util.ArrayList;

import app.model.ConfigData;
import app.model.PedidoItem;

import app.network.SendRequestTask;
import app.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PedidosActivity extends FragmentActivity implements ResponseListener {

    public static final int CODIGO_INICIAL = 0;

    public EditText mesaInput;
    public EditText pessoasInput;
    public EditText guiaInput;
    public EditText lugarInput;

    public TextView statusMesa;
    public TextView guiaLabel;
    public TextView lugarLabel;
    public TextView codGuiaText;

    public TextView saldoLabel;
    public TextView pessoasLabel;

    public TextView vendedorCodigo;
    public TextView vendedorNome;
    public TextView pedidoNumero;
    public TextView totalText;
    public TextView saldoTotal;
    public TextView saldoTotal2;

    public TextView vendedorLabel;

    public ListView listaItens;
    public SimpleCursorAdapter itensAdapter;

    public Button btnAdicionarItem;
    public Button btnConsultarMesa;
    public Button btnImprimir;
    public Button btnEnviarPedido;
    public Button btnLimpar;
    public Button btnFechar;

    /**
     * Set when the server answers ERRO to a header or item send. While it is true, an OK reply for
     * items leaves the local tables in place. enviarItens clears it before building each send.
     */
    public boolean envioErro = false;

    /**
     * Cleared in onCreate and after each item array is built. While it is false, every table query
     * reply overwrites the people count with the server's value.
     */
    public boolean pessoasEditadas = false;

    /**
     * Holds the status string returned by the order list screen (request code 8). It is emptied on
     * create and by limparPedido.
     */
    public String statusEnvio = "";

    /**
     * Server base address copied from the configuration in onCreate and passed to the web viewer
     * by abrirVisualizador. The request methods reread their own copy of the configuration.
     */
    public String ipServidor = "";
    /**
     * Configuration flags, all 0 until onCreate reads them, so code that runs earlier treats every
     * option as off. mesaNumerica and configExtra both come from mesasCadastradas. A positive
     * mesaNumerica makes the table field numeric and strips leading zeros before sending.
     */
    public int mesaNumerica = 0, usaPessoas = 0,
            usaGuia = 0, usaLugar = 0, usaSaldo = 0, configExtra = 0;

    /**
     * Handle that the item list reads through its cursor. mostrarItens leaves it open for the
     * adapter, and the next mostrarItens or onDestroy closes it. The other methods use local
     * handles, some of the same name, so only mostrarItens assigns this field.
     */
    public PosDao dbHelper;

    /**
     * The send itself starts from ActionClickListener only after the user answers yes.
     */
    public void confirmarEnvioPedido(final View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setTitle("Confirmação");
        dialogBuilder.setMessage("Deseja Enviar o Pedido?");
        // ActionClickListener gets the clicked view along with the activity. "Não" has no
        // listener, so it only closes the dialog.
        dialogBuilder.setPositiveButton("Sim", new ActionClickListener(this, view));
        dialogBuilder.setNegativeButton("Não", null);
        dialogBuilder.create().show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        pessoasEditadas = false;

        statusEnvio = "";

        statusMesa = (TextView) findViewById(R.id.status_mesa);
        guiaLabel = (TextView) findViewById(R.id.pedidos_labelguia);
        codGuiaText = (TextView) findViewById(R.id.pedidos_textcodguia);
        guiaInput = (EditText) findViewById(R.id.pedidos_guia);
        lugarLabel = (TextView) findViewById(R.id.pedidos_textlugar);
        lugarInput = (EditText) findViewById(R.id.pedidos_lugar);
        btnConsultarMesa = (Button) findViewById(R.id.btn_consultamesa);
        vendedorCodigo = (TextView) findViewById(R.id.pedidos_textcodvendedor);
        vendedorNome = (TextView) findViewById(R.id.pedidos_textnomevendedor);
        pedidoNumero = (TextView) findViewById(R.id.pedidos_textnumero);
        listaItens = (ListView) findViewById(R.id.pedidos_listview);
        totalText = (TextView) findViewById(R.id.pedidos_texttotal);
        saldoTotal = (TextView) findViewById(R.id.pedidos_saldototal);
        saldoLabel = (TextView) findViewById(R.id.pedidos_labelsaldo);
        saldoTotal2 = (TextView) findViewById(R.id.pedidos_saldototal2);
        vendedorLabel = (TextView) findViewById(R.id.pedidos_labelvendedor);
        mesaInput = (EditText) findViewById(R.id.pedidos_mesa);
        pessoasInput = (EditText) findViewById(R.id.pedidos_numpessoas);
        pessoasLabel = (TextView) findViewById(R.id.pedidos_textpessoas);

        // The guide field is disabled here. In this class it is filled only from a table query
        // reply, the stored header or a result with request code 10.
        guiaInput.setEnabled(false);

        mesaInput.requestFocus();

        vendedorLabel.setTextColor(Color.BLUE);
        saldoLabel.setTextColor(Color.BLUE);
        saldoTotal.setTextColor(Color.RED);
        saldoTotal2.setTextColor(Color.RED);

        vendedorCodigo.setVisibility(View.GONE);
        vendedorNome.setVisibility(View.GONE);

        // Extras may carry an order number, seller code and name, table and place. Each missing
        // key reads as an empty string.
        Intent localIntent = getIntent();
        if (localIntent != null) {
            Bundle localExtras = localIntent.getExtras();
            if (localExtras != null) {
                pedidoNumero.setText(localExtras.getString("numeroPedido", ""));
                vendedorCodigo.setText(localExtras.getString("codVendedor", ""));
                vendedorNome.setText(localExtras.getString("nomeVendedor", ""));
                mesaInput.setText(localExtras.getString("mesa", ""));
                lugarInput.setText(localExtras.getString("lugar", ""));
                // With a table in the extras, the old status, second balance and guide are cleared
                // and the table is queried at once. This runs before the configuration below is
                // read, so mesaNumerica is still 0 and the table goes to the server exactly as
                // received.
                if (mesaInput.getText().length() > 0) {
                    statusMesa.setText("");
                    saldoTotal2.setText("0,00");
                    codGuiaText.setText("");
                    guiaInput.setText("");

                    try {
                        this.consultarMesa();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // Declared locally, so it shadows the field of the same name, and the field stays null
        // until mostrarItens runs.
        PosDao dbHelper = null;
        try {
            dbHelper = new PosDao(this, 0);
            ConfigData config = dbHelper.getParametros();
            // Without a CNPJ every flag keeps its default of 0, which hides the people, balance,
            // guide and place fields. An exception while reading is swallowed with the same
            // effect.
            if (config.cnpj != null) {
                mesaNumerica = config.mesasCadastradas;
                usaPessoas = config.cadastrarClientes;
                usaSaldo = config.recargaCartao;
                ipServidor = config.ipServer.toString();
                usaGuia = config.mostrarGuia;
                usaLugar = config.mostrarLugar;
                configExtra = config.mesasCadastradas;
            }
        } catch (Exception e) {
        } finally {
            if (dbHelper != null)
                dbHelper.close();
        }

        // Any positive value switches the table field to the numeric keyboard.
        if (mesaNumerica > 0) {
            mesaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // People shows for any positive flag and balance for any nonzero flag. Guide and place
        // below need exactly 1, so a flag of 2 shows people but hides the guide.
        if (usaPessoas > 0) {
            pessoasInput.setEnabled(true);
            pessoasInput.setVisibility(View.VISIBLE);
            pessoasLabel.setVisibility(View.VISIBLE);
        } else {
            pessoasInput.setEnabled(false);
            pessoasInput.setVisibility(View.GONE);
            pessoasLabel.setVisibility(View.GONE);
        }

        if (usaSaldo == 0) {
            saldoTotal.setVisibility(View.GONE);
            saldoLabel.setVisibility(View.GONE);
        } else {
            saldoTotal.setVisibility(View.VISIBLE);
            saldoLabel.setVisibility(View.VISIBLE);
        }

        if (usaGuia == 1) {
            guiaLabel.setVisibility(View.VISIBLE);
            guiaInput.setVisibility(View.VISIBLE);
            // The table query button belongs to the guide option and is hidden along with it.
            btnConsultarMesa.setVisibility(View.VISIBLE);
            codGuiaText.setVisibility(View.VISIBLE);
        } else {
            guiaLabel.setVisibility(View.GONE);
            guiaInput.setVisibility(View.GONE);
            btnConsultarMesa.setVisibility(View.GONE);
            codGuiaText.setVisibility(View.GONE);
        }

        if (usaLugar == 1) {
            lugarLabel.setVisibility(View.VISIBLE);
            lugarInput.setVisibility(View.VISIBLE);
        } else {
            lugarLabel.setVisibility(View.GONE);
            lugarInput.setVisibility(View.GONE);
        }

        btnAdicionarItem = (Button) findViewById(R.id.btn_adiciona_item);
        btnImprimir = (Button) findViewById(R.id.btn_imprimir);
        btnEnviarPedido = (Button) findViewById(R.id.btn_enviar_pedido);

        btnFechar = (Button) findViewById(R.id.btn_fechar);
        btnLimpar = (Button) findViewById(R.id.btn_limpar);

        // Restores the order. A number from the extras means a fresh order starts, so the number
        // and table are cleared. Otherwise the stored header is loaded.
        PosDao db = null;
        Cursor cursor = null;
        try {

            db = new PosDao(this, 1);
            if (!pedidoNumero.getText().toString().isEmpty()) {
                pedidoNumero.setText("");
                mesaInput.setText("");
            } else {
                // sem número recebido, carrega o pedido gravado localmente
                cursor = db.db.rawQuery("select _id, mesa, n_pessoas, codguia, nomeguia, nome from pedidos_cab", null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Every header row is copied into the same fields, so with several rows the
                    // last one wins: for rows with ids 5 and 6 the screen shows order 6. A loaded
                    // table is locked against edits until limparPedido enables it again. Column 5,
                    // nome, goes into the place field.
                    do {
                        pedidoNumero.setText(cursor.getString(0));
                        mesaInput.setText(cursor.getString(1));
                        mesaInput.setEnabled(false);
                        pessoasInput.setText(cursor.getString(2));
                        codGuiaText.setText(cursor.getString(3));
                        guiaInput.setText(cursor.getString(4));
                        lugarInput.setText(cursor.getString(5));

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            DialogUtils.mostrarAlerta(this, "Erro", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // MOSTRA ITENS DO PEDIDO
        if (!pedidoNumero.getText().toString().isEmpty()) {
            // Only a restored header number lists the items here. A number from the extras was
            // cleared above, so in that case the list starts empty.
            mostrarItens();
        }

        // Attached after the fields are filled, so the restore above does not fire the watcher.
        mesaInput.addTextChangedListener(new SearchTextWatcher(this, 3));

        // All six buttons share PedidosClickListener and are distinguished by the index 0 to 5
        // given here.
        btnEnviarPedido.setOnClickListener(new PedidosClickListener(this, 0));
        btnLimpar.setOnClickListener(new PedidosClickListener(this, 1));
        btnFechar.setOnClickListener(new PedidosClickListener(this, 2));
        btnAdicionarItem.setOnClickListener(new PedidosClickListener(this, 3));
        btnConsultarMesa.setOnClickListener(new PedidosClickListener(this, 4));

        btnImprimir.setOnClickListener(new PedidosClickListener(this, 5));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Deletion needs a loaded order number. Without one the menu item shows nothing but is
        // still reported as handled.
        if (id == R.id.action_excluir_item) {
            if (!pedidoNumero.getText().toString().isEmpty()) {
                String msg = "Deseja excluir o Pedido selecionado? Pedido: "
                        + pedidoNumero.getText().toString();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setTitle("Confirmação");
                dialogBuilder.setMessage(msg);

                String id_pedido = pedidoNumero.getText().toString();
                // DatabaseActionListener receives the order id read when the dialog is built, so a
                // later change of the field does not alter what is deleted.
                dialogBuilder.setPositiveButton("Sim", new DatabaseActionListener(this, id_pedido));
                dialogBuilder.setNegativeButton("Não", null);
                dialogBuilder.create().show();
            }
            return true;
        }

        if (id == R.id.action_listar_pedidos) {
            Bundle args = new Bundle();
            args.putString("titulo", "LISTA DE PEDIDOS");

            Intent i = new Intent(this, ListaPedidosActivity.class);
            i.putExtras(args);

            // Request code 8 comes back in onActivityResult with numeroPedido and statusEnvio.
            startActivityForResult(i, 8);

            return true;
        }

        if (id == R.id.action_imprimir_conta) {
            try {
                // Normalises a numeric table in the field itself before printing. A non-numeric
                // entry throws NumberFormatException, which is shown.
                normalizarMesa();
                imprimirConta();
            } catch (SQLException | NumberFormatException e1) {
                e1.printStackTrace();
                DialogUtils.mostrarAlerta(this, "Mensagem de erro", e1.getMessage());
            }
            return true;
        }

        if (id == R.id.action_voltar_menu) {
            // The seller name and code that onCreate put in the hidden views are passed on.
            finish();
            Intent i = new Intent(this, MenuActivity.class);
            i.putExtra("nome", vendedorNome.getText().toString());
            i.putExtra("id", vendedorCodigo.getText().toString());
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the table into a one-element array such as [{"mesa":"12"}] and hands it to
     * consultarSaldoMesa. An empty table only shows a warning. The JSON holds the raw text, while
     * the separate id argument is normalised later.
     */
    public final void consultarMesa() {
        if (mesaInput.getText().toString().isEmpty()) {
            DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Informe a Mesa!");
        } else {
            JSONArray send = new JSONArray();
            JSONObject js = new JSONObject();
            try {
                js.put("mesa", mesaInput.getText().toString());
                send.put(js);
                consultarSaldoMesa(send.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void consultarSaldoMesa(String pJSON) {
        // The configuration is reread on every request instead of using the fields cached in
        // onCreate. Any failure, including the parse of a non-numeric table, ends here with a
        // message.
        PosDao dbHelper = null;
        try {
            dbHelper = new PosDao(this, 0);
            ConfigData config = dbHelper.getParametros();
            if (config.cnpj != null) {
                // This default address is used unless servidorLocal is 1. In that case the
                // configured base URL is prefixed to the same path, so the base must not end with
                // "/".
                String URI = "https://www.comanda-servidor.example/jmobile/json_consultasaldo.php";
                if (config.servidorLocal == 1) {
                    URI = config.ipServer.toString() + "/jmobile/json_consultasaldo.php";
                }

                if (URI.isEmpty()) {
                    Toast.makeText(this, "Informe a URL do Servidor!", Toast.LENGTH_LONG).show();
                } else {
                    String mID = "";

                    // With numeric tables the number is normalised before sending. For example
                    // "007" goes as "7". A non-numeric entry throws NumberFormatException, which
                    // the outer catch shows, and no request is made.
                    if (mesaNumerica > 0) {
                        mID = String.valueOf(Integer.parseInt(mesaInput.getText().toString()));
                    } else {
                        mID = mesaInput.getText().toString();
                    }

                    // The activity is passed twice, as context and as the ResponseListener. The
                    // arguments are the address, the mode, the JSON body, the table id, the CNPJ,
                    // the tag and an empty last value. The tag consulta_mesa is the value
                    // onServerResponse compares param1 with to parse the balance reply.
                    SendRequestTask task = new SendRequestTask(this, this);
                    task.execute(
                            URI,
                            "send-json",
                            pJSON,
                            mID,
                            config.cnpj.toString(),
                            "consulta_mesa", "");
                }
            }
        } catch (Exception e) {
            DialogUtils.mostrarAlerta(this, "Mensagem de erro", e.getLocalizedMessage());
        } finally {
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * Same shape as consultarMesa but leads to the print request. From the menu it runs after
     * normalizarMesa, so a numeric table field already holds no leading zeros.
     */
    public final void imprimirConta() {
        if (mesaInput.getText().toString().isEmpty()) {
            DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Informe a Mesa!");
        } else {
            JSONArray send = new JSONArray();
            JSONObject js = new JSONObject();
            try {
                js.put("mesa", mesaInput.getText().toString());
                send.put(js);
                imprimirContaRequest(send.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the print request like consultarSaldoMesa, with the print path and the tag
     * imprimir_conta. onServerResponse has no branch for that tag, so an OK reply gives no
     * message, and any other non-marker reply is shown as a connection error with its text.
     */
    public final void imprimirContaRequest(String pJSON) {
        PosDao dbHelper = null;
        try {
            dbHelper = new PosDao(this, 0);
            ConfigData config = dbHelper.getParametros();
            if (config.cnpj != null) {
                String URI = "https://www.comanda-servidor.example/jmobile/json_imprimirconta.php";
                if (config.servidorLocal == 1) {
                    URI = config.ipServer.toString() + "/jmobile/json_imprimirconta.php";
                }

                if (URI.isEmpty()) {
                    Toast.makeText(this, "Informe a URL do Servidor!", Toast.LENGTH_LONG).show();
                } else {
                    String mID = "";

                    // Same normalisation as the balance query: "0012" goes as "12", and "A1"
                    // throws, which the catch below shows as an alert.
                    if (mesaNumerica > 0) {
                        mID = String.valueOf(Integer.parseInt(mesaInput.getText().toString()));
                    } else {
                        mID = mesaInput.getText().toString();
                    }

                    SendRequestTask task = new SendRequestTask(this, this);
                    task.execute(
                            URI,
                            "send-json",
                            pJSON,
                            mID,
                            config.cnpj.toString(),
                            "imprimir_conta", "");

                }
            }
        } catch (Exception e) {
            DialogUtils.mostrarAlerta(this, "Mensagem de erro", e.getLocalizedMessage());
        } finally {
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * Collects every row of pedidos_itens into one JSON array and posts it in a single request
     * tagged pedidos_itens. Item fields come from each row. Table, people, seller, guide and place
     * are read from the screen and repeated in every element. When the query yields an empty list,
     * the posted body is [].
     */
    public final void enviarItens() throws ParseException {
        JSONArray lista_send = new JSONArray();
        ArrayList<PedidoItem> lista = new ArrayList<PedidoItem>();
        PosDao dbHelper = null;
        // A new send starts with no error of an earlier one.
        envioErro = false;
        try {
            dbHelper = new PosDao(this, 2);
            lista = dbHelper.listByQuery("select * from pedidos_itens");
            for (int i = 0; i < lista.size(); i++) {
                JSONObject js = new JSONObject();
                js.put("idpedido", lista.get(i).idPedido);
                js.put("codproduto", lista.get(i).codProduto);
                // The seller code comes from the hidden view that onCreate filled from the extras.
                js.put("codVendedor", vendedorCodigo.getText().toString());
                js.put("quantidade", lista.get(i).quantidade);
                js.put("preco_venda", lista.get(i).precoVenda);

                if (mesaNumerica > 0) {
                    // Numeric tables are sent without leading zeros, so "012" goes as "12". A
                    // non-numeric entry aborts the loop, and nothing is posted.
                    js.put("mesa", String.valueOf(Integer.parseInt(mesaInput.getText().toString())));
                } else {
                    js.put("mesa", mesaInput.getText().toString());
                }

                js.put("obs", lista.get(i).obs);
                js.put("lista_pizza", lista.get(i).listaPizza);
                // The people count is sent as typed text, even when its field is hidden.
                js.put("n_pessoas", pessoasInput.getText().toString());

                if (usaGuia == 1) {
                    js.put("codGuia", codGuiaText.getText().toString());
                } else {
                    // Without the guide option, codGuia goes as the number 0. With it, codGuia
                    // goes as the text of the code view.
                    js.put("codGuia", 0);
                }

                if (usaLugar == 1) {
                    js.put("lugar", lugarInput.getText().toString());
                } else {
                    js.put("lugar", "");
                }

                lista_send.put(js);
            }
            // Reached only after every item was added, so a failure keeps pessoasEditadas as it
            // was.
            pessoasEditadas = false;

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure here, including a non-numeric table, returns before a request is made.
            DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Erro ao Enviar Pedidos(Itens)!");
            return;
        } finally {
            if (dbHelper != null)
                dbHelper.close();
        }

        // Only a complete array of the items is sent.
        String teste = lista_send.toString();

        try {
            // The same variable takes a second handle, opened with code 0, to read the
            // configuration. The first handle was already closed in finally.
            dbHelper = new PosDao(this, 0);
            ConfigData config = dbHelper.getParametros();
            if (config.cnpj != null) {
                String URI = "https://www.comanda-servidor.example/jmobile/json_enviarpedidos_itens.php";
                if (config.servidorLocal == 1) {
                    URI = config.ipServer.toString() + "/jmobile/json_enviarpedidos_itens.php";
                }

                if (URI.isEmpty()) {
                    Toast.makeText(this, "Informe a URL do Servidor!", Toast.LENGTH_LONG).show();
                } else {
                    SendRequestTask task = new SendRequestTask(this, this);
                    // The id argument here is the seller code, not the table used by the query and
                    // print requests. The tag pedidos_itens leads to the clearing of the local
                    // tables in onServerResponse.
                    task.execute(
                            URI,
                            "send-json",
                            teste,
                            vendedorCodigo.getText().toString(),
                            config.cnpj.toString(),
                            "pedidos_itens", "");
                }
            }
        } catch (Exception ex) {
            DialogUtils.mostrarAlerta(this, "Mensagem de erro", ex.getLocalizedMessage());
        } finally {
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * Rebuilds total and list with two queries. The first sums quantity times price over all
     * items, and the second joins items with products for display.
     */
    public final void mostrarItens() {
        Cursor cursor = null;
        // The list shown so far is released first: its cursor and the handle it reads from.
        if (itensAdapter != null) {
            itensAdapter.changeCursor(null);
            dbHelper.close();
        }
        try {

            dbHelper = new PosDao(this, 2);
            String query = "select sum(quantidade * precovenda) as total "
                    + "from pedidos_itens";

            cursor = dbHelper.rawQuery(query);

            String valorTotal = "";

            // Example: items of 2 × 10.50 and 1 × 4.00 give "25.0", which formatarValor formats. A
            // failure in this block is swallowed and leaves the previous total.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                valorTotal = cursor.getString(0);
            }

            // SUM over no rows yields SQL NULL, so with no items the total is set to zero.
            if (valorTotal != null && !valorTotal.isEmpty()) {
                totalText.setText(DialogUtils.formatarValor(Double.parseDouble(valorTotal)).toString());
            } else {
                totalText.setText(DialogUtils.formatarValor(0));
            }
        } catch (Exception ex) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        // REFRESH LISTA
        try {
            // The INNER JOIN lists only items whose product code has a row in produtos, so such an
            // item adds to the total above but does not appear. _id is selected because
            // SimpleCursorAdapter needs that column.
            String query = "select a.codproduto, a.descricao, b._id, b.idpedido, b.quantidade,"
                    + "  b.precovenda, (b.precovenda * b.quantidade) as total, b.obs "
                    + " from produtos a INNER JOIN pedidos_itens b ON a.codproduto = b.codproduto "
                    + " order by b._id";

            dbHelper = new PosDao(this, 2);
            // The cursor stays open because the adapter reads from it. It is closed when the list
            // is next rebuilt or the screen is destroyed.
            cursor = dbHelper.rawQuery(query);

            // Columns and views pair by position, from _id with tview_id1 to obs with tview_obs,
            // so both arrays must keep the same order and length.
            String[] colunasBancoDados = new String[]{"_id", "descricao",
                    "quantidade", "precovenda", "total", "obs"};
            int[] idsViews = new int[]{R.id.tview_id1, R.id.tview_desc,
                    R.id.tview_quant, R.id.tview_preco, R.id.tview_total, R.id.tview_obs};

            itensAdapter = new SimpleCursorAdapter(this,
                    R.layout.list_item, cursor, colunasBancoDados, idsViews, 0);
            // The argument 3 selects a binder variant and is matched by SearchQueryProvider(this, 3)
            // below.
            itensAdapter.setViewBinder(new CursorViewBinder(3));
            ListView listView = (ListView) findViewById(R.id.pedidos_listview);
            listView.setAdapter(itensAdapter);
            // Taps on an item go to ItemClickListener variant 5 with this activity.
            listView.setOnItemClickListener(new ItemClickListener(5, this));
            itensAdapter.setFilterQueryProvider(new SearchQueryProvider(this, 3));

        } catch (Exception ex) {
            DialogUtils.mostrarAlerta(this, "Mensagem de erro", ex.getLocalizedMessage());
        }
    }

    @Override
    public final void onDestroy() {
        // Only after a list was built does the field hold an open handle. changeCursor(null)
        // closes the adapter's cursor before the handle is closed.
        if (itensAdapter != null) {
            itensAdapter.changeCursor(null);
            dbHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Resets the screen for a new order but leaves the stored tables and the total text as they
     * are. The people count goes back to "1", and the place is cleared only when that option is
     * on.
     */
    public final void limparPedido() {
        this.pedidoNumero.setText("");
        statusEnvio = "";

        mesaInput.setEnabled(true);
        mesaInput.setText("");
        pessoasInput.setText("1");

        // Removing the adapter empties the list at once without closing the previous cursor or
        // handle.
        listaItens.setAdapter(null);
        statusMesa.setText("");

        if (usaLugar == 1) {
            lugarInput.setText("");
        }
    }

    // ***********************************************************************************************************************************************
    // RETURN FROM ACTIVITIES
    // ***********************************************************************************************************************************************
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or extras are ignored, and any exception while applying them is
        // swallowed.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        try {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            // Code 10 fills the guide code and name.
            if (requestCode == 10) {
                codGuiaText.setText(data.getExtras().getString("codGuia", ""));
                guiaInput.setText(data.getExtras().getString("guia", ""));
            } else if (requestCode == 8) {
                pedidoNumero.setText(data.getExtras().getString("numeroPedido", ""));
                statusEnvio = data.getExtras().getString("statusEnvio", "");
                if (!pedidoNumero.getText().toString().isEmpty()) {
                    mostrarItens();
                } else {
                    listaItens.setAdapter(null);
                }
            } else if (requestCode == 4) {
                pedidoNumero.setText(data.getExtras().getString("numeroPedido", ""));
                if (!pedidoNumero.getText().toString().isEmpty()) {
                    mostrarItens();
                } else {
                    listaItens.setAdapter(null);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Static and given the activity. It passes the table as typed, without normalisation, and the
     * address read in onCreate, and starts the viewer with request code 9.
     */
    public static void abrirVisualizador(PedidosActivity activity) {
        Bundle args = new Bundle();
        args.putString("mesa", activity.mesaInput.getText().toString());
        args.putString("ipServidor", activity.ipServidor);

        Intent i = new Intent(activity, MyWebViewer.class);
        i.putExtras(args);

        activity.startActivityForResult(i, 9);
    }

    /**
     * Shows the text in an alert titled "Mensagem".
     */
    public final void mostrarMensagem(String mensagem) {
        DialogUtils.mostrarAlerta(this, "Mensagem", mensagem);
    }

    /**
     * Turns "007" into "7" in the field itself. An empty field or a non-numeric table setting is
     * left untouched. Non-digit text throws NumberFormatException to the caller.
     */
    public final void normalizarMesa() {
        if (mesaNumerica > 0 && !mesaInput.getText().toString().isEmpty()) {
            int mID = Integer.parseInt(mesaInput.getText().toString());
            mesaInput.setText(String.valueOf(mID));
        }

    }

    // ***********************************************************************************************************************************************
    // REQUEST RESPONSE
    // ***********************************************************************************************************************************************
    @Override
    public final String onServerResponse(String response, String param1) {
        // The trimmed reply is compared with the markers before the tag is checked. So a marker
        // such as OK ends in its own branch for any tag, and only other text reaches the table
        // parse.
        if (response != null && !response.isEmpty()) {
            if ("VASIO".equals(response.trim())) {
                Toast.makeText(this, "Não houve retorno de Dados do Servidor!", Toast.LENGTH_LONG).show();
            } else if ("INVALIDO".equals(response.trim())) {
                Toast.makeText(this, "Conexão Ok --> Terminal Inválido!", Toast.LENGTH_LONG).show();
            } else if ("OK".equals(response.trim())) {
                // An OK for the header only confirms, and the tables are not touched.
                if ("pedidos_cab".equals(param1)) {
                    Toast.makeText(this, "Dados Enviados => " + param1, Toast.LENGTH_LONG).show();
                } else if ("pedidos_itens".equals(param1)) {
                    PosDao p = null;
                    PosDao c = null;
                    try {
                        // The local order tables are cleared only while envioErro is false. An
                        // "ERRO" reply sets it, and the next send (enviarItens) resets it.
                        if (!envioErro) {
                            // apaga os dados depois de enviar
                            p = new PosDao(this, 1);
                            c = new PosDao(this, 2);

                            // Both deletes run through listByQuery on separate handles, codes 1
                            // and 2. mostrarItens then rebuilds the total as zero with an empty
                            // list before limparPedido clears the fields.
                            p.listByQuery("delete from pedidos_cab");
                            c.listByQuery("delete from pedidos_itens");
                            mostrarItens();
                            limparPedido();
                        }
                    } catch (SQLException | ParseException e) {
                        e.printStackTrace();
                    } finally {
                        if (p != null)
                            p.close();
                        if (c != null)
                            c.close();
                    }
                    // This message shows even when envioErro kept the tables.
                    Toast.makeText(this, "Dados Enviados p/ o Servidor", Toast.LENGTH_LONG).show();
                }
            } else if ("ERRO".equals(response.trim())) {
                // ERRO with any other tag shows nothing.
                if ("pedidos_cab".equals(param1)) {
                    envioErro = true;
                    DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Erro ao Enviar Pedidos(Cab.)!");
                } else if ("pedidos_itens".equals(param1)) {
                    DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Erro ao Enviar Pedidos(Itens)!");
                    envioErro = true;
                }
            } else if ("consulta_mesa".equals(param1)) {
                try {
                    JSONObject mesaData = new JSONObject(new String(response)); // Parse JSON

                    // Expects an object with a SALDOS array. A missing key or a non-JSON body
                    // throws JSONException, which shows the connection alert.
                    JSONArray newsArray = mesaData.getJSONArray("SALDOS");

                    // Each element writes to the same views, so only the values of the last
                    // element remain.
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject c = newsArray.getJSONObject(i);

                        saldoTotal.setText(String.valueOf(DialogUtils.formatarValor(c.getDouble("TOTAL"))));
                        saldoTotal2.setText(String.valueOf(DialogUtils.formatarValor(c.getDouble("TOTAL2"))));

                        if (pessoasEditadas == false) {
                            pessoasInput.setText(c.getString("pessoas"));
                        }

                        codGuiaText.setText(c.getString("codguia"));
                        guiaInput.setText(c.getString("guia"));

                        // Status A disables the query button, L enables it and F disables it. Any
                        // other letter leaves the status text and the button as they were.
                        String sMesa = c.getString("status");

                        if ("A".equals(sMesa)) {
                            statusMesa.setText("ABERTA");
                            statusMesa.setTextColor(Color.RED);
                            btnConsultarMesa.setEnabled(false);
                        } else if ("L".equals(sMesa)) {
                            statusMesa.setText("LIVRE");
                            statusMesa.setTextColor(Color.GREEN);
                            btnConsultarMesa.setEnabled(true);
                        } else if ("F".equals(sMesa)) {
                            statusMesa.setText("EM PAGAMENTO");
                            statusMesa.setTextColor(Color.BLUE);
                            btnConsultarMesa.setEnabled(false);
                        }
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                    DialogUtils.mostrarAlerta(this, "Mensagem de erro", "Erro ao se Conectar com o Servidor");
                }
            } else {
                // Any other non-empty reply, for any tag other than consulta_mesa, is shown in
                // full.
                DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Erro ao se Conectar com o Servidor\n" + response);
            }
        } else {
            // A null or empty reply is treated as no connection.
            DialogUtils.mostrarAlerta(this, "ATENÇÃO", "Não foi possível conectar com o Servidor!");
        }

        // The reply is returned unchanged, whichever branch ran.
        return response;
    }
}
