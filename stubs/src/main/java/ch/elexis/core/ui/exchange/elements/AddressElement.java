// Stand-in for the host: the xChange element address.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.data.Anschrift;

public class AddressElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "address";
	}

	public Anschrift getAnschrift(){
		return new Anschrift(getAttr("street"), getAttr("zip"), getAttr("city"), getAttr("country"));
	}
}
