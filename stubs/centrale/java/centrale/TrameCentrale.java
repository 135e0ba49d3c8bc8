/*
 * Centrale de remplacement (stand-in du contrôleur domotique) pour les tests et la démo : notre
 * propre code, écrit d'après ce que l'application envoie et attend. Ce fichier : codage et
 * décodage des trames (courtes et longues, somme de contrôle) et décodage de l'identifiant et du
 * mot de passe codés par Fonction.encodeLoginMdp.
 */
package centrale;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Une trame reçue ou à envoyer. En-tête gros boutiste :
 * courte (bit 3 du fanion à 0) : fanion | taille u16 | réseau | commande u16 | données | crc u16 ;
 * longue (bit 3 à 1) : fanion | taille u32 | réseau | commande u16 | réserve | données | crc u32.
 * La somme de contrôle est la somme des octets de l'en-tête (taille sur 4 octets, réserve 0 pour
 * une trame courte) et des données ; une trame courte n'en porte que les 16 bits bas.
 */
final class TrameCentrale {

    final int fanion;
    final int reseau;
    final int commande;
    final int reserve;
    final byte[] data;
    final boolean crcOk;

    private TrameCentrale(int fanion, int reseau, int commande, int reserve, byte[] data, boolean crcOk) {
        this.fanion = fanion;
        this.reseau = reseau;
        this.commande = commande;
        this.reserve = reserve;
        this.data = data;
        this.crcOk = crcOk;
    }

    /** Premier octet de données (0 si aucune donnée). */
    int data0() {
        return data.length > 0 ? data[0] & 0xFF : 0;
    }

