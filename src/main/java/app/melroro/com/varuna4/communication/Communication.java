/*
 * Runs one WebSocket session to a central unit over TLS, with certificates checked against a CA
 * certificate bundled as a raw resource. Once the socket opens, a worker thread runs a fixed
 * request/reply sequence: login, token, configuration acquisition, exploitation tables, then
 * engagement. After that, one receive loop and one send loop run until the status changes.
 * Incoming binary frames become Trame objects queued in pile, and the thread blocked in lireTrame
 * is woken through the CountDownLatch lock. During exploitation, the public envoi/synchro methods
 * only fill trame_out and raise trame_a_envoyee for the send loop. Failures go through reset(),
 * which closes the socket, empties the queue and received data, and notifies observers.
 */
package app.melroro.com.varuna4.communication;

import android.content.res.Resources;
import android.util.Log;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.alarmes.Alarme;
import app.melroro.com.varuna4.alarmes.JournalAlarmes;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.data.FichierEXPL;
import app.melroro.com.varuna4.data.SauvParam;
import app.melroro.com.varuna4.data.TrameDyn1;
import app.melroro.com.varuna4.evenements.Evenement;
import app.melroro.com.varuna4.evenements.JournalEvenements;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.websocket.ClientEndpoint;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.SslEngineConfigurator;

/**
 * The same subprotocol string is also requested on the socket that connectWithRemote builds.
 */
@ClientEndpoint(subprotocols={"hestia-v4-protocol"})
public class Communication extends Observable {
    // Created lazily by getInstance; being public, it can also be read or assigned directly.
    public static Communication instance;

    // Each blocking wait in lireTrame arms this timer; it is cancelled when a frame arrives, by
    // stopTimerReception, and by reset.
    Timer timerReceptionTrame;
    // Volatile because it is written on the connecting thread and read by listener callbacks and
    // worker threads; the callbacks compare against it to ignore events from a socket that has
    // been replaced or nulled.
    protected volatile WebSocket webSocket;
    Thread loopReceptionTrame;

    // Single-use latch: lireTrame replaces it before each wait, and onMessage, reset and the
    // reception timeout count it down to wake the reader.
    protected volatile CountDownLatch lock;
    // One fresh latch per alarm request in synchroAlarm; exploitationReception or stopSyncroAlarm
    // releases it.
    CountDownLatch lockAlarme;
    // FIFO of received frames; push and pop are synchronized on this object, and reset and the
    // reception timeout replace the whole list to drop anything pending.
    protected ArrayList<Trame> pile;
    // Set only by deconnectionVolotaire and cleared only by initWithParent, so it stays true after
    // a user-requested disconnect.
    boolean isDecoVolontaire;
    // True while synchroAlarm is looping; exploitationReception stores alarm frames only while it
    // is set.
    public boolean isSyncroAlarme;

    protected int timeOutRequestLocale;
    protected int timeOutRequestDistane;
    // Milliseconds; exploitationReception copies this into timeOutReceptionTrame at each loop
    // turn.
    protected int timeOutExploitatation;
    // Milliseconds the lireTrame timer waits before expirationReceptionTrame fires: 600000 during
    // the handshake, 70000 once exploitation starts.
    protected int timeOutReceptionTrame;

    // Frame the send loop transmits when trame_a_envoyee is set; sendTrame also overwrites it with
    // every frame it sends, and reset sets it to null, hence the null checks before filling it.
    protected volatile Trame trame_out = new Trame();

    // Declared in the order the handshake advances; statut_repos is the idle value set before any
    // connection attempt.
    public enum STATUT_COM  {
        statut_disconnected,statut_connected,statut_login_ok,statut_acquistion_ok,statut_init_exploitation_ok,statut_exploitation_ok, statut_repos
    }
    
    private STATUT_COM statutCom;
    public ObjectForCom siteToConnect;
    public URI uri;
    public String lastMessage;

    // Handshake flag between the envoi methods, which set it after filling trame_out, and
    // exploitationEnvoi, which clears it and sends.
    protected volatile boolean trame_a_envoyee;
    // Zero-based profile index taken from the login reply, kept in 0..19.
    public int indiceProfil;
    // Twenty bytes copied from the token reply; stays all zero until demandeToken succeeds.
    private byte[] tokenIP;


    // Returns the oldest frame, or null when the queue is empty. Being synchronized, it cannot
    // interleave with queuePush running on the socket's listener thread.
    public synchronized Trame queuePop() {
        Trame t = null;
        try {
            if(pile.size() == 0)
                return t;
            else {
                t = pile.get(0);
                pile.remove(0);
                return t;
            }
        } catch (Exception e) {
            Log.i("V4_com ", "Exception lire pile " + e.getMessage());
            return t;
        }
    }

    // Appends at the tail so frames are read in arrival order; any exception is only logged.
    public synchronized void queuePush(Trame o) {
        try {
            pile.add(o);
        } catch (Exception e) {
            Log.i("V4_com ", "Exception ajout pile " + e.getMessage());
        }
    }

    // Protected so callers go through getInstance; initWithParent must still run before
    // connecting, because it creates the queue and latches.
    protected Communication() {
        Log.i("V4_com", "Constructeur com");
        statutCom =  STATUT_COM.statut_repos;
        tokenIP = new byte[20];
    }

    // Binds the site to connect to and resets all per-session state: timeouts, fresh latches, an
    // empty queue, a new trame_out and cleared flags. Call it before connectWithRemote.
    public void initWithParent(ObjectForCom parent) {
        this.siteToConnect = parent;

        timeOutRequestLocale = 2000;
        timeOutRequestDistane = 30000;
        timeOutExploitatation = 70000;
        timeOutReceptionTrame = 600000;

        setStatut(STATUT_COM.statut_repos);
        trame_a_envoyee = false;
        isDecoVolontaire = false;
        lock = new CountDownLatch(1);
        lockAlarme = new CountDownLatch(1);
        trame_out = new Trame();
        pile = new ArrayList<Trame>();
        isSyncroAlarme = false;

        // Default shown when no more specific error is recorded; it is the same text as
        // ERREUR_WEB_SOCKET.
        this.lastMessage = "Déconnexion (centrale injoignable)";
    }

    // Observers are notified only on a real change and receive the new STATUT_COM as the argument;
    // repeated calls with the same value only log.
    public void setStatut(STATUT_COM statut) {
        if(statutCom != statut) {
            this.statutCom = statut;
            setChanged();
            notifyObservers(statutCom);
        }

        Log.i("V4_com", "Statut com : " + statutCom);
    }

