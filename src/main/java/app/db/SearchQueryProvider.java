/*
 * Supplies the cursor for a filtered list, with kind picking both the table and the activity type
 * cast to. Kind 0 searches Guias by guia, 1 searches pedidos_cab by nome and 2 searches produtos
 * by descricao. Any other kind searches a PedidosActivity's order items joined with their
 * products, by table. A null or empty constraint returns every row. Otherwise the text is bound as
 * a LIKE argument wrapped in %, and the cursor is moved to its first row.
 */
package app.db;

import android.app.Activity;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import app.data.LookupDao;
import app.data.PosDao;
import br.com.braderen.comandaeletronica.ListaGuiasActivity;
import br.com.braderen.comandaeletronica.ListaPedidosActivity;
import br.com.braderen.comandaeletronica.ListaProdutosActivity;
import br.com.braderen.comandaeletronica.PedidosActivity;

public final class SearchQueryProvider implements FilterQueryProvider{

	public final int kind;
	public final Activity activity;

	public SearchQueryProvider(Activity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	public final Cursor runQuery(CharSequence constraint){
		switch (kind){

			default:{

				PosDao itensDao = ((PedidosActivity)activity).dbHelper;
				String filtro = null != constraint ? constraint.toString() : null;
				// The same columns as PedidosActivity.mostrarItens, so the list's views stay bound;
				// a typed table narrows the items to it.
				String itens = "select a.codproduto, a.descricao, b._id, b.idpedido, b.quantidade, b.precovenda,"
						+ " (b.precovenda * b.quantidade) as total, b.obs"
						+ " from produtos a INNER JOIN pedidos_itens b ON a.codproduto = b.codproduto ";
				Cursor cursor;
				if (null != filtro){
					if (filtro.length() != 0){
						// The text is bound, not spliced into the SQL. "5" matches mesa values
						// "5", "15" and "50", and a typed % or _ acts as a wildcard.
						cursor = itensDao.db.rawQuery(itens + " where b.mesa like ? order by b._id", new String[]{"%" + filtro + "%"});
					}else{
						cursor = itensDao.db.rawQuery(itens + " order by b._id", null);
					}
				}else{
					cursor = itensDao.db.rawQuery(itens + " order by b._id", null);
				}
				if (null != cursor){
					// moveToFirst on an empty cursor just returns false, so an empty result is
					// returned as is.
					cursor.moveToFirst();
				}
				return cursor;
			}
			case 2:{

				PosDao produtosDao = ((ListaProdutosActivity)activity).dao;
				String filtro = null != constraint ? constraint.toString() : null;
				String[] colunas = {"_id", "codproduto", "descricao", "preco_venda1", "preco_minimo", "estoque", "unmedida"};
				Cursor cursor;
				if (null != filtro){
					if (filtro.length() != 0){
						// The filtered query is distinct and drops duplicate rows; both branches
						// sort by descricao.
						cursor = produtosDao.db.query(true, "produtos", colunas, "descricao like ?", new String[]{"%" + filtro + "%"}, null, null, "descricao", null);
					}else{
						cursor = produtosDao.db.query("produtos", colunas, null, null, null, null, "descricao");
					}
				}else{
					cursor = produtosDao.db.query("produtos", colunas, null, null, null, null, "descricao");
				}
				// The cursor is positioned only when it has rows.
				if (0 < cursor.getCount()){
					cursor.moveToFirst();
				}
				return cursor;
			}
			case 1:{
				PosDao pedidosDao = ((ListaPedidosActivity)activity).dao;
				String s = null != constraint ? constraint.toString() : null;
				Cursor cursor;
				if (s != null){
					if (s.length() != 0){
						// Filtered and unfiltered orders use the DAO's own column list and have no
						// sort order.
						cursor = pedidosDao.db.query(true, "pedidos_cab", pedidosDao.columns, "nome like ?", new String[]{"%" + s + "%"}, null, null, null, null);
					}else{
						cursor = pedidosDao.db.query("pedidos_cab", pedidosDao.columns, null, null, null, null, null);
					}
				}else{
					cursor = pedidosDao.db.query("pedidos_cab", pedidosDao.columns, null, null, null, null, null);
				}
				if (null != cursor){
					cursor.moveToFirst();
				}
				return cursor;
			}
			case 0:{

				LookupDao guiasDao = ((ListaGuiasActivity)activity).dbHelper;
				String filtro = null != constraint ? constraint.toString() : null;
				String[] colunas = {"_id", "guia"};
				Cursor cursor;
				if (null != filtro){
					if (filtro.length() != 0){
						// Guides are distinct when filtered and are always sorted by guia.
						cursor = guiasDao.db.query(true, "Guias", colunas, "guia like ?", new String[]{"%" + filtro + "%"}, null, null, "guia", null);
					}else{
						cursor = guiasDao.db.query("Guias", colunas, null, null, null, null, "guia");
					}
				}else{
					cursor = guiasDao.db.query("Guias", colunas, null, null, null, null, "guia");
				}
				if (cursor.getCount() > 0){
					cursor.moveToFirst();
				}
				return cursor;
			}
		}
	}
}
