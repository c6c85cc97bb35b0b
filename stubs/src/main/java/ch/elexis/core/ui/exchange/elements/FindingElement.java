// Stand-in for the host: the xChange element finding.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.LabItem;

public class FindingElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "finding";
	}

	public FindingElement asExporter(XChangeExporter sender, LabItem li){
		asExporter(sender);
		setAttribute("name", li.getKuerzel());
		add(new XidElement().asExporter(sender, li));
		return this;
	}

	public XidElement getXid(){
		return (XidElement) getChild("xid", XidElement.class);
	}
}
