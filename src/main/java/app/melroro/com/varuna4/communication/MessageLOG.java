/*
 * Keeps the latest log message in one lazily created shared instance; setMessage stores the text,
 * passes it to registered observers and logs it.
 */
package app.melroro.com.varuna4.communication;

import android.util.Log;

import java.util.Observable;

public class MessageLOG extends Observable {
	
	public String message;
	
	public static MessageLOG instance;
	
	private MessageLOG()
	{
		Log.i("Varuna 4 com", "Constructeur com");
		message = "";
	}
	
	public void setMessage(String mess)
	{
		message = mess;
		// Without setChanged, notifyObservers returns without calling any observer.
		setChanged();
		notifyObservers(message);
		Log.i("V4_log_mess", "Message : "+ message);
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public static MessageLOG getInstance()
	{
		if(instance == null)
			instance = new MessageLOG();
		return instance;
	}
};
