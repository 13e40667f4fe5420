package app.db;

import android.content.Intent;
import android.view.View;

import app.model.Product;
import br.com.braderen.comandaeletronica.MontarPizzaActivity;

import java.util.ArrayList;

/**
 * kind 0 closes the screen, and 1 to 3 pick size G, M or P. Any other value confirms the selected
 * flavors and returns them.
 */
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
      // Both branches do the same work. They set the size, keep the three radios exclusive by
      // hand, and call loadPizzas after tamanho is updated.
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
      // Only products with selecionado set count. With precoMedioPizza 0 the price becomes the
      // highest selected flavor price, never lower than the preco already held. With 1 it is their
      // average, so 40.0 and 50.0 give 45.0.
      ArrayList<Product> array = new ArrayList<>();
      MontarPizzaActivity productGroup = this.activity;
      ArrayList linkedList = productGroup.adapter.itens;
      productGroup.observacao = (productGroup.grupo + " " + productGroup.tamanho + " ");
      Double precoTotal = 0.0;
      int value = 0;
      for (int i = 0; i < linkedList.size(); i++)
      {
        Product o = (Product) linkedList.get(i);
        if (!o.selecionado) 
          continue;
        if (productGroup.precoMedioPizza == 0)
        {
          if (productGroup.preco < o.precoVenda1) {
            productGroup.preco = o.precoVenda1;
          }
        }
        else
        {
          precoTotal = o.precoVenda1 + precoTotal;
          value++;
        }
        // observacao starts as "grupo tamanho " and gains "complemento," per flavor. filtro gains
        // "codProduto;" on top of what it already holds.
        productGroup.observacao = (productGroup.observacao + o.complemento + ",");
        productGroup.filtro = (productGroup.filtro + o.codProduto + ";");
        array.add(o);
      }
      // preço médio dos sabores escolhidos
      // With no flavor selected the price already held stays, as in the highest-price mode.
      if (productGroup.precoMedioPizza == 1 && value > 0) {
        productGroup.preco = (precoTotal / value);
      }
      Intent intent = new Intent();
      intent.putExtra("obs", productGroup.observacao.toString());
      intent.putExtra("codProduto", "0");
      intent.putExtra("nomeProduto", productGroup.grupo);
      intent.putExtra("precoVenda", "" + productGroup.preco);
      intent.putExtra("lista_selecionadas", productGroup.filtro.toString());
      // Returns result code 1 with codProduto "0" and the group name as the product. The price
      // goes back as a string extra.
      productGroup.setResult(1, intent);
      productGroup.finish();
      return;
    }
    }
  }
}
