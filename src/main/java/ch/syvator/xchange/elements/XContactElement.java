/*
 * Imports one contact element. It resolves the contact by its XID and, when no stored object
 * matches, creates a person or organisation from the element's attributes and chosen address. It
 * then hands the contact to the nested medical element, if present, to import its medical data.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.model.IPersistentObject;
import ch.elexis.core.ui.exchange.KontaktMatcher;
import ch.elexis.core.ui.exchange.elements.AddressElement;
import ch.elexis.core.ui.exchange.elements.ContactElement;
import ch.elexis.core.ui.exchange.elements.XidElement;
import ch.elexis.data.Anschrift;
import ch.elexis.data.Kontakt;
import ch.elexis.data.Organisation;
import ch.elexis.data.Person;

import java.util.List;

/**
 * 
 * Geerbte Version des ContactElements.
 * 
 * Zusaetzlicher Import von  Patienten
 *
 *
 */

public class XContactElement extends ContactElement {
	/**
	 * Nothing is imported without an XID, and with more than one stored match no contact is
	 * chosen.
	 */
	public void doImport(){
		XidElement eXid=getXid();
		Kontakt kontakt = null;
		System.out.println (this);
		System.out.println(eXid+" "+(eXid != null ? eXid.getID() : null));
		if(eXid!=null){
			List<IPersistentObject> cands=eXid.findObject();
			if(cands.size()==0){
				AddressElement ae=null;
				List<AddressElement> lae=getAddresses();
				if(lae.size()>0){
					// With several addresses, the first whose description is "default" (in any
					// case) wins, otherwise the first in the list is used.
					if(lae.size()!=1){
						for(AddressElement adr: lae){
							if(adr.getAttr("description").equalsIgnoreCase("default")){
								ae=adr;
								break;
							}
						}
						if(ae==null){
							ae=lae.get(0);
						}
					}else{
						ae=lae.get(0);
					}
				}
				String strasse=null;
				String plz=null;
				String ort=null;
				String natel=null;
				if(ae!=null){
					strasse=ae.getAttr("street");
					plz=ae.getAttr("zip");
					ort=ae.getAttr("city");
				}
				if(getAttr("type").equalsIgnoreCase("person")){
					// Any sex value other than exactly "male" maps to "w".
					String s=getAttr("sex").equals("male") ? "m" : "w";
					kontakt=KontaktMatcher.findPerson(getAttr("lastname"), getAttr("firstname"),
						 getAttr("birthdate"), s, strasse, plz, ort, natel, KontaktMatcher.CreateMode.CREATE
						 );
				}else{
					kontakt=KontaktMatcher.findOrganisation(getAttr("lastname"),
						 getAttr("firstname"), strasse, plz, ort, KontaktMatcher.CreateMode.CREATE
						 );
				}
				if(kontakt!=null){
					Anschrift anschrift = kontakt.getAnschrift();
					// The address is filled in only when the contact has neither country nor city,
					// and it comes from the first address element rather than the chosen one.
					if(!lae.isEmpty() && anschrift.getLand().isEmpty() && anschrift.getOrt().isEmpty()) {
						// okay-ish ... we just created the new contact, maybe we
						// can provide an address
						kontakt.setAnschrift(lae.get(0).getAnschrift());
					}
				}
			}else if(cands.size()==1){
				if(getAttr("type").equalsIgnoreCase("person")){
					kontakt=Person.load(cands.get(0).getId());
				}else{
					kontakt=Organisation.load(cands.get(0).getId());
				}
			}
			XMedicalElement me=(XMedicalElement) getChild("medical", XMedicalElement.class);
			if(me != null) {
				// Flags the contact as a patient before the medical import, which loads it as a
				// Patient by its ID.
				if(kontakt != null && !kontakt.istPatient()) {
					kontakt.set("istPatient", "1");
				}
				me.doImport(kontakt);
			}
			
		}
	}
}
