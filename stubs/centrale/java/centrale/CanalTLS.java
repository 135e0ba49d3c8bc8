/*
 * Centrale de remplacement (stand-in du contrôleur domotique) pour les tests et la démo : notre
 * propre code, écrit d'après ce que l'application envoie et attend. Ce fichier : le canal TLS
 * (SSLEngine) sous le serveur websocket.
 *
 * Pourquoi pas le canal de Java-WebSocket (SSLSocketChannel2) : quand la socket n'accepte qu'une
 * partie des octets chiffrés de la dernière trame en file, SocketChannelIOHelper.batch répond
 * « tout est écrit » et le sélecteur retire OP_WRITE ; la fin de la trame (ou la réponse de
 * fermeture) attend alors l'écriture suivante, le ping du serveur 60 s plus tard. Ici chaque
 * écriture part en entier avant de rendre la main.
 *
 * Le même port sert aussi l'API https de la centrale (GET /api/...) : si les premiers octets
 * déchiffrés sont une telle requête, elle est lue jusqu'à la fin de l'en-tête, la réponse de api
 * est envoyée et la connexion fermée (fin de flux pour Java-WebSocket, qui n'a rien vu).
 */
package centrale;

import org.java_websocket.WrappedByteChannel;
import org.java_websocket.interfaces.ISSLChannel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLEngineResult.Status;

final class CanalTLS implements WrappedByteChannel, ISSLChannel {

    private static final ByteBuffer VIDE = ByteBuffer.allocate(0);

    private final SocketChannel canal;
    private final SSLEngine moteur;
    private ByteBuffer entreeChiffree;   // mode écriture : octets reçus non déchiffrés
    private ByteBuffer entreeClaire;     // mode écriture : octets déchiffrés non livrés
    private ByteBuffer sortieChiffree;   // mode lecture : octets chiffrés à envoyer
    private boolean poigneeFaite;
    private Status dernierStatut = Status.OK;
    private static final String API = "GET /api/";
    private final Function<String, byte[]> api;   // en-tête de la requête → réponse HTTP entière
    private boolean websocket;                    // premiers octets vus : ce n'est pas une requête API

    CanalTLS(SocketChannel canal, SSLEngine moteur, Function<String, byte[]> api) throws IOException {
        this.canal = canal;
        this.moteur = moteur;
        this.api = api;
        websocket = api == null;
        entreeChiffree = ByteBuffer.allocate(moteur.getSession().getPacketBufferSize());
        entreeClaire = ByteBuffer.allocate(moteur.getSession().getApplicationBufferSize());
        sortieChiffree = ByteBuffer.allocate(moteur.getSession().getPacketBufferSize());
        sortieChiffree.flip();
        moteur.beginHandshake();
    }

    /** Avance la poignée de main TLS ; false s'il faut attendre des octets du client. */
    private boolean poignee() throws IOException {
        while (!poigneeFaite) {
            HandshakeStatus hs = moteur.getHandshakeStatus();
            if (hs == HandshakeStatus.NOT_HANDSHAKING || hs == HandshakeStatus.FINISHED) {
                poigneeFaite = true;
            } else if (hs == HandshakeStatus.NEED_TASK) {
                taches();
            } else if (hs == HandshakeStatus.NEED_WRAP) {
                emballer(VIDE);
            } else {
                Status st = deballer();
                if (st == Status.CLOSED) throw new EOFException("TLS fermé pendant la poignée de main");
                if (st == Status.BUFFER_UNDERFLOW) {
                    int n = lireReseau();
                    if (n < 0) throw new EOFException("connexion fermée pendant la poignée de main");
                    if (n == 0) return false;
                }
            }
        }
        return true;
    }

    private void taches() {
        Runnable t;
        while ((t = moteur.getDelegatedTask()) != null) t.run();
    }

    private int lireReseau() throws IOException {
        if (!entreeChiffree.hasRemaining()) entreeChiffree = agrandir(entreeChiffree);
        return canal.read(entreeChiffree);
    }

    private static ByteBuffer agrandir(ByteBuffer b) {
        ByteBuffer n = ByteBuffer.allocate(b.capacity() * 2);
        b.flip();
        n.put(b);
        return n;
    }

