/*
 * Exports one patient with the PDF exporter and checks the files under KGExport. The XML must list
 * the newest record first and hold the findings, results, medication and metadata. Two PDFs must
 * have extracted text with the patient's name and entries, and with context.noxml set only the
 * PDFs remain.
 */
package ch.syvator.xchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Patient;
import ch.elexis.host.ExampleHost;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XPdfKGExporterTest {
	@TempDir
	File dir;
	
	private File export(boolean noXml) throws Exception{
		HostFixture.data(dir);
		XChangeExporter exporter = (XChangeExporter) ExampleHost.create("exporter", "pdf");
		// Invoked by reflection because setContextValue is not part of the XChangeExporter type
		// the host returns.
		exporter.getClass().getMethod("setContextValue", String.class, Object.class).invoke(exporter,
			"context.noxml", noXml);
		exporter.store(Patient.load("p1"));
		exporter.finalizeExport();
		// Base path without an extension; callers add .xml, _verlauf.pdf or _medizinisches.pdf.
		return new File(dir, "KGExport/1001_Müller_Hans");
	}
	
	private static String text(File pdf) throws Exception{
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}
	
	@Test
	void exportsXmlAndPdfs() throws Exception{
		String base = export(false).getPath();
		String xml = new String(new FileInputStream(base + ".xml").readAllBytes(), StandardCharsets.UTF_8);
		// indexOf compares first positions, so each date must appear before the next older one.
		assertTrue(xml.indexOf("2024-05-20") < xml.indexOf("2024-03-15")
			&& xml.indexOf("2024-03-15") < xml.indexOf("2024-01-10"), "newest record first");
		// Splitting counts matches: two occurrences inside the text give three pieces, hence the
		// minus one.
		assertEquals(2, xml.split("<finding ").length - 1);
		assertEquals(3, xml.split("<result ").length - 1);
		assertTrue(xml.contains("article=\"Aspirin cardio\" dosage=\"1-0-0\""));
		for (String meta : new String[] {"Appendektomie 1980", "Penicillin", "Asthma", "Raucher", "zuverlässig"}) {
			assertTrue(xml.contains("value=\"" + meta + "\""), meta);
		}
		String course = text(new File(base + "_verlauf.pdf"));
		assertTrue(course.contains("Hans Müller") && course.contains("Knöchel verstaucht"), course);
		String medical = text(new File(base + "_medizinisches.pdf"));
		assertTrue(medical.contains("Hans Müller") && medical.contains("Hb 15.03.2024: 15.1 g/dl (13-17)")
			&& medical.contains("unauffällig"), medical);
	}
	
	@Test
	void askVariantLeavesNoXml() throws Exception{
		String base = export(true).getPath();
		assertFalse(new File(base + ".xml").exists());
		assertTrue(new File(base + "_verlauf.pdf").length() > 0 && new File(base + "_medizinisches.pdf").length() > 0);
	}
}
