/*
 * Builds and reads lab result elements of an xChange document. On export, addXResult makes sure
 * the medical element holds a finding for the result's lab item, then adds a result carrying id,
 * timestamp, finding reference and text. On import, getOrCreateLabResult turns the element back
 * into a LabResult for the patient held in the reader context.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.FindingElement;
import ch.elexis.core.ui.exchange.elements.ResultElement;
import ch.elexis.data.LabItem;
import ch.elexis.data.LabResult;
import ch.elexis.data.Patient;
import ch.rgw.tools.TimeTool;
import ch.rgw.tools.XMLTool;

import java.util.List;

import org.jdom.Element;

/*
 * <analysis id="60000003" timestamp="20110429000000" patId="1001" findingRef="1">
 * <textResult>US MRI abcdç!: Normales Ergebnis, kein Pathologie!!</textResult>
 */
public class XResultElement extends ResultElement {
	/**
	 * Shared by all instances and overwritten on every getOrCreateLabResult call.
	 */
	private static TimeTool resultDate = new TimeTool();

	public static XResultElement addXResult(XMedicalElement me, LabResult lr) {

		List<FindingElement> findings = me.getAnalyses();
		for (FindingElement fe : findings) {
			// A finding matches when its XID equals the lab item id converted with the same
			// idToXMLID used for findingRef, so a second result for the same item reuses the
			// existing finding instead of adding another.
			if (fe.getXid().getID().equals(XMLTool.idToXMLID(lr.getItem().getId()))) {
				XResultElement re;
				me.addAnalyse(re = new XResultElement().asExporter(me.getSender(), lr));
				return re;
			}
		}
		
		// Create a finding element for the result
		XFindingElement fe = new XFindingElement().asExporter(me.getSender(), lr.getItem());
		me.addFindingItem(fe);
		
		XResultElement re = new XResultElement().asExporter(me.getSender(),lr);
		me.addAnalyse(re);
		return re;
	}

	private XResultElement asExporter(XChangeExporter home, LabResult lr) {
		asExporter(home);
		setAttribute("id", XMLTool.idToXMLID(lr.getId()));
		setAttribute("timestamp", new TimeTool(lr.getDate()).toString(14));
		setAttribute("findingRef", XMLTool.idToXMLID(lr.getItem().getId()));
		setText(lr.getResult());
		home.getContainer().addChoice(this, lr.getLabel(), lr);
		return this;
	}
	
	/**
	 * Each call appends another textResult child, while getText reads only the first one.
	 */
	public void setText(String text){
		Element textResult = new Element("textResult", XChangeContainer.ns);
		textResult.setText(text);
		getElement().addContent(textResult);
	}
	
	public String getText(){
		Element textResult = getElement().getChild("textResult", XChangeContainer.ns);
		if (textResult != null) {
			return textResult.getText();
		}
		return "";
	}
	
	public LabResult getOrCreateLabResult(LabItem labitem){
		
		Patient patient = (Patient) XChangeElementUtil.getReaderContextValue(this, "context.patient");
		resultDate.set(getAttr("timestamp"));
		// Reuses a result already stored for this patient, date and item; otherwise a new one is
		// created from the text with an empty last argument.
		LabResult existing =LabResult.getForDate(patient, resultDate, labitem);
		if (existing == null) {
			existing = new LabResult(patient, resultDate, labitem, getText(), "");
		}
		
		return existing;
	}
}
