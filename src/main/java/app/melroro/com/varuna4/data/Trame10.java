/*
 * Holds 64 packed 16-bit timers and turns each into readable text: the count and a unit flag share
 * one short, a zero count reads as expired, and any other count is split into days, hours, minutes
 * or seconds.
 */
package app.melroro.com.varuna4.data;

import app.melroro.com.varuna4.fonction.Fonction;

import java.util.concurrent.TimeUnit;

public class Trame10 extends ComposantExploitation {

	short[] timer=new short[64];

	public int getTimer(int i) {
		return Fonction.getBits(timer[i],0,15);
	}

	public boolean getTimerSeconde(int i) {
		return Fonction.getBit(timer[i],15);
	}
	
	/**
	 * Splits x into whole units. In seconds, 3725 gives "1h 02min 05s "; in minutes, 1505 gives
	 * "1j 1h 05min ". Leading zero units are dropped, and minutes and seconds are padded to two
	 * digits.
	 */
	public String decode(int x, boolean seconde) {
		
		if (seconde) {
			int hour = (int) TimeUnit.SECONDS.toHours(x);
			int minutes = (int) TimeUnit.SECONDS.toMinutes(x) - (hour * 60);
			int seconds = (int) TimeUnit.SECONDS.toSeconds(x)
					- ((hour * 3600) + (minutes * 60));
			return (hour != 0 ? hour + "h " : "")
					+ (hour != 0 || minutes != 0 ? (minutes < 10 ? "0" + minutes : minutes) + "min "  : "")
					+ (seconds < 10 ? "0" + seconds : seconds) +"s ";
		} else {

			int day = (int) TimeUnit.MINUTES.toDays(x);
			int hour = (int) TimeUnit.MINUTES.toHours(x) - (day * 24);
			int minutes = (int) TimeUnit.MINUTES.toMinutes(x)
					- ((hour * 60) + (day * 1440));
			return (day != 0 ? day + "j " : "") + (day != 0 || hour != 0 ? hour + "h " : "")
					+ (minutes < 10 ? "0" + minutes : minutes) +"min " ;
		}

	}

	public String decodeTempo(int i) {
		int x=getTimer(i);
		// A clear bit 15 means the count is in seconds and a set bit means minutes, which is the
		// negation of what getTimerSeconde returns.
		boolean seconde=!Fonction.getBit(timer[i],15);
		if (x==0) return "Expiré";
		else return decode(x, seconde);
	}

	@Override
	public String[] getStringTab() {
		String[] composant = { "timer" };
		return composant;
	}

}
