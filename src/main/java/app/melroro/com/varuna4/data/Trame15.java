/*
 * Decodes a 24-byte KNX telegram into text. Priority comes from byte 0, addresses from bytes 1-4,
 * the service type from the top two bits of byte 7, and the payload from byte 7 onward, sized by
 * byte 5. getDescriptifSimpleKNX joins all of these except priority into one line.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

public class Trame15 extends ComposantExploitation {

	byte[] trame_EIB_em_APF=new byte[24];
	
	public byte[] getTabOctet()
	{
		return trame_EIB_em_APF;
	}
	public int getTrame_EIB_em_APF(int i)
	{
		return  0x000000ff & trame_EIB_em_APF[i];
	}
	public String getAdresseSource()
	{
		
		// The mask applies to the whole sum, which removes the sign extension of byte 1. The
		// fields start at bits 12, 8 and 0, so 0x1105 gives 1/1/5.
		int valeur= 0xffff & (trame_EIB_em_APF[1]<<8)+ (trame_EIB_em_APF[2] & 0xff);
		int parametre1=Fonction.getBits(valeur,12,4);
		int parametre2=Fonction.getBits(valeur,8,4);
		int parametre3=Fonction.getBits(valeur,0,8);
		return parametre1+"/"+parametre2+"/"+parametre3;
	}
	public String getAdresseDestination()
	{
		
		int valeur= 0xffff & (trame_EIB_em_APF[3]<<8)+ (trame_EIB_em_APF[4] & 0xff);
		// Destination addresses split 5/3/8 instead, from bits 11, 8 and 0.
		int parametre1=Fonction.getBits(valeur,11,5);
		int parametre2=Fonction.getBits(valeur,8,3);
		int parametre3=Fonction.getBits(valeur,0,8);
		return parametre1+"/"+parametre2+"/"+parametre3;
	}
	public String getData()
	{
		int nombreByte=0;
		int parametre1;
		int TYPE=0x000000ff & trame_EIB_em_APF[7];
		TYPE=TYPE>>>6;
		String data="";
		// A read request carries no value, so it yields an empty string.
		if (TYPE==0) return "";
		nombreByte=0x000000ff & trame_EIB_em_APF[5];
		// The length is the low nibble of byte 5 plus one. A length of 2 means a one-bit value in
		// bit 0 of byte 7, and 3 means one byte at index 8. Longer lengths print length minus 2
		// bytes from index 8, without zero padding.
		nombreByte=Fonction.getBits(nombreByte, 0, 4)+1;
		switch (nombreByte) {
		case 3:
			data=Integer.toHexString(getTrame_EIB_em_APF(8)).toUpperCase();
			break;
		case 2:
			parametre1=0x000000ff & trame_EIB_em_APF[7];
			if (Fonction.getBit(parametre1,0)==true) data="ON";
			else data="OFF";
			break;

		case 1:
			break;
		case 0:
			break;
		default:
			for (int i=0;i<nombreByte-2;i++)
			{
				data=data+ Integer.toHexString(getTrame_EIB_em_APF(i+8))+" ";
			}
			data=data.toUpperCase();
			break;
		}
		return data;
	}
	public String getPriorite()
	{
		int PRIORITE=Fonction.getBits(0x000000ff & trame_EIB_em_APF[0],2,2);
		switch (PRIORITE) {
		case 0:
			return "Système";
		case 1:
			return "Haute";
		case 2:
			return "Alarme";
		case 3:
			return "Basse";
		default:
			return "";
		}
	}
	public String getTYPE()
	{
		int TYPE=0x000000ff & trame_EIB_em_APF[7];
		TYPE=TYPE>>>6;
		switch (TYPE) {
		case 0:
			return "Lecture";
		case 1:
			return "Réponse";
		case 2:
			return "Ecriture";
		default:
			return "???";
		}
	}
	public String getDescriptifSimpleKNX()
	{
		return getAdresseSource()+"   "+getAdresseDestination()+"   "+getTYPE()+"   "+getData();
	}

	@Override
	public String[] getStringTab() {
		String[] composant={"trame_EIB_em_APF"};
			return composant;
		}

}
