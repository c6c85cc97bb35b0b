/*
 * Exports a patient's contact, related contacts and medical record as an xChange document and,
 * when finalized, packs it into a zip file that can also be encrypted for the chosen destination.
 * store must run first to fill the container. finalizeExport then uses dialogs to get the mode,
 * destination and target file, writes the XML plus the non-empty binaries, and marks the container
 * valid. The KeyManager is created only when a mandator is logged in, and it supplies both the
 * certificate check and the encryption.
 */
package ch.syvator.xchange;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.Hub;
import ch.elexis.core.ui.exchange.Messages;
import ch.elexis.core.ui.exchange.XChangeException;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.ContactElement;
import ch.elexis.core.ui.exchange.elements.ContactRefElement;
import ch.elexis.core.ui.exchange.elements.XChangeElement;
import ch.elexis.core.ui.util.SWTHelper;
import ch.elexis.data.BezugsKontakt;
import ch.elexis.data.Kontakt;
import ch.elexis.data.Patient;
import ch.syvator.xchange.elements.XMedicalElement;
import ch.syvator.xchange.ui.PasswordInputDialog;
import ch.syvator.xchange.ui.XChangeSelectDialog;
import ch.syvator.xchange.ui.XChangeSelectDialog.MODE;
import ch.rgw.tools.ExHandler;
import ch.rgw.tools.StringTool;
import ch.rgw.tools.XMLTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jdom.Element;

public class XKGExporter extends XChangeExporter {
	/**
	 * Null when no mandator was logged in at construction.
	 */
	KeyManager km;
	public static final String CONTEXT_PATIENT = "context.patient";
	/**
	 * Per-export values keyed by the CONTEXT_ constants; store puts the exported patient under
	 * CONTEXT_PATIENT.
	 */
	private HashMap<String, Object> context = new HashMap<>();

	public void setContextValue(String key, Object value){
		context.put(key, value);
	}
	
	public Object getContextValue(String key){
		return context.get(key);
	}
	
	public Element getRoot(){
		return getContainer().getRoot();
	}
	
