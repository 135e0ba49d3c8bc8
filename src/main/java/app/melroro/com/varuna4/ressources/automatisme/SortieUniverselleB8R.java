/*
 * Models a roller shutter driven by a pair of universal outputs, one raising and one lowering. Its
 * position percentage is read from trame5 of the FichierEXPL singleton, which the shutter
 * observes. maj binds the real output pair from MIB and recomputes the status; until maj runs, the
 * placeholder outputs built in the constructor are used. updateStatut derives a STATUT_B8R value
 * and notifies observers with it, while each command method sends a code through Communication,
 * sets isLoading and notifies observers with that Boolean. actionClick turns one tap into raise,
 * lower or stop, depending on the status and the last stopped direction.
 */
package app.melroro.com.varuna4.ressources.automatisme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

public class SortieUniverselleB8R extends RessourceVaruna
{
	/**
	 * Direction last stopped by actionClick: 0 means no stop yet, 1 means stopped while raising, 2
	 * means stopped while lowering. It is only read in the REPOS case and this class does not
	 * reset it.
	 */
	public int actionPrecedente=0;
	private SortieUniverselle sortie_montee;
	private SortieUniverselle sortie_descente;
	
	public enum STATUT_B8R implements ENUM_RES
	{
		FORCER,
		OUVERT,
		FERME,
		EN_MONTE,
		EN_DESCENTE,
		REPOS,
		DELESTE
	}
	
	public SortieUniverselleB8R(int indice)
	{
		this.index = indice;
        // Placeholder outputs keep isForce, isDeleste and getName from dereferencing null before
        // maj binds the real pair.
        this.sortie_montee = new SortieUniverselle(0);
        this.sortie_descente =  new SortieUniverselle(0);
		FichierEXPL.getInstance().addObserver(this);
	}
	
	public void maj()
	{
		MIB mib = MIB.getInstance();
		// Outputs are stored in pairs, so index 3 reads list entries 6 (raise) and 7 (lower).
		this.sortie_montee=mib.listSortieUniv.get(index*2);
		this.sortie_descente=mib.listSortieUniv.get(index*2+1);
		this.updateStatut();
	}
	
	@Override
	public boolean isForce()
	{
		FichierEXPL f_EXPL = FichierEXPL.getInstance();
		return (sortie_montee.isForce()||sortie_descente.isForce() || f_EXPL.trame5.isB8RForcer(this.index));
	}
	
	public boolean isDeleste()
	{
		return (sortie_montee.isDeleste()||sortie_descente.isDeleste());
	}
	
	@Override
	public void update(Observable observable, Object o)
	{
		if(observable.equals(FichierEXPL.getInstance()))
    	{
    		// The notification argument must be an Integer; only states 4 and 5 trigger a refresh
    		// of this shutter.
    		int etat = ((Integer)o).intValue();
    		if(etat==4||etat==5)
    		{
    			this.updateStatut();
    		}
    	}
	}
	
	@Override
	public void updateStatut()
	{
		// The order of tests sets the priority: shedding beats forcing, which beats position. 0 %
		// counts as OUVERT and 100 % as FERME, so a running output shows as EN_MONTE or
		// EN_DESCENTE only at intermediate positions, e.g. 40 % with the raise output on gives
		// EN_MONTE.
		if (this.isDeleste())
			statut = STATUT_B8R.DELESTE;
		else if (this.isForce())
			statut = STATUT_B8R.FORCER;
		else if (this.getPourcentageVolet()==0)
			statut = STATUT_B8R.OUVERT;
		else if (this.getPourcentageVolet()==100)
			statut = STATUT_B8R.FERME;
		else if (this.sortie_montee.isON())
			statut = STATUT_B8R.EN_MONTE;
		else if (this.sortie_descente.isON())
			statut = STATUT_B8R.EN_DESCENTE;
		else
            statut=STATUT_B8R.REPOS;

		// A fresh status ends the loading state that the command methods set.
		isLoading=false;
		this.setChanged();
		this.notifyObservers(statut);
	}
	
	@Override
	public boolean isAlarme()
	{
		return false;
	}
	
	@Override
	public boolean isCanCommandable() {
		return true;
	}
	
	@Override
	public String getName()
	{
		return sortie_montee.getName();
	}
	
	@Override
	public String getStatusInStringWithUnit(int s)
	{
		// statut must already hold a STATUT_B8R. Moving and resting states append the percentage,
		// e.g. EN_DESCENTE at 40 gives "En descente - 40 %".
		switch ((STATUT_B8R) this.statut)
		{
			case DELESTE:
				return "Délesté";
			case FORCER:
				return "Forcé";
			case EN_DESCENTE:
				return "En descente - " + this.getPourcentageVolet() + " %";
			case FERME:
				return "Fermé";
			case EN_MONTE:
				return "En monté - " + this.getPourcentageVolet() + " %";
			case REPOS:
				return this.getPourcentageVolet() + " %";
			case OUVERT:
				return "Ouvert";
			default:
				return "Inconnu";
		}
	}

