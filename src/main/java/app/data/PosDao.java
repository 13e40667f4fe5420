/*
 * Wraps one SQLite database for a point-of-sale app: parameters, order headers, order items and
 * products are inserted, updated, deleted and read back into model objects. The mode fixed at
 * construction picks the columns array, and the getters read cursor fields by position, so each
 * read method works only with the mode its indexes were written for. The Activity constructor
 * gives mode 3 and product columns. The Context constructor gives order-header columns for 1,
 * order-item columns for 2, and parameter columns for any other value. Each instance opens its own
 * helper and should be released with close.
 */
package app.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;

import app.db.DatabaseHelper;
import app.model.ConfigData;
import app.model.PedidoCabItem;
import app.model.PedidoItem;
import app.model.Product;

public final class PosDao {

  /**
   * This is the projection passed by the queries that use columns. Positions in this array are the
   * indexes that the getters below read, so reordering it shifts every mapping.
   */
  public final String[] columns;
  public final SQLiteDatabase db;
  public final int mode;

  /**
   * Mode 3 is set only here. Passing 3 to the Context constructor falls to its default branch and
   * yields parameter columns, not product ones, so getProduto needs an instance built this way.
   */
  public PosDao(Activity act) {
    super();
    mode=3;
    this.columns = new String[] {"_id", "codproduto", "descricao", "codgrupo", "unmedida",
             "preco_venda1", "preco_venda2", "preco_venda3", "preco_venda4", "preco_venda5", "preco_venda6",
             "preco_venda7", "preco_minimo", "preco_promocao", "estoque", "tamanho", "complemento"};
    DatabaseHelper helper = new DatabaseHelper(act);
    db = helper.getWritableDatabase();
  }
  /**
   * For example, PosDao(ctx, 0) or PosDao(ctx, 7) both take the default branch and get the 17
   * parameter columns; 1 gives the 14 header columns and 2 gives the 8 item columns. The default
   * label is written first, but Java still matches cases 1 and 2, and each branch ends in break.
   */
  public PosDao(Context ctx, int m) {
    super();
    mode=m;
    switch (mode) {
      default:
        this.columns= new String[] {"_id", "nome", "cnpj", "desconto_maximo", "alterar_preco_venda",
                       "idterminal", "ipserver", "servidorlocal", "mostrar_precominimo", "cadastrar_clientes",
                       "todos_clientes", "recarga_cartao", "mostrar_guia", "mesas_cadastradas", "mesas_colunas",
                       "precomedio_pizza", "mostrar_lugar"};
        DatabaseHelper helper = new DatabaseHelper(ctx);
        db = helper.getWritableDatabase();
        break;
      case 1:
        this.columns = new String[] {"_id", "codcliente", "nome", "mesa", "emissao", "subtotal", "desconto",
                       "adicional", "total", "status_pedido", "status_envio", "n_pessoas", "codguia", "nomeguia"};
        DatabaseHelper helper1 = new DatabaseHelper(ctx);
        db = helper1.getWritableDatabase();
        break;
      case 2:
        this.columns = new String[] {"_id", "idpedido", "mesa", "codproduto", "quantidade", "precovenda",
                       "obs", "lista_pizza"};
        DatabaseHelper helper2 = new DatabaseHelper(ctx);
        db = helper2.getWritableDatabase();
        break;
    }
  }
  // =========================================== Parâmetros ====================================

