package app.melroro.com.varuna4.gps.communication;

import android.content.Context;
import android.util.Log;

import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.communication.ObjectForCom;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.site.SiteVaruna;

/**
 * Connexion de l'écran de configuration du widget GPS (ConfigureWidgetActivity) : identification,
 * lecture du fichier ARM (noms des scénarios, latitude et longitude de la centrale) dans
 * FichierARM, statut_acquistion_ok, puis déconnexion.
 * Singleton distinct de Communication.getInstance() (la connexion de l'application).
 */
public class CommunicationAcquisition extends Communication {

    private static CommunicationAcquisition instanceAcquisition;

    private Context context;

    protected CommunicationAcquisition() {
        super();
    }

    public static synchronized CommunicationAcquisition getInstance() {
        if (instanceAcquisition == null) {
            instanceAcquisition = new CommunicationAcquisition();
        }
        return instanceAcquisition;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Prépare la connexion au site choisi (adresse, login et mot de passe du site)
     */
    public void initWithParentWithObject(SiteVaruna siteVaruna) {
        ObjectForCom objectForCom = new ObjectForCom();
        objectForCom.site = siteVaruna;
        objectForCom.login = siteVaruna.getLogin();
        objectForCom.password = siteVaruna.getPassword();
        initWithParent(objectForCom);
    }

    /**
     * Toujours par l'adresse distante : c'est la seule que le widget garde (SiteGPS) et celle que
     * l'écran de configuration vérifie.
     */
    @Override
    public void connectWithRemote(boolean connectRemote) {
        super.connectWithRemote(true);
    }

    /**
     * Identification, jeton, fichier ARM, puis déconnexion dans tous les cas. Le profil
     * (indiceProfil) vient de l'identification.
     */
    @Override
    public void communication() {
        if (identificationWithLogin(siteToConnect.login, siteToConnect.password)) {
            setStatut(STATUT_COM.statut_login_ok);
            if (demandeToken()) {
                byte[] arm = demandeARM();
                if (arm != null) {
                    try {
                        FichierARM.getInstance().initWithData(arm);
                        setStatut(STATUT_COM.statut_acquistion_ok);
                        Log.i("V4_gps", "Acquisition OK");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("V4_gps", "Exception lecture ARM " + e.getMessage());
                    }
                } else {
                    Log.i("V4_gps", "Erreur fichier ARM");
                }
            } else {
                Log.i("V4_gps", "Token Erreur");
            }
        } else {
            Log.i("V4_gps", "Identification ECHEC");
        }

        reset();
    }

    /**
     * reset() ferme seulement cette connexion : FichierARM est gardé (l'écran y lit les scénarios
     * et la position après la déconnexion) et les données de la connexion de l'application
     * (FichierAPF2, caméras) ne sont pas touchées.
     */
    @Override
    protected void effaceDonnees() {
    }
}
