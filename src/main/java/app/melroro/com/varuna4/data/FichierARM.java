/*
 * Holds the whole ARM configuration of a central unit in memory as scalar fields, fixed-size
 * arrays and nested record objects, and turns it to and from bytes through methods inherited from
 * ComposantARM. initWithData passes a raw byte array to the inherited initialisationPage, and
 * getData returns the inherited toByteArray result, or null if that throws. getStringTab hands
 * back tab_nomVariable, whose order the file's own comment gives as the read/write order. One
 * shared object is reached through getInstance and dropped by remove. The constructor allocates
 * the page arrays and builds the nested objects, each of which reports its own field-name list
 * through getStringTab.
 */
package app.melroro.com.varuna4.data;

import java.io.Serializable;

/**
 * Classe représentant le fichier ARM
 */
public class FichierARM extends ComposantARM implements Serializable {

    // Ordre de lecture/écriture des variables du fichier
    String tab_nomVariable[] = {
            "indice_centrale",
            "nbr_utilisateur",
            "type_UC_UD",
            "nbr_gr",
            "nbr_bc",
            "nbr_zone",
            "nbr_ECS",
            "nbr_vanne",
            "nbr_technique",
            "param_nbr_AP_ind",
            "nbr_sort_univ",
            "nbr_scenario",
            "nbr_label_log",
            "nbr_timer",
            "nbr_memoire",
            "nbr_script",
            "nbr_compteur",
            "nbr_profil",
            "nbr_UD",
            "num_varuna4_res",
            "nbr_calendrier",
            "nbr_gache",
            "param_al_gen",
            "param_nbr_bad_code",
            "param_time_bad_code",
            "param_divers_wiegand",
            "param_AP_UC",
            "param_AP_clavier_radio",
            "param_nbr_gr_util",
            "reserve_page0_16",
            "reserve_page0_13",
            "reserve_page0_14",
            "param_10mn_en",
            "param_acquit",
            "param_gache",
            "param_delai_sir_syst",
            "param_tempo_sir_syst",
            "param_contrainte",
            "param_evt_label",
            "param_divers1",
            "param_divers2",
            "param_sort_anal",
            "param_bc_AP",
            "param_ent_ana",
            "phys_add_EIB",
            "nbr_rep_EIB",
            "param_sort_sir",
            "param_buzzer_OFF",
            "en_hors_sir_radio",
            "reserve_page0_12",
            "param_ent_TOR",
            "reserve_page0_15",
            "param_sort_TOR",
            "param_nbr_gr_univ",
            "param_nbr_gr_tech",
            "param_ent_oregon",
            "param_delai_APB",
            "param_RAZ_APB",
            "param_ephemeride",
            "general",
            "prefixeReseauIPV4",
            "portHTTPS",
            "adresseIPV4",
            "adresseRouteur",
            "portHTTP",
            "ntp",
            "bourrage2",
            "reserve",
            "param_nbr_compteur_gen",
            "politique_dst",
            "offsetTimeZone",
            "latitude",
            "longitude",
            "param_B8R_sect_OFF",
            "param_gache_bis",
            "phys_add_EIB_UD",
            "gr_add_EIB_UD",
            "reserve_page0",
            "version_parametrage_modif",
            "version_parametrage_faible_correctif",
            "version_parametrage_fort_correctif",
            "param_technique",
            "param_bc",
            "param_gr",
            "param_util",
            "reserve_page26",
            "param_gr_tech",
            "param_gr_tech_bis",
            "reserve_page27",
            "param_calendrier",
            "reserve_page33",
            "param_sonde_zone",
            "param_anemo_inst_ext",
            "param_anemo_moy_ext",
            "param_girou_ext",
            "param_pluv_taux_ext",
            "param_pluv_total_ext",
            "param_pollut_ext",
            "param_UV_ext",
            "param_hygro_ext",
            "param_sonde_ext",
            "reserve_page34_1",
            "param_sonde_vanne",
            "consigne_chauf",
            "consigne_clim",
            "prog_cycle_ch_cl",
            "prog_heb_ch_cl",
            "param_ch_zone",
            "param_cl_zone",
            "reserve_page34_3",
            "param_hiver",
            "param_ete",
            "param_comm_SOS",
            "reserve_page34_0",
            "param_tab_energ",
            "param_cpt_gen",
            "param_perm_zone",
            "reserve_page34_2",
            "param_H_Gel",
            "reserve_page34",
            "param_gr_util",
            "reserve_page35",
            "code_radio_SOS",
            "param_scenario",
            "param_timer",
            "param_compteur",
            "param_univ",
            "param_univ_demar",
            "code_radio_clavier",
            "clavier_radio",
            "param_cp_gen",
            "reserve_page47",
            "param_cellule",
            "param_secteur",
            "param_bat",
            "param_supervision",
            "param_delestage",
            "al_pile_faible",
            "al_auto_coupure",
            "al_brouillage_433",
            "al_brouillage_868",
            "al_def_interne",
            "al_blocage_wiegand",
            "al_blocage_distant",
            "al_cycle_notif",
            "al_connec_IP",
            "al_ddp_KNX",
            "param_tarif",
            "reserve_page48",
            "code_acces_util",
            "reserve_page22",
            "badge_code",
            "reserve_page23",
            "param_VA_label",
            "reserve_page52",
            "param_X10_out",
            "param_X10_in",
            "reserve_page53",
            "param_EIB_in",
            "param_EIB_out_TOR",
            "param_EIB_out_anal",
            "param_EIB_out_texte",
            "param_EIB_out_TI",
            "param_EIB_out_heure",
            "param_EIB_out_date",
            "param_flag_RE_EIB_out_TOR",
            "param_flag_RE_EIB_out_anal",
            "reserve_page56",
            "param_script",
            "param_evt_script",
            "param_primaire",
            "param_primaire_bis",
            "reserve_page64",
            "param_primaire_bis_gr_tech",
            "reserve_page65",
            "code_radio_AP",
            "code_radio_telec",
            "code_radio_vol",
            "code_radio_technique",
            "param_EIB_out_anal_objet",
            "param_EIB_out_TOR_objet",
            "reserve_page67",
            "reserve_page68",
            "reserve_page69",
            "reserve_page70",
            "nom_scenario",
            "nom_cycle",
            "nom_cp_gen",
            "nom_cp",
            "nom_gr",
            "nom_bc",
            "nom_utilisateur",
            "nom_zone",
            "nom_ECS",
            "reserve_76",
            "nom_AP_ind",
            "nom_technique",
            "nom_gr_univ",
            "nom_gr_tech",
            "nom_gr_util",
            "reserve_76_1",
            "reserve_page77",
            "nom_univ",
            "nom_timer",
            "nom_mem",
            "nom_label",
            "nom_script",
            "nom_systeme",
            "nom_gache",
            "nom_vanne",
            "nom_profil",
            "nom_primaire",
            "nom_divers",
            "reserve_page81",
            "param_profil",
            "nom_UD",
            "nom_scene",
            "reserve_page88",
            "param_scene",
            "reserve_page99",
            "param_UD",
            "gache_scen",
            "gache_reseau_scen",
            "gache_reseau_gr",
            "param_droit_util_reseau",
            "param_filtre_UD_UC",
            "param_filtre_UC_UD",
            "param_inter_trame_KNX_UD",
            "param_inter_trame_KNX_UC",
            "ad_res_hestia_KNX",
            "bourrage_103",
            "reserve_page104",
            "reserve_page114",
            "image_ARM",
            "reserve_page119",
            "enocean_ID_in",
            "param_enocean_in",
            "enocean_TOR_ID_RE",
            "param_enocean_out_TOR",
            "enocean_anal_ID_RE",
            "param_enocean_out_anal",
            "nbr_base_ID",
            "enocean_repeater",
            "reserve_page121_0",
            "reserve_enocean",
            "param_SOS",
            "reserve_page133"
    };

