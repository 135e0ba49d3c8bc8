/*
 * Declares Tuiles as an empty subclass of ActivityVaruna_Com_menu, adding nothing.
 */
package app.melroro.com.varuna4.classicMode;

import app.melroro.com.varuna4.application.activity.ActivityVaruna_Com_menu;

public class Tuiles extends ActivityVaruna_Com_menu {
}
