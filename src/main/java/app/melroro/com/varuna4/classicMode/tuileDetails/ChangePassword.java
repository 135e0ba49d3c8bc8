/*
 * Lets the user pick a user from a spinner and set a new numeric access code for it. onCreate
 * fills the spinner with one UtilisateursForChangeCode for each user counted by FichierARM, taken
 * from MIB's user list, each carrying a flag derived from bits of the commande extra. envoiValeur
 * accepts codes from 1 to 999999 and refuses one already held by any of the first 384 MIB users.
 * It then sends the code with Communication.envoiVA, updates the local user, and closes the
 * activity when the confirmation's OK is pressed.
 */
package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.alarme.Utilisateurs;
import app.melroro.com.varuna4.ressources.alarme.UtilisateursForChangeCode;

import java.util.ArrayList;

public class ChangePassword extends ActivityVaruna_Com {
	
	Spinner spin;
    Button okButton;
    EditText newPass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent data = getIntent();
		
		// get() followed by an Integer cast: a missing commande extra gives null, and the unboxing
		// throws.
		int commande=(Integer)data.getExtras().get("commande");
		setContentView(R.layout.change_password);
		
		spin = (Spinner) findViewById(R.id.spinnerChangePassword);
		okButton = (Button)findViewById(R.id.okButtonChangePassword);
		newPass=(EditText)findViewById(R.id.newCodeAcces);
		ArrayList<UtilisateursForChangeCode> list = new ArrayList<UtilisateursForChangeCode>();
		
		//Controle du bit du code.
		boolean authorize=false;
		// The flag is true only when Fonction.getBits(commande,13,3) returns exactly 1, and it is
		// given to every list entry.
		if(Fonction.getBits(commande,13,3)==1){
			authorize=true;
		}
		
		// The count comes from FichierARM and the entries from MIB, so listUtilisateur must hold
		// at least getNombreUser() users.
		for(int i = 0; i<FichierARM.getInstance().getNombreUser();i++){
			list.add(new UtilisateursForChangeCode(MIB.getInstance().listUtilisateur.get(i),authorize));
		}

		ArrayAdapter<UtilisateursForChangeCode> adapter = new ArrayAdapter<UtilisateursForChangeCode>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				envoiValeur();
			}
		});
		
		okButton.requestFocus();
		
		setTitle("Changement code d'accès");

	}

	private void envoiValeur() {
		int value =0;
		
		Object itemClicked = spin.getSelectedItem(); 

		if(itemClicked  instanceof UtilisateursForChangeCode){
			
			Utilisateurs user = ((UtilisateursForChangeCode)itemClicked).getUser();
			
			try{
				// Empty or non-numeric input leaves value at 0, which the range check then rejects
				// as an incorrect code.
				value= Integer.parseInt(newPass.getText().toString());
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// A code in range is sent and then stored on the local user; user.index/32 and
			// user.index%32 split the index into groups of 32, so index 70 gives 2 and 6.
			if((value > 0) && (value <= 999999)){
				
				//On va controler qu'un code d'acces identique n'existe pas
				MIB mib = MIB.getInstance();
				// The scan covers fixed indices 0 to 383 and includes the selected user, so
				// re-entering that user's current code is also refused.
				for(int i = 0;i<384;i++){
					if(value== mib.listUtilisateur.get(i).getCodeAcces()){//le code existe
						//on affiche un popup
							new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Avertissement")
							.setMessage("Le code d'accès est déjà existant")
							.setPositiveButton("OK", null)
							.show();;
							
							return;
					}
				}
				
				//On envoi la modification
				Communication.getInstance().envoiVA(17, 3, user.index/32, user.index%32, value);
				
				//On met a jour sur le tel
				user.setCodeAcces(value);
			}else{
				
				//Affichage d'un popup d'erreur de la valeur du code.
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Avertissement")
				.setMessage("Code incorrect")
				.setPositiveButton("OK", null)
				.show();;
				
				return;
			}
			
			//On affiche un popup de confirmation
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(user.toString())
			.setMessage("Changement du code d'accès effectué")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
							// Only this OK closes the screen; the error dialogs leave it open for
							// another try.
							ChangePassword.this.finish();
					}
				})
				.show();
		}else{
			//Affichage d'un popup d'erreur : aucun utilisateur selectionne
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Avertissement")
			.setMessage("Aucun utilisateur selectionné")
			.setPositiveButton("OK", null)
			.show();
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

}
