// Stand-in for the host: the xChange element risk.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;

public class RiskElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "risk";
	}

	public RiskElement asExporter(XChangeExporter sender, String text){
		asExporter(sender);
		setAttribute("text", text);
		return this;
	}
}
