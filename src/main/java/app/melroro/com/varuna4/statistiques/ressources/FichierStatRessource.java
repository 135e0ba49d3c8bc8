package app.melroro.com.varuna4.statistiques.ressources;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Fichier de statistiques d'une ressource pour une journée (corps de GET /api/stat/type/n/an/mois/jour).
 * Tout est en petit boutisme.
 *
 * En-tête, 16 octets :
 *   octet  0     : version (u8, 1)
 *   octet  1     : bourrage (u8, 0)
 *   octets 2-3   : ressource (u16), code de la ressource (InterfaceRessourceStat.getTypeIndiceStat :
 *                  compteur 292+i, groupe de compteurs 324+i, zone de chauffage 144+i...). ValueStat
 *                  s'en sert pour lire les valeurs sur 4 octets en entier (compteurs) ou en float.
 *   octets 4-7   : reserve0 (u32, 0)
 *   octets 8-11  : reserve1 (u32, 0)
 *   octets 12-15 : reserve2 (u32, 0)
 *
 * Puis les enregistrements jusqu'à la fin, dans l'ordre des dates, au format lu par ValueStat :
 * date (u32, secondes depuis le 1er janvier 2012 UTC), longueur (u8), unité (u8), puis selon la longueur
 * 1 : 1 octet de bourrage + u8 ; 2 : u16 ; 4 : 2 octets de bourrage + int32 ou float32 + 4 octets ignorés ;
 * 8 : 2 octets de bourrage + float64 ; autre longueur n : n octets sautés, valeur 0.
 */
public class FichierStatRessource {

    private final DataInputStream dis;
    private ValueEntete entete;

    public FichierStatRessource(byte[] data) {
        dis = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int version = dis.readUnsignedByte();
            int bourrage = dis.readUnsignedByte();
            int ressource = Short.reverseBytes(dis.readShort());
            int reserve0 = Integer.reverseBytes(dis.readInt());
            int reserve1 = Integer.reverseBytes(dis.readInt());
            int reserve2 = Integer.reverseBytes(dis.readInt());
            entete = new ValueEntete(version, bourrage, ressource, reserve0, reserve1, reserve2);
        } catch (IOException e) {
            // fichier plus court que l'en-tête : aucun enregistrement
            entete = null;
        }
    }

    /**
     * Enregistrement suivant, ou null à la fin du fichier (ou sur un enregistrement tronqué).
     */
    public ValueStat readValue() {
        try {
            if (entete == null || dis.available() == 0) {
                return null;
            }
            return new ValueStat(dis, entete);
        } catch (IOException e) {
            return null;
        }
    }
}
