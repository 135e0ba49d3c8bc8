package app.melroro.com.varuna4.communication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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

        byte[] abimee = envoi.dataFinal.clone();
        abimee[7]++;
        Trame fausse = new Trame();
        fausse.initTrameWithData(abimee);
        assertEquals(-1, fausse.checksum);
    }

    @Test
    public void trameLongueEtCorruption() {
        byte[] data = new byte[70000];
        int taille = data.length + 13;
        // fanion, les 4 octets de la taille, réseau, commande 1, réserve
        int somme = 0x08 + (taille >> 16 & 0xFF) + (taille >> 8 & 0xFF) + (taille & 0xFF) + 0x01;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
            somme += data[i] & 0xFF;
        }
        ByteBuffer b = ByteBuffer.allocate(data.length + 13);
        b.put((byte) 0x08).putInt(taille).put((byte) 0).putShort((short) 1).put((byte) 0)
                .put(data).putInt(somme);

        Trame longue = new Trame();
        longue.initTrameWithData(b.array());
        assertEquals(0x08, longue.fanion);
        assertEquals(1, longue.commande);
        assertArrayEquals(data, longue.data);
        assertEquals(somme, longue.checksum);

        b.array()[100] ^= 1;
        Trame fausse = new Trame();
        fausse.initTrameWithData(b.array());
        assertEquals(-1, fausse.checksum);
    }
}
