/*
 * Runs one of three actions when a dialog button is pressed, chosen by kind; each branch casts
 * activity to a specific screen class, so the activity given must match the kind. Kind 0 finishes
 * the menu screen. Kind 1 copies every field of the parameters screen into a ConfigData and then
 * inserts or updates it through PosDao. Any other kind, including the 2 set by the second
 * constructor, checks the order screen's table field and status before sending its items.
 */
package app.db;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.SQLException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.data.PosDao;
import app.model.ConfigData;
import br.com.braderen.comandaeletronica.MenuActivity;
import br.com.braderen.comandaeletronica.ParametrosActivity;
import br.com.braderen.comandaeletronica.PedidosActivity;
import app.util.DialogUtils;

import java.text.ParseException;

public final class ActionClickListener implements DialogInterface.OnClickListener{
	public final int kind;
	public final Activity activity;

	public ActionClickListener(Activity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	/**
	 * dialog and which are ignored, so the same action runs for whichever button this listener is
	 * attached to.
	 */
	public final void onClick(DialogInterface dialog, int which){
		switch (kind){
			// A kind of 0 with an activity that is not a MenuActivity throws ClassCastException on
			// the cast.
			case 0:
				((MenuActivity)activity).finish();
				return;
			case 1:
				ParametrosActivity parametrosActivity = (ParametrosActivity)activity;
				Log.v("salvar", "ENTROU");
				ConfigData config = new ConfigData();
                                // An empty id leaves config.id unset, and the same emptiness test
                                // below then chooses insert. A non-numeric id throws here, before
                                // the try, so the catch below does not handle it.
                                if(!parametrosActivity.id.getText().toString().isEmpty()){
					config.id = Long.parseLong(parametrosActivity.id.getText().toString());
				}
                                Log.v("salvar","INSERIR2");
				config.cnpj = parametrosActivity.cnpj.getText().toString();
                                config.nome = parametrosActivity.nome.getText().toString();
                                config.idTerminal = parametrosActivity.idTerminal.getText().toString();
                                config.ipServer = parametrosActivity.ipServer.getText().toString();
                                // Each checkbox is stored as 1 when checked and 0 otherwise, e.g.
                                // a checked servidorLocal gives config.servidorLocal = 1.
                                if(parametrosActivity.servidorLocal.isChecked()){
                                    config.servidorLocal = 1;
                                }else {
                                    config.servidorLocal = 0;
                                }
                                if(parametrosActivity.mostrarPrecoMinimo.isChecked()){
                                    config.mostrarPrecoMinimo = 1;
                                }else {
                                    config.mostrarPrecoMinimo = 0;
                                }
                                if(parametrosActivity.alterarPrecoVenda.isChecked()){
                                    config.alterarPrecoVenda = 1;
                                }else {
                                    config.alterarPrecoVenda = 0;
                                }
                                // mesasColunas must hold an integer. An empty or non-numeric field
                                // throws NumberFormatException, shown by the catch below.
				try{
                                // From here on, any exception skips the save and the finish, so
                                // nothing is written unless every field converts.
                                config.mesasColunas = Integer.parseInt(parametrosActivity.mesasColunas.getText().toString());
                                if(parametrosActivity.recargaCartao.isChecked()){
                                    config.recargaCartao = 1;
                                }else {
                                    config.recargaCartao = 0;
                                }
                                
                                if(parametrosActivity.mostrarGuia.isChecked()){
                                    config.mostrarGuia = 1;
                                }else {
                                    config.mostrarGuia = 0;
                                }
                                
                                if(parametrosActivity.mesasCadastradas.isChecked()){
                                    config.mesasCadastradas = 1;
                                }else {
                                    config.mesasCadastradas = 0;
                                }
                                
                                if(parametrosActivity.precoMedioPizza.isChecked()){
                                    config.precoMedioPizza = 1;
                                }else {
                                    config.precoMedioPizza = 0;
                                }
                                if(parametrosActivity.mostrarLugar.isChecked()){
                                    config.mostrarLugar = 1;
                                }else {
                                    config.mostrarLugar = 0;
                                }
                                
					PosDao parametrosDao = new PosDao(parametrosActivity,0);
					String mensagem = "Registro Salvo com Sucesso ";
					// An empty id field means a new row, so insertParametros runs; otherwise
					// updateParametros runs with the id parsed above.
					if((parametrosActivity.id.getText().toString().isEmpty())){
                                            parametrosDao.insertParametros(config);
                                        }else{
                                            parametrosDao.updateParametros(config);
                                        }
                                        // The toast and finish run only if the save returned
                                        // normally; on failure the catch shows the exception
                                        // message in a dialog and the screen stays open.
                                        Toast.makeText(parametrosActivity, mensagem, Toast.LENGTH_SHORT).show();
					parametrosActivity.finish();
				}
				catch (Exception e){
					DialogUtils.showMessage(parametrosActivity, "Mensagem de Erro", e.getMessage());
				}
				return;
			// Runs for kind 2 and for any kind other than 0 and 1; activity must be a
			// PedidosActivity.
			default:
				PedidosActivity pedidosActivity = (PedidosActivity)activity;
				
				try{
					
					// An empty table field stops here with a message, before the status is looked
					// at.
					if(pedidosActivity.mesaInput.getText().length() == 0)
					{
						pedidosActivity.mostrarMensagem("Informe a Mesa!");
						return;
					}
					else if((pedidosActivity.statusMesa.getText().length() > 0) && "EM PAGAMENTO".equals(pedidosActivity.statusMesa.getText().toString())){
						pedidosActivity.mostrarMensagem("Mesa em Pagamento.");
						return;
					}
					else{
						pedidosActivity.enviarItens();
						return;
					}
				}
                                catch (SQLException e) {
                                    // SQLException and ParseException from enviarItens are only
                                    // printed to the stack trace, so the user gets no message.
                                    e.printStackTrace();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

		}
	}

	/**
	 * view is ignored and kind is always 2, so this listener always takes the order-sending
	 * branch.
	 */
	public ActionClickListener(PedidosActivity activity, View view){
		this.kind = 2;
		this.activity = activity;
	}
}
