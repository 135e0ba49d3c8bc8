/*
 * Builds day-statistics files in memory and checks how FichierStatRessource reads them back.
 * fichier writes the header with the resource number, enr starts each record, and the test appends
 * the value bytes. lire copies the written bytes into a new reader. Each readValue returns the
 * next ValueStat, and null once no complete record remains.
 */
package app.melroro.com.varuna4.statistiques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

import app.melroro.com.varuna4.statistiques.ressources.FichierStatRessource;
import app.melroro.com.varuna4.statistiques.ressources.ValueStat;

/**
 * Lecture d'un fichier de statistiques du jour : en-tête de 16 octets puis enregistrements lus par
 * ValueStat (petit boutisme).
 */
public class FichierStatRessourceTest {

    /**
     * These resource numbers go into the header and decide the unit and whether a 4-byte value is
     * read as a float or an integer.
     */
    static final int ZONE_TEMP_0 = 144;   // Zone 0 : valeurs sur 4 octets en float
    static final int COMPTEUR_0 = 292;    // Compteur 0 : valeurs sur 4 octets en entier

    /** En-tête (version 1, ressource) suivi des enregistrements. */
    static ByteBuffer fichier(int ressource) {
        ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // 1 + 1 + 2 + 4 + 4 + 4 = 16 header bytes, with the resource at offset 2 as a
        // little-endian short.
        b.put((byte) 1).put((byte) 0).putShort((short) ressource).putInt(0).putInt(0).putInt(0);
        return b;
    }

    /** Début d'enregistrement : date (s depuis 2012), longueur, unité. */
    static ByteBuffer enr(ByteBuffer b, int date, int longueur) {
        // A 4-byte date, a 1-byte length and a 1-byte unit make 6 bytes before the value bytes the
        // caller appends.
        return b.putInt(date).put((byte) longueur).put((byte) 1);
    }

    static FichierStatRessource lire(ByteBuffer b) {
        // The array is sized from position before flip, which resets position to 0 and sets the
        // limit to the written length.
        byte[] octets = new byte[b.position()];
        b.flip();
        b.get(octets);
        return new FichierStatRessource(octets);
    }

    @Test
    public void longueurs1Et2EtInconnueSuiviesDeLaSuivante() {
        ByteBuffer b = fichier(ZONE_TEMP_0);
        // With length 1, a padding byte comes before the value; 200 must come back as 200 rather
        // than -56, so the byte is read unsigned.
        enr(b, 86400, 1).put((byte) 0).put((byte) 200);          // u8 non signé après 1 octet de bourrage
        // 0xFFFE read unsigned gives 65534.
        enr(b, 86460, 2).putShort((short) 0xFFFE);                 // u16 non signé
        // An unknown length yields 0, yet the next record still reads correctly, so its 3 bytes
        // are skipped.
        enr(b, 86520, 3).put(new byte[]{9, 9, 9});                 // longueur inconnue : sautée, valeur 0
        enr(b, 86580, 1).put((byte) 0).put((byte) 7);
        FichierStatRessource f = lire(b);

        ValueStat v = f.readValue();
        assertEquals(200f, v.getValue(), 0f);
        // The expected date is the reader's base in ms plus 86400 s × 1000 = 86400000 ms.
        assertEquals(1325376000000L + 86400000L, (long) v.getDate());
        assertEquals("°C", v.getUnite());
        assertEquals(65534f, f.readValue().getValue(), 0f);
        assertEquals(0f, f.readValue().getValue(), 0f);
        assertEquals(7f, f.readValue().getValue(), 0f);
        assertNull(f.readValue());
    }

    @Test
    public void longueur4FloatSaufPourLesCompteurs() {
        ByteBuffer zone = fichier(ZONE_TEMP_0);
        // For a zone, a 4-byte record holds 2 padding bytes, a float and a further int; the next
        // record reading correctly shows all of them are consumed. Length 8 carries a double,
        // narrowed to float.
        enr(zone, 0, 4).putShort((short) 0).putFloat(21.5f).putInt(-1);
        enr(zone, 60, 8).putShort((short) 0).putDouble(-3.25);
        FichierStatRessource f = lire(zone);
        assertEquals(21.5f, f.readValue().getValue(), 0f);
        assertEquals(-3.25f, f.readValue().getValue(), 0f);
        assertNull(f.readValue());

        ByteBuffer compteur = fichier(COMPTEUR_0);
        // A counter uses the same layout, but its 4 value bytes are an int: 123456 and -5 come
        // back exactly, sign kept.
        enr(compteur, 0, 4).putShort((short) 0).putInt(123456).putInt(-1);
        enr(compteur, 60, 4).putShort((short) 0).putInt(-5).putInt(-1);
        f = lire(compteur);
        assertEquals(123456f, f.readValue().getValue(), 0f);
        assertEquals(-5f, f.readValue().getValue(), 0f);
        assertNull(f.readValue());
    }

    @Test
    public void finTronqueeOuEnTeteIncomplet() {
        ByteBuffer b = fichier(ZONE_TEMP_0);
        enr(b, 0, 2).putShort((short) 5);
        // Starts a record with a date and a length but no unit byte or value, so only the first,
        // complete record is returned.
        b.putInt(60).put((byte) 4);                                // enregistrement coupé
        FichierStatRessource f = lire(b);
        assertEquals(5f, f.readValue().getValue(), 0f);
        assertNull(f.readValue());

        // Three bytes are shorter than the 16-byte header, so no value is read.
        assertNull(new FichierStatRessource(new byte[]{1, 0, (byte) 144}).readValue());
    }
}
