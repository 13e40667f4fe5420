/*
 * Reads and writes lookup tables in a local SQLite database. Vendedores rows are inserted one at a
 * time, and listLookups turns either grupos or vendedores into model objects, choosing the table
 * by mode. queryGuias returns a live cursor over Guias rather than a list. The Activity
 * constructor opens the database and sets mode 2, so that instance lists vendedores.
 */
package app.data;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.model.GuiaItem;
import app.db.DatabaseHelper;
import app.model.Grupo;
import app.model.Vendedor;

public final class LookupDao {

  public final int mode; // 0 lists grupos, any other value lists vendedores
  public SQLiteDatabase db;

  /**
   * This constructor opens no database, so db must be assigned before any query or insert on this
   * instance.
   */
  public LookupDao(int mode) {
    this.mode = mode;
  }

  public LookupDao(Activity act) {
    super();
    mode=2;
    DatabaseHelper helper = new DatabaseHelper(act);
    db = helper.getWritableDatabase();

  }

  /**
   * The id is written explicitly as _id instead of being left to the table. SQLiteDatabase.insert
   * reports failure by returning -1, not by throwing.
   */
  public void insertVendedor(Vendedor vend) {
    ContentValues cv = new ContentValues();
    cv.put("_id", vend.id);
    cv.put("vendedor", vend.nome);
    cv.put("senha", vend.senha);
    Log.v("_id", vend.id.toString());
    Log.v("vendedor", vend.nome.toString());
    db.insert("vendedores", null, cv);
  }

  /**
   * Rows come ordered by guia. The returned cursor stays open for the caller to close. After the
   * do-while it sits past the last row, so callers must move it before reading.
   */
  public Cursor queryGuias() {
    ArrayList<GuiaItem> lista = new ArrayList<GuiaItem>();
    String[] cols = new String[] {"_id", "guia"};
    Cursor c = db.query("Guias", cols, null, null, null, null, "guia");
    if (c.getCount() > 0) {
      c.moveToFirst();
      do {
        GuiaItem g = new GuiaItem(16, false);
        g.id = c.getLong(0);
        g.nome = c.getString(1);
        lista.add(g);
      } while (c.moveToNext());
    }
    return c;
  }

  /**
   * An empty table gives an empty list, and the cursor is closed in both branches before the list
   * is returned.
   */
  public ArrayList listLookups() {
    ArrayList lista = new ArrayList();
    Cursor c;

    switch (mode) {
      case 0:
        String[] cols1 = new String[] {"_id", "grupo"};
        c = db.query("grupos", cols1, null, null, null, null, "grupo ASC");
        if (c.getCount() > 0) {
          c.moveToFirst();
          do {
            Grupo g = new Grupo();
            g.id = c.getLong(0);
            g.nome = c.getString(1);
            lista.add(g);
          } while (c.moveToNext());
        }
        c.close();
        return lista;
      default:
        String[] cols2 = new String[] {"_id", "vendedor", "senha"};
        c = db.query("vendedores", cols2, null, null, null, null, "vendedor ASC");
        if (c.getCount() > 0) {
          c.moveToFirst();
          do {
            Vendedor v = new Vendedor();
            v.id = c.getLong(0);
            v.nome = c.getString(1);
            v.senha = c.getString(2);
            lista.add(v);
          } while (c.moveToNext());
        }
        c.close();
        return lista;
    }
  }

}
