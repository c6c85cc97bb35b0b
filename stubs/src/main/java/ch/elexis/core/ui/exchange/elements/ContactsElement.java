// Stand-in for the host: the xChange element contacts.
package ch.elexis.core.ui.exchange.elements;

public class ContactsElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "contacts";
	}
}
