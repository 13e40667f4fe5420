/*
 * Handles the parameters screen's buttons by kind. Kind 0 tests the server connection once
 * idTerminal is filled, and kind 1 calls voltar. Any other kind checks the company and terminal
 * fields and then asks for confirmation. The save itself runs in ActionClickListener with kind 1
 * when the user answers Sim.
 */
package app.db;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import br.com.braderen.comandaeletronica.ParametrosActivity;
import app.util.DialogUtils;

public final class ParametrosClickListener implements  View.OnClickListener{
	public final int kind;
	public final ParametrosActivity activity;

	public ParametrosClickListener(ParametrosActivity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	public final void onClick(View view){
		switch (kind){

			case 0:
				ParametrosActivity parametrosActivity = activity;
                                
				// Only idTerminal is required for the connection test; the other fields may be
				// empty.
				if(parametrosActivity.idTerminal.getText().toString().isEmpty()){
					Toast.makeText(parametrosActivity.getApplicationContext(), "Preecher IdTerminal !", Toast.LENGTH_SHORT).show();
				}
                                else{
                                    parametrosActivity.testarConexao(view);
                                }
				return;
			case 1:
				activity.voltar(view);
				return;
			default:
				ParametrosActivity parametrosActivity2 = activity;
				// The checks run in order and stop at the first empty field, so with both CNPJ and
				// nome empty only the CNPJ message appears. A field holding only spaces counts as
				// filled.
				if(parametrosActivity2.cnpj.getText().toString().isEmpty()){
					DialogUtils.showMessage(parametrosActivity2, "ATENÇÃO", "Informe o CNPJ da Empresa");
				}
                                else if(parametrosActivity2.nome.getText().toString().isEmpty()){
					DialogUtils.showMessage(parametrosActivity2, "ATENÇÃO", "Informe o Nome da Empresa");
				}else if(parametrosActivity2.idTerminal.getText().toString().isEmpty()){
					DialogUtils.showMessage(parametrosActivity2, "ATENÇÃO", "Informe o ID do Terminal ");
				}else{           
                                    AlertDialog.Builder builder = new AlertDialog.Builder(parametrosActivity2);
                                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                                    builder.setTitle("Confirmação");
                                    builder.setMessage("Confirma as Informa  es ?");
                                    // Sim passes the screen to ActionClickListener kind 1, which
                                    // saves; Não closes the dialog with nothing saved.
                                    builder.setPositiveButton("Sim", new ActionClickListener(parametrosActivity2, 1));
                                    builder.setNegativeButton("Não", new NoOpDialogListener(1));
                                    builder.show();
				}
				return;
			}
	}
}
