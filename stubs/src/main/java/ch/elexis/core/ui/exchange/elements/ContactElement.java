// Stand-in for the host: the xChange element contact, with its xid and address.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Kontakt;
import ch.rgw.tools.XMLTool;

import java.util.List;

public class ContactElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "contact";
	}

	public ContactElement asExporter(XChangeExporter sender, Kontakt k){
		asExporter(sender);
		setAttribute("id", XMLTool.idToXMLID(k.getId()));
		setAttribute("type", k.get("istOrganisation").equals("1") ? "organization" : "person");
		setAttribute("lastname", k.get("Name"));
		setAttribute("firstname", k.get("Vorname"));
		setAttribute("birthdate", k.get("Geburtsdatum"));
		String sex = k.get("Geschlecht");
		setAttribute("sex", sex.equals("m") ? "male" : sex.equals("w") ? "female" : null);
		add(new XidElement().asExporter(sender, k));
		AddressElement address = new AddressElement();
		address.asExporter(sender);
		address.setAttribute("street", k.get("Strasse"));
		address.setAttribute("zip", k.get("Plz"));
		address.setAttribute("city", k.get("Ort"));
		address.setAttribute("country", k.get("Land"));
		address.setAttribute("description", "default");
		add(address);
		return this;
	}

	public XidElement getXid(){
		return (XidElement) getChild("xid", XidElement.class);
	}

	public List<AddressElement> getAddresses(){
		return getChildren("address", AddressElement.class);
	}
}