  public void insertParametros(ConfigData pac) {
    // _id is not put, so its value comes from the table definition. getParametros reads only the
    // row with _id 1, so a second inserted row is never returned by it.
    ContentValues cv = new ContentValues();
    cv.put("nome", pac.nome);
    cv.put("cnpj", pac.cnpj);
    cv.put("desconto_maximo", pac.descontoMaximo);
    cv.put("alterar_preco_venda", pac.alterarPrecoVenda);
    cv.put("idterminal", pac.idTerminal);
    cv.put("ipserver", pac.ipServer);
    cv.put("servidorlocal", pac.servidorLocal);
    cv.put("mostrar_precominimo", pac.mostrarPrecoMinimo);
    cv.put("cadastrar_clientes", pac.cadastrarClientes);
    cv.put("todos_clientes", pac.todosClientes);
    cv.put("recarga_cartao", pac.recargaCartao);
    cv.put("mostrar_guia", pac.mostrarGuia);
    cv.put("mesas_cadastradas", pac.mesasCadastradas);
    cv.put("mesas_colunas", pac.mesasColunas);
    cv.put("precomedio_pizza", pac.precoMedioPizza);
    cv.put("mostrar_lugar", pac.mostrarLugar);
    db.insert("parametros", null, cv);
  }
  public void updateParametros(ConfigData pac) {
    ContentValues cv = new ContentValues();
    cv.put("nome", pac.nome);
    cv.put("cnpj", pac.cnpj);
    cv.put("desconto_maximo", pac.descontoMaximo);
    cv.put("alterar_preco_venda", pac.alterarPrecoVenda);
    cv.put("idterminal", pac.idTerminal);
    cv.put("ipserver", pac.ipServer);
    cv.put("servidorlocal", pac.servidorLocal);
    cv.put("mostrar_precominimo", pac.mostrarPrecoMinimo);
    cv.put("cadastrar_clientes", pac.cadastrarClientes);
    cv.put("todos_clientes", pac.todosClientes);
    cv.put("recarga_cartao", pac.recargaCartao);
    cv.put("mostrar_guia", pac.mostrarGuia);
    cv.put("mesas_cadastradas", pac.mesasCadastradas);
    cv.put("mesas_colunas", pac.mesasColunas);
    cv.put("precomedio_pizza", pac.precoMedioPizza);
    cv.put("mostrar_lugar", pac.mostrarLugar);
    // This updates the row whose _id equals pac.id. An id that matches no row changes nothing and
    // raises no error.
    db.update("parametros", cv, "_id = ?", new String[] {""+pac.id});
  }
  public ConfigData getParametros() {
    ConfigData pac = new ConfigData();

    // This always looks up _id 1, since (long)1+"" becomes "1". If no such row exists, every
    // field, id included, keeps its ConfigData default.
    String[] args = {(long)1+""};
    // The reads at positions 0 to 16 follow the parameter columns, so this needs a Context-built
    // instance whose mode is neither 1 nor 2.
    Cursor c = db.query("parametros", columns, "_id=?", args, null, null, null);

    if (c.getCount() > 0) {
      c.moveToFirst();
      pac.id = c.getLong(0);
      pac.nome = c.getString(1);
      pac.cnpj = c.getString(2);
      pac.descontoMaximo = c.getDouble(3);
      pac.alterarPrecoVenda = c.getInt(4);
      pac.idTerminal = c.getString(5);
      pac.ipServer = c.getString(6);
      pac.servidorLocal = c.getInt(7);
      pac.mostrarPrecoMinimo = c.getInt(8);
      pac.cadastrarClientes = c.getInt(9);
      pac.todosClientes = c.getInt(10);
      pac.recargaCartao = c.getInt(11);
      pac.mostrarGuia = c.getInt(12);
      pac.mesasCadastradas = c.getInt(13);
      pac.mesasColunas = c.getInt(14);
      pac.precoMedioPizza = c.getInt(15);
      pac.mostrarLugar = c.getInt(16);
    }


    // Close cursor
    c.close();
    return pac;

  }
  public ArrayList listParametros() {
    ArrayList lista = new ArrayList();
    // Rows are ordered by cnpj ascending, and an empty table gives an empty list. The field
    // mapping is the same as in getParametros.
    Cursor c = db.query("parametros", columns, null, null, null, null, "cnpj ASC");
    if (c.getCount() > 0) {
      c.moveToFirst();
      do {
        ConfigData pac = new ConfigData();
        pac.id = c.getLong(0);
        pac.nome = c.getString(1);
        pac.cnpj = c.getString(2);
        pac.descontoMaximo = c.getDouble(3);
        pac.alterarPrecoVenda = c.getInt(4);
        pac.idTerminal = c.getString(5);
        pac.ipServer = c.getString(6);
        pac.servidorLocal = c.getInt(7);
        pac.mostrarPrecoMinimo = c.getInt(8);
        pac.cadastrarClientes = c.getInt(9);
        pac.todosClientes = c.getInt(10);
        pac.recargaCartao = c.getInt(11);
        pac.mostrarGuia = c.getInt(12);
        pac.mesasCadastradas = c.getInt(13);
        pac.mesasColunas = c.getInt(14);
        pac.precoMedioPizza = c.getInt(15);
        pac.mostrarLugar = c.getInt(16);
        lista.add(pac);
      } while (c.moveToNext());
    }
    // Close cursor
    c.close();
    return lista;
  }

