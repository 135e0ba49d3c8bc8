/*
 * Builds and holds, as one shared instance, the in-memory table of every Varuna 4 resource. The
 * private constructor allocates a fixed number of objects per resource type into public lists and
 * maps, each built with its position as index. getInstance creates that table once, then runs a
 * first status refresh on the group, B8R and panel resources. getNbRessource reports how many of
 * each type are actually configured, mostly read from the FichierARM singleton, so callers can use
 * fewer entries than were allocated. The three getListOf methods gather the single weather,
 * electricity and system resources into fresh lists.
 */
package app.melroro.com.varuna4.ressources;

import app.melroro.com.varuna4.data.FichierAPF2;
import app.melroro.com.varuna4.data.FichierARM;
import app.melroro.com.varuna4.fonction.Fonction;
import app.melroro.com.varuna4.ressources.alarme.APIndividuelle;
import app.melroro.com.varuna4.ressources.alarme.Acquittement;
import app.melroro.com.varuna4.ressources.alarme.AlarmeSOS;
import app.melroro.com.varuna4.ressources.alarme.ApUC;
import app.melroro.com.varuna4.ressources.alarme.Boucle;
import app.melroro.com.varuna4.ressources.alarme.ChangementCode;
import app.melroro.com.varuna4.ressources.alarme.Clavier;
import app.melroro.com.varuna4.ressources.alarme.Gache;
import app.melroro.com.varuna4.ressources.alarme.Groupe;
import app.melroro.com.varuna4.ressources.alarme.Utilisateurs;
import app.melroro.com.varuna4.ressources.automatisme.AsservissementPrimaire;
import app.melroro.com.varuna4.ressources.automatisme.Compteur;
import app.melroro.com.varuna4.ressources.automatisme.GroupeCompteur;
import app.melroro.com.varuna4.ressources.automatisme.GroupeSortie;
import app.melroro.com.varuna4.ressources.automatisme.GroupeTechnique;
import app.melroro.com.varuna4.ressources.automatisme.Label;
import app.melroro.com.varuna4.ressources.automatisme.PlageHoraire;
import app.melroro.com.varuna4.ressources.automatisme.Scenario;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselle;
import app.melroro.com.varuna4.ressources.automatisme.SortieUniverselleB8R;
import app.melroro.com.varuna4.ressources.automatisme.Technique;
import app.melroro.com.varuna4.ressources.energie.ConsoPhase;
import app.melroro.com.varuna4.ressources.energie.CptGeneral;
import app.melroro.com.varuna4.ressources.energie.Cumulus;
import app.melroro.com.varuna4.ressources.energie.ModeEnergie;
import app.melroro.com.varuna4.ressources.energie.TarifEDF;
import app.melroro.com.varuna4.ressources.energie.Vanne;
import app.melroro.com.varuna4.ressources.energie.Zone;
import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;
import app.melroro.com.varuna4.ressources.ip.CommandeIP_CAM;
import app.melroro.com.varuna4.ressources.ip.CommandeIP_IP;
import app.melroro.com.varuna4.ressources.ip.IPUniv;
import app.melroro.com.varuna4.ressources.meteo.AnemometreInst;
import app.melroro.com.varuna4.ressources.meteo.AnemometreMoyen;
import app.melroro.com.varuna4.ressources.meteo.Girouette;
import app.melroro.com.varuna4.ressources.meteo.Hygrometre;
import app.melroro.com.varuna4.ressources.meteo.PluviometreRainRate;
import app.melroro.com.varuna4.ressources.meteo.PluviometreTotal;
import app.melroro.com.varuna4.ressources.meteo.Pollution;
import app.melroro.com.varuna4.ressources.meteo.SondeExt;
import app.melroro.com.varuna4.ressources.meteo.SondeLumExt;
import app.melroro.com.varuna4.ressources.meteo.UV;
import app.melroro.com.varuna4.ressources.system.Batterie;
import app.melroro.com.varuna4.ressources.system.CameraVaruna;
import app.melroro.com.varuna4.ressources.system.Heure;
import app.melroro.com.varuna4.ressources.system.Secteur;
import app.melroro.com.varuna4.ressources.system.Systeme;

import java.util.ArrayList;
import java.util.HashMap;

