/*
 * Exposes 384 alarm flags packed 32 to an int, so flag 70 is bit 6 of word 2.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

public class Trame13 extends ComposantExploitation {
int[] etat_al_SOS = new int[12];

public boolean getEtat_al_SOS(int i)
{
	return Fonction.getBit(etat_al_SOS[i/32],i%32);
}
	@Override
	public String[] getStringTab() {


		String[] composant = { "etat_al_SOS"};
		return composant;
	}

}
