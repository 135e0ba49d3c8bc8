/*
 * Builds the addresses used to reach a site: a wss URI for its local IP and port, an https string
 * for the same local address, and a wss URI for its remote address. Each builder returns null
 * instead of throwing when any step fails, such as a null site or a malformed URI.
 */
package app.melroro.com.varuna4.communication;

import app.melroro.com.varuna4.R;
import app.melroro.com.varuna4.application.Varuna4;
import app.melroro.com.varuna4.site.SiteVaruna;

import java.net.URI;

public class ObjectForCom {

	public  SiteVaruna site;
	public  String login;
	public  String password;

	public URI getURLLocal() {

		try {
			StringBuilder StringBuilderURI=new StringBuilder()
					.append("wss://")
					.append(site.getLocal_ip())
					.append(":")
					.append(site.getLocal_port());
			return new URI(StringBuilderURI.toString());
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returned as a plain string, so unlike the wss builders no URI syntax check is made.
	 */
	public String getURLLocalHTTPS() {

		try {
			StringBuilder StringBuilderURI=new StringBuilder()
					.append("https://")
					.append(site.getLocal_ip())
					.append(":")
					.append(site.getLocal_port());
			return StringBuilderURI.toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	public URI getURLRemote(){
		try {
			// A remote value containing a dot is used as the host as it stands.
			if (site.getRemote_ip().contains(".")) {
				StringBuilder StringBuilderURI= new StringBuilder()
						.append("wss://")
						.append(site.getRemote_ip())
						.append(":")
						.append(site.getRemote_port());
				return new URI(StringBuilderURI.toString());
			}
			else {
				// remote id without a dot: completed with the application's DNS suffix
				StringBuilder StringBuilderURI= new StringBuilder()
						.append("wss://")
						.append(site.getRemote_ip())
						.append(".")
						.append(Varuna4.getContext().getString(R.string.URL_DNS))
						.append(":")
						.append(site.getRemote_port());
				return new URI(StringBuilderURI.toString());
			}
		}
		catch (Exception e) {
			return null;
		}
	}
}
