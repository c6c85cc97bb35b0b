/*
 * Import page that lets the user pick an xChange file, reads it as a zip archive into an
 * XKGImporter, and then loads the assembled container root.
 */
package ch.syvator.xchange.ui;

import ch.syvator.xchange.XKGImporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.jdom.Element;

public class ImporterPage extends ch.elexis.core.ui.util.ImporterPage {
	
	@Override
	public Composite createPage(Composite parent){
		FileBasedImporter fbi = new FileBasedImporter(parent, this);
		fbi.setFilter(new String[] {
			"*.xchange", "*.xchange.gpg"
		}, new String[] {
			"xChange-Datei", "verschl\u00fcsselte xChange-Datei"
		});
		return fbi;
	}
	
	@Override
	public IStatus doImport(IProgressMonitor monitor) throws Exception{
		File file = new File(results[0]);
		// A missing file is not an error: nothing is imported and OK is returned.
		if (file.exists()) {
			XKGImporter xChange = new XKGImporter();
			ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				String id = entry.getName();
				// Each entry is read fully into memory. XML entries are parsed as UTF-8 text, and
				// all others are kept as binaries under their entry name.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = zis.read(buffer)) != -1) {
					baos.write(buffer, 0, read);
				}
				baos.close();
				byte[] cnt = baos.toByteArray();
				if (id.endsWith(".xml")) {
					xChange.load(new String(cnt, "utf-8"));
				} else {
					xChange.addBinary(id, cnt);
				}
				
				// Validity is checked after every entry, so the first entry that leaves the
				// container invalid ends the import with an error status.
				if (!xChange.getContainer().isValid()) {
					zis.close();
					return new Status(IStatus.ERROR, "ch.sgam.informatics", 1, "Importer.noValidXChange", null);
				}
			}
			zis.close();
			// The root is loaded only after all entries are read, with a null second argument.
			Element eRoot = xChange.getContainer().getRoot();
			xChange.load(eRoot, null);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public String getDescription(){
		return "Import einer KG-Datei nach Sgam-xChange-Standard";
	}
	
	@Override
	public String getTitle(){
		return "xChange";
	}
	
}
