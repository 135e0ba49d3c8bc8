/*
 * Checks the reflective byte codecs of the data classes. Each component's init parses a byte array
 * into its fields and tobyteTab writes them back, so most tests compare the re-encoded bytes with
 * the input. FichierAPF2's inner classes are created through its singleton instance. FichierEXPL
 * and FichierARM are singletons whose state other tests also see, so these tests remove their
 * observers and restore the parameters they change in finally blocks.
 */
package app.melroro.com.varuna4.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

import app.melroro.com.varuna4.ressources.automatisme.Compteur;
import app.melroro.com.varuna4.ressources.automatisme.GroupeCompteur;

/**
 * Lecture/écriture réflexive (ComposantExploitation, ComposantIP), FichierEXPL et affichage d'un
 * compteur ou d'un groupe de compteurs.
 */
public class ComposantsTest {

    /** Trame4 (52 octets) : short, 2 bytes puis 3 x int[4], petit boutisme. */
    private static byte[] trame4() {
        // 52 = 2 + 1 + 1 + 3 × 16. etat_univ starts at byte 4, etat_univ_forc at 20 and
        // etat_univ_delest at 36.
        byte[] d = new byte[52];
        d[0] = 0x34; d[1] = 0x12;                 // etat_gr_univ = 0x1234
        d[2] = 5; d[3] = 6;                       // reserve_7_3, reserve_7_4
        d[4] = 0x01; d[7] = (byte) 0x80;          // etat_univ[0] = 0x80000001
        // 20 + 12 is the lowest byte of element 3.
        d[20 + 3 * 4] = 0x40;                     // etat_univ_forc[3] = 0x40
        // Byte 1 of element 1 (offset 41), so the value is 0x02 << 8 = 0x200.
        d[36 + 4 + 1] = 0x02;                     // etat_univ_delest[1] = 0x200
        return d;
    }

    @Test
    public void trameExploitationPetitBoutisme() throws Exception {
        Trame4 t = new Trame4();
        t.init(trame4());

        assertEquals(0x1234, t.etat_gr_univ);
        assertEquals(5, t.reserve_7_3);
        assertEquals(6, t.reserve_7_4);
        assertArrayEquals(new int[]{0x80000001, 0, 0, 0}, t.etat_univ);
        assertArrayEquals(new int[]{0, 0, 0, 0x40}, t.etat_univ_forc);
        assertArrayEquals(new int[]{0, 0x200, 0, 0}, t.etat_univ_delest);
        // trame4() returns a fresh identical array, so this shows that encoding restores every
        // byte, including the unset zeros.
        assertArrayEquals(trame4(), t.tobyteTab());
    }

    @Test
    public void composantIPAllerRetour() throws Exception {
        FichierAPF2 f = FichierAPF2.getInstance();

        // booleans, boolean[], float, composant et tableau de composants
        FichierAPF2.UDD udd = f.new UDD();
        udd.info = 7;
        udd.mdp[6] = 'x';
        udd.gacheAutorisee[3] = true;
        udd.sceneAutorisee[254] = true;
        udd.cycleNotif.actif = true;
        udd.infoUDD.technique[2].borneSUP = 12.5f;
        byte[] octets = udd.tobyteTab();

        FichierAPF2.UDD copie = f.new UDD();
        copie.init(octets);
        assertTrue(copie.gacheAutorisee[3]);
        // The neighbour stays false, which shows the boolean array maps index for index.
        assertFalse(copie.gacheAutorisee[2]);
        assertTrue(copie.sceneAutorisee[254]);
        assertTrue(copie.cycleNotif.actif);
        assertEquals(12.5f, copie.infoUDD.technique[2].borneSUP, 0f);
        assertArrayEquals(octets, copie.tobyteTab());

        // byte[][] et short petit boutisme (port_local du premier IPDEVICE, octet 544)
        FichierAPF2.WIDGET widget = f.new WIDGET();
        widget.indiceCommunBouton[31][5] = 9;
        widget.equipIP[0].port_local = 0x1234;
        octets = widget.tobyteTab();
        // Little-endian: the low byte 0x34 is at index 4 + 544 and the high byte 0x12 right after
        // it.
        assertEquals(0x34, octets[4 + 544]);
        assertEquals(0x12, octets[4 + 545]);

        FichierAPF2.WIDGET copieWidget = f.new WIDGET();
        copieWidget.init(octets);
        assertEquals(9, copieWidget.indiceCommunBouton[31][5]);
        assertEquals(0x1234, copieWidget.equipIP[0].getPortLocal());
        assertArrayEquals(octets, copieWidget.tobyteTab());
    }

