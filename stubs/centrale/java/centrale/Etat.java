/*
 * Centrale de remplacement (stand-in du contrôleur domotique) pour les tests et la démo : notre
 * propre code, écrit d'après ce que l'application envoie et attend. Ce fichier : l'état vivant de
 * l'installation (trames d'exploitation 1 à 16) et l'application des commandes reçues.
 */
package centrale;

import app.melroro.com.varuna4.data.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static centrale.Fichiers.champ;
import static centrale.Fichiers.entier;
import static centrale.Fichiers.fixer;

/**
 * Les trames sont les objets de l'application (même format en écriture et en lecture) ; leurs
 * tableaux sont modifiés sur place. Chaque commande renvoie le masque des trames changées
 * (bit N = TrameN), que la centrale pousse aux sessions en exploitation.
 */
public final class Etat {

    static final LocalDateTime ORIGINE = LocalDateTime.of(2012, 1, 1, 0, 0);

    private final Centrale centrale;
    private final Configuration config;
    private final ComposantExploitation[] trames = {null, new Trame1(), new Trame2(), new Trame3(), new Trame4(),
            new Trame5(), new Trame6(), new Trame7(), new Trame8(), new Trame9(), new Trame10(), new Trame11(),
            new Trame12(), new Trame13(), new Trame14(), new Trame15(), new Trame16()};

    // tableaux des trames
    private final int[] univ, univForce, analogique, b8rForce;
    private final short[] tempZone, consChauf, consClim;
    private final byte[] regulation, derogation;
    private final int[] codes = new int[384];
    private final List<byte[]> alarmes = new ArrayList<>();
    private final List<byte[]> evenements = new ArrayList<>();
    private final List<String> scenariosLances = new ArrayList<>();
    private long decalageHorloge;   // secondes ajoutées à l'horloge de la machine

    Etat(Centrale centrale, Configuration config) {
        this.centrale = centrale;
        this.config = config;
        univ = (int[]) champ(t(4), "etat_univ");
        univForce = (int[]) champ(t(4), "etat_univ_forc");
        analogique = (int[]) champ(t(5), "val_univ_anal");
        b8rForce = (int[]) champ(t(5), "val_Forcer_B8R");
        tempZone = (short[]) champ(t(3), "zone_Ch_Cl");
        consChauf = (short[]) champ(t(3), "consigne_chauf_ram");
        consClim = (short[]) champ(t(3), "consigne_clim_ram");
        regulation = (byte[]) champ(t(3), "etat_ch_cl_reg");
        derogation = (byte[]) champ(t(3), "derog_zone");

        for (Configuration.Compte c : config.comptes) {
            codes[c.utilisateur] = c.codeAcces;
            int[] valides = (int[]) champ(t(6), "valide_utilis");
            valides[c.utilisateur / 32] |= 1 << (c.utilisateur % 32);
        }
        for (int i = 0; i < config.sorties.size() && i < 64; i++) analogique[i] = config.sorties.get(i).valeurInitiale;
        for (int z = 0; z < config.zones.size(); z++) {
            tempZone[z] = (short) Fichiers.brut(20.5);
            consChauf[z] = (short) Fichiers.brut(16);
            consChauf[z + 16] = (short) Fichiers.brut(19);
            consChauf[z + 32] = (short) Fichiers.brut(21);
            consClim[z] = (short) Fichiers.brut(30);
            consClim[z + 16] = (short) Fichiers.brut(26);
            consClim[z + 32] = (short) Fichiers.brut(24);
            regulation[z] = 2;   // présence (programme)
            reguler(z);
        }
        fixer(t(3), "mode", 0);                                        // hiver, pas d'absence
        fixer(t(7), "tension_bat", (1 << 13) | (int) (13.5 * 4095 / 15.25));   // secteur présent, 13,5 V
        fixer(t(7), "temp_ext", Fichiers.brut(12.5));
        // tableau énergie (trame 9) : index en centièmes de kWh ; consommations des postes aux
        // cases de TableauEnergie (chauffage électrique 0/2/4, lu en index/100 : dix-millièmes ;
        // prises 18/19/20 : centièmes)
        int[] cp = (int[]) champ(t(9), "index_cp"), tab = (int[]) champ(t(9), "index_tab_cp");
        tab[39] = (int) Math.round(config.compteurGeneral * 100);
        for (int i = 0; i < config.compteurs.size(); i++) {
            Configuration.Compteur k = config.compteurs.get(i);
            cp[i] = (int) Math.round(k.index * 100);
            int[] cases = k.poste == 1 ? new int[]{0, 2, 4} : k.poste == 4 ? new int[]{18, 19, 20} : new int[0];
            double[] valeurs = {k.mois, k.moisPrecedent, k.moyenne};
            for (int j = 0; j < cases.length; j++) tab[cases[j]] = (int) Math.round(valeurs[j] * (k.poste == 1 ? 10000 : 100));
        }
        horloge();
        for (Configuration.Entree e : config.alarmes) alarme(e.index, e.date, e.texte);
        for (Configuration.Entree e : config.evenements) evenement(e.index, e.date, e.texte);
        relever(config.dateParametrage);
    }

