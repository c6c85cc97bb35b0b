/*
 * Builds an xChange document for one patient that holds every consultation, the anamnesis fields,
 * fixed medication and lab results, and then renders it into two PDF files. store records the
 * patient and fills the container. finalizeExport must come after it, because it reads the patient
 * from the context to name the output files. The XML is written first to the chosen or default
 * folder, and each PDF is then produced from it by an XSL-FO stylesheet through the
 * IFormattedOutputFactory OSGi service, after which the XML may be deleted. isExported checks only
 * the default folder for the XML file.
 */
package ch.syvator.xchange;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.model.prescription.EntryType;
import ch.elexis.core.services.IFormattedOutput;
import ch.elexis.core.services.IFormattedOutputFactory;
import ch.elexis.core.text.model.Samdas;
import ch.elexis.core.ui.exchange.XChangeException;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.ContactElement;
import ch.elexis.core.ui.exchange.elements.MarkupElement;
import ch.elexis.core.ui.exchange.elements.MedicationElement;
import ch.elexis.core.ui.exchange.elements.MetaElement;
import ch.elexis.core.ui.exchange.elements.RecordElement;
import ch.elexis.core.ui.exchange.elements.XChangeElement;
import ch.elexis.core.ui.exchange.elements.XidElement;
import ch.elexis.data.Artikel;
import ch.elexis.data.Fall;
import ch.elexis.data.Konsultation;
import ch.elexis.data.Kontakt;
import ch.elexis.data.LabResult;
import ch.elexis.data.Patient;
import ch.elexis.data.Prescription;
import ch.elexis.data.Query;
import ch.syvator.xchange.elements.XMedicalElement;
import ch.syvator.xchange.elements.XResultElement;
import ch.rgw.tools.TimeTool;
import ch.rgw.tools.VersionedResource;
import ch.rgw.tools.XMLTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XPdfKGExporter extends XChangeExporter {
	
 	/** Logger for this class */
     private static final Logger logger = LoggerFactory.getLogger(XPdfKGExporter.class);
 	
	/**
	 * Context keys: the exported patient, whether to ask for a target folder, and whether to
	 * delete the XML after rendering.
	 */
	public static final String CONTEXT_PATIENT = "context.patient";
	public static final String CONTEXT_ASKLOCATION = "context.asklocation";
	public static final String CONTEXT_NOXML = "context.noxml";
	
	private HashMap<String, Object> context = new HashMap<>();

	public void setContextValue(String key, Object value){
		context.put(key, value);
	}
	
	public Object getContextValue(String key){
		return context.get(key);
	}

	
	@Override
	public XChangeElement store(Object output) throws XChangeException{
		if(output instanceof Patient){
			setContextValue(CONTEXT_PATIENT, output);
			return addPatient((Patient)output);
		}else{
			throw new XChangeException("Object type not supported: "+output.getClass().getName());
		}
	}
	
	@Override
	public void finalizeExport() throws XChangeException{
		File exportDir = null;

		// The comparison is by identity, so only the Boolean.TRUE constant turns on the folder
		// dialog. Cancelling the dialog leaves exportDir null, and nothing is exported.
		if (context.get(CONTEXT_ASKLOCATION) != null && context.get(CONTEXT_ASKLOCATION) == Boolean.TRUE) {
			DirectoryDialog dd = new DirectoryDialog(Display.getDefault()
					.getActiveShell(), SWT.OPEN);
			String selected = dd.open();
			if (selected != null && !selected.isEmpty()) {
				exportDir = new File(selected);
			}
		} else {
			File userDir = CoreHub.getWritableUserDir();
			// The default target is KGExport under the writable user directory; mkdir creates only
			// this last level.
			exportDir = new File(userDir, "KGExport");
			if (!exportDir.exists()) {
				exportDir.mkdir();
			}
		}
		
		
		// Skips all output when no folder was chosen or the default folder could not be created.
		if(exportDir != null && exportDir.exists()){
			// Both stylesheets are loaded from the classpath, and each stream is consumed by
			// exactly one transformation below.
			try(InputStream pat2fo = XPdfKGExporter.class.getResourceAsStream("/rsc/xslt/patient2fo.xslt");
					InputStream cons2fo = XPdfKGExporter.class.getResourceAsStream("/rsc/xslt/cons2fo.xslt")) {
				// The patient recorded by store is required; without it the file name lookup
				// fails. Names follow code_name_firstname, so code 12, name A and first name B
				// give 12_A_B.xml, 12_A_B_verlauf.pdf and 12_A_B_medizinisches.pdf.
				Patient patient = (Patient) getContextValue(CONTEXT_PATIENT);
				// create the xml file
				File xmlFile = new File(exportDir, 
					 	patient.getPatCode() + "_" +
						patient.getName() + "_" + patient.getVorname() +
						".xml");
				if (!xmlFile.exists()) {
					xmlFile.createNewFile();
				}
				
				// The writer replaces any earlier content and is closed before the PDF steps read
				// the file back.
				try (FileWriter writer = new FileWriter(xmlFile, StandardCharsets.UTF_8)) {
					writer.write(getContainer().toString());
				}
				
				// -------------------
				// cons2fo
				// Create the pdf consultations files
				
				File consPdfFile = new File(exportDir, 
					 	patient.getPatCode() + "_" +
						patient.getName() + "_" + patient.getVorname() +
						"_verlauf" +
						".pdf");
				if (!consPdfFile.exists()) {
					consPdfFile.createNewFile();
				}
				// The consultation history PDF uses cons2fo, and the medical summary below uses
				// patient2fo; both are rendered from the same XML file.
				createPdfFile(xmlFile, cons2fo, consPdfFile);

				// ------------------
				// patient2fo
				// create medical pdf file
				
				File medicalPdfFile = new File(exportDir, 
					 	patient.getPatCode() + "_" +
						patient.getName() + "_" + patient.getVorname() +
						"_medizinisches" +
						".pdf");
				if (!medicalPdfFile.exists()) {
					medicalPdfFile.createNewFile();
				}
				createPdfFile(xmlFile, pat2fo, medicalPdfFile);

				// The XML is removed only after both PDFs have been rendered from it.
				if (context.get(CONTEXT_NOXML) != null && context.get(CONTEXT_NOXML) == Boolean.TRUE) {
					xmlFile.delete();
				}
			} catch (IOException e) {
				Patient patient = (Patient) getContextValue(CONTEXT_PATIENT);
				logger.error("Could not create KG pdf for patient [" + patient.getLabel(false) + "]", e);
			}
		}
	}

	/**
	 * Looks up the formatted-output factory and transforms the XML with the given stylesheet into
	 * PDF, passing today's date as the parameter current-date in dd.MM.yyyy form. I/O errors are
	 * logged, and the service reference is released afterwards.
	 */
	private void createPdfFile(File xmlFile, InputStream xsltStream, File pdfFile){
		BundleContext bundleContext = FrameworkUtil.getBundle(getClass()).getBundleContext();
		ServiceReference<IFormattedOutputFactory> serviceRef = bundleContext
				.getServiceReference(IFormattedOutputFactory.class);
		if (serviceRef != null) {
			IFormattedOutputFactory
					foFactory = bundleContext.getService(serviceRef);
			try (FileOutputStream output = new FileOutputStream(pdfFile);
					FileInputStream xmlInput = new FileInputStream(xmlFile)){
				IFormattedOutput outputter = foFactory
						.getFormattedOutputImplementation(IFormattedOutputFactory.ObjectType.XMLSTREAM,
								IFormattedOutputFactory.OutputType.PDF);
				
				Map<String, String> parameters = new HashMap<>();
				parameters.put("current-date",
						LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
				outputter.transform(xmlInput, xsltStream, output, parameters);
			} catch (FileNotFoundException e) {
				logger.error("Error accessing file", e);
			} catch (IOException e) {
				logger.error("Error accessing file", e);
			}
		
			bundleContext.ungetService(serviceRef);
		} else {
			throw new IllegalStateException("No IFormattedOutputFactory servcie available");
		}
	}
	
	/**
	 * Fügt einen einzelnen Patienten dem Transferfile hinzu.
	 * @param pat der zu exportierende Patient
	 */
	public ContactElement addPatient(Patient pat){
		ContactElement ret = addContact(pat);
		
		// A non-empty PatientNr field is added as an extra identity on the patient's contact
		// element.
		String patId = pat.get("PatientNr");
		if (patId != null && !patId.isEmpty()) {
			XidElement.Identity ident = new XidElement.Identity().asExporter(this, "www.elexis.ch/patid", patId, 1, false);
			ret.getXid().add(ident);
		}
		
		// The regular physician is added as a separate contact and is not linked to the patient
		// element here.
		Kontakt stammarzt = pat.getStammarzt();
		if (stammarzt != null) {
			addContact(stammarzt);
		}
		
		XAllMedicalElement eMedical=new XAllMedicalElement().asExporter(this, pat);
		ret.add(eMedical);
	
		return ret;
	}

	/**
	 * Medical record that collects consultations from every case of the patient, plus anamnesis
	 * fields, fixed medication and lab results.
	 */
	private class XAllMedicalElement extends XMedicalElement {
		@Override
		public XAllMedicalElement asExporter(XChangeExporter parent, Patient p){
			
			// Base initialisation and the mapping to the patient come before any child element is
			// added.
			asExporter(parent);
			parent.getContainer().addMapping(this, p);
			Fall[] faelle=p.getFaelle();
			List<Konsultation> consultations = new ArrayList<>();
			for (Fall fall : faelle) {
				consultations.addAll(Arrays.asList(fall.getBehandlungen(true)));
			}
					
			// Sorts newest first: date2.compareTo(date1) puts a later consultation ahead of an
			// earlier one. The two TimeTool fields are reused by each compare call.
			consultations.sort(new Comparator<Konsultation>() {
				private TimeTool date1 = new TimeTool();
				private TimeTool date2 = new TimeTool();

				@Override
				public int compare(final Konsultation k1, final Konsultation k2){
					date1.set(k1.getDatum());
					date2.set(k2.getDatum());
					return date2.compareTo(date1);
				}
			});
			
			for (Konsultation k : consultations) {
				XAllRecordElement record=new XAllRecordElement().asExporter(parent, k);
				addRecord(record);
			}
			
			String persAnamnese = p.get("PersAnamnese");
			add(new MetaElement().asExporter(sender, "www.elexis.ch/persanamnese", persAnamnese));
			
			String allergies = p.get("Allergien");
			add(new MetaElement().asExporter(sender, "www.elexis.ch/allergies", allergies));
			
			String diagnoses = p.get("Diagnosen");
			add(new MetaElement().asExporter(sender, "www.elexis.ch/diagnoses", diagnoses));
			
			String risks = p.get("Risiken");
			add(new MetaElement().asExporter(sender, "www.elexis.ch/risks", risks));

			String remark = p.get("Bemerkung");
			add(new MetaElement().asExporter(sender, "www.elexis.ch/remark", remark));
			
			// Only fixed medication is exported, and prescriptions without an article are skipped.
			List<Prescription> medis = p.getMedication(new EntryType[] { EntryType.FIXED_MEDICATION });
			for (Prescription medi : medis) {
				Artikel article = medi.getArtikel();
				if (article != null) {
					add(new MedicationElement().asExporter(parent, medi));
				}		
			}
			
			// Every lab result stored for this patient ID is attached, whatever case it belongs
			// to.
			Query<LabResult> qbe = new Query<>(LabResult.class);
			qbe.add("PatientID", "=", p.getId());
			List<LabResult> labs = qbe.execute();
			
			if(labs!=null) {
				for(LabResult lr : labs) {
					XResultElement.addXResult(this, lr);
				}
			}
			return this;
		}
	}

	/**
	 * Looks only for the XML file in the default KGExport folder, so exports to a chosen folder,
	 * or with the XML deleted, report false.
	 */
	public boolean isExported(Patient patient){
		File userDir = CoreHub.getWritableUserDir();
		File exportDir = new File(userDir, "KGExport");
		if(exportDir.exists()){
			File xmlFile = new File(exportDir,patient.getPatCode() + "_" + 
					patient.getName() + "_" + 
					patient.getVorname() + ".xml");
			return xmlFile.exists();
		}
		return false;
	}
	
	/**
	 * Record element for one consultation, carrying the date, the responsible mandator, the author
	 * and the entry text with its cross references.
	 */
	private class XAllRecordElement extends RecordElement {
		static final String ELEMENT_TEXT="text";
		static final String ATTR_AUTHOR="author";
		static final String ATTR_RESPONSIBLE="responsible";
		static final String ATTR_DATE="date";
		

		@Override
		public XAllRecordElement asExporter(XChangeExporter c, Konsultation k){
			asExporter(c);
			setAttribute(ATTR_DATE,new TimeTool(k.getDatum()).toString(6));
			Kontakt kMandant=k.getMandant();
			// A consultation without a mandator gets the literal responsible value unknown.
			if(kMandant==null){
				setAttribute(ATTR_RESPONSIBLE, "unknown");
			}else{
				setAttribute(ATTR_RESPONSIBLE,kMandant.getLabel());
			}
			setAttribute("id", XMLTool.idToXMLID(k.getId()));
			c.getContainer().addChoice(this, k.getLabel(), k);
			VersionedResource vr=k.getEintrag();
			// Author and text come from the head version of the entry. If no entry exists for the
			// head version, only the date, responsible and id attributes are set.
			VersionedResource.ResourceItem entry = vr.getVersion(vr.getHeadVersion());
			if(entry != null){
				setAttribute(ATTR_AUTHOR,entry.remark);
				Samdas samdas = new Samdas(k.getEintrag().getHead());
				Samdas.Record record = samdas.getRecord();
				if(record != null){
					String st=record.getText();
					if(st!=null){
						// The plain text is added as a text element in the container's namespace.
						// Cross references become markup elements only when text exists.
						org.jdom.Element eText=new org.jdom.Element(ELEMENT_TEXT,getContainer().getNamespace());
						eText.addContent(st);
						getElement().addContent(eText);
					
					List<Samdas.XRef> xrefs=record.getXrefs();
					for(Samdas.XRef xref:xrefs){
							MarkupElement me=new MarkupElement().asExporter(c,xref);
							add(me);
						}
					}
				}
			}
			
			// The mapping to the consultation is registered after the element is complete.
			c.getContainer().addMapping(this, k);
			return this;
		} 

	}

}