public class MIB {
    /**
     * Single shared instance; it stays null until the first getInstance call and is never reset in
     * this class.
     */
    public static MIB mib;
        /**
         * Each list is filled only by the constructor with a fixed number of entries, and the
         * entry at position i was created with index i, so get(i) finds resource number i. Sizes
         * are capacities, not the configured counts that getNbRessource gives.
         */
        public ArrayList<ApUC> listAPUC = new ArrayList<>();
        public ArrayList<Groupe> listGroupe = new ArrayList<>();
        public ArrayList<Cumulus> listCumulus = new ArrayList<>();
        public ArrayList<ModeEnergie> listModeEnergie = new ArrayList<>();
        public ArrayList<Zone> listZones = new ArrayList<>();
        public ArrayList<ConsoPhase> listPhase = new ArrayList<>();
        public ArrayList<TarifEDF> listTarif = new ArrayList<>();
        public ArrayList<CptGeneral> listCompteurGen = new ArrayList<>();
        public ArrayList<Gache> listGache = new ArrayList<>();
        public ArrayList<Scenario> listScenario = new ArrayList<>();
        public ArrayList<Compteur> listCompteur = new ArrayList<>();
        public ArrayList<Systeme> listSysteme = new ArrayList<>();
        public ArrayList<Heure> listHeure = new ArrayList<>();

        public ArrayList<Batterie> listBatterie = new ArrayList<>();
        public ArrayList<Secteur> listSecteur = new ArrayList<>();
        public ArrayList<TableauEnergie> listTableauEnergie = new ArrayList<>();
        public ArrayList<GroupeCompteur> listGrCompteur = new ArrayList<>();
        public ArrayList<Acquittement> listAcquittement = new ArrayList<>();
        public ArrayList<AlarmeSOS> listSOS = new ArrayList<>();
        public ArrayList<GroupeTechnique> listGroupeTechnique = new ArrayList<>();
        public ArrayList<Technique> listTechnique = new ArrayList<>();
        public ArrayList<Boucle> listBoucle = new ArrayList<>();
        public ArrayList<APIndividuelle> listAPInd = new ArrayList<>();
        public ArrayList<Vanne> listVanne = new ArrayList<>();
        public ArrayList<Clavier> listClavier = new ArrayList<>();
        public ArrayList<SondeExt> listSondeExt = new ArrayList<>();
        public ArrayList<SondeLumExt> listSondeLumExt = new ArrayList<>();
        public ArrayList<AnemometreMoyen> listAnemoMoyen = new ArrayList<>();
        public ArrayList<AnemometreInst> listAnemoInst = new ArrayList<>();
        public ArrayList<Girouette> listGirouette = new ArrayList<>();
        public ArrayList<Hygrometre> listHygro = new ArrayList<>();
        public ArrayList<UV> listUV = new ArrayList<>();
        public ArrayList<Pollution> listPollution = new ArrayList<>();
        public ArrayList<PluviometreRainRate> listPluieRate = new ArrayList<>();
        public ArrayList<PluviometreTotal> listPluieTotal = new ArrayList<>();

        public ArrayList<SortieUniverselle> listSortieUniv = new ArrayList<>();
        public ArrayList<SortieUniverselleB8R> listB8R = new ArrayList<>();
        public ArrayList<GroupeSortie> listGroupeSortie = new ArrayList<>();
        public ArrayList<CameraVaruna> listCameras = new ArrayList<>();
        public ArrayList<IPUniv> listIPUniv = new ArrayList<>();
        public ArrayList<Label> listLabelLogique = new ArrayList<>();
        public ArrayList<PlageHoraire> listPlageHoraire = new ArrayList<>();
        public ArrayList<AsservissementPrimaire> listAsservissementPrimaire = new ArrayList<>();

        /**
         * Keyed by the packed identifier built in the constructor rather than by position, with 32
         * × 16 = 512 entries per map.
         */
        public HashMap<Integer,CommandeIP_CAM> listCMDIPCAM = new HashMap<>();
        public HashMap<Integer,CommandeIP_IP> listCMDIPIP = new HashMap<>();

        public ArrayList<ChangementCode> listChangementCode = new ArrayList<>();
        public ArrayList<Utilisateurs> listUtilisateur = new ArrayList<>();

