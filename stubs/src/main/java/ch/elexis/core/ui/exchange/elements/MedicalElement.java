// Stand-in for the host: the xChange element medical, the medical part of a patient's contact.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Patient;

import java.util.List;

import org.jdom.Element;

public class MedicalElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "medical";
	}

	/** Subclasses fill it. */
	public MedicalElement asExporter(XChangeExporter sender, Patient p){
		asExporter(sender);
		return this;
	}

	/** The child of that name, added when missing. */
	private Element part(String name){
		Element part = ex.getChild(name, XChangeContainer.ns);
		if (part == null) {
			ex.addContent(part = new Element(name, XChangeContainer.ns));
		}
		return part;
	}

	public void addRecord(RecordElement record){
		part("records").addContent(record.getElement());
	}

	public List<FindingElement> getAnalyses(){
		return ((AnalysesElement) new AnalysesElement().asImporter(getReader(), part("findings")))
			.getChildren("finding", FindingElement.class);
	}

	public void addAnalyse(ResultElement result){
		part("findings").addContent(result.getElement());
	}

	public void addFindingItem(FindingElement finding){
		part("findings").addContent(finding.getElement());
	}

	public void addDocument(DocumentElement document){
		part("documents").addContent(document.getElement());
	}
}
