/*
 * Builds each row of the list of available statistics from one RessourceStat. A row view is
 * inflated only when none is recycled, and its three TextViews are found once and kept in a
 * Stat_cell stored as the view's tag. The row then shows the type label, the MIB resource name and
 * the available period. Dates are printed as day/month/year in UTC.
 */
package app.melroro.com.varuna4.statistiques.itemStats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.ressources.FonctionStat;
import app.melroro.com.varuna4.statistiques.ressources.RessourceStat;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lignes de la liste des statistiques disponibles (ListStatActivity) : libellé du type, nom de la
 * ressource (vide si le type n'en a pas) et période disponible, en dates UTC.
 */
public class ListItemsAdapter extends ArrayAdapter<RessourceStat> {

    private final SimpleDateFormat dateF = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

    public ListItemsAdapter(Context context, int ressource, List<RessourceStat> items) {
        super(context, ressource, items);
        // Without the UTC zone, a date at midnight UTC would print as the previous day on a device
        // west of UTC.
        dateF.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.stat_cell, parent, false);
        }

        // The holder is checked apart from inflation, so a recycled view that has no tag yet still
        // gets one.
        Stat_cell cell = (Stat_cell) convertView.getTag();
        if (cell == null) {
            cell = new Stat_cell();
            cell.type = (TextView) convertView.findViewById(R.id.stat_type);
            cell.nom = (TextView) convertView.findViewById(R.id.stat_nom);
            cell.dates = (TextView) convertView.findViewById(R.id.stat_dates);
            convertView.setTag(cell);
        }

        RessourceStat stat = getItem(position);
        RessourceVaruna ressource = FonctionStat.ressourceStatToRessource(stat);

        cell.type.setText(FonctionStat.typeToString(stat.getType()));
        // A type with no matching MIB resource shows an empty name instead of failing.
        cell.nom.setText(ressource == null ? "" : ressource.getName());
        cell.dates.setText("Du " + dateF.format(stat.getDateMin()) + " au " + dateF.format(stat.getDateMax()));

        return convertView;
    }

    private class Stat_cell {
        public TextView type;
        public TextView nom;
        public TextView dates;
    }
}
