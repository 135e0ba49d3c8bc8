/*
 * Combines the controller's clock, mains presence and battery state into one resource fed by
 * frames 7 and 8 of the FichierEXPL singleton. On either frame it re-reads the mains bit, the
 * battery voltage and the frame-8 date, caches them, and notifies observers when any one differs.
 * The status text is the date. The icon comes from mains presence or, without mains, from a
 * battery percentage mapped linearly from 9.75–12 V. A click offers the same clock synchronisation
 * as Heure and sends the local time as seconds through Communication.
 */
package app.melroro.com.varuna4.ressources.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.fonction.Fonction;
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

public class Systeme extends RessourceVaruna {

    private boolean isSecteur = false;
    private double tensionBatterie = 0;
    private Date date;

    public Systeme(int index){
        this.index = index;
        FichierEXPL.getInstance().addObserver(this);
        updateStatut();
    }

    @Override
    public void update(Observable o ,Object arg) {
        if (o.equals(FichierEXPL.getInstance())){
            Integer numeroTrame = (Integer) arg;
            // Frame 7 holds the battery word and frame 8 the date, so either one refreshes all
            // cached values.
            if (numeroTrame.intValue() == 7 || numeroTrame.intValue() == 8) {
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
        return true;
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
        return "Système";
    }

    @Override
    public String getStatusInStringWithUnit(int unite) {
        // Reads frame 8 directly rather than the cached date, as short date and time in the
        // default locale.
        Date date = getDate();
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());
        return df.format(date);
    }

    private boolean isSecteur(){
        return Fonction.getBit(FichierEXPL.getInstance().trame7.tension_bat, 13);

    }

    private double getTensionBatterie(){
        return FichierEXPL.getInstance().trame7.getTensionBat();

    }

    /**
     * Maps voltage linearly onto 0–100 over 9.75–12.00 V, clamped at both ends. Example: 10.875 V
     * gives (1.125 × 100) / 2.25 = 50.
     */
    private double getPourcentBatterie(){
        double min = 9.75;
        double max = 12.00;
        double tension = getTensionBatterie();
        double ecart = max - min;

        if(tension >= max){
            return 100.00;
        }
        else if(tension <= min){
            return 0.00;
        }
        double pourcentDeLaCharge = (((tension - min) * 100)/ecart);
        return pourcentDeLaCharge;
    }

    @Override
    public int getImageView(ImageView img) {
        // Mains presence takes priority over any battery level; the battery icons are used only
        // without mains.
        if(isSecteur()) {
            return R.drawable.system_batt_f;
        }
        double pourcentBatterie = getPourcentBatterie();
        // Bands are 0 → a, up to 33 → b, up to 66 → c, below 100 → d, and 100 → e. With the clamp,
        // every number lands in one band, so vide is reached only for NaN. Example: 50 % gives
        // system_batt_c, and the 33 % edge sits at about 10.49 V.
        if (pourcentBatterie <= 0) {
            return R.drawable.system_batt_a;
        }
        else if(0 < pourcentBatterie && pourcentBatterie <= 33){
            return R.drawable.system_batt_b;
        }
        else if(33 < pourcentBatterie && pourcentBatterie <= 66){
            return R.drawable.system_batt_c;
        }
        else if(66 < pourcentBatterie && pourcentBatterie < 100){
            return R.drawable.system_batt_d;
        }
        else if(pourcentBatterie >= 100){
            return R.drawable.system_batt_e;
        }
        return R.drawable.vide;
    }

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
    public int getImageDetail1withView(ImageView img) {
        return R.drawable.vide;
    }

    @Override
    public int getImageDetail2withView(ImageView img) {
        return R.drawable.vide;
    }

    @Override
    public void updateStatut() {
        // Fields start at false, 0 and null, so the constructor's first call always notifies,
        // because a Date never equals the null field.
        boolean changeStatus = false;
        boolean isSecteur = isSecteur();
        double tensionBatterie = getTensionBatterie();
        Date date = getDate();

        if(isSecteur != this.isSecteur){
            this.isSecteur = isSecteur;
            changeStatus = true;
        }
        // Exact double comparison, so any change in the reported voltage, however small, triggers
        // a notification.
        if(tensionBatterie != this.tensionBatterie){
            this.tensionBatterie = tensionBatterie;
            changeStatus = true;
        }

        if(!date.equals(this.date)){
            this.date = date;
            changeStatus = true;
        }

        if(changeStatus){
            isLoading = false;
            setChanged();
            notifyObservers(statut);
        }
    }

    public void showMessageToSetVarunaTime(final Activity ctrl){
        // Built on the UI thread because Android dialogs must be; the OUI handler then runs there
        // too.
        ctrl.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctrl)
                        .setTitle("")
                        .setMessage("Voulez-vous synchroniser l'heure de votre centrale avec votre téléphone?")
                        .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Shifts the UTC instant by the default zone's offset at that
                                // moment, daylight saving included, subtracts
                                // FonctionStat.nbmilliSec702012, and truncates to whole seconds as
                                // an int. Example: at UTC+2, 10:00:00.750 UTC is counted as
                                // 12:00:00, and the division drops the 750 ms.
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
     * Passes nb unchanged to the Communication singleton.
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
