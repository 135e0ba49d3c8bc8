package app.melroro.com.varuna4.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Structure réseau du fichier IP (FichierAPF2 et ses sous-structures), et des trames
 * d'exploitation (ComposantExploitation)
 * Lecture/écriture par réflexion dans l'ordre de getStringTab
 * attention petit boutisme, boolean sur 1 octet
 */
public abstract class ComposantIP {

    /**
     * Encapsule le tableau dans un flux puis appelle init(DataInputStream), virtuelle, pour que
     * les redéfinitions des sous-classes (VIDEO, METEO, ...) soient utilisées.
     */
    public void init(byte[] tab) throws IOException,
            NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        ByteArrayInputStream bar = new ByteArrayInputStream(tab);
        DataInputStream entree = new DataInputStream(bar);
        init(entree);
    }

    /**
     * Remplit les champs nommés par getStringTab, lus dans cet ordre.
     * Les tableaux doivent être alloués à leur longueur réseau par la sous-classe.
     */
    public void init(DataInputStream entree) throws IOException,
            NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {

        for (String s : getStringTab()) {
            Field c = this.getClass().getDeclaredField(s);
            // certains champs sont privés (ex : FichierAPF2.info_objetARM)
            c.setAccessible(true);

            Class type = c.getType();
            if (type == byte.class) {
                c.setByte(this, entree.readByte());
            } else if (type == boolean.class) {
                // 1 octet, différent de 0 = vrai
                c.setBoolean(this, entree.readByte() != 0);
            } else if (type == short.class) {
                // DataInputStream lit en gros boutisme : inversion des octets
                c.setShort(this, Short.reverseBytes(entree.readShort()));
            } else if (type == int.class) {
                c.setInt(this, Integer.reverseBytes(entree.readInt()));
            } else if (type == float.class) {
                c.setFloat(this, Float.intBitsToFloat(Integer.reverseBytes(entree.readInt())));
            } else if (type == byte[].class) {
                entree.readFully((byte[]) c.get(this));
            } else if (type == short[].class) {
                short[] newdata = (short[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i] = Short.reverseBytes(entree.readShort());
                }
            } else if (type == int[].class) {
                int[] newdata = (int[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i] = Integer.reverseBytes(entree.readInt());
                }
            } else if (type == boolean[].class) {
                boolean[] newdata = (boolean[]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    newdata[i] = entree.readByte() != 0;
                }
            } else if (type == byte[][].class) {
                byte[][] newdata = (byte[][]) c.get(this);
                for (int i = 0; i < newdata.length; i++) {
                    entree.readFully(newdata[i]);
                }
            } else if (c.get(this) instanceof ComposantIP) {
                // décodé par l'init du composant lui-même (redéfinitions prises en compte)
                ((ComposantIP) c.get(this)).init(entree);
            } else if (c.get(this) instanceof ComposantIP[]) {
                for (ComposantIP composant : (ComposantIP[]) c.get(this)) {
                    composant.init(entree);
                }
            } else
                Log.i("V4", "Type Inconnu " + s);
        }
    }

    /**
     * Ecrit les mêmes champs dans le même ordre et le même boutisme que init.
     */
    public byte[] tobyteTab() throws IOException,
            NoSuchFieldException, SecurityException,
            IllegalArgumentException, IllegalAccessException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream sortie = new DataOutputStream(bos);

        for (String s : getStringTab()) {
            Field c = this.getClass().getDeclaredField(s);
            c.setAccessible(true);

            Class type = c.getType();
            if (type == byte.class) {
                sortie.writeByte(c.getByte(this));
            } else if (type == boolean.class) {
                sortie.writeByte(c.getBoolean(this) ? 1 : 0);
            } else if (type == short.class) {
                sortie.writeShort(Short.reverseBytes(c.getShort(this)));
            } else if (type == int.class) {
                sortie.writeInt(Integer.reverseBytes(c.getInt(this)));
            } else if (type == float.class) {
                sortie.writeInt(Integer.reverseBytes(Float.floatToIntBits(c.getFloat(this))));
            } else if (type == byte[].class) {
                sortie.write((byte[]) c.get(this));
            } else if (type == short[].class) {
                for (short v : (short[]) c.get(this)) {
                    sortie.writeShort(Short.reverseBytes(v));
                }
            } else if (type == int[].class) {
                for (int v : (int[]) c.get(this)) {
                    sortie.writeInt(Integer.reverseBytes(v));
                }
            } else if (type == boolean[].class) {
                for (boolean b : (boolean[]) c.get(this)) {
                    sortie.writeByte(b ? 1 : 0);
                }
            } else if (type == byte[][].class) {
                for (byte[] ligne : (byte[][]) c.get(this)) {
                    sortie.write(ligne);
                }
            } else if (c.get(this) instanceof ComposantIP) {
                // encodé par le tobyteTab du composant lui-même
                sortie.write(((ComposantIP) c.get(this)).tobyteTab());
            } else if (c.get(this) instanceof ComposantIP[]) {
                for (ComposantIP composant : (ComposantIP[]) c.get(this)) {
                    sortie.write(composant.tobyteTab());
                }
            } else
                Log.i("V4", "Type Inconnu " + s);
        }

        sortie.close();
        return bos.toByteArray();
    }

    /**
     * L'ordre de ces noms est le format réseau ; chaque nom doit désigner un champ déclaré par la
     * classe concrète.
     */
    public abstract String[] getStringTab();

}
