/*
 * Reads four header bytes, a little-endian index and up to three 528-byte event records. init
 * reads these from the stream in a fixed order and reads only as many records as bits of the first
 * byte announce, and a bit of the second byte marks the end.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

import java.io.DataInputStream;
import java.io.IOException;

public class Trame12 extends ComposantExploitation {
	byte reserve1;
	byte reserve2;
	byte reserve3;
	byte reserve4;
	int indice;
	byte[] evt1 = new byte[528];
	byte[] evt2 = new byte[528];
	byte[] evt3 = new byte[528];
	
	public int getNombreAlarmeEvt()
	{
		return Fonction.getBits(reserve1,0,2);
	}
	public boolean isFin()
	{
		return Fonction.getBit(reserve2,0);
	}
	
	@Override
	public void init(DataInputStream dis) throws IOException,
			NoSuchFieldException, SecurityException, IllegalArgumentException,
			IllegalAccessException {
		reserve1=dis.readByte();
		reserve2=dis.readByte();
		reserve3=dis.readByte();
		reserve4=dis.readByte();
		// The int arrives little-endian, so the big-endian value from DataInputStream is
		// byte-reversed.
		indice=Integer.reverseBytes(dis.readInt());
		
		// Slots that are not read get fresh zeroed arrays, so a reused object keeps no record from
		// an earlier frame. Any count other than 1 to 3 reads no records, and a short stream makes
		// readFully throw EOFException.
		switch (getNombreAlarmeEvt()) {
		case 3:
			dis.readFully(evt1);
			dis.readFully(evt2);
			dis.readFully(evt3);
			break;
		case 2:
			dis.readFully(evt1);
			dis.readFully(evt2);
			evt3 = new byte[528];
			break;
		case 1:
			dis.readFully(evt1);
			evt2 = new byte[528];
			evt3 = new byte[528];
			break;
		default:
			evt1 = new byte[528];
			evt2 = new byte[528];
			evt3 = new byte[528];
			break;
		}
		
	}

	@Override
	public String[] getStringTab() {
		String[] composant = { "reserve1", "reserve2", "reserve3", "reserve4","indice", "evt1", "evt2", "evt3" };
		return composant;
	}	

}
