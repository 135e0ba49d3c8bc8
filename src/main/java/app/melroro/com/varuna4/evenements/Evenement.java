package app.melroro.com.varuna4.evenements;

import app.melroro.com.varuna4.alarmes.BaseAlrEvt;
import app.melroro.com.varuna4.fonction.Fonction;

import java.util.Arrays;

public class Evenement {

    BaseAlrEvt evt;
    // texte affiché dans la liste des événements
    String s;

    /**
     * Format (trame 0x4900, 0x210 octets) : événement 0x00–0x0F, texte 0x10–0x20F. La taille
     * n'est pas vérifiée par l'appelant : une trame plus courte est complétée par des zéros.
     */
    public Evenement(byte[] tmp) {
        byte[] enr = Arrays.copyOf(tmp, 0x210);
        evt = new BaseAlrEvt(Arrays.copyOfRange(enr, 0x00, 0x10));

        s = Fonction.byteTabToStringForIP(Arrays.copyOfRange(enr, 0x10, 0x210));
    }

    /**
     * Enregistrement valide (événement ou alarme) : bits 6–7 de l'entête non nuls ; un
     * enregistrement vide (tout à 0) est rejeté.
     */
    public boolean isEvtOrAlarm() {
        return (Fonction.getBits(evt.entete, 6, 2) != 0);
    }
}
