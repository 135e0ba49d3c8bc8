/*
 * Turns a list of supervisor menu entries into grid cells, each showing the entry's name, its icon
 * and a count badge. For the badge, getView resolves the resource at index 0 of the entry's type,
 * and getNbRessources turns that resource's class into a count: either a fixed number or the MIB
 * singleton's count for that class. The caller supplies the cell and badge backgrounds, so one
 * adapter serves every tab with its own colours.
 */
package app.melroro.com.varuna4.superviseur.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.ressources.alarme.Utilisateurs;
import app.melroro.com.varuna4.ressources.energie.CptGeneral;
import app.melroro.com.varuna4.ressources.meteo.AnemometreMoyen;
import app.melroro.com.varuna4.ressources.meteo.SondeExt;
import app.melroro.com.varuna4.superviseur.ressources.ItemSuperviseur;

import java.util.List;

public class GridAdapter extends BaseAdapter{
    private final Context context;
    private final List<ItemSuperviseur> listOfItemSuperviseur;
    /**
     * Shared by every cell. bgNumber, by contrast, is a drawable resource id that is resolved
     * again for each badge.
     */
    private final Drawable bgCell;
    private final int bgNumber;

    public GridAdapter(Context context, List<ItemSuperviseur> listOfItemSuperviseur, Drawable bgCell, int bgNumber) {
        this.context = context;
        this.listOfItemSuperviseur = listOfItemSuperviseur;
        this.bgCell = bgCell;
        this.bgNumber = bgNumber;
    }

    @Override
    public int getCount() {
        return listOfItemSuperviseur.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is refilled rather than reinflated, so every view in it is set again
        // below.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.sup_grid_cell, null);
        }

        view.setBackground(bgCell);

        TextView name = view.findViewById(R.id.text);
        TextView number = view.findViewById(R.id.number);
        ImageView image = view.findViewById(R.id.image_cell);

        // Only the class of this resource is used, so the badge shows a count per type, not per
        // resource.
        RessourceVaruna ressourceVaruna = Fonction.getRessourceVaruna(listOfItemSuperviseur.get(i).getType(), 0);

        name.setText(listOfItemSuperviseur.get(i).getName());

        int nbRessources = getNbRessources(ressourceVaruna);
        // On devices below Android O, counts above 99 drop to text size 10. For example, 120 on
        // such a device gets size 10, while 99 keeps size 12.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && (nbRessources > 99)) {
            number.setTextSize(10);
        } else {
            number.setTextSize(12);   // taille du layout (sup_grid_cell)
        }
        number.setText(String.valueOf(nbRessources));
        number.setBackground(ContextCompat.getDrawable(context, bgNumber));

        image.setImageResource(listOfItemSuperviseur.get(i).getIcon());

        return view;
    }

    /**
     * The four classes tested here get fixed counts of 5, 10, 5 and 2 without asking MIB. Any
     * other class uses MIB's count for its exact runtime class.
     */
    private int getNbRessources(RessourceVaruna ressourceVaruna) {
        if(ressourceVaruna instanceof AnemometreMoyen){
            return 5;
        }

        if(ressourceVaruna instanceof SondeExt){
            return 10;
        }

        if(ressourceVaruna instanceof CptGeneral){
            return 5;
        }

        if(ressourceVaruna instanceof Utilisateurs){
            return 2;
        }

        return MIB.getInstance().getNbRessource(ressourceVaruna.getClass());
    }

}