    static public MIB getInstance() {
        if (mib==null){
            // The instance is stored before the refresh loops below, so if any updateStatut or maj
            // call reaches getInstance it gets this object instead of starting another
            // construction.
            mib=new MIB();

            // Initial refresh of composite resources in this order: the 15 output groups, the 8
            // technical groups, the 64 B8R outputs and the single energy panel. The lists are
            // already full because the constructor has run.
            for (int i=0 ; i<mib.listGroupeSortie.size();i++) mib.listGroupeSortie.get(i).updateStatut();
            for (int i=0 ; i<mib.listGroupeTechnique.size(); i++)mib.listGroupeTechnique.get(i).updateStatut();
            for (int i=0 ; i<mib.listB8R.size(); i++)mib.listB8R.get(i).maj();
            for (int i=0 ; i<mib.listTableauEnergie.size(); i++)mib.listTableauEnergie.get(i).updateStatut();

        }
        return mib;
    }

    /**
     * Allocates every resource object; all counts are fixed here and do not depend on the
     * installation configuration.
     */
    private MIB(){
        // Ressources présentes en un seul exemplaire
        for (int i=0 ; i<1 ; i++)  {
            // The loop runs exactly once, so each of these lists holds one object with index 0,
            // which getListOfMeteo, getListOfEDF and getListOfSystemSuperviseur read through
            // get(0).
            listAPUC.add(new ApUC(i));
            listModeEnergie.add(new ModeEnergie(i));
            listTarif.add(new TarifEDF(i));
            listCompteurGen.add(new CptGeneral(i));

            listSysteme.add(new Systeme(i));
            listAcquittement.add(new Acquittement(i));

            listSondeExt.add(new SondeExt(i));
            listSondeLumExt.add(new SondeLumExt(i));
            listAnemoMoyen.add(new AnemometreMoyen(i));
            listAnemoInst.add(new AnemometreInst(i));
            listGirouette.add(new Girouette(i));
            listHygro.add(new Hygrometre(i));
            listUV.add(new UV(i));
            listPollution.add(new Pollution(i));
            listPluieRate.add(new PluviometreRainRate(i));
            listPluieTotal.add(new PluviometreTotal(i));


            listTableauEnergie.add(new TableauEnergie(i));
            listChangementCode.add(new ChangementCode(i));

            listHeure.add(new Heure(i));
            listSecteur.add(new Secteur(i));
            listBatterie.add(new Batterie(i));

        }

        // Three phases (indices 0–2) and four valves; getListOfEDF reads phases 0, 1 and 2.
        for (int i=0 ; i<3 ; i++) listPhase.add(new ConsoPhase(i));
        for (int i=0 ; i<4 ; i++) listVanne.add(new Vanne(i));

        for (int i=0 ; i<8 ; i++)  {
            listGrCompteur.add(new  GroupeCompteur(i));
            listGroupeTechnique.add(new  GroupeTechnique(i));
        }
        for (int i=0 ; i<15 ; i++)  {
            listGroupeSortie.add(new  GroupeSortie(i));
            listAsservissementPrimaire.add(new AsservissementPrimaire(i));
        }
        for (int i=0 ; i<16 ; i++) {
            listGroupe.add(new Groupe(i));
            listCumulus.add(new Cumulus(i));
            listZones.add(new Zone(i));
            listAPInd.add(new APIndividuelle(i));
        }
        for (int i=0 ; i<24 ; i++) {
            listGache.add(new Gache(i));
            listClavier.add(new Clavier(i));
        }
        for (int i=0 ; i<32 ; i++)  {
            listCompteur.add(new Compteur(i));
            listCameras.add(new CameraVaruna(i));
            listPlageHoraire.add(new PlageHoraire(i));
            listIPUniv.add(new IPUniv(i));
        }
        // Builds one command per equipment number i (0–31) and command number k (0–15) in each of
        // the two maps.
        for(int i=0; i<32; i++){
            for (int k=0;k<16;k++){
                // Identifiant : octet bas = numéro de commande, octet suivant = numéro d'équipement
                int id = Fonction.setBits(Fonction.setBits(0,0,8,k),8,8,i);
                // Following the layout stated above, equipment i = 2 with command k = 3 gives 2 ×
                // 256 + 3 = 515. Keys therefore run up to 31 × 256 + 15 = 7951 without collisions,
                // and both maps use the same key for the same pair.
                listCMDIPCAM.put(id , new CommandeIP_CAM( id ));
                listCMDIPIP.put(id , new CommandeIP_IP( id ));
            }
        }
        // 63 labels, indices 0 to 62.
        for (int i=0 ; i<63 ; i++) listLabelLogique.add(new Label(i));

        // 128 scenarios and 128 universal outputs, while the B8R list below gets half as many.
        for (int i=0 ; i<128 ; i++){ listScenario.add(new Scenario(i)); listSortieUniv.add(new SortieUniverselle(i)); }
        for (int i=0 ; i<64 ; i++){
            listTechnique.add(new Technique(i));
            listBoucle.add(new Boucle(i));
            listB8R.add(new SortieUniverselleB8R(i));
        }
        // 384 SOS alarms and 384 users, one of each per position; getNbRessource reports the same
        // configured user count for both types.
        for (int i=0 ; i<384 ; i++){ listSOS.add(new AlarmeSOS(i)); listUtilisateur.add(new Utilisateurs(i)); }


    }

