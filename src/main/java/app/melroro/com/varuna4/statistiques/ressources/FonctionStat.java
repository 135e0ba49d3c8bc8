/*
 * Turns raw statistics identifiers from the server into objects and labels the app already holds.
 * getRessourceStat decodes a numeric resource code by range into an entry of a list on the MIB
 * singleton, and hands weather codes to getMeteoForStat. ValueStat calls getRessourceStat while
 * parsing each sample to decide how a 4-byte value is read. ressourceStatToRessource does the same
 * lookup for a RessourceStat's string type and 1-based index, and typeToString gives the French
 * display label for that type. The remaining helpers build a temporary file path, copy a stream to
 * a file and read a raw resource as text.
 */
package app.melroro.com.varuna4.statistiques.ressources;

import android.content.Context;

import app.melroro.com.varuna4.ressources.InterfaceMeteo;
import app.melroro.com.varuna4.ressources.MIB;
import app.melroro.com.varuna4.ressources.RessourceVaruna;
import app.melroro.com.varuna4.statistiques.jsonClass.JSONStatAll;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FonctionStat {

    static File fichierJSONDiskAll;
    static boolean demandeAnnulation;
    /**
     * Seconds from the server are multiplied by 1000 and added to this to give Unix milliseconds:
     * a server value of 60 becomes 60,000 + 1325376000000 = 1325376060000.
     */
    public static long nbmilliSec702012 = 1325376000000L;//nb de milli secondes entre le 1er janvier 1970 ( origine unix ) et le 1er janvier 2012


    //autre fonction
    public static String typeToString(String type) {
        // Keys must match exactly, including case. Any other key yields "Inconnu", and a null key
        // makes the String switch throw NullPointerException.
        switch (type) {
            case "zone": {
                return "Boucles de surveillance";
            }
            case "HVAC-temp": {
                return "Zones d'énergie";
            }
            case "nonElectricCooling": {
                return "Refroidissement autre";
            }
            case "electricCooling": {
                return "Refroidissement électrique";
            }
            case "nonElectricHeating": {
                return "Chauffage autre";
            }
            case "electricHeating": {
                return "Chauffage électrique";
            }
            case "3WV_floorHeating": {
                return "Vannes 3 Voies";
            }
            case "partition": {
                return "Partitions";
            }
            case "DHW": {
                return "Cumulus";
            }
            case "HVAC-heatOut": {
                return "Sorties chauffages";
            }
            case "HVAC-coolOut": {
                return "Sorties climatisations";
            }
            case "HVAC-setpoint": {
                return "Consignes";
            }
            case "counter": {
                return "Compteurs";
            }
            case "counterGroup": {
                return "Groupes Compteurs";
            }
            case "technicalIN": {
                return "Entrées Techniques";
            }
            case "universalOUT": {
                return "Sorties Universelles";
            }
            case "universalOUTgroup": {
                return "Groupes Sorties Universelles";
            }
            case "timeZone": {
                return "Plages Horaires";
            }
            case "primaryCondition": {
                return "Asservissements Primaires";
            }
            case "memory": {
                return "Mémoires Analogiques";
            }
            case "ventilation": {
                return "Ventilation";
            }
            case "anemoCurrent": {
                return "Anémometre (instantané)";
            }
            case "anemoAverage": {
                return "Anémometre (moyen)";
            }
            case "vane": {
                return "Girouette";
            }
            case "hygro": {
                return "Hygrométre";
            }
            case "daylight": {
                return "Sonde luminosité extérieure";
            }
            case "uv": {
                return "UV";
            }
            case "pollution": {
                return "Pollution";
            }
            case "rain": {
                return "Pluviometétre (mm/h)";
            }
            case "rainTotal": {
                return "Pluviometétre (total)";
            }
            case "outdoorTemp": {
                return "Sonde température extérieure";
            }
            case "phase": {
                return "Phases";
            }
            case "label": {
                return "Labels Logiques";
            }
            case "plugs": {
                return "Prises";
            }
            case "car": {
                return "Voiture électrique";
            }
            case "coldWater": {
                return "Eau froide";
            }
            case "electricDHW": {
                return "Eau chaude électricque";
            }
            case "nonElectricDHW": {
                return "Eau chaude autre";
            }
            case "lights": {
                return "Eclairage";
            }
            case "misc": {
                return "Autres";
            }
            case "timer": {
                return "Timers";
            }
            case "otherFluids": {
                return "Autre fluide";
            }
            default:
                return "Inconnu";
        }
    }


    /**
     * Resolves a RessourceStat to the matching object held by MIB. It returns null when the
     * argument is null, when its type has no list here, or when the lookup throws.
     */
    public static RessourceVaruna ressourceStatToRessource(RessourceStat ressourceStat) {
        RessourceVaruna ressourceVaruna = null;
        if (ressourceStat != null) {
            try {
                MIB mib = MIB.getInstance();
                // The stat index is 1-based while the lists are 0-based, so index 3 reads element
                // 2. Index 0, or one past the end of the list, throws, and the catch below turns
                // that into null.
                int index = ressourceStat.getIndex();
                switch (ressourceStat.getType()) {
                    case "zone":
                        // Only this case stores into the local and breaks. Every other matching
                        // case returns directly, with the same outcome.
                        ressourceVaruna = mib.listBoucle.get(index-1);
                        break;
                    case "HVAC-temp":
                        return mib.listZones.get(index-1);
                    case "technicalIN":
                        return mib.listTechnique.get(index-1);
                    case "partition":
                        return mib.listGroupe.get(index-1);
                    case "DHW":
                        return mib.listCumulus.get(index-1);
                    case "3WV_floorHeating":
                        return mib.listVanne.get(index-1);
                    case "counter":
                        return mib.listCompteur.get(index-1);
                    case "counterGroup":
                        return mib.listGrCompteur.get(index-1);
                    case "universalOUT":
                        return mib.listSortieUniv.get(index-1);
                    case "universalOUTgroup":
                        return mib.listGroupeSortie.get(index-1);
                    case "timeZone":
                        return mib.listPlageHoraire.get(index-1);
                    case "primaryCondition":
                        return mib.listAsservissementPrimaire.get(index-1);
                    case "label":
                        return mib.listLabelLogique.get(index-1);
                    case "outdoorTemp":
                        return mib.listSondeExt.get(index-1);
                    case "daylight":
                        return mib.listSondeLumExt.get(index-1);
                    case "anemoAverage":
                        return mib.listAnemoMoyen.get(index-1);
                    case "anemoCurrent":
                        return mib.listAnemoInst.get(index-1);
                    case "vane":
                        return mib.listGirouette.get(index-1);
                    case "hygro":
                        return mib.listHygro.get(index-1);
                    case "uv":
                        return mib.listUV.get(index-1);
                    case "pollution":
                        return mib.listPollution.get(index-1);
                    case "rain":
                        return mib.listPluieRate.get(index-1);
                    case "rainTotal":
                        return mib.listPluieTotal.get(index-1);
                    case "phase":
                        return mib.listPhase.get(index-1);
                    // These types, and any type not listed, have no list on MIB and resolve to
                    // null.
                    case "memory":
                    case "timer":
                    case "HVAC-heatOut":
                    case "HVAC-coolOut":
                    case "HVAC-setpoint":
                    case "electricHeating":
                    case "nonElectricHeating":
                    case "electricCooling":
                    case "nonElectricCooling":
                    case "electricDHW":
                    case "nonElectricDHW":
                    case "plugs":
                    case "misc":
                    case "lights":
                    case "ventilation":
                    case "car":
                    case "coldWater":
                    case "otherFluids":
                    default:
                    {
                        ressourceVaruna = null;
                        break;
                    }
                }
            } catch (Exception ignored) {
                // An out-of-range index or a null type string ends here as null, so callers cannot
                // tell a failed lookup from an unsupported type.
                return null;
            }
        }
        return ressourceVaruna;
    }


    /**
     * Deletes the previous file if one is given, then returns a new File under the home
     * directory's Stats folder. A random number is appended to the name, which makes reusing a
     * path unlikely. Only the path object is built and nothing is written to disk; null is
     * returned only if building it throws.
     */
    public static File preparerFichier(File file,String nomfichier) {
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
        try {
            file = new File(System.getProperty("user.home") + "/hestia/varuna/Stats/" + nomfichier + Math.random());
            // Registers the path for deletion when the JVM exits normally, so these files stay
            // temporary even if the caller never deletes them.
            file.deleteOnExit();
            return file;
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * Copies the whole stream into dest through a 1024-byte buffer and closes both streams. Errors
     * are printed, not thrown, so the caller gets no signal that a copy stopped part-way.
     */
    private static void copyInputStreamToFile(InputStream input, File dest) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; the > 0 test also stops on a 0-byte read.
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the streams whatever the outcome. The input stream is
            // closed even when opening dest failed and out is still null.
            try {
                if (out != null) {
                    out.close();
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //fonction de reconversion ressources Stat


    //retourne la sonde météo correspondant à l'indice de la ressource Stat
    public static InterfaceMeteo getMeteoForStat(int indice) {
        // Each weather type has a single sensor here: every case picks a list and takes its first
        // element. An empty list throws, and the catch turns that into null.
        try {
            MIB mib = MIB.getInstance();
            // 0=sondeEXT 1=sondeLumiere 2=sondeAnemoMoyen 3=sondeAnemoInstant 4=sondeGirouette 5=sondeHygro
            // 6=UV 7=pollution 8=pluie (mm/h) 9=pluie totale
            switch (indice) {
                case 0:
                    return mib.listSondeExt.get(0);
                case 1:
                    return mib.listSondeLumExt.get(0);
                case 2:
                    return mib.listAnemoMoyen.get(0);
                case 3:
                    return mib.listAnemoInst.get(0);
                case 4:
                    return mib.listGirouette.get(0);
                case 5:
                    return mib.listHygro.get(0);
                case 6:
                    return mib.listUV.get(0);
                case 7:
                    return mib.listPollution.get(0);
                case 8:
                    return mib.listPluieRate.get(0);
                case 9:
                    return mib.listPluieTotal.get(0);
                default:
                    // Codes outside 0 to 9 have no weather sensor.
                    return null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }//fin getMeteoForStat

    // retourne l' InterfaceRessourceStat correspondant à l'index renvoyé par le server
    public static InterfaceRessourceStat getRessourceStat(int shortRessource) {
        // Each range of codes belongs to one list. Every code is below twice the start of its
        // range, so the remainder by that start equals code minus start. For example, 150 % 144 =
        // 6 picks listZones element 6, and 300 % 292 = 8 picks listCompteur element 8.
        try {
            MIB mib = MIB.getInstance();
            // Negative codes also reach this branch; get then throws and the method returns null.
            if (shortRessource < 128) // 0->128 = boucles
                return mib.listBoucle.get(shortRessource);

            if (128 <= shortRessource && shortRessource < 144)//128->144 = groupeBoucle
                return mib.listGroupe.get(shortRessource % 128);

            if (144 <= shortRessource && shortRessource < 176)// 144->176 = Zone Temp
                return mib.listZones.get(shortRessource % 144);

            // Setpoint, heat-out and cool-out codes resolve into the same zone list as temperature
            // codes. So 148, 180, 212 and 244 all return zone element 4.
            if (176 <= shortRessource && shortRessource < 208) // 176->208 = setpoint
                return mib.listZones.get(shortRessource % 176);

            if (208 <= shortRessource && shortRessource < 240) // 208->240 = heatOUT
                return mib.listZones.get(shortRessource % 208);

            if (240 <= shortRessource && shortRessource < 272) // 240->272 = coolOUT
                return mib.listZones.get(shortRessource % 240);

            if (272 <= shortRessource && shortRessource < 288)// 272->288 = Cumulus
                return mib.listCumulus.get(shortRessource % 272);

            if (288 <= shortRessource && shortRessource < 292)// 288->292 = vanne
                return mib.listVanne.get(shortRessource % 288);

            if (292 <= shortRessource && shortRessource < 324)// 292->324 = compteur
                return mib.listCompteur.get(shortRessource % 292);

            if (324 <= shortRessource && shortRessource < 332)// 324->332 = grpCompteur
                return mib.listGrCompteur.get(shortRessource % 324);

            if (332 <= shortRessource && shortRessource < 396)// 332->396 = technicalIN
                return mib.listTechnique.get(shortRessource % 332);

            if (396 <= shortRessource && shortRessource < 524)//396->524 = RelayAuto
                return mib.listSortieUniv.get(shortRessource % 396);

            if (524 <= shortRessource && shortRessource < 539)//524->539 = grpRelaisAuto
                return mib.listGroupeSortie.get(shortRessource % 524);

            if (539 <= shortRessource && shortRessource < 571)//539->571 = Plage Horaire
                return mib.listPlageHoraire.get(shortRessource % 539);

            if (571 <= shortRessource && shortRessource < 601)//571->601 = Asservissements primaires
                return mib.listAsservissementPrimaire.get(shortRessource % 571);

            // Security detector, security loop and consumption ranges, and any code from 818 up,
            // have no object here and give null.
            if (601 <= shortRessource && shortRessource < 665)//601->665 = secu detec
                return null;

            if (665 <= shortRessource && shortRessource < 729) //665->729 = secu boucle
                return null;

            if (729 <= shortRessource && shortRessource < 792) //729->792 = Label Logique
                return mib.listLabelLogique.get(shortRessource % 729);

            // Codes 792 to 801 become weather indices 0 to 9; for example, 795 gives 3, which
            // selects listAnemoInst.
            if (792 <= shortRessource && shortRessource < 802) //792->802 = sondes météo
                return getMeteoForStat(shortRessource % 792);

            if (802 <= shortRessource && shortRessource < 815)// 802->815 = consommation
                return null;

            if (815 <= shortRessource && shortRessource < 818)// 815->818 = phases
                return mib.listPhase.get(shortRessource % 815);

        } catch (Exception ex) {
            // Failures, such as an index beyond a list's size, are printed, and the method then
            // falls through to null.
            ex.printStackTrace();
        }
        return null;
    }//fin getRessourceStat

    /**
     * Deserialises the JSON held in value into a JSONStatAll with Gson. Any parsing exception is
     * printed and null is returned.
     */
    public static JSONStatAll readJsonValue() {
        try {
            String value = "";

            Gson gson = new Gson();
            return gson.fromJson(value, JSONStatAll.class);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reads a raw Android resource fully into one string, and an IOException reaches the caller.
     * readLine strips line terminators and nothing adds them back, so lines are joined with no
     * separator.
     */
    private static String readText(Context context, int resId) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(resId);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            text.append(line);
        }
        return text.toString();
    }


}
