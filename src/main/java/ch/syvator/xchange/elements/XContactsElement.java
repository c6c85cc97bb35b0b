/*
 * Imports each contact child of this element in document order. Each child is wrapped in a new
 * XContactElement bound to this element's reader, so the import runs through the extended contact
 * logic.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.elements.ContactsElement;

import java.util.List;

import org.jdom.Element;

public class XContactsElement extends ContactsElement {
	public static final String XMLNAME ="contacts";
	
	@SuppressWarnings({ "unchecked", "rawtypes" }) // JDOM is not yet generics compliant
	public void doImport() {
		List xContactList = ex.getChildren("contact", XChangeContainer.ns);
		for(Object object : xContactList) {
			XContactElement xContact = new XContactElement();
			xContact.asImporter(getReader(), (Element)object);
			xContact.doImport();
		}
	}

}
