/*
 * Decodes technical inputs. Each of 64 shorts holds a 12-bit reading, an alarm bit and three
 * threshold bits. Three group bytes hold one bit per group for each threshold level, and two ints
 * hold 64 current-loop alarm flags.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

public class Trame2 extends ComposantExploitation {
	byte[] etat_gr_technique=new byte[3];
	byte reserve_4_4;
	short[] ent_tech=new short[64];
	int[] al_4_20mA=new int[2];

	public int getValeurTech(int i)
	{
		return Fonction.getBits(ent_tech[i],0,12);
	}
	/**
	 * Levels 1 to 3 select bytes 0 to 2 and i selects the bit; any other level returns false.
	 */
	public boolean getSeuilsGroupeTech(int i,int j)
	{
		switch (j) {
		case 1:
			return Fonction.getBit(etat_gr_technique[0],i);
			
		case 2:
			return Fonction.getBit(etat_gr_technique[1],i);
			
		case 3:
			return Fonction.getBit(etat_gr_technique[2],i);
			

	
		default:
			return false;
		}
	}
	public boolean getSeuilsTech(int i,int j)
	{
		switch (j) {
		case 1:
			return Fonction.getBit(ent_tech[i],13);
			
		case 2:
			return Fonction.getBit(ent_tech[i],14);
			
		case 3:
			return Fonction.getBit(ent_tech[i],15);
			

	
		default:
			return false;
		}
	}
	public boolean getAlarmeTech(int i)
	{
		return Fonction.getBit(ent_tech[i],12);

	}
	public boolean getAlarme420Tech(int i)
	{
		// Flags 32 to 63 are in the second int, so flag 40 is its bit 8.
		if (i<32) return Fonction.getBit(al_4_20mA[0],i);
		else return Fonction.getBit(al_4_20mA[1],i-32);

	
	}


	@Override
	public String[] getStringTab() {
		String[] composant = { "etat_gr_technique","reserve_4_4", "ent_tech", "al_4_20mA"};
		return composant;
	}

}
