/*
 * Handles the pizza builder's buttons by kind. Kind 0 closes the screen. Kinds 1 to 3 set the size
 * to G, M or P, leave only that radio checked and reload the flavors. Any other kind gathers the
 * selected flavors, works out a price and an observation text, and returns them to the calling
 * screen through setResult before finishing.
 */
package app.db;

import android.content.Intent;
import android.view.View;

import app.model.Product;
import br.com.braderen.comandaeletronica.MontarPizzaActivity;

import java.util.ArrayList;

public final class MontarPizzaClickListener
  implements View.OnClickListener
{
  public final int kind;
  public final MontarPizzaActivity activity;
  
  public MontarPizzaClickListener(MontarPizzaActivity activity, int kind)
  {
    this.kind = kind;
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    switch (this.kind)
    {
    case 0:
      this.activity.finish();
      return;
    case 1: 
    {
      MontarPizzaActivity pizza = this.activity;
      // Both branches do the same work, so the size becomes G whatever the radio showed before.
      if (pizza.radioGrande.isChecked())
      {
        pizza.tamanho = "G";
        pizza.radioGrande.setChecked(true);
        pizza.radioMedia.setChecked(false);
        pizza.radioPequena.setChecked(false);
        pizza.loadPizzas();
      }
      else
      {
        pizza.tamanho = "G";
        pizza.radioGrande.setChecked(true);
        pizza.radioMedia.setChecked(false);
        pizza.radioPequena.setChecked(false);
        pizza.loadPizzas();
      }
      return;
    }
    case 2: 
    {
      MontarPizzaActivity pizza = this.activity;
      // As with the large size, both branches set M and check only radioMedia.
      if (pizza.radioMedia.isChecked())
      {
        pizza.tamanho = "M";
        pizza.radioGrande.setChecked(false);
        pizza.radioMedia.setChecked(true);
        pizza.radioPequena.setChecked(false);
        pizza.loadPizzas();
      }
      else
      {
        pizza.tamanho = "M";
        pizza.radioGrande.setChecked(false);
        pizza.radioMedia.setChecked(true);
        pizza.radioPequena.setChecked(false);
        pizza.loadPizzas();
      }
      return;
    }
    case 3: 
    {
      MontarPizzaActivity pizza = this.activity;
      // Both branches set P and check only radioPequena.
      if (pizza.radioPequena.isChecked())
      {
        pizza.tamanho = "P";
        pizza.radioGrande.setChecked(false);
        pizza.radioMedia.setChecked(false);
        pizza.radioPequena.setChecked(true);
        pizza.loadPizzas();
      }
      else
      {
        pizza.tamanho = "P";
        pizza.radioGrande.setChecked(false);
        pizza.radioMedia.setChecked(false);
        pizza.radioPequena.setChecked(true);
        pizza.loadPizzas();
      }
      return;
    }
    default:
    {
      ArrayList<Product> array = new ArrayList<>();
      MontarPizzaActivity pizza = this.activity;
      ArrayList itens = pizza.adapter.itens;
      // observacao is rebuilt on every press, so repeated presses do not stack group and size.
      pizza.observacao = (pizza.grupo + " " + pizza.tamanho + " ");
      Double precoTotal = 0.0;
      int sabores = 0;
      for (int i = 0; i < itens.size(); i++)
      {
        Product o = (Product) itens.get(i);
        if (!o.selecionado) 
          continue;
        // When precoMedioPizza is 0, the price is the highest precoVenda1 among the selected
        // flavors, starting from the price already held. With preco 0 and flavors at 30.0 and
        // 36.0, the price is 36.0. Otherwise the flavors are summed and counted for an average.
        if (pizza.precoMedioPizza == 0)
        {
          if (pizza.preco < o.precoVenda1) {
            pizza.preco = o.precoVenda1;
          }
        }
        else
        {
          precoTotal = o.precoVenda1 + precoTotal;
          sabores++;
        }
        // observacao starts as "grupo tamanho " and gains "complemento," per flavor. filtro gains
        // "codProduto;" on top of what it already holds.
        pizza.observacao = (pizza.observacao + o.complemento + ",");
        pizza.filtro = (pizza.filtro + o.codProduto + ";");
        array.add(o);
      }
      // preço médio dos sabores escolhidos
      // With no flavor selected the price already held stays, as in the highest-price mode.
      if (pizza.precoMedioPizza == 1 && sabores > 0) {
        // Flavors at 30.0 and 36.0 give 66.0 / 2 = 33.0.
        pizza.preco = (precoTotal / sabores);
      }
      Intent intent = new Intent();
      intent.putExtra("obs", pizza.observacao.toString());
      // codProduto is sent as "0" rather than a flavor code; the chosen codes travel in
      // lista_selecionadas.
      intent.putExtra("codProduto", "0");
      intent.putExtra("nomeProduto", pizza.grupo);
      // The price goes out as text through string concatenation, e.g. 33.0 becomes "33.0".
      intent.putExtra("precoVenda", "" + pizza.preco);
      intent.putExtra("lista_selecionadas", pizza.filtro.toString());
      // The caller gets result code 1 together with this intent.
      pizza.setResult(1, intent);
      pizza.finish();
      return;
    }
    }
  }
}