    @Test
    public void trame7NombreAlarmesEtAcquit() throws Exception {
        // mot petit boutiste à l'octet 28 : 10 bits de nombre d'alarmes, bit 15 d'acquit
        byte[] d = new Trame7().tobyteTab();
        // 0x90 = 144 fits in the low 10 bits. Byte 29 is 0, so bit 15, the acknowledge bit, is
        // clear.
        d[28] = (byte) 0x90;
        Trame7 t = new Trame7();
        t.init(d);
        assertEquals(144, t.getNbr_al());
        assertFalse(t.getAcquit());

        d[28] = 0x2C;
        // This gives the word 0x812C: its low 10 bits are 0x12C = 300 and bit 15 is set.
        d[29] = (byte) 0x81;
        // The same Trame7 is reused, so init must overwrite both values from the new bytes.
        t.init(d);
        assertEquals(300, t.getNbr_al());
        assertTrue(t.getAcquit());
    }

    @Test
    public void varianteDeTypeInconnuGardeSaPlace() throws Exception {
        FichierAPF2 f = FichierAPF2.getInstance();

        // caméra : variante puis octet de type 3 et 3 octets de bourrage
        FichierAPF2.CAM.VIDEO video = f.new CAM(0).video;
        byte[] octets = video.tobyteTab();
        // Writes type 3 into the byte four from the end. Decoding must keep the following bytes so
        // that encoding returns the same array.
        octets[octets.length - 4] = 3;
        FichierAPF2.CAM.VIDEO copie = f.new CAM(0).video;
        copie.init(octets);
        assertArrayEquals(octets, copie.tobyteTab());

        // widget : info, 3 octets, variante, type 2 sur deux octets, 2 octets, réserve de 0x10
        FichierAPF2.WIDGET_SPECIFIQUE widget = f.new WIDGET_SPECIFIQUE();
        octets = widget.tobyteTab();
        // Sets the byte at length − 0x13 to 2. getType must then read 2, and re-encoding must
        // reproduce the array.
        octets[octets.length - 0x13] = 2;
        FichierAPF2.WIDGET_SPECIFIQUE copieWidget = f.new WIDGET_SPECIFIQUE();
        copieWidget.init(octets);
        assertEquals(2, copieWidget.getType());
        assertArrayEquals(octets, copieWidget.tobyteTab());
    }

    @Test
    public void fichierEXPLRemplitEtNotifie() {
        final List<Object> recus = new ArrayList<>();
        // Records every notification argument so both the count and the value can be checked.
        Observer obs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                recus.add(arg);
            }
        };
        FichierEXPL expl = FichierEXPL.getInstance();
        expl.addObserver(obs);
        try {
            // indice 3 = commande 0x4003 = Trame4
            expl.initWithData(3, trame4());
            assertEquals(0x1234, expl.trame4.etat_gr_univ);
            assertEquals(1, recus.size());
            // Index 3 fills trame4 and notifies the observers once, with Integer 4.
            assertEquals(Integer.valueOf(4), recus.get(0));

            // trame trop courte, indice sans trame : pas d'exception
            expl.initWithData(0, new byte[3]);
            expl.initWithData(16, new byte[8]);
        } finally {
            // FichierEXPL is a singleton, so the observer is removed even when an assertion fails.
            expl.deleteObserver(obs);
        }
    }

    /**
     * Compteur et groupe de compteurs au mode (3) ou à l'unité (8) inconnus : affichés sans unité,
     * sans exception.
     */
    @Test
    public void compteurEtGroupeInconnus() {
        int[] param = FichierARM.getInstance().param_cp_gen[0];
        int[] paramCp = FichierARM.getInstance().param_compteur[0];
        // These are singleton parameter arrays. Their first slots are saved here and put back in
        // finally, so other tests see them unchanged.
        int avant = param[0], avantCp = paramCp[0];
        try {
            // 3 << 29 sets the value 3 from bit 29 up, and 8 << 16 sets 8 from bit 16: the unknown
            // mode and unit of the javadoc. Each pass tests one of them alone.
            for (int p : new int[]{3 << 29, 8 << 16}) {
                param[0] = p | 100;   // coefficient 100 centièmes
                paramCp[0] = p;
                GroupeCompteur g = new GroupeCompteur(0);
                Compteur c = new Compteur(0);
                // Unsubscribes g and c from the FichierEXPL singleton so they do not outlive the
                // test.
                FichierEXPL.getInstance().deleteObserver(g);
                FichierEXPL.getInstance().deleteObserver(c);
                // The value -1 followed by a space and an empty unit.
                assertEquals("-1 ", g.getStatusInStringWithUnit(0));
                assertEquals("", c.getSymbole());
                assertEquals(0, c.getNdDigit());
            }
        } finally {
            param[0] = avant;
            paramCp[0] = avantCp;
        }
    }
}
