/*
 * Holds a device configuration as a tree of ComposantIP nodes and converts it between bytes and
 * objects: initWithData decodes a byte array into this tree and getData encodes the tree back.
 * Each nested class names its fields, in order, through getStringTab for the inherited ComposantIP
 * methods. VIDEO, WIDGET_SPECIFIQUE and METEO lay out their own bytes instead, because each holds
 * an area whose content is chosen by a type value stored after it. PROFIL_CONNEXION.init and the
 * page queries all read Communication.getInstance().indiceProfil, so that index must be set before
 * data is loaded and kept while pages are listed. The blocks stats, stockage, mics, HPs and
 * portier_video are kept as plain byte arrays.
 */
package app.melroro.com.varuna4.data;

import android.util.Log;

import app.melroro.com.varuna4.communication.Communication;
import app.melroro.com.varuna4.fonction.Fonction;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FichierAPF2 extends ComposantIP {

    /**
     * Object counts per category. Many of them size arrays below, either directly or as a
     * fraction. For example, OBJET.obj holds NB_GAC = 24 bytes and INFO_OBJETSUDD.ECS holds NB_ECS
     * / 8 = 2 bytes, so changing a count changes the byte size of every structure built from it.
     */
    public static final int NB_ECS = 0x10;
    public static final int NB_ENT = 0x40;
    public static final int NB_BOU = 0x40;
    public static final int NB_V3V = 0x4;
    public static final int NB_ZON = 0x10;
    public static final int NB_LAB = 0x3F;
    public static final int NB_MEM = 0x40;
    public static final int NB_AS1 = 0xF;
    public static final int NB_GRO = 0x10;
    public static final int NB_TIM = 0x40;
    public static final int NB_CPT = 0x20;
    public static final int NB_GAC = 0x18;
    public static final int NB_GCP = 0x8;
    public static final int NB_SCE = 0x80;
    public static final int NB_SOR = 0x80;
    public static final int NB_SCR = 0x3F;
    public static final int NB_API = 0x10;
    public static final int NB_COM = 0x20;
    public static final int NB_GRU = 0xF;
    public static final int NB_UTI = 0x180;
    public static final int NB_UD0 = 0xFA;
    public static final int NB_METEO = 0xA;
    public static final int NB_LB2 = 0x40;
    public static final int NB_MSG_PERSO = 0x7F;
    public static final int NB_PRT = 0x20;
    public static final int NB_SORTIEIP =  0x80;




    /**
     * Running positions: each constant is the one before it plus the previous block's count times
     * its bytes per entry (2 or 1), so the number in each name equals its computed value. Example:
     * STAT_128_GRO = 0 + 2 * 0x40 = 128, then STAT_144_ZON_TEMP = 128 + 0x10 = 144. Changing any
     * NB_ count shifts every later position.
     */
    public final static int STAT_000_BOU = 0;
    public final static int STAT_128_GRO = STAT_000_BOU + 2 * NB_BOU;
    public final static int STAT_144_ZON_TEMP = STAT_128_GRO + NB_GRO;
    public final static int STAT_176_ZON_CHAUFF = STAT_144_ZON_TEMP + 2 * NB_ZON;
    public final static int STAT_208_ZON_CLIM = STAT_176_ZON_CHAUFF + 2 * NB_ZON;
    public final static int STAT_240_ZON_CONSIGNE = STAT_208_ZON_CLIM + 2 * NB_ZON;
    public final static int STAT_272_ECS = STAT_240_ZON_CONSIGNE + 2 * NB_ZON;
    public final static int STAT_288_V3V = STAT_272_ECS + NB_ECS;
    public final static int STAT_292_CPT = STAT_288_V3V + NB_V3V;
    public final static int STAT_324_GCP = STAT_292_CPT + NB_CPT;
    public final static int STAT_332_ENT = STAT_324_GCP + NB_GCP;
    public final static int STAT_396_SOR = STAT_332_ENT + NB_ENT;
    public final static int STAT_524_GRU = STAT_396_SOR + NB_SOR;
    /**
     * From here several blocks use one byte per entry: 524 + 15 = 539 and 539 + 32 = 571. AS1 goes
     * back to two bytes per entry, giving 571 + 2 * 15 = 601.
     */
    public final static int STAT_539_PRT = STAT_524_GRU + 1 * NB_GRU;
    public final static int STAT_571_AS1 =  STAT_539_PRT + 1 * NB_PRT;
    public final static int STAT_601_MEM = STAT_571_AS1 + 2 * NB_AS1;
    public final static int STAT_665_TIM = STAT_601_MEM + NB_MEM;
    public final static int STAT_729_LAB = STAT_665_TIM + NB_TIM;
    public final static int STAT_792_METEO = STAT_729_LAB + NB_LAB * 1;
    /**
     * The 13 added here is a literal rather than an NB_ count: 802 + 13 = 815.
     */
    public final static int STAT_802_POSTE_ENERGE = STAT_792_METEO + NB_METEO * 1;
    public final static int STAT_815_PHASE = STAT_802_POSTE_ENERGE + 13;



    /**
     * Shared instance that getInstance creates and remove clears. Because it is public and static,
     * code can also read it directly, and then it may see null before the first getInstance call.
     */
    public static FichierAPF2 instance;
    static final long serialVersionUID = 1L;

    /**
     * Instance constants, not static, that size arrays in this class and in STOCKAGES. NB_CAM and
     * NB_IPU give cams and univs 32 entries each, and NB_FTP and NB_NAS give STOCKAGES two servers
     * of each kind.
     */
    public final int NB_FTP	=	2;
    public final int NB_NAS	=	2;
    public final int NB_CAM	=	32;
    public final int NB_MIC	=	32;
    public final int NB_HP0	=	32;
    public final int NB_IPU	=	32;
    public final int NB_WID	=	32;


    /**
     * NB_PRU sets the 20 user profiles that the constructor builds.
     */
    public final int NB_STAT	=	0x80;
    public final int NB_PRU		=	20;




    /**
     * Twenty profiles. PROFIL_CONNEXION.init fills only the one whose index equals
     * Communication.indiceProfil, and the rest keep the values they were constructed with.
     */
    public PROFIL_CONNEXION[] profils_utilisateur =  new PROFIL_CONNEXION[NB_PRU];
    private INFO_OBJETSARM info_objetARM = new INFO_OBJETSARM();
    /**
     * stats and stockage are flat blocks of 0x1000 and 0x3688 bytes. They are kept exactly as
     * stored and are not decoded into nested types.
     */
    byte[]  stats =  new byte[0x1000];
    byte[]  stockage =  new byte[0x3688];
    public NB_RESSOURCES_IP_DYN ressource_ip_dyn =  new NB_RESSOURCES_IP_DYN();
    public CAM[]  cams =  new CAM[NB_CAM];
    /**
     * mics, HPs and portier_video are also plain byte blocks, of 0xDF700 (915200), 0x1EC080
     * (2015360) and 95740 bytes.
     */
    byte[]  mics =  new byte[0xDF700];
    byte[]  HPs =  new byte[0x1EC080];
    byte[] portier_video = new byte[95740];
    public IPUNIV[] univs =  new IPUNIV[NB_IPU];




    /**
     * Private, so instances come only from getInstance. Each array slot must be filled here
     * because a new array of objects starts with every element null. CAM and PROFIL_CONNEXION
     * receive their slot number, which PROFIL_CONNEXION.init compares with the active profile
     * index.
     */
    private FichierAPF2()
    {

        for ( int i = 0; i < NB_PRU; i++)
        {
            profils_utilisateur[i]  = new PROFIL_CONNEXION(i);
        }

        for ( int i = 0; i < NB_CAM; i++)
        {
            cams[i]  = new CAM(i);
        }

        for ( int i = 0; i < NB_IPU; i++)
        {
            univs[i]  = new IPUNIV();
        }



    }



    /**
     * Builds the instance on the first call, or on the first call after remove, and returns that
     * same object on every later call.
     */
    public static FichierAPF2 getInstance() {
        if(instance == null){
            instance = new FichierAPF2();
        }
        return instance;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a fresh, undecoded tree.
     * References to the old object held elsewhere keep pointing at the old data.
     */
    public void remove(){
        instance = null;
    }



    @Override
    public void init(DataInputStream dis) throws IOException,
            NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        super.init(dis);
    }


    /**
     * Decodes a whole configuration image by passing data to the inherited init(byte[]). Any
     * exception raised there reaches the caller unchanged.
     */
    public void initWithData(byte[] data) throws Exception {

        init(data);

    }

    /**
     * Encodes the tree with tobyteTab. It returns null instead of throwing when any exception
     * occurs, so callers must test the result for null.
     */
    public byte[] getData() {

        try {
            return tobyteTab();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the indices, among the 16 phone pages of the active profile, whose groupe equals the
     * argument and that getNbObjetPhone counts as holding at least one object. The profile index
     * comes from Communication.indiceProfil. groupe is a signed byte, so a stored 0xFF equals only
     * -1 and never 255. Indices come out in ascending order, and the list may be empty.
     */
    public ArrayList<Integer> getListePagePhone (int groupe,int profil)
    {
        Communication com = Communication.getInstance();
        ArrayList<Integer> list = new ArrayList<>();
        for ( int i = 0; i < 0x10; i++)
            if(	(profils_utilisateur[com.indiceProfil].navigateur_web.phone.pages_phone[i].groupe == groupe) && !isPagePhoneVideForProfil(com.indiceProfil,i))
                           list.add(i);
     	   return list;

    }

    /**
     * Same selection as getListePagePhone but over the 16 tablet pages, each with 100 object
     * slots. The profile again comes from Communication.indiceProfil, and the same signed-byte
     * rule applies to groupe.
     */
    public ArrayList<Integer> getListePageTab(int groupe,int profil)
    {

        Communication com = Communication.getInstance();

        // Logs the inputs and, after the scan, each selected page index under the tag
        // V4_PagePhoto.
        Log.i("V4_PagePhoto", "Groupe : " + groupe + "  Profil : "+ profil+ " indiceCOM :"+ com.indiceProfil );

        ArrayList<Integer> list = new ArrayList<Integer>();
        int i;
        for (  i = 0; i < 0x10; i++)
            if( profils_utilisateur[com.indiceProfil].navigateur_web.tab.pages_tab[i].groupe == groupe && !isPageTabVideForProfil(com.indiceProfil,i) )
                list.add(i);


          for(i=0;i<list.size();i++) {
              Log.i("V4_PagePhoto", "List " + list.get(i));
          }


        return list;

    }

    /**
     * True when getNbObjetPhone counts zero objects on that page.
     */
    public boolean isPagePhoneVideForProfil(int indProfil, int indicePage)
    {
        return getNbObjetPhone(indProfil, indicePage)== 0;
    }


    /**
     * True when getNbObjetTab counts zero objects on that tablet page.
     */
    public boolean isPageTabVideForProfil(int indProfil, int indicePage)
    {
    int  nb = getNbObjetTab(indProfil, indicePage) ;

    return nb==0;
    }



    /**
     * Counts, over all 40 object slots of a phone page, the objects for which OBJET.isVide returns
     * false, so the result is 0 to 40. profil must be 0 to 19 and page 0 to 15, or the array
     * access throws ArrayIndexOutOfBoundsException. Profiles other than the active one hold only
     * constructed objects, because init skips them.
     */
    public int getNbObjetPhone(int profil ,int page)
    {
        int nb=0;
        for ( int i = 0; i < 40; i++)
        {
            if(!profils_utilisateur[profil].navigateur_web.phone.pages_phone[page].page_objet_phone.objets[i].isVide())
            {
                nb++;
            }
        }

        return nb;

    }

    /**
     * Same count over the 100 slots of a tablet page, so the result is 0 to 100. The index limits
     * are the same as in getNbObjetPhone.
     */
    public int getNbObjetTab(int profil ,int page)
    {
        int nb=0;
        for ( int i = 0; i < 100; i++)
        {
            if(!profils_utilisateur[profil].navigateur_web.tab.pages_tab[page].page_objet_tab.objets[i].isVide())
            {
                nb++;
            }
        }

        return nb;

    }

    /**
     * Field names in declaration order. For profils_utilisateur, cams and univs, the elements are
     * the objects created in the constructor.
     */
    @Override
    public String[] getStringTab() {
        return new String[]{  "profils_utilisateur", "info_objetARM", "stats", "stockage", "ressource_ip_dyn", "cams", "mics", "HPs", "portier_video", "univs" };
    }

    //- - - - - - - - - - -  CLASS STOCKAGES - - - - - - - - - - -
    public class STOCKAGES extends ComposantIP{

        /**
         * SD and HD each wrap one CONTENU_STOCKAGE and 0x40 reserve bytes. They are followed by
         * two FTP servers, two NAS servers and a 0x2000-byte reserve.
         */
        SD sd = new SD();
        HD hd = new HD();
        FTP[] ftp = new FTP[NB_FTP];
        NAS[] nas = new NAS[NB_NAS];
        byte[] reserve = new byte[0x2000];


        /**
         * Creates every FTP and NAS element, since both arrays start with null elements.
         */
        public STOCKAGES()
        {

            for(int i = 0; i<ftp.length; i++)
                ftp[i] = new FTP();

            for(int i = 0; i<nas.length; i++)
                nas[i] = new NAS();
        }

        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"sd", "hd", "ftp", "nas", "reserve"};
        }

        //- - - - - - - - - - -  CLASS SD - - - - - - - - - - -
        public class SD extends ComposantIP{

            /**
             * SD and HD share one layout: a CONTENU_STOCKAGE followed by 0x40 reserve bytes.
             */
            CONTENU_STOCKAGE  contenu = new CONTENU_STOCKAGE();
            byte[]  reserve = new byte[0x40];

            @Override
            public String[] getStringTab() {
                return new String[] {"contenu", "reserve"};}
        }

        //- - - - - - - - - - -  CLASS HD - - - - - - - - - - -
        public class HD extends ComposantIP{

            CONTENU_STOCKAGE   contenu = new CONTENU_STOCKAGE();
            byte[]   reserve = new byte[0x40];

            @Override
            public String[] getStringTab() {
                return new String[] {"contenu", "reserve"};
            }
        }

    }


    /**
     * One IP camera: an IPDEVICE connection block, shared command settings, 16 general and 6 PTZ
     * command slots, and a VIDEO block whose stream settings are chosen by a type byte.
     */
    public class CAM extends ComposantIP{


        /**
         * Slot number given by the constructor. It is not in getStringTab, so it is not among the
         * named fields.
         */
        int index;

        boolean PTZ;
        boolean enr;
        /**
         * getStringTab lists indice_mic before indice_hp, which reverses this declaration order.
         */
        byte indice_hp;
        byte  indice_mic;
        public IPDEVICE  param_IPDevice = new IPDEVICE();
        COMMUN_CMDIP  param_commun_cmdIP = new COMMUN_CMDIP();
        byte[]  reserve  = new byte[4];
        public CMDIP[]  cmdIP_universelles = new CMDIP[16];
        CMDIP[]  cmdIP_PTZ  =  new CMDIP[6];
        public VIDEO video  = new VIDEO();


        /**
         * Stores the slot number and creates every command slot, since both CMDIP arrays start
         * with null elements.
         */
        public CAM (int ind)
        {
            index       = ind;
            for ( int i = 0; i < cmdIP_universelles.length; i++)
                cmdIP_universelles[i] = new CMDIP();

            for ( int i = 0; i < cmdIP_PTZ.length; i++)
                cmdIP_PTZ[i] = new CMDIP();

        }



        public boolean	isPTZ()
        {



            return PTZ;

        }


        /**
         * In this list, PTZ, enr and the two indices come after the two parameter blocks, although
         * they are declared before them.
         */
        @Override
        public String[] getStringTab() {
            return new String[] {"param_IPDevice", "param_commun_cmdIP", "PTZ", "enr", "indice_mic", "indice_hp", "reserve", "cmdIP_universelles", "cmdIP_PTZ", "video"};
        }

        /**
         * Three alternative stream settings share one area. mjpg, img and rtsp are all created,
         * but init and tobyteTab read or write only the one that type selects.
         */
        public class VIDEO extends ComposantIP{

            public byte  type;
            public CAM_MJPG  mjpg = new CAM_MJPG();
            public CAM_IMG  img = new CAM_IMG();
            public CAM_RTSP  rtsp = new CAM_RTSP();
            byte[]  bourrage = new byte[3];

            /**
             * Reads type as unsigned, 0 to 255. A stored 0x80 therefore gives 128 and takes the
             * default branch instead of matching a negative case.
             */
            public int   getType() { return  type & 0xff ; }

            @Override
            public byte[] tobyteTab() throws IOException,
                    NoSuchFieldException, SecurityException,
                    IllegalArgumentException, IllegalAccessException {

                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);

                // Write order mirrors init: variant bytes, then the type byte, then 3 padding
                // bytes. Only the variant selected by type is written. For a type outside 0 to 2,
                // the variant area init always consumes is written as zeros.
                switch (getType()) {
                    case 0:
                        dataOut.write(mjpg.tobyteTab());
                        break;
                    case 1:
                        dataOut.write(img.tobyteTab());
                        break;
                    case 2:
                        dataOut.write(rtsp.tobyteTab());
                        break;
                    default:
                        // The zero filler has the length of mjpg's current encoding. That is the
                        // same length init reads, so the type and padding that follow stay at
                        // their expected positions.
                        dataOut.write(new byte[mjpg.tobyteTab().length]);
                        break;
                }

                dataOut.writeByte(type);

                dataOut.write(bourrage);


                // Closing a ByteArrayOutputStream has no effect on its contents, and toByteArray
                // still returns everything written.
                byteOut.close();

                return byteOut.toByteArray();
            }

            @Override
            public void init(DataInputStream dis) throws IOException,
                    NoSuchFieldException, SecurityException,
                    IllegalArgumentException, IllegalAccessException {

                // The shared area's length is taken from encoding mjpg. The whole area must be
                // buffered before the type byte that follows it tells which variant it holds.
                byte[] tmp = new byte[mjpg.tobyteTab().length];

                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = dis.readByte();
                }

                type = dis.readByte();

                // Only the selected variant is decoded from the buffer. For any other type every
                // variant keeps its previous values, but the area bytes have already been
                // consumed, so the padding is still read from the right place.
                switch (getType()) {
                    case 0:
                        mjpg.init(tmp);
                        break;
                    case 1:
                        img.init(tmp);
                        break;
                    case 2:
                        rtsp.init(tmp);
                        break;
                }

                for (int i = 0; i < bourrage.length; i++) {
                    bourrage[i] = dis.readByte();
                }
            }

            @Override
            public String[] getStringTab() {
                // Lists all three variants and then type, in the order the two overrides use in
                // the stream.
                return new String[] {"mjpg", "img", "rtsp", "type", "bourrage"};
            }
        }


    }



    /**
     * Microphone entry: connection and common command blocks, 8 command slots, an enr flag,
     * padding, then the audioinout and audioin settings, in that getStringTab order.
     */
    public class MIC extends ComposantIP{

        boolean enr;
        IPDEVICE param_IPDevice = new IPDEVICE();
        COMMUN_CMDIP param_commun_cmdIP = new COMMUN_CMDIP();
        CMDIP[] cmdIP_universelles = new CMDIP[8];
        byte[] bourrage = new byte[3];
        AUDIOINOUT audioinout = new AUDIOINOUT();
        AUDIOIN audioin = new AUDIOIN();



        /**
         * Creates the 8 command slots, which otherwise stay null.
         */
        public MIC()
        {


            for ( int i = 0; i < cmdIP_universelles.length; i++)
                cmdIP_universelles[i] = new CMDIP();



        }


        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"param_IPDevice", "param_commun_cmdIP", "cmdIP_universelles", "enr", "bourrage", "audioinout", "audioin"};
        }

        //- - - - - - - - - - -  CLASS AUDIOIN - - - - - - - - - - -
        public class AUDIOIN extends ComposantIP{

            /**
             * A type byte, a CAM_RTSP block and 3 padding bytes. Unlike VIDEO, no override here
             * selects a variant by type, so the rtsp block is always among the named fields.
             */
            byte type;
            CAM_RTSP rtsp = new CAM_RTSP();
            byte[] bourrage = new byte[3];

            @Override
            public String[] getStringTab() {
                return new String[] {"type", "rtsp", "bourrage"};
            }
        }



        public class AUDIOINOUT extends ComposantIP{

            /**
             * Four bytes by declared sizes: two single bytes and two padding bytes.
             */
            byte camOUindice_hp;
            byte mode;
            byte[] bourrage = new byte[2];

            @Override
            public String[] getStringTab() {
                return new String[] {"camOUindice_hp", "mode", "bourrage"};
            }
        }

    }


    /**
     * Same outline as MIC, but with 16 command slots and an AUDIOOUT block in place of the two
     * audio blocks.
     */
    public class HP extends ComposantIP{


        boolean enr;
        IPDEVICE param_IPDevice = new IPDEVICE();
        COMMUN_CMDIP param_commun_cmdIP = new COMMUN_CMDIP();
        CMDIP[] cmdIP_universelles = new CMDIP[0x10];
        byte[] bourrage = new byte[3];
        AUDIOOUT audioout = new AUDIOOUT();

        public HP()
        {

            for ( int i = 0; i < cmdIP_universelles.length; i++)
                cmdIP_universelles[i] = new CMDIP();



        }


        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"param_IPDevice", "param_commun_cmdIP", "cmdIP_universelles", "enr", "bourrage", "audioout"};
        }

        //- - - - - - - - - - -  CLASS AUDIOOUT - - - - - - - - - - -
        public class AUDIOOUT extends ComposantIP{

            /**
             * A type byte, then 0x4C00 reserved bytes and 3 padding bytes.
             */
            byte  type;
            byte[] reserve = new byte[0x4C00];
            byte[] bourrage = new byte[3];

            @Override
            public String[] getStringTab() {
                return new String[] {"type", "reserve", "bourrage"};
            }
        }

    }


    /**
     * Generic IP device. It has the same three leading parts as CAM (connection, common command
     * settings and 16 command slots) but no video or audio.
     */
    public class IPUNIV extends ComposantIP{

        public IPDEVICE param_IPDevice = new IPDEVICE();
        COMMUN_CMDIP param_commun_cmdIP = new COMMUN_CMDIP();
        public CMDIP[] cmdIP_universelles = new CMDIP[16];


        public IPUNIV()
        {



            for ( int i = 0; i < cmdIP_universelles.length; i++)
                cmdIP_universelles[i] = new CMDIP();

        }


        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"param_IPDevice", "param_commun_cmdIP", "cmdIP_universelles"};
        }
    }



    /**
     * Three ints named un, deux and trois. Every IPDEVICE holds six of them.
     */
    public class VariableActionV4IP extends ComposantIP{


        int un;
        int deux;
        int trois;



        @Override
        public String[] getStringTab() {
            return new String[] {"un", "deux", "trois"};
        }
    }


    /**
     * Connection description reused by CAM, MIC, HP, IPUNIV and WIDGET: a 17-byte name, local and
     * remote addresses of 256 bytes each, brand and model shorts, two ports and six
     * VariableActionV4IP entries. Padding arrays sit between the fields as listed in getStringTab.
     */
    public class IPDEVICE extends ComposantIP{

        byte  info;
        byte[] bourrage0  = new byte[3];
        public byte[]  nom = new byte[17];
        byte[] bourrage  = new byte[3];
        byte[] adresse_locale  = new byte[256];
        byte[] adresse_distante  = new byte[256];
        short  marque;
        short  modele;
        byte[]  bourrage_2  = new byte[3];
        boolean  webview_active;
        short  port_local;
        short  port_distant;
        boolean  supervise;
        byte[]  bourrage_3  = new byte[3];
        VariableActionV4IP[]  variableAction  = new VariableActionV4IP[6];
        byte[]   reserve = new byte[0xC0];



        public IPDEVICE()
        {

            for ( int i = 0; i < variableAction.length; i++)
                variableAction[i] = new VariableActionV4IP();
        }


        /**
         * Java shorts are signed, so masking with 0xffff is needed to return ports above 32767.
         * For example, a stored (short) -25536 gives 40000.
         */
        public int getPortLocal() {
            return port_local & 0xffff;
        }

        public int getPortDistant() {
            return port_distant & 0xffff;
        }

        /**
         * Both address getters convert the full 256-byte arrays with Fonction.byteTabToString.
         */
        public String getAdresseLocale() {
            return Fonction.byteTabToString(adresse_locale);
        }

        public String getAddresseDistante() {
            return Fonction.byteTabToString(adresse_distante);
        }


        @Override
        public String[] getStringTab() {
            return new String[] {"info", "bourrage0", "nom", "bourrage", "adresse_locale", "adresse_distante", "marque", "modele", "bourrage_2", "webview_active", "port_local", "port_distant", "supervise", "bourrage_3", "variableAction", "reserve"};
        }
    }


    /**
     * Notification settings: email, SMS and push recipient blocks, a 16-byte name, a
     * telesurveilleur block, then a langue byte, an actif flag, padding and reserve.
     */
    public class CYCLE extends ComposantIP{


        EMAILS  emails = new EMAILS();
        SMS sms = new SMS();
        byte[] nom = new byte[16];
        PUSHNOTIFS  pushnotif = new PUSHNOTIFS();
        TELESURVEILLEUR  telesurveilleur = new TELESURVEILLEUR();
        byte  langue;
        boolean  actif;
        byte[]  bourrage = new byte[2];
        byte[]  reserve = new byte[0xC];




        @Override
        public String[] getStringTab() {
            return new String[] {"emails", "sms", "nom", "pushnotif", "telesurveilleur", "langue", "actif", "bourrage", "reserve"};
        }

        //- - - - - - - - - - -  CLASS EMAILS - - - - - - - - - - -
        public class EMAILS extends ComposantIP{

            /**
             * 15 (0xF) email entries, each created here. Each entry is named by its 0x80-byte
             * message array.
             */
            EMAIL  destinataires[] = new EMAIL[0xF];
            byte[] reserve = new byte[12];

            public EMAILS() {

                for(int i = 0; i<destinataires.length; i++)
                    destinataires[i] = new EMAIL();
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"destinataires", "reserve"};
            }
            //- - - - - - - - - - -  CLASS EMAIL - - - - - - - - - - -
            public class EMAIL extends ComposantIP{
                /**
                 * indice is not in this getStringTab list, so only the 0x80-byte message is a
                 * named field.
                 */
                public int indice;
                byte[] message = new byte[0x80];

                @Override
                public String[] getStringTab() {
                    return new String[] {"message"};
                }
            }
        }

        //- - - - - - - - - - -  CLASS SMS - - - - - - - - - - -
        public class SMS extends ComposantIP{

            /**
             * 24 (0x18) entries, each made of a prefixe byte, 3 padding bytes and a 16-byte
             * numero.
             */
            NUMERO[] destinataires = new NUMERO[0x18];
            byte[] reserve = new byte[16];

            public SMS() {
                for(int i = 0; i<destinataires.length; i++)
                    destinataires[i] = new NUMERO();
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"destinataires", "reserve"};
            }
            //- - - - - - - - - - -  CLASS NUMERO - - - - - - - - - - -
            public class NUMERO extends ComposantIP{

                /**
                 * As in EMAIL, indice is left out of the named fields.
                 */
                public int indice;
                byte  prefixe;
                byte[] bourrage = new byte[3];
                byte[] numero = new byte[16];


                @Override
                public String[] getStringTab() {
                    return new String[] {"prefixe", "bourrage", "numero"};
                }
            }
        }

        //- - - - - - - - - - -  CLASS PUSHNOTIFS - - - - - - - - - - -
        public class PUSHNOTIFS extends ComposantIP{


            /**
             * 28 * 68 = 1904 bytes kept as one flat array rather than as separate recipient
             * objects.
             */
            byte[] destinataires = new byte[28 * 68];
            byte[] reserve = new byte[12];

            @Override
            public String[] getStringTab() {
                return new String[] {"destinataires", "reserve"};
            }
        }


        //- - - - - - - - - - -  CLASS TELESURVEILLEUR - - - - - - - - - - -
        public class TELESURVEILLEUR extends ComposantIP{


            /**
             * Only 0x400 reserved bytes.
             */
            byte[] reserve = new byte[0x400];

            @Override
            public String[] getStringTab() {
                return new String[] {"reserve"};
            }
        }
    }


    /**
     * Five one-byte counts plus 0x13 reserve bytes, 24 bytes by declared size.
     */
    public class NB_RESSOURCES_IP_DYN extends ComposantIP{

        byte	nbr_profil_util;
        byte	nbr_cam;
        byte	nbr_mic;
        byte	nbr_HP;
        byte	nbr_IPuniv;
        byte[]  reserve  = new byte[0x13];

        /**
         * These getters return the raw signed byte, so a count above 127 comes back negative: 200
         * is returned as -56. Mask with 0xff to read the count as 0 to 255.
         */
        public byte getNbr_profil_util() {
            return nbr_profil_util;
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

        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }


        @Override
        public String[] getStringTab() {
            return new String[] {"nbr_profil_util", "nbr_cam", "nbr_mic", "nbr_HP", "nbr_IPuniv", "reserve"};
        }
    }



    //- - - - - - - - - - -  CLASS PROFIL_INCONNU - - - - - - - - - - -
    public class PROFIL_INCONNU extends ComposantIP{

        /**
         * 16 reserve bytes followed by the same FILTRAGE_CONFIGURATEUR block that a
         * PROFIL_CONNEXION carries.
         */
        byte[] reserve = new byte[0x10];
        FILTRAGE_CONFIGURATEUR  filtrage_configurateur = new FILTRAGE_CONFIGURATEUR();

        @Override
        public String[] getStringTab() {
            return new String[] {"reserve", "filtrage_configurateur"};
        }
    }


    //- - - - - - - - - - -  CLASS INFO_OBJETSARM - - - - - - - - - - -
    public class INFO_OBJETSARM extends ComposantIP{


        /**
         * Per-category byte tables sized by the NB_ constants. technique differs in holding 64
         * INFO_ENT objects rather than bytes.
         */
        byte[] gr = new byte[NB_GRO];
        public byte[]  bc = new byte[NB_BOU];
        byte[]  gache = new byte[NB_GAC];
        byte[]   zone = new byte[NB_ZON];
        byte[]  ECS = new byte[NB_ECS];
        public byte[] vanne = new byte[NB_V3V];
        public INFO_ENT[]  technique = new INFO_ENT[NB_ENT];
        /**
         * Half of NB_GRO, that is 8 bytes.
         */
        public byte[]  groupe_technique = new byte[NB_GRO/2];
        public byte[]  cp = new byte[NB_CPT];
        byte[]  AP_ind = new byte[NB_API];
        byte[]  script = new byte[NB_SCR];
        public byte[]   scenario = new byte[NB_SCE];
        byte[]  commandeCalendrier = new byte[NB_COM];
        public byte[]  univ = new byte[NB_SOR];
        public byte[]  groupe_univ = new byte[NB_GRU];
        byte[]  cycle_journalier = new byte[11];
        byte[]  asservissement_Primaire = new byte[NB_AS1];
        byte[]  label = new byte[NB_LAB];
        public byte[]  mem = new byte[NB_MEM];
        /**
         * NB_SCE / 4 = 32 bytes.
         */
        public byte[]   profil = new byte[NB_SCE/4];
        public byte[]  timer = new byte[NB_TIM];
        byte UC;
        byte[] bourrage4 = new byte[3];
        byte[] UD = new byte[NB_UD0];
        byte[]  bourrage5 = new byte[2];
        byte[]  nom_divers = new byte[2];
        byte[]  bourrage6 = new byte[2];
        byte[]  scene = new byte[255];
        public byte[]  groupe_cpt = new byte[NB_GCP];
        /**
         * bourrage0 to bourrage8 are declared together here, but getStringTab spreads them between
         * the tables, for example bourrage0 right after script and bourrage8 right after
         * groupe_univ. The order returned to ComposantIP is the list order, not this declaration
         * order.
         */
        byte bourrage0;
        byte bourrage1;
        byte bourrage2;
        byte bourrage3;
        byte[] reserve  = new byte[0x1E0];
        byte bourrage7;
        byte bourrage8;


        /**
         * Creates the 64 INFO_ENT slots. The byte arrays need no filling, since Java zeroes them.
         */
        public INFO_OBJETSARM() {
            for ( int i = 0; i < NB_ENT; i++)
                technique[i] = new INFO_ENT();
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"gr", "bc", "gache", "zone", "ECS", "vanne", "technique", "groupe_technique", "cp", "AP_ind", "script", "bourrage0", "scenario", "commandeCalendrier", "univ", "groupe_univ", "bourrage8", "cycle_journalier", "bourrage1", "asservissement_Primaire", "bourrage2", "label", "bourrage3", "mem", "profil", "timer", "UC", "bourrage4", "UD", "bourrage5", "nom_divers", "bourrage6", "scene", "bourrage7", "groupe_cpt", "reserve"};
        }
    }






    //- - - - - - - - - - -  CLASS UDD - - - - - - - - - - -
    public class UDD extends ComposantIP{

        /**
         * UDD record: an info byte, a 17-byte login and a 7-byte mdp with padding, a notification
         * CYCLE, gacheAutorisee and sceneAutorisee boolean tables of 24 and 255 entries, a
         * profilUDD byte, its own INFO_OBJETSUDD tables and 0x30 reserve bytes.
         */
        byte info;
        byte[] bourrage = new byte[3];
        byte[] login = new byte[17];
        byte[] bourrage0 = new byte[3];
        byte[] mdp = new byte[7];
        byte bourrage1;
        CYCLE   cycleNotif = new CYCLE();
        boolean    gacheAutorisee[] = new boolean[NB_GAC];
        boolean    sceneAutorisee[] = new boolean[255];
        byte   profilUDD;
        INFO_OBJETSUDD infoUDD = new INFO_OBJETSUDD();
        byte[]   reserve = new byte[0x30];

        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"info", "bourrage", "login", "bourrage0", "mdp", "bourrage1", "cycleNotif", "gacheAutorisee", "sceneAutorisee", "profilUDD", "infoUDD", "reserve"};
        }


        //- - - - - - - - - - -  CLASS INFO_OBJETSUDD - - - - - - - - - - -
        public class INFO_OBJETSUDD extends ComposantIP{

            /**
             * Smaller tables than INFO_OBJETSARM, with several sizes derived from an NB_ count
             * divided by 8 or 4: ECS 16 / 8 = 2, cp 32 / 8 = 4, univ 128 / 4 = 32, timer 64 / 4 =
             * 16 and profil 128 / 8 = 16.
             */
            byte[] users = new byte[0x20];
            byte[] gr = new byte[0x4];
            byte[] bc = new byte[0x10];
            byte[] gache = new byte[4];
            byte[]  zone = new byte[4];
            byte[] ECS= new byte[NB_ECS / 8];
            /**
             * getStringTab places AP_ind before bourrage0 and bourrage1 after cycle_journalier,
             * unlike this declaration order.
             */
            byte bourrage0;
            byte AP_ind;
            INFO_ENT[] technique = new INFO_ENT[0x10];
            byte[]  groupe_technique = new byte[NB_GRO/2];
            byte[]   cp = new byte[NB_CPT / 8];
            byte[]  scenario = new byte[NB_SCE/4];
            byte bourrage1;
            byte[]   commandeCalendrier = new byte[NB_COM/2];
            byte[]  univ = new byte[NB_SOR/4];
            byte[]   groupe_univ = new byte[8];
            byte[] cycle_journalier = new byte[11];
            byte bourrage2;
            byte[]  asservissement_Primaire = new byte[NB_AS1];
            byte[]  label = new byte[0x10];
            byte[]  mem = new byte[NB_MEM/8];
            byte[]  profil= new byte[NB_SCE/8];
            byte[]  timer  = new byte[NB_TIM/4];
            byte[]  nom_divers = new byte[2];
            byte[] bourrage6 = new byte[2];
            byte[] reserve = new byte[0x70];


            /**
             * Creates all 16 INFO_ENT slots. The loop bound 0x10 equals the length of technique.
             */
            public INFO_OBJETSUDD()
            {
                for ( int i = 0; i < 0x10; i++)
                    technique[i] = new INFO_ENT();

            }

            @Override
            public String[] getStringTab() {
                return new String[] {"users", "gr", "bc", "gache", "zone", "ECS", "AP_ind", "bourrage0", "technique", "groupe_technique", "cp", "scenario", "commandeCalendrier", "univ", "groupe_univ", "cycle_journalier", "bourrage1", "asservissement_Primaire", "bourrage2", "label", "mem", "profil", "timer", "nom_divers", "bourrage6", "reserve"};
            }
        }
    }



    //- - - - - - - - - - -  CLASS PROFIL_CONNEXION_UDD - - - - - - - - - - -
    public class  PROFIL_CONNEXION_UDD extends ComposantIP{

        /**
         * Profile with eight autoriser flags and a NAVIGATEUR_WEB. It has neither the
         * FILTRAGE_CONFIGURATEUR nor the index of PROFIL_CONNEXION, so it has no per-profile
         * skipping in init.
         */
        byte  info;
        byte[]  bourrage0 = new byte[3];
        byte[]   nom = new byte[17];
        byte[]  bourrage1 = new byte[3];
        boolean  autoriser_app_acces_local;
        boolean  autoriser_app_configuration;
        boolean  autoriser_app_acces_distant;
        boolean  autoriser_app_edition_postit;
        boolean  autoriser_mitra_acces_local;
        boolean  autoriser_mitra_configuration;
        boolean  autoriser_mitra_acces_distant;
        boolean  autoriser_mitra_edition_postit;
        byte[]   reserve = new byte[0x10];
        NAVIGATEUR_WEB   navigateur_web = new NAVIGATEUR_WEB();


        @Override
        public String[] getStringTab() {
            return new String[] {"info", "bourrage0", "nom", "bourrage1", "autoriser_app_acces_local", "autoriser_app_configuration", "autoriser_app_acces_distant", "autoriser_app_edition_postit", "autoriser_mitra_acces_local", "autoriser_mitra_configuration", "autoriser_mitra_acces_distant", "autoriser_mitra_edition_postit", "reserve", "navigateur_web"};
        }
    }



    //- - - - - - - - - - -  CLASS FILTRAGE_CONFIGURATEUR - - - - - - - - - - -
    public class FILTRAGE_CONFIGURATEUR extends ComposantIP{

        /**
         * A flat run of boolean switches in groups, each group followed by reserve bytes.
         * getStringTab lists them in exactly this declaration order, so inserting a field shifts
         * every later name in that list.
         */
        boolean   nommageBasique;
        boolean   nommageAvance;
        boolean   divers;
        boolean   alarmeSysteme;
        byte[]   reserve0 = new byte[4];
        boolean   eFilaire;
        boolean   sFilaire ;
        boolean   eKNX;
        boolean   sKNX;
        boolean   eX10;
        boolean   sX10;
        boolean   oregon;
        boolean   eenOcean;
        boolean   senOcean;
        boolean   radio;
        boolean   protocoleHTTP;
        boolean   sortieIP;
        byte[]   reserve = new byte[8];
        boolean   utilisateur;
        boolean   groupe;
        boolean   boucle;
        boolean   lecteur;
        boolean   sirene;
        boolean   ap;
        boolean   contrainte;
        boolean   alarmeDivers;
        byte[]   reserve1 = new byte[8];
        boolean   zone;
        boolean   consigne;
        boolean   programmation;
        boolean   vanne;
        boolean   delestage;
        boolean   edf;
        boolean   tableauBord;
        byte[]   reserve2 = new byte[5];
        boolean   technique;
        boolean   groupe_technique;
        boolean   universelles;
        boolean   scenario;
        boolean   calendrier;
        boolean   profilTemporel;
        boolean   asservissements;
        boolean   compteurs;
        boolean   timer;
        boolean   scripts;
        boolean   label;
        boolean   groupe_cpt;
        byte[]   reserve3 = new byte[8];
        boolean   ipBasique;
        boolean   notif;
        boolean   securite;
        boolean   ftpNas;
        boolean   GSm_GPRS;
        byte[]   reserve4 = new byte[7];
        boolean   utilisateurIP;
        boolean   profilUC;
        boolean   udd;
        boolean   profilUdd;
        boolean   camIP;
        boolean   hpIP;
        boolean   microIP;
        boolean   portierIP;
        boolean   univIP;
        boolean   widget;
        boolean   sip;
        boolean   messagePerso;
        byte[]   reserve5 = new byte[8];
        boolean   statistique;
        byte[]   reserve6 = new byte[7];
        boolean   sondeExt;
        boolean   sondeLum;
        boolean   ventMoyen;
        boolean   ventInst;
        boolean   girouette;
        boolean   hygro;
        boolean   uv;
        boolean   pollution;
        boolean   pluieRain;
        boolean   pluieTotal;
        byte[]   reserve7 = new byte[6];
        boolean   exploitation;
        byte[]   reserve8 = new byte[3];
        boolean   reseaux;
        byte[]   reserve9 = new byte[3];
        boolean   diagnostique;
        byte[]   reserve12 = new byte[7];
        byte[]   reserve10 = new byte[12];


        @Override
        public String[] getStringTab() {
            return new String[] {"nommageBasique", "nommageAvance", "divers", "alarmeSysteme", "reserve0", "eFilaire", "sFilaire", "eKNX", "sKNX", "eX10", "sX10", "oregon", "eenOcean", "senOcean", "radio", "protocoleHTTP", "sortieIP", "reserve", "utilisateur", "groupe", "boucle", "lecteur", "sirene", "ap", "contrainte", "alarmeDivers", "reserve1", "zone", "consigne", "programmation", "vanne", "delestage", "edf", "tableauBord", "reserve2", "technique", "groupe_technique", "universelles", "scenario", "calendrier", "profilTemporel", "asservissements", "compteurs", "timer", "scripts", "label", "groupe_cpt", "reserve3", "ipBasique", "notif", "securite", "ftpNas", "GSm_GPRS", "reserve4", "utilisateurIP", "profilUC", "udd", "profilUdd", "camIP", "hpIP", "microIP", "portierIP", "univIP", "widget", "sip", "messagePerso", "reserve5", "statistique", "reserve6", "sondeExt", "sondeLum", "ventMoyen", "ventInst", "girouette", "hygro", "uv", "pollution", "pluieRain", "pluieTotal", "reserve7", "exploitation", "reserve8", "reseaux", "reserve9", "diagnostique", "reserve12", "reserve10"};
        }
    }



    //- - - - - - - - - - -  CLASS PROFIL_CONNEXION - - - - - - - - - - -
    public class PROFIL_CONNEXION extends ComposantIP{


        /**
         * User profile: info and actif bytes, padding and a 17-byte name, a row of boolean flags,
         * 0xD reserve bytes, the FILTRAGE_CONFIGURATEUR and the NAVIGATEUR_WEB page layouts that
         * the page queries read.
         */
        byte info;
        byte actif;
        byte[] bourrage0 = new byte[2];
        byte[] nom = new byte[17];
        byte[]  bourrage1 = new byte[3];
        boolean  reserve_autoriser_app_acces_local;
        boolean  reserve_autoriser_app_configuration;
        boolean  new_distant;
        boolean  reserve_autoriser_app_edition_postit;
        boolean  reserve_autoriser_mitra_acces_local;
        boolean  reserve_autoriser_mitra_configuration;
        boolean  reserve_autoriser_mitra_acces_distant;
        boolean  reserve_autoriser_mitra_edition_postit;
        boolean  reserve_new_distant;
        boolean  new_transmission;
        boolean  new_maj;
        boolean  reserve_new_local;
        boolean  new_apprentissage;
        boolean  new_acquit;
        boolean  new_lecture_evt;
        byte[]  reserve = new byte[0xD];
        FILTRAGE_CONFIGURATEUR  filtrage_configurateur = new FILTRAGE_CONFIGURATEUR();
        public NAVIGATEUR_WEB  navigateur_web = new NAVIGATEUR_WEB();
        /**
         * Slot number from the constructor, compared with Communication.indiceProfil in init. It
         * is not in getStringTab.
         */
        int index;


        public PROFIL_CONNEXION(int ind)
        {
            index = ind;

        }


        // Only the profile of the current connection is decoded, the others are skipped
        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {

            // Communication.indiceProfil must be set before decoding starts. Changing it later
            // does not re-decode anything, so the filled profile is the one that was active during
            // init.
            Communication com = Communication.getInstance();

            // Every other profile is skipped by a fixed 0x184C0 (99520) bytes. The stream stays
            // aligned only while that count equals the encoded length of one PROFIL_CONNEXION, so
            // adding or resizing a field in this class or its nested blocks also requires changing
            // that count.
            if(index ==  com.indiceProfil)
                super.init(dis);

            else
                dis.skipBytes(0x184C0);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"info", "actif", "bourrage0", "nom", "bourrage1", "reserve_autoriser_app_acces_local", "reserve_autoriser_app_configuration", "new_distant", "reserve_autoriser_app_edition_postit", "reserve_autoriser_mitra_acces_local", "reserve_autoriser_mitra_configuration", "reserve_autoriser_mitra_acces_distant", "reserve_autoriser_mitra_edition_postit", "reserve_new_distant", "new_transmission", "new_maj", "reserve_new_local", "new_apprentissage", "new_acquit", "new_lecture_evt", "reserve", "filtrage_configurateur", "navigateur_web"};
        }
    }





    //- - - - - - - - - - -  CLASS  NAVIGATEUR_WEB- - - - - - - - - - -
    public class NAVIGATEUR_WEB extends ComposantIP{


        /**
         * Four page sets: phone (16 pages of 40 objects), tab (16 pages of 100), tv (16 PAGE_TAB
         * pages) and montre (16 pages of 12 objects). They are followed by 8 page groups and 12
         * reserve bytes.
         */
        public PHONE phone = new PHONE() ;
        public TAB tab =new TAB() ;
        TV tv = new TV();
        MONTRE montre = new MONTRE();
        public GROUPE_PAGE[]  groupes = new GROUPE_PAGE[8];
        byte[]   reserve = new byte[12];


        /**
         * Creates the 8 GROUPE_PAGE entries.
         */
        public NAVIGATEUR_WEB()
        {

            for ( int i = 0; i < groupes.length; i++)
                groupes[i] = new GROUPE_PAGE();
        }


        @Override
        public String[] getStringTab() {
            return new String[] {"phone", "tab", "tv", "montre", "groupes", "reserve"};
        }

        //- - - - - - - - - - -  CLASS GROUPE_PAGE- - - - - - - - - - -
        public class GROUPE_PAGE extends ComposantIP{


            /**
             * getStringTab lists nom before info, the reverse of this declaration. getNom converts
             * the 17-byte name with Fonction.byteTabToStringForIP.
             */
            public byte 	info;
            byte[] 	nom = new byte[17];
            byte[] 	bourrage_1 = new byte[2];
            byte[] 	reserve = new byte[8];


            public String getNom() {
                return Fonction.byteTabToStringForIP(nom);
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"nom", "info", "bourrage_1", "reserve"};
            }
        }





        //- - - - - - - - - - -  CLASS MONTRE- - - - - - - - - - -
        public class MONTRE  extends ComposantIP{


            /**
             * Same pattern as PHONE and TAB, using PAGE_MONTRE pages.
             */
            PERSONNALISATION personnalisation  = new PERSONNALISATION();
            PAGE_MONTRE[] pages_MONTRE  = new PAGE_MONTRE[0x10];
            byte[] reserve = new byte[12];


            public MONTRE()
            {

                for ( int i = 0; i < pages_MONTRE.length; i++)
                    pages_MONTRE[i] = new PAGE_MONTRE();
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"personnalisation", "pages_MONTRE", "reserve"};
            }
        }



        //- - - - - - - - - - -  CLASS TV- - - - - - - - - - -
        public class TV extends ComposantIP{


            /**
             * Reuses PAGE_TAB, so each tv page has the same 100-slot object area as a tablet page.
             */
            PERSONNALISATION personnalisation = new PERSONNALISATION();
            PAGE_TAB[] pages_tv = new PAGE_TAB[0x10];
            byte[] reserve = new byte[12];


            public TV()
            {

                for ( int i = 0; i < pages_tv.length; i++)
                    pages_tv[i] = new PAGE_TAB();
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"personnalisation", "pages_tv", "reserve"};
            }
        }





        //- - - - - - - - - - -  CLASS TAB- - - - - - - - - - -
        public class TAB extends ComposantIP{


            /**
             * pages_tab is the array that getListePageTab and getNbObjetTab scan for the active
             * profile.
             */
            public PERSONNALISATION personnalisation = new PERSONNALISATION();
            public PAGE_TAB[] pages_tab = new PAGE_TAB[0x10];
            byte[] reserve = new byte[12];


            public TAB()
            {

                for ( int i = 0; i < pages_tab.length; i++)
                    pages_tab[i] = new PAGE_TAB();
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"personnalisation", "pages_tab", "reserve"};
            }
        }






        //- - - - - - - - - - -  CLASS PHONE- - - - - - - - - - -
        public class PHONE extends ComposantIP{


            /**
             * pages_phone is the array that getListePagePhone and getNbObjetPhone scan for the
             * active profile.
             */
            public PERSONNALISATION personnalisation  = new PERSONNALISATION();
            public PAGE_PHONE[] pages_phone  = new PAGE_PHONE[0x10];
            byte[] reserve = new byte[12];


            public PHONE()
            {

                for ( int i = 0; i < pages_phone.length; i++)
                    pages_phone[i] = new PAGE_PHONE();
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"personnalisation", "pages_phone", "reserve"};
            }
        }
    }




    //- - - - - - - - - - -  CLASS PAGE_MONTRE- - - - - - - - - - -
    public class PAGE_MONTRE  extends ComposantIP{


        /**
         * couleur starts at 17, as in PAGE_PHONE and PAGE_TAB, until init overwrites it.
         */
        byte[] nom = new byte[17];
        byte couleur = 17;
        boolean img;
        byte groupe;
        byte[] reserve = new byte[8];
        PAGE_OBJET_MONTRE  page_objet_MONTRE = new  PAGE_OBJET_MONTRE();
        byte type;
        byte[] bourage = new byte[3];


        @Override
        public String[] getStringTab() {
            return new String[] {"nom", "couleur", "img", "groupe", "reserve", "page_objet_MONTRE", "type", "bourage"};
        }



        //- - - - - - - - - - -  CLASS PAGE_OBJET_MONTRE- - - - - - - - - - -
        public class PAGE_OBJET_MONTRE  extends ComposantIP{


            /**
             * 12 objects of 24 bytes each, 288 bytes by declared size.
             */
            OBJET[] objets = new OBJET[12];


            public PAGE_OBJET_MONTRE()
            {
                for (int i = 0; i < objets.length; i++)
                {
                    objets[i] = new OBJET();
                }

            }

            @Override
            public String[] getStringTab() {
                return new String[]{"objets"};
            }
        }


        //- - - - - - - - - - -  CLASS PAGE_WEBVIEW_MONTRE- - - - - - - - - - -
        public class PAGE_WEBVIEW_MONTRE extends ComposantIP{


            /**
             * 0x120 = 288 bytes, the same size as the 12 × 24 bytes of PAGE_OBJET_MONTRE.objets.
             */
            byte[] url = new byte[0x120];

            @Override
            public String[] getStringTab() {
                return new String[] {"url"};
            }
        }
    }


    //- - - - - - - - - - -  CLASS PAGE_PHONE- - - - - - - - - - -
    public class PAGE_PHONE extends ComposantIP{


        /**
         * getListePagePhone compares groupe with the requested group as a signed byte. The other
         * fields start at the values shown until init overwrites them.
         */
        byte[] nom = new byte[17];
        public byte couleur =17;
        public boolean img =false;
        byte groupe =0;
        byte[] reserve = new byte[8];
        public PAGE_OBJET_PHONE page_objet_phone = new PAGE_OBJET_PHONE();
        byte type =0;
        byte[] bourage = new byte[3];


        /**
         * Converts the 17-byte name with Fonction.byteTabToStringForIP.
         */
        public String getNom() {

           return Fonction.byteTabToStringForIP(nom);

        }

        @Override
        public String[] getStringTab() {
            return new String[] {"nom", "couleur", "img", "groupe", "reserve", "page_objet_phone", "type", "bourage"};
        }


        //- - - - - - - - - - -  CLASS PAGE_WEBVIEW_PHONE- - - - - - - - - - -
        public class PAGE_WEBVIEW_PHONE extends ComposantIP{


            /**
             * 0x384 + 0x3C = 960 bytes, equal to the 40 × 24 bytes of PAGE_OBJET_PHONE.objets.
             */
            byte[] url = new byte[0x384];
            byte[] reserve = new byte[0x3C];

            @Override
            public String[] getStringTab() {
                return new String[] {"url", "reserve"};
            }

        }

        //- - - - - - - - - - -  CLASS PAGE_OBJET_PHONE- - - - - - - - - - -
        public class PAGE_OBJET_PHONE  extends ComposantIP{


            /**
             * 40 slots. The loop bound of 40 in getNbObjetPhone must stay equal to this length.
             */
            public OBJET[]  objets = new OBJET[40];

            public PAGE_OBJET_PHONE()
            {
                for (int i = 0; i < objets.length; i++)
                {
                    objets[i] = new OBJET();
                }
                
            }

            @Override
            public String[] getStringTab() {
                return new String[]{"objets"};
            }
        }

   }


    //- - - - - - - - - - -  CLASS PAGE_TAB- - - - - - - - - - -
    public class PAGE_TAB  extends ComposantIP{


        /**
         * Tablet page. Here img, groupe and type have no initializer, so they start at false and
         * 0, the same values PAGE_PHONE sets explicitly.
         */
        byte[] nom = new byte[17];
        public byte couleur =17;
        public boolean img ;
        byte groupe;
        byte[] reserve = new byte[8];
        public PAGE_OBJET_TAB page_objet_tab = new PAGE_OBJET_TAB();
        byte type;
        byte[] bourage = new byte[3];

        public String getNom() {

            return Fonction.byteTabToStringForIP(nom);
        }


        @Override
        public String[] getStringTab() {
            return new String[] {"nom", "couleur", "img", "groupe", "reserve", "page_objet_tab", "type", "bourage"};
        }

        //- - - - - - - - - - -  CLASS PAGE_OBJET_TAB- - - - - - - - - - -
        public class PAGE_OBJET_TAB  extends ComposantIP{


            /**
             * 100 slots. The loop bound of 100 in getNbObjetTab must stay equal to this length.
             */
            public OBJET[]  objets = new OBJET[100];

            public PAGE_OBJET_TAB()
            {
                for (int i = 0; i < objets.length; i++)
                {
                    objets[i] = new OBJET();
                }

            }

            @Override
            public String[] getStringTab() {
                return new String[]{"objets"};
            }
        }




        //- - - - - - - - - - -  CLASS PAGE_WEBVIEW_TAB- - - - - - - - - - -
        public class PAGE_WEBVIEW_TAB extends ComposantIP{

            /**
             * 0x384 + 0x5DC = 900 + 1500 = 2400 bytes, the same as the 100 × 24 bytes of
             * PAGE_OBJET_TAB.objets.
             */
            byte[] url = new byte[0x384];
            byte[] reserve = new byte[0x5DC];

            @Override
            public void init(DataInputStream dis) throws IOException,
                    NoSuchFieldException, SecurityException,
                    IllegalArgumentException, IllegalAccessException {
                super.init(dis);
            }

            @Override
            public String[] getStringTab() {
                return new String[] {"url", "reserve"};
            }
        }

    }




    //- - - - - - - - - - -  CLASS OBJET- - - - - - - - - - -
    public class OBJET extends ComposantIP{


        /**
         * 24 bytes (NB_GAC) that the getters below read at fixed positions: byte 0 tested by
         * isVide, bytes 1 to 7 as single values, 8–9 type, 10–11 indice, 14–15 commande, 16 option
         * and 18–19 template. Two-byte values are little-endian, low byte first.
         */
        byte[] obj = new byte[NB_GAC];


        /**
         * Tests only byte 0 and returns true for any nonzero value. getNbObjetPhone and
         * getNbObjetTab count the objects for which it returns false.
         */
        public boolean isVide() {
            return obj[0]!=0;
        }

        /**
         * The single-byte getters mask with 0xff so values come back as 0 to 255 rather than
         * negative.
         */
        public int getX() {
            return obj[1] & 0xff;
        }

        public int getY() {

            return obj[2] & 0xFF;

        }

        public int getHauteur() {
            return obj[3] & 0xff;
        }

        public int getLargeur() {
            return obj[4] & 0xFF;

        }

        /**
         * Little-endian value from bytes 14 and 15. The high byte is not masked, so a negative one
         * sign-extends, but the outer 0xffff removes those bits. For example, obj[15] = 0xFF and
         * obj[14] = 0x10 give -256 + 16 = -240, which masks to 0xFF10.
         */
        public int getCommande() {
            return (0xffff & ((obj[14 + 1] << 8) + (obj[14] & 0xff)));
        }


        public int getUnit() {
            return obj[7] & 0xff;
        }

        public int getOption() {
            return obj[16] & 0xff;
        }

        public int getCouleur() {
            return obj[5] & 0xff;
        }

        public int getAlpha() {
            return obj[6] & 0xff;
        }

        /**
         * Since + binds tighter than &, the mask applies to the whole sum. For example, obj[9] =
         * 0x12 and obj[8] = 0x34 give 0x1234.
         */
        public int getType() {
            return 0xffff & ((obj[9] & 0xff) << 8) + (obj[8] & 0xff) ;
        }

        public int getIndice() {
            return 0xffff & ((obj[10 + 1] & 0xff) << 8) + (obj[10] & 0xff);
        }

        /**
         * Builds the little-endian value from bytes 18 and 19 in the same way, then passes it to
         * Fonction.getBits with 0 and 16.
         */
        public int getTemplate() {
            return Fonction.getBits(0xffff & ((obj[18 + 1] & 0xff) << 8) + (obj[18] & 0xff), 0, 16);
        }



        @Override
        public String[] getStringTab() {
            return new String[]{"obj"};
        }
    }





    //- - - - - - - - - - -  CLASS NAS- - - - - - - - - - -
    public class NAS extends ComposantIP{


        /**
         * A server block (name, address, share, upload path and AUTH), then the CONTENU_STOCKAGE
         * settings and 0x40 reserve bytes. FTP has the same three-part outline.
         */
        SERVEUR_NAS serveur = new SERVEUR_NAS();
        CONTENU_STOCKAGE contenu  = new CONTENU_STOCKAGE();
        byte[] reserve = new byte[0x40];

        @Override
        public String[] getStringTab() {
            return new String[] {"serveur", "contenu", "reserve"};
        }

        //- - - - - - - - - - -  CLASS SERVEUR_NAS- - - - - - - - - - -
        public class SERVEUR_NAS extends ComposantIP{


            byte[] nom = new byte[17];
            byte[]  bourrage = new byte[3];
            byte[] adresse = new byte[256];
            byte[]  share = new byte[256];
            byte[] chemin_upload = new byte[0x100];
            AUTH auth  = new AUTH();

            @Override
            public String[] getStringTab() {
                return new String[] {"nom", "bourrage", "adresse", "share", "chemin_upload", "auth"};
            }
        }

    }



    //- - - - - - - - - - -  CLASS FTP- - - - - - - - - - -
    public class FTP extends ComposantIP{

        /**
         * SERVEUR_FTP adds a port and two flags and has no share field, but otherwise matches
         * SERVEUR_NAS.
         */
        SERVEUR_FTP serveur  = new SERVEUR_FTP();
        CONTENU_STOCKAGE contenu  = new CONTENU_STOCKAGE();
        byte[] reserve  = new byte[0x40];

        @Override
        public String[] getStringTab() {
            return new String[] {"serveur", "contenu", "reserve"};
        }

        //- - - - - - - - - - -  CLASS SERVEUR_FTP- - - - - - - - - - -
        public class SERVEUR_FTP extends ComposantIP{

            byte[] nom = new byte[17] ;
            byte[] bourrage = new byte[3];
            /**
             * port is a signed short with no unsigned getter here, so values above 32767 read as
             * negative.
             */
            short port;
            boolean mode_passif ;
            boolean fichier_tmp;
            byte[] adresse = new byte[0x100];
            byte[] chemin_upload = new byte[0x100];
            AUTH auth = new AUTH();

            @Override
            public String[] getStringTab() {
                return new String[] {"nom", "bourrage", "port", "mode_passif", "fichier_tmp", "adresse", "chemin_upload", "auth"};
            }
        }

    }





    //- - - - - - - - - - -  CLASS CONTENU_STOCKAGE- - - - - - - - - - -
    public class CONTENU_STOCKAGE extends ComposantIP{

        /**
         * Inside this class, CAM means the nested no-argument CONTENU_STOCKAGE.CAM, which shadows
         * FichierAPF2.CAM.
         */
        CAM cam  = new CAM();
        AUDIO audio  = new AUDIO();
        STATS stats  = new STATS();
        MITRA mitra  = new MITRA();
        byte[] reserve = new byte[0x80];

        @Override
        public String[] getStringTab() {
            return new String[] {"cam", "audio", "stats", "mitra", "reserve"};
        }

        //- - - - - - - - - - -  CLASS CAM- - - - - - - - - - -
        public class CAM extends ComposantIP{

            /**
             * CAM, AUDIO, STATS and MITRA share one layout. In their getStringTab lists
             * duree_retention comes after bourrage and taille_max, although it is declared first.
             */
            short duree_retention =0;
            byte taille_max =0;
            byte bourrage =0;
            byte[] reserve = new byte[0x38];

            @Override
            public String[] getStringTab() {
                return new String[] {"bourrage", "taille_max", "duree_retention", "reserve"};
            }
        }



        //- - - - - - - - - - -  CLASS AUDIO- - - - - - - - - - -
        public class AUDIO extends ComposantIP{

            short duree_retention;
            byte taille_max;
            byte bourrage;
            byte[] reserve = new byte[0x38];

            @Override
            public String[] getStringTab() {
                return new String[] {"bourrage", "taille_max", "duree_retention", "reserve"};
            }
        }



        //- - - - - - - - - - -  CLASS STATS- - - - - - - - - - -
        public class STATS extends ComposantIP{

            short duree_retention;
            byte taille_max;
            byte bourrage;
            byte[]  reserve = new byte[0x38];

            @Override
            public String[] getStringTab() {
                return new String[] {"bourrage", "taille_max", "duree_retention", "reserve"};
            }
        }



        //- - - - - - - - - - -  CLASS MITRA- - - - - - - - - - -
        public class MITRA extends ComposantIP{

            short duree_retention;
            byte taille_max;
            byte bourrage;
            byte[] reserve = new byte[0x38];

            @Override
            public String[] getStringTab() {
                return new String[] {"bourrage", "taille_max", "duree_retention", "reserve"};
            }
        }


    }




    //- - - - - - - - - - -  CLASS CAM_MJPG- - - - - - - - - - -
    public class CAM_MJPG extends ComposantIP{



        /**
         * One of the three VIDEO variants. Its encoded length also sizes the shared area that
         * VIDEO.init reads, so changing its fields changes how many bytes every camera's video
         * block consumes.
         */
        byte type_com;
        byte[]  bourrage = new byte[3];
        public AUTH  auth  = new AUTH();
        byte[]  commande_local  = new byte[0xC00];
        byte[]  commande_distante  = new byte[0xC00];
        ENR  enregistrement  = new ENR();
        byte[]  reserve  = new byte[0x4];

        /**
         * Unsigned view of type_com, 0 to 255.
         */
        public int getTypeCom()
        {
            return type_com & 0xFF;
        }


        /**
         * Both command getters convert the full 0xC00-byte arrays with Fonction.byteTabToString.
         */
        public String getCommandeLocale() {

            return Fonction.byteTabToString(commande_local);
        }

        public String getCommandeDistante() {

            return Fonction.byteTabToString(commande_distante);
        }


        @Override
        public String[] getStringTab() {
            return new String[] {"type_com", "bourrage", "auth", "commande_local", "commande_distante", "enregistrement", "reserve"};
        }
    }



    /**
     * Declares an fps byte, type_com and 2 padding bytes where CAM_MJPG has type_com and 3 padding
     * bytes, so both headers are four bytes by declared size.
     */
    public class CAM_IMG extends ComposantIP{


        byte fps;
        byte type_com;
        byte[] bourrage  = new byte[2];
        public AUTH auth  = new  AUTH();
        byte[] commande_local  = new byte[0xC00];
        byte[] commande_distante  = new byte[0xC00];
        ENR enregistrement  = new ENR();
        byte[] reserve  = new byte[0x4];

        public int getTypeCom()
        {
            return type_com & 0xFF;
        }


        public String getCommandeLocale() {

            return Fonction.byteTabToString(commande_local);
        }

        public String getCommandeDistante() {

            return Fonction.byteTabToString(commande_distante);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"fps", "type_com", "bourrage", "auth", "commande_local", "commande_distante", "enregistrement", "reserve"};
        }
    }







    /**
     * Its local and remote ports follow the padding, and it has no trailing reserve. By declared
     * sizes, these 4 port bytes take the place of the 4 reserve bytes at the end of CAM_MJPG.
     */
    public class CAM_RTSP extends ComposantIP{


        byte type_com;
        byte[]  bourrage = new byte[3];
        short port_local;
        short port_distant;
        public AUTH auth  =new AUTH();
        byte[] commande_local  = new byte[0xC00];
        byte[] commande_distante  = new byte[0xC00];
        ENR enregistrement  = new ENR();



        public int getTypeCom()
        {
            return type_com & 0xFF;
        }


        public String getCommandeLocale() {

            return Fonction.byteTabToString(commande_local);
        }

        public String getCommandeDistante() {

            return Fonction.byteTabToString(commande_distante);

        }


        @Override
        public String[] getStringTab() {
            return new String[] {"type_com", "bourrage", "port_local", "port_distant", "auth", "commande_local", "commande_distante", "enregistrement"};
        }
    }




    //- - - - - - - - - - -  CLASS ENR- - - - - - - - - - -
    public class ENR extends ComposantIP{


        /**
         * actif, stockage and freq_duree followed by 0x40 reserve bytes. CAM_MJPG, CAM_IMG and
         * CAM_RTSP each hold one.
         */
        boolean  actif;
        byte stockage;

        short freq_duree;

        byte[]  reserve = new byte[0x40];

        @Override
        public String[] getStringTab() {
            return new String[] {"actif", "stockage", "freq_duree", "reserve"};
        }
    }






    //- - - - - - - - - - -  CLASS CMDIP- - - - - - - - - - -
    public class  CMDIP extends ComposantIP{


        /**
         * One command slot: a 16-byte name, option and info bytes, a port, a 0xA48-byte commande
         * area, then option_position_body, enr_evt, padding and 4 reserve bytes.
         */
        byte[] nom = new byte[16];
        byte option;
        byte info;
        short port;
        byte[] commande = new byte[0xA48];
        short option_position_body;
        byte enr_evt;
        byte bourrage;
        byte[] reserve  = new byte[0x4];


        /**
         * Converts all 16 name bytes with Fonction.byteTabToString.
         */
        public String getVraiNom() {

            return Fonction.byteTabToString(nom);

        }

        @Override
        public String[] getStringTab() {
            return new String[] {"nom", "option", "info", "port", "commande", "option_position_body", "enr_evt", "bourrage", "reserve"};
        }
    }








    //- - - - - - - - - - -  CLASS COMMUN_CMDIP- - - - - - - - - - -
    public class  COMMUN_CMDIP extends ComposantIP{


        /**
         * Settings shared by all command slots of one device: two ports, a delay, communication
         * and input type bytes, padding and one AUTH.
         */
        short port_local;
        short port_distant;
        byte delai_inter_cmd;
        byte type_communication;
        byte type_saisie;
        byte bourrage;
        AUTH auth  = new AUTH();

        @Override
        public String[] getStringTab() {
            return new String[] {"port_local", "port_distant", "delai_inter_cmd", "type_communication", "type_saisie", "bourrage", "auth"};
        }
    }





    //- - - - - - - - - - -  CLASS AUTH- - - - - - - - - - -
    public class  AUTH extends ComposantIP{


        /**
         * getStringTab lists type before option, reversing this declaration order.
         */
        byte option;
        byte type;
        byte[]  bourrage = new byte[2];
        byte[]  login = new byte[64];
        byte[]  MdP = new byte[64];

        /**
         * Passes option and bit position 0 to Fonction.getBit.
         */
        public  boolean isAuthSimple(){
            return Fonction.getBit( option  ,0);
        }

        public int getType() {
            return type & 0xFF;
        }


        /**
         * Login and password are converted from their full 64-byte arrays with
         * Fonction.byteTabToString.
         */
        public String getLogin() {
            return Fonction.byteTabToString(login);
        }


        public String getPassword() {
            return Fonction.byteTabToString(MdP);

        }

        @Override
        public String[] getStringTab() {
            return new String[] {"type", "option", "bourrage", "login", "MdP"};
        }
    }





    //- - - - - - - - - - - - INFO_ENT- - - - - - - - - - -
    public  class INFO_ENT extends ComposantIP
    {

        /**
         * borneINF, borneSUP and Offset start at 0, 100 and 0. A decoded image replaces these
         * values, while a fresh instance keeps them.
         */
        public byte generique;
        public byte type;
        public byte unite;
        public byte divers;
        public float borneINF =0f;
        public float borneSUP =100f;
        public float Offset =0f;
        public byte nb_decimale_affiche =0;
        byte[]  reserve = new byte[3];

        @Override
        public String[] getStringTab() {
            return new String[] {"generique", "type", "unite", "divers", "borneINF", "borneSUP", "Offset", "nb_decimale_affiche", "reserve"};
        }
    }




    //- - - - - - - - - - -  CLASS PERSONNALISATION- - - - - - - - - - -
    public class  PERSONNALISATION extends ComposantIP{

        /**
         * Two display flags, 2 padding bytes and 0x30 reserve bytes.
         */
        public boolean affiche_nom;
        public boolean affiche_valeur;
        public byte[] bourrage = new byte[2];
        public byte[]  reserve  = new byte[0x30];

        @Override
        public String[] getStringTab() {
            return new String[] {"affiche_nom", "affiche_valeur", "bourrage", "reserve"};
        }
    }



    public class WIDGET_SPECIFIQUE extends ComposantIP{

        /**
         * An info byte and 3 padding bytes, then one area holding either METEO or AUDIOMULTIROOM,
         * then a 2-byte type that selects which, 2 padding bytes and 0x10 reserve bytes.
         */
        byte info;
        byte[] bourrage0 = new byte[3];
        METEO meteo  = new METEO();
        AUDIOMULTIROOM audiomultiroom  = new AUDIOMULTIROOM();
        short type;
        byte[]  bourrage = new byte[2];
        byte[]  reserve = new byte[0x10];


        /**
         * Unsigned 16-bit view of type. Only 0 and 1 select a variant, in both init and tobyteTab.
         */
        public int getType() {
            return type & 0xffff;
        }

        @Override
        public byte[] tobyteTab() throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);

            // Fields are written one by one here rather than through getStringTab, because the
            // variant written depends on type.
            dataOut.writeByte(info);

            for (int j = 0; j < bourrage0.length; j++) {
                dataOut.writeByte(bourrage0[j]);
            }

            // Same order as init: info, 3 padding, variant, 2-byte type, 2 padding, 0x10 reserve.
            // A type other than 0 or 1 writes the variant area as zeros.
            switch (getType()) {
                case 0:
                    dataOut.write(meteo.tobyteTab());
                    break;
                case 1:
                    dataOut.write(audiomultiroom.tobyteTab());
                    break;
                default:
                    dataOut.write(new byte[meteo.tobyteTab().length]);
                    break;
            }

            // writeShort writes big-endian, matching readShort in init.
            dataOut.writeShort(type);

            for (int j = 0; j < bourrage.length; j++) {
                dataOut.writeByte(bourrage[j]);
            }

            for (int j = 0; j < reserve.length; j++) {
                dataOut.writeByte(reserve[j]);
            }

            byteOut.close();

            return byteOut.toByteArray();
        }

        // The widget content precedes its type, so it is buffered before being decoded
        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {

            info = dis.readByte();

            for (int i = 0; i < bourrage0.length; i++) {
                bourrage0[i] = dis.readByte();
            }

            // The area length is the length of meteo's current encoding, the same length tobyteTab
            // uses for its zero filler. For a given meteo, reading and writing therefore cover the
            // same number of bytes.
            byte[] tmp = new byte[meteo.tobyteTab().length];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = dis.readByte();
            }

            type = dis.readShort();

            // A type other than 0 or 1 decodes nothing from tmp. The area has already been
            // consumed, so bourrage and reserve are still read at the right place.
            switch (getType()) {
                case 0:
                    meteo.init(tmp);
                    break;
                case 1:
                    audiomultiroom.init(tmp);
                    break;
            }

            for (int i = 0; i < bourrage.length; i++) {
                bourrage[i] = dis.readByte();
            }


            for (int i = 0; i < reserve.length; i++) {
                reserve[i] = dis.readByte();
            }

        }

        @Override
        public String[] getStringTab() {
            return new String[]{"info", "bourrage0", "meteo", "audiomultiroom", "type", "bourrage", "reserve"};
        }


        //- - - - - - - - - - -  METEO- - - - - - - - - - -
        public class METEO extends ComposantIP{


            /**
             * A nested union: meteo_france or meteo_suisse in one area, then a type byte and 3
             * padding bytes. By declared sizes this is 0x270C + 1 + 3 = 0x2710 bytes, the size of
             * AUDIOMULTIROOM.reserve.
             */
            byte type;
            METEO_FRANCE meteo_france  = new METEO_FRANCE();
            METEO_SUISSE meteo_suisse  = new METEO_SUISSE();
            byte[] bourrage = new byte[3];

            /**
             * Unsigned view of type, 0 to 255.
             */
            public int getType() {
                return type & 0xFF;
            }

            @Override
            public byte[] tobyteTab() throws IOException,
                    NoSuchFieldException, SecurityException,
                    IllegalArgumentException, IllegalAccessException {

                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);

                // Case 0 writes meteo_france and case 1 writes meteo_suisse, both before the type
                // byte, in the order init reads them.
                switch (getType()) {
                    case 0:
                        dataOut.write(meteo_france.tobyteTab());
                        break;
                    case 1:
                        dataOut.write(meteo_suisse.tobyteTab());
                        break;
                }

                dataOut.writeByte(type);

                for (int j = 0; j < bourrage.length; j++) {
                    dataOut.writeByte(bourrage[j]);
                }

                byteOut.close();

                return byteOut.toByteArray();
            }

            @Override
            public void init(DataInputStream dis) throws IOException,
                    NoSuchFieldException, SecurityException,
                    IllegalArgumentException, IllegalAccessException {

                // The area length comes from encoding meteo_france. Both variants declare 0x270C
                // reserve bytes.
                byte[] tmp = new byte[meteo_france.tobyteTab().length];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = dis.readByte();
                }

                type = dis.readByte();

                // The buffered area goes only to the variant that type names.
                switch (getType()) {
                    case 0:
                        meteo_france.init(tmp);
                        break;
                    case 1:
                        meteo_suisse.init(tmp);
                        break;
                }

                for (int i = 0; i < bourrage.length; i++) {
                    bourrage[i] = dis.readByte();
                }
            }
            @Override
            public String[] getStringTab() {
                return new String[]{"meteo_france", "meteo_suisse", "type", "bourrage"};
            }

            //- - - - - - - - - - -  METEO_FRANCE- - - - - - - - - - -
            public class METEO_FRANCE extends ComposantIP{

                /**
                 * 0x270C = 9996 bytes.
                 */
                byte[] reserve  = new byte[0x270C];
                @Override
                public String[] getStringTab() {
                    return new String[]{"reserve"};
                }
            }

            //- - - - - - - - - - -  METEO_SUISSE- - - - - - - - - - -
            public class METEO_SUISSE extends ComposantIP{

                byte[] reserve  = new byte[0x270C];
                @Override
                public String[] getStringTab() {
                    return new String[]{"reserve"};
                }
            }
        }

        public class AUDIOMULTIROOM extends ComposantIP{
            /**
             * 0x2710 = 10000 bytes.
             */
            byte[] reserve  = new byte[0x2710];

            @Override
            public String[] getStringTab() {
                return new String[]{"reserve"};
            }
        }

    }

    //- - - - - - - - - - -  WIDGET- - - - - - - - - - -
    public class WIDGET extends ComposantIP{

        /**
         * Six IP devices with their common command settings, 32 command slots and the
         * indiceCommunBouton table. That table's 32 × 6 dimensions equal the length of commandeIP
         * and the length of equipIP and communIP.
         */
        byte info;
        byte templates;
        byte[] bourrage0 = new byte[2];
        IPDEVICE[] equipIP  = new IPDEVICE[0x6];
        COMMUN_CMDIP[] communIP  = new COMMUN_CMDIP[0x6];
        byte[][] indiceCommunBouton  = new byte[0x20][0x6];
        CMDIP[] commandeIP  = new CMDIP[0x20];
        byte[] reserve  = new byte[0x10];

        /**
         * Creates every element of the three object arrays. indiceCommunBouton needs no filling,
         * since Java allocates all 32 rows of 6 zero bytes.
         */
        public WIDGET()
        {

            for ( int i = 0; i < equipIP.length; i++)
                equipIP[i] = new IPDEVICE();

            for ( int i = 0; i < communIP.length; i++)
                communIP[i] = new COMMUN_CMDIP();

            for ( int i = 0; i < commandeIP.length; i++)
                commandeIP[i] = new CMDIP();
        }




        @Override
        public void init(DataInputStream dis) throws IOException,
                NoSuchFieldException, SecurityException,
                IllegalArgumentException, IllegalAccessException {
            super.init(dis);
        }

        @Override
        public String[] getStringTab() {
            return new String[] {"info", "templates", "bourrage0", "equipIP", "communIP", "indiceCommunBouton", "commandeIP", "reserve"};
        }
    }


}
