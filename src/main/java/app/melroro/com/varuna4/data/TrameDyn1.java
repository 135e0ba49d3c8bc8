/*
 * Wraps an 88-byte frame buffer and pulls fields out of it by fixed offsets. The timestamp comes
 * from bytes 80–83, and a 16-byte value joins bytes 4–15 with bytes 84–87.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

import java.util.Arrays;

public class TrameDyn1 extends ComposantExploitation {
    byte[] data=new byte[88];

    /**
     * Assembles bytes 80–83 with the least significant byte first, and shifts the most significant
     * term as a long.
     */
    public Long getTimestampArm(){
        return (((long) Fonction.byteToInteger(data[83]) << 24) + (Fonction.byteToInteger(data[82]) << 16) + (Fonction.byteToInteger(data[81]) << 8) + (Fonction.byteToInteger(data[80])));
    }
    public byte[] getMD5_IP(){
        byte retour[];
        try {
            byte retour1[]= Arrays.copyOfRange(data,4,16);
            byte retour2[]=Arrays.copyOfRange(data,84,88);
            retour =new byte[retour1.length+retour2.length];
            System.arraycopy(retour1,0,retour,0,retour1.length);
            System.arraycopy(retour2,0,retour,retour1.length,retour2.length);
        }
        catch (Exception e){
            retour= new byte[16];
        }


        return retour;
    }


    public String[] getStringTab(){
        String[] table={
                "data"
        };
        return table;
    }
}
