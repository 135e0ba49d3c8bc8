/*
 * Application object that starts when the process starts. It keeps the application context in a
 * static field and runs a polling thread that forces a disconnect after a delay spent in the
 * background. It also stores the list of sites in one serialized private file. It keeps a per-site
 * parameter file and a per-site photo folder, both named from the site's creation time in
 * milliseconds, so those names link each site to its files.
 */
package app.melroro.com.varuna4.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.data.SauvParam;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.site.SiteVaruna;

import com.sjl.foreground.Foreground;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Varuna4 extends Application {

    /**
     * Set in onCreate, so getContext returns null if called before the application is created.
     */
    private static Context mContext;
    // timer
    private Timer timer;
    private static final int TIME_OUT_BACKGROUND = Fonction.MS_11_MIN;  // Temps en ms d'attente en background avant de se déconnecter
    public String FICHIER_SAUV_SITE="Varuna_sauv_sites";
    /**
     * Replaced as a whole by each successful loadSites, so any reference a caller kept to the old
     * list stops following later loads.
     */
    public ArrayList<SiteVaruna> listSites=new ArrayList<SiteVaruna>();
    /**
     * Loop condition of the polling thread: true from onCreate, false from onTerminate.
     */
    private boolean interrogeStatutApp;

    @Override
    public void onTerminate() {
        super.onTerminate();
        interrogeStatutApp=false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        interrogeStatutApp=true;
        this.mContext = getApplicationContext();
        Foreground.init(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checks every second; the timer is only created when none exists, so staying
                    // in the background schedules one disconnect, not one per poll. After it fires
                    // the timer stays non-null until the app returns to the foreground, which
                    // prevents a second schedule.
                    while (interrogeStatutApp) {
                        if (Foreground.get().isBackground()) {
                            // Application en background
                            if(timer==null)
                            {
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if(Communication.getInstance().getStatut()!=Communication.STATUT_COM.statut_disconnected) {
                                            Log.i("V4_com ", "Déconnexion forcée (background)");
                                            Communication.getInstance().deconnectionVolotaire();
                                        }
                                    }
                                }, TIME_OUT_BACKGROUND);

                            }
                        } else {
                            // Appli running (return de background)
                            if (timer != null) {
                                // Coming back before the timeout cancels the pending disconnect.
                                // For example, the app goes to the background, the poll schedules
                                // the task, and the user returns before it fires. The next poll,
                                // within a second, cancels it, so the link stays up.
                                timer.cancel();
                                timer = null;
                            }
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }





    public static Context getContext(){
        return mContext;
    }

    /**
     * Rereads the file on every call, so in-memory changes that were never saved are lost and
     * replaced by the stored list.
     */
    public ArrayList<SiteVaruna> getListeSite() {
        loadSites();
        return listSites;
    }

    /**
     * Any read failure, including a missing file on first launch, is only logged and the current
     * list is kept. If the list is then empty, an example site is added, except when the file
     * exists but cannot be read: it is then left as it is, not overwritten.
     */
    public void loadSites() {
        try {
            FileInputStream fileInputStream = getApplicationContext().openFileInput(FICHIER_SAUV_SITE);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            // Extract the ArrayList and close the ObjectInputStream
            this.listSites = (ArrayList<SiteVaruna>) objectInputStream.readObject();
            objectInputStream.close();
            fileInputStream.close();

        } catch (Exception e) {
            Log.i("V4_SITE","Exception lecture site "+e.getMessage());
            // fichier présent mais illisible : ne pas l'écraser avec le site exemple
            if (!(e instanceof FileNotFoundException)) return;
        }
        // si liste sites vide, ajouter un site exemple
        if(listSites.size()==0){
            ajouterSite(new SiteVaruna(true));
        }
    }

    /**
     * Rewrites the whole file with the full current list. A failure is only logged, and the caller
     * is not told.
     */
    public void saveSites(){
        try {
            // Serialize the objects to a FileOutputStream
            FileOutputStream fileOutputStream = getApplicationContext().openFileOutput(FICHIER_SAUV_SITE, MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(listSites);
            objectOutputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.i("V4_SITE","Exception écriture site "+e.getMessage());
        }
    }

    public void ajouterSite(SiteVaruna elm){
        this.listSites.add(elm);
        saveSites();
    }

    public void supprimerSite(SiteVaruna site){
        Log.i("V4_SITE","Suppression site");
        Date dateSupp=site.getDate_creation();
        // Sites are matched by creation date, not by object identity, so any entry with the same
        // date is removed.
        for(int i=0;i<listSites.size();i++){
            if(listSites.get(i).getDate_creation().equals(dateSupp)){
                listSites.remove(i);
            }
        }
        saveSites();
        try {
            // On commence par supprimer les modèles de param et les photos master assosiées
            String fileNameModelParam = "Varuna4_param_" + site.getDate_creation().getTime();
            // getDirPhotoMaster creates the folder if it is absent, so deletion may first create
            // an empty folder and then remove it.
            File dirPhotoMaster = getDirPhotoMaster(site, this);

            getApplicationContext().deleteFile(fileNameModelParam);
            // vider le dossier puis le supprimer
            if (dirPhotoMaster != null && dirPhotoMaster.isDirectory()) {
                // A folder can only be deleted once empty, so its files are removed first.
                for (String child : dirPhotoMaster.list()) {
                    new File(dirPhotoMaster, child).delete();
                }
            }

            dirPhotoMaster.delete();

        } catch (Exception e) {
            Log.i("V4_SITE","Exception_supp_param");
        }
    }

    public boolean ajouteParam(SiteVaruna site, byte[] trame_conf, byte[] trame_conf_AO){
        // on enregistre le modèle de param du site en supprimant l'éventuelle ancien au préalable
        try {
            // For example, a site whose creation date has getTime() 1000 uses the file name
            // "Varuna4_param_1000".
            String fileNameModelParam = "Varuna4_param_" + site.getDate_creation().getTime();
            getApplicationContext().deleteFile(fileNameModelParam);

            SauvParam sauvParam = new SauvParam(trame_conf, trame_conf_AO);

            FileOutputStream fileOutputStream = getApplicationContext().openFileOutput(fileNameModelParam, MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(sauvParam);
            objectOutputStream.close();
            fileOutputStream.close();
            // True only once the object is written and both streams are closed. Any exception
            // makes the method return false.
            return true;
        } catch (Exception e) {
            Log.i("V4_SITE","Exception écriture param "+e.getMessage());
        }
        return false;
    }

    /**
     * Errors go to the caller. For example, a site with no saved parameters gives
     * FileNotFoundException.
     */
    public SauvParam getParam(SiteVaruna site) throws Exception {
        // on lit le modèle de param du site
        String fileNameModelParam = "Varuna4_param_" + site.getDate_creation().getTime();
        FileInputStream fileInputStream = getApplicationContext().openFileInput(fileNameModelParam);
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        Object obj=objectInputStream.readObject();
        objectInputStream.close();
        fileInputStream.close();
        return (SauvParam)obj;
    }


    /**
     * Returns the site's photo folder, creating it when absent, or null if creation fails or an
     * exception occurs. exists() is also true for a plain file of that name, so callers that need
     * a folder check isDirectory, as supprimerSite does.
     */
    public static File getDirPhotoMaster(SiteVaruna site, Context ctx) {
        try {
            String fileNamePhotoMaster = "Varuna4_photo_" + site.getDate_creation().getTime();

            File fichier = new File(ctx.getFilesDir(), fileNamePhotoMaster);
            if (fichier.exists()) {
                return fichier;
            }
            boolean isCreated = fichier.mkdir();
            if (isCreated) {
                return fichier;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
