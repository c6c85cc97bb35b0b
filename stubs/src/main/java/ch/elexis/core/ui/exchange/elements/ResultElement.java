// Stand-in for the host: the xChange element result.
package ch.elexis.core.ui.exchange.elements;

public class ResultElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "result";
	}
}