    private ComposantExploitation t(int n) {
        return trames[n];
    }

    /** Octets de la TrameN (1..16), horloge remise à l'heure pour la trame 8. */
    synchronized byte[] trame(int n) {
        if (n == 8) horloge();
        try {
            return trames[n].tobyteTab();
        } catch (Exception e) {
            throw new IllegalStateException("trame " + n, e);
        }
    }

    // ---------------------------------------------------------------- horloge

    public synchronized LocalDateTime heureCentrale() {
        return LocalDateTime.now().plusSeconds(decalageHorloge);
    }

    private void horloge() {
        LocalDateTime h = heureCentrale();
        fixer(t(8), "annee", h.getYear());
        fixer(t(8), "mois", h.getMonthValue());
        fixer(t(8), "jour", h.getDayOfMonth());
        fixer(t(8), "heure", h.getHour());
        fixer(t(8), "minute", h.getMinute());
        fixer(t(8), "horloge_cp_s", (int) Duration.between(ORIGINE, h).getSeconds());
    }

    /** Mise à l'heure (0x4003) : secondes locales depuis le 1er janvier 2012. */
    synchronized int mettreAHeure(long secondes2012) {
        decalageHorloge = Duration.between(LocalDateTime.now(), ORIGINE.plusSeconds(secondes2012)).getSeconds();
        evenement(4, "Mise a l'heure " + heureCentrale().withNano(0));
        return 1 << 8;
    }

    // ---------------------------------------------------------------- commandes envoiVA

    /**
     * Applique une commande (indiceMIB, code, index de ressource, valeur) ; renvoie le masque des
     * trames changées. compteRendu reçoit ce qui a été fait (ou refusé).
     */
    synchronized int appliquer(int mib, int cmd, int index, int valeur, StringBuilder compteRendu) {
        int avant = compteRendu.length();
        int masque = appliquerSansEvenement(mib, cmd, index, valeur, compteRendu);
        evenement(2, compteRendu.substring(avant));
        relever(Duration.between(ORIGINE, heureCentrale()).getSeconds());
        return masque;
    }

    private int appliquerSansEvenement(int mib, int cmd, int index, int valeur, StringBuilder cr) {
        switch (mib) {
            case 1: return sortie(cmd, index, valeur, cr);
            case 2: case 3: return sortieZone(mib == 2 ? 2 : 4, cmd, index, cr);
            case 8: return gache(cmd, index, cr);
            case 9: return scenario(cmd, index, cr);
            case 15: return modeZone(cmd, index, cr);
            case 16: return consigne(cmd, index, valeur, cr);
            case 17: return code(cmd, index, valeur, cr);
            case 19: return acquittement(cmd, valeur, cr);
            case 22: case 23:
                cr.append(mib == 22 ? "commande IP camera " : "commande IP equipement ").append(index)
                        .append(" commande ").append(valeur - 1);
                return 0;
            case 28: return groupe(cmd, index, cr);
            case 34: return b8r(cmd, index, valeur, cr);
            default:
                cr.append("commande non geree mib ").append(mib).append(" cmd ").append(cmd);
                return 0;
        }
    }