    /**
     * Returns how many resources of the exact given class are in use. The value is read from the
     * FichierARM configuration singleton (FichierAPF2 for cameras), or is a constant for fixed
     * types. Classes are compared with ==, so a subclass or any type not tested here, such as
     * Heure, Secteur or Batterie, gets 0. Configured counts are returned as read and are not
     * clamped to the list sizes allocated in the constructor.
     */
    public int getNbRessource(Class<?> classNomme){
        if(classNomme == Boucle.class) return FichierARM.getInstance().nbr_bc;
        if(classNomme == Compteur.class) return FichierARM.getInstance().nbr_compteur;
        if(classNomme == GroupeCompteur.class) return FichierARM.getInstance().param_nbr_compteur_gen;

        if(classNomme == TableauEnergie.class) return 1;

        if(classNomme == Cumulus.class) return FichierARM.getInstance().nbr_ECS;
        if(classNomme == GroupeTechnique.class) return FichierARM.getInstance().param_nbr_gr_tech;
        if(classNomme == GroupeSortie.class) return FichierARM.getInstance().param_nbr_gr_univ;
        if(classNomme == Technique.class) return FichierARM.getInstance().nbr_technique;
        if(classNomme == Groupe.class) return FichierARM.getInstance().nbr_gr;
        if(classNomme == Label.class) return FichierARM.getInstance().nbr_label_log;
        // The mask keeps only the low eight bits, so the result is always 0 to 255; for example, a
        // field holding 0x1FF yields 255.
        if(classNomme == Scenario.class) return FichierARM.getInstance().nbr_scenario & 0x00ff;
        if(classNomme == SortieUniverselle.class) return FichierARM.getInstance().nbr_sort_univ & 0x00ff;
        if(classNomme == Utilisateurs.class) return FichierARM.getInstance().nbr_utilisateur;
        if(classNomme == Vanne.class) return FichierARM.getInstance().nbr_vanne;
        if(classNomme == Zone.class) return FichierARM.getInstance().nbr_zone;
        // The camera count comes from the dynamic IP resource block of FichierAPF2 rather than
        // from FichierARM.
        if(classNomme == CameraVaruna.class)return FichierAPF2.getInstance().ressource_ip_dyn.getNbr_cam();
        if(classNomme == ChangementCode.class) return 1;
        if(classNomme == Acquittement.class) return 1;

        if(classNomme == SondeExt.class)return 1;
        if(classNomme == AnemometreMoyen.class)return 1;
        if(classNomme == AnemometreInst.class)return 1;
        if(classNomme == Girouette.class)return 1;
        if(classNomme == Hygrometre.class)return 1;
        if(classNomme == UV.class)return 1;
        if(classNomme == Pollution.class)return 1;
        if(classNomme == PluviometreRainRate.class)return 1;
        if(classNomme == PluviometreTotal.class)return 1;

        if(classNomme == CptGeneral.class)return 1;
        if(classNomme == ModeEnergie.class)return 1;
        if(classNomme == SondeLumExt.class)return 1;

        if(classNomme == Systeme.class)return 1;
        // Fixed constants here equal the sizes allocated in the constructor: 15 servo entries, 24
        // keypads and 3 phases.
        if(classNomme == AsservissementPrimaire.class)return 15;

        // SOS alarms are counted per user, so this returns the same configured user count as
        // Utilisateurs.
        if(classNomme == AlarmeSOS.class)return FichierARM.getInstance().nbr_utilisateur;

        if(classNomme == Clavier.class)return 24;
        if(classNomme == APIndividuelle.class)return FichierARM.getInstance().param_nbr_AP_ind;
        if(classNomme == Gache.class)return FichierARM.getInstance().nbr_gache;

        if(classNomme == ApUC.class)return 1;
        if(classNomme == ConsoPhase.class)return 3;
        if(classNomme == TarifEDF.class)return 1;

        // The B8R count is half the masked universal-output count, using integer division: 127
        // outputs give 63 B8R entries, and 0 gives 0.
        if(classNomme == SortieUniverselleB8R.class)return (FichierARM.getInstance().nbr_sort_univ & 0x00ff)/2;
        if(classNomme == IPUniv.class)return FichierARM.getInstance().image_ARM.nbr_ressourcesIPdyn.getNbr_IPuniv();
        if(classNomme == PlageHoraire.class)return FichierARM.getInstance().nbr_profil;
        // Fallback for every class not matched above.
        return 0;
    }

