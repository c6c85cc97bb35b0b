// Stand-in for the host: the xChange element records.
package ch.elexis.core.ui.exchange.elements;

public class RecordsElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "records";
	}
}
