/*
 * Parses one 0x220-byte alarm record: bytes 0x00–0x0F become the first event, 0x10–0x1F the last
 * event, and the remaining 512 bytes become the display text; the index and alarm flag come from
 * the first event.
 */
package app.melroro.com.varuna4.alarmes;

import app.melroro.com.varuna4.fonction.Fonction;

import java.util.Arrays;

public class Alarme {

    BaseAlrEvt premiere, derniere;
    String s;

    public Alarme(byte[] tmp) {
        premiere = new BaseAlrEvt(Arrays.copyOfRange(tmp, 0x00, 0x10));
        derniere = new BaseAlrEvt(Arrays.copyOfRange(tmp, 0x10, 0x20));

        s = Fonction.byteTabToStringForIP(Arrays.copyOfRange(tmp, 32, 0x220));
    }

    public boolean isAlarme() {
        return (Fonction.getBits(premiere.entete, 6, 2) == 1);
    }

    public int getIndex() {
        return premiere.index;
    }


}
