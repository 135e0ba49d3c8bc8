/*
 * Holds 64 raw 32-bit memory words and shows each one as an unsigned grouped decimal followed by
 * spaced hex, so -1 becomes 4,294,967,295 (FF FF FF FF), with separators from the default locale.
 */
package app.melroro.com.varuna4.data;

import java.text.DecimalFormat;

public class Trame11 extends ComposantExploitation {
	int[] memoire_anal = new int[64];
	byte reserve_13_1;
	byte reserve_13_2;
	byte reserve_13_3;
	byte reserve_13_4;
	byte reserve_13_5;
	byte reserve_13_6;
	byte reserve_13_7;
	byte reserve_13_8;
	DecimalFormat formatter = new DecimalFormat("##,###.##");

	public String getMemoire_anal(int i) {

		String hex = String.format("%08X", memoire_anal[i]);
		// Each insert shifts the later characters, so offsets 2, 5 and 8 put a space after every
		// byte pair: 12345678 becomes 12 34 56 78.
		hex = new StringBuilder(hex).insert(2, " ").insert(5, " ").insert(8, " ")
				.toString();

		return formatter.format(memoire_anal[i] & 0xffffffffL) + " (" + hex + ")";
	}
	public Long getVal_mem_anal(int i) {
		
		return new Long(memoire_anal[i] & 0xFFFFFFFFL);
	}

	@Override
	public String[] getStringTab() {
		String[] composant = { "reserve_13_1", "reserve_13_2", "reserve_13_3", "reserve_13_4", "reserve_13_5", "reserve_13_6", "reserve_13_7",
				"reserve_13_8", "memoire_anal" };
		return composant;
	}

}
