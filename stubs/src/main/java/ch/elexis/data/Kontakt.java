// Stand-in for the host: a contact.
package ch.elexis.data;

public class Kontakt extends PersistentObject {
	/** Also flags the row as each class from this one up to Kontakt: istPatient, istPerson... */
	@Override
	public void create(){
		super.create();
		for (Class<?> c = getClass(); c != Kontakt.class; c = c.getSuperclass()) {
			set("ist" + c.getSimpleName(), "1");
		}
	}
	
	public String getMailAddress(){
		return get("E-Mail");
	}
	
	public Anschrift getAnschrift(){
		return new Anschrift(get("Strasse"), get("Plz"), get("Ort"), get("Land"));
	}
	
	public void setAnschrift(Anschrift a){
		set("Strasse", a.street);
		set("Plz", a.zip);
		set("Ort", a.city);
		set("Land", a.country);
	}
	
	public boolean istPatient(){
		return get("istPatient").equals("1");
	}
}
