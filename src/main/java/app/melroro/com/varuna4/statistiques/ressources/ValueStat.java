/*
 * Parses one statistics sample from a little-endian byte stream. The sample starts with a
 * timestamp in seconds from the FonctionStat offset, a size byte and a unit byte, followed by a
 * value whose layout depends on the size. For 4-byte values, the header's ressource code is
 * resolved through FonctionStat.getRessourceStat to choose between an integer counter reading and
 * a float. Callers get the date in Unix milliseconds, the value as a float, and the unit as a
 * symbol or a raw code.
 */
package app.melroro.com.varuna4.statistiques.ressources;

import app.melroro.com.varuna4.ressources.automatisme.Compteur;
import app.melroro.com.varuna4.ressources.automatisme.GroupeCompteur;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ValueStat {

    private final Date date;
    private final int octet_a_lire;
    private final int unite;
    private final double value;
    SimpleDateFormat simpleDateFormat;


    public ValueStat(DataInputStream dis, ValueEntete tete) throws IOException {

        // DataInputStream reads big-endian, so reverseBytes restores the little-endian order of
        // the stream.
        int int_date = Integer.reverseBytes(dis.readInt());

        this.date = new Date();
        // The cast to long comes before the multiplication because seconds times 1000 overflows
        // int past about 2,147,483 seconds.
        this.date.setTime((long)int_date * 1000 + FonctionStat.nbmilliSec702012); // secondes depuis le 1er janvier 2012

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
        simpleDateFormat.setTimeZone( TimeZone.getTimeZone("UTC"));
        simpleDateFormat.format(date);

        this.octet_a_lire = dis.readUnsignedByte();
        this.unite = dis.readUnsignedByte();

        // The 6 header bytes plus the value bytes make sizes 1 and 2 consume 8 bytes per sample,
        // and sizes 4 and 8 consume 16. The extra bytes are the 2 padding bytes skipped for sizes
        // 4 and 8, the 1 skipped for size 1, and the 4 trailing bytes for size 4.
        switch (octet_a_lire) {
            case 1:// = 1 octet réel
                dis.skipBytes(1);
                this.value = dis.readUnsignedByte();
                break;
            case 2:
                // The mask makes the value unsigned, so bytes FF FF give 65535, not -1.
                this.value = Short.reverseBytes(dis.readShort()) & 0x0FFFF;
                break;
            case 4:
                dis.skipBytes(2);
                InterfaceRessourceStat rRessourceStat = FonctionStat.getRessourceStat(tete.ressource);
                // Counter and counter-group readings are read as 32-bit integers. Every other
                // resource is read as the bits of an IEEE float.
                if (rRessourceStat instanceof Compteur || rRessourceStat instanceof GroupeCompteur) {
                    this.value = Integer.reverseBytes(dis.readInt());
                } else {
                    this.value = Float.intBitsToFloat(Integer.reverseBytes(dis.readInt()));
                }
                dis.skipBytes(4); // 4 octets de fin de trame ignorés
                break;
            case 8:
                dis.skipBytes(2);
                // The double is narrowed to float, so any precision beyond a float is lost before
                // it is stored.
                this.value = (float) Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
                break;
            default:
                dis.skipBytes(octet_a_lire);
                value = 0d;
        }//endswitch

    }

    public TimeZone getTimeZone(){
        return TimeZone.getDefault();
    }

    public Long getDate() {
        return date.getTime();
    }

    public float getValue() {
        return (float) value;
    }


    /**
     * Gives the same symbols as UNITE_STAT. Code 29 is not listed and falls to the empty default,
     * like code 0.
     */
    public String getUnite() {
        switch (unite) {
            case 0:
                return "";
            //temp
            case 1:
                return "°C";
            case 2:
                return "°F";
            case 3:
                return "K";
            //intensitée
            case 4:
                return "mm/h";
            //vitesse
            case 5:
                return "m/s";
            case 6:
                return "km/h";
            case 7:
                return "mph";
            //Temps
            case 8:
                return "secondes";
            case 9:
                return "minutes";
            case 10:
                return "heures";
            case 11:
                return "jours";
            //Itensitée
            case 12:
                return "mA";
            case 13:
                return "A";
            case 14:
                return "kA";
            //Voltage
            case 15:
                return "mV";
            case 16:
                return "V";
            case 17:
                return "kV";
            //Longeur
            case 18:
                return "mm";
            case 19:
                return "m";
            case 20:
                return "km";
            //Pression
            case 21:
                return "mbar";
            case 22:
                return "bar";
            //Puissance
            case 23:
                return "W";
            case 24:
                return "kW";
            case 25:
                return "MW";
            //Volume
            case 26:
                return "cm3";
            case 27:
                return "L";
            case 28:
                return "m3";
            // Hygro
            case 30:
                return "%";
            //Angle
            case 31:
                return "°";
            case 32:
                return "ppm";
            // Energie
            case 33:
                return "Wh";
            case 34:
                return "kWh";
            case 35:
                return "MWh";
            default:
                return "";

        }
    }

    public int getUnit() {
        // unite comes from readUnsignedByte, so it is already between 0 and 255 and the mask
        // leaves it unchanged.
        return unite & 0x0FF;
    }


}
