/*
 * Represents one counter group, chosen by index, whose live raw value comes from FichierEXPL and
 * whose configuration comes from FichierARM. The constructor subscribes to FichierEXPL and
 * computes an initial status. Later notifications with argument 9 recompute it, but observers of
 * this object are notified only when the raw counter value has changed. Configuration word
 * param_cp_gen[index][0] supplies the multiplier, unit and operating mode, which together decide
 * the scaled value, the number of decimals and the unit suffix used for display. Word 2 supplies
 * the yield, RT coefficient, RT visibility flag and RT2012 post type.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.energie.InterfaceCompteur;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Observable;

public class GroupeCompteur extends RessourceVaruna implements InterfaceCompteur, InterfaceRessourceStat
{
	/**
	 * Last raw counter value seen by updateStatut. It starts at 0, so the first call notifies only
	 * if the raw value is nonzero.
	 */
	public int new_valeur;

	public enum MODE_FONCTIONNEMENT_CPT_GR
	{
		IMPULSIONNEL,
		TEMPOREL,
		DIRECT
	}

	@Override
	public String getNomStat()
	{
		return "counterGroup";
	}

	@Override
	public int getTypeIndiceStat()
	{
		// Stat type index is offset by 324. For example, index 2 gives 326.
		return FichierAPF2.STAT_324_GCP +index;
	}

	public enum STATUT_CPT_GR implements ENUM_RES
	{
		ON,
		OFF
	}


	public GroupeCompteur(int index)
	{	
		// index must be set before registering and refreshing, because every read of the
		// FichierARM and FichierEXPL arrays uses it.
		this.index=index;

		FichierEXPL.getInstance().addObserver(this);
		updateStatut();
	}
	@Override
	public void update(Observable o, Object arg)
	{
		if (o.equals(FichierEXPL.getInstance()))
		{
			// Any other argument is ignored. The cast expects each notification from FichierEXPL
			// to carry an Integer.
			int type = (int) arg;
			if (type == 9)
				updateStatut();

		}
	}



	@Override
	public void updateStatut()
	{
		boolean fire = false;
		FichierEXPL fichierEXPL = FichierEXPL.getInstance();
		// ON once the current raw value reaches the threshold in param_cp_gen[index][3]. For
		// example, with threshold 100, a value of 100 gives ON and 99 gives OFF. This comparison
		// is signed, unlike the unsigned reading in getValueFloatWithValue.
		if (fichierEXPL.trame9.getIndex_tab_cp_gr(index) >= getIndexParam())
			statut=STATUT_CPT_GR.ON;
		else
			statut=STATUT_CPT_GR.OFF;

		// statut is recomputed on every call but broadcast only when the raw value differs from
		// the last one seen. A threshold change with an unchanged value therefore updates statut
		// without notifying anyone.
		if (new_valeur != fichierEXPL.trame9.getIndex_tab_cp_gr(index))
		{
			new_valeur=fichierEXPL.trame9.getIndex_tab_cp_gr(index);
			fire = true;
		}

		if (fire)
		{
			isLoading=false;
			setChanged();
			// The status enum itself is passed as the notification argument.
			notifyObservers(statut);
		}
	}

	@Override
	public String getName()
	{
		return Fonction.byteTabToString(FichierARM.getInstance().getNom_Groupe_Compteur()[index]);
	}

	@Override
	public String getStatusInStringWithUnit(int option)
	{	
		// Formats the scaled value of the current raw reading with the suffix and decimal count
		// that depend on mode and unit.
		return Fonction.getStringForDouble(getValueFloatWithValue(getIndexExpl()), getSymbole(), getNdDigit());
	}
	public int getCoefMultiplicateur()
	{
		return Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][0],0,16);
	}
	public int getIndexExpl()
	{
		return FichierEXPL.getInstance().trame9.index_cp_gen[index];
	}
	private int getIndexParam()
	{
		return FichierARM.getInstance().param_cp_gen[index][3];
	}
	public MODE_FONCTIONNEMENT_CPT_GR getModeFonctionnement()
	{
		// Field values 0, 1 and 2 map to a mode; anything else yields null, which getNdDigit and
		// getSymbole treat as no decimals and no suffix.
		switch(Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][0],29,2))
		{
		case 0 :
			return MODE_FONCTIONNEMENT_CPT_GR.IMPULSIONNEL;
		case 1 :
			return MODE_FONCTIONNEMENT_CPT_GR.TEMPOREL;
		case 2 :
			return MODE_FONCTIONNEMENT_CPT_GR.DIRECT;
		default:
			break;
		}
		return null;
	}
	@Override
	public TableauEnergie.UNITE_CPT getUnite()
	{
		// Codes 0 to 7 map to units; any other code yields null.
		switch(Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][0],16,8))
		{
		case 0 :
			return TableauEnergie.UNITE_CPT.SANS_UNITE;
		case 1 :
			return TableauEnergie.UNITE_CPT.WH;
		case 2 :
			return TableauEnergie.UNITE_CPT.KWH;
		case 3 :
			return TableauEnergie.UNITE_CPT.CM3;
		case 4 :
			return TableauEnergie.UNITE_CPT.LITRE;
		case 5 :
			return TableauEnergie.UNITE_CPT.M3_;
		case 6 :
			return TableauEnergie.UNITE_CPT.VARH;
		case 7 :
			return TableauEnergie.UNITE_CPT.KVARH;
		default:
			break;
		}
		return null;
	}


	public int getNdDigit()
	{
		// Two decimals appear only for impulse mode with any unit other than SANS_UNITE and for
		// time mode in Wh or kWh. Direct mode, every other combination, and a null mode or unit
		// give 0.
		if (getModeFonctionnement() == null || getUnite() == null) return 0;
		switch(getModeFonctionnement())
		{
		case IMPULSIONNEL:
		{
			switch(getUnite())
			{
			case WH:
			case KWH:
			case CM3:
			case LITRE:
			case M3_:
			case VARH:
			case KVARH:
			{
				return 2;
			}
			default:
				return 0;
			}
		}
		case TEMPOREL:
		{
			switch(getUnite())
			{
			case WH:
			case KWH:
			{
				return 2;
			}
			default:
				return 0;
			}
		}
		case DIRECT:
		{
			switch(getUnite())
			{
			case SANS_UNITE:
			case WH:
			case KWH:
			case CM3:
			case LITRE:
			case M3_:
			case VARH:
			case KVARH:
				return 0;
			default:
				return 0;
			}
		}
		default:
			break;
		}
		return 0;
	}

	public String getSymbole()
	{
		// Suffixes carry a leading space so they can be appended right after the number. Time mode
		// without a unit shows minutes, and unmatched combinations fall through to an empty
		// string.
		if (getModeFonctionnement() == null || getUnite() == null) return "";
		switch(getModeFonctionnement())
		{
		case IMPULSIONNEL:
		{
			switch(getUnite())
			{
			case SANS_UNITE:
				return "";
			case WH:
				return " Wh";
			case KWH:
				return " kWh";
			case CM3:
				return " cm3";
			case LITRE:
				return " L";
			case M3_:
				return " m3";
			case VARH:
				return " varh";
			case KVARH:
				return " kvarh";
			default:
				break;
			}
		}
		break;
		case TEMPOREL:
		{
			switch(getUnite())
			{
			case SANS_UNITE:
				return " min";
			case WH:
				return " Wh";
			case KWH:
				return " kWh";

			default:
				break;
			}
		}
		break;
		case DIRECT:
		{
			switch(getUnite())
			{
			case SANS_UNITE:
				return "";
			case WH:
				return " Wh";
			case KWH:
				return " kWh";
			case CM3:
				return " cm3";
			case LITRE:
				return " L";
			case M3_:
				return " m3";
			case VARH:
				return " varh";
			case KVARH:
				return " kvarh";
			default:
				break;
			}
		}
		break;
		default:
			break;
		}
		return "";
	}

	@Override
	public double getValueFloatWithValue(int valeur)
	{
		try
		{
			// Only impulse mode with a unit other than SANS_UNITE returns the scaled value. Every
			// other combination returns the raw value unscaled; for example, a raw -1 comes back
			// as 4294967295.
			int coef = getCoefMultiplicateur();
			// valeur brute lue comme entier non signé
			double brut = (valeur & 0xFFFFFFFFL);
			double res;
			// coef is applied in hundredths. With coef 5 and raw 1234, the result is 0.05 × 1234 =
			// 61.7, rounded half-even to three decimals as 61.700.
			res = (double) coef  * 0.01 * brut;

			BigDecimal bd = new BigDecimal(res);
			bd = bd.setScale(3, RoundingMode.HALF_EVEN); 

			// A null mode or unit makes this switch throw, and the empty catch turns that into the
			// -1 result, the same result as an unmatched combination.
			switch(getModeFonctionnement())
			{
			case IMPULSIONNEL:
			{
				switch(getUnite())
				{
				case SANS_UNITE:
					return brut;
				case WH:
				case KWH:
				case CM3:
				case LITRE:
				case M3_:
				case VARH:
				case KVARH:
					return bd.doubleValue();				
				default:
					break;
				}
			}
			break;
			case TEMPOREL:
			{
				switch(getUnite())
				{
				case SANS_UNITE:
					return brut;
				case WH:
				case KWH:
					return brut;
				default:
					break;
				}
			}
			break;
			case DIRECT:
			{
				switch(getUnite())
				{
				case SANS_UNITE:
					return brut;
				case WH:
				case KWH:
				case CM3:
				case LITRE:
				case M3_:
				case VARH:
				case KVARH:
					return brut;
				default:
					break;
				}
			}
			break;
			default:
				break;
			}
		}
		catch (Exception e){}

		return -1;
	}
	@Override

	public double getValue()
	{
		return getValueFloatWithValue(getIndexExpl());
	}

	public int getInfoImage()
	{
		return FichierARM.getInstance().image_ARM.info_objetsARM.groupesCPT[index];
	}

	@Override
	public int getImageView(ImageView iconeView)
	{
		// Icon choices 0, 1 and 2 pick a plain, water or electric counter drawable in its ON or
		// OFF form; any other value shows the empty drawable.
		switch (getInfoImage())
		{
		case 0:
			return statut== STATUT_CPT_GR.ON ? R.drawable.compteur_on : R.drawable.compteur_off;

		case 1:
			return statut== STATUT_CPT_GR.ON ? R.drawable.compteur_eau_on : R.drawable.compteur_eau_off;

		case 2:
			return statut== STATUT_CPT_GR.ON ? R.drawable.compteur_elec_on : R.drawable.compteur_elec_off;
		}
		return R.drawable.vide;
	}
	@Override
	public int getImageDelestagewithView(ImageView iconeView)
	{
		return R.drawable.vide;
	}
	@Override
	public int getImageDetail1withView(ImageView iconeView)
	{
		return R.drawable.vide;
	}
	@Override
	public int getImageDetail2withView(ImageView iconeView)
	{
		return R.drawable.vide;
	}
	@Override
	public int getImageSeuilswithView(ImageView iconeView)
	{
		return R.drawable.vide;
	}
	@Override
	public boolean isCanCommandable()
	{
		return false;
	}
	@Override
	public boolean withDetails()
	{
		return false;
	}
	@Override
	public void actionDetails(int option)
	{
	}
	@Override
	public void actionClick(Activity activity, int option)
	{
	}
	@Override
	public ArrayList<DUO> getListActions()
	{
		return null;
	}
	@Override
	public boolean isForce()
	{
		return false;
	}
	@Override
	public boolean isAlarme()
	{
		return false;
	}
	@Override
	public boolean withAnalogique()
	{
		return false;
	}
	@Override
	public boolean isCleRepartitionValide()
	{
		return false;
	}
	@Override
	public int getRendement()
	{
		// Word 2 of the configuration packs the fields read here and below, at getBits offsets
		// 24/8 for yield, 0/15 for the RT coefficient, bit 15 for RT visibility and 16/4 for the
		// post type.
		return Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][2],24,8);
	}
	@Override
	public int getCoefRT()
	{
		return Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][2],0,15);
	}
	public boolean isRTVisible()
	{
		return Fonction.getBit(FichierARM.getInstance().param_cp_gen[index][2],15);
	}
	@Override
	public TableauEnergie.TYPE_POSTE getTypeRT2012()
	{
		// Codes 0 to 13 map to post types; any higher code returns null.
		switch(Fonction.getBits(FichierARM.getInstance().param_cp_gen[index][2],16,4))
		{
		case (0):
			return TableauEnergie.TYPE_POSTE.NON_AFFECTE;
		case (1):
			return TableauEnergie.TYPE_POSTE.CHAUFF_ELEC;
		case (2):
			return TableauEnergie.TYPE_POSTE.FROID_ELEC;
		case (3):
			return TableauEnergie.TYPE_POSTE.ECS_ELEC;
		case (4):
			return TableauEnergie.TYPE_POSTE.PRISE;
		case (5):
			return TableauEnergie.TYPE_POSTE.AUTRE;
		case (6):
			return TableauEnergie.TYPE_POSTE.ECLAIRAGE;
		case (7):
			return TableauEnergie.TYPE_POSTE.VENTILATION;
		case (8):
			return TableauEnergie.TYPE_POSTE.VOITURE;
		case (9):
			return TableauEnergie.TYPE_POSTE.EAU_FROIDE;
		case (10):
			return TableauEnergie.TYPE_POSTE.AUTRES_FLUIDES;
		case (11):
			return TableauEnergie.TYPE_POSTE.CHAUFF_AUTRE;
		case (12):
			return TableauEnergie.TYPE_POSTE.FROID_AUTRE;
		case (13):
			return TableauEnergie.TYPE_POSTE.ECS_AUTRE;
		default:
			return null;
		}
	}
	@Override
	public boolean isPACreverse()
	{
		return false;
	}

}