    /*
     * ------------------ INFORMATION SUR LA TAILLE DES VARIABLES ------------------------------------------
     * unsigned int = float = 4 octets
     * byte= unsigned char = 1 octet
     * unsigned short int = 2 octets
     * ------------------------------------------------------------------------------------------------------
     */

    /* page 0 */
    public byte nbr_gr;
    /**
     * The page 0 scalars are not declared in the order of tab_nomVariable. For example, nbr_gr
     * comes first here but fourth in the list, after indice_centrale, nbr_utilisateur and
     * type_UC_UD. To move a variable in the sequence, edit its place in that list; reordering
     * these declarations does not change the list.
     */
    public byte nbr_bc;
    public byte nbr_scenario;
    public byte nbr_compteur;
    public byte nbr_profil;
    public byte nbr_gache;
    public byte nbr_sort_univ; // nombre de sortie univers (= touches OFF pour les objets sortie univers)
    byte nbr_rep_EIB;
    byte nbr_calendrier;
    public byte nbr_ECS;
    public byte nbr_vanne;
    short indice_centrale;
    /**
     * Signed short, so it can hold negative values. Read it through getNombreUser, which clamps it
     * to 0..384 and writes the clamped value back into this field.
     */
    public short nbr_utilisateur;
    byte type_UC_UD;
    public byte nbr_technique;
    public byte nbr_label_log;
    public byte nbr_timer;
    byte nbr_memoire;
    byte nbr_script;
    byte nbr_UD;
    byte num_varuna4_res;
    public byte nbr_zone;
    /**
     * Four bytes per the size note, unlike the one-byte counters around it.
     */
    int param_al_gen;
    byte param_AP_UC;
    byte param_nbr_bad_code;
    byte param_time_bad_code;
    byte param_divers_wiegand;
    byte param_nbr_gr_util;
    int param_acquit; // flag d'acquit des touches

    int param_AP_clavier_radio;
    public byte param_nbr_AP_ind;
    /**
     * Page 0 arrays get their fixed lengths here at declaration. The later pages are declared
     * without a size and allocated in the constructor.
     */
    byte reserve_page0_16[] = new byte[3];
    int reserve_page0_13[] = new int[22];
    int reserve_page0_14[] = new int[24];
    int param_10mn_en[] = new int[24];
    /**
     * Holds 30 entries, the same count as param_gache_bis, gache_scen and gache_reseau_scen.
     * nom_gache and gache_reseau_gr have only 24, so an index valid here may be out of bounds in
     * those two.
     */
    short param_gache[] = new short[30];
    /**
     * This table and param_tempo_sir_syst both have six entries, so an index below 6 is valid in
     * both.
     */
    byte param_delai_sir_syst[] = new byte[6];
    byte param_tempo_sir_syst[] = new byte[6];
    int param_contrainte[] = new int[24];
    int param_evt_label[] = new int[2];// log label
    int param_divers1;
    int param_divers2;
    int param_sort_anal;
    int param_bc_AP[] = new int[40];
    /**
     * Declared among the page 0 counters, but listed in tab_nomVariable after reserve and before
     * politique_dst. That list position sets where it falls in the sequence.
     */
    public byte param_nbr_compteur_gen;
    int param_ent_ana[] = new int[11];
    byte param_sort_sir;
    /**
     * A two-byte value kept in a signed short. Values above 32767 read back negative unless masked
     * with 0xFFFF.
     */
    short phys_add_EIB;
    byte general;
    int param_buzzer_OFF;
    short en_hors_sir_radio;
    /**
     * Declared in page 0, but tab_nomVariable places it much later, between
     * param_inter_trame_KNX_UC and bourrage_103.
     */
    byte ad_res_hestia_KNX;
    short reserve_page0_12;

