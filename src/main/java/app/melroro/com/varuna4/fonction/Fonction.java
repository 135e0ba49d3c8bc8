/*
 * Gathers static helpers with no instance state: bit-field reads and writes on ints, a 30-byte
 * login frame builder, UTF-8 conversion between strings and zero-terminated byte buffers, zlib
 * decompression, lookups from numeric type codes to lists held by the MIB singleton, locale number
 * formatting, and mappings from indices or threshold flags to drawable ids and decoded bitmaps.
 * getBits and setBits are the base layer: getBit, setBit and inversion are built on them.
 * encodeLoginMdp chains inversion with the random helpers, encodeChar and stringToByteTab. The
 * only shared mutable state is the static timing constants and the sample-size coefficients read
 * by the bitmap helpers.
 */
package app.melroro.com.varuna4.fonction;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.classicMode.TYPE_IMAGE;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class Fonction {

    /**
     * 11 × 60000 = 660000 milliseconds; the field is not final, so any caller can reassign it.
     */
    public static int MS_11_MIN = 11 * 60000;

    /**
     * 5 × 60000 = 300000 milliseconds; also reassignable.
     */
    public static int MS_5_MIN = 5 * 60000;
    /**
     * BitmapFactory sample sizes: COEF_SMARTPHONE and COEF_TAB feed
     * decodeSampledBitmapFromIDWithSize according to device type, and COEF_TUILE feeds
     * decodeSampledBitmapFromResource; a value of n decodes at 1/n of each dimension.
     */
    static int COEF_SMARTPHONE = 1;
    static int COEF_TAB = 1;
    static int COEF_TUILE = 2;

    /**
     * Returns len_bit bits of src starting at bit start_bit, shifted down to bit 0. Example:
     * getBits(0xABCD, 4, 8) builds mask 0xFF0, 0xABCD & 0xFF0 = 0xBC0, and shifting right by 4
     * gives 0xBC. A field that runs past bit 31 is logged and the whole src is returned; len_bit 0
     * gives an empty mask and returns 0.
     */
    public static int getBits(int src, int start_bit, int len_bit) {

        int val = 0;
        int src_tmp = src;
        int maskTemp = 0;

        int end = start_bit + len_bit;

        try {
            if (len_bit <= 32 && start_bit <= 31 && end <= 32) {
                // A full 32-bit request returns src as is, without building a mask.
                if (len_bit == 32 && start_bit == 0) {
                    return src;

                } else {

                    int coef = 0;
                    double coef_tmp = 0;
                    long res = 0;
                    double coef_Tmp1 = 0;

                    // Sums 2^coef for each bit in the field to form the mask, working in double
                    // and long so that bit 31 fits before the cast. Example: start 16, len 16 sums
                    // to 4294901760, and the int cast keeps the low 32 bits, 0xFFFF0000.
                    for (coef = start_bit; coef < end; coef++) {
                        coef_tmp = coef;
                        coef_Tmp1 = Math.pow(2, coef_tmp);
                        res += coef_Tmp1;
                    }

                    maskTemp = (int) res;
                    val = src_tmp;
                    val = val & maskTemp;
                    // The unsigned shift stops a field that includes bit 31 from sign-extending:
                    // getBits(0x80000000, 31, 1) gives 1, not -1.
                    val = val >>> start_bit;
                }

            } else {
                // The exception is thrown and caught inside this method, so callers never see it;
                // they just get src back.
                throw new ArrayIndexOutOfBoundsException("Erreur lors de la récuperation des bits pour le get, les 32 bits sont retournées");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.i("V4_fonction", "Exception " + e.getMessage());
            val = src_tmp;
        }
        return val;
    }

    /**
     * True only when the single bit at start_bit is 1.
     */
    static public boolean getBit(int src, int start_bit) {

        return (getBits(src, start_bit, 1) == 1);
    }

    /**
     * Returns src with len_bit bits from start_bit replaced by the low bits of newvalue; other
     * bits are untouched. A field past bit 31 is logged and src comes back unchanged.
     */
    public static int setBits(int src, int start_bit, int len_bit, int newvalue) {

        int val = 0;

        try {
            if (len_bit <= 32 && start_bit <= 31 && (start_bit + len_bit) <= 32) {
                if (len_bit == 32 && start_bit == 0) {

                    return newvalue;
                } else {

                    int coef = 0;
                    double coef_tmp = 0;
                    long res = 0;
                    double coef_Tmp1 = 0;

                    int start = start_bit;
                    int end = start_bit + len_bit;
                    for (coef = start; coef < end; coef++) {
                        coef_tmp = coef;
                        coef_Tmp1 = Math.pow(2, coef_tmp);
                        res += coef_Tmp1;
                    }

                    // Mask built the same way as in getBits.
                    int maskTemp = (int) res;

                    // In two's complement, -1 - mask equals ~mask, so this clears the field.
                    // Example: setBits(0xFF, 4, 2, 1) has mask 0x30, and 0xFF & ~0x30 = 0xCF.
                    val = src & ((-1 - maskTemp));
                    // Masking after the shift drops any newvalue bits that do not fit the field.
                    // Continuing the example, (1 << 4) & 0x30 = 0x10, so the result is 0xDF. With
                    // setBits(0, 3, 5, 40), 40 << 3 = 0x140 is cut to 0x40, so only 8 is stored.
                    val = val | ((newvalue << start_bit) & maskTemp);
                }
            } else {
                throw new ArrayIndexOutOfBoundsException("Erreur lors de la récuperation des bits pour le set, les 32 bits sont retournées");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.i("V4_fonction", "Exception " + e.getMessage());
            val = src;
        }
        return val;
    }

    /**
     * Writes a single bit as 1 or 0 through setBits.
     */
    public static int setBit(int src, int position, boolean b) {
        if (b) {
            return setBits(src, position, 1, 1);
        } else {
            return setBits(src, position, 1, 0);
        }
    }

    /**
     * Builds a 30-byte frame from login s and password m. Bytes 0..22 mix three key bytes, each
     * stored with some of its low bits flipped, with the 16 encoded login bytes at random
     * positions. Slots 0, 9 and 19 record where each key byte went and how many bits were flipped,
     * and slot 17 is a random control byte. Bytes 23..29 carry three more key bytes and a device
     * byte. A null m throws a NullPointerException, which the catch does not cover.
     */
    public static byte[] encodeLoginMdp(String s, String m) {

        // The login is always cut or zero-padded to exactly 16 bytes.
        byte[] log = stringToByteTab(s);
        byte[] key = new byte[7];

        for (int k = 0; k < key.length; k++) {
            // Fills the key with random values 0..99 first, so key bytes that the password does
            // not cover stay random.
            key[k] = integerToByte((int) (Math.random() * 100));
        }

        try {
            // At most 6 password bytes are used, which leaves room for the zero written after them
            // in the 7-byte key. For an empty password, taille is 0 and key[0] becomes 0.
            int taille = m.getBytes("UTF8").length;
            if (taille > 6) {
                taille = 6;
            }

            for (int k = 0; k < taille; k++) {
                key[k] = m.getBytes("UTF8")[k];
            }
            key[taille] = 0x00;

        } catch (UnsupportedEncodingException e) {
            Log.i("V4_fonction ", "Exception " + e.getMessage());
            // On encoding failure the caller gets 30 zero bytes rather than an exception.
            return new byte[30];
        }

        // tab marks the slots already taken, so the login fill below skips them.
        byte[] tmp = new byte[23];
        boolean[] tab = new boolean[23];

        // Candidate slots for the key bytes: every index 1..22 except 9, 17 and 19, which, like
        // slot 0, hold header bytes. That gives 19 entries.
        int[] pos = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 18, 20, 21, 22};

        ArrayList<Integer> list = new ArrayList<>();

        for (int i = 0; i < pos.length; i++) {

            list.add(pos[i]);
        }

        // position is an Integer, so list.remove(position) later removes that value rather than
        // the element at that index.
        Integer position = randomList(list);
        // Number of bits to flip, minus one; inversion flips num + 1 low bits, so 1 to 8 bits.
        int num = aleatoire(0, 7);
        int num1 = position;
        num = num & 0xff;
        // Header slot 0 packs the chosen position in bits 3..7 (22 at most, so it fits in 5 bits)
        // and num in bits 0..2. Example: position 12 and num 5 give 12 << 3 | 5 = 101.
        tmp[0] = (byte) setBits(tmp[0], 3, 5, num1);
        num1 = num;
        num1 = setBits(tmp[0], 0, 3, num1);
        tmp[0] = integerToByte(num1);
        tab[0] = true;
        list.remove(position);

        int keyByte = key[2];
        int nbInversion = num;

        // key[2] is sign-extended from byte to int, but inversion masks it to 8 bits before
        // flipping.
        num = inversion(keyByte, nbInversion);
        num = num & 0xff;
        tmp[position] = integerToByte(num);
        tab[position] = true;

        // Second round, with the same scheme as slot 0: header slot 9 records the position and
        // flip count for key[1].
        position = randomList(list);

        num1 = aleatoire(0, 7);

        tmp[9] = integerToByte(setBits(tmp[9], 3, 5, position));
        tmp[9] = integerToByte(setBits(tmp[9], 0, 3, num1));

        tab[9] = true;
        list.remove(position);

        num = key[1];

        keyByte = num1;

        tmp[position] = integerToByte(inversion(num, keyByte));

        tab[position] = true;

        // Third round: header slot 19 records the position and flip count for key[0].
        position = randomList(list);

        num1 = aleatoire(0, 7);

        tmp[19] = integerToByte(setBits(tmp[19], 3, 5, position));
        tmp[19] = integerToByte(setBits(tmp[19], 0, 3, num1));

        tab[19] = true;
        list.remove(position);

        num = key[0];

        keyByte = num1;

        num = inversion(num, keyByte);

        tmp[position] = integerToByte(num & 0xff);

        tab[position] = true;

        // Random control byte: bit 6 selects adding or subtracting in encodeChar, bit 7 inverts
        // every login byte, and bit 0 sets the fill direction.
        num = aleatoire(0, 255);

        tmp[17] = integerToByte(num);

        tab[17] = true;

        // Each login byte is shifted by its index + 1. Example: 0x41 at index 2 with bit 6 clear
        // becomes 0x41 - 3 = 0x3E. Zero padding bytes are shifted too, so the padding does not
        // stay zero.
        for (int i = 0; i < log.length; i++) {
            log[i] = integerToByte(encodeChar(log[i], getBit(tmp[17], 6), i));
        }

        if (getBit(tmp[17], 7)) {
            for (int i = 0; i < log.length; i++) {
                // Passing 7 flips all 8 bits of each byte.
                log[i] = integerToByte(inversion(log[i], 7));
            }
        }

        // Of 23 slots, 4 are headers and 3 hold key bytes, so exactly 16 free slots remain for the
        // 16 login bytes and nbLog ends at 16.
        int nbLog = 0;
        if (!getBit(tmp[17], 0)) {
            for (int i = 0; i < 23; i++) {
                // si c'est pas occupé
                if (!tab[i]) {
                    tmp[i] = log[nbLog++];
                }
            }
        } else {
            // The descending fill stops at index 1, but slot 0 is always a header, so every free
            // slot is still filled.
            for (int i = 22; i > 0; i--) {
                // si c'est pas occupé
                if (!tab[i]) {
                    tmp[i] = log[nbLog++];
                }
            }
        }

        byte[] trame = new byte[30];
        System.arraycopy(tmp, 0, trame, 0, 23);
        // key[5], key[3] and key[4] are copied unchanged; key[6] is never sent.
        trame[23] = key[5];
        trame[24] = key[3];
        trame[25] = key[4];

        trame[26] = 0x00;
        // The device byte depends on the isTablet resource, read through the application context.
        if (Varuna4.getContext().getResources().getBoolean(R.bool.isTablet)) {
            trame[27] = 0x69;
        } else {
            trame[27] = 0x68;
        }

        trame[28] = 0x00;
        trame[29] = 0x00;
        return trame;
    }

    /**
     * Returns the UTF-8 bytes of tmp in a 16-byte array: truncated when longer, zero-padded when
     * shorter. Exactly 16 bytes or more leave no terminating zero. A null tmp throws inside the
     * try, and the catch returns 16 zero bytes.
     */
    static public byte[] stringToByteTab(String tmp) {

        byte[] bTmp = new byte[16];

        byte[] bTmp2 = null;

        try {
            bTmp2 = tmp.getBytes("UTF8");
        } catch (Exception ex) {
            return bTmp;
        }

        if (bTmp2.length >= 16) {
            System.arraycopy(bTmp2, 0, bTmp, 0, 16);

        } else {
            System.arraycopy(bTmp2, 0, bTmp, 0, bTmp2.length);
        }
        return bTmp;

    }

    /**
     * Random integer in the inclusive range [min, max]; aleatoire(0, 7) can return 0 through 7.
     * When max < min, nextInt gets a non-positive bound and throws IllegalArgumentException.
     */
    public static int aleatoire(final int min, final int max) {

        Random r = new Random();

        int num = r.nextInt(max - min + 1) + min;

        return num;

    }

    /**
     * Returns a uniformly chosen element, not an index. An empty list makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public static int randomList(final ArrayList<Integer> l) {
        Random r = new Random();
        int num = r.nextInt(l.size());

        return l.get(num);
    }

    /**
     * Keeps the low byte of tmp and flips its lowest pos + 1 bits. Example: inversion(0xA5, 2)
     * flips the low bits 101 to 010, giving 0xA2. Applying the same call twice restores the byte.
     */
    public static int inversion(int tmp, int pos) {
        int val = tmp & 0xff;

        int nbBit = pos + 1;

        int val1 = getBits(tmp, 0, nbBit);

        // setBits masks ~val1 back to nbBit bits, so the upper ones from the complement do not
        // leak into the result.
        int val2 = ~val1;

        int resTmp = setBits(val, 0, nbBit, val2);

        return resTmp;
    }

    /**
     * Inflates zlib-format data fully into a new array. A truncated stream raises
     * DataFormatException instead of looping.
     */
    public static byte[] decompress(byte[] data) throws IOException, DataFormatException {

        byte[] output = null;

        Inflater decompresser = new Inflater();

        decompresser.setInput(data);

        // Initial capacity is only a hint; the stream grows as inflated output exceeds the input
        // size.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

        // Output is read in 512-byte chunks until the Inflater reports the end of the stream.
        byte[] buf = new byte[512];

        try {
            while (!decompresser.finished()) {

                int count = decompresser.inflate(buf);
                // données tronquées : inflate ne rend plus rien et attend une suite qui ne viendra pas
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
                    throw new DataFormatException("Données compressées incomplètes");

                outputStream.write(buf, 0, count);

            }
        } finally {
            // Releases the Inflater's native resources even when inflate throws.
            decompresser.end();
        }

        outputStream.close();

        output = outputStream.toByteArray();

        return output;

    }

    /**
     * Writes the UTF-8 bytes of tmp into a taille-byte array, keeping at most taille - 1 of them.
     * The last byte therefore stays zero and terminates the string. Example: taille 16 and a
     * 15-byte address copies all 15 bytes, and byte 15 is 0.
     */
    static public byte[] stringToByteTabForIP(String tmp, int taille) {

        byte[] bTmp = new byte[taille];

        byte[] bTmp2 = null;

        try {
            bTmp2 = tmp.getBytes("UTF8");
        } catch (UnsupportedEncodingException e1) {
            return bTmp;
        }

        if (bTmp2.length >= taille - 1) {
            System.arraycopy(bTmp2, 0, bTmp, 0, taille - 1);

        } else {
            System.arraycopy(bTmp2, 0, bTmp, 0, bTmp2.length);
        }

        for (int i = bTmp2.length; i < taille; i++) {
            bTmp[i] = 0;
        }

        return bTmp;

    }

    /**
     * Decodes bytes up to the first zero as UTF-8, or the whole array when no zero is found. This
     * pairs with stringToByteTabForIP.
     */
    static public String byteTabToStringForIP(byte[] tmp) {

        int resTmp = Fonction.recherchePositionFinChaine(tmp);
        try {
            if (resTmp == -1) {

                return new String(tmp, 0, tmp.length, "UTF8");
            } else {

                return new String(tmp, 0, resTmp, "UTF8");

            }
        } catch (UnsupportedEncodingException e) {
            return "Decoding Error";
        }

    }

    /**
     * Searches from index 0.
     */
    static public int recherchePositionFinChaine(byte[] tmp) {
        return recherchePositionFinChaine(tmp, 0);
    }

    /**
     * Index of the first zero byte at or after pos, or -1 when none is found.
     */
    static public int recherchePositionFinChaine(byte[] tmp, int pos) {
        int i = pos;
        for (i = pos; i < tmp.length; i++) {
            if (tmp[i] == 0) return i;

        }

        return -1;
    }

    /**
     * Width in pixels of the activity's default display, as reported by Display.getSize.
     */
    public static int getLargeurScreen(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;

    }

    /**
     * Same decoding as byteTabToStringForIP: UTF-8 up to the first zero byte.
     */
    static public String byteTabToString(byte[] tmp) {

        int resTmp = Fonction.recherchePositionFinChaine(tmp);
        try {
            if (resTmp == -1) {

                return new String(tmp, 0, tmp.length, "UTF8");
            } else {

                return new String(tmp, 0, resTmp, "UTF8");

            }
        } catch (UnsupportedEncodingException e) {
            return "Decoding Error";
        }

    }

    /**
     * Maps num 0..17 to a fixed palette with the given alpha. Any other value falls back to the
     * same dark grey as 17.
     */
    public static int getColor(int num, int alpha) {
        int couleur;
        switch (num) {
            case 0:
                couleur = Color.argb(alpha, 240, 163, 10);
                break;//Orange
            case 1:
                couleur = Color.argb(alpha, 130, 90, 40);
                break;//Marron
            case 2:
                couleur = Color.argb(alpha, 0, 80, 239);
                break;//Bleu fonce
            case 3:
                couleur = Color.argb(alpha, 27, 161, 226);
                break;//Bleu ciel
            case 4:
                couleur = Color.argb(alpha, 164, 196, 0);
                break;//Vert anis
            case 5:
                couleur = Color.argb(alpha, 106, 0, 255);
                break;//Violet
            case 6:
                couleur = Color.argb(alpha, 96, 169, 23);
                break;//Vert
            case 7:
                couleur = Color.argb(alpha, 0, 138, 0);
                break;//Vert fonce
            case 8:
                couleur = Color.argb(alpha, 118, 96, 138);
                break;//Mauve
            case 9:
                couleur = Color.argb(alpha, 109, 135, 100);
                break;//Vert grisé clair
            case 10:
                couleur = Color.argb(alpha, 250, 104, 0);
                break;//Orange fonce
            case 11:
                couleur = Color.argb(alpha, 244, 114, 208);
                break;//Rose
            case 12:
                couleur = Color.argb(alpha, 122, 59, 63);
                break;//Marron
            case 13:
                couleur = Color.argb(alpha, 100, 118, 135);
                break;//Gris bleu
            case 14:
                couleur = Color.argb(alpha, 0, 171, 169);
                break;//Turquoise
            case 15:
                couleur = Color.argb(alpha, 170, 0, 255);
                break;//Mauve
            case 16:
                couleur = Color.argb(alpha, 216, 193, 0);
                break;//Jaune Bronze
            case 17:
                couleur = Color.argb(alpha, 13, 15, 18);
                break;//gris fonce
            default:
                couleur = Color.argb(alpha, 13, 15, 18);//gris fonce
                break;
        }
        return couleur;
    }

    /**
     * Types 41 and 42 read MIB's two command lists directly; any other type goes through
     * getListRessourceVaruna. Any exception returns null, for example an index out of range, or an
     * unknown type whose null list fails on get.
     */
    public static RessourceVaruna getRessourceVaruna(int type, int num) {


        try {

            if (type == 41 || type == 42) {
                MIB mib = MIB.getInstance();

                if (type == 41) {
                    return mib.listCMDIPCAM.get(num);
                } else {
                    return mib.listCMDIPIP.get(num);

                }

            } else {
                return getListRessourceVaruna(type).get(num);
            }

        } catch (Exception e) {
            Log.i("V4_fonction ", "getRessourceVaruna " + type + "  " + num);
            return null;
        }
    }

    /**
     * Maps a type code to the matching MIB list. Codes 1000 to 1002 come from MIB getter methods.
     * Any code without a case, including 41 and 42, returns null.
     */
    public static ArrayList<? extends RessourceVaruna> getListRessourceVaruna(int type) {


        MIB mib = MIB.getInstance();

        ArrayList<? extends RessourceVaruna> list = null;

        switch (type) {

            case 1:
                list = mib.listSortieUniv;
                break;

            case 2:
                list = mib.listGroupeSortie;
                break;

            case 3:
                list = mib.listTarif;
                break;

            case 4:
                list = mib.listCumulus;
                break;

            case 5:
                list = mib.listCompteurGen;
                break;

            case 6:
                list = mib.listLabelLogique;
                break;

            case 7:
                list = mib.listGache;
                break;

            case 8:
                list = mib.listScenario;
                break;
            case 9:
                list = mib.listPlageHoraire;
                break;

            case 10:
                list = mib.listAsservissementPrimaire;
                break;

            case 11:
                list = mib.listB8R;
                break;

            case 12:
                list = mib.listCompteur;
                break;

            case 13:
                list = mib.listModeEnergie;
                break;

            case 14:
                list = mib.listSysteme;
                break;

            case 15:
                list = mib.listZones;
                break;

            case 16: {
                list = mib.listGrCompteur;
                break;
            }

            case 17: {
                list = mib.listTableauEnergie;
                break;
            }

            case 18: {
                list = mib.listAcquittement;
                break;
            }

            case 19: {
                list = mib.listSOS;
                break;
            }

            case 20: {
                list = mib.listGroupe;
                break;
            }

            case 21: {
                list = mib.listCameras;
                break;
            }

            case 22: {
                list = mib.listGroupeTechnique;
                break;
            }
            case 23: {
                list = mib.listPhase;
                break;
            }

            case 24: {
                list = mib.listTechnique;
                break;
            }

            case 25: {
                list = mib.listBoucle;
                break;
            }

            case 26: {
                list = mib.listAPInd;

                break;
            }

            case 27: {
                list = mib.listAPUC;
                break;
            }

            case 28: {
                list = mib.listVanne;
                break;
            }

            case 29: {
                list = mib.listClavier;
                break;
            }

            case 30: {
                list = mib.listUtilisateur;
                break;
            }

            case 31: {
                list = mib.listSondeExt;
                break;
            }

            case 32: {
                list = mib.listSondeLumExt;
                break;
            }

            case 33: {
                list = mib.listAnemoMoyen;
                break;
            }

            case 34: {
                list = mib.listAnemoInst;
                break;
            }

            case 35: {
                list = mib.listGirouette;
                break;
            }

            case 36: {
                list = mib.listHygro;
                break;
            }

            case 37: {
                list = mib.listUV;
                break;
            }

            case 38: {
                list = mib.listPollution;
                break;
            }

            case 39: {
                list = mib.listPluieRate;
                break;
            }

            case 40: {
                list = mib.listPluieTotal;
                break;
            }

            case 46: {
                list = mib.listChangementCode;
                break;
            }

            case 47: {
                list = mib.listIPUniv;
                break;
            }

            case 1000:
                return mib.getListOfMeteo();

            case 1001:
                return mib.getListOfEDF();

            case 1002:
                return mib.getListOfSystemSuperviseur();
        }

        return list;
    }

    /**
     * Formats d in the default locale with exactly precision decimals, rounding half up, then
     * appends a space and the unit. Example: 2.5 with precision 2 and unit "V" gives "2.50 V" in
     * an English locale and "2,50 V" in a French one. Grouping separators also follow the locale.
     */
    static public String getStringForDouble(double d, String unite, int precision) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setMinimumIntegerDigits(1);
        formatter.setMaximumFractionDigits(precision);
        // Setting the minimum equal to the maximum forces trailing zeros.
        formatter.setMinimumFractionDigits(precision);

        String string = formatter.format(d);

        return String.format("%s %s", string, unite);
    }

    /**
     * Formats exactly as getStringForInt does; no unsigned conversion is applied, so a negative
     * int prints with a minus sign.
     */
    static public String getStringForUnsignedInt(int d, String unite) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setMinimumIntegerDigits(1);
        formatter.setMaximumFractionDigits(0);

        String string = formatter.format(d);

        return String.format("%s %s", string, unite);
    }

    /**
     * Whole-number locale formatting with grouping, followed by a space and the unit.
     */
    static public String getStringForInt(int d, String unite) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        formatter.setMinimumIntegerDigits(1);
        formatter.setMaximumFractionDigits(0);

        String string = formatter.format(d);

        return String.format("%s %s", string, unite);
    }

    /**
     * Same as the main overload with tor set to false.
     */
    public static int getImageSeuilsWithSeuil1(boolean s1h, boolean s1b, boolean s2h, boolean s2b, boolean s3h, boolean s3b) {
        return getImageSeuilsWithSeuil1(false, s1h, s1b, s2h, s2b, s3h, s3b);
    }

    /**
     * Picks a threshold drawable from three high/low flag pairs. In tor mode only s1h counts: bbb
     * when set, aaa otherwise. Otherwise each pair gives '1' when its two flags differ and '0'
     * when they match, written in the order s3, s2, s1. Example: s3h only, s2 both false and s1b
     * only give "101", which maps to seuils_bab. Each character is '0' or '1' and there are always
     * three, so one of the eight cases always matches.
     */
    public static int getImageSeuilsWithSeuil1(boolean tor, boolean s1h, boolean s1b, boolean s2h, boolean s2b, boolean s3h, boolean s3b) {

        StringBuilder sb = new StringBuilder();

        if (tor && (s1h)) {
            return R.drawable.seuils_bbb;

        } else if (tor && !s1h) {
            return R.drawable.seuils_aaa;

        } else {

            if ((s3h)) {

                if (s3b) {
                    sb.append("0");
                } else {
                    sb.append("1");
                }

            } else {
                if (s3b) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
            }

            if ((s2h)) {

                if (s2b) {
                    sb.append("0");
                } else {
                    sb.append("1");
                }

            } else {
                if (s2b) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
            }

            if ((s1h)) {

                if (s1b) {
                    sb.append("0");
                } else {
                    sb.append("1");
                }

            } else {
                if (s1b) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
            }

            String val = sb.toString();

            switch (val) {

                case "000":
                    return R.drawable.seuils_aaa;

                case "001":
                    return R.drawable.seuils_aab;

                case "010":
                    return R.drawable.seuils_aba;

                case "011":
                    return R.drawable.seuils_abb;

                case "100":
                    return R.drawable.seuils_baa;

                case "101":
                    return R.drawable.seuils_bab;

                case "110":
                    return R.drawable.seuils_bba;

                case "111":
                    return R.drawable.seuils_bbb;

                default:
                    return R.drawable.vide;

            }

        }
    }


    /**
     * Largest power-of-two sample size that keeps both halved dimensions above the requested size.
     * options must already hold the measured outWidth and outHeight. Example: a 2000×1000 image
     * with a 300×300 request has halves 1000 and 500; size 2 gives 500/2 = 250, which is not above
     * 300, so the loop stops and returns 2. An image that already fits returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns either a Bitmap or, for the speed images in the ETAT case, a boxed Integer resource
     * id. Callers must check which type they got. The ImageView is passed to the resource's image
     * getters to choose the drawable id.
     */
    public static Object decodeSampledBitmapFromResource(TYPE_IMAGE det, Resources res, RessourceVaruna r, ImageView img) {

        Bitmap tmp = null;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only flag is cleared before any decode, so the decodes below return full
        // bitmaps sampled by COEF_TUILE.
        options.inJustDecodeBounds = true;
        options.inSampleSize = COEF_TUILE;
        options.inJustDecodeBounds = false;

        switch (det) {

            case ETAT:
                int indice = r.getImageView(img);

                // Speed images are returned as resource ids, not decoded
                if (indice == R.drawable.arrossage_vitesse_deux ||
                        indice == R.drawable.arrossage_vitesse_a ||
                        indice == R.drawable.arrossage_vitesse_b ||
                        indice == R.drawable.arrossage_vitesse_c ||
                        indice == R.drawable.arrossage_vitesse_d ||
                        indice == R.drawable.arrossage_vitesse_e ||
                        indice == R.drawable.vmc_vitesse_a ||
                        indice == R.drawable.vmc_vitesse_b ||
                        indice == R.drawable.vmc_vitesse_c ||
                        indice == R.drawable.vmc_vitesse_d ||
                        indice == R.drawable.vmc_vitesse_e) {
                    return indice;
                }


                tmp = BitmapFactory.decodeResource(res, indice, options);
                break;

            case SEUILS:
                indice = r.getImageSeuilswithView(img);
                tmp = BitmapFactory.decodeResource(res, indice, options);
                break;

            case DELESTAGE:
                indice = r.getImageDelestagewithView(img);
                tmp = BitmapFactory.decodeResource(res, indice, options);
                break;

            case DETAIL1:
                indice = r.getImageDetail1withView(img);
                tmp = BitmapFactory.decodeResource(res, indice, options);
                break;

            case DETAIL2:
                indice = r.getImageDetail2withView(img);
                tmp = BitmapFactory.decodeResource(res, indice, options);
                break;

            // Other image types get the placeholder bitmap.
            default:
                tmp = decodeSampledBitmapFromResourceVide(res);
                break;

        }

        return tmp;
    }

    /**
     * Both device branches set 2, so every device decodes the drawable at half width and half
     * height.
     */
    public static Bitmap decodeSampledBitmapFONDFromID(Resources res, int resID) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (res.getBoolean(R.bool.isTablet)) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 2;
        }

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resID, options);
    }


    /**
     * Decodes the drawable at full size on every device.
     */
    public static Bitmap decodeSampledBitmapFromID(Resources res, int resID) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (res.getBoolean(R.bool.isTablet)) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resID, options);
    }


    /**
     * Decodes at the COEF_TAB or COEF_SMARTPHONE sample size, chosen by the isTablet resource.
     */
    public static Bitmap decodeSampledBitmapFromIDWithSize(Resources res, int resID, int width, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (res.getBoolean(R.bool.isTablet)) {
            options.inSampleSize = COEF_TAB;
        } else {
            options.inSampleSize = COEF_SMARTPHONE;
        }

        options.outHeight = height;
        options.outWidth = width;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resID, options);
    }


    /**
     * Decodes the empty placeholder drawable with a large sample size, so the bitmap stays small.
     */
    public static Bitmap decodeSampledBitmapFromResourceVide(Resources res) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 10;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, R.drawable.vide, options);
    }

    /**
     * Area indices 0 to 5 select their own full-size backgrounds; any other index uses the default
     * background.
     */
    public static Bitmap getImageFond(int posArea, Resources res) {
        switch (posArea) {

            case 0:
                return decodeSampledBitmapFromID(res, R.drawable.rdc);

            case 1:
                return decodeSampledBitmapFromID(res, R.drawable.etage);

            case 2:
                return decodeSampledBitmapFromID(res, R.drawable.exterieur);

            case 3:
                return decodeSampledBitmapFromID(res, R.drawable.sedea_ext);

            case 4:
                return decodeSampledBitmapFromID(res, R.drawable.sedea_hall);

            case 5:
                return decodeSampledBitmapFromID(res, R.drawable.sedea_reunion);

            default:
                return decodeSampledBitmapFromID(res, R.drawable.fond);

        }
    }

    /**
     * Decodes the drawable at full size, then scales it to the system display width while keeping
     * its aspect ratio. Example: an 800×600 image on a 1080-pixel-wide screen gives a factor of
     * 1.35 and a height of 810.
     */
    public static Bitmap resizeImage(Context context, int idImage) {

        Bitmap BitmapOrg = BitmapFactory.decodeResource(context.getResources(), idImage);

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int newWidth = screenWidth;

        double cnv = screenWidth;

        // Division is done in double so the ratio keeps its fraction; the height is truncated when
        // cast to int.
        cnv = cnv / width;
        double newHeight = height * cnv;

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                BitmapOrg, newWidth, (int) newHeight, true);

        return resizedBitmap;

    }


    /**
     * True when the active network uses cellular transport, of any generation. Below API 23 it
     * returns false. A missing network or capabilities object ends in the catch and also gives
     * false.
     */
    public static final boolean is4G(final Context context) {


        try {
            if (Build.VERSION.SDK_INT >= 23) {

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                Network network = manager.getActiveNetwork();

                NetworkCapabilities capTmp = manager.getNetworkCapabilities(network);

                return capTmp.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Keeps the low 8 bits; 300 becomes 44.
     */
    public static byte integerToByte(int tmp) {
        return ((byte) (tmp & 0xff));
    }

    /**
     * Reads the byte as unsigned 0..255, so (byte) -1 gives 255.
     */
    public static int byteToInteger(byte cod) {
        return ((cod & 0xff));
    }

    /**
     * Shifts tmp by pos + 1, up when ind is true and down otherwise. The result is not masked, so
     * callers narrow it with integerToByte.
     */
    public static int encodeChar(int tmp, boolean ind, int pos) {
        if (ind) {
            return (tmp + (pos + 1));
        } else {
            return (tmp - (pos + 1));
        }
    }

    /**
     * Maps scenario indices 0 to 69 to their icons.
     */
    public static int getImageScenario(int posScenario) {

        switch (posScenario) {

            case 0:
                return R.drawable.scenario;

            case 1:
                return R.drawable.scenario_volet_haut;

            case 2:
                return R.drawable.scenario_volet_bas;

            case 3:
                return R.drawable.scenario_portail_gauche;

            case 4:
                return R.drawable.scenario_portail_droite;

            case 5:
                return R.drawable.scenario_garage_haut;

            case 6:
                return R.drawable.scenario_garage_bas;

            case 7:
                return R.drawable.scenario_off;

            case 8:
                return R.drawable.scenario_on;

            case 9:
                return R.drawable.scenario_18deg_highspeed;

            case 10:
                return R.drawable.scenario_18deg_auto;

            case 11:
                return R.drawable.scenario_19deg_highspeed;

            case 12:
                return R.drawable.scenario_19deg_auto;

            case 13:
                return R.drawable.scenario_20deg_highspeed;

            case 14:
                return R.drawable.scenario_20deg_auto;

            case 15:
                return R.drawable.scenario_21deg_highspeed;

            case 16:
                return R.drawable.scenario_21deg_auto;

            case 17:
                return R.drawable.scenario_22deg_highspeed;

            case 18:
                return R.drawable.scenario_22deg_auto;

            case 19:
                return R.drawable.scenario_23deg_highspeed;

            case 20:
                return R.drawable.scenario_23deg_auto;

            case 21:
                return R.drawable.scenario_24deg_highspeed;

            case 22:
                return R.drawable.scenario_24deg_auto;

            case 23:
                return R.drawable.scenario_25deg_highspeed;

            case 24:
                return R.drawable.scenario_25deg_auto;

            case 25:
                return R.drawable.scenario_26deg_highspeed;

            case 26:
                return R.drawable.scenario_26deg_auto;

            case 27:
                return R.drawable.scenario_27deg_highspeed;

            case 28:
                return R.drawable.scenario_27deg_auto;

            case 29:
                return R.drawable.scenario_28deg_highspeed;

            case 30:
                return R.drawable.scenario_28deg_auto;

            case 31:
                return R.drawable.scenario_29deg_highspeed;

            case 32:
                return R.drawable.scenario_29deg_auto;

            case 33:
                return R.drawable.scenario_mode1;

            case 34:
                return R.drawable.scenario_mode2;

            case 35:
                return R.drawable.scenario_mode3;

            case 36:
                return R.drawable.scenario_mode4;

            case 37:
                return R.drawable.scenario_1;

            case 38:
                return R.drawable.scenario_2;

            case 39:
                return R.drawable.scenario_3;

            case 40:
                return R.drawable.scenario_4;

            case 41:
                return R.drawable.scenario_5;

            case 42:
                return R.drawable.scenario_6;

            case 43:
                return R.drawable.scenario_7;

            case 44:
                return R.drawable.scenario_8;

            case 45:
                return R.drawable.scenario_9;

            case 46:
                return R.drawable.scenario_0;

            case 47:
                return R.drawable.scenario_avance_rapide;

            case 48:
                return R.drawable.scenario_retour_rapide;

            case 49:
                return R.drawable.scenario_pause;

            case 50:
                return R.drawable.scenario_stop;

            case 51:
                return R.drawable.scenario_lecture;

            case 52:
                return R.drawable.scenario_bas;

            case 53:
                return R.drawable.scenario_haut;

            case 54:
                return R.drawable.scenario_gauche;

            case 55:
                return R.drawable.scenario_droite;

            case 56:
                return R.drawable.scenario_ch_moins;

            case 57:
                return R.drawable.scenario_ch_plus;

            case 58:
                return R.drawable.scenario_vol_moins;

            case 59:
                return R.drawable.scenario_vol_plus;

            case 60:
                return R.drawable.scenario_input;

            case 61:
                return R.drawable.scenario_ok;

            case 62:
                return R.drawable.scenario_tv_on_off;

            case 63:
                return R.drawable.scenario_lecteur_multimedia_on_off;

            case 64:
                return R.drawable.scenario_lecteur_multimedia_input;

            case 65:
                return R.drawable.scenario_lecteur_multimedia_vol_plus;

            case 66:
                return R.drawable.scenario_lecteur_multimedia_vol_moins;

            case 67:
                return R.drawable.scenario_cadenas;

            case 68:
                return R.drawable.scenario_lumiere;

            case 69:
                return R.drawable.scenario_temperature;

        }

        // Any index outside 0..69 gets the empty drawable.
        return R.drawable.vide;
    }

}