    private static boolean bit(int[] mots, int i) {
        return (mots[i / 32] & (1 << (i % 32))) != 0;
    }

    private static void bit(int[] mots, int i, boolean v) {
        if (v) mots[i / 32] |= 1 << (i % 32);
        else mots[i / 32] &= ~(1 << (i % 32));
    }

    private boolean existe(int index, int nombre, String quoi, StringBuilder cr) {
        if (index >= 0 && index < nombre) return true;
        cr.append(quoi).append(' ').append(index).append(" inconnu(e)");
        return false;
    }

    /** Sorties universelles : 0 off, 1 on, 2 verrouillage off, 3 verrouillage on, 4 déverrouillage, 5 on temporisé, 9 valeur. */
    private int sortie(int cmd, int i, int valeur, StringBuilder cr) {
        if (!existe(i, config.sorties.size(), "sortie", cr)) return 0;
        cr.append("sortie ").append(i).append(" (").append(config.sorties.get(i).nom).append(") ");
        boolean verrouillee = bit(univForce, i);
        switch (cmd) {
            case 0: case 1: case 5: case 9:
                if (verrouillee) {
                    cr.append("refusee : verrouillee");
                    return 0;
                }
                if (cmd == 9) {
                    if (i >= 64) {
                        cr.append("sans valeur analogique");
                        return 0;
                    }
                    analogique[i] = valeur;
                    bit(univ, i, allumeeSelonValeur(config.sorties.get(i).typeAnalogique, valeur, bit(univ, i)));
                    cr.append("valeur ").append(valeur & 0xFFFF).append('/').append(valeur >>> 16);
                    return (1 << 4) | (1 << 5);
                }
                bit(univ, i, cmd != 0);
                cr.append(cmd == 0 ? "OFF" : cmd == 1 ? "ON" : "ON temporisee");
                return 1 << 4;
            case 2: case 3:
                bit(univForce, i, true);
                bit(univ, i, cmd == 3);
                cr.append(cmd == 3 ? "verrouillee ON" : "verrouillee OFF");
                return 1 << 4;
            case 4:
                bit(univForce, i, false);
                cr.append("deverrouillee");
                return 1 << 4;
            default:
                cr.append("code ").append(cmd).append(" non gere");
                return 0;
        }
    }

    /** Etat ON d'une sortie analogique : volet/store ouvert, variateur non nul, RVB d'intensité non nulle. */
    private static boolean allumeeSelonValeur(int type, int v, boolean avant) {
        switch (type) {
            case Configuration.VOLET: case Configuration.STORE: return (v & 0xFFFF) > 0;
            case Configuration.VARIATION: return (v & 0xFFF) > 0;
            case Configuration.RVB: return (v >>> 24) > 0;
            default: return avant;
        }
    }

    /** Volet B8R k (sorties 2k et 2k+1) : 0 montée, 1 descente, 7 stop, 2/3 verrouillage haut/bas, 4 déverrouillage, 5 position %. */
    private int b8r(int cmd, int k, int valeur, StringBuilder cr) {
        if (!existe(k, config.sorties.size() / 2, "volet B8R", cr)) return 0;
        cr.append("volet B8R ").append(k).append(" (").append(config.sorties.get(2 * k).nom).append(") ");
        boolean verrouille = bit(b8rForce, k);
        int position = analogique[2 * k];   // % fermeture : 0 ouvert, 100 fermé (Trame5.getValueB8R)
        switch (cmd) {
            case 0: case 1: case 5: case 7:
                if (verrouille) {
                    cr.append("refuse : verrouille");
                    return 0;
                }
                if (cmd == 0) position = 0;
                if (cmd == 1) position = 100;
                if (cmd == 5) position = Math.max(0, Math.min(100, valeur));
                cr.append(cmd == 0 ? "montee" : cmd == 1 ? "descente" : cmd == 7 ? "stop" : "position");
                break;
            case 2: case 3:
                bit(b8rForce, k, true);
                position = cmd == 2 ? 0 : 100;
                cr.append(cmd == 2 ? "verrouille ouvert" : "verrouille ferme");
                break;
            case 4:
                bit(b8rForce, k, false);
                cr.append("deverrouille");
                break;
            default:
                cr.append("code ").append(cmd).append(" non gere");
                return 0;
        }
        analogique[2 * k] = position;
        cr.append(' ').append(position).append(" %");
        return (1 << 4) | (1 << 5);
    }