  // =========================================== Cabeçalho de Pedidos ====================================

  public void insertPedidoCab(PedidoCabItem pItem) {
    // pItem.id and emissao are not written. codvendedor is written here but is not among the mode
    // 1 columns, so getPedidoCab and listByQuery never read it back.
    ContentValues cv = new ContentValues();
    cv.put("codcliente", pItem.codCliente);
    cv.put("nome", pItem.nome);
    cv.put("subtotal", pItem.subtotal);
    cv.put("desconto", pItem.desconto);
    cv.put("adicional", pItem.adicional);
    cv.put("total", pItem.total);
    cv.put("status_pedido", pItem.statusPedido);
    cv.put("status_envio", pItem.statusEnvio);
    cv.put("codvendedor", pItem.codVendedor);
    cv.put("mesa", pItem.mesa);
    cv.put("n_pessoas", pItem.numPessoas);
    cv.put("codguia", pItem.codGuia);
    cv.put("nomeguia", pItem.nomeGuia);
    db.insert("pedidos_cab", null, cv);
  }

  public void updatePedidoCab(PedidoCabItem pItem) {
    ContentValues cv = new ContentValues();
    cv.put("codcliente", pItem.codCliente);
    cv.put("nome", pItem.nome);
    cv.put("subtotal", pItem.subtotal);
    cv.put("desconto", pItem.desconto);
    cv.put("adicional", pItem.adicional);
    cv.put("total", pItem.total);
    cv.put("status_pedido", pItem.statusPedido);
    cv.put("status_envio", pItem.statusEnvio);
    cv.put("codvendedor", pItem.codVendedor);
    cv.put("mesa", pItem.mesa);
    cv.put("n_pessoas", pItem.numPessoas);
    cv.put("codguia", pItem.codGuia);
    cv.put("nomeguia", pItem.nomeGuia);
    // This matches on pItem.id. Every listed field is overwritten, so each field of pItem must
    // hold its intended value, not only the ones being changed.
    db.update("pedidos_cab", cv, "_id = ?", new String[] {""+pItem.id});

  }
  public void deletePedidoCab(PedidoCabItem pItem) {
    String where = "_id = ";
    // The numeric id is appended straight into the where clause. Only the header row is removed;
    // its item rows, keyed by idpedido, are removed by deletePedidoItensByPedido.
    long  id = pItem.id;

    // Delete the order header row
    db.delete("pedidos_cab", where + id, null);
  }
  public PedidoCabItem getPedidoCab(Long id) {
    PedidoCabItem pItem = new PedidoCabItem();
    String[] args = new String[] {id.toString()};
    // This needs mode 1 columns. Position 4, emissao, is fetched but never copied into pItem. An
    // unknown id returns a new PedidoCabItem holding its default fields.
    Cursor c = db.query("pedidos_cab", columns, "_id=?", args, null, null, null);
    if (c.getCount() > 0) {
      c.moveToFirst();
      pItem.id = c.getLong(0);
      pItem.codCliente = c.getLong(1);
      pItem.nome = c.getString(2);
      pItem.mesa = c.getString(3);
      pItem.subtotal = c.getDouble(5);
      pItem.desconto = c.getDouble(6);
      pItem.adicional = c.getDouble(7);
      pItem.total = c.getDouble(8);
      pItem.statusPedido = c.getInt(9);// status
      pItem.statusEnvio = c.getInt(10);
      pItem.numPessoas = c.getInt(11);
      pItem.codGuia = c.getInt(12);// guia
      pItem.nomeGuia = c.getString(13);
      pItem.selecionado = false;
    }
    // Close cursor
    c.close();
    return pItem;
  }
  // =========================================== Itens de Pedidos ====================================

