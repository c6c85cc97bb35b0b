// Stand-in for the host: the xChange element contactref.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.BezugsKontakt;
import ch.rgw.tools.XMLTool;

public class ContactRefElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "contactref";
	}

	public ContactRefElement asExporter(XChangeExporter sender, BezugsKontakt bk){
		asExporter(sender);
		setAttribute("refID", XMLTool.idToXMLID(bk.get("otherID")));
		setAttribute("description", bk.get("Bezug"));
		return this;
	}
}
