/*
 * Centrale de remplacement (stand-in du contrôleur domotique) pour les tests et la démo : notre
 * propre code, écrit d'après ce que l'application envoie et attend. Ce fichier : la petite
 * description de l'installation (site, ressources nommées, pages et groupes de pages, comptes)
 * dont Fichiers tire le fichier ARM et le fichier IP.
 */
package centrale;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Configuration {

    // Types d'objet de page, résolus par Fonction.getRessourceVaruna(type, indice)
    public static final int T_SORTIE = 1;
    public static final int T_GACHE = 7;
    public static final int T_SCENARIO = 8;
    public static final int T_B8R = 11;          // indice k : sorties 2k (montée) et 2k+1 (descente)
    public static final int T_ZONE = 15;
    public static final int T_TABLEAU_ENERGIE = 17;
    public static final int T_ACQUITTEMENT = 18;
    public static final int T_GROUPE = 20;
    public static final int T_CAMERA = 21;
    public static final int T_CLAVIER = 29;
    public static final int T_COMMANDE_IP_CAMERA = 41;   // indice = caméra << 8 | commande
    public static final int T_CHANGEMENT_CODE = 46;
    public static final int T_SYSTEME = 1002;    // liste système : indice 0 = Heure

    // Types analogiques des sorties (param_univ bits 8-15)
    public static final int TOR = 0, VOLET = 1, STORE = 2, VARIATION = 3, RVB = 4;

    // Commande u16 d'un objet : bits 0-1 droit (0 commandable, 1 aucun droit, 2 confirmation),
    // bits 13-15 = 1 : droits étendus (détails, verrouillage, consignes, codes des autres)
    public static final int DROIT_NORMAL = 0x2000;
    public static final int DROIT_CONFIRMATION = 0x2002;
    public static final int DROIT_AUCUN = 0x0001;

    // Modèle d'un objet zone : bits 0-2 = 1 tuile énergie (TuileEnergieV2), bit 12 onglet
    // Régulation, bit 11 onglet Sorties chauffage/climatisation de ZoneDetails
    public static final int ZONE_ONGLETS = 1 | (1 << 12) | (1 << 11);

    /** Compte de connexion ; profil = valeur renvoyée dans la commande de la réponse (bits 11-15). */
    public static final class Compte {
        public final String login, motDePasse;
        public final int profil, utilisateur, codeAcces;   // ligne de nom_utilisateur / code_acces_util, code initial

        Compte(String login, String motDePasse, int profil, int utilisateur, int codeAcces) {
            this.login = login; this.motDePasse = motDePasse; this.profil = profil;
            this.utilisateur = utilisateur; this.codeAcces = codeAcces;
        }

        /** indiceProfil que l'application en déduit (profil 1..20 → 0..19, sinon 0). */
        public int indiceProfil() {
            return profil >= 1 && profil <= 20 ? profil - 1 : 0;
        }
    }

    public static final class Sortie {
        public final String nom;
        public final int typeAnalogique, icone, valeurInitiale;

        Sortie(String nom, int typeAnalogique, int icone, int valeurInitiale) {
            this.nom = nom; this.typeAnalogique = typeAnalogique; this.icone = icone; this.valeurInitiale = valeurInitiale;
        }
    }

    /** Scénario : actions {indiceMIB, cmd, index, valeur} appliquées comme des commandes envoiVA. */
    public static final class Scenario {
        public final String nom;
        public final List<int[]> actions;

        Scenario(String nom, int[]... actions) {
            this.nom = nom; this.actions = Arrays.asList(actions);
        }
    }

    // Types vidéo d'une caméra (CAM.video.type)
    public static final int MJPEG = 0, JPEG = 1, RTSP = 2;

    /**
     * Caméra : flux type://adresse:port/chemin ; commandeIP = nom de sa commande IP 0. Une caméra
     * JPEG est servie par la centrale (Centrale : son image en http://127.0.0.1:port/chemin, port
     * 0 = un port libre, remplacé par le port réel avant la construction du fichier IP ; avec un
     * identifiant, en authentification Basic) ; les autres ne sont que décrites (identifiant et
     * mot de passe RTSP passés en options).
     */
    public static final class Camera {
        public final String nom, adresse, chemin, commandeIP, login, motDePasse;
        public final int type;
        public int port;

        Camera(String nom, int type, String adresse, int port, String chemin, String commandeIP, String login, String motDePasse) {
            this.nom = nom; this.type = type; this.adresse = adresse; this.port = port; this.chemin = chemin;
            this.commandeIP = commandeIP; this.login = login; this.motDePasse = motDePasse;
        }
    }

    /** Entrée initiale d'un journal : index (catégorie), date, texte. */
    public static final class Entree {
        public final int index;
        public final LocalDateTime date;
        public final String texte;

        Entree(int index, LocalDateTime date, String texte) {
            this.index = index; this.date = date; this.texte = texte;
        }
    }

    /** Objet de page (2x2 cases) : type et indice de la ressource, commande (droits), modèle. */
    public static final class Tuile {
        public final int type, indice, droits, template;

        Tuile(int type, int indice, int droits, int template) {
            this.type = type; this.indice = indice; this.droits = droits; this.template = template;
        }
    }

    public static final class Page {
        public final String nom;
        public final int groupe, couleur;
        public final List<Tuile> tuiles = new ArrayList<>();

        Page(String nom, int groupe, int couleur) {
            this.nom = nom; this.groupe = groupe; this.couleur = couleur;
        }

        Page tuile(int type, int indice) {
            return tuile(type, indice, DROIT_NORMAL, 0);
        }

        public Page tuile(int type, int indice, int droits, int template) {
            tuiles.add(new Tuile(type, indice, droits, template));
            return this;
        }
    }

    /**
     * Compteur d'énergie du tableau énergie : poste RT2012 (code de Compteur.getTypeRT2012, ici 1
     * chauffage électrique ou 4 prises), index, et consommations du poste (mois en cours, mois
     * précédent, moyenne), en kWh.
     */
    public static final class Compteur {
        public final String nom;
        public final int poste;
        public final double index, mois, moisPrecedent, moyenne;

        Compteur(String nom, int poste, double index, double mois, double moisPrecedent, double moyenne) {
            this.nom = nom; this.poste = poste; this.index = index;
            this.mois = mois; this.moisPrecedent = moisPrecedent; this.moyenne = moyenne;
        }
    }

    public String nomSite;
    public double latitude, longitude;
    /** Date du paramétrage, en secondes depuis le 1er janvier 2012 : horodatage ARM de Dyn1. */
    public long dateParametrage;
    public int delaiSortieSecondes = 5;
    public final List<Compte> comptes = new ArrayList<>();
    public final List<Sortie> sorties = new ArrayList<>();
    public final List<String> zones = new ArrayList<>();
    public final List<String> groupesAlarme = new ArrayList<>();
    public final List<String> gaches = new ArrayList<>();
    public final List<Scenario> scenarios = new ArrayList<>();
    public final List<Compteur> compteurs = new ArrayList<>();
    /** Index du compteur général, en kWh. */
    public double compteurGeneral;
    public final List<Camera> cameras = new ArrayList<>();
    /** Journal des alarmes (index : JournalAlarmes) et des évènements au démarrage. */
    public final List<Entree> alarmes = new ArrayList<>();
    public final List<Entree> evenements = new ArrayList<>();
    public final List<String> groupesPages = new ArrayList<>();
    public final List<Page> pages = new ArrayList<>();

    public Compte compte(String login) {
        for (Compte c : comptes) if (c.login.equals(login)) return c;
        return null;
    }

    /** Profils (indiceProfil) qui reçoivent les pages : ceux des comptes. */
    public List<Integer> profilsUtilises() {
        List<Integer> l = new ArrayList<>();
        for (Compte c : comptes) if (!l.contains(c.indiceProfil())) l.add(c.indiceProfil());
        return l;
    }

    /**
     * L'installation d'exemple. Droits : toutes les tuiles en DROIT_NORMAL, sauf
     * « Portail » (gâche 0) qui demande une confirmation et « Chaudiere » (sortie 5) sans droit.
     */
    public static Configuration exemple() {
        Configuration c = new Configuration();
        c.nomSite = "Maison Dupont";
        c.latitude = 45.7597;       // Lyon
        c.longitude = 4.8422;
        c.dateParametrage = LocalDateTime.of(2024, 3, 1, 8, 0).toEpochSecond(ZoneOffset.UTC) - 1325376000L;

        c.comptes.add(new Compte("admin", "1234", 0, 0, 1234));    // administrateur, indiceProfil 0
        c.comptes.add(new Compte("invite", "5678", 2, 1, 5678));   // indiceProfil 1

        c.sorties.add(new Sortie("Lumiere salon", TOR, 0, 0));             // 0
        c.sorties.add(new Sortie("Volet cuisine", VOLET, 2, 4000));        // 1 ouvert
        c.sorties.add(new Sortie("Store terrasse", STORE, 2, 2000 | (1000 << 16))); // 2
        c.sorties.add(new Sortie("Lampe chambre", VARIATION, 0, 0));       // 3
        c.sorties.add(new Sortie("Ruban LED", RVB, 0, 0xFF2080FF));        // 4
        c.sorties.add(new Sortie("Chaudiere", TOR, 0, 0));                 // 5
        c.sorties.add(new Sortie("Volet bureau", TOR, 0, 0));              // 6 B8R 3 : montée (valeur = position %)
        c.sorties.add(new Sortie("Volet bureau D", TOR, 0, 0));            // 7 B8R 3 : descente

        c.zones.add("Salon");
        c.groupesAlarme.add("Rez-de-chaussee");
        c.gaches.add("Portail");
        c.scenarios.add(new Scenario("Depart", new int[]{1, 0, 0, 0}, new int[]{1, 9, 1, 0}));
        c.scenarios.add(new Scenario("Retour", new int[]{1, 1, 0, 0}, new int[]{1, 9, 1, 4000}));
        c.cameras.add(new Camera("Camera entree", JPEG, "127.0.0.1", 0, "camera/entree.jpg", "Projecteur", "entree", "photo"));
        c.cameras.add(new Camera("Camera jardin", RTSP, "127.0.0.1", 8554, "live/jardin", "Eclairage", "video", "secret"));

        c.alarmes.add(new Entree(65, LocalDateTime.of(2024, 3, 2, 22, 15), "Intrusion Salon"));
        c.alarmes.add(new Entree(5, LocalDateTime.of(2024, 3, 3, 7, 40), "Defaut secteur"));
        c.alarmes.add(new Entree(103, LocalDateTime.of(2024, 3, 4, 18, 5), "SOS admin"));
        c.evenements.add(new Entree(3, LocalDateTime.of(2024, 3, 2, 8, 0), "Groupe 0 en surveillance"));
        c.evenements.add(new Entree(3, LocalDateTime.of(2024, 3, 2, 22, 30), "Groupe 0 hors surveillance"));

        c.compteurGeneral = 15234.5;
        c.compteurs.add(new Compteur("Chauffage", 1, 4321.75, 120.5, 310.25, 205));
        c.compteurs.add(new Compteur("Prises", 4, 812.5, 35.25, 40.5, 38));

        c.groupesPages.add("Maison");   // groupe 0
        c.groupesPages.add("Energie");  // groupe 1
        c.pages.add(new Page("Pieces", 0, 13)
                .tuile(T_SORTIE, 0).tuile(T_SORTIE, 1).tuile(T_SORTIE, 2).tuile(T_SORTIE, 3)
                .tuile(T_SORTIE, 4).tuile(T_B8R, 3).tuile(T_SCENARIO, 0).tuile(T_SCENARIO, 1)
                .tuile(T_SYSTEME, 0));
        c.pages.add(new Page("Securite", 0, 17)
                .tuile(T_GROUPE, 0).tuile(T_CLAVIER, 0).tuile(T_CHANGEMENT_CODE, 0)
                .tuile(T_GACHE, 0, DROIT_CONFIRMATION, 0).tuile(T_CAMERA, 0).tuile(T_ACQUITTEMENT, 0)
                .tuile(T_COMMANDE_IP_CAMERA, 0).tuile(T_CAMERA, 1));
        c.pages.add(new Page("Chauffage", 1, 3)
                .tuile(T_ZONE, 0, DROIT_NORMAL, ZONE_ONGLETS).tuile(T_TABLEAU_ENERGIE, 0)
                .tuile(T_SORTIE, 5, DROIT_AUCUN, 0));
        return c;
    }
}
