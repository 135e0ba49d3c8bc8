/*
 * Wraps a Utilisateurs for list display: toString shows the user number, counting from 1, and the
 * name, with the access code between them only when the flag given at construction is true.
 */
package app.melroro.com.varuna4.ressources.alarme;

public class UtilisateursForChangeCode {
    private Utilisateurs user;
    private boolean affichageCodeAcces;

    public UtilisateursForChangeCode(Utilisateurs user, boolean affichageCodeAcces) {
        this.user = user;
        this.affichageCodeAcces = affichageCodeAcces;
    }

    @Override
    public String toString() {
        if(affichageCodeAcces)
            return "Utilisateur "+(user.index+1)+" - "+getUser().getCodeAcces()+" - ["+getUser().getName()+"]";
        else
            return "Utilisateur "+(user.index+1)+" ["+getUser().getName()+"]";
    }

    public Utilisateurs getUser() {
        return user;
    }
}
