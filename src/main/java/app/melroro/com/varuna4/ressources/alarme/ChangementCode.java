/*
 * Declares a static tile for changing the access code. It holds no state, observes nothing and
 * never reports an alarm. It only reports that it can be commanded and has details, while its
 * click and detail handlers do nothing here and every secondary image is empty.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

//Changement de code

public class ChangementCode extends RessourceVaruna
{

    /*CONSTRUCTEUR*********************************************************************************/
    public ChangementCode(int indice)
    {
        // The index is stored in the inherited field; nothing in this class reads it.
        index = indice;

    }

    /* GESTION D'ETAT ***********************************************************************************************/
    @Override
    public void updateStatut() {}
    @Override
    public String getStatusInStringWithUnit(int k) {return "";}
    @Override
    public boolean isAlarme() {return false;}


    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg) {}

    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return "Changement code d'accés"; }

    @Override
    public boolean isCanCommandable() { return true; }
    /**
     * Returns true together with withDetails, whereas the monitoring tiles in this package return
     * false for withDetails.
     */
    @Override
    public boolean isCanCommandableWithDetails() {return true;}

    @Override
    public boolean withDetails() {return true;}
    @Override
    public boolean withAnalogique() {return false;}
    @Override
    public boolean isForce() {return false;}
    @Override
    public ArrayList<DUO> getListActions() { return null; }
    /**
     * The icon is fixed and does not depend on any state.
     */
    @Override
    public int getImageView(ImageView image) { return R.drawable.change_password;}
    /**
     * Clicks and detail requests are accepted but perform no action in this class.
     */
    @Override
    public void actionClick(final Activity parent, int type_action) { }
    @Override
    public void actionDetails(int type_action) { }
    @Override
    public int getImageDetail1withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDelestagewithView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageSeuilswithView(ImageView image){return R.drawable.vide;}
}
