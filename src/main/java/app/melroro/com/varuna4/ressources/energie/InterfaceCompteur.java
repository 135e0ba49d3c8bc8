package app.melroro.com.varuna4.ressources.energie;

import app.melroro.com.varuna4.ressources.energie.tableau.TableauEnergie;

/**
 * getStatusInStringWithUnit takes a unit code, getValueFloatWithValue a raw index value; getValue
 * takes none.
 */
public interface InterfaceCompteur {

    String getName();

    int getRendement();

    int getCoefRT();

    double getValueFloatWithValue(int valeur);

    double getValue();

    TableauEnergie.TYPE_POSTE getTypeRT2012();

    String getStatusInStringWithUnit(int unit);

    TableauEnergie.UNITE_CPT getUnite();

    boolean isPACreverse();

    boolean isCleRepartitionValide();

}
