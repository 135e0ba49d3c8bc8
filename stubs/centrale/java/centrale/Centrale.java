/*
 * Centrale de remplacement (stand-in du contrôleur domotique) pour les tests et la démo : notre
 * propre code, écrit d'après ce que l'application envoie et attend. Ce fichier : le serveur wss
 * (127.0.0.1, sous-protocole hestia-v4-protocol, certificat signé par l'AC de res/raw/ca), les
 * sessions et le protocole de trames, l'API https des statistiques (même port, voir CanalTLS), les
 * caméras JPEG servies en http, le journal lisible par les tests, et main() pour la démo.
 */
package centrale;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.WebSocketServerFactory;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

/**
 * Utilisation : {@code Centrale c = new Centrale(0); c.demarrer(); ... c.getPort() ...; c.arreter();}
 * Comptes de Configuration.exemple() : admin / 1234 (profil 0) et invite / 5678 (profil 2).
 */
public final class Centrale {

    public static final String SOUS_PROTOCOLE = "hestia-v4-protocol";
    /** Codes d'erreur de la réponse (Communication.getStringForCodeErrWithCodeErrorAPF). */
    public static final int ERR_LOGIN = 1, ERR_CRC = 5, ERR_PROTOCOLE = 7, ERR_PAS_EXPLOITATION = 11;

    /** Commande reçue : genre "VA" (envoiVA), "clavier", "heure" ou "PTZ". */
    public static final class Commande {
        public final String genre;
        public final int mib, cmd, index, valeur;

        Commande(String genre, int mib, int cmd, int index, int valeur) {
            this.genre = genre; this.mib = mib; this.cmd = cmd; this.index = index; this.valeur = valeur;
        }

        @Override
        public String toString() {
            return genre + " mib=" + mib + " cmd=" + cmd + " index=" + index + " valeur=" + valeur;
        }
    }

    /** Identification décodée. */
    public static final class Login {
        public final String login;
        public final boolean accepte, tablette;

        Login(String login, boolean accepte, boolean tablette) {
            this.login = login; this.accepte = accepte; this.tablette = tablette;
        }
    }

    private enum Etape { IDENTIFICATION, ACQUISITION, EXPLOITATION }

    private static final class Session {
        final int numero;
        final WebSocket ws;
        volatile Etape etape = Etape.IDENTIFICATION;
        volatile Configuration.Compte compte;
        volatile boolean coupee;
        volatile String jeton;   // jeton de l'API https (GET /api/stat), donné en 0xC0/0xA000

        Session(int numero, WebSocket ws) {
            this.numero = numero; this.ws = ws;
        }
    }

    private final Configuration config;
    private final Etat etat;
    private final Serveur serveur;
    private final ScheduledExecutorService minuterie;
    private final SecureRandom hasard = new SecureRandom();
    private final byte[] ip, md5IP;
    private final byte[][] partiesIP;
    private volatile byte[] arm;
    private volatile long horodatageARM;
    private volatile long periodeHorlogeMs = 20000;
    private ScheduledFuture<?> tacheHorloge;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicInteger numeros = new AtomicInteger();
    private final AtomicInteger telechargementsARM = new AtomicInteger();
    private final AtomicInteger telechargementsIP = new AtomicInteger();
    private final AtomicInteger imagesCamera = new AtomicInteger();
    private final List<HttpServer> serveursCameras = new ArrayList<>();
    private final List<String> journal = new CopyOnWriteArrayList<>();
    private final List<Commande> commandes = new CopyOnWriteArrayList<>();
    private final List<Login> logins = new CopyOnWriteArrayList<>();
    private final CountDownLatch demarre = new CountDownLatch(1);
    private volatile Exception erreurDemarrage;
    /** Recopie le journal sur la sortie standard (main). */
    public volatile boolean verbeux = Boolean.getBoolean("centrale.verbeux");

    /** port 0 : un port libre, voir getPort() après demarrer(). */
    public Centrale(int port) {
        this(port, Configuration.exemple());
    }

