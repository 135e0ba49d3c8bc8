/*
 * Centrale de remplacement (stand-in du contrôleur domotique) pour les tests et la démo : notre
 * propre code, écrit d'après ce que l'application envoie et attend. Ce fichier : construction du
 * fichier ARM (274 432 octets) et du fichier IP (8 537 272 octets, 10 parties) à partir de la
 * Configuration. Les champs sont remplis par leur nom dans les classes de données de
 * l'application (FichierARM, FichierAPF2), qui écrivent le même format qu'elles lisent.
 */
package centrale;

import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.Deflater;

final class Fichiers {

    static final int TAILLE_ARM = 274432;
    static final int TAILLE_IP = 8537272;
    /** Parties du fichier IP (Communication.Param_APF_Data) : taille décompressée, zlib ou non. */
    static final int[] TAILLES_PARTIES = {1990400, 3100, 4096, 13960, 24, 2106880, 915200, 2015360, 95740, 1392512};
    static final boolean[] PARTIES_ZIP = {true, false, false, false, false, true, true, true, false, true};

    private Fichiers() {
    }

    // ---------------------------------------------------------------- accès aux champs par nom

    static Object champ(Object o, String nom) {
        try {
            return trouver(o.getClass(), nom).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Valeur entière d'un champ byte, short ou int (byte et short non signés). */
    static int entier(Object o, String nom) {
        Object v = champ(o, nom);
        if (v instanceof Byte) return (Byte) v & 0xFF;
        if (v instanceof Short) return (Short) v & 0xFFFF;
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        return (Integer) v;
    }

    /** Ecrit un entier dans un champ byte, short, int ou boolean, tronqué au type du champ. */
    static void fixer(Object o, String nom, int v) {
        try {
            Field f = trouver(o.getClass(), nom);
            Class<?> t = f.getType();
            if (t == byte.class) f.setByte(o, (byte) v);
            else if (t == short.class) f.setShort(o, (short) v);
            else if (t == boolean.class) f.setBoolean(o, v != 0);
            else f.setInt(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field trouver(Class<?> c, String nom) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(nom);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // classe mère
            }
        }
        throw new IllegalArgumentException("champ " + nom + " absent de " + c.getName());
    }

    /** Chaîne UTF-8 tronquée à la taille du champ, complétée par des 0. */
    static void texte(byte[] dest, String s) {
        java.util.Arrays.fill(dest, (byte) 0);
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dest, 0, Math.min(b.length, dest.length));
    }

    // ---------------------------------------------------------------- fichier ARM

    /** Fichier ARM de la configuration ; codes = code d'accès par ligne utilisateur. */
    static byte[] arm(Configuration c, int[] codes) {
        FichierARM a = new FichierARM();
        texte((byte[]) champ(a, "nom_systeme"), c.nomSite);
        a.latitude = c.latitude;
        a.longitude = c.longitude;

        int nbUtil = 0;
        for (Configuration.Compte cp : c.comptes) {
            nbUtil = Math.max(nbUtil, cp.utilisateur + 1);
            texte(a.getNom_users()[cp.utilisateur], cp.login);
            texte(a.image_ARM.nom_profilCo[cp.indiceProfil()], cp.profil == 0 ? "Administrateur" : "Profil " + cp.profil);
        }
        a.nbr_utilisateur = (short) nbUtil;
        System.arraycopy(codes, 0, a.code_acces_util, 0, Math.min(codes.length, a.code_acces_util.length));

        a.nbr_sort_univ = (byte) c.sorties.size();
        for (int i = 0; i < c.sorties.size(); i++) {
            Configuration.Sortie s = c.sorties.get(i);
            texte(a.getNom_univ()[i], s.nom);
            a.param_univ[i][0] = (s.typeAnalogique & 0xFF) << 8;
            a.image_ARM.info_objetsARM.univ[i] = (byte) s.icone;
        }
        // tableau énergie : compteur général en kWh (coefficient 1 : index en centièmes) ;
        // compteurs impulsionnels en kWh, coefficient 1, visibles ; postes froid, eau chaude
        // et autre masqués
        a.param_cpt_gen[0] = 1;
        a.param_cpt_gen[1] = 1;
        a.param_tab_energ[0] = (1 << 9) | (1 << 10) | (1 << 12);
        a.nbr_compteur = (byte) c.compteurs.size();
        for (int i = 0; i < c.compteurs.size(); i++) {
            texte(a.getNom_compteur()[i], c.compteurs.get(i).nom);
            a.param_compteur[i][0] = 1 | (2 << 16);
            a.param_compteur[i][3] = c.compteurs.get(i).poste << 16;
            a.param_tab_energ[1] |= 1 << i;
        }
        a.nbr_zone = (byte) c.zones.size();
        for (int i = 0; i < c.zones.size(); i++) texte(a.getNom_zone()[i], c.zones.get(i));
        // hors gel : chauffage 7 °C, climatisation 35 °C (brut = (°C + 55) / 0.0625)
        a.param_H_Gel[0] = brut(7) | (brut(35) << 12);
        a.nbr_gr = (byte) c.groupesAlarme.size();
        for (int i = 0; i < c.groupesAlarme.size(); i++) texte(a.getNom_gr()[i], c.groupesAlarme.get(i));
        a.nbr_gache = (byte) c.gaches.size();
        for (int i = 0; i < c.gaches.size(); i++) texte(a.getNom_gache()[i], c.gaches.get(i));
        a.nbr_scenario = (byte) c.scenarios.size();
        for (int i = 0; i < c.scenarios.size(); i++) texte(a.getNom_scenario()[i], c.scenarios.get(i).nom);
        for (int i = 0; i < c.cameras.size(); i++) texte(a.image_ARM.nom_camera[i], c.cameras.get(i).nom);
        fixer(a.image_ARM.nbr_ressourcesIPdyn, "nbr_cam", c.cameras.size());

        byte[] data;
        try {
            data = a.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("fichier ARM", e);
        }
        if (data.length != TAILLE_ARM) throw new IllegalStateException("fichier ARM de " + data.length + " octets");
        return data;
    }

    static int brut(double degres) {
        return (int) Math.round((degres + 55.0) / 0.0625);
    }

    // ---------------------------------------------------------------- fichier IP

    static byte[] ip(Configuration c) {
        FichierAPF2 f;
        try {
            Constructor<FichierAPF2> k = FichierAPF2.class.getDeclaredConstructor();
            k.setAccessible(true);
            f = k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }

        // emplacements d'objet inutilisés : octet 0 non nul (OBJET.isVide), sur tous les profils
        for (FichierAPF2.PROFIL_CONNEXION p : f.profils_utilisateur) {
            for (FichierAPF2.PAGE_PHONE page : p.navigateur_web.phone.pages_phone)
                for (FichierAPF2.OBJET o : page.page_objet_phone.objets) ((byte[]) champ(o, "obj"))[0] = (byte) 0xFF;
            for (FichierAPF2.PAGE_TAB page : p.navigateur_web.tab.pages_tab)
                for (FichierAPF2.OBJET o : page.page_objet_tab.objets) ((byte[]) champ(o, "obj"))[0] = (byte) 0xFF;
        }

        for (Configuration.Compte cp : c.comptes) {
            FichierAPF2.PROFIL_CONNEXION p = f.profils_utilisateur[cp.indiceProfil()];
            fixer(p, "actif", 1);
            texte((byte[]) champ(p, "nom"), cp.profil == 0 ? "Administrateur" : "Profil " + cp.profil);
            FichierAPF2.NAVIGATEUR_WEB nav = p.navigateur_web;
            for (int g = 0; g < c.groupesPages.size(); g++) {
                texte((byte[]) champ(nav.groupes[g], "nom"), c.groupesPages.get(g));
                nav.groupes[g].info = 1;
            }
            for (int k = 0; k < c.pages.size(); k++) {
                Configuration.Page page = c.pages.get(k);
                FichierAPF2.PAGE_PHONE pp = nav.phone.pages_phone[k];
                texte((byte[]) champ(pp, "nom"), page.nom);
                pp.couleur = (byte) page.couleur;
                fixer(pp, "groupe", page.groupe);
                FichierAPF2.PAGE_TAB pt = nav.tab.pages_tab[k];
                texte((byte[]) champ(pt, "nom"), page.nom);
                pt.couleur = (byte) page.couleur;
                fixer(pt, "groupe", page.groupe);
                for (int n = 0; n < page.tuiles.size(); n++) {
                    // tuiles de 2x2 cases : 2 par rangée sur 4 colonnes (téléphone), 5 sur 10 (tablette)
                    placer(pp.page_objet_phone.objets[n], page.tuiles.get(n), (n % 2) * 2, (n / 2) * 2, n);
                    placer(pt.page_objet_tab.objets[n], page.tuiles.get(n), (n % 5) * 2, (n / 5) * 2, n);
                }
            }
        }

        fixer(f.ressource_ip_dyn, "nbr_profil_util", c.profilsUtilises().size());
        fixer(f.ressource_ip_dyn, "nbr_cam", c.cameras.size());
        for (int i = 0; i < c.cameras.size(); i++) {
            Configuration.Camera cam = c.cameras.get(i);
            FichierAPF2.CAM fc = f.cams[i];
            FichierAPF2.IPDEVICE d = fc.param_IPDevice;
            texte(d.nom, cam.nom);
            texte((byte[]) champ(d, "adresse_locale"), cam.adresse);
            texte((byte[]) champ(d, "adresse_distante"), cam.adresse);
            fixer(d, "port_local", cam.port);
            fixer(d, "port_distant", cam.port);
            fixer(fc, "PTZ", 1);
            fc.video.type = (byte) cam.type;   // seule la variante du type est écrite
            Object v = cam.type == Configuration.JPEG ? fc.video.img : cam.type == Configuration.RTSP ? fc.video.rtsp : fc.video.mjpg;
            if (cam.type == Configuration.JPEG) fixer(v, "fps", 2);
            texte((byte[]) champ(v, "commande_local"), cam.chemin);
            texte((byte[]) champ(v, "commande_distante"), cam.chemin);
            if (!cam.login.isEmpty()) {
                Object auth = champ(v, "auth");
                fixer(auth, "type", 1);
                texte((byte[]) champ(auth, "login"), cam.login);
                texte((byte[]) champ(auth, "MdP"), cam.motDePasse);
            }
            texte((byte[]) champ(fc.cmdIP_universelles[0], "nom"), cam.commandeIP);
        }

        byte[] data;
        try {
            data = f.tobyteTab();
        } catch (Exception e) {
            throw new IllegalStateException("fichier IP", e);
        }
        if (data.length != TAILLE_IP) throw new IllegalStateException("fichier IP de " + data.length + " octets");
        return data;
    }

    /** Objet de page (24 octets) : présent (0), X, Y, hauteur, largeur, couleur, alpha, unité, type, indice, commande, option, modèle. */
    private static void placer(FichierAPF2.OBJET o, Configuration.Tuile t, int x, int y, int n) {
        byte[] b = (byte[]) champ(o, "obj");
        java.util.Arrays.fill(b, (byte) 0);
        b[1] = (byte) x;
        b[2] = (byte) y;
        b[3] = 2;
        b[4] = 2;
        b[5] = (byte) (n % 17);
        b[6] = (byte) 255;
        b[8] = (byte) t.type;
        b[9] = (byte) (t.type >> 8);
        b[10] = (byte) t.indice;
        b[11] = (byte) (t.indice >> 8);
        b[14] = (byte) t.droits;
        b[15] = (byte) (t.droits >> 8);
        b[18] = (byte) t.template;
        b[19] = (byte) (t.template >> 8);
    }

    /** Les 10 parties envoyées : tranches du fichier IP, compressées zlib (RFC 1950) où il faut. */
    static byte[][] parties(byte[] ip) {
        byte[][] p = new byte[TAILLES_PARTIES.length][];
        int pos = 0;
        for (int i = 0; i < p.length; i++) {
            byte[] tranche = java.util.Arrays.copyOfRange(ip, pos, pos + TAILLES_PARTIES[i]);
            pos += TAILLES_PARTIES[i];
            p[i] = PARTIES_ZIP[i] ? zlib(tranche) : tranche;
        }
        return p;
    }

    private static byte[] zlib(byte[] d) {
        Deflater z = new Deflater();
        z.setInput(d);
        z.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        while (!z.finished()) out.write(buf, 0, z.deflate(buf));
        z.end();
        return out.toByteArray();
    }

    static byte[] md5(byte[] d) {
        try {
            return MessageDigest.getInstance("MD5").digest(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
