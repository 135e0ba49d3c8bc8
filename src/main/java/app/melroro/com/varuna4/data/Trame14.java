/*
 * Returns its 32 shorts and 80 bytes as unsigned ints, so a stored -1 reads as 65535 or as 255.
 */
package app.melroro.com.varuna4.data;

public class Trame14 extends ComposantExploitation {
	short[] mem_stat_ARM=new short[32];
	byte[] buf_dev_em=new byte[80];
	
	public int getMem_stat_ARM(int i)
	{
		return  0xffff & mem_stat_ARM[i];
	}
	public int getBuf_dev_em(int i)
	{
		return  0x000000ff & buf_dev_em[i];
	}
	
	@Override
	public String[] getStringTab() {
	String[] composant={"mem_stat_ARM","buf_dev_em"};
		return composant;
	}

}