    /**
     * The input and output tables differ in size: 13 ints for param_ent_TOR against 74 shorts for
     * param_sort_TOR.
     */
    int param_ent_TOR[] = new int[13];
    int reserve_page0_15[] = new int[7];
    short param_sort_TOR[] = new short[74];

    public byte param_nbr_gr_univ;
    short param_ent_oregon[] = new short[27];

    /**
     * param_delai_APB[16] permet de définir un délai en cas de déclenchement d'une sortie APB et
     * de savoir ou en est le timer associé à ce délai
     */
    byte param_delai_APB[] = new byte[16];
    /**
     * Together with param_delai_APB above, these are the page 0 fields on the APB outputs. The
     * 16-entry delay table is indexed separately from these two scalars.
     */
    short param_RAZ_APB;
    short param_ephemeride;

    /**
     * Network settings. Java bytes are signed, so an address octet such as 192 reads back as -64
     * unless it is masked with 0xFF.
     */
    byte prefixeReseauIPV4;
    byte adresseIPV4[] = new byte[4];
    byte adresseRouteur[] = new byte[4];
    /**
     * Ports are held in signed shorts. A port such as 443 fits as is, but 50000 is stored as 50000
     * - 65536 = -15536 and needs masking with 0xFFFF to recover it.
     */
    short portHTTP;
    short portHTTPS;
    byte politique_dst;
    short offsetTimeZone;
    byte ntp;
    byte bourrage2;
    /**
     * Twenty-seven ints, which is 108 bytes by the size note.
     */
    int reserve[] = new int[27];

    public byte param_nbr_gr_tech;
    /**
     * A Java double takes eight bytes, a size the note above does not list.
     */
    public double latitude;
    public double longitude;
    byte param_B8R_sect_OFF[] = new byte[16]; // numéro de secteur pour chaque bandeau en mode absence
    short param_gache_bis[] = new short[30];  //référence des sorties donc des gâches
    /**
     * The UD tables here have 32 entries, the same as param_UD, nom_UD and
     * param_inter_trame_KNX_UD, so an index below 32 is valid in all of them.
     */
    short phys_add_EIB_UD[] = new short[32]; // adresse physique udb knx;
    short gr_add_EIB_UD[] = new short[32]; // adresse de groupe udb knx;

    /**
     * 166 ints, which is 664 bytes by the size note, closing the page 0 block in tab_nomVariable's
     * order before the version fields.
     */
    int reserve_page0[] = new int[166];

    public short version_parametrage_modif;
    public byte version_parametrage_faible_correctif;
    public byte version_parametrage_fort_correctif;
    /**
     * From here on, arrays are declared without a size. They stay null until the constructor body
     * allocates them, which happens after super() has returned.
     */
    public int param_technique[][];
    int param_bc[][];
    int param_gr[][];
    int param_util[][];
    int reserve_page26[];
    int param_gr_tech[][];
    public int param_gr_tech_bis[][];
    int reserve_page27[];
    int param_calendrier[][];
    int reserve_page33[];
    /**
     * Rows of 44 ints, the same length as the nine single exterior-sensor arrays below and each of
     * the four rows of param_sonde_vanne.
     */
    public int param_sonde_zone[][];
    public int param_anemo_inst_ext[];
    public int param_anemo_moy_ext[];
    public int param_girou_ext[];
    public int param_pluv_taux_ext[];
    public int param_pluv_total_ext[];
    public int param_pollut_ext[];
    public int param_UV_ext[];
    public int param_hygro_ext[];
    public int param_sonde_ext[];
    int reserve_page34_1[];
    public int param_sonde_vanne[][];
    /**
     * Heating and cooling setpoint tables, each 48 shorts.
     */
    short consigne_chauf[];
    short consigne_clim[];
    int prog_cycle_ch_cl[];
    int prog_heb_ch_cl[];
    short param_ch_zone;
    short param_cl_zone;
    int reserve_page34_3[];
    int param_hiver[];
    int param_ete[];
    int param_comm_SOS[];
    short reserve_page34_0[];
    public int param_tab_energ[];
    public int param_cpt_gen[];
    /**
     * Declared with the page 34 fields, but tab_nomVariable lists it between gache_reseau_gr and
     * param_filtre_UD_UC, so it is read and written there in the sequence.
     */
    int param_droit_util_reseau;
    short param_perm_zone;
    short reserve_page34_2;
    public int param_H_Gel[];
    int reserve_page34[];
    int param_gr_util[][];
    int reserve_page35[];
    int code_radio_SOS[];
    int param_scenario[][];
    int param_timer[][];
    /**
     * Thirty-two rows of 16, matching the 32 rows of nom_cp that getNom_compteur returns.
     */
    public int param_compteur[][];
    public int param_univ[][];
    int param_univ_demar[];
    int code_radio_clavier[];
    int clavier_radio[];
    /**
     * Eight rows of 13, matching the eight rows of nom_cp_gen.
     */
    public int param_cp_gen[][];
    int reserve_page47[];

