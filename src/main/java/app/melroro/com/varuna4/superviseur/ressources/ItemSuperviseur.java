package app.melroro.com.varuna4.superviseur.ressources;

import java.io.Serializable;

/**
 * Case d'une grille du superviseur : un libellé, une image et le type de ressource qu'elle ouvre.
 * Serializable : les listes de cases passent d'un écran à l'autre en extra ("ItemGridView").
 */
public class ItemSuperviseur implements Serializable {

    static final long serialVersionUID = 1L;

    private final String name;
    // identifiant d'une image de R.drawable
    private final int icon;
    // type de ressource (celui de Fonction.getRessourceVaruna / getListRessourceVaruna)
    private final int type;

    public ItemSuperviseur(String name, int icon, int type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
