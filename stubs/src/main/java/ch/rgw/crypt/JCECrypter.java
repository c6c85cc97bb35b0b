// Stand-in for the host: a Cryptologist on a java.security KeyStore file. encrypt writes the length of
// the RSA-wrapped AES key, the wrapped key, the 12 byte GCM IV, then the data in AES/GCM; both streams
// are closed.
package ch.rgw.crypt;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class JCECrypter implements Cryptologist {
	private final KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
	
	public JCECrypter(String keystore, char[] storePwd, String ownAlias, char[] keyPwd) throws Exception{
		File f = new File(keystore);
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				ks.load(in, storePwd);
			}
		} else {
			ks.load(null, storePwd);
			try (OutputStream out = new FileOutputStream(f)) {
				ks.store(out, storePwd);
			}
		}
	}
	
	public boolean hasCertificateOf(String alias){
		try {
			return ks.getCertificate(alias) != null;
		} catch (KeyStoreException e) {
			return false;
		}
	}
	
	public void encrypt(InputStream in, OutputStream out, String alias) throws Exception{
		KeyGenerator kg = KeyGenerator.getInstance("AES");
		kg.init(256);
		SecretKey key = kg.generateKey();
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.WRAP_MODE, ks.getCertificate(alias).getPublicKey());
		byte[] wrapped = rsa.wrap(key);
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(wrapped.length);
		dos.write(wrapped);
		dos.write(iv);
		Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		try (in; CipherOutputStream cos = new CipherOutputStream(dos, aes)) {
			in.transferTo(cos);
		}
	}
}
