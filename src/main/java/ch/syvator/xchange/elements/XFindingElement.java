/*
 * Describes a lab item for exchange. Export writes its short name, type, reference range, unit,
 * group and XID. Import either finds a matching stored lab item or creates one in the import
 * group. Both directions read the current patient from the exporter's or importer's context under
 * "context.patient", because the reference range depends on the patient's sex.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.types.LabItemTyp;
import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.FindingElement;
import ch.elexis.core.ui.exchange.elements.XidElement;
import ch.elexis.data.LabItem;
import ch.elexis.data.Patient;

import java.util.List;

import org.jdom.Element;

public class XFindingElement extends FindingElement {
	
	/**
	 * Group name given to lab items that are created by import.
	 */
	public static final String IMPORT_LABGROUP_NAME = "xchange.import";
	
	@Override
	public XFindingElement asExporter(XChangeExporter home, LabItem li){
		asExporter(home);
		setAttribute("name", li.getKuerzel());
		if(li.getTyp().equals(LabItemTyp.NUMERIC)) {
			setAttribute("type", "numeric");
			// The male range is exported for sex "m" (in any case) and the female range otherwise;
			// only numeric items get a range and a unit.
			Patient patient = (Patient) XChangeElementUtil.getSenderContextValue(this, "context.patient");
			if(patient.getGeschlecht().equalsIgnoreCase("m")) {
				setAttribute("normRange", li.getRefM());
			} else {
				setAttribute("normRange", li.getRefW());
			}
			setAttribute("unit", li.getEinheit());
		} else if(li.getTyp().equals(LabItemTyp.ABSOLUTE)) {
			setAttribute("type", "absolute");
		} else if(li.getTyp().equals(LabItemTyp.TEXT)) {
			setAttribute("type", "text");
		}
		setAttribute("group", li.getGroup());
		XidElement eXid = new XidElement().asExporter(home, li);
		add(eXid);
		
		return this;
	}
	
	/**
	 * Searches by name, unit and the range in the slot for the patient's sex, and returns the
	 * first match. When nothing matches, it creates a new item in IMPORT_LABGROUP_NAME with the
	 * range in that same slot.
	 */
	public LabItem getOrCreateLabItem() {
		LabItem ret = null;
		Patient patient = (Patient) XChangeElementUtil.getReaderContextValue(this, "context.patient");
		
		List<LabItem> existing = null;
		if(patient.getGeschlecht().equalsIgnoreCase("m")) {
			existing = LabItem.getLabItems(null, getAttr("name"), getAttr("normRange"), null, getAttr("unit"));
		} else {
			existing = LabItem.getLabItems(null, getAttr("name"), null, getAttr("normRange"), getAttr("unit"));
		}
		
		// there already was a found lab item that meets our specifications
		if(!existing.isEmpty()) {
			return existing.get(0);
		}
		
		// The second constructor argument is the name, unless the XID has an identity child, in
		// which case its domainID attribute is used.
		String name = getAttr("name");
		Element identity = getXid().getElement().getChild("identity", XChangeContainer.ns);
		if(identity != null) {
			name = identity.getAttributeValue("domainID");		
		}

		if(patient.getGeschlecht().equalsIgnoreCase("m")) {
			ret = new LabItem(getAttr("name"), name, null, getAttr("normRange"), "",
					getAttr("unit"), getType(), IMPORT_LABGROUP_NAME, "0");
		} else {
			ret = new LabItem(getAttr("name"), name, null, "", getAttr("normRange"), 
					getAttr("unit"), getType(), IMPORT_LABGROUP_NAME, "0");
		}
		return ret;
	}
	
	/**
	 * An unknown or missing type value falls back to TEXT, the same as "text".
	 */
	private LabItemTyp getType() {
		if(getAttr("type").equals("numeric")){
			return LabItemTyp.NUMERIC;
		}else if(getAttr("type").equals("absolute")){
			return LabItemTyp.ABSOLUTE;
		}else if(getAttr("type").equals("text")){
			return LabItemTyp.TEXT;
		}
		return LabItemTyp.TEXT;
	}
}
