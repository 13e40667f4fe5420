/*
 * Syncs this terminal with a server. It downloads grupos, produtos, trocas, vendedores and guias
 * as JSON and replaces each local SQLite table with the rows received; it can also test the
 * connection or open the order-sending screen. The three buttons are wired in onCreate, each to a
 * SincronizarClickListener with its own index. Every request goes out through a SendRequestTask
 * with this activity as the ResponseListener, and onServerResponse picks its branch by the table
 * name it receives with the reply text. The server address, CNPJ and terminal id are read from the
 * PosDao parameters on each call, while the seller code and name from the Intent extras are kept
 * in fields.
 */
package br.com.braderen.comandaeletronica;

import app.model.GuiaItem;

import app.util.DialogUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.db.DatabaseHelper;
import app.db.SincronizarClickListener;

import app.model.ConfigData;
import app.model.Grupo;
import app.model.Product;
import app.model.Troca;
import app.model.Vendedor;

import app.data.LookupDao;
import app.data.PosDao;

import app.network.ResponseListener;
import app.network.SendRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SincronizarActivity extends Activity implements ResponseListener{
	
	  public TextView statusView;
	  public EditText editServidor;
	  public Button buttonReceber;
      public Button buttonTestar;
      public Button buttonTransmitir;
	  /**
	   * Seller code from the "codVendedor" extra. It stays null when the Activity starts without
	   * extras, and it is also copied into the hidden editServidor field, whose text goes out with
	   * each download request.
	   */
	  public String vendedorCodigo;
	  /**
	   * Starts as an empty string, which it keeps only when the Intent carries no extras bundle; a
	   * bundle without the "nomeVendedor" key sets it to null.
	   */
	  public String vendedorNome = "";
	  
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_sincronizar);
	      statusView = (TextView)findViewById(R.id.status1);
	      editServidor = (EditText)findViewById(R.id.server_url);
          buttonReceber=(Button)findViewById(R.id.receber);
          buttonTestar=(Button)findViewById(R.id.testar);
          buttonTransmitir=(Button)findViewById(R.id.transmitir);

        // Extras are optional; without a bundle both seller fields keep their initial values.
        Intent intent = this.getIntent();
	      if(intent != null) {
	         Bundle bundle = intent.getExtras();
		     if(bundle != null) {
		          Log.v("bundle idVemdedor:", "" + bundle.getString("codVendedor"));
		          Log.v("bundle nome:", "" + bundle.getString("nomeVendedor")); 
	        	  vendedorCodigo = bundle.getString("codVendedor");
		          vendedorNome = bundle.getString("nomeVendedor");
		       
		     }
		  }

	      // The server field is filled with the seller code rather than a URL, then hidden along
	      // with the status text; receberDadosServidor reads this text back as the fourth request
	      // argument.
	      editServidor.setText(vendedorCodigo);
	      editServidor.setVisibility(View.GONE);
	      statusView.setVisibility(View.GONE);
	      // All three buttons use one listener class, told apart only by the index 0, 1 or 2.
	      buttonReceber.setOnClickListener(new SincronizarClickListener(this, 0));
	      buttonTestar.setOnClickListener(new SincronizarClickListener(this, 1));
	      buttonTransmitir.setOnClickListener(new SincronizarClickListener(this, 2));
	   }
	   
	   /**
	    * Starts five separate downloads, one per table, in the fixed order grupos, produtos,
	    * trocas, vendedores, guias. Nothing is sent when the stored CNPJ is null. Each call
	    * creates its own SendRequestTask, and the sixth argument is the same table name that
	    * onServerResponse compares against.
	    */
	   @SuppressLint("NewApi")
	public void receberDadosServidor(View v) {
		   PosDao dao=null;
		   try{
		   dao = new PosDao(this, 0);
		   ConfigData parms = dao.getParametros();
		   if(parms.cnpj!=null){
		   String targetURL1 = "";
		   // When servidorLocal is 1, the script path is appended to the stored ipServer, so an
		   // ipServer of "srv" gives "srv/jmobile/json_grupos.php". Any other value uses the fixed
		   // public host.
		   if(parms.servidorLocal.intValue() == 1){
			 targetURL1 = parms.ipServer.toString()+"/jmobile/json_grupos.php";
		  }
		  else{
			  targetURL1 = "https://www.server.example/jmobile/json_grupos.php"; 
		  }
		  Log.i("url:", targetURL1);
		  if(targetURL1.toString().isEmpty()){
			  Toast.makeText(this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		  }
		  else{
			  // The arguments, in order, are the URL, the literal "get-json", an empty string, the
			  // seller code taken from editServidor, the CNPJ, the table name and the terminal id.
			  new SendRequestTask(this, this).execute(targetURL1, "get-json", "", editServidor.getText().toString(), parms.cnpj.toString(), "grupos", parms.idTerminal.toString());
		  }
		  
		  // The same URL choice and request are repeated for each remaining table; only the script
		  // name and the sixth argument change.
		  String targetURL2 = "";
		  if(parms.servidorLocal.intValue() == 1){
			 targetURL2 = parms.ipServer.toString()+"/jmobile/json_produtos.php";
		  }
		  else{
			  targetURL2 = "https://www.server.example/jmobile/json_produtos.php"; 
		  }
		  Log.i("url:", targetURL2);
		  if(targetURL2.toString().isEmpty()){
			  Toast.makeText(this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		  }
		  else{
			  new SendRequestTask(this, this).execute(targetURL2, "get-json", "", editServidor.getText().toString(), parms.cnpj.toString(), "produtos", parms.idTerminal.toString());
		  }
		  
		  String targetURL3 = "";
		  if(parms.servidorLocal.intValue() == 1){
			 targetURL3 = parms.ipServer.toString()+"/jmobile/json_trocas.php";
		  }
		  else{
			  targetURL3 = "https://www.server.example/jmobile/json_trocas.php"; 
		  }
		  Log.i("url:", targetURL3);
		  if(targetURL3.toString().isEmpty()){
			  Toast.makeText(this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		  }
		  else{
			  new SendRequestTask(this, this).execute(targetURL3, "get-json", "", editServidor.getText().toString(), parms.cnpj.toString(), "trocas", parms.idTerminal.toString());
		  }


		  String targetURL4 = "";
		  if(parms.servidorLocal.intValue() == 1){
			 targetURL4 = parms.ipServer.toString()+"/jmobile/json_vendedores.php";
		  }
		  else{
			  targetURL4 = "https://www.server.example/jmobile/json_vendedores.php"; 
		  }
		  Log.i("url:", targetURL4);
		  if(targetURL4.toString().isEmpty()){
			  Toast.makeText(this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		  }
		  else{
			  new SendRequestTask(this, this).execute(targetURL4, "get-json", "", editServidor.getText().toString(), parms.cnpj.toString(), "vendedores", parms.idTerminal.toString());
		  }
		  
          
		  String targetURL5 = "";
		  if(parms.servidorLocal.intValue() == 1){
			 targetURL5 = parms.ipServer.toString()+"/jmobile/json_guias.php";
		  }
		  else{
			  targetURL5 = "https://www.server.example/jmobile/json_guias.php"; 
		  }
		  Log.i("url:", targetURL5);
		  if(targetURL5.toString().isEmpty()){
			  Toast.makeText(this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		  }
		  else{
			  new SendRequestTask(this, this).execute(targetURL5, "get-json", "", editServidor.getText().toString(), parms.cnpj.toString(), "guias", parms.idTerminal.toString());
		  }
		  
		  }
		   }catch(Exception e){
			   // a failure is shown; the DAO is still closed below
			   DialogUtils.showMessage(this, "Mensagem de Erro", e.getMessage());
		   } finally {
			   // dao is still null here if the PosDao constructor itself threw, so the check
			   // avoids calling close on null.
			   if(dao!=null){  
				   dao.close();				   
			   }
		   }  
	   }
	  
	   /**
	    * Sends a single grupos request, but passes an empty table name, which matches none of the
	    * names onServerResponse handles. The seller code comes straight from vendedorCodigo rather
	    * than from the hidden field's text.
	    */
	   public void testarConexao(View v) {
		   PosDao dao = new PosDao(this, 0);
		   ConfigData parms = dao.getParametros();
		   // The parameters are read once, and the DAO is closed before any network call is
		   // started.
		   dao.close();
		   if(parms.cnpj!=null){
		   String targetURL = "";
		   if(parms.servidorLocal.intValue() == 1){
			  targetURL = parms.ipServer.toString()+"/jmobile/json_grupos.php";
		   }
		   else{
			  targetURL = "https://www.server.example/jmobile/json_grupos.php"; 
		   }
		   Log.i("url:", targetURL);
		   if(targetURL.toString().isEmpty()){
			  Toast.makeText(this, "Informe a URL do Servidor:!", Toast.LENGTH_LONG).show();
		   }
		   else{
			  new SendRequestTask(this, this).execute(targetURL, "get-json", "", vendedorCodigo.toString(), parms.cnpj.toString(), "", parms.idTerminal.toString());
		   }
		  }
	   }

       /**
        * Opens EnviarPedidosActivity with request code 1, passing the seller code and name under
        * the same extra keys this screen reads in onCreate.
        */
       public void chamaTransmitir(View v) {
           Bundle bundle = new Bundle();
           bundle.putString("codVendedor", vendedorCodigo.toString());
           bundle.putString("nomeVendedor", vendedorNome.toString());
           Intent myIntent = new Intent(this, EnviarPedidosActivity.class);
           myIntent.putExtras(bundle);
           startActivityForResult(myIntent, 1);
       }

       /**
        * Handles one reply. An empty body shows a connection-failure dialog and the empty-data
        * marker shows a notice. Otherwise the branch whose name equals nomeTabela parses the JSON
        * array stored under that same key and rewrites the matching table. The method returns out
        * unchanged in every case.
        */
       @Override
	   public String onServerResponse(String out, String nomeTabela) {
       Log.i("RepostaDonwload2",out);
	   Log.i("NomeTabela2",nomeTabela);
       Grupo grupo;
       Product product;
       Vendedor vendedor;
       Troca troca;
       GuiaItem guia;
       List<Grupo> grupos;
       List<Product> produtos;
       List<Vendedor> vendedores;
       List<Troca> trocas;
       List<GuiaItem> guias;
       ContentValues values;
       JSONObject obj;
       JSONArray array;
       if (!out.toString().isEmpty()){
    	   // the server answers "VASIO" when the table has no data
    	   if("VASIO".equals(out.toString().trim())){
    		   // For vendedores, the empty marker produces the same dialog the non-empty
    		   // vendedores and guias branches show at their end. Every other table gets a toast
    		   // prefixed with its name.
    		   if("vendedores".equals(nomeTabela.toString())){
    		   DialogUtils.showMessage(this, "A T E N \ufffd \ufffd O", "Atualiza\ufffd\ufffdo Realizada com Sucesso !");
    		   }
    		   else{
    			   Toast.makeText(this, nomeTabela.concat(" Conex\ufffdo Ok, por\ufffdm, n\ufffdo h\ufffd retorno de dados ! "), Toast.LENGTH_LONG).show(); 
    		   }
    	   }
    	   else{
    		  
		   if("grupos".equals(nomeTabela.toString())){
		   grupo = new Grupo();
		   grupos = new ArrayList<Grupo>();
       try {
          // The array is parsed before anything is deleted, so a reply that is not an object
          // holding a "grupos" array throws here and leaves the old rows untouched. A bad element
          // later in the loop leaves only the rows inserted before it.
          array = new JSONObject(new String(out)).getJSONArray("grupos");
	      SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase(); 
	      // Clearing every row first makes each sync a full replacement. The server's codgrupo is
	      // stored as _id, so a reply with codgrupo 1 and 2 leaves exactly rows 1 and 2.
	      db.delete("grupos", null, null);     
	      obj = new JSONObject();
	            
	      for(int i = 0; i < array.length(); i++) {
	         obj = array.getJSONObject(i);
	         grupo.id = obj.getLong("codgrupo");
	         grupo.nome = obj.getString("grupo");
	         values = new ContentValues();
	         values.put("_id", grupo.id);
	         values.put("grupo", grupo.nome);
        	 db.insert("grupos", null, values); 
	         grupos.add(grupo);
	      }
	      db.close();
    	  
  		  Toast.makeText(this, "Arquivo Recebido ==> Grupos", Toast.LENGTH_SHORT).show();
    	  }catch (JSONException e) {
          e.printStackTrace();
          DialogUtils.showMessage(this, "Mensagem de Erro", "Erro ao se Conectar com o Servidor (Grupos)");
       }
       }
       else if("vendedores".equals(nomeTabela.toString())){
       vendedor = new Vendedor();
  	   vendedores = new ArrayList<Vendedor>();
   try {
      // Same parse-then-clear order as grupos; each element's codvendedor, nome and senha become
      // the _id, vendedor and senha columns.
      array = new JSONObject(new String(out)).getJSONArray("vendedores");
      SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase(); 
      db.delete("vendedores", null, null);  
      obj = new JSONObject();
	            
      for(int i = 0; i < array.length(); i++) {
         obj = array.getJSONObject(i);
         vendedor.id = obj.getLong("codvendedor");
         vendedor.nome = obj.getString("nome");
         vendedor.senha = obj.getString("senha");
        
         values = new ContentValues();
         values.put("_id", vendedor.id);
         values.put("vendedor", vendedor.nome);
         values.put("senha", vendedor.senha);
         Log.v("_id", vendedor.id.toString());
         Log.v("vendedor", vendedor.nome.toString());
          	    
          db.insert("vendedores", null, values); 
          vendedores.add(vendedor);
      }
      db.close();
      
   	  Toast.makeText(this, "Arquivo Recebido ==> Vendedores", Toast.LENGTH_SHORT).show();
	  // Of the five tables, only vendedores and guias follow their toast with this dialog.
	  DialogUtils.showMessage(this, "A T E N \ufffd \ufffd O", "Atualiza\ufffd\ufffdo Realizada com Sucesso !");
   }catch (JSONException e) {
      e.printStackTrace();
      DialogUtils.showMessage(this, "Mensagem de Erro", "Erro ao se Conectar com o Servidor (Gar\ufffdons)");
   }
   }
   else if("produtos".equals(nomeTabela.toString())){
       product = new Product();
  	   produtos = new ArrayList<Product>();
   try {
      // Products are written through PosDao.insertProduto rather than raw ContentValues. Only
      // group, code, description, one sale price, size and complement are taken from each element.
      array = new JSONObject(new String(out)).getJSONArray("produtos");
      PosDao dao = new PosDao(this);
      dao.db.delete("produtos", null, null);
      obj = new JSONObject();
                
      for(int i = 0; i < array.length(); i++) {
         obj = array.getJSONObject(i);
         product.codGrupo = obj.getLong("codgrupo");
         product.codProduto = obj.getString("codproduto");
         product.descricao = obj.getString("descricao");
         // The server's single precovenda fills only precoVenda1; this branch sets no other
         // Product price field.
         product.precoVenda1 = obj.getDouble("precovenda");
         product.tamanho = obj.getString("tamanho");
         product.complemento = obj.getString("complemento");
         
         dao.insertProduto(product);
         produtos.add(product);
         Log.i("ddos:",obj+"");
      }
      dao.close();
      
  	  Toast.makeText(this, "Arquivo Recebido ==> Produtos", Toast.LENGTH_SHORT).show();
   }catch (JSONException e) {
      e.printStackTrace();
      DialogUtils.showMessage(this, "Mensagem de Erro", "Erro ao se Conectar com o Servidor (Produtos)");
   }
   }
   else if("trocas".equals(nomeTabela.toString())){
       troca = new Troca();
  	   trocas = new ArrayList<Troca>();
   try {
      // Each troca keeps its codgrupo column, which TrocasActivity filters on when listing a
      // group.
      array = new JSONObject(new String(out)).getJSONArray("trocas");
      SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase(); 
      db.delete("trocas", null, null);     
      obj = new JSONObject();
	            
      for(int i = 0; i < array.length(); i++) {
         obj = array.getJSONObject(i);
         troca.id = obj.getLong("codtroca");
         troca.codGrupo = obj.getLong("codgrupo");
         troca.descricao = obj.getString("descricao");
         values = new ContentValues();
         values.put("_id", troca.id);
         values.put("codgrupo", troca.codGrupo);
         values.put("descricao", troca.descricao);
  	     db.insert("trocas", null, values); 
         trocas.add(troca);
      }
      db.close();
  	  Toast.makeText(this, "Arquivo Recebido ==> Trocas", Toast.LENGTH_SHORT).show();
   }catch (JSONException e) {
      e.printStackTrace();
      DialogUtils.showMessage(this, "Mensagem de Erro", "Erro ao se Conectar com o Servidor (Trocas)");
   }
   }
   else if("guias".equals(nomeTabela.toString())){
       guia = new GuiaItem(16, false);
 	   guias = new ArrayList<GuiaItem>();
   try {
      // The JSON key is "guias" while the table is written as "Guias". SQLite table names are
      // case-insensitive, so the delete and the inserts reach the same table.
      array = new JSONObject(new String(out)).getJSONArray("guias");
      SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase(); 
      db.delete("Guias", null, null);     
      obj = new JSONObject();
	            
      for(int i = 0; i < array.length(); i++) {
         obj = array.getJSONObject(i);
         guia.id = obj.getLong("codguia");
         guia.nome = obj.getString("nome");
        
         values = new ContentValues();
         values.put("_id", guia.id);
         values.put("guia", guia.nome);
         Log.v("_id", guia.id.toString());
         Log.v("guia", guia.nome);
          	    
          db.insert("Guias", null, values); 
          guias.add(guia);
      }
      db.close();
      
  	  Toast.makeText(this, "Arquivo Recebido ==> Guias", Toast.LENGTH_SHORT).show();
	  DialogUtils.showMessage(this, "A T E N \ufffd \ufffd O", "Atualiza\ufffd\ufffdo Realizada com Sucesso !");
   }catch (JSONException e) {
      e.printStackTrace();
      DialogUtils.showMessage(this, "Mensagem de Erro", "Erro ao se Conectar com o Servidor (Guias)");
   }
   }
		   else{
			   // A non-empty reply under a name outside the five tables, such as the empty name
			   // sent by testarConexao, only shows this toast and writes nothing.
			   Toast.makeText(this, "Conex\ufffdo Ok!", Toast.LENGTH_LONG).show();
		   }
     
    	   }
       }
       else{
    	   // An empty reply body is treated as a failed connection, whatever the table.
    	   DialogUtils.showMessage(this, "A T E N \ufffd \ufffd O", "N\ufffdo foi possivel conectar com o Servidor !");
       }
	   
	   return out;
	   }

   /**
    * Replaces vendedores, grupos and produtos with fixed sample rows: two sellers, groups 1 and 2,
    * and three products. Two products go in group 1 and one in group 2, so each product's codGrupo
    * points at an inserted group.
    */
   public void inserirDadosTeste(View view)
   {
	   Log.v("cliDao","passou");
	   LookupDao lookupDao = new LookupDao(this);
	   lookupDao.db.delete("vendedores", null, null);
	   
	   // One Vendedor object is filled, inserted, then overwritten with the second seller's values
	   // before the next insertVendedor call.
	   Vendedor v = new Vendedor();
	   v.id = 1L;
	   v.nome = "TESTE"; 
	   v.senha = "123";
	   lookupDao.insertVendedor(v);

	   v.id = 2L;
	   v.nome = "PEDRO"; 
	   v.senha = "12";
	   lookupDao.insertVendedor(v);
	   
	   Log.v("venDao","passou");
	  
       ContentValues values;
       List<Grupo> grupos;	   
	   // Groups are written through a raw writable database from DatabaseHelper, while sellers and
	   // products use their DAOs' own db fields. All three handles are closed at the end of the
	   // method.
	   SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase(); 
       db.delete("grupos", null, null);
       grupos = new ArrayList<Grupo>();
       
       Long id = 1L; 
       String nome = "BEBIDAS"; 
       
       values = new ContentValues();
       values.put("_id", id);
       values.put("grupo", nome);
       db.insert("grupos", null, values); 

       id = 2L; 
       nome = "PERFUMARIA";

       values = new ContentValues();
       values.put("_id", id);
       values.put("grupo", nome);
       db.insert("grupos", null, values); 

	   Log.v("gruDao","passou");
	   
	   PosDao dao = new PosDao(this);
	   dao.db.delete("produtos", null, null);

	   // One Product instance is reused for all three inserts, and every field is set again before
	   // each insertProduto call.
	   Product product = new Product();
	   product.codGrupo = 1L;
       product.codProduto = "12345";
       product.descricao = "CERVEJA SEM ALCOOL";
       product.unMedida = "un";
       product.precoMinimo = 1.50D;
       product.precoVenda1 = 1.55D;
       product.precoVenda2 = 2.65D;
       product.precoVenda3 = 3.75D;
       product.precoVenda4 = 4.75D;
       product.precoVenda5 = 5.75D;
       product.precoVenda6 = 6.75D;
       product.precoPromocao = 1.20D;
       product.estoque = 100.00;
       dao.insertProduto(product);
       
       product.codGrupo = 1L;
       product.codProduto = "22345";
       product.descricao = "COCA COLA";
       product.unMedida = "un";
       product.precoMinimo = 1.34D;
       product.precoVenda1 = 1.35D;
       product.precoVenda2 = 2.35D;
       product.precoVenda3 = 3.35D;
       product.precoVenda4 = 4.35D;
       product.precoVenda5 = 5.35D;
       product.precoVenda6 = 6.35D;
       product.precoPromocao = 1.30D;
       product.estoque = 200.00;
       dao.insertProduto(product);
       
       product.codGrupo = 2L;
       product.codProduto = "42345";
       product.descricao = "SABONETE";
       product.unMedida = "un";
       product.precoMinimo = 1.54D;
       product.precoVenda1 = 1.55D;
       product.precoVenda2 = 2.55D;
       product.precoVenda3 = 3.55D;
       product.precoVenda4 = 4.55D;
       product.precoVenda5 = 5.55D;
       product.precoVenda6 = 6.55D;
       product.precoPromocao = 1.50D;
       product.estoque = 200.00;
       dao.insertProduto(product);
       
	   lookupDao.db.close();
	   db.close();
	   dao.close();
	   Log.v("proDao","passou");
	   Toast.makeText(this, "Dados Gravados com Sucesso !", Toast.LENGTH_SHORT).show();
   }
}
