/*
 * Shows a table's bill page in a WebView with JavaScript enabled. The URL is built from the
 * "ipServidor" and "mesa" extras as ipServidor plus "/jmobile/json_consultaconta.php?mesa=" plus
 * mesa.
 */
package br.com.braderen.comandaeletronica;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebViewer extends Activity {

	public String mesa;
	public String ipServidor;

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_web_viewer);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				ipServidor = extras.getString("ipServidor");
				mesa = extras.getString("mesa");
			}
		}

		webView = (WebView) findViewById(R.id.web1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Both extras are needed here, because toString is called on each of them.
		webView.loadUrl(ipServidor.toString()
				+ "/jmobile/json_consultaconta.php?mesa=" + mesa.toString());

	}
}