    /** Gâches : 0 relâchée, 1 enclenchée, 2/3 verrouillée relâchée/enclenchée, 4 déverrouillage. */
    private int gache(int cmd, int i, StringBuilder cr) {
        if (!existe(i, config.gaches.size(), "gache", cr)) return 0;
        int etat = entier(t(1), "etat_gache"), force = entier(t(1), "forcer_gache");
        boolean verrouillee = (force & (1 << i)) != 0;
        cr.append("gache ").append(i).append(" (").append(config.gaches.get(i)).append(") ");
        if (cmd <= 1 && verrouillee) {
            cr.append("refusee : verrouillee");
            return 0;
        }
        if (cmd > 4) {
            cr.append("code ").append(cmd).append(" non gere");
            return 0;
        }
        if (cmd == 2 || cmd == 3) force |= 1 << i;
        if (cmd == 4) force &= ~(1 << i);
        if (cmd != 4) etat = (cmd == 1 || cmd == 3) ? etat | (1 << i) : etat & ~(1 << i);
        fixer(t(1), "etat_gache", etat);
        fixer(t(1), "forcer_gache", force);
        cr.append(new String[]{"relachee", "enclenchee", "verrouillee relachee", "verrouillee enclenchee", "deverrouillee"}[cmd]);
        return 1 << 1;
    }

    /** Scénario : code 3 = lancement ; ses actions sont appliquées comme des commandes. */
    private int scenario(int cmd, int i, StringBuilder cr) {
        if (!existe(i, config.scenarios.size(), "scenario", cr)) return 0;
        Configuration.Scenario s = config.scenarios.get(i);
        if (cmd != 3) {
            cr.append("scenario ").append(i).append(" code ").append(cmd).append(" non gere");
            return 0;
        }
        scenariosLances.add(s.nom);
        cr.append("scenario ").append(i).append(" (").append(s.nom).append(") lance");
        fixer(t(7), "last_scenario", i);
        int masque = 1 << 7;
        for (int[] a : s.actions) {
            cr.append(" ; ");
            masque |= appliquerSansEvenement(a[0], a[1], a[2], a[3], cr);
        }
        return masque;
    }

    // ---------------------------------------------------------------- zones

    /** Dérogation : 0 fin (retour au programme : présence), 1 absence, 2 présence, 3 confort. */
    private int modeZone(int cmd, int z, StringBuilder cr) {
        if (!existe(z, config.zones.size(), "zone", cr) || cmd > 3) return 0;
        regulation[z] = (byte) ((regulation[z] & ~3) | (cmd == 0 ? 2 : cmd));
        derogation[z] = (byte) ((derogation[z] & ~7) | (cmd == 0 ? 0 : cmd + 1));
        reguler(z);
        cr.append("zone ").append(z).append(" (").append(config.zones.get(z)).append(") ")
                .append(new String[]{"fin de derogation", "absence", "presence", "confort"}[cmd]);
        return 1 << 3;
    }

    /** Consignes : 0..2 chauffage absence/présence/confort, 3..5 climatisation ; valeur brute. */
    private int consigne(int cmd, int z, int valeur, StringBuilder cr) {
        if (!existe(z, config.zones.size(), "zone", cr) || cmd > 5) return 0;
        short[] t = cmd < 3 ? consChauf : consClim;
        t[z + 16 * (cmd % 3)] = (short) (valeur & 0xFFF);
        reguler(z);
        cr.append("zone ").append(z).append(" consigne ").append(cmd).append(" = ")
                .append((valeur & 0xFFF) * 0.0625 - 55).append(" C");
        return 1 << 3;
    }