    public STATUT_COM getStatut() {
        return statutCom;
    }

    // Decodes all twenty token bytes as UTF-8, so a shorter token keeps trailing NUL characters;
    // returns an empty string if decoding throws.
    public String getToken() {
        try {
            return new String(tokenIP, "UTF8");
        } catch (Exception e) {
            return "";
        }
    }

    // Closes any previous socket and picks the remote or local URL. It then builds a TLS context
    // from the bundled CA and blocks in connect() until the opening handshake ends. On success the
    // listener's onConnected starts the protocol thread through onOpen; any exception records
    // ERREUR_WEB_SOCKET and calls reset.
    public void connectWithRemote(boolean connectRemote) {
        if(webSocket != null) {
            try {
                webSocket.sendClose();
            } catch (Exception e) {
                Log.i("V4_com ", "Exception fermeture socket");
            }
        }

        // Preset so that a disconnect with no more specific cause shows this message.
        this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_IMPOSSIBLE_JOINDRE_CENTRALE);
        // Alarms from a previous session are dropped before the new connection starts.
        JournalAlarmes.getInstance().razAlarm();

        URI uri;
        if(connectRemote) {
            uri = siteToConnect.getURLRemote();
            Log.i("V4_com ", "Connexion distante " + uri);
        }
        else {
            uri = siteToConnect.getURLLocal();
            Log.i("V4_com ", "Connexion locale " + uri);
        }

        this.uri = uri;

        ClientManager client = ClientManager.createClient();

