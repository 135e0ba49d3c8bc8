/*
 * Exposes two sets of 384 user flags, validity and forcing, each packed into twelve 32-bit words.
 * Each getter splits its index into a word and a bit.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

public class Trame6 extends ComposantExploitation {

    byte reserve_9_1;
    byte reserve_9_2;
    byte reserve_9_3;
    byte reserve_9_4;
    /**
     * Twelve ints give 384 flags. Valid indices are 0 to 383, and anything beyond throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] valide_utilis = new int[ 12 ];
    int[] force_utilis = new int[ 12 ];


    public boolean getValide_utilis( int indice) {
        // Integer division and remainder map an index to its word and bit. For example, 70 becomes
        // word 2, bit 6.
        int bitIndex = indice % 32;
        int dint = indice / 32;
        return Fonction.getBit( valide_utilis[ dint ],  bitIndex );
    }

    public boolean getForcage_utilis( int indice) {
        int bitIndex = indice % 32;
        int dint = indice / 32;
        return Fonction.getBit( force_utilis[ dint ],  bitIndex );
    }

    @Override
    public String[] getStringTab() {
        return new String[] {
                "reserve_9_1",
                "reserve_9_2",
                "reserve_9_3",
                "reserve_9_4",
                "valide_utilis",
                "force_utilis"};
    }
}