    public int param_cellule[];
    int param_secteur[];
    int param_bat[];
    int param_supervision[];
    int param_delestage[];
    /**
     * Each alarm table, like param_supervision, holds 19 ints.
     */
    int al_pile_faible[];
    int al_auto_coupure[];
    int al_brouillage_433[];
    int al_brouillage_868[];
    int al_def_interne[];
    int al_blocage_wiegand[];
    int al_blocage_distant[];
    int al_cycle_notif[];
    int al_connec_IP[];
    int al_ddp_KNX[];
    public int param_tarif[];
    int reserve_page48[];
    /**
     * Per-user tables such as this one, badge_code, code_radio_telec, code_radio_SOS and param_SOS
     * have 384 entries. That is the upper bound getNombreUser enforces.
     */
    public int code_acces_util[];
    int reserve_page22[];
    int badge_code[];
    int reserve_page23[];
    int param_VA_label[][];
    int reserve_page52[];
    int param_X10_out[][];
    short param_X10_in[];
    int reserve_page53[];
    int param_EIB_in[][];
    int param_EIB_out_TOR[][];
    int param_EIB_out_anal[][];
    int param_EIB_out_texte[][];
    int param_EIB_out_TI[]; // timer idendtifiant
    int param_EIB_out_heure;
    int param_EIB_out_date;
    int param_flag_RE_EIB_out_TOR[];      // flag réémission
    int param_flag_RE_EIB_out_anal[];     // flag réémission
    int reserve_page56[];
    int param_script[][];
    int param_evt_script[];
    int param_primaire[][];
    byte param_primaire_bis[];
    /**
     * A single byte placed between two arrays, not an array like the other reserve_page fields.
     */
    byte reserve_page64;
    byte param_primaire_bis_gr_tech[];
    int reserve_page65[];
    int code_radio_AP[];
    int code_radio_telec[];
    int code_radio_vol[];
    int code_radio_technique[];
    short param_EIB_out_anal_objet[];
    short param_EIB_out_TOR_objet[];
    int reserve_page67[];
    int reserve_page68[];
    int reserve_page69[];
    int reserve_page70[];
    /**
     * Name tables are byte[n][16], one fixed 16-byte slot per label. For example, nom_scenario has
     * 128 rows, the same count as param_scenario.
     */
    byte nom_scenario[][];
    byte nom_cycle[][];
    byte nom_cp_gen[][];
    byte nom_cp[][];
    byte nom_gr[][];
    byte nom_bc[][];
    byte nom_utilisateur[][];
    byte nom_zone[][];
    byte nom_ECS[][];

    byte reserve_76[];
    byte nom_AP_ind[][];
    byte nom_technique[][];
    byte nom_gr_univ[][];
    byte nom_gr_tech[][];
    byte nom_gr_util[][];
    byte reserve_76_1[][];

    byte reserve_page77[];
    byte nom_univ[][];
    byte nom_timer[][];
    byte nom_mem[][];
    byte nom_label[][];
    byte nom_script[][];
    /**
     * Unlike the other name fields, these two are single 32-byte buffers rather than tables of
     * rows.
     */
    byte nom_systeme[];
    byte nom_gache[][];
    byte nom_vanne[][];
    byte nom_profil[][];
    byte nom_primaire[][];
    byte nom_divers[];
    byte reserve_page81[];
    int param_profil[][];
    byte nom_UD[][];
    byte nom_scene[][];  //   15 scène + 240 scèmes multicomposants
    byte reserve_page88[];
    int param_scene[][]; // +  240 scènes multicomposants
    int reserve_page99[];
    /**
     * The constructor fills all 32 elements. Without that, each slot would be null.
     */
    public PARAM_UD param_UD[];
    byte gache_scen[];  // liste des gâches concernées gr_gache par scénarios code 3 et 5
    byte gache_reseau_scen[];// liste des gâches concernées scènes 4,5,6 et 11   code 2 scéniio donc on test que les gâches KNX
    short gache_reseau_gr[]; // liste des gâches concernées par groupe gache 7 /9 /15
    int param_filtre_UD_UC;
    int param_filtre_UC_UD;
    byte param_inter_trame_KNX_UD[];
    byte param_inter_trame_KNX_UC;
    byte bourrage_103[];
    byte reserve_page104[];

    int reserve_page114[];
    /**
     * Built in the constructor together with its nested INFO_ARM_ARM, NBR_RES_IP_ARM and 32
     * WIDGET_ARM objects.
     */
    public IMAGE_ARM image_ARM;
    int reserve_page119[];

    /**
     * EnOcean inputs and on/off outputs use 256 IDs, each paired with a 5-int parameter row.
     * Analog outputs use 128.
     */
    int enocean_ID_in[];
    int param_enocean_in[][];
    int enocean_TOR_ID_RE[];
    int param_enocean_out_TOR[][];
    int enocean_anal_ID_RE[];
    int param_enocean_out_anal[][];

    byte nbr_base_ID;
    byte enocean_repeater;
    byte reserve_page121_0[];

    int reserve_enocean[];
    int param_SOS[][];
    int reserve_page133[];

    /**
     * Created in the constructor but not named in tab_nomVariable. image_ARM carries a separate
     * NBR_RES_IP_ARM of its own, nbr_ressourcesIPdyn.
     */
    public NBR_RES_IP_ARM nbr_res_ip_arm;

