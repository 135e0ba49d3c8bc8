package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Status frame that holds raw packed words. The getters pull bit fields out of them and scale
 * them. Several words carry a 12-bit value in their low bits and flag bits above it.
 */
public class Trame7 extends ComposantExploitation {

    private int ID_radio_Climax;
    private byte RSSI_868;
    private byte RSSI_433;
    private byte type_868Mhz;
    private byte type_433Mhz;
    private short data_433Mhz;
    private short data_CPL_X10;
    private int ent_TOR_20ms;
    private short[] conv_ADC= new short[16];
    private int[] etat_scripts= new int[2];
    private int[] etat_label= new int[2];

    private int etat_profils;
    private short pollution_ext;
    private short  hygro_ext;
    private short  vent_moyen;
    private short pluvio_total;
    private byte nbr_al;
    private byte sortie_acquit;
    private short pluvio_rate;
    public short tension_bat;
    private short temp_ARM;
    private short temp_ext;
    private short cellule;
    private short vent_inst;
    private short  girouette;
    private byte  ddp_bus_knx;
    private byte  last_scenario;
    private short  UV;


    private byte option_definitive;
    private byte option_temporaire;
    private byte password_on;
    private byte monitoring;
    private short indiceID;
    private byte canal;
    private byte raz_evt;
    private int etat_validite_profils;
    private short defaut_code_util;
    private short etat_asservissement_primaire;
    private byte[] reserve_8= new byte[4];

    /**
     * Permet de retourner la valeur X10 du produit
     * @return Valeur X10
     */
    public int getDataX10(){
        // Masks to unsigned 0..65535, so a short with the top bit set, such as -1, reads as 65535.
        return data_CPL_X10&0xffff;
    }



    /**
     * Méthode permettant de retourner une variable de type boolean à une certaine position
     * correspondant à un certain bit dans la variable d'état des profils
     * @param indice indice
     * @return true or false
     */
    public boolean getEtat_profils(int indice) {
        return Fonction.getBit(etat_profils,indice);
    }

    /**
     * Permet de retourner une variable de type boolean définissant l'état du scénario
     * @param indice indice
     * @return true or false
     */

    public boolean getEtat_scripts(int indice){
        // Two 32-bit words give 64 flags. Indices 0..31 read word 0 and 32..63 read word 1 at
        // indice-32. Any indice below 32, negative included, goes to word 0.
        if(indice<32){
            return Fonction.getBit(etat_scripts[0],indice);
        }
        else{
            return Fonction.getBit(etat_scripts[1],indice-32);
        }
    }

    /**
     * Permet de retourner une variable de type boolean définissant l'état des slaves
     * @param indice indice
     * @return true or false
     */
    public boolean getEtat_label(int indice){
        // Same 64-flag split across two words as getEtat_scripts.
        if(indice<32){
            return Fonction.getBit(etat_label[0],indice);
        }
        else{
            return Fonction.getBit(etat_label[1],indice-32);
        }
    }

    /**
     * Permet de retourner une variable de type int contenant le nombre d'alarme total
     * du varuna
     * @return nombre d'alarme
     */
    public int getNbr_al(){
        // mot de 16 bits petit boutiste : nbr_al en poids faible, sortie_acquit en poids fort
        return Fonction.getBits((nbr_al & 0xFF) | (sortie_acquit & 0xFF) << 8,0,10);
    }

    /**
     * Permet de retourner une variable de type int indiquant demande RAZ des alarmes
     * @return 2 demande RAZ
     */
    public int getRAZEvt(){
        return Fonction.getBits(raz_evt,0,2);
    }

    /**
     * Permet de retourner une variable de type boolean précisant l'état de l'acquit
     * @return true or false
     */
    public boolean getAcquit(){
        return Fonction.getBit(sortie_acquit & 0xFF,7);
    }

    /**
     * Permet de retourner une variable de type boolean préscisant si l'utilisateur
     * est en mode monitoring
     * @return true or false
     */
    public boolean isMonitoring(){
        return Fonction.getBit(monitoring,0);
    }


    /**
     * Permet d'indiquer la présence réseau
     * @return true or false
     */
    public boolean getPresenceSecteur(){
        // tension_bat keeps the 12-bit battery reading in its low bits. The mains, battery fault
        // and auto-cutoff flags sit at bits 13, 14 and 15.
        return Fonction.getBit(tension_bat,13);
    }

    /**
     * Permet de renvoyer si la batterie est en défaut ou pas
     * @return true or false
     */
    public boolean getDefautBatterie(){
        return Fonction.getBit(tension_bat,14);
    }

    /**
     * Permet d'indiquer si l'auto coupure est enclenchée ou pas
     * @return true or false
     */
    public boolean getAutoCOupure(){
        return Fonction.getBit(tension_bat,15);
    }


