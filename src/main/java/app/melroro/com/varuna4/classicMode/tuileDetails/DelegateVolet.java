package app.melroro.com.varuna4.classicMode.tuileDetails;

/**
 * Délégué des fragments de volet (ChangeVolet, ChangeVoletB8R, ChangeStore) : champ "delegate"
 * qu'ils gardent et remettent à null quand leur vue est perdue. Aucune méthode n'y est appelée.
 */
interface DelegateVolet {
}
