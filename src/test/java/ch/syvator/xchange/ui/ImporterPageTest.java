/*
 * Imports zipped xChange documents through the host's importer page and checks the resulting
 * patient, import-case consultations, lab item and lab results. The first test imports a fixed
 * document twice and expects nothing duplicated, then expects a non-xChange root to fail. The
 * second test exports a patient and imports that output into fresh data.
 */
package ch.syvator.xchange.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.util.ImporterPage;
import ch.elexis.data.Fall;
import ch.elexis.data.Konsultation;
import ch.elexis.data.LabItem;
import ch.elexis.data.LabResult;
import ch.elexis.data.Patient;
import ch.elexis.data.Query;
import ch.elexis.host.ExampleHost;
import ch.syvator.xchange.HostFixture;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImporterPageTest {
	/**
	 * One contact with two episodes, two records each tied to one episode, two findings and three
	 * results. Result y0 has no findingRef, and the test expects only the other two results to be
	 * imported.
	 */
	private static final String DOCUMENT = "<xChange xmlns='http://informatics.sgam.ch/xChange'><contacts>"
		+ "<contact id='xq1' type='person' lastname='Frei' firstname='Lena' birthdate='07.08.1990' sex='female'>"
		+ "<xid id='xq1'/><address street='Seeweg 2' zip='3000' city='Bern' description='default'/><medical>"
		+ "<anamnesis><episode id='e1'><diagnosis codesystem='TI-Code' code='B2'/></episode>"
		+ "<episode id='e2'><diagnosis codesystem='ICD-10' code='J45'/></episode></anamnesis><records>"
		+ "<record id='r1' date='2024-02-01'><text>Rückenschmerzen</text><episode ref='e1'/></record>"
		+ "<record id='r2' date='2024-02-08'><text>Atemnot</text><episode ref='e2'/></record></records><findings>"
		+ "<finding name='Krea' type='numeric' normRange='45-84' unit='umol/l'><xid id='xf1'>"
		+ "<identity domainID='Kreatinin'/></xid></finding><finding name='Stuhl' type='text'><xid id='xf2'/></finding>"
		+ "<result id='y0' timestamp='20240201103000'><textResult>ohne Befund</textResult></result>"
		+ "<result id='y1' timestamp='20240201103000' findingRef='xf1'><textResult>70</textResult></result>"
		+ "<result id='y2' timestamp='20240201103000' findingRef='xf2'><textResult>negativ</textResult></result>"
		+ "</findings></medical></contact></contacts></xChange>";
	
	@TempDir
	File dir;
	
	private IStatus importXml(String xml) throws Exception{
		File file = new File(dir, "import.xchange");
		// The document goes into doc.xml, next to a second entry that holds the single byte 1.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
			zos.putNextEntry(new ZipEntry("doc.xml"));
			zos.write(xml.getBytes(StandardCharsets.UTF_8));
			zos.putNextEntry(new ZipEntry("brief"));
			zos.write(1);
		}
		ImporterPage page = (ImporterPage) ExampleHost.create("importer", null);
		// The file path is set straight into results, in place of a choice made in the page's UI.
		page.results = new String[] {file.getPath()};
		return page.doImport(new NullProgressMonitor());
	}
	
	/**
	 * Pairs of field and value, each added as an equality condition.
	 */
	private static <T> List<T> query(Class<T> cls, String... fields){
		Query<T> q = new Query<>(cls);
		for (int i = 0; i < fields.length; i += 2) {
			q.add(fields[i], "=", fields[i + 1]);
		}
		return q.execute();
	}
	
	/** Date, text and diagnoses of each consultation of the patient's import case. */
	private static List<String> consultations(Patient p){
		Fall fall = Arrays.stream(p.getFaelle()).filter(f -> f.getBezeichnung().equals("xchange.import"))
			.findFirst().orElseThrow();
		// Sorted, so the order of the consultations does not matter. A line reads like 01.02.2024
		// Rückenschmerzen TI-Code:B2 m1, with the diagnoses taken from the record's episode
		// reference.
		return Arrays.stream(fall.getBehandlungen(false)).map(k -> k.getDatum() + " " + k.getEintrag().getHead()
			+ " " + k.get("Diagnosen") + " " + k.getMandant().getId()).sorted().collect(Collectors.toList());
	}
	
	@Test
	void importsPatientRecordsAndResultsOnce() throws Exception{
		HostFixture.data(dir);
		// Two passes over the same document. Each pass must leave one patient, one lab item and
		// two results, so a second import duplicates nothing.
		for (int i = 0; i < 2; i++) {
			assertTrue(importXml(DOCUMENT).isOK());
			List<Patient> patients = query(Patient.class, "Name", "Frei", "Vorname", "Lena");
			assertEquals(1, patients.size());
			Patient p = patients.get(0);
			assertEquals("07.08.1990 w Bern", p.getGeburtsdatum() + " " + p.getGeschlecht() + " " + p.get("Ort"));
			assertEquals(List.of("01.02.2024 Rückenschmerzen TI-Code:B2 m1", "08.02.2024 Atemnot ICD-10:J45 m1"),
				consultations(p));
			List<LabItem> krea = query(LabItem.class, "Kuerzel", "Krea", "Gruppe", "xchange.import");
			assertEquals(1, krea.size());
			// The title comes from the identity's domainID, the reference value and unit from
			// normRange and unit, and the type from numeric.
			assertEquals("Kreatinin 45-84 umol/l NUMERIC", krea.get(0).get("Titel") + " " + krea.get(0).getRefW()
				+ " " + krea.get(0).getEinheit() + " " + krea.get(0).getTyp());
			assertEquals(List.of("70 Krea", "negativ Stuhl"), query(LabResult.class, "PatientID", p.getId()).stream()
				.map(r -> r.getResult() + " " + r.getItem().getKuerzel()).sorted().collect(Collectors.toList()));
		}
		// A root other than xChange makes the import fail with severity ERROR.
		assertEquals(IStatus.ERROR, importXml("<patient/>").getSeverity());
	}
	
	/** The host's code systems are read once, so the fresh data hold the same. */
	@Test
	void importsWhatTheExporterWrote(@TempDir File fresh) throws Exception{
		HostFixture.data(dir);
		XChangeExporter exporter = (XChangeExporter) ExampleHost.create("exporter", "xchange");
		exporter.store(Patient.load("p1"));
		// Fresh data holding only a mandant m1 and the three codes that the exported episodes
		// need.
		HostFixture.data(fresh, "m1.class=Kontakt", "m1.istMandant=1", "t1.class=TICode",
			"t1.Code=A1", "t2.class=TICode", "t2.Code=B2", "i1.class=ICD10", "i1.Code=J45");
		assertTrue(importXml(exporter.getContainer().toString()).isOK());
		Patient p = query(Patient.class, "Name", "Müller").get(0);
		// The first consultation joins two diagnoses with a semicolon. The others have no
		// diagnoses, which leaves two spaces in the line.
		assertEquals(List.of("10.01.2024 Husten seit einer Woche TI-Code:A1;ICD-10:J45 m1",
			"15.03.2024 Kontrolle, besser  m1", "20.05.2024 Knöchel verstaucht  m1"), consultations(p));
		// All three exported results arrive.
		assertEquals(3, query(LabResult.class, "PatientID", p.getId()).size());
	}
}