	// Fonction appelee qd le user click sur la ligne
	@Override
	public void actionClick(Activity ctrl, int option)
	{
		switch ((STATUT_B8R) this.statut)
		{
			case FERME:
				this.montee();
				break;
			case EN_DESCENTE:
				this.actionPrecedente=2;
				this.stop();
				break;
			case EN_MONTE:
				this.actionPrecedente=1;
				this.stop();
				break;
			case OUVERT:
				this.descente();
				break;
			// Reverses the last stopped direction: stopped while raising (1) now lowers, and
			// stopped while lowering (2) now raises. With no history, the shutter lowers unless it
			// is at 100 %.
			case REPOS:
				if(this.actionPrecedente==0)
				{
					if(this.getPourcentageVolet()!=100)
					{
						this.descente();
					}
					else
					{
						this.montee();
					}
				}
				else if(this.actionPrecedente==1)
				{
					this.descente();
				}
				else
				{
					this.montee();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void actionDetails(int indice) {
		
	}
	
	@Override
	public boolean isCanCommandableWithDetails() {
		return this.withAnalogique();
	}
	
	public void descente()
	{
		// Code 1 is the lowering order. index/32 and index%32 split the index into a group and a
		// slot, e.g. 37 becomes 1 and 5.
		Communication.getInstance().envoiVA(34,1,index/32,index%32,0);
        isLoading=true;
        this.setChanged();
        this.notifyObservers(isLoading);
	}
	
	public void stop()
	{
		// Code 7 stops. Observers get the Boolean true here, unlike the STATUT_B8R value that
		// updateStatut sends.
		Communication.getInstance().envoiVA(34,7,index/32,index%32,0);
        isLoading=true;
        this.setChanged();
        this.notifyObservers(isLoading);
	}
	
	public void montee()
	{
		Communication.getInstance().envoiVA(34,0,index/32,index%32,0);
        isLoading=true;
        this.setChanged();
        this.notifyObservers(isLoading);
	}
	
	
	public void forcer_montee()
	{
		Communication.getInstance().envoiVA(34,2,index/32,index%32,0);
        isLoading=true;
        this.setChanged();
        this.notifyObservers(isLoading);
	}
	
	
	public void forcer_descente()
	{
		Communication.getInstance().envoiVA(34,3,index/32,index%32,0);
        isLoading=true;
        this.setChanged();
        this.notifyObservers(isLoading);
	}
	
	
	public void deverrouillage()
	{
		Communication.getInstance().envoiVA(34,4,index/32,index%32,0);
        isLoading=true;
        this.setChanged();
        this.notifyObservers(isLoading);
	}
	
	public void pourcentageChanged(int value)
	{
		// Sends the target percentage as the last argument with code 5, without setting isLoading
		// or notifying observers.
		Communication.getInstance().envoiVA(34,5,index/32,index%32,value);
	}
	
	public int getPourcentageVolet()
	{
		return FichierEXPL.getInstance().trame5.getValueB8R(this.index);
	}
	
	@Override
	public boolean withAnalogique()
	{
		return true;
	}
	
	@Override
	public int getImageView(ImageView image)
	{
		return this.getImageVolet();
	}
	
	public int getInfoImage()
	{
		return 0;
	}

	@Override
	public int getImageDelestagewithView(ImageView image)
	{
		if(this.isDeleste())
		{
			return R.drawable.delestage;
		}
		return R.drawable.vide;
	}
	
	private int getImageVolet()
	{
		int resultat;
		int position = this.getPourcentageVolet();
		// Sorts the position into five images: 0, 1–33, 34–66, 67–99, and everything else
		// including 100; for example, 50 picks sortie_volet_c.
		if (position==0)
			resultat = R.drawable.sortie_volet_a;
		else if (1<= position && position<=33)
			resultat = R.drawable.sortie_volet_b;
		else if (34<= position && position<=66)
			resultat = R.drawable.sortie_volet_c;
		else if (67<= position && position<=99)
			resultat = R.drawable.sortie_volet_d;
		else
			resultat = R.drawable.sortie_volet_e;
		
		return resultat;
	}
	
	@Override
	public ArrayList<DUO> getListActions()
	{
		return modifCellVolet();
	}
	
	private ArrayList<DUO> modifCellVolet()
	{
		// Returns an empty list rather than null, so callers can iterate it directly.
		ArrayList<DUO> listaction= new ArrayList<DUO>();
		
		return listaction;
	}
	
	@Override
	public boolean withDetails()
	{
		return true;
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
	public int getImageSeuilswithView(ImageView image) {
		return R.drawable.vide;
	}
}
