package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

/**
 * Trame d'état alarme (0x4000), 64 octets, petit boutisme.
 * Un bit par ressource : ressource i = bit i%32 du mot i/32 (ou bit i du short).
 */
public class Trame1 extends ComposantExploitation {

    // boucles (64)
    int[] etat_bc = new int[2];
    int[] etat_AP_bc = new int[2];
    int[] etat_bc_eject = new int[2];
    int[] etat_AP_bc_cc = new int[2];
    int[] etat_al_bc = new int[2];
    // groupes (16)
    short etat_gr;
    short etat_al_gr;
    short etat_tempo_in_gr;
    short etat_tempo_out_gr;
    // gâches (24)
    int etat_gache;
    int forcer_gache;
    // AP individuelles (16)
    short etat_AP_ind;
    short etat_AP_ind_eject;
    // AP de l'UC
    byte AP_UC;
    byte[] reserve = new byte[3];

    /**
     * Boucle ouverte (ON)
     */
    public boolean getEtat_bc(int i) {
        return Fonction.getBit(etat_bc[i / 32], i % 32);
    }

    /**
     * Boucle en autoprotection
     */
    public boolean getEtat_AP_bc(int i) {
        return Fonction.getBit(etat_AP_bc[i / 32], i % 32);
    }

    /**
     * Boucle éjectée
     */
    public boolean getEtat_bc_eject(int i) {
        return Fonction.getBit(etat_bc_eject[i / 32], i % 32);
    }

    /**
     * Boucle en court-circuit
     */
    public boolean getEtat_AP_bc_cc(int i) {
        return Fonction.getBit(etat_AP_bc_cc[i / 32], i % 32);
    }

    /**
     * Boucle en alarme
     */
    public boolean getEtat_al_bc(int i) {
        return Fonction.getBit(etat_al_bc[i / 32], i % 32);
    }

    /**
     * Groupe en surveillance
     */
    public boolean getEtat_gr(int i) {
        return Fonction.getBit(etat_gr, i);
    }

    /**
     * Groupe en alarme
     */
    public boolean getEtat_al_gr(int i) {
        return Fonction.getBit(etat_al_gr, i);
    }

    /**
     * Groupe en délai d'entrée
     */
    public boolean getEtat_tempo_in_gr(int i) {
        return Fonction.getBit(etat_tempo_in_gr, i);
    }

    /**
     * Groupe en délai de sortie
     */
    public boolean getEtat_tempo_out_gr(int i) {
        return Fonction.getBit(etat_tempo_out_gr, i);
    }

    /**
     * Gâche enclenchée
     */
    public boolean getEtat_gache(int i) {
        return Fonction.getBit(etat_gache, i);
    }

    /**
     * Gâche forcée
     */
    public boolean isForcer_gache(int i) {
        return Fonction.getBit(forcer_gache, i);
    }

    /**
     * AP individuelle active (ON)
     */
    public boolean getEtat_AP_ind(int i) {
        return Fonction.getBit(etat_AP_ind, i);
    }

    /**
     * AP individuelle éjectée
     */
    public boolean getEtat_AP_ind_eject(int i) {
        return Fonction.getBit(etat_AP_ind_eject, i);
    }

    /**
     * AP de l'UC active (bit 0)
     */
    public boolean getAP_UC() {
        return Fonction.getBit(AP_UC, 0);
    }

    @Override
    public String[] getStringTab() {
        return new String[] {
                "etat_bc",
                "etat_AP_bc",
                "etat_bc_eject",
                "etat_AP_bc_cc",
                "etat_al_bc",
                "etat_gr",
                "etat_al_gr",
                "etat_tempo_in_gr",
                "etat_tempo_out_gr",
                "etat_gache",
                "forcer_gache",
                "etat_AP_ind",
                "etat_AP_ind_eject",
                "AP_UC",
                "reserve"};
    }
}
