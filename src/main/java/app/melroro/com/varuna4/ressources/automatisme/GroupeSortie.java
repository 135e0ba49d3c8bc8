/*
 * Represents one group of universal outputs, chosen by index. It reads the group's on/off state
 * from FichierEXPL, its name and icon choice from FichierARM, and its member outputs from the MIB
 * list. getListSortie rebuilds membership on each call by matching each output's group number
 * against index + 1. The shutter checks built on that list decide whether the group acts as a
 * plain switch, an on/off shutter group or an analog shutter group. FichierEXPL notifications with
 * argument 4 or 5 refresh the status and notify observers, while clicks send commands through
 * Communication and mark the group as loading until the next refresh.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.InterfaceRessourceStat;

import java.util.ArrayList;
import java.util.Observable;

public class GroupeSortie extends RessourceVaruna implements InterfaceRessourceStat
{
	@Override
	public String getNomStat()
	{
		return "universalOUTgroup";	
	}

	@Override
	public int getTypeIndiceStat()
	{
		// Stat type index is offset by 524. For example, index 0 gives 524.
		return FichierAPF2.STAT_524_GRU +index;
	}

	public enum TYPE_ANALOGIQUE_GROUPE_SORTIE
	{
		GROUPE_SORTIE_AUCUN,
		GROUPE_SORTIE_VOLET_TOR,
		GROUPE_SORTIE_VOLET_ANALOGIQUE
	}
	/**
	 * An output counts as a shutter unless it reports VOLET_NON. All four checks return true for
	 * an empty list, so a group with no members is classed as an analog shutter group and reports
	 * both all open and all closed.
	 */
	public boolean isAllVolet()
	{
		for (SortieUniverselle sortie : getListSortie())
		{
			if (sortie.isVoletForGroupe() == SortieUniverselle.IS_VOLET_FOR_GROUPE.VOLET_NON)
				return false;
		}
		return true;
	}
	public boolean isAllVoletAnalogique()
	{
		for (SortieUniverselle sortie : getListSortie())
		{
			if (sortie.isVoletForGroupe() != SortieUniverselle.IS_VOLET_FOR_GROUPE.VOLET_ANALOGIQUE)
				return false;
		}
		return true;
	}
	/**
	 * Every member must be open for a true result; any mix of states makes both this check and
	 * isAllVoletFerme false.
	 */
	public boolean isAllVoletOuvert()
	{
		for (SortieUniverselle sortie : getListSortie())
		{
			if (sortie.getStatutVolet() != SortieUniverselle.ETAT_VOLET_FOR_GROUPE.VOLET_OUVERT)
				return false;
		}
		return true;
	}
	public boolean isAllVoletFerme()
	{
		for (SortieUniverselle sortie : getListSortie())
		{
			if (sortie.getStatutVolet() != SortieUniverselle.ETAT_VOLET_FOR_GROUPE.VOLET_FERME)
				return false;
		}
		return true;
	}


	public TYPE_ANALOGIQUE_GROUPE_SORTIE getTypeAnalogique()
	{
		if (isAllVolet())
		{
			if (isAllVoletAnalogique())
				return TYPE_ANALOGIQUE_GROUPE_SORTIE.GROUPE_SORTIE_VOLET_ANALOGIQUE;
			else
				return TYPE_ANALOGIQUE_GROUPE_SORTIE.GROUPE_SORTIE_VOLET_TOR;
		}
		else
			return TYPE_ANALOGIQUE_GROUPE_SORTIE.GROUPE_SORTIE_AUCUN;
	}

	public GroupeSortie(int index)
	{
		this.index=index;
		FichierEXPL.getInstance().addObserver(this);
		// This publishes whatever statut already holds. The live state is read only when the first
		// notification with argument 4 or 5 reaches updateStatut.
		notifierStatut();
	}
	@Override
	public void update(Observable o, Object arg)
	{
		if (o.equals(FichierEXPL.getInstance())) 
		{
			// Any other argument is ignored. The cast expects each FichierEXPL notification to
			// carry an Integer.
			int type = (int) arg;
			if (type == 4 || type == 5)
				updateStatut();
		}
	}


	public void notifierStatut()
	{
		isLoading = false;
		setChanged();
		notifyObservers(statut);
	}


	@Override
	public void updateStatut()
	{
		// Priority runs load-shed first, then forced, then the plain state. Since isDeleste and
		// isForce both return false as written, statut always ends up ON or OFF from isON.
		if (isDeleste())
			statut = STATUT_UNIV.DELEST;
		else
		{
			if (isForce())
			{
				if (isON())
					statut = STATUT_UNIV.F_ON;
				else
					statut = STATUT_UNIV.F_OFF;
			}
			else
			{
				if (isON())
					statut = STATUT_UNIV.ON;
				else
					statut = STATUT_UNIV.OFF;
			}
		}

		// Observers are notified on every refresh, even when the status has not changed. Clearing
		// isLoading ends the wait started by on or off.
		isLoading=false;
		setChanged();
		notifyObservers(statut);
	}

	public boolean isDeleste()
	{
		return false;
	}

	@Override
	public boolean isForce()
	{
		return false;
	}

	public boolean isON()
	{
		return (FichierEXPL.getInstance().trame4.getEtatGroupe_univ(index));
	}


	public enum STATUT_UNIV implements ENUM_RES
	{
		ON,
		OFF,
		F_ON,
		F_OFF,
		DELEST
	}
	public int getInfoImage()
	{
		return FichierARM.getInstance().image_ARM.info_objetsARM.groupe_univ[index];
	}

	@Override
	public String getName()
	{
		return Fonction.byteTabToString(FichierARM.getInstance().getNom_groupe_univ()[index]);
	}



	@Override
	public String getStatusInStringWithUnit(int option)
	{
		// Shutter groups show an all-open or all-closed word instead of the switch status; a
		// shutter group in mixed states shows an empty string.
		switch (getTypeAnalogique())
		{
		case GROUPE_SORTIE_VOLET_ANALOGIQUE:
		case GROUPE_SORTIE_VOLET_TOR:
			return getStatutForVolet();
		default:
			return getStatutForAucun();
			
		}
	}


	public String getStatutForAucun()
	{
		// The cast relies on statut holding a STATUT_UNIV, which updateStatut assigns on every
		// run.
		switch ((STATUT_UNIV) statut)
		{
		case DELEST:
			return sdeleste;
		case F_OFF:
			return sVOFF;
		case F_ON:
			return sVON;
		case OFF:
			return sOFF;
		case ON:
			return sON;
		default:
			return sinconnu;
		}
	}

	public String getStatutForVolet()
	{
		if (isAllVoletOuvert())
			return "Ouverts";
		else if (isAllVoletFerme())
			return "Fermés";
		else
			return "";
	}

	@Override
	public void actionClick(Activity activity, int option)
	{
		// When this field equals 1, every member is driven as a shutter whatever the group type:
		// all open closes them, all closed opens them, and a mix closes them. Each command is
		// followed by a 100 ms sleep on the calling thread, so a group of n outputs blocks for
		// about n × 100 ms.
		if (Fonction.getBits(option, 13, 3) == 1)
		{
			if (isAllVoletOuvert())
			{
				for (SortieUniverselle sortie : getListSortie())
				{
					sortie.fermeVolet();
					try
					{
						Thread.currentThread().sleep(100);
					}
					catch (Exception e)
					{

					}
				}
			}
			else if (isAllVoletFerme())
			{
				for (SortieUniverselle sortie : getListSortie())
				{
					sortie.ouvreVolet();
					try
					{
						Thread.currentThread().sleep(100);
					}
					catch (Exception e)
					{

					}
				}
			}
			else
			{
				for (SortieUniverselle sortie : getListSortie())
				{
					sortie.fermeVolet();
					try
					{
						Thread.currentThread().sleep(100);
					}
					catch (Exception e)
					{

					}
				}
			}
		}
		else
		{
			// Otherwise, a plain or on/off shutter group toggles between ON and OFF, and forced or
			// load-shed states ignore the click. An analog shutter group sends 100 % when all open
			// or mixed, and 0 % when all closed.
			switch (getTypeAnalogique())
			{
			case GROUPE_SORTIE_AUCUN:
			{
				switch ((STATUT_UNIV) statut)
				{
				default:
				case DELEST:
				case F_OFF:
				case F_ON:
					break;
				case OFF:
					on();
					break;
				case ON:
					off();
					break;
				}
			}
			break;
			case GROUPE_SORTIE_VOLET_ANALOGIQUE:
			{
				if (isAllVoletOuvert())
				{
					pourcentageChanged(100);
				}
				else if (isAllVoletFerme())
				{
					pourcentageChanged(0);
				}
				else
				{
					pourcentageChanged(100);
				}
			}
			break;
			case GROUPE_SORTIE_VOLET_TOR:
			{
				switch ((STATUT_UNIV) statut)
				{
				default:
				case DELEST:
				case F_OFF:
				case F_ON:
					break;
				case OFF:
					on();
					break;
				case ON:
					off();
					break;
				}
			}
			break;
			default:
				break;

			}

		}
	}
	public void off()
	{
		// Sends the off command for this group and sets isLoading. Observers receive the Boolean
		// true here rather than a status, so they must handle both argument types.
		Communication.getInstance().envoiVA(30,0,0, index,0);
		isLoading=true;
		setChanged();
		notifyObservers(isLoading);
	}
	public void on()
	{
		Communication.getInstance().envoiVA(30,1,0, index,0);
		isLoading=true;
		setChanged();
		notifyObservers(isLoading);
	}
	public void pourcentageChanged(int pourcent)
	{
		final int max = 4000;
		final int min = 0;
		// The percentage is scaled to 0 to 4000 with integer division: 50 % gives 2000 and 33 %
		// gives 1320. The low 16 bits carry this value and the high 16 bits the minimum 0. Unlike
		// on and off, this method does not set isLoading.
		int value = (pourcent*max)/100;
		int valFinal = 0;
		valFinal = Fonction.setBits(valFinal, 0, 16, value);
		valFinal = Fonction.setBits(valFinal, 16, 16, min);
		Communication.getInstance().envoiVA(30,9,0,index,valFinal);
	}
	@Override
	public int getImageView(ImageView iconeView)
	{
		// Shutter groups pick the open, closed or mixed shutter icon from the member states. The
		// default branch falls back to the on/off indicator, though getTypeAnalogique only returns
		// the three listed values.
		switch (getTypeAnalogique())
		{
		case GROUPE_SORTIE_AUCUN:
			return getImageAucunwithView();
		case GROUPE_SORTIE_VOLET_ANALOGIQUE:
		case GROUPE_SORTIE_VOLET_TOR:
			if (isAllVoletOuvert())
				return R.drawable.sortie_volet_a;
			else if (isAllVoletFerme())
				return R.drawable.sortie_volet_e;
			else
				return R.drawable.sortie_volet_c;
		default:
			if (isON())
				return R.drawable.sortie_temoin_on;
			else
				return R.drawable.sortie_temoin_off;
		}
	}
	@Override
	public int getImageDelestagewithView(ImageView iconeView)
	{
		return isDeleste() ? R.drawable.delestage : R.drawable.vide;
	}
	public int getImageAucunwithView()
	{
		// Icon choices 0 to 11 each map to a drawable pair selected by isON; choices 1 and 11
		// share the light pair, and any other value uses the plain indicator pair, like choice 0.
		switch (getInfoImage())
		{
		case 0:
			if (isON())
				return R.drawable.sortie_temoin_on;
			else
				return R.drawable.sortie_temoin_off;
		case 1:
			if (isON())
				return R.drawable.sortie_lumiere_e;
			else
				return R.drawable.sortie_lumiere_a;
		case 2:
			if (isON())
				return R.drawable.brise_soleil_e_c;
			else
				return R.drawable.brise_soleil_a_a;
		case 3:
			if (isON())
				return R.drawable.portail_c;
			else
				return R.drawable.portail_a;
		case 4:
			if (isON())
				return R.drawable.sortie_volet_e;
			else
				return R.drawable.sortie_volet_a;
		case 5:
			if (isON())
				return R.drawable.garage_c;
			else
				return R.drawable.garage_a;
		case 6:
			if (isON())
				return R.drawable.arrossage_vitesse_e;
			else
				return R.drawable.sortie_arrosage_off;
		case 7:
			if (isON())
				return R.drawable.sortie_xbox_on;
			else
				return R.drawable.sortie_xbox_off;
		case 8:
			if (isON())
				return R.drawable.sortie_prise_on;
			else
				return R.drawable.sortie_prise_off;
		case 9:
			if (isON())
				return R.drawable.sortie_prise_murale_on;
			else
				return R.drawable.sortie_prise_murale_off;
		case 10:
			if (isON())
				return R.drawable.vmc_vitesse_e;
			else
				return R.drawable.sortie_vmc_a;
		case 11:
			if (isON())
				return R.drawable.sortie_lumiere_e;
			else
				return R.drawable.sortie_lumiere_a;
		default:
			if (isON())
				return R.drawable.sortie_temoin_on;
			else
				return R.drawable.sortie_temoin_off;
		}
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
	public boolean isCanCommandable()
	{
		return true;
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
	public ArrayList<DUO> getListActions()
	{
		return null;
	}

	public ArrayList<SortieUniverselle> getListSortie()
	{
		ArrayList<SortieUniverselle> list = new ArrayList<SortieUniverselle>();

		MIB mib = MIB.getInstance();

		// The output count is masked to 0 to 255, so a byte stored as negative still gives a
		// positive loop bound. The first nb_cap entries of the MIB list are read, so that list
		// must hold at least that many entries.
		int nb_cap = (FichierARM.getInstance().nbr_sort_univ & 0xFF);

		for (int i=0;i<nb_cap;i++)
		{
			SortieUniverselle univ = mib.listSortieUniv.get(i);
			// Output group numbers are one-based, so group index 0 matches outputs reporting 1,
			// and an output reporting 0 matches no group.
			if (univ.getGroupeSortie() == index+1)
				list.add(univ);
		}
		return list;
	}

}