    /** Lit un message binaire ; null s'il n'est pas une trame (trop court, taille incohérente). */
    static TrameCentrale lire(byte[] m) {
        try {
            int fanion = m[0] & 0xFF;
            if ((fanion & 0x08) == 0) {
                int taille = ((m[1] & 0xFF) << 8) | (m[2] & 0xFF);
                if (taille < 8 || taille > m.length) return null;
                byte[] data = copie(m, 6, taille - 8);
                int crc = ((m[taille - 2] & 0xFF) << 8) | (m[taille - 1] & 0xFF);
                int commande = ((m[4] & 0xFF) << 8) | (m[5] & 0xFF);
                boolean ok = (somme(fanion, taille, m[3] & 0xFF, commande, 0, data) & 0xFFFF) == crc;
                return new TrameCentrale(fanion, m[3] & 0xFF, commande, 0, data, ok);
            } else {
                int taille = lireInt(m, 1);
                if (taille < 13 || taille > m.length) return null;
                int commande = ((m[6] & 0xFF) << 8) | (m[7] & 0xFF);
                byte[] data = copie(m, 9, taille - 13);
                boolean ok = somme(fanion, taille, m[5] & 0xFF, commande, m[8] & 0xFF, data) == lireInt(m, taille - 4);
                return new TrameCentrale(fanion, m[5] & 0xFF, commande, m[8] & 0xFF, data, ok);
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Trame courte (réseau 0) ; au moins un octet de données, l'application lit data[0]. */
    static byte[] courte(int fanion, int commande, byte[] data) {
        if (data.length == 0) data = new byte[1];
        int taille = data.length + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(taille);
        out.write(fanion & 0xF7);
        out.write(taille >> 8);
        out.write(taille);
        out.write(0);
        out.write(commande >> 8);
        out.write(commande);
        out.write(data, 0, data.length);
        int crc = somme(fanion & 0xF7, taille, 0, commande, 0, data);
        out.write(crc >> 8);
        out.write(crc);
        return out.toByteArray();
    }

    /** Trame longue (fanion 0x08, réseau 0), comme la lit Trame.initTrameWithData. */
    static byte[] longue(int commande, int reserve, byte[] data) {
        int taille = data.length + 13;
        ByteArrayOutputStream out = new ByteArrayOutputStream(taille);
        out.write(0x08);
        ecrireInt(out, taille);
        out.write(0);
        out.write(commande >> 8);
        out.write(commande);
        out.write(reserve);
        out.write(data, 0, data.length);
        ecrireInt(out, somme(0x08, taille, 0, commande, reserve, data));
        return out.toByteArray();
    }

    static int somme(int fanion, int taille, int reseau, int commande, int reserve, byte[] data) {
        int s = (fanion & 0xFF) + (taille & 0xFF) + ((taille >> 8) & 0xFF) + ((taille >> 16) & 0xFF)
                + ((taille >>> 24) & 0xFF) + (reseau & 0xFF) + (commande & 0xFF) + ((commande >> 8) & 0xFF)
                + (reserve & 0xFF);
        for (byte b : data) s += b & 0xFF;
        return s;
    }

    /** Mot de 32 bits petit boutiste (données des commandes). */
    static int motLE(byte[] d, int pos) {
        return (d[pos] & 0xFF) | ((d[pos + 1] & 0xFF) << 8) | ((d[pos + 2] & 0xFF) << 16) | ((d[pos + 3] & 0xFF) << 24);
    }

    static void ecrireMotLE(byte[] d, int pos, int v) {
        for (int i = 0; i < 4; i++) d[pos + i] = (byte) (v >>> (8 * i));
    }

    /**
     * Inverse de Fonction.encodeLoginMdp (30 octets) : {login, mot de passe}, ou null si le bloc
     * est incohérent. Les octets 0, 9 et 19 donnent chacun une position p (bits 3-7) et un nombre
     * n (bits 0-2) : l'octet en p est un octet du mot de passe dont les n+1 bits bas sont
     * inversés. Les 16 positions restantes (hors 17, octet d'options) portent le login, dans
     * l'ordre croissant ou décroissant (bit 0 de l'octet 17), inversé (bit 7) et décalé de
     * ±(k+1) (bit 6).
     */
    static String[] decoderLogin(byte[] t) {
        if (t.length < 26) return null;
        boolean[] pris = new boolean[23];
        pris[0] = pris[9] = pris[17] = pris[19] = true;
        byte[] cle = new byte[6];
        int[] sources = {0, 9, 19};
        int[] rangs = {2, 1, 0};
        for (int i = 0; i < 3; i++) {
            int p = (t[sources[i]] & 0xFF) >> 3;
            int n = t[sources[i]] & 7;
            if (p < 1 || p > 22 || pris[p]) return null;
            pris[p] = true;
            cle[rangs[i]] = (byte) ((t[p] & 0xFF) ^ ((1 << (n + 1)) - 1));
        }
        cle[5] = t[23];
        cle[3] = t[24];
        cle[4] = t[25];

        int f = t[17] & 0xFF;
        byte[] login = new byte[16];
        int k = 0;
        for (int j = 0; j < 23 && k < 16; j++) {
            int i = (f & 1) == 0 ? j : 22 - j;
            if (pris[i]) continue;
            int e = t[i] & 0xFF;
            if ((f & 0x80) != 0) e = ~e & 0xFF;
            login[k] = (byte) ((f & 0x40) != 0 ? e - (k + 1) : e + (k + 1));
            k++;
        }
        if (k != 16) return null;
        return new String[]{chaine(login), chaine(cle)};
    }

    /** UTF-8 jusqu'au premier 0. */
    static String chaine(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    private static byte[] copie(byte[] m, int debut, int longueur) {
        byte[] d = new byte[longueur];
        System.arraycopy(m, debut, d, 0, longueur);
        return d;
    }

    private static int lireInt(byte[] m, int pos) {
        return ((m[pos] & 0xFF) << 24) | ((m[pos + 1] & 0xFF) << 16) | ((m[pos + 2] & 0xFF) << 8) | (m[pos + 3] & 0xFF);
    }

    private static void ecrireInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
