// Stand-in for the host: its central settings.
package ch.elexis.core.data.activator;

import ch.elexis.data.Mandant;

import java.io.File;

public class CoreHub {
	/** The Mandant logged in, set by the host. */
	public static Mandant actMandant;
	public static String Version = "3.0";
	
	/** System property elexis.userdir, else ~/elexis. */
	public static File getWritableUserDir(){
		File dir = new File(System.getProperty("elexis.userdir", System.getProperty("user.home") + "/elexis"));
		dir.mkdirs();
		return dir;
	}
}