    /**
     * Permet d'indiquer si le KNX est allimenté ou pas
     * @return true or false
     */

    public boolean isTensionKNX(){
        return Fonction.getBit(ddp_bus_knx,0);
    }

    /**
     * Formule de la température en °C=25°C+((Vtemp-Vmesure)/Avg Slope)
     * Vmesure=(Mesure/4096)*3,3
     * @return valeur de la température de la carte ARM en degré C
     */

    public int getTemp_ARM() {
        double mesure = (Fonction.getBits(temp_ARM, 0, 12));

        // 0.8057 is about 3300/4096, which turns a 12-bit count into millivolts at 3.3 V full
        // scale. Example: 1775 counts give 1430.1 mV, and (1430-1430.1)/4.3+25 gives 24.97.
        mesure = mesure * 0.8057;
        mesure = ((1430 -mesure)/4.3) + 25;

        // The cast truncates toward zero, so 24.97 reports 24 and a count of 0 reports 357.
        return (int) mesure;
    }

    /**
     * Permet de retourner la température en String
     * @return Température
     */
    public String getTemp_ARM_String(){
        return getTemp_ARM()+" °C";
    }

    /**
     * renvoi le seuil associé à une valeur pour une météo donnée
     * @param indice indice
     * @param val val
     * @return true or false
     */
    private boolean getSeuil(int indice, int val){
        // Threshold flags share the word with the value: indice 1, 2 and 3 read bits 13, 14 and
        // 15. Any other indice returns false without reading the word.
        switch (indice){
            case 1:
                return Fonction.getBit(val,13);
            case 2:
                return Fonction.getBit(val,14);
            case 3:
                return Fonction.getBit(val,15);
            default:
                return false;
        }
    }

    /**
     * Permet de retourner l'alarme associé à une valeur pour une météo donnée
     * @param val val
     * @return true or false
     */
    private boolean getAlarme(int val){
        // Bit 12 is the alarm flag, just above the 12-bit value.
        return Fonction.getBit(val,12);
    }

    /**
     * Permet de retourner la valeur associé
     * @param val val
     * @return value
     */
    private int getValue(int val){
        // The low 12 bits carry the measurement, 0..4095, with the flag bits dropped.
        return Fonction.getBits(val,0,12);
    }

    /**
     * Permet de mettre à jour une valeur
     * @param meteo meteo
     * @return la valeur associée
     */
    private int updateValue(int meteo){
        short valeur;
        // Maps a meteo index 0..9 to its packed word. Any other index yields 0, so the value reads
        // 0 and every flag reads false.
        switch (meteo){
            case 0:
                valeur=temp_ext;
                break;
            case 1:
                valeur=cellule;
                break;
            case 2:
                valeur=vent_moyen;
                break;
            case 3:
                valeur=vent_inst;
                break;
            case 4:
                valeur=girouette;
                break;
            case 5:
                valeur=hygro_ext;
                break;
            case 6:
                valeur=UV;
                break;
            case 7:
                valeur=pollution_ext;
                break;
            case 8:
                valeur=pluvio_rate;
                break;
            case 9:
                valeur=pluvio_total;
                break;
            default:
                valeur=0;
                break;
        }
        // The short widens with sign extension, which leaves the low 16 bits unchanged, flags at
        // 12..15 included.
        return valeur;
    }

    /**
     * Permet de retourner la tension de la batterie tension RMS
     * @return tension
     */
    public double getTensionBat(){
        double bat =Fonction.getBits(tension_bat,0,12);
        // Full scale is 4095 counts for 15.25 V. Example: 2048 counts give 7.627, reported as 7.6.
        bat = bat * 15.25 / 4095.0;
        // HALF_EVEN works on the exact binary value: 4095 counts give exactly 15.25, which rounds
        // to 15.2.
        return new BigDecimal(bat).setScale(1, RoundingMode.HALF_EVEN).doubleValue();

    }

    /**
     * Permet de retourner la valeur de la météo
     * @param meteo meteo
     * @return value
     */
    public int getValueMeteo(int meteo){//get value
        return getValue(updateValue(meteo));
    }

    /**
     * Permet de tester les seuils d'un indice pour une météo donnée
     * @param meteo meteo
     * @param indice indice
     * @return true or false
     */
    public boolean getSeuilMeteo(int meteo,int indice){//get seuil value
        return getSeuil(indice,updateValue(meteo));
    }

    /**
     * Permet de tester si une alarme d'une météo donnée est activée
     * @param meteo meteo
     * @return true or false
     */
    public boolean getAlarmeMeteo(int meteo){//get alarme value
        return getAlarme(updateValue(meteo));
    }

    /**
     * renvoi l'indice du scénario
     * @return scénario
     */
    public int getLast_scenario() {
        // Unsigned, 0..255.
        return last_scenario& 0xFF;
    }

