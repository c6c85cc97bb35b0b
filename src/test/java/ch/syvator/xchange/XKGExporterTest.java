/*
 * Drives the xChange exporter end to end on the host data. One test fills the export dialog
 * through timed callbacks and picks encrypted mail for a recipient whose certificate was imported
 * with keytool. It then opens the written zip, checks its entries and decrypts the companion .sec
 * file with the recipient's private key. The other test checks that an export without a logged-in
 * mandant leaves the container invalid.
 */
package ch.syvator.xchange;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Patient;
import ch.elexis.host.ExampleHost;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XKGExporterTest {
	@TempDir
	File dir;
	
	/** Answers the dialog with that title once it is open. */
	private static void answer(String title, Consumer<Shell> answer){
		// Every 200 ms on the UI thread, it looks for a shell with that title and retries until
		// one exists. The timer fires only while the SWT event loop runs, so it is set up before
		// the call that opens the dialog.
		Display.getDefault().timerExec(200, () -> Arrays.stream(Display.getDefault().getShells())
			.filter(s -> s.getText().equals(title)).findFirst()
			.ifPresentOrElse(answer, () -> answer(title, answer)));
	}
	
	private void keytool(String... args) throws Exception{
		// Uses the keytool of the running JVM. The process runs in dir, so relative keystore and
		// certificate paths land there, and a nonzero exit code fails the test.
		List<String> cmd = new java.util.ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
		cmd.addAll(List.of(args));
		assertEquals(0, new ProcessBuilder(cmd).directory(dir).inheritIO().start().waitFor());
	}
	
	private static void select(Combo combo, String item){
		// A programmatic select sends no Selection event in SWT, so the event is sent by hand to
		// run the dialog's listener.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}
	
	@Test
	void exportsEncryptedForTheDestination() throws Exception{
		HostFixture.data(dir);
		ExampleHost.create("exporter", "xchange"); // legt den Schlüsselspeicher an
		keytool("-genkeypair", "-alias", "beat", "-keyalg", "RSA", "-dname", "CN=Beat", "-keystore", "beat.p12",
			"-storepass", "geheim");
		keytool("-exportcert", "-alias", "beat", "-keystore", "beat.p12", "-storepass", "geheim", "-file", "beat.crt");
		keytool("-importcert", "-noprompt", "-alias", "beat@spital.example", "-file", "beat.crt", "-keystore",
			new File(dir, "syvator/xchange_ks").getPath(), "-storepass", "m1");
		// Created again after the import, so the certificate is already in the keystore when this
		// exporter is built.
		XChangeExporter exporter = (XChangeExporter) ExampleHost.create("exporter", "xchange");
		exporter.store(Patient.load("p1"));
		// Rounded down to whole seconds because file times may have only second precision; for
		// example, 1715000123456 becomes 1715000123000.
		long start = System.currentTimeMillis() / 1000 * 1000;
		answer("KG exportieren", shell -> {
			widgets(shell, Text.class).get(0).setText("alle");
			Combo combo = widgets(shell, Combo.class).get(0);
			List<Button> modes = widgets(shell, Button.class).stream()
				.filter(b -> (b.getStyle() & SWT.RADIO) != 0).collect(Collectors.toList());
			select(combo, "Graf Eva");
			// The first chosen contact has no certificate, so both encrypted modes must be
			// disabled.
			assertFalse(modes.get(1).getEnabled() || modes.get(2).getEnabled(), "no certificate");
			select(combo, "Berger Beat");
			// setSelection does not clear the other radio buttons, so the test clears mode 0
			// itself before choosing encrypted mail.
			modes.get(0).setSelection(false);
			modes.get(2).setSelection(true);
			// Scheduled before OK is pressed, so it is already waiting when the password dialog
			// opens.
			answer("Verschlüsselung", pwd -> HostFixture.press(pwd, "OK"));
			HostFixture.press(shell, "OK");
		});
		exporter.finalizeExport();
		File zip = Arrays.stream(new File(System.getProperty("java.io.tmpdir")).listFiles())
			.filter(f -> f.getName().matches("tmx.*xch") && f.lastModified() >= start).findFirst().orElseThrow();
		Map<String, String> entries = new HashMap<>();
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = zis.getNextEntry()) != null;) {
				entries.put(e.getName(), new String(zis.readAllBytes(), "utf-8"));
			}
		}
		assertEquals("Sehr geehrter Herr Kollege", entries.get("xb1"));
		String xml = entries.entrySet().stream().filter(e -> e.getKey().endsWith(".xml")).findFirst().orElseThrow()
			.getValue();
		for (String part : new String[] {"authorization=\"alle\" destination=\"xd2\"", "lastname=\"Müller\"",
			"<xid id=\"xp1\">", "street=\"Bahnhofstrasse 1\"", "<contactref refID=\"xd2\" description=\"Hausarzt\"",
			"<diagnosis codesystem=\"TI-Code\" code=\"A1\"", "<episode ref=\"xTI-Code_A1\"", "Knöchel verstaucht",
			"<finding name=\"Hb\"", "<textResult>unauffällig</textResult>", "<document id=\"xb1\" title=\"Bericht\"",
			"<medication article=\"Aspirin cardio\"", "<risk text=\"Raucher\"", "<risk text=\"Penicillin\""}) {
			assertTrue(xml.contains(part), part);
		}
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(new FileInputStream(new File(dir, "beat.p12")), "geheim".toCharArray());
		// The .sec file holds a 4-byte big-endian length, then the RSA-wrapped AES key, a 12-byte
		// GCM IV, and the ciphertext to the end. With a 2048-bit RSA key, that length is 256.
		try (DataInputStream sec = new DataInputStream(new FileInputStream(zip + ".sec"))) {
			byte[] wrapped = new byte[sec.readInt()];
			sec.readFully(wrapped);
			byte[] iv = sec.readNBytes(12);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.UNWRAP_MODE, p12.getKey("beat", "geheim".toCharArray()));
			Key key = rsa.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			// 128 is the GCM tag length in bits. doFinal throws if the tag does not match, and the
			// plain text must equal the zip byte for byte.
			aes.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
			assertArrayEquals(Files.readAllBytes(zip.toPath()), aes.doFinal(sec.readAllBytes()));
		}
	}
	
	@Test
	void refusesWithoutMandant() throws Exception{
		HostFixture.data(dir);
		// Cleared after login, so the exporter runs with no mandant.
		CoreHub.actMandant = null;
		XChangeExporter exporter = (XChangeExporter) ExampleHost.create("exporter", "xchange");
		exporter.store(Patient.load("p1"));
		answer("Kein Mandant angemeldet", Shell::close);
		exporter.finalizeExport();
		assertFalse(exporter.getContainer().isValid());
	}
	
	private static <T extends org.eclipse.swt.widgets.Control> List<T> widgets(Shell shell, Class<T> type){
		return HostFixture.widgets(shell, type);
	}
}
