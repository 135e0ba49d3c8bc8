/*
 * Copies the fields of a subclass to and from a flat byte layout by reflection, with shorts, ints
 * and floats byte-reversed. The subclass's getStringTab lists field names in wire order.
 * initialisationPage walks that list and reads each value from a stream into its field, and
 * toByteArray walks it and writes each value out, so the two stay symmetric. Array fields must be
 * allocated beforehand, because their existing lengths decide how many values move. Fields holding
 * other ComposantARM objects, or arrays of them, recurse on the same stream.
 */
package app.melroro.com.varuna4.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Structure réseau modifiable de composant
 * Pas de chaine de caractère prise en compte, utilisation tableau de byte
 * attention petit boutisme
 */
public abstract class ComposantARM extends ComposantIP {

    /**
     * Bytes left over after the last field are ignored; too few bytes raise EOFException from
     * DataInputStream.
     */
    public void initialisationPage(byte[] tab) throws IOException,
            NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        ByteArrayInputStream bar = new ByteArrayInputStream(tab);
        DataInputStream entree = new DataInputStream(bar);
        // Reading continues from the stream's current position, which is how nested components
        // share one stream.
        initialisationPage(entree);
    }

    public void initialisationPage(DataInputStream entree)
            throws NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, IOException {
        // getStringTab fixes both the fields visited and their order on the wire.
        String[] tab = getStringTab();

        for (String s : tab) {
            // getDeclaredField searches only the runtime class itself, so a listed field declared
            // in a superclass raises NoSuchFieldException.
            Field c = this.getClass().getDeclaredField(s);

            // Primitive fields and primitive arrays are matched on the declared type, while
            // component fields are matched on their runtime value. A null component field
            // therefore matches no branch, is logged as unknown and reads no bytes.
            Class type = c.getType();
            if (type == byte.class) {
                c.setByte(this, entree.readByte());
            } else if (type == short.class) {
                // DataInputStream reads big-endian, so reverseBytes yields the little-endian
                // value: bytes 0x34 0x12 give 0x1234.
                c.setShort(this, Short.reverseBytes(entree.readShort()));
            } else if (type == int.class) {
                c.setInt(this, Integer.reverseBytes(entree.readInt()));
            } else if (type == double.class) {
                // Doubles are read big-endian with no byte reversal, unlike every other numeric
                // type here.
                c.setDouble(this, entree.readDouble());
            } else if (type == byte[].class) {
                byte[] newdata;
                // The existing array is filled in place; its length sets how many bytes are read,
                // and a null field fails.
                newdata = (byte[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i] = entree.readByte();
                }
                c.set(this, newdata);
            } else if (type == byte[][].class) {
                byte[][] newdata;
                newdata = (byte[][]) c.get(this);
                int l1 = newdata.length;
                // Row length comes from the first row and is used for all rows: an empty outer
                // array fails here, and a row shorter than row 0 overflows.
                int l2 = (newdata[0]).length;
                for (int i1 = 0; i1 < l1; i1++) {
                    for (int i2 = 0; i2 < l2; i2++)
                        newdata[i1][i2] = entree.readByte();
                }
                c.set(this, newdata);
            } else if (type == short[].class) {
                short[] newdata;
                newdata = (short[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i] = Short.reverseBytes(entree.readShort());
                }
                c.set(this, newdata);
            } else if (type == short[][].class) {
                short[][] newdata;
                newdata = (short[][]) c.get(this);
                int l1 = newdata.length;
                int l2 = (newdata[0]).length;
                for (int i1 = 0; i1 < l1; i1++) {
                    for (int i2 = 0; i2 < l2; i2++)
                        newdata[i1][i2] = Short.reverseBytes(entree.readShort());
                }
                c.set(this, newdata);
            } else if (type == int[].class) {
                int[] newdata;
                // int arrays follow the same in-place rule, with each element reversed from
                // big-endian.
                newdata = (int[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i] = Integer.reverseBytes(entree.readInt());
                }
                c.set(this, newdata);
            } else if (type == int[][].class) {
                int[][] newdata;
                newdata = (int[][]) c.get(this);
                int l1 = newdata.length;
                int l2 = (newdata[0]).length;
                for (int i1 = 0; i1 < l1; i1++) {
                    for (int i2 = 0; i2 < l2; i2++)
                        newdata[i1][i2] = Integer.reverseBytes(entree.readInt());
                }
                c.set(this, newdata);
            } else if (type == float.class) {
                // A float is rebuilt from its byte-reversed 4-byte bit pattern.
                c.set(this, Float.intBitsToFloat(Integer.reverseBytes(entree
                        .readInt())));
            } else if (c.get(this) instanceof ComposantARM) {
                ((ComposantARM) c.get(this)).initialisationPage(entree);
            } else if (c.get(this) instanceof ComposantARM[]) {
                ComposantARM[] newdata;
                newdata = (ComposantARM[]) c.get(this);
                // Each element reads its own listed fields in turn from the shared stream, so
                // element order is wire order.
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i].initialisationPage(entree);
                }
            } else if (c.get(this) instanceof ComposantARM[][]) {
                ComposantARM[][] newdata;
                newdata = (ComposantARM[][]) c.get(this);

                // Unlike the primitive 2D case, each row's own length is used here.
                for (int i1 = 0; i1 < newdata.length; i1++) {
                    for (int i2 = 0; i2 < newdata[i1].length; i2++)
                        newdata[i1][i2].initialisationPage(entree);
                }
            } else
                Log.i("V4", "Type Inconnu");
        }

    }

    /**
     * Writes the same fields in the same order and byte form that initialisationPage reads, so a
     * round trip restores the values.
     */
    public byte[] toByteArray() throws NoSuchFieldException, IOException,
            IllegalArgumentException, IllegalAccessException {
        String[] tab = getStringTab();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream sortie = new DataOutputStream(bos);

        for (String s : tab) {
            Field c = this.getClass().getDeclaredField(s);

            Class type = c.getType();

            if (type == byte.class) {
                sortie.writeByte(c.getByte(this));
            } else if (type == short.class) {
                // A short 0x1234 is written as 0x34 then 0x12.
                sortie.writeShort(Short.reverseBytes(c.getShort(this)));
            } else if (type == int.class) {
                sortie.writeInt(Integer.reverseBytes(c.getInt(this)));
            } else if (type == double.class) {
                sortie.writeDouble(c.getDouble(this));
            } else if (type == byte[].class) {
                byte[] newdata;

                newdata = (byte[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    sortie.writeByte(newdata[i]);
                }
            } else if (type == byte[][].class) {
                byte[][] newdata;
                newdata = (byte[][]) c.get(this);
                int l1 = newdata.length;
                // The same first-row length rule applies as when reading.
                int l2 = (newdata[0]).length;
                for (int i1 = 0; i1 < l1; i1++) {
                    for (int i2 = 0; i2 < l2; i2++)
                        sortie.writeByte(newdata[i1][i2]);
                }
            } else if (type == short[].class) {
                short[] newdata;

                newdata = (short[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    sortie.writeShort(Short.reverseBytes(newdata[i]));

                }

            } else if (type == short[][].class) {
                short[][] newdata;
                newdata = (short[][]) c.get(this);
                int l1 = newdata.length;
                int l2 = (newdata[0]).length;
                for (int i1 = 0; i1 < l1; i1++) {
                    for (int i2 = 0; i2 < l2; i2++)
                        sortie.writeShort(Short
                                .reverseBytes(newdata[i1][i2]));
                }

            } else if (type == int[].class) {
                int[] newdata;

                newdata = (int[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    sortie.writeInt(Integer.reverseBytes(newdata[i]));

                }

            } else if (type == int[][].class) {
                int[][] newdata;
                newdata = (int[][]) c.get(this);
                int l1 = newdata.length;
                int l2 = (newdata[0]).length;
                for (int i1 = 0; i1 < l1; i1++) {
                    for (int i2 = 0; i2 < l2; i2++)
                        sortie.writeInt(Integer.reverseBytes(newdata[i1][i2]));
                }

            } else if (type == float.class) {
                sortie.writeInt(Integer.reverseBytes(Float.floatToIntBits(c
                        .getFloat(this))));
            } else if (c.get(this) instanceof ComposantARM) {
                // A nested component serializes to its own array, which is appended here in place.
                sortie.write(((ComposantARM) c.get(this)).toByteArray());

            } else if (c.get(this) instanceof ComposantARM[]) {
                ComposantARM[] newdata;
                newdata = (ComposantARM[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    sortie.write(newdata[i].toByteArray());
                }
            } else if (c.get(this) instanceof ComposantARM[][]) {
                ComposantARM[][] newdata;
                newdata = (ComposantARM[][]) c.get(this);

                for (int i1 = 0; i1 < newdata.length; i1++) {
                    for (int i2 = 0; i2 < newdata[i1].length; i2++)
                        sortie.write(newdata[i1][i2].toByteArray());
                }

            } else
                Log.i("V4", "Type Inconnu");
        }

        // Unknown types and null component fields write nothing. DataOutputStream passes writes
        // straight to bos without buffering, so no flush is needed before taking the bytes.
        return bos.toByteArray();
    }

    /**
     * Subclasses return their field names in wire order; changing this list changes the byte
     * layout in both directions.
     */
    @Override
    public abstract String[] getStringTab();

}