    /**
     * Public and static, so it can also be set or cleared directly, bypassing getInstance and
     * remove.
     */
    public static FichierARM instance;
    /**
     * Lazily creates a default FichierARM on the first call and returns the same object
     * afterwards, until remove clears it. The null check and the assignment are not synchronized.
     */
    public static FichierARM getInstance(){
        if(instance==null){
            instance=new FichierARM();
        }
        return instance;
    }

    /**
     * Although an instance method, it clears the static shared object. The next getInstance call
     * then builds a fresh one with default values.
     */
    public void remove(){
        instance=null;
    }

    /**
     * Passes the bytes unchanged to the inherited initialisationPage. Any exception it throws
     * propagates to the caller.
     */
    public void initWithData(byte[] data) throws Exception {
        initialisationPage(data);
    }

    /**
     * Any exception from the inherited toByteArray is swallowed and turned into null, so callers
     * must test for null before using the result.
     */
    public byte[] getData() {
        try {
            return toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the field array itself, not a copy, so a caller that writes into it changes the name
     * list this object reports.
     */
    @Override
    public String[] getStringTab() {
        return tab_nomVariable;
    }

    /**
     * Page 0 arrays and tab_nomVariable come from field initializers, which run after super() and
     * before this body. Here the remaining arrays are allocated and the nested objects are built.
     */
    public FichierARM() {
        // initialisation des variables
        super();

        // Declared here and used only by the param_UD loop at the end.
        int i = 0;
        this.param_technique = new int[64][56];
        this.param_bc = new int[64][32];

        this.param_gr = new int[16][128];
        // 384 rows of 14, the same row width as param_gr_util below.
        this.param_util = new int[384][14];
        this.reserve_page26 = new int[256];
        this.param_gr_tech = new int[8][50];
        this.param_gr_tech_bis = new int[8][5];
        this.reserve_page27 = new int[72];
        this.param_calendrier = new int[32][64];
        this.reserve_page33 = new int[12];
        this.param_sonde_zone = new int[16][44];
        this.param_anemo_inst_ext = new int[44];
        this.param_anemo_moy_ext = new int[44];
        this.param_girou_ext = new int[44];
        this.param_pluv_taux_ext = new int[44];
        this.param_pluv_total_ext = new int[44];
        this.param_pollut_ext = new int[44];
        this.param_UV_ext = new int[44];
        this.param_hygro_ext = new int[44];
        this.param_sonde_ext = new int[44];
        this.reserve_page34_1 = new int[16];
        this.param_sonde_vanne = new int[4][44];
        this.consigne_chauf = new short[48];
        this.consigne_clim = new short[48];
        this.prog_cycle_ch_cl = new int[32];
        this.prog_heb_ch_cl = new int[64];
        this.reserve_page34_3 = new int[2];
        this.param_hiver = new int[2];
        this.param_ete = new int[2];
        this.param_comm_SOS = new int[24];
        this.reserve_page34_0 = new short[64];
        this.param_tab_energ = new int[4];
        this.param_cpt_gen = new int[3];

        this.param_H_Gel = new int[3];
        this.reserve_page34 = new int[14];

        // Thirty-two rows, matching the 32 rows of nom_gr_util.
        this.param_gr_util = new int[32][14];
        this.reserve_page35 = new int[704];
        this.code_radio_SOS = new int[384];
        this.param_scenario = new int[128][24];
        this.param_timer = new int[64][16];
        this.param_compteur = new int[32][16];
        this.param_univ = new int[128][2];
        this.param_univ_demar = new int[4];
        this.code_radio_clavier = new int[24];
        this.clavier_radio = new int[24];
        this.param_cp_gen = new int[8][13];
        this.reserve_page47 = new int[100];
        this.param_cellule = new int[75];
        this.param_secteur = new int[49];
        this.param_bat = new int[18];
        this.param_supervision = new int[19];
        this.param_delestage = new int[22];
        this.al_pile_faible = new int[19];
        this.al_auto_coupure = new int[19];
        this.al_brouillage_433 = new int[19];
        this.al_brouillage_868 = new int[19];
        this.al_def_interne = new int[19];
        this.al_blocage_wiegand = new int[19];
        this.al_blocage_distant = new int[19];
        this.al_cycle_notif = new int[19];
        this.al_connec_IP = new int[19];
        this.al_ddp_KNX = new int[19];
        this.param_tarif = new int[74];
        this.reserve_page48 = new int[65];
        this.code_acces_util = new int[384];

        this.reserve_page22 = new int[128];
        this.badge_code = new int[384];
        this.reserve_page23 = new int[128];
        // Sixty-three rows, the same count as nom_label, param_script and nom_script.
        this.param_VA_label = new int[63][9];
        this.reserve_page52 = new int[457]; //457
        this.param_X10_out = new int[128][2];
        this.param_X10_in = new short[192];
        this.reserve_page53 = new int[160]; //160
        this.param_EIB_in = new int[256][2];
        this.param_EIB_out_TOR = new int[256][3];
        this.param_EIB_out_anal = new int[192][2];
        this.param_EIB_out_texte = new int[32][10];
        this.param_EIB_out_TI = new int[3]; // 3
        this.param_flag_RE_EIB_out_TOR = new int[8]; // 8
        this.param_flag_RE_EIB_out_anal = new int[6]; // 6
        this.reserve_page56 = new int[45];
        this.param_script = new int[63][64];
        this.param_evt_script = new int[2];
        this.param_primaire = new int[15][2]; //15
        this.param_primaire_bis = new byte[15]; //15

        this.param_primaire_bis_gr_tech = new byte[8];
        this.reserve_page65 = new int[10];
        this.code_radio_AP = new int[16];//16
        this.code_radio_telec = new int[384]; //384
        this.code_radio_vol = new int[64]; //64
        this.code_radio_technique = new int[64]; //64
        this.param_EIB_out_anal_objet = new short[192]; // idem  param_EIB_out_anal nb d'éléments identique 192
        this.param_EIB_out_TOR_objet = new short[256];// idem   param_EIB_out_TOR  nb d'éléments identique 256

        this.reserve_page67 = new int[288];
        this.reserve_page68 = new int[512];
        this.reserve_page69 = new int[512];
        this.reserve_page70 = new int[512];
        this.nom_scenario = new byte[128][16];
        this.nom_cycle = new byte[8][16];
        this.nom_cp_gen = new byte[8][16];
        this.nom_cp = new byte[32][16];
        this.nom_gr = new byte[16][16];
        this.nom_bc = new byte[64][16];
        this.nom_utilisateur = new byte[384][16];
        this.nom_zone = new byte[16][16];
        this.nom_ECS = new byte[16][16];
        this.reserve_76 = new byte[256];
        this.nom_AP_ind = new byte[16][16];
        this.nom_technique = new byte[64][16];
        this.nom_gr_univ = new byte[15][16];
        this.nom_gr_tech = new byte[8][16];
        this.nom_gr_util = new byte[32][16];
        this.reserve_76_1 = new byte[9][16];
        this.reserve_page77 = new byte[1024];
        this.nom_univ = new byte[128][16];
        this.nom_timer = new byte[64][16];
        this.nom_mem = new byte[64][16];
        this.nom_label = new byte[63][16];
        this.nom_script = new byte[63][16];
        this.nom_systeme = new byte[32];
        this.nom_gache = new byte[24][16];
        this.nom_vanne = new byte[4][16];
        this.nom_profil = new byte[32][16];
        this.nom_primaire = new byte[15][16];
        this.nom_divers = new byte[32];
        this.reserve_page81 = new byte[816];
        this.param_profil = new int[32][64];
        this.nom_UD = new byte[32][16];
        // Two hundred fifty-five rows, matching param_scene's 255 rows.
        this.nom_scene = new byte[255][16];
        this.reserve_page88 = new byte[1552];
        this.param_scene = new int[255][21];
        this.reserve_page99 = new int[277];
        // Creates an array of 32 null references. The loop after the allocations fills each slot.
        this.param_UD = new PARAM_UD[32];
        this.gache_scen = new byte[30];
        this.gache_reseau_scen = new byte[30];
        this.gache_reseau_gr = new short[24];
        this.param_inter_trame_KNX_UD = new byte[32];
        this.bourrage_103 = new byte[2];
        this.reserve_page104 = new byte[1892];

        // 5120 ints, which is 20480 bytes by the size note.
        this.reserve_page114 = new int[5120];
        // IMAGE_ARM is an inner class, so this construction ties it to this FichierARM. Its own
        // field initializers and constructor build the rest of the image tree.
        this.image_ARM = new IMAGE_ARM();
        this.reserve_page119 = new int[22];

        this.enocean_ID_in = new int[256];
        this.param_enocean_in = new int[256][5];
        this.enocean_TOR_ID_RE = new int[256];
        this.param_enocean_out_TOR = new int[256][5];
        this.enocean_anal_ID_RE = new int[128];
        this.param_enocean_out_anal = new int[128][5];
        this.reserve_page121_0 = new byte[2];

        this.reserve_enocean = new int[767];
        this.param_SOS = new int[384][6];
        this.reserve_page133 = new int[256];

        // appel des classes imbriquées
        nbr_res_ip_arm = new NBR_RES_IP_ARM();
        // Fills every PARAM_UD slot. Without this loop, any access to a param_UD element would
        // find null.
        for (i = 0; i < param_UD.length; i++) {
            this.param_UD[i] = new PARAM_UD();
        }

    }

    //******************** classe Imbriquee ***********************************

    public class NBR_RES_IP_ARM extends ComposantARM {
        /**
         * Five one-byte counters plus three reserve bytes, eight bytes in all by the size note.
         */
        byte nbr_profilUtil;
        public byte nbr_IPuniv;
        byte nbr_cam;
        public byte nbr_mic;
        public byte nbr_HP;

        public byte[] reserve = new byte[3];

        public byte getNbr_profilUtil() {
            return nbr_profilUtil;
        }

        public byte getNbr_cam() {
            return nbr_cam;
        }

        public byte getNbr_mic() {
            return nbr_mic;
        }

        public byte getNbr_HP() {
            return nbr_HP;
        }

        public byte getNbr_IPuniv() {
            return nbr_IPuniv;
        }

        /**
         * Lists nbr_IPuniv last, although it is declared second. The order reported here comes
         * from this list, not from the declarations.
         */
        @Override
        public String[] getStringTab() {
            String tabNom[] = {
                    "nbr_profilUtil",
                    "nbr_cam",
                    "nbr_mic",
                    "nbr_HP",
                    "nbr_IPuniv",
                    "reserve",
            };
            return tabNom;
        }
    }

    public class INFO_ENT_ARM extends ComposantARM{

        /**
         * By the size note this record is 4×1 + 3×4 + 1 + 3 = 20 bytes. The three reserve bytes
         * after nbDecimaleAffiche bring the total from 17 to 20, a multiple of four.
         */
        public byte generique; // index image objet
        public byte type;
        public byte unite;
        public byte divers;
        public float borneINF;
        public float borneSUP;
        public float Offset;
        public byte nbDecimaleAffiche;
        public byte[] reserve = new byte[3];

        /* type = X10, TOR, ANA, MTP(infoMulti)

         type==0 => X10, divers=pour les X10, le nbre d'état
         type==1 => TOR, divers=0 pour les radios, sinon (module enocean(32), direct(16))
         type==2 => ANALOGIQUE, unité d'affichage
         type==3 => mulitpoints, divers = nuil (info multipoint 4 valeurs) nombre de valeur de 1 à 8

         UNITE
         0 => 	unkown			"-"
         1 =>	Celcius Deg"°C"
         2 => 	Ampere			" A"
         3 =>	kiloWatt			" kW"
         4 => 	kiloWatt Heure	" kWh"
         5 => 	Volt Ampere		" VA"
         6 => 	Watt, Volt		" W","V"
         7 =>	Volt AC			" Vac"
         8 => 	percent			"%"
         9 => 	Lux			" Lux"
         10 => 	second			"S"
         11 => 	minute			"m"
         12 => 	hour		  "h"

         BORNES: d'affichage FLOAT

         OFFSET FLOAT
         */

        @Override
        public String[] getStringTab() {
            // Same order as the field declarations.
            String tabNom[]={
                    "generique",
                    "type",
                    "unite",
                    "divers",
                    "borneINF",
                    "borneSUP",
                    "Offset",
                    "nbDecimaleAffiche",
                    "reserve"
            };
            return tabNom;
        }
    }

    public class INFO_ARM_ARM extends ComposantARM{

        /**
         * Per-object byte tables, with lengths matching the object counts elsewhere. For example,
         * gr has 16 entries like nom_gr, and bc has 64 like nom_bc.
         */
        public byte[] gr = new byte[16];
        public byte[] bc = new byte[64];
        public byte[] gache = new byte[24];
        public byte[] zone = new byte[16];
        public byte[] ECS = new byte[16];
        public byte[] vanne = new byte[4];
        public INFO_ENT_ARM technique[] = new INFO_ENT_ARM[64];
        public byte[] groupe_technique = new byte[8];
        public byte[] cp = new byte[32];
        public byte[] AP_ind = new byte[16];
        public byte[] script = new byte[63];
        /**
         * Each single-byte or small filler field follows an odd-length array and rounds it up:
         * script 63 + 1 = 64, groupe_univ 15 + 1 = 16, cycle_journalier 11 + 1 = 12, label 63 + 1
         * = 64, UD 250 + 2 = 252, scene 255 + 1 = 256.
         */
        public byte bourrage0;
        public byte[] scenario = new byte[128];
        public byte[] commandeCalendrier = new byte[32];

        public byte[] univ = new byte[128];
        public byte[] groupe_univ = new byte[15];
        public byte bourrage8;
        public byte[] cycle_journalier = new byte[11];
        public byte bourrage1;
        public byte[] asservissement_Primaire = new byte[15];
        public byte bourrage2;
        public byte[] label = new byte[63];
        public byte bourrage3;
        public byte[] mem = new byte[64];
        public byte[] profil = new byte[32];
        public byte[] timer = new byte[64];

        public byte UC;
        public byte[] bourrage4 = new byte[3];
        public byte[] UD = new byte[250];
        public byte[] bourrage5 = new byte[2];
        public byte[] nom_divers = new byte[2];
        public byte[] bourrage6 = new byte[2];
        public byte[] scene = new byte[255];
        public byte bourrage7;
        public byte[] groupesCPT = new byte[8];
        public byte[] groupes_utilisateur = new byte[32];

        public byte[] reserve = new byte[448];

        /**
         * The technique array starts with 64 null slots. This loop gives each one its own
         * INFO_ENT_ARM.
         */
        public INFO_ARM_ARM() {
            for (int i = 0; i < technique.length; i++) {
                technique[i] = new INFO_ENT_ARM();
            }
        }

        @Override
        public String[] getStringTab() {
            String [] tabNom={
                    "gr",
                    "bc",
                    "gache",
                    "zone",
                    "ECS",
                    "vanne",
                    "technique",
                    "groupe_technique",
                    "cp",
                    "AP_ind",
                    "script",
                    "bourrage0",
                    "scenario",
                    "commandeCalendrier",

                    "univ",
                    "groupe_univ",
                    "bourrage8",
                    "cycle_journalier",
                    "bourrage1",
                    "asservissement_Primaire",
                    "bourrage2",

                    "label",
                    "bourrage3",
                    "mem",
                    "profil",
                    "timer",
                    "UC",
                    "bourrage4",
                    "UD",
                    "bourrage5",
                    "nom_divers",
                    "bourrage6",
                    "scene",
                    "bourrage7",
                    "groupesCPT",
                    "groupes_utilisateur",
                    "reserve",
            };

            return tabNom;
        }
    }

    public class WIDGET_ARM extends ComposantARM {

        /**
         * With the size note, one widget is 16 + 1 + 6×16 + 6 + 1 = 120 bytes.
         */
        byte[] nom_widget = new byte[16];
        byte image_widget;
        byte[][] nom_ip_univ_widget = new byte[6][16];
        byte[] image_ip_univ_widget = new byte[6];
        byte reserve;

        @Override
        public String[] getStringTab() {
            String[] tabNom = {
                    "nom_widget",
                    "image_widget",
                    "nom_ip_univ_widget",
                    "image_ip_univ_widget",
                    "reserve",
            };
            return tabNom;
        }
    }

    public class IMAGE_ARM extends ComposantARM{
        /**
         * Twenty profile names of 16 bytes each, paired by count with the 20 bytes of
         * image_profilCo.
         */
        public byte[][] nom_profilCo = new byte[20][16];
        public byte[] image_profilCo = new byte[20];

        public INFO_ARM_ARM info_objetsARM = new INFO_ARM_ARM();

        public NBR_RES_IP_ARM nbr_ressourcesIPdyn = new NBR_RES_IP_ARM();

        public byte[][] nom_camera = new byte[32][16];
        public byte[] image_camera = new byte[32];

        public byte[][] nom_micro = new byte[32][16];
        public byte[] image_micro = new byte[32];

        public byte[][] nom_hp = new byte[32][16];
        public byte[] image_hp = new byte[32];
        public byte[][] nom_ip_univ = new byte[32][16];
        public byte[] image_ip_univ = new byte[32];
        public byte[] nom_portier_video = new byte[16];
        public byte image_portier_video;
        /**
         * Starts as 32 null references, which the IMAGE_ARM constructor replaces with new
         * WIDGET_ARM objects.
         */
        public WIDGET_ARM[] widgets = new WIDGET_ARM[32];

        public byte[] image_widget_specifique = new byte[32];
        public byte[] image_utilisateur = new byte[384];
        public byte[][] nom_gr_destinataire = new byte[15][16];
        public byte[] image_gr_destinataire = new byte[15];

        public IMAGE_ARM(){
            for(int i=0;i<widgets.length;i++){
                widgets[i]=new WIDGET_ARM();
            }
        }

        @Override
        public String[] getStringTab() {
            // Lists widgets after image_utilisateur, although widgets is declared before
            // image_widget_specifique. Reordering the declarations does not change this sequence.
            String[] nomTab={
                    "nom_profilCo",
                    "image_profilCo",
                    "info_objetsARM",
                    "nbr_ressourcesIPdyn",
                    "nom_camera",
                    "image_camera",
                    "nom_micro",
                    "image_micro",
                    "nom_hp",
                    "image_hp",
                    "nom_ip_univ",
                    "image_ip_univ",
                    "nom_portier_video",
                    "image_portier_video",
                    "image_widget_specifique",
                    "image_utilisateur",
                    "widgets",
                    "nom_gr_destinataire",
                    "image_gr_destinataire",
            };
            return nomTab;
        }
    }

    public class PARAM_UD extends ComposantARM{

        /**
         * By the size note, one PARAM_UD is 30×4 + 7×4 + 4 + 35×2 + 2 + 1 + 1 + 2 + 8 + 20 = 256
         * bytes.
         */
        int[] param_ent_ana_UD = new int[30];
        int[] param_ent_TOR_UD = new int[7];
        int param_sort_anal_UD;

        short[] param_sort_TOR_UD = new short[35];
        short option_UD;
        byte sirene_sort_UD;

        byte fct_UART5;
        short reserve_UD_2;

        byte[] param_B8R_sect_OFF_UD = new byte[8];
        byte[] reserve_UD_3 = new byte[20];

        @Override
        public String[] getStringTab() {
            String[] nomTab = {
                    "param_ent_ana_UD",
                    "param_ent_TOR_UD",
                    "param_sort_anal_UD",
                    "param_sort_TOR_UD",
                    "option_UD",
                    "sirene_sort_UD",
                    "fct_UART5",
                    "reserve_UD_2",
                    "param_B8R_sect_OFF_UD",
                    "reserve_UD_3",
            };
            return nomTab;
        }
    }

    // Getters
    public byte[][] getNom_gr(){return nom_gr;}
    /**
     * Several getter names differ from the fields they return: cumulus reads nom_ECS,
     * Asservissement reads nom_primaire, compteur reads nom_cp, Groupe_Compteur reads nom_cp_gen
     * and Boucle reads nom_bc. Each getter returns the live array, so edits through it change this
     * object.
     */
    public byte[][] getNom_cumulus(){return nom_ECS;}
    public byte[][] getNom_zone(){return nom_zone;}
    public byte[][] getNom_profil(){return nom_profil;}
    public byte[][] getNom_Asservissement(){return nom_primaire;}
    public byte[][] getNom_AP(){return nom_AP_ind;}
    /**
     * Clamps the stored count into 0..384 and writes the result back before returning it. For
     * example, 500 becomes 384 and -3 becomes 0, so indexes below the returned count stay within
     * the 384-entry user tables.
     */
    public int getNombreUser(){if(nbr_utilisateur> 384){nbr_utilisateur = 384;}if(nbr_utilisateur<0){nbr_utilisateur=0;}return nbr_utilisateur;}
    public byte[][] getNom_gache(){return nom_gache;}
    public byte[][] getNom_scenario(){return nom_scenario;}
    public byte[][] getNom_compteur(){return nom_cp;}
    public byte[][] getNom_Groupe_Compteur(){return nom_cp_gen;}
    public byte[][] getNom_users(){return nom_utilisateur;}
    public byte[][] getNom_technique(){return nom_technique;}
    public byte[][] getNom_groupe_technique(){return nom_gr_tech;}
    public byte[][] getNom_Boucle(){return nom_bc;}
    public byte[][] getNom_label(){return nom_label;}
    public byte[][] getNom_vanne(){return nom_vanne;}
    public byte[][] getNom_univ(){return nom_univ;}
    public byte[][] getNom_groupe_univ(){return nom_gr_univ;}

}
