/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package app.melroro.com.varuna4.ressources.automatisme;

public class MemoireAnalogique {
}