    /**
     * Permet de retourner le numéro de la radio climax associée
     * @return numéro
     */

    public int getID_radio_Climax(){
        return Fonction.getBits(ID_radio_Climax,0,24);
    }

    /**
     * Permet de retourner le champs RSSI associé une radio 868MHz
     * correspond à la puissance d'émission du produit sur une plage de 255 à 0
     * @return -74 + ((valeur successivement x2)/2)
     */
    public int getRSSI_868() { //a voir
        int valeur= RSSI_868 &0xff;
        // This restores the signed byte, so both branches compute signed/2 - 74. Division
        // truncates toward zero, so 0x90 (-112) and 0x8F (-113) both give -130, and 0x14 (20)
        // gives -64.
        if(valeur>127){
            valeur-=256;
            valeur /=2;
            valeur-=74;
        }
        else{
            valeur /=2;
            valeur-=74;

        }
        return valeur;
    }

    /**
     * Permet de retourner le champs RSSI associé une radio 433MHz
     * correspond à la puissance d'émission du produit sur une plage de 255 à 0
     * @return -74 + ((valeur successivement x2)/2)
     */
    public int getRSSI_433() { //a voir
        // Same conversion as getRSSI_868.
        int valeur= RSSI_433 &0xff;
        if(valeur>127){
            valeur-=256;
            valeur /=2;
            valeur-=74;
        }
        else{
            valeur /=2;
            valeur-=74;

        }
        return valeur;
    }

    /**
     * Permet de retourner le type du produit 868Mhz
     * @return type du produit
     */
    public int getType_868Mhz(){
        return Fonction.getBits(type_868Mhz,0,4);
    }

    /**
     * Permet de retourner le type du produit 433Mhz
     * @return type du produit
     */
    public int getType_433Mhz(){
        return Fonction.getBits(type_433Mhz,0,5);
    }

    /**
     * Permet de retourner une variable de type String comprenant le statut du produit 433
     * @return string nom statut
     */
    public String getData_433MhzData() {
        // The status code is in bits 4..7. Codes 4 to 7 and 12 to 15 have no label and return
        // "Inconnu".
        int valeur = Fonction.getBits(data_433Mhz,4,4);
        switch (valeur) {
            case 0:
            case 1:
                return "ON";
            case 2:
            case 3:
                return "OFF";
            case 8:
            case 10:
                return "BRIGHT";
            case 9:
            case 11:
                return "DIM";

            default:
                return "Inconnu";
        }
    }

    /**
     * Permet de retourner le canal
     * @return canal
     */
    public int getCanal() {
        return Fonction.getBits(canal,0,5);
    }

    /**
     * Permet de retourner l'indice
     * @return indice
     */
    public int getIndice() {
        return Fonction.getBits(indiceID,0,9);
    }

    /**
     * Permet de retourner si la radio climax est en pile faible
     */
    public boolean isPileFaible(){
        return Fonction.getBit(canal,6);
    }

    /**
     * Permet de retourner le statut de la radio en X10
     * @return statut
     */
    public String getData_X10Data() {

        // Codes 6 to 15 have no label and return "Inconnu".
        int valeur=Fonction.getBits(data_CPL_X10,0,4);
        switch (valeur) {
            case 0:
                return "All unit OFF";

            case 1:
                return "All lights ON";

            case 2:
                return "ON";

            case 3:
                return "OFF";

            case 4:
                return "DIM";

            case 5:
                return "BRIGHT";

            default:
                return "Inconnu";
        }
    }

    /**
     * Permet de retourner si la radio climax est en pile faible
     */
    public boolean isPileFaibleClimax(){
        return Fonction.getBit(indiceID,16);
    }

