/*
 * A fragment that edits six setpoints of a Zone, with one LigneConsigne row per TypeConsigne
 * value, each having a value label and plus and minus buttons. onCreateView reads the zone's type
 * and index from the arguments, looks the zone up, and builds the six rows. Each row loads its
 * value from the matching Zone getter. Each press moves the value by 0.1 within -55 to 200,
 * refreshes the label and writes the value straight back through the matching Zone setter. If the
 * lookup, the cast or any row setup throws, all six row fields are set to null and the inflated
 * view is still returned.
 */
package app.melroro.com.varuna4.classicMode.tuileDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.energie.Zone;

public class ChangeConsigne extends Fragment{
	
	public int width;
	/**
	 * Stays 255 until onCreateView overwrites it from the arguments; a missing key then gives 0.
	 */
	public int commande=255;
	public int type, indice, option;
	
	enum TypeConsigne{
		CHAUFF_ABS, CHAUFF_PRE, CHAUFF_CONF, CLIM_ABS, CLIM_PRE, CLIM_CONF;
	}
	
	LigneConsigne chauff_abs, chauff_pre, chauff_conf, clim_abs, clim_pre, clim_conf;
	
	@Override
	public void onDetach() {
	    super.onDetach();
	   
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Without arguments, no view is created at all.
		if(getArguments()==null)
			return null;
		
		//On recupere les differents parametre
		getArguments().getInt("x");
		getArguments().getInt("y");
		getArguments().getInt("height");
		width = getArguments().getInt("width");
		getArguments().getInt("taille");
		getArguments().getInt("couleur");
		getArguments().getInt("alpha");
		
		int typeRes=getArguments().getInt("type");
		int ind=getArguments().getInt("indice");
		
		commande=getArguments().getInt("commande");
		option=getArguments().getInt("option");
		
		//On va initialiser les parametre de la fragment
		this.type=typeRes;
		this.indice=ind;
		
		getArguments().getBoolean("isDetail");
		
		//On creer la vue
		View v = inflater.inflate(R.layout.change_consigne, container, false);
		
		//Initialisattion des differents bouton
		try {
			// A resource that is not a Zone throws ClassCastException here. A null result casts
			// without error but throws inside the first row's initialisation, and both cases end
			// in the catch.
			Zone res= (Zone)Fonction.getRessourceVaruna(typeRes, ind);
			chauff_abs= new LigneConsigne(res,TypeConsigne.CHAUFF_ABS,((TextView) v.findViewById(R.id.chauff_abs_value)),((Button) v.findViewById(R.id.chauff_abs_plus)),((Button) v.findViewById(R.id.chauff_abs_moins)));
			chauff_pre= new LigneConsigne(res,TypeConsigne.CHAUFF_PRE,((TextView) v.findViewById(R.id.chauff_pre_value)),((Button) v.findViewById(R.id.chauff_pre_plus)),((Button) v.findViewById(R.id.chauff_pre_moins)));
			chauff_conf= new LigneConsigne(res,TypeConsigne.CHAUFF_CONF,((TextView) v.findViewById(R.id.chauff_conf_value)),((Button) v.findViewById(R.id.chauff_conf_plus)),((Button) v.findViewById(R.id.chauff_conf_moins)));
			clim_abs= new LigneConsigne(res,TypeConsigne.CLIM_ABS,((TextView) v.findViewById(R.id.clim_abs_value)),((Button) v.findViewById(R.id.clim_abs_plus)),((Button) v.findViewById(R.id.clim_abs_moins)));
			clim_pre= new LigneConsigne(res,TypeConsigne.CLIM_PRE,((TextView) v.findViewById(R.id.clim_pre_value)),((Button) v.findViewById(R.id.clim_pre_plus)),((Button) v.findViewById(R.id.clim_pre_moins)));
			clim_conf= new LigneConsigne(res,TypeConsigne.CLIM_CONF,((TextView) v.findViewById(R.id.clim_conf_value)),((Button) v.findViewById(R.id.clim_conf_plus)),((Button) v.findViewById(R.id.clim_conf_moins)));
		} catch (Exception e) {
			// Rows built before the failure keep their button listeners on the view even though
			// their fields are nulled.
			chauff_abs= null;
			chauff_pre= null;
			chauff_conf= null;
			clim_abs= null;
			clim_pre= null;
			clim_conf= null;
		}
		
		return v;
	}

