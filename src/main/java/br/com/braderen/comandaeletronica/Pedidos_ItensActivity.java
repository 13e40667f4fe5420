/*
 * Runs the screen for adding or editing one item of an order. onCreate reads configuration and
 * intent extras and prefills the product from the database through loadProductByCode. It then
 * hands this activity, with a mode number, to ItensTextWatcher and ItensClickListener. Product
 * list, observation, search and pizza screens report back through onActivityResult, keyed by
 * request code, and refill the form. saveItem first runs checkBalanceAndUpdateTotal, which may
 * refuse the save and rewrites the order header's totals, then inserts or updates the item and
 * resets the form. Going back returns the order number to the caller.
 */
package br.com.braderen.comandaeletronica;

import app.util.DialogUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.ItensTextWatcher;
import app.db.ItensClickListener;

import app.data.PosDao;

import java.text.Normalizer;
import java.text.Normalizer.Form;

import app.model.ConfigData;
import app.model.PedidoItem;
import app.model.Product;

@SuppressLint("NewApi")
public class Pedidos_ItensActivity extends FragmentActivity 
{
	public static final int ZERO_VALUE = 0;
	/**
	 * When greater than zero, checkBalanceAndUpdateTotal refuses a save whose totals exceed
	 * cardBalance; zero turns that check off.
	 */
	public Integer limitFlag = 0;
	public String tableName = "";
	public int peopleCount = 0;
	public EditText productCodeEdit, quantityEdit, obsEdit;
	public TextView productNameView, priceView, totalView, vendorView, groupView, orderNumberView;
	/**
	 * An empty itemId means saveItem inserts a new row; a non-empty one is the _id of the stored
	 * item being edited and is updated instead.
	 */
	public String initialProductCode = "", soldPrice = "", itemId = "", quantity = "", selectedList = "";
	public Double cardBalance = 0.0;
	public Button finishButton, searchButton, saveItemButton, pizzaButton, deleteButton;
	public String guideCode = "0", guideName = "", place = "";
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedidos_itens);		
					
		// This DAO is opened only to read the parameters and is closed at once, before any view is
		// touched.
		PosDao c = new PosDao(Pedidos_ItensActivity.this, 0); 			
		ConfigData obj = c.getParametros();
		c.close();
		 
		// The balance limit comes from recargaCartao only when the configuration has a cnpj;
		// otherwise limitFlag stays 0 and no balance check happens.
		if(obj.cnpj != null)
			this.limitFlag = obj.recargaCartao;
		else
			this.limitFlag = 0;	
		

		//mapeamento de controles
		productCodeEdit = (EditText) findViewById(R.id.editCodigoItemPedido);	
		quantityEdit = (EditText) findViewById(R.id.editQuantidadeItemPedido);	
		obsEdit = (EditText) findViewById(R.id.editObsvacaoItemPedido);	
		priceView = (TextView) findViewById(R.id.editPrecoVendaItemPedido);
		productNameView = (TextView) findViewById(R.id.textNomeItemPedido);
		groupView = (TextView) findViewById(R.id.textCodigoGrupo); 
		totalView = (TextView) findViewById(R.id.editTotalItemPedido);  
		vendorView = (TextView) findViewById(R.id.textCodigoVendedor);			
		orderNumberView = (TextView) findViewById(R.id.textNumeroPedido);	
		
		//iniciando focus
		productCodeEdit.requestFocus();	
		
		//setando cor dos editbox's
		productNameView.setTextColor(Color.BLUE);			
		priceView.setTextColor(Color.BLUE);			
		productCodeEdit.setTextColor(Color.BLUE);
		quantityEdit.setTextColor(Color.BLUE);
		totalView.setTextColor(Color.BLUE);		
		obsEdit.setTextColor(Color.RED);
		
		//recebendo parametros	
		Intent intent = getIntent();	
			
		if(intent != null)
		{
			Bundle parms = intent.getExtras();
	        if (parms != null)
	        {	
	        	vendorView.setText(parms.getString("codVendedor"));	
	        	this.guideCode = parms.getString("codGuia");	
	        	this.guideName = parms.getString("nomeGuia");	
	        	this.place = parms.getString("lugar");	
	        	orderNumberView.setText(parms.getString("numeroPedido"));		
	        	this.tableName = parms.getString("mesa");	 		
	        	// saldo_cartao and numeroPessoas must be present and numeric whenever extras
	        	// exist: parseDouble and parseInt throw on null or bad text, and nothing in
	        	// onCreate catches that.
	        	cardBalance = Double.parseDouble(parms.getString("saldo_cartao"));	
	        	peopleCount = Integer.parseInt(parms.getString("numeroPessoas")); 	
	    		
	    		// These four extras are later tested with isEmpty, so a caller that sends extras
	    		// must include them; getString returns null for a missing key.
	    		this.initialProductCode = parms.getString("codProduto");
	    		this.soldPrice = parms.getString("precoVendido");
	    		this.itemId = parms.getString("idItem");
	    		this.quantity = parms.getString("quantidade");
	        }
		}
		
		//Iniciando
		if("".equals(this.guideCode) || "*".equals(this.guideCode))
			this.guideCode = "0";
	
		finishButton = (Button) findViewById(R.id.buttonFinalizarPedido);
		searchButton = (Button) findViewById(R.id.buttonLocalizarPedido);	
		saveItemButton = (Button) findViewById(R.id.buttonSalvarItemPedido);
		pizzaButton = (Button) findViewById(R.id.button_pizza);	
		deleteButton = (Button) findViewById(R.id.buttonDeletarPedido);
		
		// Quantity or price changes recompute the total, from the initial values on.
		quantityEdit.addTextChangedListener(new ItensTextWatcher(Pedidos_ItensActivity.this, 0));
		priceView.addTextChangedListener(new ItensTextWatcher(Pedidos_ItensActivity.this, 0));

		// With a starting code, the product lookup fills name, group and catalog price. If an
		// itemId is also given, the stored item's observation, price and quantity then overwrite
		// those values.
		if(!this.initialProductCode.isEmpty())
		{			 
			productCodeEdit.setText(this.initialProductCode);					
			loadProductByCode();	
			
			Log.v("BuscaItemPedido() - idItem", itemId);		
							
			if(!itemId.isEmpty())			
			{
				
				 PosDao db = null;
				 
				 try	        	
				 {	 
					db = new PosDao(Pedidos_ItensActivity.this, 2);
	        			   	
					// itemId must parse as a long; a parse or lookup failure is shown in a dialog,
					// and the DAO is still closed in finally.
					PedidoItem item = db.getPedidoItem(Long.parseLong(itemId));
					
					obsEdit.setText(item.obs);
					
					priceView.setText(DialogUtils.format(item.precoVenda));
					quantityEdit.setText(DialogUtils.format(item.quantidade));

				    									
				 }catch(Exception e)
				 {
					 DialogUtils.showMessage(Pedidos_ItensActivity.this, "Mensagem de Erro", e.getMessage());
				 }
				 finally
	        	 {
					 if(db != null)
					 {
						Log.i("fechou banco", "fechou"); 
						db.close();
					 }								 
	        	 }		
			
			}			
		}
		
		// The precoVendido and quantidade extras are applied last, so they win over both the
		// catalog price and the stored item values.
		if(!this.soldPrice.isEmpty())
			priceView.setText(this.soldPrice);
		
		if(!this.quantity.isEmpty())
			quantityEdit.setText(this.quantity);		
		
		//adicionar eventos
		productCodeEdit.addTextChangedListener(new ItensTextWatcher(Pedidos_ItensActivity.this, 1));
		saveItemButton.setOnClickListener(new ItensClickListener(Pedidos_ItensActivity.this, 0));
		finishButton.setOnClickListener(new ItensClickListener(Pedidos_ItensActivity.this, 1));	
		//pesquisa produtos
		searchButton.setOnClickListener(new ItensClickListener(Pedidos_ItensActivity.this, 2));	
		//deletar itens
		deleteButton.setOnClickListener(new ItensClickListener(Pedidos_ItensActivity.this, 3));	
		//montar pizza
		pizzaButton.setOnClickListener(new ItensClickListener(Pedidos_ItensActivity.this, 4));	

	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_pedidos, menu);
        return true;
    }
	
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)   
	{
		// Handle item selection
		switch (item.getItemId()) 
		{      		
			// The pizza screen starts with an empty bundle under request code 4; its answer is
			// read in the code 4 branch of onActivityResult.
			case R.id.action_montar_pizza:	
				
				Bundle params = new Bundle();	
				Intent montarPizzaintent = new Intent(this, MontarPizzaActivity.class);
				montarPizzaintent.putExtras(params);				
				startActivityForResult(montarPizzaintent, 4);	
				
				return true;

			case R.id.action_lista_produtos:
				// Request code 1 routes the chosen product code back to the lookup in
				// onActivityResult.
				Intent listaProdutosIntent = new Intent(this, ListaProdutosActivity.class);
				listaProdutosIntent.putExtra("titulo", "LISTA DE PRODUTOS");
				startActivityForResult(listaProdutosIntent, 1);
				return true;
			    
			default:
		
			return super.onOptionsItemSelected(item);
		}    
	}
	
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    try {
	    	
	    	// Request codes: 1 is the product list, 2 returns an observation, 3 is the product
	    	// search and 4 is the pizza builder. Any exception in these branches is silently
	    	// dropped, so a failure can leave the form partly updated.
	    	if (requestCode == 1) 
		        if (data != null) {
		            Bundle params = data.getExtras();
		            if (params != null) 
		            {	        
		            	productCodeEdit.setText(params.getString("codProduto"));
		            	
		            	// An empty returned code skips the lookup and leaves the other fields as
		            	// they were.
		            	if(!productCodeEdit.getText().toString().isEmpty())
		            		loadProductByCode();
		            }
		        }

	    	if (requestCode == 2) 
		        if (data != null) {
		            Bundle params = data.getExtras();
		            if (params != null) 
		            {	     	        
		            	obsEdit.setText(params.getString("obs"));

		            }
		        }
	    	
	    	//pesquisar produto
	    	if (requestCode == 3) 
		        if (data != null) {
		            Bundle params = data.getExtras();
		            if (params != null) 
		            {	        
		            	productCodeEdit.setText(params.getString("codProduto"));	
		            	
		            	if(!productCodeEdit.getText().toString().isEmpty())
		            		loadProductByCode();
		            }
		        }
	    	//montar pizza
	    	if (requestCode == 4) 
		        if (data != null) {
		            Bundle params = data.getExtras();
		            if (params != null) 
		            {	        
		            	// The pizza result fills the fields directly instead of calling the
		            	// lookup. The group is set to "0", and the total is copied from the
		            	// formatted price text without using the quantity.
		            	productCodeEdit.setText(params.getString("codProduto"));	
		            	productNameView.setText(params.getString("nomeProduto"));
		            	obsEdit.setText(params.getString("obs"));
		            	selectedList = params.getString("lista_selecionadas");
		            	priceView.setText(DialogUtils.format(Double.parseDouble(params.getString("precoVenda"))));
		            	groupView.setText("0");	
		            	totalView.setText(priceView.getText().toString());		            	
		            }
		        }
	    	
	    }catch (Exception e) {

	    }

	}	
	
	
	/**
	 * Looks up the code in productCodeEdit. A match fills name, group and the price formatted from
	 * precoVenda1; no match clears the product fields. Errors appear in a dialog, and the DAO is
	 * closed in finally on every path.
	 */
	public final void loadProductByCode() 
	{	
		 PosDao db = null;
		 
		 try	        	
		 {	 		
			
			db = new PosDao(Pedidos_ItensActivity.this); 

			Product product = db.getProduto(productCodeEdit.getText().toString());
			
			if (product != null) 
			{
				productNameView.setText(product.descricao.toString());
				groupView.setText(product.codGrupo.toString());
				Log.i("CodGrupo", product.codGrupo.toString());
				priceView.setText(DialogUtils.format(product.precoVenda1));
				
			} else 
			{
				clearDisplayFields();			
			}
		
		}catch(Exception e)
		 {
			 DialogUtils.showMessage(Pedidos_ItensActivity.this, "Mensagem de Erro", e.getMessage());
		 }
		 finally
		 {
			 if(db != null)
			 {
				Log.i("fechou banco", "fechou"); 
				db.close();
			 }								 
		 }	
	}	
	
	/**
	 * Unlike clearItemForm, this keeps the typed code and itemId, so a failed lookup does not
	 * erase what the user is typing.
	 */
	public final void clearDisplayFields() 
	{	
		productNameView.setText("");
		groupView.setText("0");	
		priceView.setText("");
		quantityEdit.setText("1");
		totalView.setText("");	
		obsEdit.setText("");
		selectedList = "";
	}
	
	public final void saveItem() 
	{	
		PosDao db = null;

		try {
			Log.i("passou", "antes");

			// The balance check and header update run before the item is written; a false result
			// leaves the database item and the form untouched.
			if (!checkBalanceAndUpdateTotal()) 
			{
				return;
			}

			db = new PosDao(Pedidos_ItensActivity.this, 2);

			PedidoItem item = new PedidoItem();
			// The order number is parsed from the view's text; non-numeric text throws and ends in
			// the generic error dialog below.
			item.idPedido = Long.parseLong(orderNumberView.getText().toString()); //número do pedido
			item.codProduto = productCodeEdit.getText().toString();
			item.mesa = tableName.toString();
			item.quantidade = DialogUtils.parseMoney(quantityEdit.getText().toString());
			item.precoVenda = DialogUtils.parseMoney(priceView.getText().toString());
			// NFD splits accented letters into a base letter plus a combining mark, and the regex
			// drops every non-ASCII character, so "pão" becomes "pao".
			item.obs = Normalizer.normalize(obsEdit.getText().toString(), Form.NFD).replaceAll("[^\\p{ASCII}]", ""); //trocando acentos por nulo
			item.listaPizza = Normalizer.normalize(selectedList.toString(), Form.NFD).replaceAll("[^\\p{ASCII}]", ""); //trocando acentos por nulo			
			
			if(itemId.isEmpty())
			{
				db.insertPedidoItem(item);
			}
			else
			{
				item.id = Long.parseLong(itemId);
				db.updatePedidoItem(item);
				Log.i("salvaritem", "atua");
			}
			
			Log.i("salvaritem", "apos");
			
			// The form is reset only after the insert or update returned without an exception.
			clearItemForm();

		} catch (SQLException e) {
			DialogUtils.showMessage(Pedidos_ItensActivity.this,
					"Mensagem de Erro", e.getMessage());
		} catch (Exception e) {
			DialogUtils.showMessage(Pedidos_ItensActivity.this,
					"Mensagem de Erro", e.getMessage());
		} finally {
			if (db != null) 
			{
				db.close();
			}
		}
	}
	
	/**
	 * Returns true only after the header update has run. It returns false when the balance is
	 * short or any step throws, in which case a dialog is shown.
	 */
	public final boolean checkBalanceAndUpdateTotal() 
	{	
		double diferenca = 0.0;	
		PosDao db = null;
		Cursor cursor;
		boolean hasOrder = false;
		
		try	        	
		 {		
			 
			db = new PosDao(Pedidos_ItensActivity.this, 2);	

			String total = "0";
			String tot = totalView.getText().toString();

			// Pegar totais
			cursor = db
					.rawQuery("select sum(quantidade * precovenda) as total from pedidos_itens ");

			if (cursor.getCount() > 0) 
			{
				cursor.moveToFirst();

				if (cursor.getString(0) != null) 
				{
					total = cursor.getString(0);
				}
			}

			cursor.close();
			
			/*Verifica para nao pular saldo*/	
			if(limitFlag>0) {
				
				// For example, a displayed total of 15 and a summed 40 give 55, so a card balance
				// of 50 is refused and nothing is written.
				diferenca = DialogUtils.parseMoney(tot) + Double.parseDouble(total);
						
				if(cardBalance < diferenca) 
				{
					DialogUtils.showMessage(Pedidos_ItensActivity.this, "Mensagem de Erro", "Saldo Insuficiente !");
					return hasOrder;
				}	
			}
			
			PosDao db2 = new PosDao(Pedidos_ItensActivity.this, 1);	
			// Only this order's header is written. This runs before the insert or update in
			// saveItem, so its total and subtotal are its stored items, less the row being edited,
			// plus the item being saved.
			String soma = "(select ifnull(sum(quantidade * precovenda), 0) from pedidos_itens where idpedido = ? and _id <> ?) + ?";
			String script = "update pedidos_cab set n_pessoas = ?, total = "+ soma +" , subtotal = "+ soma +" where _id = ?";
			// For a new item editado is "0", so the <> test excludes no row unless one has _id 0.
			String pedido = orderNumberView.getText().toString(), editado = itemId.isEmpty() ? "0" : itemId;
			// The pending item's value is quantity times price; for example, 2 × 7.5 = 15 is added
			// to the stored sum.
			double item = DialogUtils.parseMoney(quantityEdit.getText().toString()) * DialogUtils.parseMoney(priceView.getText().toString());
			// The arguments follow the placeholders in order: n_pessoas, then order, excluded id
			// and item value for total, the same three for subtotal, and finally the header _id.
			db2.db.execSQL(script, new Object[] {peopleCount, pedido, editado, item, pedido, editado, item, pedido});
			db2.close();
			
			hasOrder = true;				
			
		}catch(Exception e)
		 {			 
			 hasOrder = false;		 
			 DialogUtils.showMessage(Pedidos_ItensActivity.this, "Mensagem de Erro", e.getMessage());
		 }
		 finally
		 {	 
			 if(db != null)
			 {
				db.close();
			 }								
		 }	
		 return 	hasOrder;
	}

	/**
	 * Also clears itemId, so the next save inserts a new row instead of updating the one just
	 * edited.
	 */
	public final void clearItemForm() 
	{	
		itemId = "";
		productCodeEdit.setText("");
		productNameView.setText("");
		groupView.setText("0");	
		priceView.setText("");
		quantityEdit.setText("1");
		totalView.setText("");	
		obsEdit.setText("");
		selectedList = "";
	}

	/**
	 * Sends the order number back under result code 1 and closes the screen.
	 */
	public final void finishWithResult() 
	{		
		Intent it = new Intent();
		it.putExtra("numeroPedido", orderNumberView.getText().toString());
		setResult(1, it);
		finish();	
	}	

	@Override
	public final void onBackPressed() 
	{
		// Back does not call super; it always closes through finishWithResult, so the caller
		// always gets the order number.
		finishWithResult();	 
	}
}