    /**
     * Permet de retourner le statut de la radio en 868MHz
     * @return statut
     */
    public String getRadio868DBM(){
        return getRSSI_868()+" dbm ";
    }
    /**
     * Permet de retourner le statut de la radio en 868MHz
     * @return statut
     */
    public String getRadio868WithOUtDBM(){
        String texte="";
        // The type is a 4-bit code. Codes with no case (0b0011, 0b0110, 0b0111, 0b1001, 0b1010,
        // 0b1100 and up) fall to "Autres". Only the rest state leaves out the battery status.
        switch (getType_868Mhz()) {
            case 0b0000://CLIMAX_REPOS:
                // The 24-bit ID is printed in lowercase hex without leading zeros.
                return   "Repos [" + Integer.toHexString(getID_radio_Climax()) + "]";

            case 0b0001://CLIMAX_TELECOMMANDE_RFID433:
                texte = "Télécommande " + getIndice() + " [" + Integer.toHexString(getID_radio_Climax()) + "]";

                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;

            case 0b0010://CLIMAX_CONTACT_PERIM:
                texte = "Contact périmétrique " + getIndice() + " [" + Integer.toHexString(getID_radio_Climax()) + "]";

                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;

            case 0b0100://CLIMAX_RADAR_IR"
                texte = "Radar IR " + getIndice() + " [" + Integer.toHexString(getID_radio_Climax()) + "]";

                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;

            case 0b0101://CLIMAX_DETECTEUR_INCENDIE
                texte = "Détecteur incendie " + getIndice() + " [" + Integer.toHexString(getID_radio_Climax()) + "]";

                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;

            case 0b1000://CLIMAX_CLAVIER:
                texte = "Clavier " + getIndice()+ " [" + Integer.toHexString(getID_radio_Climax()) + "]";

                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;

            case 0b1011://CLIMAX_SOS:
                texte = "SOS "+ getIndice()+ " [" + Integer.toHexString(getID_radio_Climax()) + "]";

                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;

            default:
                texte = "Autres [" + Integer.toHexString(getID_radio_Climax()) + "]";
                if (isPileFaibleClimax()) {
                    texte = texte + " Pile faible";
                } else {
                    texte = texte + " Pile OK";
                }
                return texte;
        }
    }

    /**
     * Permet de retourner si une entrée TOR est défini
     * @param indice entrée
     * @return On est définit. Off non définit
     */
    public boolean getEnt_TOR_20ms(int indice){
        return Fonction.getBit(ent_TOR_20ms,indice);
    }

    /**
     * permet de retourner la valeur d'une entrée analogique
     * @param indice indice de l'entrée
     * @return valeur sur 12 bits
     */
    public int getValEntreeAnal(int indice){
        // indice must be 0..15 or the array access throws. Entry 15 is the one
        // getValTensionBatterie reads.
        return Fonction.getBits(conv_ADC[indice],0,12);
    }

    /**
     * permet de retourner la valeur de la tension de la batterie
     * @return valeur sur 12 bits, indice 15
     */
    public int getValTensionBatterie(){
        return Fonction.getBits(conv_ADC[15],0,12);
    }

    /**
     * Permet de retourner le tableau de X10
     * @return 2byte de chaque
     */
    public short getTabX10(){
        return data_CPL_X10;
    }



    /**
     * Permet de retourner un tableau de 4 bytes contenant [0] RSSI 433, [1] type de radio, [2] data de la radio 433
     * @return Tableau de  4 bytes
     */
    public byte[] getTab433() {
        // Each call builds a new array, so writing to it leaves this frame unchanged.
        byte[] tab = new byte[4];
        tab[0]=RSSI_433;
        tab[1]=type_433Mhz;
        // Big-endian split: 0x1234 gives tab[2]=0x12 and tab[3]=0x34. The mask keeps just the high
        // byte even though the short is sign-extended before the shift.
        tab[2]=(byte) ((data_433Mhz >>>8)&0xFF);
        tab[3]= (byte) (data_433Mhz &0xFF);

        return tab;
    }

    /**
     * Permet de retourner un tableau de 2 bytes contenant [0] RSSI 868, [1] type de radio
     * @return Tableau de  2 bytes
     */
    public byte[] getTab868() {
        byte[] tab = new byte[2];
        tab[0]=RSSI_868;
        tab[1]=type_868Mhz;
        return tab;
    }

    /**
     * Permet de savoir si l'asservissement de la sortie primaire est active ou non
     * @param indice indice
     * @return true or false
     */
    public boolean getEtat_asservissement(int indice) {
        return Fonction.getBit(etat_asservissement_primaire,indice);
    }

    /**
     * Permet de savoir si le profil est valid
     * @param indice indice
     * @return true or false
     */
    public boolean getValidite_profils(int indice) {

        return Fonction.getBit(etat_validite_profils,indice);

    }


    /**
     * Each entry names a field of this class, spelled exactly as declared.
     */
    public String[] getStringTab(){
        String[] table=
                { "etat_profils", "etat_scripts", "etat_label", "pollution_ext", "hygro_ext", "vent_moyen", "pluvio_total", "nbr_al",
                        "sortie_acquit", "pluvio_rate", "tension_bat", "temp_ARM", "temp_ext", "cellule", "vent_inst", "girouette",
                        "ddp_bus_knx", "last_scenario", "UV", "ID_radio_Climax", "RSSI_868", "RSSI_433", "type_868Mhz", "type_433Mhz",
                        "data_433Mhz", "data_CPL_X10", "ent_TOR_20ms", "conv_ADC", "option_definitive", "option_temporaire", "password_on",
                        "monitoring", "indiceID", "canal", "raz_evt", "etat_validite_profils", "defaut_code_util", "etat_asservissement_primaire", "reserve_8"};
        return table;
    }


}