	/**
	 * One setpoint row; value caches the zone's setpoint as a float and is the only state the
	 * buttons change.
	 */
	class LigneConsigne{
		
		Zone zone;
		Button plus,moins;
		TextView consigne;
		float value;
		TypeConsigne typeConsigne;
		
		LigneConsigne(Zone z, TypeConsigne typeConsigne, TextView consign, Button plu, Button moin){
			
			this.zone=z;
			this.typeConsigne=typeConsigne;
			
			this.plus=plu;
			this.moins=moin;
			this.consigne=consign;
			
			// Runs before the listeners are attached, so value and the label already hold the
			// zone's setpoint when the first click arrives.
			initialisation();
			
			this.plus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Float steps accumulate rounding error, so ten presses from 20.0 may not land
					// exactly on 21.0.
					value+=0.1F;
					
					// Upper clamp at 200; at the limit each press still calls the setter, with 200
					// again.
					if(value >200)
						value=200;
					
					updateLabel();
					
					switch(typeConsigne){
						
						case CHAUFF_ABS:
							zone.setConsigneChauffAbsencewithFloat(value);
							break;
							
						case CHAUFF_PRE:
							zone.setConsigneChauffPresence(value);
							break;
							
						case CHAUFF_CONF:
							zone.setConsigneChauffConfort(value);
							break;
							
						case CLIM_ABS:
							zone.setConsigneClimAbsence(value);
							break;
					
						case CLIM_PRE:
							zone.setConsigneClimPresence(value);
							break;
							
						case CLIM_CONF:
							zone.setConsigneClimConfort(value);
							break;
					}
				}
			});
			
			this.moins.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					value-=0.1F;

					// Lower clamp, e.g. -54.95 minus 0.1 gives -55.05, which is stored as -55.
					if(value < -55)
						value = -55;
					
					updateLabel();

					switch(typeConsigne){
						
						case CHAUFF_ABS:
							zone.setConsigneChauffAbsencewithFloat(value);
							break;
							
						case CHAUFF_PRE:
							zone.setConsigneChauffPresence(value);
							break;
							
						case CHAUFF_CONF:
							zone.setConsigneChauffConfort(value);							
							break;
							
						case CLIM_ABS:
							zone.setConsigneClimAbsence(value);
							break;
					
						case CLIM_PRE:
							zone.setConsigneClimPresence(value);							
							break;
							
						case CLIM_CONF:
							zone.setConsigneClimConfort(value);
							break;
					}
				}
			});
		}

		/**
		 * Picks the Zone getter that matches typeConsigne; a null zone throws here, during the
		 * constructor.
		 */
		private void initialisation() {
			//On va initialiser, la valeur et le label
			switch(typeConsigne){
				
				case CHAUFF_ABS:
					value = zone.getConsigneAbsenceChauff();
					break;
					
				case CHAUFF_PRE:
					value = zone.getConsignePresenceChauff();
					break;
					
				case CHAUFF_CONF:
					value = zone.getConsigneConfortChauff();
					break;
					
				case CLIM_ABS:
					value = zone.getConsigneAbsenceClim();
					break;
			
				case CLIM_PRE:
					value = zone.getConsignePresenceClim();
					break;
					
				case CLIM_CONF:
					value = zone.getConsigneConfortClim();
					break;
			
			}
			
			updateLabel();
		}

		private void updateLabel() {
			// The label is built from value by Fonction.getStringForDouble with the °C suffix and
			// 1 as the last argument.
			consigne.setText(Fonction.getStringForDouble(value,"°C", 1));
		}
	}
}