	public XKGExporter() throws Exception{
		if(CoreHub.actMandant!=null){ // sonst meldet finalizeExport den fehlenden Mandanten
			km=new KeyManager();
		}
	}
	/**
	 * Without a mandator the container is only marked invalid. Cancelling the selection dialog or
	 * the file dialog returns without writing anything or marking the container valid.
	 */
	@Override
	public void finalizeExport() throws XChangeException{
		if(CoreHub.actMandant==null){
			SWTHelper.showError("Kein Mandant angemeldet", "Bitte melden Sie zuerst einen Mandanten an");
			getContainer().setValid(false);
		}else{
			XChangeSelectDialog selectDialog=new XChangeSelectDialog(Hub.getActiveShell(), this);
			if(selectDialog.open()==XChangeSelectDialog.CANCEL){
				return;
			}
			getRoot().setAttribute("authorization",selectDialog.getAuth());
			ContactElement eResponsible = addContact(CoreHub.actMandant);
			String id=eResponsible.getID();
			// The derived name serves both as the default file name and as the name of the XML
			// entry inside the zip.
			String fguid=StringTool.unique(id);
			File exportFile=null;

			Kontakt kDest=selectDialog.getDestination();
			if(kDest!=null){
				// The destination is added as a contact and is referenced from the root element by
				// its XML-safe ID.
				addContact(kDest);
				getRoot().setAttribute("destination", XMLTool.idToXMLID(kDest.getId()));
			}

			// The two file modes ask for a path. Every other mode writes to a temporary file that
			// is deleted when the JVM exits.
			if(selectDialog.getMode()==MODE.BLANKFILE || selectDialog.getMode()==MODE.ENCFILE){
				FileDialog fdl=new FileDialog(Hub.getActiveShell(),SWT.SAVE);
				fdl.setText("KG als XChange-Datei speichern");
				fdl.setFilterExtensions(new String[]{"*.xchange"});
				fdl.setFilterNames(new String[]{"SGAM-xChange Dateien"});
				fdl.setFileName(fguid);
				String file=fdl.open();
				if(file==null){
					return;
				}
				// A missing extension is appended, so the name kg becomes kg.xchange.
				if(file.endsWith(".xchange") == false){
					file+=".xchange";
				}
				exportFile=new File(file);					
			}else{
				try {
					exportFile = File.createTempFile("tmx","xch");
					exportFile.deleteOnExit();
				} catch (IOException e) {
					ExHandler.handle(e);
					throw new XChangeException("Could not create file "+e.getMessage());
				}
			}
			
			if(exportFile!=null){ // valid export
				String xmlAspect=getContainer().toString();
				try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(exportFile))) {
					ZipEntry cont = new ZipEntry(fguid+".xml");
					byte[] data = xmlAspect.getBytes("utf-8");
					cont.setSize(data.length);
					zos.putNextEntry(cont);
					zos.write(data);
					zos.closeEntry();
					// Binaries that are null or empty are skipped, so each binary entry in the zip
					// has content.
					for (Iterator<Map.Entry<String, byte[]>> it = getContainer().getBinaries(); it.hasNext();) {
						Map.Entry<String, byte[]> binEntry = it.next();
						byte[] be = binEntry.getValue();
						if (be == null || be.length == 0) {
							continue;
						} else {
							zos.putNextEntry(new ZipEntry(binEntry.getKey()));
							zos.write(be);
							zos.closeEntry();
						}
					}
					// Closing the stream here, before the encryption step, finishes the zip so
					// that the complete file is read back for encryption.
					zos.close();
					
					getContainer().setValid(true);

					if (selectDialog.getMode() == MODE.ENCMAIL
							|| selectDialog.getMode() == MODE.ENCFILE) {
						// Without a destination the key ID stays empty; otherwise it is the
						// destination's mail address, the same value canEncrypt checks.
						String keyid = "";
						if (kDest != null) {
							keyid = kDest.getMailAddress();
						}
						PasswordInputDialog pwd = new PasswordInputDialog(
								Hub.getActiveShell());
						if (pwd.open() == PasswordInputDialog.OK) {

							try (FileInputStream in = new FileInputStream(exportFile);
									FileOutputStream out = new FileOutputStream(new File(exportFile + ".sec"))) {
								km.crypter.encrypt(in, out, keyid);
							}

							getContainer().setValid(true);
						}

					}

				} catch (Exception e) {
					ExHandler.handle(e);
					SWTHelper.showError("Fehler beim Export", e.getMessage());
				}
			}
		}
	}

	/**
	 * Only patients are accepted. Any other type raises an XChangeException, and a null argument
	 * fails on getClass.
	 */
	@Override
	public XChangeElement store(Object output) throws XChangeException{
		if(output instanceof Patient){
			setContextValue(CONTEXT_PATIENT, output);
			return addPatient((Patient)output);
		}else{
			throw new XChangeException("Object type not supported: "+output.getClass().getName());
		}
	}

	/**
	 * True when the key store holds a certificate for the destination's mail address.
	 */
	@Override
	public boolean canEncrypt(Kontakt destination){
		return km.hasKey(destination.getMailAddress());
	}
	
	@Override
	public void explainEcryption(Kontakt destination){

	}
	
	
	/**
	 * Fügt einen einzelnen Patienten dem Transferfile hinzu.
	 * @param pat der zu exportierende Patient
	 */
	public ContactElement addPatient(Patient pat){
		ContactElement ret = addContact(pat);
		List<BezugsKontakt> bzl = pat.getBezugsKontakte();
		// Each related contact becomes a reference element nested under the patient's contact
		// element.
		for (BezugsKontakt bz : bzl) {
			ret.add(new ContactRefElement().asExporter(this, bz));
		}
		
		XMedicalElement eMedical=new XMedicalElement().asExporter(this, pat);
		ret.add(eMedical);
		// Besides being added to the patient element, the medical record is registered as a
		// selectable choice in the container.
		getContainer().addChoice(eMedical.getElement(), Messages.XChangeContainer_kg, eMedical);

		for(IConfigurationElement element: getContainer().getXChangeContributors()){
		}

		return ret;
	}

	
}
