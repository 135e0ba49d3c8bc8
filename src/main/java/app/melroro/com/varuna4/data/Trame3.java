/*
 * Holds one decoded status frame for zone heating and cooling, underfloor slabs, three-way valves,
 * load shedding, domestic hot water, tariff contacts and meter readings, all kept as packed bytes,
 * shorts and ints. No accessor changes any field. Each one reads a field, extracts a bit or bit
 * field through Fonction, or masks a byte to its unsigned value, and may scale or format the
 * result as text. Most accessors take a zone or channel index and index straight into a fixed-size
 * array, so an index past the array length throws ArrayIndexOutOfBoundsException.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Trame3 extends ComposantExploitation {

    byte mode;
    byte etatDalle;
    byte etatDelesteDalle;
    byte etatGestionDalle;
    byte etatForcageDalle;
    byte etat_delestage;
    public byte etat_sortie_vanne;
    byte etat_tarif_EDF_TOR;
    short etat_delest_ECS;
    short etat_ECS;
    short etat_derog_ECS;
    short etat_delest_Ch;
    short etat_delest_Cl;

    /**
     * Shared grouping format used by every meter index getter. The grouping separator follows the
     * default locale, so 1234567 prints as "1,234,567" in an English locale.
     */
    DecimalFormat format = new DecimalFormat("###,###,###");

    byte reserve_5_1;
    byte reserve_5_2;
    byte reserve_5_3;
    byte reserve_5_4;
    /**
     * Sixteen zone words. Each packs a temperature read with Fonction.getBits at position 0 with
     * width 12, plus flag bits numbered from 12 upward.
     */
    short[] zone_Ch_Cl = new short[16];

    /**
     * One byte per zone holding three 2-bit fields: regulation state from bit 0, heating output
     * from bit 2 and cooling output from bit 4.
     */
    public byte[] etat_ch_cl_reg = new byte[ 16 ];
    /**
     * Read unsigned (0 to 255), both as a slab coefficient in getCoefDalle and as a valve opening
     * in getOuvertureVanne.
     */
    public byte[] coefDalle = new byte[4];
    byte[] reserve5_5 = new byte[ 7 ];

    /**
     * Per zone, the derogation state sits in the field at bit 0 with width 3, and a cycle value
     * sits in the field at bit 3 with width 4.
     */
    byte[] derog_zone = new byte[ 16 ];
    byte[] coef_anticip = new byte[ 16 ];
    short[] conso_Phase = new short[3];

    byte[] cp_EDF_conso_max = new byte[3];
    byte reserve_6_3;
    byte cp_EDF_PTEC;
    byte cp_EDF_DEMAIN;
    byte cp_EDF_ISOUSC;
    byte reserve;
    byte cp_EDF_PEJP;
    byte cp_EDF_OPTARIF;

    short[] vanne_3V = new short[4] ;

    byte cp_EDF_PPOT;

    int cp_EDF_index_1;
    int cp_EDF_index_2;
    int cp_EDF_index_3;
    int cp_EDF_index_4;
    int cp_EDF_index_5;
    int cp_EDF_index_6;
    int cp_EDF_PMAX;
    int cp_EDF_PAPP;

    byte[] reserve_6  = new byte[2];

    byte avertissement[] = new byte[ 3 ];
    byte[] reserve_6_1  = new byte[5];

    /**
     * Forty-eight setpoints laid out as three blocks of sixteen zones: entries 0 to 15 for
     * absence, 16 to 31 for presence and 32 to 47 for comfort. The cooling array below uses the
     * same layout.
     */
    short consigne_chauf_ram[] = new short[ 48 ];
    short consigne_clim_ram[] = new short[ 48 ];


    /**
     * Valid indices are 0 to 15, matching the zone_Ch_Cl length.
     */
    public int getTemperatureZone_Ch_Cl( int indice ) {
        return Fonction.getBits( zone_Ch_Cl[ indice ], 0, 12 );
    }

    public int getConsigneAbsenceChauff( int zone ) {
        return Fonction.getBits( consigne_chauf_ram[ zone ], 0, 12 );
    }

    public int getConsignePresenceChauff( int zone ) {
        // The zone is offset into the presence block, so zone 3 reads element 19. Zones must stay
        // in 0 to 15, or the read lands in the comfort block or past the array.
        return Fonction.getBits( consigne_chauf_ram[ zone + 16 ], 0, 12 );
    }

    public int getConsigneConfortChauff( int zone ) {
        return Fonction.getBits( consigne_chauf_ram[ zone + 32 ], 0, 12 );
    }

    public int getConsigneAbsenceClim( int zone ) {
        return Fonction.getBits( consigne_clim_ram[ zone ], 0, 12 );
    }

    public int getConsignePresenceClim( int zone ) {
        return Fonction.getBits( consigne_clim_ram[ zone + 16 ], 0, 12 );
    }

    public int getConsigneConfortCLim( int zone ) {
        return Fonction.getBits(consigne_clim_ram[ zone + 32 ], 0, 12 );
    }

    /**
     * The threshold number is added to 12 to pick the flag bit, so threshold 1 reads bit 13 of the
     * zone word.
     */
    public boolean getSeuilZone( int indice, int seuil ) {
        return Fonction.getBit( zone_Ch_Cl[ indice ], 12 + seuil );
    }

    public boolean getAlarmeZone( int indice ) {
        return Fonction.getBit( zone_Ch_Cl[ indice ], 12 );
    }

    public int getEtatSortieClim( int indice) {
        // Reads the 2-bit cooling field at bits 4 and 5 of the zone's status byte. The two getters
        // below read bits 2 to 3 for heating and bits 0 to 1 for regulation.
        return Fonction.getBits( etat_ch_cl_reg[ indice ], 4, 2 );
    }

    public int getEtatSortieChauff( int indice ) {return Fonction.getBits( etat_ch_cl_reg[ indice ], 2, 2 );}

    public int getEtatRegulation( int indice ) {return Fonction.getBits( etat_ch_cl_reg[ indice ], 0, 2 );}

    /**
     * The unsigned byte is multiplied by 6.25 and shown with two decimals. For example, 16 gives
     * "100.00 %", and the maximum 255 gives "1593.75 %".
     */
    public String getCoefDalle( int indice ) {
        double v = coefDalle[indice ]&0xFF;
        return (new DecimalFormat("0.00" )).format(v*6.25)+" %";
    }

    public String getOuvertureVanne( int indice) {
        // Integer division truncates the percentage. For example, a byte of 128 gives 12800 / 255
        // = 50, shown as "50 %".
        int v = ( (coefDalle[indice ]&0xFF )  * 100) / 255;
        return (new DecimalFormat("0" )).format(v)+" %";
    }

    public boolean getEtatSortieDalle( int indice ) {
        return Fonction.getBit( etatDalle, indice );
    }

    public boolean getEtatDelesteDalle( int indice ) {
        return Fonction.getBit( etatDelesteDalle, indice );
    }

    public boolean getGestionDalle( int indice ) {
        return Fonction.getBit( etatGestionDalle, indice );
    }

    public boolean getForcageDalle( int indice ) {
        return Fonction.getBit( etatForcageDalle, indice );
    }

    /**
     * The four valves share one byte. Each valve's opening bit is the odd bit above its closing
     * bit: valve 0 uses bits 7 and 6, down to valve 3 with bits 1 and 0. Any index outside 0 to 3
     * returns false.
     */
    public boolean getEtat_sortieOuverture_vanne(int indice ){

        switch(indice) {
            case 0:
                return Fonction.getBit( etat_sortie_vanne, 7 );
            case 1:
                return Fonction.getBit( etat_sortie_vanne, 5 );
            case 2:
                return Fonction.getBit( etat_sortie_vanne, 3 );
            case 3:
                return Fonction.getBit( etat_sortie_vanne, 1 );
        }
        return false;
    }

    /**
     * Mirrors the opening getter on the even bits: valve 0 reads bit 6 and valve 3 reads bit 0.
     */
    public boolean getEtat_sortieFermeture_vanne(int indice ){

        switch(indice) {
            case 0:
                return Fonction.getBit( etat_sortie_vanne, 6 );
            case 1:
                return Fonction.getBit( etat_sortie_vanne, 4 );
            case 2:
                return Fonction.getBit( etat_sortie_vanne, 2 );
            case 3:
                return Fonction.getBit( etat_sortie_vanne, 0 );
        }
        return false;
    }

    /**
     * Only contacts 0 and 1 exist, mapped to bits 0 and 1. Any other index returns false.
     */
    public boolean getEtat_Contact_EDF( int indice) {

        switch(indice) {
            case 0:
                return Fonction.getBit(  etat_tarif_EDF_TOR, 0 );
            case 1:
                return Fonction.getBit(  etat_tarif_EDF_TOR, 1 );
        }
        return false;

    }

    public int getCycleDerog_zone( int indice ) {
        return Fonction.getBits( derog_zone[ indice], 3, 4 );
    }

    public int getDerog_zone( int indice ) {
        return Fonction.getBits( derog_zone[ indice], 0, 3 );
    }

    /**
     * A zone counts as in derogation when its 3-bit state is 2, 3, 4 or 5. States 0, 1, 6 and 7
     * return false.
     */
    public boolean isDerog_zone( int indice ) {
        int z = Fonction.getBits( derog_zone[ indice], 0, 3 );
        return (z == 2 )||( z == 3)||(z == 4)||(z == 5);
    }

    public int getCoef_anticip( int indice ) {
        // Masked to the unsigned range 0 to 255.
        return coef_anticip[ indice ]&0xFF;
    }

    public boolean getEtat_delest_Cl( int indice ) {return Fonction.getBit( etat_delest_Cl, indice );}

    public boolean getEtat_delest_Ch( int indice ) {return Fonction.getBit( etat_delest_Ch, indice );}

    public boolean getEtat_delest_ECS( int indice ) {return Fonction.getBit( etat_delest_ECS, indice );}

    public boolean getEtat_ECS( int indice ) {return Fonction.getBit( etat_ECS, indice );}

    public boolean getDerogation_ECS( int indice ) {return Fonction.getBit( etat_derog_ECS, indice );}


    /**
     * Winter mode is reported when bit 0 of mode is clear. Absence is a separate flag at bit 1.
     */
    public boolean isModeHiver() {
        return ! Fonction.getBit( mode, 0 );
    }

    public boolean isAbsence() {
        return Fonction.getBit( mode, 1 );
    }


    public boolean getEtat_delestage( int indice ) {
        return Fonction.getBit( etat_delestage, indice );
    }

    /**
     * The raw value is a signed count of tenths, scaled and rounded to one decimal place. For
     * example, 123 gives "12.3" and -5 gives "-0.5".
     */
    public String getConso_Phase( int indice ) {

        double d = (double) conso_Phase[indice ];
        d *= 0.1;

        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(1, RoundingMode.HALF_EVEN);
        return bd.toString();
    }

    /**
     * Same tenths scaling, rounded to a whole number with half-even rounding. For example, 127
     * becomes 12.7, shown as "13".
     */
    public String getConso_PhaseForEDF( int indice ) {

        double d = (double) conso_Phase[indice ];
        d *= 0.1;

        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(0, RoundingMode.HALF_EVEN);
        return bd.toString();
    }

    public String getConso_avertForEDF( int indice ) {

        // The warning byte is shown as its unsigned decimal value, so a stored -1 gives "255".
        int v = (avertissement[indice ]) & 0xFF;
        return ""+v;
    }

    public int getConso_PhaseInt( int indice ) {
        // Returns the raw signed tenths without scaling.
        return conso_Phase[indice ];
    }

    public int getCp_EDF_PTEC() {return cp_EDF_PTEC&0xFF;}

    public int getCp_EDF_DEMAIN() {return cp_EDF_DEMAIN&0xFF;}

    public int getCp_EDF_ISOUSC() {return cp_EDF_ISOUSC&0xFF;}

    public boolean getCp_EDF_PEJP() { return Fonction.getBit( cp_EDF_PEJP, 0 ); }

    public int getCp_EDF_OPTARIF() {return cp_EDF_OPTARIF&0xFF;}

    public int getCp_EDF_conso_max( int indice ) {return cp_EDF_conso_max[indice ]&0xFF;}

    /**
     * The bit position is shifted by one, so indice 0 reads bit 1 of cp_EDF_PPOT.
     */
    public boolean getCp_EDF_PPOT( int indice ) {return Fonction.getBit( cp_EDF_PPOT, indice +1 );}

    public String getCp_EDF_index_1() {
        // The signed int is widened to long before grouping, so negative stored values print with
        // a minus sign.
        long index = cp_EDF_index_1;
        return format.format(index);
    }

    public String getCp_EDF_index_2() {
        long index = cp_EDF_index_2;
        return format.format(index);
    }

    public String getCp_EDF_index_3() {
        long index = cp_EDF_index_3;
        return format.format(index);
    }

    public String getCp_EDF_index_4() {
        long index = cp_EDF_index_4;
        return format.format(index);
    }

    public String getCp_EDF_index_5() {
        long index = cp_EDF_index_5;
        return format.format(index);
    }

    public String getCp_EDF_index_6() {
        long index = cp_EDF_index_6;
        return format.format(index);
    }

    public String getCp_EDF_PMAX() {
        long index = cp_EDF_PMAX;
        return format.format(index);
    }

    public String getCp_EDF_PAPP() {
        long index = cp_EDF_PAPP;
        return format.format(index);
    }

    /**
     * The four valve words use the same layout as zone_Ch_Cl: a temperature field at bit 0 with
     * width 12, and flag bits from 12 upward.
     */
    public int getTempVanne_3V( int indice ) {
        return Fonction.getBits( vanne_3V[ indice ], 0, 12 );
    }

    public boolean getSeuilVanne( int indice, int seuils ) {
        return Fonction.getBit( vanne_3V[ indice ], 12 + seuils );
    }

    public boolean getAlarmeVanne( int indice ) {
        return Fonction.getBit( vanne_3V[ indice ], 12 );
    }

    /**
     * Returns the names of the fields declared above as strings. The order here differs from
     * declaration order, for example etat_delest_Cl appears after reserve_6_3 and mode after
     * etat_derog_ECS.
     */
    @Override
    public String[] getStringTab() {
        return new String[] {
                "reserve_5_1",
                "reserve_5_2",
                "reserve_5_3",
                "reserve_5_4",
                "zone_Ch_Cl",
                "etat_ch_cl_reg",
                "etat_sortie_vanne",
                "coefDalle",
                "etatDalle",
                "etatDelesteDalle",
                "etatGestionDalle",
                "etatForcageDalle",
                "reserve5_5",
                "derog_zone",
                "coef_anticip",
                "etat_delest_Ch",
                "etat_delest_ECS",
                "etat_ECS",
                "etat_derog_ECS",
                "mode",
                "etat_delestage",
                "conso_Phase",
                "cp_EDF_PTEC",
                "cp_EDF_DEMAIN",
                "cp_EDF_ISOUSC",
                "reserve",
                "cp_EDF_PEJP",
                "cp_EDF_OPTARIF",
                "cp_EDF_conso_max",
                "reserve_6_3",
                "etat_delest_Cl",
                "cp_EDF_PPOT",
                "etat_tarif_EDF_TOR",
                "reserve_6",
                "cp_EDF_index_1",
                "cp_EDF_index_2",
                "cp_EDF_index_3",
                "cp_EDF_index_4",
                "cp_EDF_index_5",
                "cp_EDF_index_6",
                "cp_EDF_PMAX",
                "cp_EDF_PAPP",
                "vanne_3V",
                "avertissement",
                "reserve_6_1",
                "consigne_chauf_ram",
                "consigne_clim_ram",
        };
    }
}
