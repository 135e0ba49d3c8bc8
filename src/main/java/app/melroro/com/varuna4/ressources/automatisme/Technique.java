/*
 * Represents a technical input that can't be commanded. Its readings (alarm, Alarme420 flag,
 * thresholds, raw value) come from trame2 of the FichierEXPL singleton, and its configuration
 * (name, image family, unit, bounds, threshold flags) comes from the FichierARM singleton. It
 * observes FichierEXPL; on state 2, updateStatut compares four cached readings and notifies
 * observers only when one changed. The display methods pick a text and an icon: analogue inputs
 * show a scaled value with threshold markers, other inputs show ON or OFF with orange or grey
 * icons according to threshold 1. getUnite rebuilds a scaling UNITE from the configured bounds for
 * unit types 1 to 3, and the class also exposes a statistics name and index.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.BanqueUnite;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.data.UNITE;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

public class Technique extends RessourceVaruna implements InterfaceRessourceStat
{
	/**
	 * Cached copies of the last readings, which updateStatut compares with fresh ones to detect a
	 * change.
	 */
	boolean isSeuil1 =false;
	boolean isAlarm =false;
	boolean isAlarm420 =false;
	int valeur=0;

	public Technique(int ind)
	{
		this.index=ind;
		FichierEXPL.getInstance().addObserver(this);
		// Fills the cache from current readings, so trame2 of FichierEXPL must be available when
		// the object is built.
		this.updateStatut();
	}
	
	public int getGroupeTechnique()
	{
		// Reads the group from the first parameter word of this input; the same word holds the Bas
		// flags that isSeuil1Bas to isSeuil3Bas read at bits 12 to 14.
		return Fonction.getBits(FichierARM.getInstance().param_technique[this.index][0], 16, 4);
	}
	public boolean isAlarme420()
	{
		return FichierEXPL.getInstance().trame2.getAlarme420Tech(this.index);
	}
	
	@Override
	public void updateStatut()
	{
		boolean b_isSeuil1 = this.isSeuil1();
		boolean b_isAlarm = this.isAlarme();
		boolean b_isAlarm420 = this.isAlarme420();
		int b_valeur = this.getValeurAnalogique();
		// Only the fields that differ are overwritten. Observers are notified once even if several
		// fields changed, and not at all when nothing changed; for example, the same value with a
		// new alarm gives one notification.
		boolean is_changed = false;
		if(this.isSeuil1!=b_isSeuil1)
		{
			this.isSeuil1=b_isSeuil1;
			is_changed=true;
		}
		if(this.isAlarm!=b_isAlarm)
		{
			this.isAlarm=b_isAlarm;
			is_changed = true;
		}
		if(this.isAlarm420!=b_isAlarm420)
		{
			this.isAlarm420=b_isAlarm420;
			is_changed = true;
		}
		if(this.valeur!=b_valeur)
		{
			this.valeur=b_valeur;
			is_changed=true;
		}
		if(is_changed)
		{
			// A detected change ends any loading state before observers are told.
			this.isLoading=false;
			this.setChanged();
			this.notifyObservers(this.statut);
		}
	}
	
	@Override
	public void update(Observable observable, Object o)
	{
		if(observable.equals(FichierEXPL.getInstance()))
    	{
    		// The notification argument must be an Integer; only state 2 triggers a refresh of
    		// this input.
    		int etat = ((Integer)o).intValue();
    		if(etat==2)
    		{
    			this.updateStatut();
			}
    	}
	}

	@Override
	public void actionClick(Activity ctrl, int option) {
		
	}
	
	@Override
	public void actionDetails(int option) {
		
	}
	
	@Override
	public String getName()
	{
		return Fonction.byteTabToString(FichierARM.getInstance().getNom_technique()[this.index]);
	}
	
	public boolean isAnalogique()
	{
		return Fonction.getBit(FichierARM.getInstance().image_ARM.info_objetsARM.technique[this.index].divers, 0);
	}
	
	public int getValeurAnalogique()
	{
		return FichierEXPL.getInstance().trame2.getValeurTech(this.index);
	}
	
	@Override
	public String getStatusInStringWithUnit(int s)
	{
		// Analogue inputs show the raw value converted by their unit. Other inputs show ON or OFF
		// depending on threshold 1.
		if (this.isAnalogique())
		{
			UNITE u = this.getUnite();
			if(u!=null)
			{
				double value = u.getValueForSpin(this.getValeurAnalogique());
				// Decimal counts of 1 to 3 are used as given; any other count, including negative
				// ones or counts above 3, falls back to zero decimals.
				switch (u.getNbDecimale())
				{
					case 3:
						return Fonction.getStringForDouble(value, u.getSymbole(), 3);
					case 2:
						return Fonction.getStringForDouble(value, u.getSymbole(), 2);
					case 1:
						return Fonction.getStringForDouble(value, u.getSymbole(), 1);
					default:
						return Fonction.getStringForDouble(value, u.getSymbole(), 0);
				}
			}
			else
			{
				// getUnite returns null for an unknown unit type or for a unit code that
				// BanqueUnite does not resolve.
				return sinconnu;
			}
		}
		else if (this.isSeuil1())
		{
			return sON;
		}
		else
		{
			return sOFF;
		}
	}
	
	@Override
	public boolean isCanCommandable()
	{
		return false;
	}
	
	@Override
	public boolean isAlarme()
	{
		return FichierEXPL.getInstance().trame2.getAlarmeTech(this.index);
	}
	
	@Override
	public boolean isForce()
	{
		return false;
	}
	
	@Override
	public boolean withAnalogique()
	{
		return false;
	}
	
	public int getInfoImage()
	{
		// Image family code: values 0 to 16 select an icon in getImageView, and any other value
		// gives the empty image.
		return FichierARM.getInstance().image_ARM.info_objetsARM.technique[this.index].generique ;
	}
	
	@Override
	public int getImageView(ImageView image)
	{
		// Three icon sets share the same 17 family codes: a plain set for analogue inputs, an
		// orange set while threshold 1 is active, and a grey set otherwise.
		if (this.isAnalogique())
		{
			switch (this.getInfoImage())
			{
				case 0: // Entretechnique
				return R.drawable.technique_simple;
				case 1: // Entretechnique gr
				return R.drawable.technique_simple_gr;
				case 2: // Feu
				return R.drawable.technique_feu;
				case 3: // CO
				return R.drawable.technique_co;
				case 4: // Feu grf
				return R.drawable.technique_feu_gr;
				case 5: // CO gr
				return R.drawable.technique_co_gr;
				case 6: // Hygro
				return R.drawable.technique_hygro;
				case 7: // Inondation
				return R.drawable.technique_inondation;
				case 8: // Inondation gr
				return R.drawable.technique_inondation_gr;
				case 9: // Congelo
				return R.drawable.technique_congelo;
				case 10: // Temperature
				return R.drawable.technique_temp;
				case 11: // PMS
				return R.drawable.technique_dmppms;
				case 12: // PMS gr
				return R.drawable.technique_dmppms_gr;
				case 13: // Interrupteur pl
				return R.drawable.technique_interrupteur;
				case 14: // Interrupteur gr
				return R.drawable.technique_interrupteur_gr;
				case 15: // Voltmetre
				return R.drawable.technique_voltmetre;
				case 16: // Voltmetre gr
				return R.drawable.technique_voltmetre_gr;
				default:
				return R.drawable.vide;
			}
		}
		else if(this.isSeuil1())
		{
			switch (this.getInfoImage())
			{
				case 0: // SANS SEUIL ORANGE Entretechnique
					return R.drawable.technique_tor_entretechnique_sansseuil_orange;
				case 1: // SANS SEUIL ORANGE Entretechnique gr
					return R.drawable.technique_tor_entretechnique_sansseuil_gr_orange;
				case 2: // SANS SEUIL ORANGE Feu
					return R.drawable.technique_tor_feu_sansseuil_orange;
				case 3: // SANS SEUIL ORANGE CO
					return R.drawable.technique_tor_co_sansseuil_orange;
				case 4: // SANS SEUIL ORANGE Feu grf
					return R.drawable.technique_tor_feu_sansseuil_gr_orange;
				case 5: // SANS SEUIL ORANGE CO gr
					return R.drawable.technique_tor_co_sansseuil_gr_orange;
				case 6: // SANS SEUIL ORANGE Hygro
					return R.drawable.technique_tor_hygro_sansseuil_orange;
				case 7: // SANS SEUIL ORANGE Inondation
					return R.drawable.technique_tor_inondation_sansseuil_orange;
				case 8: // SANS SEUIL ORANGE Inondation gr
					return R.drawable.technique_tor_inondation_sansseuil_gr_orange;
				case 9: // SANS SEUIL ORANGE Congelo
					return R.drawable.technique_tor_congelateur_sansseuil_oange;
				case 10: // SANS SEUIL ORANGE Temperature
					return R.drawable.technique_tor_thermometre_sansseuil_orange;
				case 11: // SANS SEUIL ORANGE PMS
					return R.drawable.technique_tor_dmppms_sansseuil_orange;
				case 12: // SANS SEUIL ORANGE PMS gr
					return R.drawable.technique_tor_dmppms_gr_sansseuil_orange;
				case 13: // SANS SEUIL ORANGE Interrupteur pl
					return R.drawable.technique_tor_interrupteur_sansseuil_orange;
				case 14: // SANS SEUIL ORANGE Interrupteur gr
					return R.drawable.technique_tor_interrupteur_gr_sansseuil_orange;
				case 15: // SANS SEUIL ORANGE Voltmetre
					return R.drawable.technique_tor_voltmetre_sansseuil_orange;
				case 16: // SANS SEUIL ORANGE Voltmetre gr
					return R.drawable.technique_tor_voltmetre_gr_sansseuil_orange;
				default:
					return R.drawable.vide;
			}
		}
		else
		{
			switch (this.getInfoImage())
			{
				case 0: // SANS SEUIL GRIS Entretechnique
					return R.drawable.technique_tor_entretechnique_sansseuil_gris;
				case 1: // SANS SEUIL GRIS Entretechnique gr
					return R.drawable.technique_tor_entretechnique_sansseuil_gr_gris;
				case 2: // SANS SEUIL GRIS Feu
					return R.drawable.technique_tor_feu_sansseuil_gris;
				case 3: // SANS SEUIL GRIS CO
					return R.drawable.technique_tor_co_sansseuil_gris;
				case 4: // SANS SEUIL GRIS Feu grf
					return R.drawable.technique_tor_feu_sansseuil_gr_gris;
				case 5: // SANS SEUIL GRIS CO gr
					return R.drawable.technique_tor_co_sansseuil_gr_gris;
				case 6: // SANS SEUIL GRIS Hygro
					return R.drawable.technique_tor_hygro_sansseuil_gris;
				case 7: // SANS SEUIL GRIS Inondation
					return R.drawable.technique_tor_inondation_sansseuil_gris;
				case 8: // SANS SEUIL GRIS Inondation gr
					return R.drawable.technique_tor_inondation_sansseuil_gr_gris;
				case 9: // SANS SEUIL GRIS Congelo
					return R.drawable.technique_tor_congelateur_sansseuil_gris;
				case 10: // SANS SEUIL GRIS Temperature
					return R.drawable.technique_tor_thermometre_sansseuil_gris;
				case 11: // SANS SEUIL GRIS PMS
					return R.drawable.technique_tor_dmppms_sansseuil_gris;
				case 12: // SANS SEUIL GRIS PMS gr
					return R.drawable.technique_tor_dmppms_gr_sansseuil_gris;
				case 13: // SANS SEUIL GRIS Interrupteur pl
					return R.drawable.technique_tor_interrupteur_sansseuil_gris;
				case 14: // SANS SEUIL GRIS Interrupteur gr
					return R.drawable.technique_tor_interrupteur_gr_sansseuil_gris;
				case 15: // SANS SEUIL GRIS Voltmetre
					return R.drawable.technique_tor_voltmetre_sansseuil_gris;
				case 16: // SANS SEUIL GRIS Voltmetre gr
					return R.drawable.technique_tor_voltmetre_gr_sansseuil_gris;
				default:
					return R.drawable.vide;
			}
		}
	}
	
	@Override
	public int getImageSeuilswithView(ImageView image) {
		if (this.isAnalogique())
		{
			// Pairs each threshold's active flag with its Bas flag from the configuration, so that
			// Fonction can choose one combined image.
			boolean seuil1 = this.isSeuil1();
			boolean seuil2 = this.isSeuil2();
			boolean seuil3 = this.isSeuil3();
			return Fonction.getImageSeuilsWithSeuil1(seuil1 , this.isSeuil1Bas(), seuil2 , this.isSeuil2Bas(), seuil3 , this.isSeuil3Bas());
		}
		else
		{
			return R.drawable.vide;
		}
	}
	
	@Override
	public int getImageDelestagewithView(ImageView image)
	{
		// This slot shows the ejection icon while the Alarme420 flag is set, and the empty image
		// otherwise.
		if (this.isAlarme420())
		{
			return R.drawable.ejection;
		}
		else
		{
			return R.drawable.vide;
		}
	}
	
	public boolean isSeuil1()
	{
		return FichierEXPL.getInstance().trame2.getSeuilsTech(this.index, 1);
	}
	
	public boolean isSeuil2()
	{
		return FichierEXPL.getInstance().trame2.getSeuilsTech(this.index, 2);
	}
	
	public boolean isSeuil3()
	{
		return FichierEXPL.getInstance().trame2.getSeuilsTech(this.index, 3);
	}
	
	public boolean isSeuil1Bas()
	{
		// Bits 12, 13 and 14 of the first parameter word give the Bas flags of thresholds 1, 2 and
		// 3.
		return Fonction.getBit(FichierARM.getInstance().param_technique[this.index][0], 12);
	}
	
	public boolean isSeuil2Bas()
	{
		return Fonction.getBit(FichierARM.getInstance().param_technique[this.index][0], 13);
	}
	
	public boolean isSeuil3Bas()
	{
		return Fonction.getBit(FichierARM.getInstance().param_technique[this.index][0], 14);
	}
	
	public UNITE getUnite()
	{
		BanqueUnite bu = BanqueUnite.getInstance();
		FichierARM lARM = FichierARM.getInstance();
		byte type = lARM.image_ARM.info_objetsARM.technique[this.index].type;
		byte unite = lARM.image_ARM.info_objetsARM.technique[this.index].unite;
		UNITE u = bu.getUnite(unite);
		// Les types 1 a 3 recalculent l'unite sur leur plage de valeurs brutes
		switch (type)
		{
			// Each of types 1 to 3 fixes a raw range: type 3 uses 0–1241, type 2 uses 0–4095, and
			// type 1 uses 745–3723. Type 0 keeps the bank unit as it is.
			case 3:
				u = debutUnite(0, 1241);
				break;
			case 2:
				u = debutUnite(0, 4095);
				break;
			case 1:
				u = debutUnite(745, 3723);
				break;
			case 0:
				break;
			default:
				// Any other type yields null, which getStatusInStringWithUnit shows as sinconnu.
				return null;
		}
		return u;
	}
	
	public UNITE debutUnite(int Vmini, int Vmaxi)
	{
		BanqueUnite bu = BanqueUnite.getInstance();
		FichierARM lARM = FichierARM.getInstance();
		UNITE u = bu.getUnite(lARM.image_ARM.info_objetsARM.technique[this.index].unite);
		// Without a bank unit for this input, null is returned unchanged.
		if(u!=null)
		{
			int ref = u.getReference();
			double bInf = lARM.image_ARM.info_objetsARM.technique[this.index].borneINF;
			double bSup = lARM.image_ARM.info_objetsARM.technique[this.index].borneSUP;
			long decimales = lARM.image_ARM.info_objetsARM.technique[this.index].nbDecimaleAffiche;
			long VminTemp = Vmini;
			long VmaxTemp = Vmaxi;
			float offset = lARM.image_ARM.info_objetsARM.technique[this.index].Offset;
			// Value per raw count: with bounds 0 to 100 and type 2, the step is 100 / 4095 ≈
			// 0.0244. Equal Vmini and Vmaxi would give an infinite or NaN step instead of an
			// exception.
			double pas = (bSup - bInf) / (VmaxTemp - VminTemp);
			String s = u.getSymbole();
			// Builds a new UNITE with the bank unit's reference and symbol, but with this input's
			// bounds, decimals, offset and raw range.
			u = new UNITE(ref, bInf, bSup, decimales, VminTemp, VmaxTemp, offset, s, pas);
		}
		return u;
	}

	@Override
	public String getNomStat() {
		return "technicalIN";
	}

	@Override
	public int getTypeIndiceStat() {
		// Statistics indexes for these inputs start at FichierAPF2.STAT_332_ENT, so index 5 maps
		// to that base plus 5.
		return this.index+FichierAPF2.STAT_332_ENT;
	}
	@Override
	public int getImageDetail1withView(ImageView image)
	{
		return R.drawable.vide;
	}

	@Override
	public int getImageDetail2withView(ImageView image)
	{
		return R.drawable.vide;
	}
	
	@Override
	public boolean withDetails()
	{
		return false;
	}

	@Override
	public ArrayList<DUO> getListActions() {
		// Returns null rather than an empty list, so callers must check for null before iterating.
		return null;
	}
}
