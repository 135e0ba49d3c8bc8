package app.melroro.com.varuna4.data;

import java.io.Serializable;

/**
 * Modèle de paramètres d'un site, sauvegardé dans "Varuna4_param_" + date de création du site
 * arm : fichier ARM brut, ip : fichier IP décompressé
 */
public class SauvParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public byte[] arm;
    public byte[] ip;

    public SauvParam(byte[] arm, byte[] ip) {
        this.arm = arm;
        this.ip = ip;
    }
}
