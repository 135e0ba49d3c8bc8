/*
 * Builds frames with initTrameFanion and parses their dataFinal bytes back with initTrameWithData.
 * The tests check that flag, command, reserve, data and checksum survive the round trip, and that
 * one changed byte makes the parsed checksum -1. The long test writes a 70000-byte frame by hand,
 * with a four-byte size and a four-byte sum, and checks the builder produces the same bytes. The
 * last test checks that truncated compressed data ends in a DataFormatException rather than
 * hanging.
 */
package app.melroro.com.varuna4.communication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;

import app.melroro.com.varuna4.fonction.Fonction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Codage et décodage des trames, somme de contrôle. */
@RunWith(RobolectricTestRunner.class)
public class TrameTest {

    @Test
    public void trameCourteAllerRetourEtCorruption() {
        Trame envoi = new Trame();
        envoi.initTrameFanion(0xC2, 0, 0x3805, 0, new byte[]{7, (byte) 0xF0, 3}, -1);

        Trame recue = new Trame();
        recue.initTrameWithData(envoi.dataFinal);
        assertEquals(0xC2, recue.fanion);
        assertEquals(0x3805, recue.commande);
        assertArrayEquals(new byte[]{7, (byte) 0xF0, 3}, recue.data);
        assertEquals(envoi.checksum, recue.checksum);
        // somme simple des octets, 16 bits de poids faible
        assertEquals(0xC2 + 11 + 0x38 + 0x05 + 7 + 0xF0 + 3, recue.checksum);

        // Cloned so envoi's bytes stay intact. Bumping one byte breaks the sum, which the parser
        // reports as checksum -1.
        byte[] abimee = envoi.dataFinal.clone();
        abimee[7]++;
        Trame fausse = new Trame();
        fausse.initTrameWithData(abimee);
        assertEquals(-1, fausse.checksum);
    }

    @Test
    public void trameLongueEtCorruption() {
        // 70000 is more than 16 bits can count, so the frame uses flag 0x08 and a four-byte size
        // field.
        byte[] data = new byte[70000];
        int taille = data.length + 13;
        // fanion, les 4 octets de la taille, réseau, commande 1, réserve
        int somme = 0x08 + (taille >> 16 & 0xFF) + (taille >> 8 & 0xFF) + (taille & 0xFF) + 0x01;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
            somme += data[i] & 0xFF;
        }
        // 13 bytes of framing: flag 1, size 4, network 1, command 2, reserve 1 and sum 4.
        ByteBuffer b = ByteBuffer.allocate(data.length + 13);
        b.put((byte) 0x08).putInt(taille).put((byte) 0).putShort((short) 1).put((byte) 0)
                .put(data).putInt(somme);

        Trame longue = new Trame();
        longue.initTrameWithData(b.array());
        assertEquals(0x08, longue.fanion);
        assertEquals(1, longue.commande);
        assertArrayEquals(data, longue.data);
        assertEquals(somme, longue.checksum);

        // Index 100 falls inside the data, after the 9-byte header, so only the sum disagrees.
        b.array()[100] ^= 1;
        Trame fausse = new Trame();
        fausse.initTrameWithData(b.array());
        assertEquals(-1, fausse.checksum);

        // la même trame construite : bit 3 du fanion et octet de réserve, comme la lecture
        Trame construite = new Trame();
        construite.initTrameFanion(0x08, 0, 1, 0, data, -1);
        // Flips the same bit back, so the buffer is the original valid frame again before the
        // comparison.
        b.array()[100] ^= 1;
        assertArrayEquals(b.array(), construite.dataFinal);

        Trame envoi = new Trame();
        // Flag 0x08 with a short payload must still carry reserve 5 through the round trip.
        envoi.initTrameFanion(0x08, 0, 0x0002, 5, new byte[]{1, 2}, -1);
        Trame recue = new Trame();
        recue.initTrameWithData(envoi.dataFinal);
        assertEquals(5, recue.reserve);
        assertArrayEquals(new byte[]{1, 2}, recue.data);
        assertEquals(envoi.checksum, recue.checksum);
    }

    @Test
    public void donneesCompresseesTronquees() throws Exception {
        byte[] brut = new byte[5000];
        for (int i = 0; i < brut.length; i++) brut[i] = (byte) (i * 7);
        Deflater d = new Deflater();
        d.setInput(brut);
        d.finish();
        byte[] zip = new byte[10000];
        // n is the compressed length; the rest of zip is unused.
        int n = d.deflate(zip);
        d.end();
        assertArrayEquals(brut, Fonction.decompress(Arrays.copyOf(zip, n)));
        // sur un fil à part (démon) : s'il tournait sans fin, le test échouerait sans rester bloqué
        Object[] issue = new Object[1];
        Thread fil = new Thread(() -> {
            try {
                // Only half of the compressed bytes, so the stream stops before its end.
                issue[0] = Fonction.decompress(Arrays.copyOf(zip, n / 2));
            } catch (Exception e) {
                issue[0] = e;
            }
        });
        fil.setDaemon(true);
        fil.start();
        fil.join(5000);
        assertTrue(issue[0] instanceof DataFormatException);
    }
}