  public void insertPedidoItem(PedidoItem pItem) {
    // The item's own id is not written. idpedido ties the row to its header in pedidos_cab.
    ContentValues cv = new ContentValues();
    cv.put("idpedido", pItem.idPedido);
    cv.put("mesa", pItem.mesa);
    cv.put("codproduto", pItem.codProduto);
    cv.put("quantidade", pItem.quantidade);
    cv.put("precovenda", pItem.precoVenda);
    cv.put("obs", pItem.obs);
    cv.put("lista_pizza", pItem.listaPizza);

    db.insert("pedidos_itens", null, cv);

  }

  public void updatePedidoItem(PedidoItem it) {
    ContentValues cv = new ContentValues();
    cv.put("idpedido", it.idPedido);
    cv.put("mesa", it.mesa);
    cv.put("codproduto", it.codProduto);
    cv.put("quantidade", it.quantidade);
    cv.put("precovenda", it.precoVenda);
    cv.put("obs", it.obs);
    cv.put("lista_pizza", it.listaPizza);

    // This matches on it.id and overwrites all seven listed fields from it.
    db.update("pedidos_itens", cv, "_id = ?", new String[] {""+it.id});
  }
  public void deletePedidoItem(PedidoItem it) {
    String where = "_id = ";
    // As with the header delete, the long id is appended into the where clause, so exactly the row
    // with that _id is targeted.
    long  id = it.id;

    // Delete the item row
    db.delete("pedidos_itens", where + id, null);
  }
  public void deletePedidoItensByPedido(Long codPedido) {
    // Removes all the items of a specific order
    String where = "idpedido = ";
    // Every row whose idpedido equals codPedido is deleted. An order with no items deletes
    // nothing.
    Long  id = codPedido;

    db.delete("pedidos_itens", where + id, null);
  }

  public PedidoItem getPedidoItem(Long id) {
    PedidoItem it = new PedidoItem();
    String[] args = new String[] {id.toString()};
    // This needs mode 2 columns, whose eight positions match the reads below. An unknown id
    // returns a blank PedidoItem.
    Cursor c = db.query("pedidos_itens", columns, "_id=?", args, null, null, null);
    if (c.getCount() > 0) {
      c.moveToFirst();
      it.id = c.getLong(0);
      it.idPedido = c.getLong(1);
      it.mesa = c.getString(2);
      it.codProduto = c.getString(3);
      it.quantidade = c.getDouble(4);
      it.precoVenda = c.getDouble(5);
      it.obs = c.getString(6);
      it.listaPizza = c.getString(7);
    }
    // Close cursor
    c.close();
    return it;

  }