    public Centrale(int port, Configuration config) {
        this.config = config;
        this.etat = new Etat(this, config);
        this.arm = Fichiers.arm(config, etat.codes());
        this.horodatageARM = config.dateParametrage;
        ouvrirCamerasJPEG();
        this.ip = Fichiers.ip(config);
        this.md5IP = Fichiers.md5(ip);
        this.partiesIP = Fichiers.parties(ip);
        List<IProtocol> protocoles = Collections.singletonList(new Protocol(SOUS_PROTOCOLE));
        List<Draft> drafts = Collections.singletonList(new Draft_6455(Collections.<IExtension>emptyList(), protocoles));
        this.serveur = new Serveur(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), drafts);
        this.minuterie = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "centrale-minuterie");
            t.setDaemon(true);
            return t;
        });
    }

    // ---------------------------------------------------------------- démarrage, arrêt

    /** Démarre l'écoute (TLS) et attend qu'elle soit prête. */
    public void demarrer() throws Exception {
        serveur.setWebSocketFactory(new FabriqueTLS(contexteTLS(), this::api));
        serveur.setReuseAddr(true);
        serveur.setDaemon(true);
        serveur.start();
        if (!demarre.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("centrale non démarrée");
        if (erreurDemarrage != null) throw erreurDemarrage;
        programmerHorloge();
        minuterie.scheduleWithFixedDelay(this::relancerEcritures, 20, 20, TimeUnit.MILLISECONDS);
        for (HttpServer h : serveursCameras) h.start();
        journaliser("centrale demarree sur wss://127.0.0.1:" + getPort());
    }

    public void arreter() {
        try {
            serveur.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        minuterie.shutdownNow();
        for (HttpServer h : serveursCameras) h.stop(0);
        journaliser("centrale arretee");
    }

    public int getPort() {
        return serveur.getPort();
    }

    /** Clé et certificat : stubs/centrale/centrale.p12 (propriétés centrale.p12 et centrale.p12.mdp). */
    private static SSLContext contexteTLS() throws Exception {
        String chemin = System.getProperty("centrale.p12", "stubs/centrale/centrale.p12");
        char[] mdp = System.getProperty("centrale.p12.mdp", "centrale").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(chemin)) {
            ks.load(in, mdp);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, mdp);
        // fournisseur par défaut : Conscrypt sous Robolectric (comme le client), SunJSSE sinon
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Période de la poussée de l'horloge (Trame8) aux sessions en exploitation ; 20 s par défaut. */
    public synchronized void setPeriodeHorloge(long ms) {
        periodeHorlogeMs = ms;
        if (tacheHorloge != null) programmerHorloge();
    }

    /**
     * Caméras JPEG de la configuration : chacune sert, en http sur 127.0.0.1 à son port (0 : un
     * port libre, écrit dans la Configuration pour le fichier IP), une petite image JPEG faite à
     * chaque demande (teinte changeante, numéro de l'image) ; une caméra à identifiant demande
     * l'authentification Basic.
     */
    private void ouvrirCamerasJPEG() {
        for (Configuration.Camera cam : config.cameras) {
            if (cam.type != Configuration.JPEG) continue;
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), cam.port), 0);
                HttpContext contexte = h.createContext("/" + cam.chemin, echange -> {
                    byte[] image = imageCamera(imagesCamera.incrementAndGet());
                    echange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    echange.sendResponseHeaders(200, image.length);
                    try (OutputStream out = echange.getResponseBody()) {
                        out.write(image);
                    }
                });
                // avec un identifiant, la caméra demande l'authentification Basic (401 sinon)
                if (!cam.login.isEmpty()) contexte.setAuthenticator(new BasicAuthenticator("camera") {
                    @Override
                    public boolean checkCredentials(String login, String motDePasse) {
                        return login.equals(cam.login) && motDePasse.equals(cam.motDePasse);
                    }
                });
                cam.port = h.getAddress().getPort();
                serveursCameras.add(h);
            } catch (IOException e) {
                throw new IllegalStateException("camera " + cam.nom, e);
            }
        }
    }

    /** Largeur et hauteur des images des caméras JPEG. */
    public static final int LARGEUR_IMAGE = 64, HAUTEUR_IMAGE = 48;

    private static byte[] imageCamera(int numero) throws IOException {
        BufferedImage img = new BufferedImage(LARGEUR_IMAGE, HAUTEUR_IMAGE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((numero % 20) / 20f, 0.6f, 0.9f));
        g.fillRect(0, 0, LARGEUR_IMAGE, HAUTEUR_IMAGE);
        g.setColor(Color.BLACK);
        g.drawString(String.valueOf(numero), 4, HAUTEUR_IMAGE - 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private synchronized void programmerHorloge() {
        if (tacheHorloge != null) tacheHorloge.cancel(false);
        tacheHorloge = minuterie.scheduleAtFixedRate(() -> pousser(1 << 8), periodeHorlogeMs, periodeHorlogeMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Java-WebSocket (WebSocketServer.doWrite) remet l'intérêt du sélecteur à OP_READ après avoir
     * vidé la file d'envoi, sans revérifier la file : une trame mise en file à cet instant par un
     * autre fil reste en attente jusqu'à l'écriture suivante. On redemande alors l'écriture.
     */
    private void relancerEcritures() {
        for (Session s : sessions) {
            WebSocketImpl w = (WebSocketImpl) s.ws;
            SelectionKey cle = w.getSelectionKey();
            if (!w.outQueue.isEmpty() && cle != null && cle.isValid() && (cle.interestOps() & SelectionKey.OP_WRITE) == 0) {
                journaliser("session " + s.numero + " : ecriture relancee");
                serveur.onWriteDemand(w);
            }
        }
    }

    void plusTard(long ms, Runnable r) {
        minuterie.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                journaliser("erreur : " + e);
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------- accès pour les tests

    public Configuration getConfiguration() { return config; }
    public Etat getEtat() { return etat; }
    public List<String> getJournal() { return new ArrayList<>(journal); }
    public List<Commande> getCommandes() { return new ArrayList<>(commandes); }
    public List<Login> getLogins() { return new ArrayList<>(logins); }
    public int getTelechargementsARM() { return telechargementsARM.get(); }
    /** Fichiers IP envoyés en entier (dernière partie servie). */
    public int getTelechargementsIP() { return telechargementsIP.get(); }
    /** Images servies par les caméras JPEG. */
    public int getImagesCamera() { return imagesCamera.get(); }
    public long getHorodatageARM() { return horodatageARM; }
    public byte[] getMD5IP() { return md5IP.clone(); }
    public int getNombreSessions() { return sessions.size(); }

    public int getNombreSessionsEnExploitation() {
        int n = 0;
        for (Session s : sessions) if (s.etape == Etape.EXPLOITATION) n++;
        return n;
    }

    /** Attend qu'il y ait exactement nombre sessions ouvertes (0 : toutes terminées). */
    public boolean attendreSessions(int nombre, long delaiMs) throws InterruptedException {
        return attendre(() -> sessions.size() == nombre, delaiMs);
    }

    public boolean attendreExploitation(int nombre, long delaiMs) throws InterruptedException {
        return attendre(() -> getNombreSessionsEnExploitation() == nombre, delaiMs);
    }

    /** Attend une ligne du journal contenant fragment. */
    public boolean attendreJournal(String fragment, long delaiMs) throws InterruptedException {
        return attendre(() -> journalContient(fragment), delaiMs);
    }

    public boolean journalContient(String fragment) {
        for (String l : journal) if (l.contains(fragment)) return true;
        return false;
    }

    private interface Condition { boolean vraie(); }

    private boolean attendre(Condition c, long delaiMs) throws InterruptedException {
        long fin = System.currentTimeMillis() + delaiMs;
        synchronized (journal) {
            while (!c.vraie()) {
                long reste = fin - System.currentTimeMillis();
                if (reste <= 0) return false;
                journal.wait(Math.min(reste, 50));
            }
        }
        return true;
    }

    /** Connexion perdue : coupe toutes les sessions côté centrale, sans fermeture websocket. */
    public void couperConnexions() {
        for (Session s : sessions) {
            s.coupee = true;
            s.ws.closeConnection(CloseFrame.ABNORMAL_CLOSE, "coupure");
        }
    }

    /** Fermeture propre (trame de fermeture websocket) de toutes les sessions par la centrale. */
    public void fermerSessions() {
        for (Session s : sessions) s.ws.close(CloseFrame.NORMAL, "fin de session");
    }

    /** Ajoute une alarme au journal des alarmes (catégorie = index, voir JournalAlarmes) et pousse les trames 1 et 7. */
    public void declencherAlarme(int index, String texte) {
        int masque = etat.alarme(index, texte);
        journaliser("alarme " + index + " : " + texte);
        pousser(masque);
    }

    // ---------------------------------------------------------------- journal

    void journaliser(String ligne) {
        journal.add(ligne);
        if (verbeux) System.out.println(LocalTime.now().withNano(0) + " [centrale] " + ligne);
        synchronized (journal) {
            journal.notifyAll();
        }
    }

    /** Le fichier ARM a changé (code d'accès) : nouveau fichier et nouvel horodatage. */
    void configurationModifiee() {
        arm = Fichiers.arm(config, etat.codes());
        long maintenant = Duration.between(Etat.ORIGINE, LocalDateTime.now()).getSeconds();
        horodatageARM = Math.max(horodatageARM + 1, maintenant);
        journaliser("configuration modifiee : horodatage ARM " + horodatageARM);
    }

    // ---------------------------------------------------------------- envoi

    private void envoyer(Session s, byte[] trame) {
        try {
            s.ws.send(trame);
        } catch (RuntimeException e) {
            journaliser("session " + s.numero + " : envoi impossible (" + e.getClass().getSimpleName() + ")");
        }
    }

    private void erreur(Session s, int code, String pourquoi) {
        journaliser("session " + s.numero + " : erreur " + code + " (" + pourquoi + ")");
        envoyer(s, TrameCentrale.courte(0x20, 0x0000, new byte[]{(byte) code}));
    }

    /** Pousse les trames du masque (bit N = TrameN, commande 0x4000 + N - 1) aux sessions en exploitation. */
    void pousser(int masque) {
        for (int n = 1; n <= 16; n++) {
            if ((masque & (1 << n)) == 0) continue;
            byte[] trame = TrameCentrale.courte(0x02, 0x4000 + n - 1, etat.trame(n));
            for (Session s : sessions) if (s.etape == Etape.EXPLOITATION) envoyer(s, trame);
        }
    }

    // ---------------------------------------------------------------- protocole

    private void recevoir(Session s, byte[] message) {
        TrameCentrale t = TrameCentrale.lire(message);
        if (t == null) {
            erreur(s, ERR_PROTOCOLE, "trame illisible de " + message.length + " octets");
            return;
        }
        if (!t.crcOk) {
            erreur(s, ERR_CRC, "somme de controle");
            return;
        }
        int c = t.commande;
        if (t.fanion == 0x80 && c == 0x0000) {
            identification(s, t);
        } else if (s.compte == null) {
            erreur(s, ERR_PROTOCOLE, String.format("requete 0x%02X/0x%04X avant identification", t.fanion, c));
        } else if (t.fanion == 0xC0 && c == 0xA000) {
            byte[] d = new byte[512];
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
            for (int i = 0; i < 20; i++) d[i] = (byte) alphabet.charAt(hasard.nextInt(alphabet.length()));
            s.jeton = new String(d, 0, 20, java.nio.charset.StandardCharsets.US_ASCII);
            journaliser("session " + s.numero + " : jeton " + s.jeton);
            envoyer(s, TrameCentrale.courte(0x00, 0xA000, d));
        } else if (t.fanion == 0xC0 && c == 0x0800) {
            envoyer(s, TrameCentrale.courte(0x00, 0x0800, dynamique1()));
        } else if (t.fanion == 0xC0 && c == 0x0001) {
            telechargementsARM.incrementAndGet();
            journaliser("session " + s.numero + " : fichier ARM envoye");
            envoyer(s, TrameCentrale.longue(0x0001, 0, arm));
        } else if (t.fanion == 0xC0 && c == 0x0002) {
            int partie = t.data0();
            if (partie >= partiesIP.length) {
                erreur(s, ERR_PROTOCOLE, "partie IP " + partie);
                return;
            }
            envoyer(s, TrameCentrale.longue(0x0002, partie, partiesIP[partie]));
            if (partie == partiesIP.length - 1) {
                telechargementsIP.incrementAndGet();
                journaliser("session " + s.numero + " : fichier IP envoye");
            }
        } else if (t.fanion == 0xC2 && c >= 0x3800 && c <= 0x380F) {
            envoyer(s, TrameCentrale.courte(0x02, 0x4000 + (c & 0xFF), etat.trame((c & 0xFF) + 1)));
        } else if (t.fanion == 0x82 && c == 0x4100) {
            s.etape = Etape.EXPLOITATION;
            journaliser("session " + s.numero + " en exploitation");
            envoyer(s, TrameCentrale.courte(0x22, 0x4100, new byte[]{0}));
        } else if (s.etape != Etape.EXPLOITATION) {
            erreur(s, ERR_PAS_EXPLOITATION, String.format("requete 0x%02X/0x%04X hors exploitation", t.fanion, c));
        } else if (t.fanion == 0xC2 && c >= 0x4800 && c <= 0x48FF) {
            if (c == 0x48FE) journaliser("session " + s.numero + " : journal des alarmes lu, " + etat.getNombreAlarmes() + " alarmes");
            envoyer(s, TrameCentrale.courte(0x02, c, etat.enregistrementAlarme(c & 0xFF)));
        } else if (t.fanion == 0xC2 && c == 0x4900) {
            List<byte[]> evts = etat.evenements();
            journaliser("session " + s.numero + " : journal des evenements, " + evts.size() + " envoyes");
            for (byte[] e : evts) envoyer(s, TrameCentrale.courte(0x02, 0x4900, e));
        } else if (t.fanion == 0xC2 && c == 0x4901) {
            journaliser("session " + s.numero + " : arret du journal des evenements");
        } else if (t.fanion == 0x82 && t.data.length >= 8 && (c == 0x4000 || c == 0x4001 || c == 0x4003 || c == 0x4401)) {
            commande(s, c, t.data);
        } else {
            erreur(s, ERR_PROTOCOLE, String.format("requete 0x%02X/0x%04X inconnue", t.fanion, c));
        }
    }

    private void identification(Session s, TrameCentrale t) {
        String[] lm = TrameCentrale.decoderLogin(t.data);
        if (lm == null) {
            erreur(s, ERR_PROTOCOLE, "bloc d'identification illisible");
            return;
        }
        boolean tablette = t.data.length > 27 && t.data[27] == 0x69;
        Configuration.Compte cp = config.compte(lm[0]);
        boolean accepte = cp != null && cp.motDePasse.equals(lm[1]);
        logins.add(new Login(lm[0], accepte, tablette));
        if (!accepte) {
            journaliser("session " + s.numero + " : login " + lm[0] + " refuse");
            envoyer(s, TrameCentrale.courte(0x20, 0x0000, new byte[]{ERR_LOGIN}));
            return;
        }
        s.compte = cp;
        s.etape = Etape.ACQUISITION;
        etat.evenement(1, "Connexion " + cp.login);
        journaliser("session " + s.numero + " : login " + cp.login + " accepte, profil " + cp.profil
                + (tablette ? " (tablette)" : " (telephone)"));
        envoyer(s, TrameCentrale.courte(0x20, (cp.profil & 0x1F) << 11, new byte[]{0}));
    }

    /** Dyn1 (88 octets) : horodatage ARM en 80-83, MD5 du fichier IP en 4-15 puis 84-87. */
    private byte[] dynamique1() {
        byte[] d = new byte[88];
        System.arraycopy(md5IP, 0, d, 4, 12);
        System.arraycopy(md5IP, 12, d, 84, 4);
        TrameCentrale.ecrireMotLE(d, 80, (int) horodatageARM);
        return d;
    }

    private void commande(Session s, int c, byte[] d) {
        int w0 = TrameCentrale.motLE(d, 0);
        StringBuilder cr = new StringBuilder();
        int masque = 0;
        Commande recue;
        if (c == 0x4000 && d.length >= 12) {
            int mib = (w0 >> 11) & 0x3F, cmd = (w0 >> 7) & 0xF, plage = w0 & 0xF;
            int w1 = TrameCentrale.motLE(d, 4);
            int index = w1 == 0 ? -1 : plage * 32 + Integer.numberOfTrailingZeros(w1);
            int valeur = TrameCentrale.motLE(d, 8);
            recue = new Commande("VA", mib, cmd, index, valeur);
            if ((w0 >>> 29) != 2) cr.append("type de commande ").append(w0 >>> 29).append(" non gere");
            else masque = etat.appliquer(mib, cmd, index, valeur, cr);
        } else if (c == 0x4001) {
            int code = w0 & 0xFFFFFF, action = (w0 >> 24) & 7, clavier = ((w0 >>> 27) & 0x1F) - 1;
            recue = new Commande("clavier", 0, action, clavier, code);
            int utilisateur = -1;
            int[] codes = etat.codes();
            for (int u = 0; u < codes.length && utilisateur < 0; u++) if (codes[u] != 0 && codes[u] == code) utilisateur = u;
            cr.append("clavier ").append(clavier).append(" action ").append(action).append(" code ")
                    .append(utilisateur >= 0 ? "de l'utilisateur " + utilisateur : "inconnu");
            etat.evenement(5, cr.toString());
        } else if (c == 0x4003 && w0 == 0x80000000) {
            long ts = TrameCentrale.motLE(d, 4) & 0xFFFFFFFFL;
            recue = new Commande("heure", 0, 0, 0, (int) ts);
            masque = etat.mettreAHeure(ts);
            cr.append("mise a l'heure ").append(etat.heureCentrale().withNano(0));
        } else if (c == 0x4401) {
            recue = new Commande("PTZ", 0, d[1] & 0xFF, d[0] & 0xFF, 0);
            String[] sens = {"haut", "droite", "bas", "gauche", "zoom+", "zoom-"};
            cr.append("PTZ camera ").append(d[0] & 0xFF).append(' ').append((d[1] & 0xFF) < 6 ? sens[d[1] & 0xFF] : "commande " + (d[1] & 0xFF));
        } else {
            erreur(s, ERR_PROTOCOLE, String.format("commande 0x%04X mal formee", c));
            return;
        }
        commandes.add(recue);
        journaliser("session " + s.numero + " : " + recue + " : " + cr);
        pousser(masque);
    }

    // ---------------------------------------------------------------- API https des statistiques

    /** Type de l'API (FonctionStat.ressourceStatToRessource) des codes relevés par Etat. */
    private static String typeStat(int code) {
        return code < 396 ? "HVAC-temp" : "universalOUT";
    }

    /**
     * Requête GET /api/... reçue sur le port du websocket (en-tête HTTP complet, voir CanalTLS) ;
     * renvoie la réponse HTTP entière. Jeton d'une session (Authorization: Bearer), sinon 401 ;
     * GET /api/stat/listAll : les ressources relevées par Etat, du premier relevé à maintenant ;
     * GET /api/stat/type/n/an/mois/jour : le fichier du jour, 404 si la journée n'a pas de points.
     */
    private byte[] api(String requete) {
        String[] lignes = requete.split("\r\n");
        String chemin = lignes[0].split(" ")[1].split("\\?")[0];
        String jeton = null;
        for (String l : lignes) if (l.toLowerCase().startsWith("authorization: bearer ")) jeton = l.substring(22).trim();
        boolean autorise = false;
        for (Session s : sessions) autorise |= s.jeton != null && s.jeton.equals(jeton);
        journaliser("api " + chemin + (autorise ? "" : " : jeton refuse"));
        if (!autorise) return reponseHTTP(401, "text/plain; charset=utf-8", "jeton invalide".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String[] p = chemin.split("/");
        if (chemin.equals("/api/stat/listAll")) {
            long maintenant = Duration.between(Etat.ORIGINE, etat.heureCentrale()).getSeconds();
            StringBuilder json = new StringBuilder("{\"ressourceDisponible\":[");
            for (java.util.Map.Entry<Integer, Long> r : etat.ressourcesStat().entrySet()) {
                int code = r.getKey();
                if (json.charAt(json.length() - 1) == '}') json.append(',');
                json.append("{\"type\":\"").append(typeStat(code)).append("\",\"index\":").append(code - (code < 396 ? 144 : 396) + 1)
                        .append(",\"dateMin\":").append(r.getValue()).append(",\"dateMax\":").append(maintenant).append('}');
            }
            return reponseHTTP(200, "application/json; charset=utf-8", json.append("]}").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        byte[] fichier = null;
        if (p.length == 8 && p[2].equals("stat") && (p[3].equals("HVAC-temp") || p[3].equals("universalOUT"))) {
            try {
                int code = (p[3].equals("HVAC-temp") ? 144 : 396) + Integer.parseInt(p[4]) - 1;
                fichier = etat.statistiques(code, java.time.LocalDate.of(Integer.parseInt(p[5]), Integer.parseInt(p[6]), Integer.parseInt(p[7])));
            } catch (RuntimeException e) {
                fichier = null;   // numéro ou date invalide
            }
        }
        if (fichier == null) return reponseHTTP(404, "text/plain; charset=utf-8", "aucune donnee".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return reponseHTTP(200, "application/octet-stream", fichier);
    }

    private static byte[] reponseHTTP(int code, String type, byte[] corps) {
        String tete = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 401 ? " Unauthorized" : " Not Found")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + corps.length + "\r\nConnection: close\r\n\r\n";
        byte[] t = tete.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] r = java.util.Arrays.copyOf(t, t.length + corps.length);
        System.arraycopy(corps, 0, r, t.length, corps.length);
        return r;
    }

    // ---------------------------------------------------------------- serveur websocket

    private final class Serveur extends WebSocketServer {
        Serveur(InetSocketAddress adresse, List<Draft> drafts) {
            super(adresse, drafts);
        }

        @Override
        public void onOpen(WebSocket ws, ClientHandshake poignee) {
            Session s = new Session(numeros.incrementAndGet(), ws);
            ws.setAttachment(s);
            sessions.add(s);
            journaliser("session " + s.numero + " ouverte (" + ws.getProtocol() + ")");
        }

        @Override
        public void onClose(WebSocket ws, int code, String raison, boolean distant) {
            Session s = ws.getAttachment();
            if (s == null) return;
            journaliser("session " + s.numero + " fermee " + (s.coupee ? "(coupure par la centrale)"
                    : distant ? "par le client (code " + code + ")" : "par la centrale (code " + code + ")"));
            sessions.remove(s);
            synchronized (journal) {
                journal.notifyAll();
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteBuffer octets) {
            Session s = ws.getAttachment();
            byte[] m = new byte[octets.remaining()];
            octets.get(m);
            try {
                recevoir(s, m);
            } catch (RuntimeException e) {
                journaliser("session " + s.numero + " : erreur interne " + e);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String texte) {
            journaliser("message texte ignore");
        }

        @Override
        public void onError(WebSocket ws, Exception e) {
            if (ws == null && demarre.getCount() > 0) {
                erreurDemarrage = e;
                demarre.countDown();
            } else {
                journaliser("erreur websocket : " + e);
            }
        }

        @Override
        public void onStart() {
            demarre.countDown();
        }
    }

    /** Canaux TLS de la centrale (voir CanalTLS). */
    private static final class FabriqueTLS implements WebSocketServerFactory {
        private final SSLContext contexte;

        private final java.util.function.Function<String, byte[]> api;

        FabriqueTLS(SSLContext contexte, java.util.function.Function<String, byte[]> api) {
            this.contexte = contexte;
            this.api = api;
        }

        @Override
        public ByteChannel wrapChannel(SocketChannel canal, SelectionKey cle) throws java.io.IOException {
            SSLEngine moteur = contexte.createSSLEngine();
            moteur.setUseClientMode(false);
            return new CanalTLS(canal, moteur, api);
        }

        @Override
        public WebSocketImpl createWebSocket(WebSocketAdapter a, Draft d) {
            return new WebSocketImpl(a, d);
        }

        @Override
        public WebSocketImpl createWebSocket(WebSocketAdapter a, List<Draft> d) {
            return new WebSocketImpl(a, d);
        }

        @Override
        public void close() {
        }
    }

    // ---------------------------------------------------------------- démo

    /** Port : argument, sinon propriété centrale.port, sinon 8443. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("centrale.port", 8443);
        Centrale c = new Centrale(port);
        c.verbeux = true;
        c.demarrer();
        for (Configuration.Compte cp : c.config.comptes)
            System.out.println("compte " + cp.login + " / " + cp.motDePasse + " (profil " + cp.profil + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(c::arreter));
        Thread.currentThread().join();
    }
}
