/*
 * Builds the table grid from the Mesa list passed in the intent. The column count comes from the
 * settings, and each table becomes a button tagged with its number. onClick opens the order screen
 * for that table, passing on the waiter and seat received here.
 */
package br.com.braderen.comandaeletronica;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.data.PosDao;
import app.model.Mesa;

/**
 * The tables as buttons, mesas_colunas to a row, coloured by status as the order screen colours
 * it; a tap opens that table's order.
 */
public class BotaoActivity extends Activity implements View.OnClickListener {
	public String codVendedor;
	public String lugar;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_botao);
		codVendedor = getIntent().getStringExtra("codVendedor");
		lugar = getIntent().getStringExtra("lugar");
		ArrayList<Mesa> mesas = getIntent().getParcelableArrayListExtra("lista");

		PosDao dao = new PosDao(this, 0);
		// Keeps at least one column, so the row test below never divides by zero.
		int colunas = Math.max(1, dao.getParametros().mesasColunas);
		dao.close();

		LinearLayout tela = (LinearLayout) findViewById(R.id.layoutMesas);
		LinearLayout linha = null;
		for (int i = 0; i < mesas.size(); i++) {
			// A new row starts at every multiple of colunas: with 3 columns, 7 tables give rows of
			// 3, 3 and 1.
			if (i % colunas == 0) {
				linha = new LinearLayout(this);
				tela.addView(linha);
			}
			Mesa mesa = mesas.get(i);
			Button botao = new Button(this);
			botao.setText(mesa.numero);
			// onClick reads the table number back from this tag.
			botao.setTag(mesa.numero);
			// Black on the free table's green, white on the others' red and blue, so the number reads.
			if ("A".equals(mesa.status)) {
				botao.setBackgroundColor(Color.RED);
				botao.setTextColor(Color.WHITE);
			} else if ("L".equals(mesa.status)) {
				botao.setBackgroundColor(Color.GREEN);
				botao.setTextColor(Color.BLACK);
			} else if ("F".equals(mesa.status)) {
				botao.setBackgroundColor(Color.BLUE);
				botao.setTextColor(Color.WHITE);
			}
			botao.setOnClickListener(this);
			// Width 0 with weight 1 splits a row evenly among its buttons, so a short last row has
			// wider buttons.
			LinearLayout.LayoutParams tamanho = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			tamanho.setMargins(4, 4, 4, 4);
			linha.addView(botao, tamanho);
		}
	}

	public final void onClick(View view) {
		Intent intent = new Intent(this, PedidosActivity.class);
		intent.putExtra("codVendedor", codVendedor);
		intent.putExtra("nomeVendedor", getIntent().getStringExtra("nomeVendedor"));
		intent.putExtra("mesa", (String) view.getTag());
		intent.putExtra("lugar", lugar);
		startActivity(intent);
	}
}
