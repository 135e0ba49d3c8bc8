/*
 * Provides a command-only tile for a general alarm acknowledgement. It holds no state, does not
 * subscribe to any data file and never reports an alarm. Its only behaviour is on click, where a
 * confirmation dialog is shown on the UI thread. The user then chooses between acknowledging with
 * or without erasure, each choice sending a single envoiVA message through the shared
 * Communication instance, or cancels without sending anything.
 */
package app.melroro.com.varuna4.ressources.alarme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.util.ArrayList;
import java.util.Observable;

//Classe : Acquittement

public class Acquittement extends RessourceVaruna
{
    /*CONSTRUCTEUR*********************************************************************************/
    public Acquittement(int indice)
    {
        // The index is only stored; nothing in this class reads it back, and the name is a fixed
        // label.
        index = indice;
    }

    /* GESTION D'ETAT ***********************************************************************************************/
    @Override
    public void updateStatut() {}
    /**
     * There is no status text and no alarm, because this tile stands for an action rather than a
     * monitored point.
     */
    @Override
    public String getStatusInStringWithUnit(int k) {return "";}
    @Override
    public boolean isAlarme() {return false;}


    /* OBSERVATEUR ***********************************************************************************************/
    @Override
    public void update(Observable o, Object arg) {}

    /* HERITAGE ***********************************************************************************************/
    @Override
    public String getName() { return "Acquittement"; }


    /**
     * Returns true so the tile accepts clicks, which lead to actionClick.
     */
    @Override
    public boolean isCanCommandable() { return true; }
    @Override
    public boolean withDetails() {return false;}
    @Override
    public boolean withAnalogique() {return false;}
    @Override
    public boolean isForce() {return false;}
    @Override
    public ArrayList<DUO> getListActions() { return null; }
    @Override
    public int getImageView(ImageView image) { return R.drawable.acquittement;}
    /**
     * A click always opens the confirmation dialog, whatever action type is passed in.
     */
    @Override
    public void actionClick(final Activity parent, int type_action) {show(parent);}
    @Override
    public void actionDetails(int type_action) {}
    @Override
    public int getImageDetail1withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDetail2withView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageDelestagewithView(ImageView image) {return R.drawable.vide;}
    @Override
    public int getImageSeuilswithView(ImageView image){return R.drawable.vide;}

    /* METHODE PROPRE ACQUIT *******************************************************************************/
    private void acquit()
    {
        // Both acknowledgement variants use the same first argument 19 and differ only in the
        // second: 0 here, 2 for the erasing variant; the remaining arguments stay zero.
        Communication.getInstance().envoiVA(19,0,0,0,0);
    }
    private void acquitAvecEffacement()
    {
        Communication.getInstance().envoiVA(19,2,0,0,0);
    }

    /* SHOW ALERTE LOG  ****************************************************************************/

    private void show(final Activity ctrl)
    {
        // Wrapping the dialog in runOnUiThread lets actionClick be called from a non-UI thread,
        // since Android dialogs must be built and shown on the main thread.
        ctrl.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Three buttons map to three outcomes: positive sends the erasing acknowledgement,
                // neutral sends the plain one, and negative has a null listener so it only closes
                // the dialog.
                new AlertDialog.Builder(ctrl)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Avertissement")
                        .setMessage("Confirmer l'acquittement général ?")
                        .setPositiveButton("Avec effacement", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                acquitAvecEffacement();
                            }
                        })
                        .setNeutralButton("Sans effacement", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                acquit();
                            }
                        })
                        .setNegativeButton("Annuler", null)
                        .show();
            }
        });

    }



}
