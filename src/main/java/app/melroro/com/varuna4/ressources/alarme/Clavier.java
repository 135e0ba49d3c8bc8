/*
 * Describes one code-entry keypad as a tile. It has no status, observes nothing and never raises
 * an alarm. Its name is the one-based keypad number, so index 0 gives Clavier 1, and its icon is
 * fixed. It reports itself commandable with details, while its action handlers are empty here.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

//Clavier de saisie de code
//Classe : Clavier

public class Clavier extends RessourceVaruna
{
    /*CONSTRUCTEUR*********************************************************************************/
    public Clavier(int indice)
    {
        index = indice; //l'objet se souvient de son indice.
    }

    /* GESTION D'ETAT ***********************************************************************************************/
    @Override
    public void updateStatut() {}
    @Override
    public String getStatusInStringWithUnit(int mode) {return "";}
    @Override
    public boolean isAlarme() {return false;}

    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg) {}

    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return String.format("Clavier %d",index+1);}
    @Override
    public boolean isCanCommandable() { return true; }
    @Override
    public boolean withDetails() {return true;}
    /**
     * Returns true together with withDetails, so the tile is flagged for details, unlike the
     * monitoring tiles that return false.
     */
    @Override
    public boolean isCanCommandableWithDetails() {return true;}
    @Override
    public boolean withAnalogique() {return false;}
    @Override
    public boolean isForce() {return false;}
    @Override
    public ArrayList<DUO> getListActions() { return null; }
    @Override
    public int getImageDetail1withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDelestagewithView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageSeuilswithView(ImageView image){return R.drawable.vide;}


    /**
     * The same keypad icon is used for every index.
     */
    @Override
    public int getImageView(ImageView image)
    {
        return R.drawable.clavier;
    }
    /**
     * Clicks and detail requests are accepted but perform no action.
     */
    @Override
    public void actionClick(Activity parent, int type_action)
    {

    }


    @Override
    public void actionDetails(int type_action)
    {
    }

}
