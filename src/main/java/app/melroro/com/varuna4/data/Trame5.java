/*
 * Serves analog channel values and forcing flags. Channels 0 to 31 come from the wide value array
 * and channels 32 to 63 from a byte array.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

public class Trame5 extends ComposantExploitation {

    int[] val_Forcer_B8R = new int[2];
    public int[] val_univ_anal = new int[ 64 ];
    byte[] valB8R = new byte[ 32 ];


    public Long getVal_univ_anal( int indice ) {
        // Returns the int value boxed as a Long.
        return new Long(val_univ_anal[indice]);
    }

    private int getVal_B8R_anal( int indice ) {
        // Expects indice 32 to 63 and shifts it to the byte array, read unsigned. For example, 40
        // reads valB8R[8].
        return valB8R[ indice - 32] & 0xFF ;
    }

    /**
     * Channels below 32 read only the even entries of val_univ_anal, so channel 5 reads element
     * 10. Higher channels go to the byte array.
     */
    public int getValueB8R(int indice ) {
        if( indice < 32 )
            return getVal_univ_anal(indice*2).intValue();
        else
            return getVal_B8R_anal( indice );

    }


    public boolean isB8RForcer( int indice ) {
        // Two words give 64 forcing flags. For example, channel 40 reads word 1, bit 8.
        return Fonction.getBit( val_Forcer_B8R[ indice / 32 ], indice % 32);
    }

    @Override
    public String[] getStringTab() {
        return new String[] {"val_Forcer_B8R",
                "val_univ_anal",
                "valB8R"};
    }
}