    /** Sortie chauffage (décalage 2) ou climatisation (4) : 0 forcée OFF, 1 forcée ON, 2 libérée. */
    private int sortieZone(int decalage, int cmd, int z, StringBuilder cr) {
        if (!existe(z, config.zones.size(), "zone", cr) || cmd > 2) return 0;
        int valeur = cmd == 0 ? 2 : cmd == 1 ? 3 : 0;
        regulation[z] = (byte) ((regulation[z] & ~(3 << decalage)) | (valeur << decalage));
        reguler(z);
        cr.append("zone ").append(z).append(decalage == 2 ? " chauffage " : " climatisation ")
                .append(new String[]{"force OFF", "force ON", "libere"}[cmd]);
        return 1 << 3;
    }

    /** Hiver : chauffage ON si la température est sous la consigne du mode courant ; clim OFF. */
    private void reguler(int z) {
        int r = regulation[z] & 0xFF;
        int mode = r & 3;
        if (((r >> 2) & 3) < 2) {
            int cons = consChauf[z + 16 * ((mode == 0 ? 2 : mode) - 1)] & 0xFFF;
            r = (r & ~(3 << 2)) | ((tempZone[z] & 0xFFF) < cons ? 1 << 2 : 0);
        }
        if (((r >> 4) & 3) < 2) r &= ~(3 << 4);
        regulation[z] = (byte) r;
    }

    // ---------------------------------------------------------------- alarme, codes, acquittement

    /** Groupes : 0 hors surveillance, 1 en surveillance immédiate, 2 après le délai de sortie. */
    private int groupe(int cmd, int g, StringBuilder cr) {
        if (!existe(g, config.groupesAlarme.size(), "groupe", cr) || cmd > 2) return 0;
        int etat = entier(t(1), "etat_gr"), sortie = entier(t(1), "etat_tempo_out_gr");
        int b = 1 << g;
        cr.append("groupe ").append(g).append(" (").append(config.groupesAlarme.get(g)).append(") ");
        if (cmd == 0) {
            etat &= ~b;
            sortie &= ~b;
            fixer(t(1), "etat_tempo_in_gr", entier(t(1), "etat_tempo_in_gr") & ~b);
            cr.append("hors surveillance");
        } else if (cmd == 1) {
            etat |= b;
            sortie &= ~b;
            cr.append("en surveillance");
        } else {
            sortie |= b;
            cr.append("delai de sortie ").append(config.delaiSortieSecondes).append(" s");
            centrale.plusTard(config.delaiSortieSecondes * 1000L, () -> finDelaiSortie(g));
        }
        fixer(t(1), "etat_gr", etat);
        fixer(t(1), "etat_tempo_out_gr", sortie);
        return 1 << 1;
    }

    private void finDelaiSortie(int g) {
        synchronized (this) {
            int sortie = entier(t(1), "etat_tempo_out_gr");
            if ((sortie & (1 << g)) == 0) return;   // annulé entre-temps
            fixer(t(1), "etat_tempo_out_gr", sortie & ~(1 << g));
            fixer(t(1), "etat_gr", entier(t(1), "etat_gr") | (1 << g));
            evenement(3, "Groupe " + g + " en surveillance");
        }
        centrale.journaliser("groupe " + g + " en surveillance (fin du delai de sortie)");
        centrale.pousser(1 << 1);
    }

    /** Code 3 : nouveau code d'accès de l'utilisateur (fichier ARM code_acces_util). */
    private int code(int cmd, int u, int valeur, StringBuilder cr) {
        if (!existe(u, nombreUtilisateurs(), "utilisateur", cr)) return 0;
        if (cmd != 3 || valeur < 1 || valeur > 999999) {
            cr.append("code utilisateur ").append(u).append(" refuse (cmd ").append(cmd).append(", code ").append(valeur).append(')');
            return 0;
        }
        codes[u] = valeur;
        cr.append("code utilisateur ").append(u).append(" change en ").append(valeur);
        centrale.configurationModifiee();
        return 0;
    }

    private int nombreUtilisateurs() {
        int n = 0;
        for (Configuration.Compte c : config.comptes) n = Math.max(n, c.utilisateur + 1);
        return n;
    }

