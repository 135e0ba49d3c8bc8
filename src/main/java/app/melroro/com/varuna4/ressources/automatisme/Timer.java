/*
 * Declares an empty class with no fields or methods.
 */
package app.melroro.com.varuna4.ressources.automatisme;

public class Timer
{
}