    /** Un déchiffrement de entreeChiffree vers entreeClaire. */
    private Status deballer() throws IOException {
        entreeChiffree.flip();
        SSLEngineResult r = moteur.unwrap(entreeChiffree, entreeClaire);
        entreeChiffree.compact();
        dernierStatut = r.getStatus();
        if (dernierStatut == Status.BUFFER_OVERFLOW && entreeClaire.position() == 0) {
            entreeClaire = ByteBuffer.allocate(entreeClaire.capacity() * 2);
            dernierStatut = Status.OK;
        }
        if (dernierStatut == Status.OK && r.bytesConsumed() == 0 && r.getHandshakeStatus() != HandshakeStatus.NEED_UNWRAP)
            dernierStatut = Status.BUFFER_UNDERFLOW;
        return dernierStatut;
    }

    /** Chiffre src (en entier si possible) et envoie le résultat en entier. */
    private SSLEngineResult emballer(ByteBuffer src) throws IOException {
        while (true) {
            sortieChiffree.clear();
            SSLEngineResult r = moteur.wrap(src, sortieChiffree);
            sortieChiffree.flip();
            if (r.getStatus() == Status.BUFFER_OVERFLOW) {
                sortieChiffree = ByteBuffer.allocate(sortieChiffree.capacity() * 2);
                sortieChiffree.flip();
                continue;
            }
            vider();
            if (r.getHandshakeStatus() == HandshakeStatus.NEED_TASK) taches();
            return r;
        }
    }

    /** Envoie tous les octets chiffrés en attente (le client lit en continu). */
    private void vider() throws IOException {
        long limite = System.currentTimeMillis() + 10000;
        while (sortieChiffree.hasRemaining()) {
            if (canal.write(sortieChiffree) == 0) {
                if (System.currentTimeMillis() > limite) throw new IOException("envoi TLS bloqué");
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
            }
        }
    }

    @Override
    public synchronized int read(ByteBuffer dst) throws IOException {
        if (!poignee()) return 0;
        int n = lireReseau();
        while (entreeChiffree.position() > 0) {
            if (deballer() != Status.OK) break;
            HandshakeStatus hs = moteur.getHandshakeStatus();
            if (hs == HandshakeStatus.NEED_TASK) taches();
            if (moteur.getHandshakeStatus() == HandshakeStatus.NEED_WRAP) emballer(VIDE);
        }
        if (!websocket) {
            String debut = new String(entreeClaire.array(), 0, entreeClaire.position(), StandardCharsets.ISO_8859_1);
            if (!API.startsWith(debut.substring(0, Math.min(debut.length(), API.length())))) {
                websocket = true;
            } else if (debut.contains("\r\n\r\n")) {
                write(ByteBuffer.wrap(api.apply(debut)));
                entreeClaire.clear();
                return -1;
            } else {
                return n < 0 ? -1 : 0;   // attendre la suite de l'en-tête
            }
        }
        entreeClaire.flip();
        int t = Math.min(entreeClaire.remaining(), dst.remaining());
        ByteBuffer part = entreeClaire.slice();
        part.limit(t);
        dst.put(part);
        entreeClaire.position(entreeClaire.position() + t);
        entreeClaire.compact();
        if (t == 0 && (n < 0 || dernierStatut == Status.CLOSED)) return -1;
        return t;
    }

    @Override
    public synchronized int write(ByteBuffer src) throws IOException {
        if (!poignee()) return 0;
        int avant = src.remaining();
        while (src.hasRemaining()) {
            SSLEngineResult r = emballer(src);
            if (r.getStatus() == Status.CLOSED) throw new EOFException("TLS fermé");
            if (r.bytesConsumed() == 0 && r.bytesProduced() == 0) throw new IOException("TLS : chiffrement sans progrès");
        }
        return avant - src.remaining();
    }

    @Override
    public boolean isNeedWrite() {
        return false;   // toute écriture est complète
    }

    @Override
    public void writeMore() throws IOException {
        poignee();
    }

    @Override
    public synchronized boolean isNeedRead() {
        return (websocket && entreeClaire.position() > 0) || (entreeChiffree.position() > 0
                && dernierStatut != Status.BUFFER_UNDERFLOW && dernierStatut != Status.CLOSED);
    }

    @Override
    public int readMore(ByteBuffer dst) throws IOException {
        return read(dst);
    }

    @Override
    public boolean isBlocking() {
        return canal.isBlocking();
    }

    @Override
    public boolean isOpen() {
        return canal.isOpen();
    }

    @Override
    public synchronized void close() throws IOException {
        try {
            moteur.closeOutbound();
            if (canal.isOpen() && poigneeFaite) emballer(VIDE);
        } catch (IOException e) {
            // fermeture de toute façon
        } finally {
            canal.close();
        }
    }

    @Override
    public SSLEngine getSSLEngine() {
        return moteur;
    }
}
