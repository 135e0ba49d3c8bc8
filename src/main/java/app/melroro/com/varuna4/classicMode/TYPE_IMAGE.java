/*
 * Enumerates five image kinds, ETAT through DETAIL2, with no fields or methods.
 */
package app.melroro.com.varuna4.classicMode;

public enum TYPE_IMAGE {
    ETAT,
    SEUILS,
    DELESTAGE,
    DETAIL1,
    DETAIL2,
}
