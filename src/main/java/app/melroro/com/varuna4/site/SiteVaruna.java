package app.melroro.com.varuna4.site;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

/**
 * Site (centrale) enregistré par l'utilisateur, sauvegardé dans "Varuna_sauv_sites".
 * La date de création sert de clé : elle nomme le modèle de paramètres et le dossier photos.
 */
public class SiteVaruna implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nom = "";
    private String local_ip = "";
    private String local_port = "";
    // adresse distante : ip, nom d'hôte ou identifiant (sans point)
    private String remote_ip = "";
    private String remote_port = "";
    private String login = "";
    private String password = "";
    private Date date_creation = new Date();
    // horodatage du fichier ARM et MD5 du fichier IP de la dernière acquisition (TrameDyn1)
    private Long timestamp = 0L;
    private byte[] md5_IP = new byte[16];

    /**
     * Site vide, complété par l'écran d'ajout avec les setters
     */
    public SiteVaruna() {
        this(false);
    }

    /**
     * exemple : site d'exemple ajouté quand la liste des sites est vide
     */
    public SiteVaruna(boolean exemple) {
        if (exemple) {
            nom = "Exemple";
            local_ip = "192.168.1.10";
            local_port = "443";
        }
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getLocal_ip() {
        return local_ip;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public String getLocal_port() {
        return local_port;
    }

    public void setLocal_port(String local_port) {
        this.local_port = local_port;
    }

    public String getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public String getRemote_port() {
        return remote_port;
    }

    public void setRemote_port(String remote_port) {
        this.remote_port = remote_port;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getDate_creation() {
        return date_creation;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getMD5IP() {
        return md5_IP;
    }

    public void setMd5_IP(byte[] md5_IP) {
        this.md5_IP = md5_IP;
    }

    /**
     * Ligne de détail de la liste des sites : adresse locale et adresse distante
     */
    public String getDetails(Context ctx) {
        String details = "Local : " + local_ip + ":" + local_port;
        if (!remote_ip.equals("")) {
            details += " - Distant : " + remote_ip + ":" + remote_port;
        }
        return details;
    }
}
