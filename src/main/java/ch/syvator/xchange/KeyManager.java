/*
 * Opens a JCE-backed key store file xchange_ks in a syvator folder of the writable user directory,
 * using the logged-in mandator's ID and e-mail, and reports whether a user's certificate is held.
 */
package ch.syvator.xchange;

import ch.elexis.core.data.activator.CoreHub;
import ch.rgw.crypt.Cryptologist;
import ch.rgw.crypt.JCECrypter;

import java.io.File;

public class KeyManager {
	Cryptologist crypter;
	
	public KeyManager() throws Exception{
		File mxdir=new File(CoreHub.getWritableUserDir(),"syvator");
		mxdir.mkdirs();
		crypter = new JCECrypter(new File(mxdir,"xchange_ks").getAbsolutePath(),
				CoreHub.actMandant.getId().toCharArray(), 
				CoreHub.actMandant.get("E-Mail"), 
				CoreHub.actMandant.getId().toCharArray());
	}
	
	
	public boolean hasKey(final String user){
		return crypter.hasCertificateOf(user);
	}
	
	
	
}
