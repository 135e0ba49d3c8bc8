/*
 * Shows the flattened alarm journal in a ListView, mixing category header rows with alarm rows.
 * getItemViewType works out where the five headers sit from the live sizes of the JournalAlarmes
 * singleton's category lists. The list given to the constructor must therefore be laid out like
 * JournalAlarmes.getList(): one slot before the vol, SOS, technique, météo and système alarms, in
 * that order, taken while the journal is unchanged. getView inflates the layout for the row's
 * type, caches a holder in the view tag and fills in either the alarm's text or a fixed header
 * title.
 */
package app.melroro.com.varuna4.alarmes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.melroro.com.varuna4.R;

import java.util.List;

public class AlarmAdapter extends ArrayAdapter<Alarme> {
    public AlarmAdapter(Context context, int ressource, List<Alarme> alarmes) {
        super(context, ressource, alarmes);
    }

    /**
     * Type 0 is an alarm row; types 1 to 5 mark the header before each category, and each header
     * offset adds one for every header before it. Example with 2 vol, 1 SOS, 0 technique and 3
     * météo alarms: headers fall at 0, 3, 5, 6 and 10, vol alarms at 1 and 2, SOS at 4, météo at 7
     * to 9, and système alarms from 11 on. An empty category still gets its header, directly
     * before the next one.
     */
    @Override
    public int getItemViewType(int p) {
        int alarme_vol    = JournalAlarmes.getInstance().alrVol.size();
        int alarme_sos     = JournalAlarmes.getInstance().alrSos.size();
        int alarme_technique = JournalAlarmes.getInstance().alrTechnique.size();
        int alarme_meteo   = JournalAlarmes.getInstance().alrMeteo.size();
        int alarme_systeme = JournalAlarmes.getInstance().alrSysteme.size();
        if(p== 0){
            return 1;
        }
        if(p== alarme_vol+1){
            return 2;
        }
        if(p== alarme_vol+alarme_sos+2){
            return 3;
        }
        if(p== alarme_vol+alarme_sos+alarme_technique+3){
            return 4;
        }

        if(p== alarme_vol+alarme_sos+alarme_technique+alarme_meteo+4){
            return 5;
        }
        return 0;
    }

    /**
     * Must cover every value getItemViewType returns (0 to 5). The ListView then keeps a separate
     * recycling pool per type and never hands a header view to an alarm row, or the reverse.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Because of the per-type pools, a non-null convertView already has the layout of this row's
     * type, so only a null one is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Alarme alarme = getItem(position);

        // Current Cell that is laid to convert View
        Alarme_cell currentCell;

        switch (getItemViewType(position)){

            // Alarm rows show the text decoded from the record body (Alarme.s).
            case 0:
            default:

                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_cell, parent, false);

                }

                //On récupère les infos de la sous vue
                currentCell = (Alarme_cell) convertView.getTag();
                // The holder is created once per inflated view and stored in its tag, so later
                // recycles find it there.
                if(currentCell==null){
                    currentCell = new Alarme_cell();
                    currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                    convertView.setTag(currentCell);
                }


                //on met à jour
                currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                currentCell.nom.setText(alarme.s);

                break;


            // Header rows all use alarm_cell_sep and differ only in the fixed title set below.
            case 1:
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_cell_sep, parent, false);

                }

                //On récupère les infos de la sous vue
                currentCell = (Alarme_cell) convertView.getTag();
                if(currentCell==null){
                    currentCell = new Alarme_cell();
                    currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                    convertView.setTag(currentCell);
                }

                //on met à jour
                currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                currentCell.nom.setText("Alarmes vol" );



                break;

            case 2:
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_cell_sep, parent, false);

                }

                //On récupère les infos de la sous vue
                currentCell = (Alarme_cell) convertView.getTag();
                if(currentCell==null){
                    currentCell = new Alarme_cell();
                    currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                    convertView.setTag(currentCell);
                }

                //on met à jour
                currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                currentCell.nom.setText("Alarmes SOS" );



                break;

            case 3:
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_cell_sep, parent, false);

                }

                //On récupère les infos de la sous vue
                currentCell = (Alarme_cell) convertView.getTag();
                if(currentCell==null){
                    currentCell = new Alarme_cell();
                    currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                    convertView.setTag(currentCell);
                }

                //on met à jour
                currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                currentCell.nom.setText("Alarmes technique" );

                break;

            case 4:
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_cell_sep, parent, false);

                }

                //On récupère les infos de la sous vue
                currentCell = (Alarme_cell) convertView.getTag();
                if(currentCell==null){
                    currentCell = new Alarme_cell();
                    currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                    convertView.setTag(currentCell);
                }

                //on met à jour
                currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                currentCell.nom.setText("Alarmes météo" );
                break;


            case 5:
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_cell_sep, parent, false);

                }

                //On récupère les infos de la sous vue
                currentCell = (Alarme_cell) convertView.getTag();
                if(currentCell==null){
                    currentCell = new Alarme_cell();
                    currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                    convertView.setTag(currentCell);
                }

                //on met à jour
                currentCell.nom = (TextView) convertView.findViewById(R.id.site_nom);
                currentCell.nom.setText("Alarmes système" );
                break;




        }




        // The tag is set again here so every path leaves the holder attached to the returned view.
        convertView.setTag(currentCell);
        return convertView;




    }


    /**
     * View holder for a row's single text field.
     */
    private class Alarme_cell {
        public TextView nom;
    }
}
