// Stand-in for the host: a prescription (fields PatientID, ArtikelID, Dosis, Typ).
package ch.elexis.data;

public class Prescription extends PersistentObject {
	public Artikel getArtikel(){
		return get("ArtikelID").isEmpty() ? null : load(Artikel.class, get("ArtikelID"));
	}
}
