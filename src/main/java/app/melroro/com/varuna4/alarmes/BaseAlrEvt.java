/*
 * Decodes one 16-byte alarm event, reading each byte as unsigned 0–255: byte 0 is the header, byte
 * 1 the index used to file the alarm, bytes 2–5 a little-endian date value, byte 6 an address and
 * bytes 7–15 nine data bytes.
 */
package app.melroro.com.varuna4.alarmes;

public class BaseAlrEvt {
    public int entete, index;
    private int adresse, data1, data2, data3, data4, data5, data6, data7, data8, data9;
    private long date;

    public BaseAlrEvt(byte[] tab) {

        entete = (tab[0] & 0xff);
        index = (tab[1] & 0xff);
        date = (tab[2] & 0xff) | ((tab[3] & 0xff) << 8) | ((tab[4] & 0xff) << 16) | ((tab[5] & 0xff) << 24);
        adresse = (tab[6] & 0xff);
        data1 = (tab[7] & 0xff);
        data2 = (tab[8] & 0xff);
        data3 = (tab[9] & 0xff);
        data4 = (tab[10] & 0xff);
        data5 = (tab[11] & 0xff);
        data6 = (tab[12] & 0xff);
        data7 = (tab[13] & 0xff);
        data8 = (tab[14] & 0xff);
        data9 = (tab[15] & 0xff);

    }
}