    /**
     * Returns a new list of the ten single weather resources in a fixed order, from SondeExt
     * through PluviometreTotal. Callers can reorder or clear the list without touching the MIB
     * lists, but its elements are the shared resource objects themselves.
     */
    public ArrayList<RessourceVaruna> getListOfMeteo(){
        MIB mib = getInstance();
        ArrayList<RessourceVaruna> RessourceVarunaArrayList = new ArrayList<>();
        RessourceVarunaArrayList.add(mib.listSondeExt.get(0));
        RessourceVarunaArrayList.add(mib.listSondeLumExt.get(0));
        RessourceVarunaArrayList.add(mib.listAnemoMoyen.get(0));
        RessourceVarunaArrayList.add(mib.listAnemoInst.get(0));
        RessourceVarunaArrayList.add(mib.listGirouette.get(0));
        RessourceVarunaArrayList.add(mib.listHygro.get(0));
        RessourceVarunaArrayList.add(mib.listUV.get(0));
        RessourceVarunaArrayList.add(mib.listPollution.get(0));
        RessourceVarunaArrayList.add(mib.listPluieRate.get(0));
        RessourceVarunaArrayList.add(mib.listPluieTotal.get(0));
        return RessourceVarunaArrayList;
    }

    /**
     * Returns five entries in this order: the general meter, the tariff, then phases 0 to 2. It
     * reads the static field directly, which already refers to this object once getInstance has
     * returned it.
     */
    public ArrayList<RessourceVaruna> getListOfEDF(){
        ArrayList<RessourceVaruna> RessourceVarunaArrayList = new ArrayList<>();
        RessourceVarunaArrayList.add(mib.listCompteurGen.get(0));
        RessourceVarunaArrayList.add(mib.listTarif.get(0));
        RessourceVarunaArrayList.add(mib.listPhase.get(0));
        RessourceVarunaArrayList.add(mib.listPhase.get(1));
        RessourceVarunaArrayList.add(mib.listPhase.get(2));
        return RessourceVarunaArrayList;
    }

    /**
     * Returns four entries in this order: the clock, mains, battery and acknowledgement resources,
     * each taken from position 0.
     */
    public ArrayList<RessourceVaruna> getListOfSystemSuperviseur(){
        MIB mib = getInstance();
        ArrayList<RessourceVaruna> RessourceVarunaArrayList = new ArrayList<>();
        RessourceVarunaArrayList.add(mib.listHeure.get(0));
        RessourceVarunaArrayList.add(mib.listSecteur.get(0));
        RessourceVarunaArrayList.add(mib.listBatterie.get(0));
        RessourceVarunaArrayList.add(mib.listAcquittement.get(0));
        return RessourceVarunaArrayList;
    }

}
