/*
 * Checks that the page's export button writes an XML file and two PDFs for each of three patients.
 * A second press must rewrite none of them.
 */
package ch.syvator.xchange.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.elexis.host.ExampleHost;
import ch.syvator.xchange.HostFixture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportPreferencesTest {
	@TempDir
	File dir;
	
	@Test
	void exportsEveryPatientOnce() throws Exception{
		HostFixture.data(dir);
		PreferencePage page = (PreferencePage) ExampleHost.create("page", null);
		((IWorkbenchPreferencePage) page).init(null);
		Shell shell = new Shell();
		page.createControl(shell);
		HostFixture.press(shell, "exportieren");
		List<File> files = new ArrayList<>();
		for (String patient : new String[] {"1001_Müller_Hans", "1002_Graf_Eva", "1003_Keller_Urs"}) {
			for (String suffix : new String[] {".xml", "_verlauf.pdf", "_medizinisches.pdf"}) {
				files.add(new File(dir, "KGExport/" + patient + suffix));
			}
		}
		List<Long> modified = new ArrayList<>();
		for (File f : files) {
			assertTrue(f.length() > 0, f.getName());
			modified.add(f.lastModified());
		}
		// Waits past one second, so a rewritten file would get a later time even where file times
		// have only second precision.
		Thread.sleep(1100);
		HostFixture.press(shell, "exportieren");
		for (int i = 0; i < files.size(); i++) {
			// Each of the nine files must keep its first time stamp.
			assertEquals(modified.get(i), files.get(i).lastModified(), files.get(i).getName());
		}
		shell.dispose();
	}
}