    /** 0 acquit, 2 acquit et effacement, 3 effacement d'une alarme (index) ou d'un SOS ((utilisateur+1)<<16). */
    private int acquittement(int cmd, int valeur, StringBuilder cr) {
        if (cmd == 3) {
            int sos = valeur >>> 16;
            if (sos > 0) {
                int[] t = (int[]) champ(t(13), "etat_al_SOS");
                bit(t, sos - 1, false);
                cr.append("acquittement SOS utilisateur ").append(sos - 1);
                return 1 << 13;
            }
            // l'application envoie l'index (la catégorie) de l'alarme choisie
            alarmes.removeIf(a -> a[1] == (byte) valeur);
            cr.append("effacement alarme ").append(valeur);
        } else {
            if (cmd == 2) alarmes.clear();
            cr.append(cmd == 2 ? "acquittement et effacement" : "acquittement");
        }
        fixer(t(1), "etat_al_gr", 0);
        fixer(t(7), "nbr_al", alarmes.size());
        return (1 << 1) | (1 << 7);
    }

    // ---------------------------------------------------------------- journaux

    /** Nouvelle alarme (journal 0x48xx) : index = catégorie (65..81 vol, 103 SOS, 1..64 technique...). */
    synchronized int alarme(int index, String texte) {
        return alarme(index, heureCentrale(), texte);
    }

    private int alarme(int index, LocalDateTime date, String texte) {
        byte[] r = new byte[544];
        enTete(r, 0, 0x40, index, date);
        System.arraycopy(r, 0, r, 16, 16);
        ecrireTexte(r, 32, texte);
        if (alarmes.size() == 255) alarmes.remove(0);
        alarmes.add(r);
        if (index >= 65 && index <= 81) fixer(t(1), "etat_al_gr", entier(t(1), "etat_al_gr") | 1);
        fixer(t(7), "nbr_al", alarmes.size());
        return (1 << 1) | (1 << 7);
    }

    /** Enregistrement d'alarme n (544 octets), zéros pour un emplacement vide. */
    synchronized byte[] enregistrementAlarme(int n) {
        return n < alarmes.size() ? alarmes.get(n).clone() : new byte[544];
    }

    synchronized void evenement(int index, String texte) {
        evenement(index, heureCentrale(), texte);
    }

    private void evenement(int index, LocalDateTime date, String texte) {
        byte[] r = new byte[528];
        enTete(r, 0, 0x80, index, date);
        ecrireTexte(r, 16, texte);
        if (evenements.size() == 64) evenements.remove(0);
        evenements.add(r);
    }

    synchronized List<byte[]> evenements() {
        return new ArrayList<>(evenements);
    }

    private void enTete(byte[] r, int pos, int entete, int index, LocalDateTime date) {
        r[pos] = (byte) entete;
        r[pos + 1] = (byte) index;
        TrameCentrale.ecrireMotLE(r, pos + 2, (int) Duration.between(ORIGINE, date).getSeconds());
    }

