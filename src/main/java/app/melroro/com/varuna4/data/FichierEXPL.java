package app.melroro.com.varuna4.data;

import java.util.Observable;

/**
 * Etat courant de la centrale (trames d'exploitation 0x4000 à 0x400F)
 * Les observateurs reçoivent le numéro N de la TrameN mise à jour (Integer)
 */
public final class FichierEXPL extends Observable {

    private static FichierEXPL instance;

    // jamais null : les ressources les lisent dès leur construction
    public Trame1 trame1 = new Trame1();
    public Trame2 trame2 = new Trame2();
    public Trame3 trame3 = new Trame3();
    public Trame4 trame4 = new Trame4();
    public Trame5 trame5 = new Trame5();
    public Trame6 trame6 = new Trame6();
    public Trame7 trame7 = new Trame7();
    public Trame8 trame8 = new Trame8();
    public Trame9 trame9 = new Trame9();
    public Trame10 trame10 = new Trame10();
    public Trame11 trame11 = new Trame11();
    public Trame12 trame12 = new Trame12();
    public Trame13 trame13 = new Trame13();
    public Trame14 trame14 = new Trame14();
    public Trame15 trame15 = new Trame15();
    public Trame16 trame16 = new Trame16();

    private FichierEXPL() {
    }

    /**
     * Instance unique, jamais remplacée : les ressources du MIB s'y abonnent une seule fois.
     */
    public static synchronized FichierEXPL getInstance() {
        if (instance == null) {
            instance = new FichierEXPL();
        }
        return instance;
    }

    /**
     * indice = commande & 0xFF (0x4000 + indice) : remplit la Trame(indice+1) puis notifie
     * Integer(indice+1). Un indice sans trame (16) est ignoré. Les exceptions (trame trop
     * courte...) sont traitées ici pour ne pas arrêter le thread de réception.
     */
    public synchronized void initWithData(int indice, byte[] data) {
        ComposantExploitation trame = getTrame(indice + 1);
        if (trame == null)
            return;

        try {
            trame.init(data);
            setChanged();
            notifyObservers(Integer.valueOf(indice + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ComposantExploitation getTrame(int numero) {
        switch (numero) {
            case 1: return trame1;
            case 2: return trame2;
            case 3: return trame3;
            case 4: return trame4;
            case 5: return trame5;
            case 6: return trame6;
            case 7: return trame7;
            case 8: return trame8;
            case 9: return trame9;
            case 10: return trame10;
            case 11: return trame11;
            case 12: return trame12;
            case 13: return trame13;
            case 14: return trame14;
            case 15: return trame15;
            case 16: return trame16;
            default: return null;
        }
    }
}
