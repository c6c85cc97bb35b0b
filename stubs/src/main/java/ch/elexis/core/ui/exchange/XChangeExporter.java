// Stand-in for the host: the writer of an xChange document.
package ch.elexis.core.ui.exchange;

import ch.elexis.core.ui.exchange.elements.ContactElement;
import ch.elexis.core.ui.exchange.elements.ContactsElement;
import ch.elexis.core.ui.exchange.elements.XChangeElement;
import ch.elexis.data.Kontakt;

import java.util.HashMap;
import java.util.Map;

public abstract class XChangeExporter {
	private final XChangeContainer container = new XChangeContainer();
	private final Map<String, ContactElement> contacts = new HashMap<>();
	private ContactsElement eContacts;
	
	public XChangeContainer getContainer(){
		return container;
	}
	
	public abstract XChangeElement store(Object output) throws XChangeException;
	
	public abstract void finalizeExport() throws XChangeException;
	
	public boolean canEncrypt(Kontakt destination){
		return false;
	}
	
	public void explainEcryption(Kontakt destination){}
	
	/** The Kontakt's element under contacts, added once. */
	public ContactElement addContact(Kontakt k){
		if (eContacts == null) {
			eContacts = (ContactsElement) new ContactsElement().asExporter(this);
			container.getRoot().addContent(eContacts.getElement());
		}
		return contacts.computeIfAbsent(k.getId(), id -> {
			ContactElement c = new ContactElement().asExporter(this, k);
			eContacts.add(c);
			return c;
		});
	}
}