        try {

            Resources resources = Varuna4.getContext().getResources();

            // The certificate goes into a fresh, empty keystore, so chains presented by the server
            // are checked against this single CA certificate.
            InputStream in = resources.openRawResource(R.raw.ca);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(in);
            TrustManagerFactory roots = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // load(null) initialises an empty keystore; setCertificateEntry throws if the keystore
            // was never loaded.
            trustKeyStore.load(null);
            trustKeyStore.setCertificateEntry("caCert", cert);
            roots.init(trustKeyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, roots.getTrustManagers(), null);
            SslEngineConfigurator sslEngineConfiguratorController = new SslEngineConfigurator(sslContext);
            sslEngineConfiguratorController.setHostVerificationEnabled(true);
            client.getProperties().put("org.glassfish.tyrus.client.sslEngineConfigurator", sslEngineConfiguratorController);

            // Connection timeout in milliseconds: 10 s for the remote URL, 3 s for the local one.
            int time;
            if(connectRemote) time = 10000;
            else time = 3000;

            WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(time);
            factory.setSSLContext(sslContext);
            // Besides the chain check, the server name in the certificate must match the URI host.
            factory.setVerifyHostname(true);

            webSocket = factory.createSocket(uri);

            // These callbacks run on the socket library's threads, not on the caller's thread.
            webSocket.addListener(new WebSocketAdapter() {
                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
                    // une socket remplacée par une nouvelle connexion ne touche plus à l'état partagé
                    if (websocket != webSocket) return;
                    Communication.this.onMessage(binary);
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    Log.i("V4_com","Event 4");
                    // Moves the status to connected and starts the handshake thread.
                    Communication.this.onOpen();
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    Log.i("V4_com", "Event 3");
                    // After reset nulls webSocket, a late disconnect callback for the closed
                    // socket fails this test and does not call reset a second time.
                    if (websocket != webSocket) return;
                    Communication.this.onClose();
                }

                @Override
                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                    Log.i("V4_com","Event 2");
                    if (websocket != webSocket) return;
                    Communication.this.onError();
                }

                @Override
                public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                    Log.i("V4_com","Event 1");
                    if (websocket != webSocket) return;
                    Communication.this.onError();
                }
            });

            final String PROTOCOLE = "hestia-v4-protocol";
            webSocket.addProtocol(PROTOCOLE);

            // Connect to the server and perform an opening handshake.
            // This method blocks until the opening handshake is finished.
            webSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("V4_com", "exception com " + e.getMessage());
            this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_WEB_SOCKET);
            // Leaves the status disconnected so observers learn the attempt failed.
            reset();
        }
    }

    // The flag is set before reset, so observers handling the disconnected notification can
    // already read isDecoVolontaire() as true.
    public void deconnectionVolotaire() {
        Log.i("V4_com","Deco volontaire");
        isDecoVolontaire = true;
        reset();
    }

    // Starts the blocking protocol sequence on a new thread, so this callback returns while
    // communication() waits on lireTrame.
    public void  onOpen() {
        Log.i("V4_com", "open com");
        setStatut(STATUT_COM.statut_connected);
        new Thread(new Runnable() {
            public void run() {
                Communication.this.communication();
            }
        }).start();
    }

    // Parses the bytes into a Trame, queues it, then counts down the current latch. If no reader
    // is waiting, the frame simply stays queued; lireTrame pops it directly or re-checks the queue
    // after creating its new latch.
    public void onMessage(byte[] b)  {
        Trame t = new Trame();
        t.initTrameWithData(b);
        queuePush(t);
        lock.countDown();
    }

    public void onError() {
        Log.i("V4_com","on erreur com");
        reset();
    }

    public void onClose() {
        Log.i("V4_com", "on close com ");
        reset();
    }


    // Lazy singleton without locking; the first call creates the instance with status
    // statut_repos.
    public static Communication getInstance() {
        if (instance == null) {
            instance = new Communication();
        }
        return instance;
    }

    // Safe to call when no timer exists; the field is cleared so later calls do nothing.
    public void stopTimerReception() {
        if(timerReceptionTrame != null)
            timerReceptionTrame.cancel();
        timerReceptionTrame = null;

    }

    // Order matters. The queue and outgoing frame are dropped and the timer stopped first; then
    // the socket is closed and nulled before the latch is released, so a woken lireTrame sees no
    // socket. Observers are notified last, and the received data is erased after them. It may run
    // several times for one failure, for example from the protocol thread and from a listener
    // callback.
    public  void reset() {
        Log.i("V4_com","reset");
        pile = new ArrayList<Trame>();
        trame_out = null;

        stopTimerReception();

        try {
            // If webSocket is already null, the resulting exception is caught and only logged.
            webSocket.sendClose();
        } catch (Exception e) {
            Log.i("V4_com ", "Exception fermeture socket");
        }

        webSocket = null;
        // libère le fil bloqué dans lireTrame, qui rend null (pas de verrou avant initWithParent)
        if (lock != null) lock.countDown();
        setStatut(STATUT_COM.statut_disconnected);
        effaceDonnees();
    }

    /**
     * Efface ce que la connexion a reçu (fichiers, lecteurs des caméras) ; appelé par reset().
     */
    protected void effaceDonnees() {
        // Drops the decoded ARM and APF files built during acquisition.
        FichierARM.getInstance().remove();
        FichierAPF2.getInstance().remove();

        // Scans indices 0 to 31 of resource kind 21 and releases the player of each one that is a
        // CameraVaruna.
        for (int i = 0; i < 32; i++) {
            RessourceVaruna r = Fonction.getRessourceVaruna(21, i);
            if(r instanceof CameraVaruna) {
                ((CameraVaruna) r).releasePlayer();
            }
        }

        System.gc();
    }

    public boolean isDecoVolontaire() {
        return isDecoVolontaire;
    }


    // Each step needs the previous one to have succeeded, and each sends one request and waits for
    // one reply on this thread. The first failure calls reset, leaving lastMessage as set by the
    // failing step. On full success the two exploitation loops are started.
    public void communication() {
        if(identificationWithLogin(siteToConnect.login,siteToConnect.password)) {
            setStatut(STATUT_COM.statut_login_ok);
            if(demandeToken()) {
                if (acquisition()) {
                    setStatut(STATUT_COM.statut_acquistion_ok);
                    if (initExploitation()) {
                        setStatut(STATUT_COM.statut_init_exploitation_ok);
                        if (this.engagementExploitation()) {
                            // Makes sure the MIB singleton exists before observers receive
                            // statut_exploitation_ok.
                            MIB.getInstance();
                            setStatut(STATUT_COM.statut_exploitation_ok);

                            Log.i("V4_com ", "EN EXPLOITATION");

                            lanceExploitation();

                        } else {
                            Log.i("V4_com ", "Engagement exploitation false");
                            reset();
                        }
                    } else {
                        Log.i("V4_com ", "Init exploitation false");
                        reset();

                    }
                } else {
                    Log.i("V4_com ", "Acquisition false");
                    reset();
                }
            } else {
            Log.i("V4_com ", "Token Erreur");

            reset();

            }

        } else {
            Log.i("V4_com","Identification ECHEC");
            reset();
        }
    }

    /**
     * Lance les boucles de réception et d'envoi de l'exploitation.
     */
    protected void lanceExploitation() {
        // Both loops run only while the status is statut_exploitation_ok, so any reset ends them
        // on their next turn.
        new Thread(new Runnable() {
            public void run() {
                Communication.this.exploitationReception();
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                Communication.this.exploitationEnvoi();
            }
        }).start();
    }

    // Sends the encoded credentials with flag 128 and reads one reply. Fanion 32 with data0 equal
    // to 0 means success, and the command word then carries the profile. A non-zero data0 is
    // turned into an APF error message; a missing or different reply fails without a new message.
    protected boolean identificationWithLogin(String log, String mdp) {
        boolean identificationOK = false;

        byte[] data = Fonction.encodeLoginMdp(log,mdp);

        Trame trameOut = new Trame();
        trameOut.initTrameFanion(128, 0, 0, 0, data, -1);
        sendTrame(trameOut);

        //Lecture trame
        Trame tIn = lireTrame();
        if (tIn != null && (tIn.fanion == 32) && (tIn.data0isEqual(0))) {
            // Keeps only the low 16 bits: bits 11 to 15 hold the profile number and bits 0 to 9 a
            // value where all ones means profile index 0.
            int commande = tIn.commande & 0xFFFF;
            int profil = (commande & 0xF800) >> 11;
            int res = (commande & 0x03FF);
            if (res == 0x3FF) {
                indiceProfil = 0;
            } else if (profil > 0 && profil <= 20) //1->20
            {
                // Example: commande 0x1805 gives profil (0x1800 >> 11) = 3 and res 5, so
                // indiceProfil is 2. A profile of 0 or above 20 falls back to 0.
                indiceProfil = profil - 1; //0->19
            } else {
                indiceProfil = 0;
            }

            identificationOK = true;
        }
        else if ((tIn != null && (tIn.fanion == 32) && (!tIn.data0isEqual(0)))) {
            // Example: data0 equal to 1 yields "Login/mot de passe incorrect".
            this.lastMessage = this.getStringForCodeErrWithCodeErrorAPF(tIn.getData0());
            Log.i("V4_com", "Identification false " + lastMessage);
            identificationOK = false;
        } else  {
            Log.i("V4_com","identification false inconnue");
            identificationOK = false;
        }

        return identificationOK;
    }

    // Requests command 40960 (0xA000) with flag 192. The reply must have fanion 0, the same
    // command and pass isValide(520), and its first twenty data bytes become tokenIP. If the data
    // is shorter, arraycopy throws and the method returns false.
    public boolean demandeToken()  {
        try {
            boolean retour = false;
            Log.i("V4_com", "Demande token");

            byte[] data = new byte[1];
            data[0] = 0;

            Trame trameOut = new Trame();
            trameOut.initTrameFanion(192, 0, 40960, 0, data, -1);

            sendTrame(trameOut);

            Trame tIn = lireTrame();
            retour = (tIn != null && tIn.fanion == 0 && tIn.isValide(520) && ((tIn.commande & 0xFFFF) == 40960));

            if (retour) {
                System.arraycopy(tIn.data, 0, tokenIP, 0, tokenIP.length);

                Log.i("V4_com", "Demande token " + new String(tokenIP,"UTF8"));
                Log.i("V4_com", "Demande token fin OK");
            } else {
                Log.i("V4_com", "Demande token fin KO");
            }

            return retour;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    // Returns the next frame, or null in these cases: no socket, checksum marked -1, an
    // interrupted wait, or a wake-up that finds an empty queue (timeout or reset). Only one thread
    // should wait here at a time, since a new latch replaces the previous one.
    private Trame lireTrame() {
        if(webSocket == null) {
            this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_PAS_DE_MESSAGE);
            Log.i("V4_com", "Pas de message");
            return null;
        }
        else {
            // When a frame is already queued, it is returned at once without arming the timer.
            if(pile.size()>0) {
                Trame t = this.queuePop();
                if(t == null || t.checksum == -1) {
                    Log.i("V4_com", "Erreur CRC " );
                    this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_CRC);
                    return null;
                }
                else {
                    return t;
                }
            }
            else {
                // A fresh latch is needed because a latch that was counted down stays open and
                // would let await return at once.
                lock = new CountDownLatch(1);
                // une trame arrivée entre le test de la pile et ce nouveau verrou a décompté l'ancien
                synchronized (this) { if (pile.size() > 0) lock.countDown(); }

                // Each wait gets its own Timer, stored in timerReceptionTrame so a frame arrival,
                // stopTimerReception or reset can cancel it.
                timerReceptionTrame = new Timer();
                timerReceptionTrame.schedule(new TimerTask() {
                    public void run() {
                        expirationReceptionTrame();
                    }
                }, timeOutReceptionTrame);

                try {
                    lock.await();
                } catch (Exception e) {
                    Log.i("V4_com", "Lire trame exception " + e.getMessage());
                    return null;
                }

                // Woken by onMessage, reset or the timer; only onMessage leaves a frame in the
                // queue.
                if (pile.size() > 0) {
                    if (timerReceptionTrame != null) {
                        timerReceptionTrame.cancel();
                    }
                    Trame t = this.queuePop();
                    if(t.checksum == -1) {
                        Log.i("V4_com", "Erreur CRC " );
                        this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_CRC);
                        return null;
                    }
                    else {
                        return t;
                    }

                } else {
                    // après reset() (webSocket à null) le message de la déconnexion reste
                    if (webSocket != null)
                        this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_PAS_DE_MESSAGE);
                    Log.i("V4_com", "Pas de message");
                    return null;
                }
            }

        }

    }

    // Drops queued frames and wakes the reader, which then gets null. During the handshake the
    // waiting step fails and resets on its own path; in exploitation this method records the
    // timeout message and resets directly.
    private void expirationReceptionTrame() {
        Log.i("V4_com","TimeOut reception trame ==> statut com :  "+ statutCom);

        pile = new ArrayList<Trame>();
        lock.countDown();
        if(statutCom == STATUT_COM.statut_exploitation_ok) {
            this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_TIME_OUT);
            reset();
        }
    }

    // Queues command 0x4003 for the send loop. The payload is eight bytes: a first word ending in
    // 0x80, then the timestamp least significant byte first. Example: 0x01020304 becomes 04 03 02
    // 01.
    public void envoieMajHeure(int timestamp) {
        try {

            byte cmd1_1 = 0;
            byte cmd1_2 = 0;
            byte cmd1_3 = 0;
            byte cmd1_4 = Fonction.integerToByte(0x80);

            byte cmd2_1 = Fonction.integerToByte( timestamp  & 0xFF);
            byte cmd2_2 = Fonction.integerToByte( (timestamp & 0xFF00) >>> 8);
            byte cmd2_3 = Fonction.integerToByte( (timestamp & 0xFF0000) >>> 16);
            byte cmd2_4 = Fonction.integerToByte( (timestamp & 0xFF000000) >>> 24);

            byte[] data = {cmd1_1,cmd1_2,cmd1_3,cmd1_4,cmd2_1,cmd2_2,cmd2_3,cmd2_4};

            if(trame_out != null) {
                trame_out.initTrameFanion(130,0,0x4003,0,data,-1);
                trame_a_envoyee = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("V4_com", "Exception envoi trame");
        }

    }

    // Builds three 32-bit words (fields, an indice bit and the raw value) and queues them as
    // command 0x4000. Reversing each int before the big-endian DataOutputStream writes it puts the
    // words on the wire least significant byte first, so a valeur of 1 becomes 01 00 00 00, giving
    // 12 bytes in all.
    public void envoiVA(int indiceMIB, int cmd, int plage, int indice, int valeur) {
        try {

            int cmd1 = 0;
            // Fields are set in cmd1 with Fonction.setBits at offsets 11, 29, 7 and 0; the offset
            // 29 field always receives 2.
            cmd1 = Fonction.setBits(cmd1,11,6,indiceMIB);
            cmd1 = Fonction.setBits(cmd1,29,3,2);
            cmd1 = Fonction.setBits(cmd1,7,4,cmd);
            cmd1 = Fonction.setBits(cmd1, 0, 4, plage);

            int cmd2 = 0;
            cmd2 = Fonction.setBit(cmd2, indice, true);

            int cmd3 = 0;
            cmd3 = Fonction.setBits(cmd3, 0, 32, valeur);


            ByteArrayOutputStream out = new ByteArrayOutputStream(12);
            DataOutputStream dos = new DataOutputStream(out);

            cmd1 = Integer.reverseBytes(cmd1);
            cmd2 = Integer.reverseBytes(cmd2);
            cmd3 = Integer.reverseBytes(cmd3);


            dos.writeInt(cmd1);
            dos.writeInt(cmd2);
            dos.writeInt(cmd3);

            byte[] data = out.toByteArray();
            dos.close();
            out.close();

            if (trame_out != null) {
                trame_out.initTrameFanion(130, 0, 0x4000, 0, data, -1);
                trame_a_envoyee = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("V4_com", "Exception envoi trame");
        }
    }

    // Queues command 0x4401 with a 2048-byte payload: byte 0 is the low byte of recepteur, byte 1
    // the low byte of commande, and the rest are zero.
    public void envoiCMDPTZ(int commande, int recepteur) {
        try {

            byte[] data = new byte[2048];

            int index = 0;
            for(int i = 0; i < 2048; i++) {
                data[i] = 0;
            }


            data[index++] = (byte)(recepteur & 0xFF);
            data[index++] = (byte)(commande & 0xFF);

            trame_out.initTrameFanion(130,0,0x4401,0,data,-1);
            trame_a_envoyee = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Queues command 0x4001 with sixteen little-endian words (64 bytes), of which only the first
    // carries data. In that word, the code fills bits 0–23, action bits 24–26, and keyboard index
    // plus one bits 27–31.
    public void envoiFrappeClavie(int code, int action, int indexClavier)  {
        try {

            int[] variables = new int[16];

            for(int i = 0; i< 16; i++) variables[i] = 0;

            variables[0] = Fonction.setBits(variables[0],0,24,code);
            variables[0] = Fonction.setBits(variables[0],24,3,action);
            variables[0] = Fonction.setBits(variables[0],27,5,indexClavier+1);


            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);

            for(int i = 0; i < 16; i++) {
                dos.writeInt(Integer.reverseBytes(variables[i]));
            }

            dos.close();
            out.close();

            byte[] data = out.toByteArray();

            trame_out.initTrameFanion(130,0,0x4001,0,data,-1);
            trame_a_envoyee = true;


        } catch (Exception e) {

        }

    }

    // Clears the event journal, then queues command 0x4900 with a 10-byte request: plage, format,
    // then cpt and numster as little-endian ints. The replies arrive in exploitationReception
    // under the same command.
    public void synchroEvt() {
        try {

            JournalEvenements.getInstance().razEvts();

            byte plage = 0;
            byte format = 0;
            int cpt = 0;

            int numster = 12191;

            ByteBuffer b = ByteBuffer.allocate(10);
            b.put(plage);
            b.put(format);
            // ByteBuffer writes big-endian by default, so reversing first stores cpt and numster
            // least significant byte first.
            b.putInt(Integer.reverseBytes(cpt));
            b.putInt(Integer.reverseBytes(numster));

            trame_out.initTrameFanion(194, 0, 0x4900, 0, b.array(), -1);
            trame_a_envoyee = true;
            Log.i("V4_com", "Envoi demande evt");
        } catch (Exception e) {
            Log.i("V4_com", "Exception ecritre demande");
        }
    }

    // Clears the event journal and queues command 0x4901 with a single zero byte.
    public void stopEvt() {
        JournalEvenements.getInstance().razEvts();

        byte[] data = new byte[1];
        data[0] = 0;
        if(trame_out != null) {
            trame_out.initTrameFanion(194,0,0x4901,0,data,-1);
            trame_a_envoyee = true;
        }

    }

    // Blocks the calling thread. After a 2 s pause it requests up to 255 alarm slots, one at a
    // time, as commands 0x4800 + cycle. Replies fall in 18432..18687 (0x4800..0x48FF), the range
    // exploitationReception accepts. Each cycle waits until that reply releases lockAlarme or
    // stopSyncroAlarm ends the loop.
    public void synchroAlarm() {
        try {
            Thread.sleep(2000,0);
            isSyncroAlarme = true;

            JournalAlarmes.getInstance().razAlarm();

            for (int cycle = 0; cycle < 255; cycle++) {
                Log.i("V4_com", "Demande alarme " + cycle);
                // The latch is created before the request is queued, so a fast reply counts down
                // this cycle's latch; await then returns at once.
                lockAlarme = new CountDownLatch(1);

                byte[] data = new byte[]{0, 0};
                trame_out.initTrameFanion(194, 0, 0x4800 + cycle, 0, data, -1);
                trame_a_envoyee = true;

                // stopSyncroAlarm clears the flag; the check follows the queuing, so the request
                // for this cycle is still sent.
                if (isSyncroAlarme == false) {
                    break;
                }

                if (lockAlarme != null) {
                    Log.i("V4_com", "wait alarme " + cycle);
                    lockAlarme.await();
                }

                Log.i("V4_com", "fin Demande alarme " + cycle);
            }

            isSyncroAlarme = false;
        } catch (Exception e) {
            isSyncroAlarme = false;
        }

    }
    // Clears the flag, then releases the current wait so synchroAlarm reaches its exit check; the
    // order matters.
    public void stopSyncroAlarm() {
        isSyncroAlarme = false;
        if(lockAlarme != null)
            lockAlarme.countDown();
    }
    // ACQUISITION : demande ARM puis demande IP si nécessaire
    private boolean acquisition() {
        // needAcquisition decides which files to download; each one not downloaded is taken from
        // the cached SauvParam. needAcquisition only returns false for a file when that cache
        // exists with the expected size. If this first block throws, both flags stay true and both
        // files are downloaded.
        boolean acqARM = true;
        boolean acqAPF = true;

        Varuna4 myVaruna = null;
        SauvParam param = null;

        try {
            Log.i("V4_com","Acquisition nécessaire ?");

            myVaruna = (Varuna4) Varuna4.getContext();
            param = myVaruna.getParam(siteToConnect.site);

            ArrayList<Boolean> list = needAcquisition();
            if(list != null && list.size() == 2) {
                acqARM = list.get(0).booleanValue();
                acqAPF = list.get(1).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("V4_com","Exception acquisition " + e.getMessage());
        }

        try {
            byte[] retourByteARM = null;
            byte[] retourByteAPF = null;

            Log.i("V4_com", "Acquisition ARM ? " + acqARM);
            Log.i("V4_com", "Acquisition APF ? " + acqAPF);

            if(acqARM) {
                retourByteARM = demandeARM();
                if(retourByteARM == null) {
                    this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_FICHIER_ARM);
                    Log.i("V4_com","Erreur fichier ARM");
                    return false;
                }
                else {
                    Log.i("V4_com", "Acquisition ARM OK");
                }
            } else {
                Log.i("V4_com ","Acquisition ARM N/A");
                retourByteARM = param.arm;
            }

            Log.i("V4_com ","Initialisation ARM en cours...");
            // ARM is decoded before the APF request is sent; if APF then fails, reset erases it
            // again.
            FichierARM.getInstance().initWithData(retourByteARM);
            Log.i("V4_com ","Initialisation ARM OK");


            if(acqAPF) {
                retourByteAPF = demandeIP();
                if(retourByteAPF == null) {
                    this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_FICHIER_APF);
                    Log.i("V4_com","Erreur fichier IP ");
                    return false;
                } else {
                    Log.i("V4_com", "Acquisition IP OK");
                }
            } else {
                Log.i("V4_com ","Acquisition IP N/A");
                retourByteAPF = param.ip;
            }

            Log.i("V4_com","Initialisation IP en cours...");
            FichierAPF2.getInstance().initWithData(retourByteAPF);
            Log.i("V4_com","Initialisation IP OK");

            // A second Dynamique 1 request; its timestamp and MD5 are the ones stored on the site
            // after the parameters have been saved successfully.
            TrameDyn1 td1 = getDateTransmission();
            Long tmp = td1.getTimestampArm();
            Log.i("V4_com","Time ARM : " + tmp);

            for(int i = 0; i < td1.getMD5_IP().length ; i++) {
                Log.i("V4_com","Time APF ("+ i +") : " + td1.getMD5_IP()[i]);
            }

            if (myVaruna.ajouteParam(siteToConnect.site, retourByteARM, retourByteAPF) == true) {
                siteToConnect.site.setTimestamp(td1.getTimestampArm());
                siteToConnect.site.setMd5_IP(td1.getMD5_IP());
                myVaruna.saveSites();
                Log.i("V4_com","Acquisition TRUE");
                return true;
            }

            Log.i("V4_com","Impossible d'ajouter le param");
            Log.i("V4_com", "Acquisition FALSE");

            return false;



        } catch (Exception e) {
            e.printStackTrace();
            Log.i("V4_com","Exception acquisition " + e.getMessage());
            this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.EXCEPTION_ACQUISITION);
            Log.i("V4_com", "Acquisition FALSE");
            return false;
        }
    }

    // Returns [downloadARM, downloadAPF]. ARM is reused only if the remote timestamp equals the
    // stored one and the cached ARM is exactly 274432 bytes. APF is reused only if the remote MD5
    // is not all zero, equals the stored MD5, and the cached IP data is exactly 8537272 bytes. Any
    // exception, such as a missing stored timestamp, yields [true, true].
    private ArrayList<Boolean> needAcquisition() {
        try {
            ArrayList<Boolean> list = new ArrayList<Boolean>();

            TrameDyn1 td1 = this.getDateTransmission();

            Long timestampLocal = this.siteToConnect.site.getTimestamp();
            byte[] md5LoadIPLocal = this.siteToConnect.site.getMD5IP();

            Varuna4 app = (Varuna4) Varuna4.getContext();
            SauvParam localParam = app.getParam(siteToConnect.site);

            // Compares only the int values; a null stored timestamp throws here and lands in the
            // catch.
            boolean sameARM = ( td1.getTimestampArm().intValue() == timestampLocal.intValue());
            boolean paramOkARM = (localParam != null && localParam.arm != null && localParam.arm.length == 274432);

            boolean sameAPF = true;
            //vérif si pas tout à 0
            boolean zero = true;
            for (byte b: td1.getMD5_IP()) {
                if(b != 0) {
                    zero=false;
                    break;
                }
            }


            // A remote MD5 made only of zero bytes is treated as different, so APF is downloaded
            // again.
            if(zero == true) sameAPF = false;
            else sameAPF = Arrays.equals(td1.getMD5_IP(),md5LoadIPLocal);

            boolean paramOkAPF = (localParam != null && localParam.ip != null && localParam.ip.length == 8537272);

            if(sameARM == true && paramOkARM == true) {
                Log.i("V4_com ", "ARM IDENTIQUE");
                list.add(Boolean.valueOf(false));
            } else {
                Log.i("V4_com ","ARM DIFFERENT");
                list.add(Boolean.valueOf(true));
            }

            if(sameAPF == true && paramOkAPF == true) {
                Log.i("V4_com ", "IP IDENTIQUE");
                list.add(Boolean.valueOf(false));
            } else {
                Log.i("V4_com ","IP DIFFEREBT");
                list.add(Boolean.valueOf(true));
            }

            return list;

        } catch (Exception e) {
            e.printStackTrace();
            ArrayList<Boolean> list = new ArrayList<Boolean>();
            list.add(Boolean.valueOf(true));
            list.add(Boolean.valueOf(true));
            return list;
        }
    }

    // Requests command 0x0800 with flag 192 and accepts a reply with fanion 0 or 16 and that exact
    // command. On any other reply or exception it returns an empty TrameDyn1 rather than null.
    protected TrameDyn1 getDateTransmission() {
        Log.i("V4_com","Demande dynamique 1");
        try {
            TrameDyn1 td1 = new TrameDyn1();
            byte[] data = new byte[1];
            data[0] = 0;

            Trame trameOut = new Trame();
            trameOut.initTrameFanion(192, 0, 0x0800, 0, data, -1);

            this.sendTrame(trameOut);

            Trame tIn = lireTrame();

            boolean retour = (tIn != null && (tIn.fanion == 0 || tIn.fanion == 16) && tIn.commande == 0x0800);

            if (retour) {
                Log.i("V4_com","Dynamique 1 OK");
                td1.init(tIn.data);
                return td1;
            }

        } catch (Exception e) {
            Log.i("V4_com","Exception dynamique 1 " + e.getMessage());
            e.printStackTrace();
        }

        return new TrameDyn1();
    }


    // Records the frame as trame_out, then sends its dataFinal bytes. Does nothing without a
    // socket; send errors are only logged, so callers learn of them only when no reply arrives.
    public void sendTrame(Trame trame) {
        trame_out = trame;
        if(webSocket != null) {
            try {
                webSocket.sendBinary(trame.dataFinal);
            }
            catch (Exception e) {
                Log.i("V4_com", "Exception envoi trame " + e.getMessage());
            }
        }

    }


    // Requests exploitation tables 0 to 14 except 11, so 14 requests, each stored in FichierEXPL
    // under its index. It stops at the first missing reply and returns false.
    protected boolean initExploitation() {
        boolean retour = true;

        try {
            for(int i = 0; i < 15; i++)  {
                if(i != 11) {
                    byte[] data = this.demandeTrameExploitationWithIndice(i);
                    if(data == null) {
                        retour = false;
                        Log.i("V4_com", "Erreur reception trame exploitation " + i);
                        this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_RECEPTION_TRAME_EXPLOITATION);
                        break;
                    } else {
                        Log.i("V4_com", "Reception trame exploitation " + i);
                        this.initTrameExploitationWithData(data,i);
                    }
                }
            }

            if(retour) {
                Log.i("V4_com", "INIT Exploitation OK");
            }
        } catch (Exception e) {
            retour = false;
            Log.i("V4_com", "Exception init exploitation " + e.getMessage());
            this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.EXCEPTION_EXPLOITATION);
        }

        return retour;
    }

    // Used both during the handshake and when the receive loop gets an updated table.
    public void initTrameExploitationWithData(byte[] data, int indice) {
        FichierEXPL.getInstance().initWithData(indice,data);
    }


    // Requests command 0x4100 with flag 0x82. Success needs fanion 0x22 or 0x32, the same command
    // echoed, and data0 equal to 0.
    protected boolean engagementExploitation() {
        boolean retour = false;
        Log.i("V4_com", "Demande engagement exploitation");

        byte[] data = new byte[1];
        data[0] = 0;
        Trame t = new Trame();
        t.initTrameFanion(0x82,0,0x4100,0,data,-1);
        sendTrame(t);

        Trame retourTrame = this.lireTrame();
        if(retourTrame != null
                && (retourTrame.fanion == 0x22 || retourTrame.fanion == 0x32)
                && (retourTrame.commande == 0x4100)
                && (retourTrame.data0isEqual(0)))
        {
            Log.i("V4_com", "Engagement exploitation OK");
            retour = true;
        } else {
            Log.i("V4_com", "Engagement exploitation false");
            this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.ERREUR_ENGAGEMENT_EXPLOITATION);
        }

        return retour;
    }

    // Polls every millisecond and sends only the current trame_out. If two envoi calls happen
    // between polls, the first frame is overwritten and never sent. The flag is cleared before
    // sending, so a request queued during the send is kept for the next turn.
    public void exploitationEnvoi() {

        while(statutCom == STATUT_COM.statut_exploitation_ok) {
            if(trame_a_envoyee) {
                trame_a_envoyee = false;
                Log.i("V4_com", "Exploitation envoi trame");
                sendTrame(trame_out);
            }
            try {
                Thread.sleep(1);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Each turn stops the previous timer and sets the 70 s timeout, so 70 s without any frame
    // while in exploitation leads to expirationReceptionTrame and a reset. Frames are dispatched
    // by fanion and then by command; anything unmatched is only logged.
    public void exploitationReception() {
        while(statutCom == STATUT_COM.statut_exploitation_ok) {
            stopTimerReception();
            timeOutReceptionTrame = timeOutExploitatation;

            Trame tIn = lireTrame();

            if(tIn != null && (tIn.fanion == 0x02 || tIn.fanion == 0x12)) { //Trame exploitation
                int commande = tIn.commande;
                // Commands 0x4000..0x4010 refresh an exploitation table; the index comes from bits
                // 0–7, so 0x4005 updates table 5.
                if ((16384 <= commande) && (commande < 16401)) { //trame exploitation
                    int indiceParam = Fonction.getBits(commande, 0, 8);
                    this.initTrameExploitationWithData(tIn.data, indiceParam);
                } else if ((tIn != null) && (18432 <= commande) && (commande <= 18687) && tIn.isValide(552)) { // Reception d'une alarme
                    Alarme tmpAlarme = new Alarme(tIn.data);
                    Log.i("V4_com", "Alarm recue");
                    // Outside an alarm sync, alarm frames are parsed but neither stored nor
                    // counted.
                    if (isSyncroAlarme == true) {
                        if (tmpAlarme.isAlarme()) {
                            JournalAlarmes.getInstance().ajouteAlarme(tmpAlarme);
                        }

                        // The counter is incremented for every reply in the sync, even when
                        // tmpAlarme is not an alarm, so the journal can track how many slots were
                        // answered.
                        JournalAlarmes.getInstance().ajouteCPT();

                        if (lockAlarme != null) {
                            Log.i("V4_com", "unlock alarme ");
                            lockAlarme.countDown();
                        }
                    }

                    Log.i("V4_com", " fin Alarm recue");
                } else if ((tIn != null) && (commande == 0x4900)) { //Reception d'un evenement
                    Evenement tmpEvt = new Evenement(tIn.data);
                    // Every event frame increments the counter, but only entries passing
                    // isEvtOrAlarm are stored.
                    if (tmpEvt.isEvtOrAlarm()) {
                        JournalEvenements.getInstance().ajouteEvenement(tmpEvt);
                    }

                    JournalEvenements.getInstance().ajouteCPT();


                } else if ((tIn != null) && (commande == 0x49FF)
                        && tIn.data0isEqual(0x11)) {
                    Log.i("V4_com","Stop evt apf");
                    this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.EVT_APF_EN_COURS_0);
                    // Besides lastMessage, this case publishes the text through MessageLOG.
                    MessageLOG.getInstance().setMessage(this.lastMessage);

                } else {
                    Log.i("V4_com ", "Trame non reconnnue");
                }
            }

            else if(tIn != null && (tIn.fanion == 0x22 || tIn.fanion == 0x32 || tIn.fanion == 0x20)) {
                int commande = tIn.commande;
                Log.i("V4_com","envoi trame");
                // Replies with fanion 0x22, 0x32 or 0x20 only update lastMessage; none of them
                // disconnects here.
                if(commande ==  0x6800) {
                    this.lastMessage = this.getStringForCodeErrWithCodeErreurPerso(ERREUR_COM.CONFIGURATEUR_USB);
                } else if(commande == 0x0000 && tIn.data0isEqual(0xDF)) {

                    // Example: data0 0xDF (223) yields "Droits insuffisants".
                    this.lastMessage = this.getStringForCodeErrWithCodeErrorAPF(tIn.getData0());
                } else if(commande == 0x0000)  {
                    this.lastMessage = this.getStringForCodeErrWithCodeErrorAPF(tIn.getData0());
                } else  {
                    Log.i("V4_com","Trame non reconnue");
                }
            } else {
                Log.i("V4_com","Trame non reconnue");
                if(tIn != null) {
                    tIn.afficheTrame();
                }
            }


            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    // Table i is requested as command 0x3800 + i and must come back with fanion 0x02 as command
    // 0x4000 + i. Example: index 3 is requested as 0x3803 and answered as 0x4003. Returns the
    // reply's data, or null.
    private byte[] demandeTrameExploitationWithIndice(int indiceTrame) {

        Log.i("V4_com","Demande trame d'exploitation " + indiceTrame);

        byte[] tab = new byte[1];
        tab[0] = 0;

        Trame t = new Trame();
        t.initTrameFanion(0xC2, 0x00, indiceTrame + 0x3800,0,tab,-1);

        sendTrame(t);

        //lecture trame retour
        Trame tIn = this.lireTrame();

        byte[] bData = null;

        if (tIn != null && tIn.fanion == 0x02 && (tIn.commande == (indiceTrame + 16384))) {
            Log.i("V4_com","Demande trame d'exploitation " + indiceTrame + " OK");
            bData = tIn.data;
        } else {
            Log.i("V4_com","Demande trame d'exploitation " + indiceTrame + " False");
        }


        return bData;
    }

    // Requests command 1 with flag 192 and accepts a reply with fanion 8 whose data is exactly
    // 274432 bytes, the size needAcquisition also requires of the cached copy. Returns null
    // otherwise.
    protected byte[] demandeARM(){
        try  {
            byte[] tab = new byte[1];
            tab[0] = 0;

            Trame trameOut = new Trame();
            trameOut.initTrameFanion(192, 0, 0x0001, 0, tab, -1);

            sendTrame(trameOut);

            Trame tIn = lireTrame();

            byte[] bData = null;
            if(tIn != null && tIn.fanion == 8) {
                if(tIn.data.length == 274432) {
                    bData = tIn.data;
                } else
                {
                    Log.i("V4_com", "Demande ARM Taille incorrect");
                }
            } else
            {
                Log.i("V4_com","Demande ARM pas de message");
            }

            return bData;

        } catch (Exception ex) {
            Log.i("V4_com","Exception demande ARM " + ex.getMessage());
            return null;
        }

    }

    // Sends one request per Param_APF_Data constant, in declaration order, each with the
    // constant's code as the single data byte. Each reply must have fanion 8, command 2, and a
    // reserve field equal to that code. Compressed parts are decompressed, and all parts are
    // concatenated. The first bad reply or exception returns null, discarding what was collected.
    protected byte[] demandeIP() {
        try  {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for(Param_APF_Data data : Param_APF_Data.values()) {
                Log.i("V4_com","Demande IP " + data .name());
                byte b = data.data;
                byte[] tab = {b};

                Trame trameOut = new Trame();
                trameOut.initTrameFanion(192, 0, 0x0002, 0, tab, -1);

                sendTrame(trameOut);

                Trame tIn = lireTrame();

                if(tIn != null && tIn.fanion == 8 && tIn.commande == 0x0002 && tIn.reserve == data.data) {
                    if(data.isZip) {
                        buffer.write(Fonction.decompress(tIn.data));
                    } else {
                        buffer.write(tIn.data);
                    }

                    System.gc();
                    // Pauses 50 ms between parts after the garbage-collection hint.
                    Thread.sleep(50L);
                } else {
                    Log.i("V4_com","Trame fausse IP ");
                    return null;
                }
            }

            buffer.close();

            return buffer.toByteArray();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("V4_com ","Exception demande APF " + ex.getMessage());
            return null;
        }
    }


    // Errors raised by this class; getStringForCodeErrWithCodeErreurPerso turns each one into the
    // user text stored in lastMessage.
    enum ERREUR_COM {

        EVT_APF_EN_COURS_0,
        CONFIGURATEUR_USB,
        ERREUR_FICHIER_ARM,
        ERREUR_FICHIER_APF,
        EXCEPTION_ACQUISITION,
        ERREUR_RECEPTION_TRAME_EXPLOITATION,
        EXCEPTION_EXPLOITATION,
        ERREUR_ENGAGEMENT_EXPLOITATION,
        ERREUR_CRC,
        ERREUR_PAS_DE_MESSAGE,
        ERREUR_TIME_OUT,
        ERREUR_WEB_SOCKET,
        ERREUR_IMPOSSIBLE_JOINDRE_CENTRALE;
    }

    // The default branch only matters if a constant is added without a case.
    public String getStringForCodeErrWithCodeErreurPerso(ERREUR_COM err) {
        switch (err) {
            case EVT_APF_EN_COURS_0:
                return "Synchronisation des évènements entre APF et ARM en cours";
            case CONFIGURATEUR_USB:
                return "Un 'Configurateur' s'est connecté via USB vous allez être déconnecté";
            case ERREUR_FICHIER_ARM:
                return "Problème lors de la réception du fichier ARM";
            case ERREUR_FICHIER_APF:
                return "Problème lors de la réception du fichier APF";
            case EXCEPTION_ACQUISITION:
                return "Défaut de l'acquisition";
            case ERREUR_RECEPTION_TRAME_EXPLOITATION:
                return "Problème lors de la réception";
            case EXCEPTION_EXPLOITATION:
                return "Défaut de l'exploitation";
            case ERREUR_ENGAGEMENT_EXPLOITATION:
                return "Problème lors de l'engagement en exploitation";
            case ERREUR_CRC:
                return "Erreur CRC";
            case ERREUR_PAS_DE_MESSAGE:
                return "Aucune réponse de la centrale (pas de message)";
            case ERREUR_TIME_OUT:
                return "Aucune réponse de la centrale (timeout)";
            case ERREUR_WEB_SOCKET:
                return "Déconnexion (centrale injoignable)";
            case ERREUR_IMPOSSIBLE_JOINDRE_CENTRALE:
                return "Déconnexion";
            default:
                return "Erreur inconnue";
        }
    }

    // Maps the status byte sent by the central unit; codes with no case, such as 4 or 12, give
    // "Erreur inconnue".
    public String getStringForCodeErrWithCodeErrorAPF( int type) {
        switch(type) {
            case 0 :
                return "OK";
            case 1:
                return "Login/mot de passe incorrect";
            case 2:
                return "Mot de passe incorrect";
            case 3:
                return "Blocage utlisateur";
            case 5:
                return "Erreur CRC";
            case 6:
                return "Erreur Timeout";
            case 7:
                return "Protocole non respecté";
            case 8:
                return "Problème écriture Flash";
            case 9 :
                return "Blocage mot de passe";
            case 10:
                return "Déconnexion forcée";
            case 11:
                return "Pas en exploitation";
            case 13:
                return "Connexion série en cours, connexion IP impossible";
            case 17 :
                return "Opérations systèmes en cours (transmission, apprentissage, mise à jour)";
            case 18 :
                return "Erreur interne";
            case 19 :
                return "Apprentissage en cours";
            case 223 :
                return "Droits insuffisants";
            case 239 :
                return "Fonction indisponible";
            case 255:
                return "Redémarrage APF";
            default :
                return "Erreur inconnue";
        }
    }

    public void init() {


    }

    // Each constant's code is both the byte sent in its IP request and the value the reply's
    // reserve field must echo. isZip marks the parts that demandeIP decompresses. Declaration
    // order fixes how the parts are concatenated.
    public enum Param_APF_Data {
        PROFILS_UTILISATEURS(0, true),
        INFO_OBJET_ARM(1,false),
        STATS(2,false),
        STOCKAGE(3,false),
        RESSOURCE_IP_DYN(4,false),
        CAMS(5,true),
        MICS(6,true),
        HPS(7,true),
        PORTIER_VIDEO(8,false),
        UNIVS(9,true);

        private byte data;
        private boolean isZip;

        private Param_APF_Data(int data, boolean isZip) {
            // The code is masked to its low byte before the narrowing cast.
            this.data = (byte)(data & 0xFF);
            this.isZip = isZip;
        }

    }
}
