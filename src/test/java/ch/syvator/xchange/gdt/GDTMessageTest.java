/*
 * Writes GDT messages for host patients and checks their exact lines. write builds a message,
 * appends field pairs and checks the framing every line must keep. The tests then compare the full
 * line lists for each message type.
 */
package ch.syvator.xchange.gdt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.elexis.data.Patient;
import ch.syvator.xchange.HostFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GDTMessageTest {
	@TempDir
	File dir;
	
	/** The message's lines; the second, 8100, must hold the length of the whole message in bytes. */
	private List<String> write(String patient, String type, String... fields) throws Exception{
		HostFixture.data(dir);
		GDTMessage msg = new GDTMessage(Patient.load(patient), type);
		// Fields come as pairs of id and value; an odd count runs past the end of the array.
		for (int i = 0; i < fields.length; i += 2) {
			msg.addLine(fields[i], fields[i + 1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		msg.write(out, "RECV", "SEND");
		String text = out.toString();
		List<String> lines = List.of(text.split("\r\n"));
		// The 8100 line is 14 bytes: 3 length digits, 4 for the id, 5 for the total and 2 for
		// CRLF.
		assertEquals(String.format("0148100%05d", out.size()), lines.get(1));
		// Every line, the last one included, must end in CRLF.
		assertEquals(text, String.join("\r\n", lines) + "\r\n");
		for (String line : lines) {
			// The first three digits count the line's bytes including CRLF; for example,
			// 014921802.10 is 3 + 4 + 5 + 2 = 14.
			assertEquals(Integer.parseInt(line.substring(0, 3)), (line + "\r\n").getBytes().length, line);
		}
		return lines;
	}
	
	@Test
	void patientData() throws Exception{
		List<String> lines = write("p2", GDTMessage.GDT_SEND_PATIENT_DATA);
		// The second line is compared with itself, since write has already checked it.
		assertEquals(List.of("01380006301", lines.get(1), "0138315RECV", "0138316SEND", "014921802.10",
			"01330001002", "0133101Graf", "0123102Eva", "019310303.04.1970", "01031102"), lines);
		// Umlaute take two bytes in UTF-8, the encoding of the tests (pom.xml).
		lines = write("p1", GDTMessage.GDT_SEND_PATIENT_DATA);
		assertEquals("0163101Müller", lines.get(6));
	}
	
	@Test
	void analysisRequestAndOtherTypes() throws Exception{
		List<String> lines = write("p2", GDTMessage.GDT_SEND_ANALYSIS_REQUEST_NEW, "8410", "HB");
		assertEquals(List.of("01380006302", lines.get(1), "0138315RECV", "0138316SEND", "014921802.10",
			"0190102Syvator AG", "0200103Elexis Core", "01201323.0", "01330001002", "0133101Graf",
			"0123102Eva", "019310303.04.1970", "01031102", "0118410HB"), lines);
		lines = write("p2", GDTMessage.GDT_ANALYSIS_RESULT, "8410", "HB");
		assertEquals(List.of("01380006310", lines.get(1), "0138315RECV", "0138316SEND", "014921802.10",
			"0118410HB"), lines);
	}
}
