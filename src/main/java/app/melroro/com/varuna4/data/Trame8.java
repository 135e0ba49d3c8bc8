package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

/**
 * Clock frame. Date and time fields come back as stored with no range check, so a month of 13 to
 * 15 can be returned.
 */
public class Trame8 extends ComposantExploitation {
    private byte calibrage;
    private byte facteur_rotation;
    private short annee;
    private byte mois;
    private byte jour;
    private byte heure;
    private byte minute;
    private int horloge_cp_s;

    /**
     * Retourne la valeur de calibrage de l'horloge
     * @return valeur de calibrage
     */
    public int getCalibrage(){
        return Fonction.getBits(calibrage,0,7);
    }

    /**
     *  Retourne la valeur du facteur de rotation selon l'indice
     * @param indice Indice
     * @return Facteur de rotation
     */

    public int getFacteur_rotation(int indice){
        // Indice 1 is fixed at 1. Indices 2, 3 and 4 read the 2-bit fields at bits 0-1, 2-3 and
        // 4-5 and add one, giving 1..4. Example: 9 (0b001001) gives 2, 3 and 1. Any other indice
        // gives 0.
        switch (indice){

            case 1:
                return 1;
            case 2:
                return 1+Fonction.getBits(facteur_rotation,0,2);
            case 3:
                return 1+Fonction.getBits(facteur_rotation,2,2);
            case 4:
                return 1+Fonction.getBits(facteur_rotation,4,2);
            default:
                return 0;
        }

    }

    /**
     * Retourne l'année actuelle
     * @return  année actuelle
     */
    public int getAnnee() {
        return Fonction.getBits(annee,0,12);
    }

    /**
     * Retourne le mois actuelle
     * @return Mois actuelle
     */
    public int getMois() {
        return Fonction.getBits(mois,0,4);
    }

    /**
     * Retourne le jour actuelle
     * @return Jours actuelle
     */
    public int getJour() {
        return Fonction.getBits(jour,0,5);
    }

    /**
     * Retourne l'heure actuelle
     * @return Heure actuelle
     */
    public int getHeure() { return Fonction.getBits(heure,0,5); }

    /**
     * Retourne la minute actuelle
     * @return Minute actuelle
     */
    public int getMinute() {
        return Fonction.getBits(minute,0,6);
    }

    /**
     * compteur de secondes
     * @return compteur de secondes
     */
    public int getHorloge_cp_s() {
        return horloge_cp_s;
    }

    public String[] getStringTab(){
        String[] table={
                "calibrage", "facteur_rotation", "annee", "mois", "jour", "heure", "minute", "horloge_cp_s"
        };
        return table;
    }
}
