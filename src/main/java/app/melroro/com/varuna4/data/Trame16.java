/*
 * Decodes a 48-byte EnOcean packet buffer by fixed offsets. Bytes 0-2 hold the big-endian data
 * length and the optional length, byte 3 the packet type, bytes 4-7 the sender ID, byte 8 the
 * status and byte 9 the type. Data starts at byte 10, optional data at byte 28, and the signal
 * level is in byte 33. getAffichageSysteme joins the signal level and the hex fields into one
 * line.
 */
package app.melroro.com.varuna4.data;

public class Trame16 extends ComposantExploitation {
	byte[] trame_EnOcean_em_APF=new byte[48];
	
	public int getNombreByteData()
	{
		return 0xffff & (trame_EnOcean_em_APF[0]<<8)+ (trame_EnOcean_em_APF[1] & 0xff);
	}
	public int getNombreByteDataOption()
	{
		return 0x000000ff & trame_EnOcean_em_APF[2];
	}
	public int getPacketType()
	{
		return 0x000000ff & trame_EnOcean_em_APF[3];

	}
	public int getSENDERID()
	{
		// The four bytes are combined big-endian, so a first byte of 0x80 or more gives a negative
		// int.
		return ((trame_EnOcean_em_APF[4] & 0xff)<<24)+((trame_EnOcean_em_APF[5] & 0xff)<<16)+((trame_EnOcean_em_APF[6] & 0xff)<<8)+(trame_EnOcean_em_APF[7] & 0xff);
	}
	public int getStatus()
	{
		return 0x000000ff & trame_EnOcean_em_APF[8];
	}
	
	public int getRORG()
	{
		return 0x000000ff & trame_EnOcean_em_APF[9];
	}
	
	
	public String getData()
	{
		int nombreByte=0;
		String data="";
		nombreByte=getNombreByteData();
		// At most 8 data bytes are printed, in unpadded hex, so a length of 3 prints bytes 10-12.
		nombreByte=Math.min(nombreByte,8);
			for (int i=0;i<nombreByte;i++)
			{
				data=data+ Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[i+10])+" ";
			}
		return data;
	}
	public String getDataOptionnelle()
	{
		int nombreByte=0;
		String data="";
		nombreByte=getNombreByteDataOption();
			// The optional count is not capped here, so it must be at most 20 to stay inside the
			// buffer.
			for (int i=0;i<nombreByte;i++)
			{
				data=data+ Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[i+28])+" ";
			}
		return data;
	}
	
	public String getSenderID()
	{
		return Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[4])+"/"+
			Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[5])+"/"+
			Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[6])+"/"+
			Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[7]);
	}
	
	public String getStatut()
	{
		return Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[8]);
	}
	
	public String getRORGString()
	{
		return Integer.toHexString(0x000000ff & trame_EnOcean_em_APF[9]);
	}
	
	public String getDBM()	{
		// Byte 33 is taken as signed, halved with truncation toward zero, then lowered by 74: 0xC8
		// gives -56, then -28, then -102 dbm.
		int _dBm = (trame_EnOcean_em_APF[33] & 0xff);
		if(_dBm >= 128)
		{
			_dBm  = (_dBm - 256) / 2;
		}
		else
		{
			_dBm  = _dBm / 2 ;
		}
		
		_dBm -= 73;
		_dBm -= 1;

		return _dBm + " dbm";	
	}
	
	public String getAffichageSysteme()
	{
			return getDBM()+" "+
					getSenderID()+" "+
					getStatut()+" "+
					getRORGString()+" "+
					getData();
	}	

	
	public byte[] getByte()
	{
		return trame_EnOcean_em_APF;
	}
	public int getTrame_EnOcean_em_APF(int i)
	{
		return  0x000000ff & trame_EnOcean_em_APF[i];
	}
	@Override
	public String[] getStringTab() {

		String[] composant={"trame_EnOcean_em_APF"};
			return composant;
		}

}
