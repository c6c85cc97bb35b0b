// Stand-in for the host: the xChange element medication.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Prescription;

public class MedicationElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "medication";
	}

	public MedicationElement asExporter(XChangeExporter sender, Prescription p){
		asExporter(sender);
		setAttribute("article", p.getArtikel() == null ? null : p.getArtikel().get("Name"));
		setAttribute("dosage", p.get("Dosis"));
		return this;
	}
}
