// Stand-in for the host: the xChange element findings.
package ch.elexis.core.ui.exchange.elements;

public class AnalysesElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "findings";
	}
}
