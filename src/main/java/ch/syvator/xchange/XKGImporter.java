/*
 * Parses xChange XML into a shared XChangeContainer and imports its contacts. load(String) moves
 * the children of a valid xChange root into the container's root and sets the valid flag.
 * load(Element, Object) passes a contacts child to an XContactsElement, bound to this importer
 * before doImport.
 */
package ch.syvator.xchange;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeImporter;
import ch.syvator.xchange.elements.XContactsElement;
import ch.rgw.tools.ExHandler;

import java.io.StringReader;
import java.util.HashMap;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XKGImporter implements XChangeImporter {
	private XChangeContainer container = new XChangeContainer();
	private HashMap<String, Object> context = new HashMap<>();

	public void setContextValue(String key, Object value){
		context.put(key, value);
	}
	
	public Object getContextValue(String key){
		return context.get(key);
	}
	
	@Override
	public XChangeContainer getContainer(){
		return container;
	}
	
	/**
	 * Liest ein xChange-Dokument in den Container; ist es keines, wird der Container ungültig.
	 */
	public void load(String xml){
		try {
			Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
			boolean valid = root.getName().equals("xChange") && root.getNamespace().equals(XChangeContainer.ns);
			if(valid){
				// removeContent detaches the children from the parsed root, because JDOM lets a
				// node have only one parent when it is added elsewhere.
				container.getRoot().setContent(root.removeContent());
			}
			container.setValid(valid);
		} catch (Exception e) {
			// A parse failure is reported, not thrown. Like an invalid root, it leaves the
			// container root's content as it was.
			ExHandler.handle(e);
			container.setValid(false);
		}
	}
	
	public void addBinary(String id, byte[] bytes){
		container.addBinary(id, bytes);
	}
	
	/**
	 * Importiert die Kontakte des Dokuments.
	 */
	public void load(Element root, Object context){
		Element contacts = root.getChild(XContactsElement.XMLNAME, XChangeContainer.ns);
		if(contacts != null){
			XContactsElement eContacts = new XContactsElement();
			eContacts.asImporter(this, contacts);
			eContacts.doImport();
		}
	}
}
