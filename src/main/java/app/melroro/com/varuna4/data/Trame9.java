/*
 * Holds a frame's index counter tables: public int arrays of fixed sizes 32, 41 and 8, plus
 * reserved bytes and ints, each read by position. getStringTab names the fields in declaration
 * order.
 */
package app.melroro.com.varuna4.data;

import java.text.DecimalFormat;

public class Trame9 extends  ComposantExploitation {
    private byte reserve_12_1;
    private byte reserve_12_2;
    private byte reserve_12_3;
    private byte reserve_12_4;
    public int[] index_cp=new int[32];
    public int[] index_tab_cp=new int[41];
    private byte[] reserve9_1= new byte[8];
    public int[] index_cp_gen=new int[8];
    private int[] reserve9_2= new int[10];
    DecimalFormat format= new DecimalFormat("###,###,###");

    /**
     * Indexes the array directly, so any index outside 0–31 throws ArrayIndexOutOfBoundsException.
     */
    public int getIndex_cp(int indice) {
        return index_cp[indice];
    }

    public int getIndex_tab_cp(int indice) {
        return index_tab_cp[indice];
    }

    /**
     * Reads index_cp_gen, not index_tab_cp, so valid indices are 0–7.
     */
    public int getIndex_tab_cp_gr( int indice) {
        return index_cp_gen[indice];
    }


    public int getReserve9_2(int indice){
        return reserve9_2[indice];
    }




   public String[] getStringTab(){
        String[] table= {
        "reserve_12_1", "reserve_12_2", "reserve_12_3", "reserve_12_4", "index_cp", "index_tab_cp", "reserve9_1", "index_cp_gen", "reserve9_2"

        };
        return table;
    }


}