  public void insertProduto(Product prod) {
    // Neither _id nor preco_venda7 is written. getProduto and listByQuery also read past position
    // 11 without keeping it.
    ContentValues cv = new ContentValues();

    cv.put("codproduto", prod.codProduto);
    cv.put("codgrupo", prod.codGrupo);
    cv.put("descricao", prod.descricao);
    cv.put("unmedida", prod.unMedida);
    cv.put("preco_venda1", prod.precoVenda1);
    cv.put("preco_venda2", prod.precoVenda2);
    cv.put("preco_venda3", prod.precoVenda3);
    cv.put("preco_venda4", prod.precoVenda4);
    cv.put("preco_venda5", prod.precoVenda5);
    cv.put("preco_venda6", prod.precoVenda6);
    cv.put("preco_minimo", prod.precoMinimo);
    cv.put("preco_promocao", prod.precoPromocao);
    cv.put("estoque", prod.estoque);
    cv.put("tamanho", prod.tamanho);
    cv.put("complemento", prod.complemento);

    db.insert("produtos", null, cv);
  }
  public Cursor queryProdutos() {
    ArrayList<Product> lista = new ArrayList<Product>();
    String[] cols = new String[] {"_id", "codproduto", "descricao", "preco_venda1", "preco_minimo", "estoque", "unmedida"};
    // Rows are sorted by descricao. The open cursor is returned and the caller must close it.
    // After the loop it sits past the last row, so it must be moved before reading.
    Cursor c = db.query("produtos", cols, null, null, null, null, "descricao");
    if (c.getCount() > 0) {
      c.moveToFirst();
      do {
        Product p =new Product();
        p.id = c.getLong(0);
        p.codProduto = c.getString(1);
        p.descricao = c.getString(2);
        p.precoVenda1 = c.getDouble(3);
        p.precoMinimo = c.getDouble(4);
        p.estoque = c.getDouble(5);
        p.unMedida = c.getString(6);
        lista.add(p);
      }
      while (c.moveToNext());
    }

    return c;
  }
  /**
   * Relies on the mode 3 columns, where index 11 is preco_venda7 and is read but not kept. No
   * match returns null; a database error is thrown to the caller.
   */
  public Product getProduto(String cod) {
    // p stays null unless a row matches. If several rows share the code, only the first is mapped.
    Product p = null;
    Cursor c = null;
    try {
      c = db.query("produtos", columns, "codproduto=?", new String[] {cod.toString()}, null, null, null);
      if (c.getCount() > 0) {
        Product found = new Product();
        c.moveToFirst();
        found.id = c.getLong(0);
        found.codProduto = c.getString(1);
        found.descricao = c.getString(2);
        found.codGrupo = c.getLong(3);
        found.unMedida = c.getString(4);
        found.precoVenda1 = c.getDouble(5);
        found.precoVenda2 = c.getDouble(6);
        found.precoVenda3 = c.getDouble(7);
        found.precoVenda4 = c.getDouble(8);
        found.precoVenda5 = c.getDouble(9);
        found.precoVenda6 = c.getDouble(10);
        c.getDouble(11);
        found.precoMinimo = c.getDouble(12);
        found.precoPromocao = c.getDouble(13);
        found.estoque = c.getDouble(14);
        found.tamanho = c.getString(15);
        found.complemento = c.getString(16);
        found.selecionado = false;
        p = found;
      }

    } catch (Exception e) {
      throw e;
    } finally {
      // Runs on both the found and the not-found paths, so the cursor is closed before p is
      // returned.
      c.close();
    }
    return p;
  }
  public ArrayList listByQuery(String query) throws ParseException {
    Cursor c;
    ArrayList lista;

    // The query text, not the columns field, decides what comes back, so it must select columns in
    // the order the chosen branch reads them. Mode 1 maps headers (14 positions), mode 2 maps
    // items (8), and any other mode maps products (17).
    switch (mode) {
      case 1:
        lista = new ArrayList<PedidoCabItem>();
         c = db.rawQuery(query, null);
        if (c.getCount() > 0) {
          c.moveToFirst();
          do {
            PedidoCabItem pItem = new PedidoCabItem();
            pItem.id = c.getLong(0); // id
            pItem.codCliente = c.getLong(1);
            pItem.nome = c.getString(2); // Nome cliente
            pItem.mesa = c.getString(3); // mesa
            // Position 4 is skipped, as in getPedidoCab.
            pItem.subtotal = c.getDouble(5);
            pItem.desconto = c.getDouble(6);
            pItem.adicional = c.getDouble(7);
            pItem.total = c.getDouble(8);
            pItem.statusPedido = c.getInt(9);// status
            pItem.statusEnvio = c.getInt(10);
            pItem.numPessoas = c.getInt(11);
            pItem.codGuia = c.getInt(12);// guia
            pItem.nomeGuia = c.getString(13);
            pItem.selecionado = false;
            lista.add(pItem);
          }
          while (c.moveToNext());
        }
        break;
      case 2:
        lista = new ArrayList<PedidoItem>();
        c = db.rawQuery(query, null);
        if (c.getCount() > 0) {
          c.moveToFirst();
          do {
            PedidoItem pItem = new PedidoItem();
            pItem.id = c.getLong(0); // id
            pItem.idPedido = c.getLong(1); // idPedido
            pItem.mesa = c.getString(2); // mesa
            pItem.codProduto = c.getString(3);
            pItem.quantidade = c.getDouble(4);
            pItem.precoVenda = c.getDouble(5);
            pItem.obs = c.getString(6);
            pItem.listaPizza = c.getString(7);
            Log.i("_d", ""+c.getLong(0));
            Log.i("idPedido", ""+c.getLong(1));
            Log.i("produto", ""+c.getLong(2));
            lista.add(pItem);
          }
          while (c.moveToNext());
        }
        break;
      default:
        // The default branch serves mode 3 and also 0 or any other value. It maps by the same
        // positions as getProduto, including the unused read at 11.
        lista = new ArrayList<Product>();
        c = db.rawQuery(query, null);
        if (c.getCount() > 0) {
          c.moveToFirst();
          do {
            Product p =new Product();
            p.id = c.getLong(0);
            p.codProduto = c.getString(1); //cod
            p.descricao = c.getString(2); // descricao
            p.codGrupo = c.getLong(3); //cod grupo
            p.unMedida = c.getString(4); // unidade de medida
            p.precoVenda1 = c.getDouble(5); // preco
            p.precoVenda2 = c.getDouble(6); // preco
            p.precoVenda3 = c.getDouble(7); // preco
            p.precoVenda4 = c.getDouble(8); // preco
            p.precoVenda5 = c.getDouble(9); // preco
            p.precoVenda6 = c.getDouble(10); // preco
            c.getDouble(11); // preco, not kept
            p.precoMinimo = c.getDouble(12); // preco minimo
            p.precoPromocao = c.getDouble(13); // preco promocao
            p.estoque = c.getDouble(14); // estoque
            p.tamanho = c.getString(15); // tamanho
            p.complemento = c.getString(16); // complemento
            p.selecionado = false;
            Log.v("codp"+p.id, " - "+p.codProduto);
            Log.v("desc"+p.descricao, " - "+p.precoVenda1);
            Log.v("tamanho"+p.tamanho, " - "+p.complemento);
            lista.add(p);
          }
          while (c.moveToNext());
        }
        break;
    }
    // Close cursor
    c.close();
    return lista;
  }

  public Cursor rawQuery(String query) {
    // The query runs exactly as given, with null selection args. A non-empty result is moved to
    // its first row before being returned; an empty one stays before the first row. The caller
    // must close the cursor.
    Cursor c = db.rawQuery(query, null);
    if (c.getCount() > 0) {
      c.moveToFirst();
      Log.v("listar_cursor", "tem");

    } else {
      Log.v("listar_cursor", "nao tem");

    }
    return c;
  }
  public final void close() {
    // Every branch closes the same db, so the outcome does not depend on mode. The instance cannot
    // run queries afterwards because db is final and is not reopened.
    switch (mode) {
      case 0:
        this.db.close();
        break;
      case 1:
        this.db.close();
        break;
      case 2:
        this.db.close();
        break;
      default:
        this.db.close();
        break;
    }
  }
}
