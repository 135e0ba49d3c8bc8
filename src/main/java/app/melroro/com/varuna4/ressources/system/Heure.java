/*
 * Shows the controller's clock as a resource. It watches the FichierEXPL singleton and rebuilds a
 * Date from frame 8's year, month, day, hour and minute each time that frame arrives, then
 * notifies its own observers. A click asks the user whether to push the phone's local time to the
 * controller. On yes, that time is turned into a seconds count and sent through Communication.
 */
package app.melroro.com.varuna4.ressources.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.FonctionStat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;
import java.util.TimeZone;

public class Heure extends RessourceVaruna {

    private boolean isSecteur = false;
    private double tensionBatterie = 0;
    private Date date;


    /**
     * The first updateStatut reads whatever frame 8 holds at construction; later refreshes come
     * through update.
     */
    public Heure(int index){
        this.index = index;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable o ,Object arg) {
        if (o.equals(FichierEXPL.getInstance())){
            // arg must be the Integer frame number, and only frame 8 triggers a refresh; a null or
            // non-Integer arg would throw here.
            Integer numeroTrame = (Integer) arg;
            if (numeroTrame.intValue() == 8) {
                updateStatut();
            }
        }
    }


    @Override
    public void actionClick(final Activity ctrl,int choix) {
        showMessageToSetVarunaTime(ctrl);
    }

    @Override
    public void actionDetails(int choix) {

    }

    @Override
    public ArrayList<DUO> getListActions() {
        return null;
    }

    @Override
    public boolean isCanCommandable() {
        return false;
    }

    @Override
    public boolean withDetails() {
        return false;
    }

    @Override
    public boolean isAlarme() {
        return false;
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean withAnalogique() {
        return false;
    }

    @Override
    public String getName() {
        return "Heure";
    }

    /**
     * Reads frame 8 afresh instead of using the cached date field, formatted as short date and
     * short time in the device locale.
     */
    @Override
    public String getStatusInStringWithUnit(int unite) {
        Date date = getDate();
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());
        return df.format(date);
    }

    /**
     * Builds the Date in the device's default time zone; seconds and milliseconds are not set, so
     * they keep the values of the current time taken by getInstance.
     */
    private  Date getDate(){
        FichierEXPL fichierEXPL =FichierEXPL.getInstance();
        int an= fichierEXPL.trame8.getAnnee();
        int mois=fichierEXPL.trame8.getMois()-1;//-1 car janvier =0
        int jour=fichierEXPL.trame8.getJour();
        int heure=fichierEXPL.trame8.getHeure();
        int minute=fichierEXPL.trame8.getMinute();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.YEAR, an);
        calendar.set(Calendar.MONTH,mois);
        calendar.set(Calendar.DAY_OF_MONTH,jour);
        calendar.set(Calendar.HOUR_OF_DAY,heure);
        calendar.set(Calendar.MINUTE,minute);
        Date date = calendar.getTime();
        return date;
    }

    @Override
    public void updateStatut() {
        // Unlike Secteur and Systeme, this notifies observers on every call, even when the date
        // has not changed.
        Date nouvelleDate = getDate();
        if(!nouvelleDate.equals(date)){
            date = nouvelleDate;
        }

        isLoading = false;
        setChanged();
        notifyObservers(statut);
    }

    @Override
    public int getImageView(ImageView img) {
        return R.drawable.heure;
    }

    @Override
    public int getImageDetail1withView(ImageView img) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView img) {
        return R.drawable.vide;
    }

    public void showMessageToSetVarunaTime(final Activity ctrl){
        // The dialog is built on the UI thread, which Android requires for dialogs, so actionClick
        // may be called from any thread; NON just dismisses.
        ctrl.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctrl)
                        .setTitle("")
                        .setMessage("Voulez-vous synchroniser l'heure de votre centrale avec votre téléphone?")
                        .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // getOffset takes the instant, so the offset in force at that
                                // moment, daylight saving included, is added. Example: at UTC+1
                                // with no daylight saving, 12:00 UTC is counted as 13:00.
                                // FonctionStat.nbmilliSec702012 is then subtracted and the result
                                // divided by 1000, giving whole seconds narrowed to int.
                                long heure = System.currentTimeMillis();
                                heure += TimeZone.getDefault().getOffset(heure);
                                heure -= FonctionStat.nbmilliSec702012;
                                int heureEt10 = (int) (heure / 1000);
                                majHeure(heureEt10);
                            }
                        })
                        .setNegativeButton("NON", null)
                        .show();
            }
        });
    }

    /**
     * Passes nb unchanged to the controller through the Communication singleton.
     */
    public void majHeure(int nb){
        Communication.getInstance().envoieMajHeure(nb);
    }

    @Override
    public int getImageDelestagewithView(ImageView img) {
        return R.drawable.vide;
    }

    @Override
    public int getImageSeuilswithView(ImageView img) {
        return R.drawable.vide;
    }

}
