package app.melroro.com.varuna4.gps.widget;

/**
 * Réglages d'un widget GPS, enregistrés en JSON (Gson) dans les préférences du widget
 * (SavedPreferences) : la centrale (adresse distante, identifiants), le mode, le scénario à lancer,
 * le rayon, la position de la centrale et les options de notification.
 * Gson lit et écrit les champs par leur nom : ce sont les clés du JSON déjà enregistré.
 */
public class SiteGPS {

    private int appWidgetId;
    // "rentre", "sors" ou "lancement"
    private String mode;
    // texte du bouton du widget
    private String titleButton;
    // nom de la centrale (SiteVaruna.getNom())
    private String name;
    // seule adresse gardée : celle de l'accès distant
    private String remoteIp;
    private String remotePort;
    private String login;
    private String password;
    // rayon en mètres, pour "Je rentre" comme pour "Je sors"
    private int rayonJeRentre;
    // libellé du scénario choisi, ex. "3 Ouvrir "
    private String scenario;
    // indice du scénario (à partir de 0), envoyé à la centrale
    private int scenarioValueNumber;
    // position de la centrale (fichier ARM)
    private double latitude;
    private double longitude;
    private boolean switchNotifPastille;
    private boolean switchNotifVocale;

    public SiteGPS(int appWidgetId, String mode, String titleButton, String name, String remoteIp, String remotePort,
                   String login, String password, int rayon, String scenario, int scenarioValueNumber,
                   double latitude, double longitude, boolean switchNotifPastille, boolean switchNotifVocale) {
        this.appWidgetId = appWidgetId;
        this.mode = mode;
        this.titleButton = titleButton;
        this.name = name;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.login = login;
        this.password = password;
        this.rayonJeRentre = rayon;
        this.scenario = scenario;
        this.scenarioValueNumber = scenarioValueNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.switchNotifPastille = switchNotifPastille;
        this.switchNotifVocale = switchNotifVocale;
    }

    public String getMode() {
        return mode;
    }

    public String getTitleButton() {
        return titleButton;
    }

    public String getName() {
        return name;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public String getRemotePort() {
        return remotePort;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public int getRayonJeRentre() {
        return rayonJeRentre;
    }

    public String getScenario() {
        return scenario;
    }

    public int getScenarioValueNumber() {
        return scenarioValueNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isSwitchNotifPastille() {
        return switchNotifPastille;
    }

    public boolean isSwitchNotifVocale() {
        return switchNotifVocale;
    }
}
