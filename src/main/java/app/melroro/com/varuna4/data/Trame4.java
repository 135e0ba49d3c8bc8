/*
 * Exposes three sets of 128 flags (on/off state, forcing and load shedding), each packed into four
 * 32-bit words, plus a 16-bit group status word. The three flag getters share the same mapping.
 * Index 0 to 31 reads word 0, and each further block of 32 moves to the next word with the index
 * reduced to a bit position 0 to 31.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

public class Trame4 extends ComposantExploitation {

    short etat_gr_univ;
    byte reserve_7_3;
    byte reserve_7_4;
    /**
     * Four ints give 128 flags, one bit per output. The two arrays below share this layout.
     */
    int[] etat_univ = new int[ 4 ];
    int[] etat_univ_forc = new int[ 4 ];
    int[] etat_univ_delest = new int[ 4 ];

    /**
     * The index selects a word and a bit. For example, 70 becomes word 2, bit 6. An index of 128
     * or more falls back to word 0, bit 0 instead of throwing.
     */
    public boolean getEtatOnOFF_univ_TOR( int indice) {
        int offset = 0;
        if( indice >= 32 ) {
            if ( indice < 64 ) {
                offset = 1;
                indice -= 32;
            } else if ( indice < 96 ) {
                offset = 2;
                indice -= 64;
            } else if ( indice < 128 ) {
                offset = 3;
                indice -= 96;
            }
            else
                indice = 0;
        }
        return Fonction.getBit( etat_univ[ offset ], indice );
    }


    public boolean getEtatGroupe_univ( int indice) {
        return Fonction.getBit( etat_gr_univ, indice  );
    }


    /**
     * Same word and bit mapping as getEtatOnOFF_univ_TOR, applied to the forcing words.
     */
    public boolean getEtatForcer_univ_TOR( int indice) {
        int offset = 0;
        if( indice >= 32 ) {
            if ( indice < 64 ) {
                offset = 1;
                indice -= 32;
            } else if ( indice < 96 ) {
                offset = 2;
                indice -= 64;
            } else if ( indice < 128 ) {
                offset = 3;
                indice -= 96;
            }
            else
                indice = 0;
        }
        return Fonction.getBit( etat_univ_forc[ offset ], indice );
    }

    /**
     * Same mapping again, applied to the load-shedding words.
     */
    public boolean getEtat_univ_delest( int indice) {
        int offset = 0;
        if( indice >= 32 ) {
            if ( indice < 64 ) {
                offset = 1;
                indice -= 32;
            } else if ( indice < 96 ) {
                offset = 2;
                indice -= 64;
            } else if ( indice < 128 ) {
                offset = 3;
                indice -= 96;
            }
            else
                indice = 0;
        }
        return Fonction.getBit( etat_univ_delest[ offset ], indice );
    }


    @Override
    public String[] getStringTab() {
        return new String[] {"etat_gr_univ",
                "reserve_7_3",
                "reserve_7_4",
                "etat_univ",
                "etat_univ_forc",
                "etat_univ_delest"};
    }
}
