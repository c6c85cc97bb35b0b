/*
 * Builds and reads a patient's medical record for exchange. Export collects the patient's
 * consultations, lab results, letters, fixed medication, risks and allergies into child elements.
 * Import puts each consultation not yet present into a dedicated import case and attaches
 * diagnoses from linked episodes. It then turns each lab result that has a resolvable finding into
 * a stored lab result. Child element lookups are cached in fields, and the patient goes into the
 * importer context first so that finding elements can read it.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.model.IDiagnose;
import ch.elexis.core.model.prescription.EntryType;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.AnalysesElement;
import ch.elexis.core.ui.exchange.elements.AnamnesisElement;
import ch.elexis.core.ui.exchange.elements.DocumentElement;
import ch.elexis.core.ui.exchange.elements.EpisodeElement;
import ch.elexis.core.ui.exchange.elements.FindingElement;
import ch.elexis.core.ui.exchange.elements.MedicalElement;
import ch.elexis.core.ui.exchange.elements.MedicationElement;
import ch.elexis.core.ui.exchange.elements.RecordElement;
import ch.elexis.core.ui.exchange.elements.RecordsElement;
import ch.elexis.core.ui.exchange.elements.ResultElement;
import ch.elexis.core.ui.exchange.elements.RiskElement;
import ch.elexis.data.Brief;
import ch.elexis.data.Fall;
import ch.elexis.data.Konsultation;
import ch.elexis.data.LabItem;
import ch.elexis.data.LabResult;
import ch.elexis.data.Patient;
import ch.elexis.data.PersistentObject;
import ch.elexis.data.Prescription;
import ch.elexis.data.Query;
import ch.rgw.tools.StringTool;
import ch.rgw.tools.TimeTool;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class XMedicalElement extends MedicalElement {

	/**
	 * Cached child elements that are resolved on first access and reused afterwards.
	 */
	private AnamnesisElement elAnamnesis;
	private RecordsElement eRecords;
	private AnalysesElement eAnalyses;
	/**
	 * Reusable date holders for the comparison in isRecordImported.
	 */
	private TimeTool recordDate = new TimeTool();
	private TimeTool konsDate = new TimeTool();
	
	/**
	 * Label of the case that receives imported consultations; the same label is used to detect
	 * records that were already imported.
	 */
	public static final String IMPORT_FALL_NAME = "xchange.import";
	
	/**
	 * Registers this element as the mapping for the patient before adding children, and links each
	 * consultation's record to the anamnesis.
	 */
	@Override
	public XMedicalElement asExporter(XChangeExporter parent, Patient p) {
		asExporter(parent);
	    parent.getContainer().addMapping(this, p);
	    add(new AnamnesisElement(parent));
	    for (Fall fall : p.getFaelle()) {
	      for (Konsultation k : fall.getBehandlungen(false)) {
	        RecordElement record = new RecordElement().asExporter(parent, k);
	        getAnamnesis().link(k, record);
	        addRecord(record);
	      }
	    }
	    Query<LabResult> qbe = new Query<LabResult>(LabResult.class);
	    qbe.add("PatientID", "=", p.getId());
	    List<LabResult> labs = qbe.execute();
	    if (labs != null) {
	      for (LabResult lr : labs) {
	        XResultElement.addXResult(this, lr);
	      }
	    }
	    Query<Brief> qb = new Query<Brief>(Brief.class);
	    qb.add("PatientID", "=", p.getId());
	    List<Brief> lBriefe = qb.execute();
	    if ((lBriefe != null) && (lBriefe.size() > 0)) {
	      for (Brief b : lBriefe)
	      {
	        addDocument(new DocumentElement().asExporter(sender, b));
	      }
	    }
	    List<Prescription> medis = p.getMedication(new EntryType[] {EntryType.FIXED_MEDICATION});
	    for (Prescription medi : medis) {
	      add(new MedicationElement().asExporter(parent, medi));
	      }
	    String risks = p.get("Risiken");
	    if (!StringTool.isNothing(risks)) {
	      // Each line of the field becomes its own risk element, and a run of line breaks counts
	      // as one, so "a\r\nb" gives two risks.
	      for (String r : risks.split("[\\n\\r]+"))
	      {
	        add(new RiskElement().asExporter(sender, r));
	      }
	    }
	    risks = p.get("Allergien");
	    if (!StringTool.isNothing(risks))
	    {
	      for (String r : risks.split("[\\n\\r]+"))
	      {
	        add(new RiskElement().asExporter(sender, r));
	      }
	    }
		return this;
	}
	
	/**
	 * Falls back to a new XAnamnesisElement when the XML has none, and binds the result to this
	 * element's reader and sender once.
	 */
	public AnamnesisElement getAnamnesis() {
		if (elAnamnesis == null) {
			elAnamnesis = (AnamnesisElement)getChild("anamnesis", XAnamnesisElement.class);
			if (elAnamnesis == null) {
				elAnamnesis = new XAnamnesisElement(getSender());
			}
			elAnamnesis.setReader(getReader());
			elAnamnesis.setWriter(getSender());
		}
		return elAnamnesis;
	}
	/**
	 * Returns null, not an empty list, when there is no records child, and doImport checks for
	 * that.
	 */
	public List<RecordElement> getRecords() {
	    if (eRecords == null) {
	    	eRecords = (RecordsElement)getChild("records", RecordsElement.class);
	    }
	    if (eRecords != null) {
	    	return eRecords.getChildren("record", XRecordElement.class);
	    }
		return null;
	}
	
	/**
	 * Shares the cached findings child with getFindings and passes this element's reader and
	 * sender on to each result, so the results can reach the import context.
	 */
	private List<ResultElement> getResults() {
		if(eAnalyses == null) {
			this.eAnalyses = (AnalysesElement) getChild("findings", AnalysesElement.class);
		}
		if(eAnalyses != null) {
			List<ResultElement> results = eAnalyses.getChildren("result", XResultElement.class);
			for(ResultElement resultElement : results) {
				if(getReader() != null) {
					resultElement.setReader(getReader());
				}
				if(getSender() != null) {
					resultElement.setWriter(getSender());
				}
			}
			return results;
		}
		return null;
	}
	
	/**
	 * Follows the same pattern as getResults, but for finding children.
	 */
	private List<FindingElement> getFindings() {
		if(eAnalyses == null) {
			this.eAnalyses = (AnalysesElement) getChild("findings", AnalysesElement.class);
		}
		if(eAnalyses != null) {
			List<FindingElement> findings = eAnalyses.getChildren("finding", XFindingElement.class);
			for(FindingElement findingElement : findings) {
				if(getReader() != null) {
					findingElement.setReader(getReader());
				}
				if(getSender() != null) {
					findingElement.setWriter(getSender());
				}
			}
			return findings;
		}
		return null;
	}

	/**
	 * Expects the context to carry the ID of a patient and returns that patient after the import.
	 */
	public PersistentObject doImport(PersistentObject context){
		Patient pat=Patient.load(context.getId());
		XChangeElementUtil.setReaderContextValue(this, "context.patient", pat);
		
		// import consultations into importer Faelle
		List<RecordElement> records = getRecords();
		if(records != null) {
			for(RecordElement record : records) {
				// A record counts as imported when any consultation in the import case has a date
				// equal to the record's date, so it is not created again.
				if(!isRecordImported(record, pat)) {
					// The new consultation is assigned to the currently active mandator, and the
					// record text becomes its entry.
					Konsultation kons = new Konsultation(getImporterFall(pat));
					kons.setDateTime(getLocalDateTime(record.getAttr("date")), true);
					kons.setMandant(CoreHub.actMandant);
					kons.updateEintrag(((XRecordElement)record).getText(), false);
					// add Diagnoses if any available
					List<XEpisodeElement> episodes = getEpisodesForRecord(record);
					for(XEpisodeElement xEpisodeElement : episodes) {
						XDiagnosisElement diagnosis = xEpisodeElement.getDiagnosisElement();
						if(diagnosis != null) {
							IDiagnose diagnose = diagnosis.getDiagnose();
							if(diagnose != null) {
								kons.addDiagnose(diagnose);
							}
						}
					}
				}
			}
		}
		
		// Results are handled after consultations, and each one needs its finding, found by
		// findingRef, to find or create its lab item.
		List<ResultElement> results = getResults();
		if(results != null) {
			for(ResultElement resultElement : results) {
				XFindingElement finding = getFindingForResult((XResultElement)resultElement);
				if(finding == null) { // without its finding a result has no LabItem
					continue;
				}
				LabItem labitem = finding.getOrCreateLabItem();
				((XResultElement)resultElement).getOrCreateLabResult(labitem);
			}
		}
		
		return pat;
	}

	private LocalDateTime getLocalDateTime(String attr) {
		return new TimeTool(attr).toLocalDateTime();
	}

	/**
	 * Takes the last case labelled IMPORT_FALL_NAME and creates one when none exists, so checking
	 * a record already creates the import case.
	 */
	private Fall getImporterFall(Patient pat) {
		Fall importerFall = null;
		for(Fall fall : pat.getFaelle()) {
			if(fall.getBezeichnung().equals(IMPORT_FALL_NAME)) {
				importerFall = fall;
			}
		}
		if(importerFall == null) {
			importerFall = pat.neuerFall(IMPORT_FALL_NAME, "", "KVG");
		}
		return importerFall;
	}

	private boolean isRecordImported(RecordElement record, Patient pat) {
		Konsultation[] existingRecords = getImporterFall(pat).getBehandlungen(false);
		for(Konsultation konsultation : existingRecords) {
			recordDate.set(record.getAttr("date"));
			konsDate.set(konsultation.getDatum());
			if(konsDate.isEqual(recordDate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the order of the record's episode references, drops a reference that matches no
	 * episode, and adds every episode whose ID matches.
	 */
	private List<XEpisodeElement> getEpisodesForRecord(RecordElement record) {
		List<XEpisodeElement> ret = new ArrayList<XEpisodeElement>();
		List<String> refs = ((XRecordElement)record).getEpisodeRefs();
		List<EpisodeElement> episodes = getAnamnesis().getEpisodes();
		for(String ref : refs) {
			for(EpisodeElement episodeElement : episodes) {
				if(episodeElement.getID().equals(ref)) {
					ret.add((XEpisodeElement)episodeElement);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Matches the result's findingRef against each finding's XID ID, and returns null when the
	 * reference is missing, empty or unmatched.
	 */
	private XFindingElement getFindingForResult(XResultElement result) {
		String findingRef = result.getAttr("findingRef");
		if(findingRef != null && !findingRef.isEmpty()) {
			List<FindingElement> findings = getFindings();
			if(findings != null) {
				for(FindingElement findingElement : findings) {
					if(findingElement.getXid().getID().equals(findingRef)) {
						return (XFindingElement)findingElement;
					}
				}
			}
		}
		return null;
	}

}