    private static void ecrireTexte(byte[] r, int pos, String texte) {
        byte[] b = texte.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, r, pos, Math.min(b.length, r.length - pos - 1));
    }

    // ---------------------------------------------------------------- statistiques (GET /api/stat)

    /**
     * Relevés par code de ressource des statistiques (zone de chauffage 144+z, sortie universelle
     * 396+i) : {secondes depuis 2012, valeur} à chaque changement, depuis le paramétrage (valeurs
     * initiales tenues depuis dateParametrage).
     */
    private final Map<Integer, List<double[]>> releves = new TreeMap<>();

    private void relever(long secondes) {
        for (int z = 0; z < config.zones.size(); z++) relever(144 + z, secondes, (tempZone[z] & 0xFFF) * 0.0625 - 55);
        for (int i = 0; i < config.sorties.size(); i++) relever(396 + i, secondes, bit(univ, i) ? 1 : 0);
    }

    private void relever(int code, long secondes, double valeur) {
        List<double[]> l = releves.computeIfAbsent(code, k -> new ArrayList<>());
        if (l.isEmpty() || l.get(l.size() - 1)[1] != valeur) l.add(new double[]{secondes, valeur});
    }

    /** Codes des ressources relevées et date de leur premier relevé (secondes depuis 2012). */
    synchronized Map<Integer, Long> ressourcesStat() {
        Map<Integer, Long> m = new TreeMap<>();
        for (Map.Entry<Integer, List<double[]>> e : releves.entrySet()) m.put(e.getKey(), (long) e.getValue().get(0)[0]);
        return m;
    }

    /**
     * Fichier de statistiques d'une journée (format de FichierStatRessource) : la valeur à chaque
     * heure pleine et à chaque changement, du relevé initial jusqu'à maintenant ; null si la
     * journée n'a aucun point. Unité : °C pour les zones, aucune pour les sorties.
     */
    synchronized byte[] statistiques(int code, LocalDate jour) {
        List<double[]> l = releves.get(code);
        if (l == null) return null;
        long debut = Duration.between(ORIGINE, jour.atStartOfDay()).getSeconds();
        long fin = Math.min(debut + 86400, Duration.between(ORIGINE, heureCentrale()).getSeconds() + 1);
        TreeMap<Long, Double> points = new TreeMap<>();
        for (long t = debut; t < fin; t += 3600) {
            for (double[] r : l) if (r[0] <= t) points.put(t, r[1]);
        }
        for (double[] r : l) if (r[0] >= debut && r[0] < fin) points.put((long) r[0], r[1]);
        if (points.isEmpty()) return null;
        ByteBuffer b = ByteBuffer.allocate(16 + 16 * points.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 1).put((byte) 0).putShort((short) code).putInt(0).putInt(0).putInt(0);
        for (Map.Entry<Long, Double> p : points.entrySet()) {
            b.putInt(p.getKey().intValue()).put((byte) 4).put((byte) (code < 396 ? 1 : 0)).putShort((short) 0)
                    .putFloat(p.getValue().floatValue()).putInt(0);
        }
        return b.array();
    }

    // ---------------------------------------------------------------- lecture pour les tests

    public synchronized boolean isSortieOn(int i) { return bit(univ, i); }
    public synchronized boolean isSortieVerrouillee(int i) { return bit(univForce, i); }
    public synchronized int getValeurAnalogique(int i) { return analogique[i]; }
    public synchronized boolean isB8RVerrouille(int k) { return bit(b8rForce, k); }
    public synchronized boolean isGacheEnclenchee(int i) { return (entier(t(1), "etat_gache") & (1 << i)) != 0; }
    public synchronized boolean isGacheVerrouillee(int i) { return (entier(t(1), "forcer_gache") & (1 << i)) != 0; }
    public synchronized boolean isGroupeEnSurveillance(int g) { return (entier(t(1), "etat_gr") & (1 << g)) != 0; }
    public synchronized boolean isGroupeEnDelaiSortie(int g) { return (entier(t(1), "etat_tempo_out_gr") & (1 << g)) != 0; }
    /** Mode de régulation de la zone : 1 absence, 2 présence, 3 confort. */
    public synchronized int getModeZone(int z) { return regulation[z] & 3; }
    public synchronized boolean isZoneEnDerogation(int z) { int d = derogation[z] & 7; return d >= 2 && d <= 5; }
    /** Sortie chauffage : 0 OFF, 1 ON, 2 forcée OFF, 3 forcée ON. */
    public synchronized int getSortieChauffage(int z) { return (regulation[z] >> 2) & 3; }
    public synchronized int getSortieClim(int z) { return (regulation[z] >> 4) & 3; }
    /** Consigne en °C : chauffage 0..2, climatisation 3..5. */
    public synchronized double getConsigne(int z, int n) { return ((n < 3 ? consChauf : consClim)[z + 16 * (n % 3)] & 0xFFF) * 0.0625 - 55; }
    public synchronized int getCodeAcces(int utilisateur) { return codes[utilisateur]; }
    public synchronized double getTemperatureZone(int z) { return (tempZone[z] & 0xFFF) * 0.0625 - 55; }
    synchronized int[] codes() { return codes.clone(); }
    public synchronized List<String> getScenariosLances() { return new ArrayList<>(scenariosLances); }
    public synchronized int getNombreAlarmes() { return alarmes.size(); }
}
