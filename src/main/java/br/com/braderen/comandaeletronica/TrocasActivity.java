/*
 * Lists the trocas of one group. The group code comes from the Intent extras, matching rows are
 * read from SQLite in description order, and an ItemAdapter shows them with every item unselected.
 * Two buttons get a TrocasClickListener with index 0 or 1.
 */
package br.com.braderen.comandaeletronica;

import app.ui.ItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import app.db.DatabaseHelper;
import app.db.ItemAdapter;
import app.db.TrocasClickListener;

import app.model.Troca;

import java.util.ArrayList;
import java.util.List;

public class TrocasActivity  extends Activity {
	
	/**
	 * Stays 0 without extras. A bundle whose "codGrupo" string is missing or not numeric makes
	 * parseInt throw NumberFormatException.
	 */
	public int codGrupo = 0;
	public String filtro = "";
	public ItemAdapter adapter = null;
	
	  @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_trocas);
          Intent intent = this.getIntent();
	      if(intent != null) {
	         Bundle bundle = intent.getExtras();
		     if(bundle != null) {
		       codGrupo = Integer.parseInt(bundle.getString("codGrupo"));
		     }
		  }

	      Button button = (Button)findViewById(R.id.btnOk);
	      button.setOnClickListener(new TrocasClickListener(this, 0));
	      List<Troca> items = new ArrayList<Troca>();
	      Troca t;
		  SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
	      // The int group code is concatenated into the SQL text, so group 3 gives "where codgrupo
	      // = 3 order by descricao".
	      String sql = "select * from trocas where codgrupo = " + this.codGrupo + " order by descricao";
	      Log.i("sql",sql);
	      try{
	      List<Troca> lidos = new ArrayList<Troca>();
		  Cursor  cursor = db.rawQuery(sql, null);
		  if(cursor.getCount() > 0){
		  cursor.moveToFirst();
		  do {
		     t = new Troca();
		     // Columns are read by position from select *, so this depends on the trocas table's
		     // column order being _id, codgrupo, descricao.
		     t.id = cursor.getLong(0);
		     t.codGrupo = cursor.getLong(1);
		     t.descricao = cursor.getString(2);
		     t.selecionado = false;
		     lidos.add(t);
		  } while(cursor.moveToNext());
		  }
	      cursor.close();
	      items = lidos;
	      } catch (SQLException e) {
		  e.printStackTrace();
	      }
	      db.close();

	      ListView lv = (ListView)findViewById(R.id.list01);
          // With no rows, the list gets a null adapter and the public field is set to null, so
          // code using adapter must check it.
          if (items.size ()> 0) {
              adapter = new ItemAdapter(this, this, items);
              lv.setAdapter(adapter);
          }
          else{
              adapter = null;
              lv.setAdapter(null);
          }
	      lv.setOnItemClickListener(new ItemClickListener(6, this));

	      button = (Button)findViewById(R.id.btnVoltar);
	      button.setOnClickListener(new TrocasClickListener(this, 1));		  
	   }
}
