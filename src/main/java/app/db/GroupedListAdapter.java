/*
 * Supplies an expandable list of product groups and their products to ListaExpandidaActivity.
 * groups holds the full data and filteredGroups the part shown, and every getter reads only
 * filteredGroups. No constructor sets the fields, so both lists and activity must be assigned
 * before the list is displayed. filterGroups rebuilds filteredGroups from groups and then notifies
 * the list to redraw.
 */
package app.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.model.Grupo;
import app.model.Product;
import br.com.braderen.comandaeletronica.ListaExpandidaActivity;
import br.com.braderen.comandaeletronica.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class GroupedListAdapter extends BaseExpandableListAdapter{
  /**
   * The full list of Grupo objects; filtering reads it but never changes it.
   */
  public ArrayList groups;
  /**
   * The groups on screen, cleared and rebuilt on each filterGroups call.
   */
  public ArrayList filteredGroups;
  public ListaExpandidaActivity activity;
  
  
  public final boolean hasStableIds()
  {
    // Ids are positions in the filtered lists, so they do not stay with a group or product.
    return false;
  }
  
  /**
   * Every product row can be selected, so child clicks reach the list's listener.
   */
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
  
  /**
   * Matching is a case-insensitive substring test on a product's codProduto or descricao,
   * lowercased in the default locale. An empty query restores the original groups. Otherwise each group is
   * copied with only its matching products and dropped when none match, so the source groups keep
   * their full lists.
   */
  public final void filterGroups(String query){
    
    // A null query throws NullPointerException here.
    String lowerQuery = query.toLowerCase();
    filteredGroups.clear();
    if(lowerQuery.isEmpty()){
      // The same Grupo objects are shared here, whereas the filtered branch builds copies.
      filteredGroups.addAll(groups); 
    }else{
      Iterator groupIterator = groups.iterator();
      Grupo grupo;
      ArrayList filteredChildren;
        while(groupIterator.hasNext()){
          grupo = (Grupo)groupIterator.next();
          filteredChildren = new ArrayList();
          ArrayList filhos = grupo.itens;
          Iterator childIterator = filhos.iterator();

          while(childIterator.hasNext()) {
                  Product child = (Product)childIterator.next();
                  // Both sides are lowercased, so "piz" matches a descricao of "Pizza Calabresa".
                  if(child.codProduto.toLowerCase().contains(lowerQuery) || child.descricao.toLowerCase().contains(lowerQuery))
                      filteredChildren.add(child);
          }

          if(filteredChildren.size() > 0) {

            
              // The copy keeps the group's id and nome but holds only the matching products.
              Grupo newGroup = new Grupo(grupo.id, grupo.nome, filteredChildren);
              filteredGroups.add(newGroup);
          }
      }
    }
    // Makes the list re-read counts and views after either branch.
    this.notifyDataSetChanged();
  }
  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    // Positions index filteredGroups, so after filtering they no longer match positions in groups.
    return ((Grupo) filteredGroups.get(groupPosition)).itens.get(childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition)
  {
    // The id is the position within its group, so products in different groups can share an id.
    return childPosition;
  }

  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
  {
      Product produto = (Product)getChild(groupPosition, childPosition);
      // A recycled row is reused as is; only a null view is inflated, with no parent, and all
      // three texts are reset below.
      if(view == null){
          LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          view = inflater.inflate(R.layout.produto_grupo_item, null);
      }

      TextView tvNome = (TextView)view.findViewById(R.id.produto_nome);
      TextView tvPreco = (TextView)view.findViewById(R.id.produto_preco);
      TextView tvDescricao = (TextView)view.findViewById(R.id.produto_descricao);
      tvNome.setText(produto.codProduto.trim());
      tvDescricao.setText(produto.descricao.trim());
      // The price is shown as Double.toString output, e.g. 12.5 becomes "12.5", with no currency
      // formatting.
      tvPreco.setText(produto.precoVenda1.toString().trim());
      
      return view;
  }

  public final int getChildrenCount(int groupPosition){
    return((Grupo)this.filteredGroups.get(groupPosition)).itens.size();
  }

  public final Object getGroup(int groupPosition){
    return this.filteredGroups.get(groupPosition);
  }
  public final int getGroupCount(){
    return this.filteredGroups.size();
  }

  public final long getGroupId(int groupPosition)
  {
    // The group id is its position in filteredGroups.
    return groupPosition;
  }

  public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
  {
      Grupo grupo = (Grupo)this.filteredGroups.get(groupPosition);
      if(view == null){
          LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          view = inflater.inflate(R.layout.grupo_item, null);
      }

      ((TextView)view.findViewById(R.id.grupo_nome)).setText(grupo.nome.trim());
      return view;
  }
}
