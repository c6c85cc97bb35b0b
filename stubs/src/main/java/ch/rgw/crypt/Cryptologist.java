// Stand-in for the host: encryption for the holder of a certificate.
package ch.rgw.crypt;

import java.io.InputStream;
import java.io.OutputStream;

public interface Cryptologist {
	boolean hasCertificateOf(String alias);
	
	void encrypt(InputStream in, OutputStream out, String alias) throws Exception;
}
