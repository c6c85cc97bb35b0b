// Stand-in for the host: finds the contact that imported data stand for, or creates it.
package ch.elexis.core.ui.exchange;

import ch.elexis.data.Kontakt;
import ch.elexis.data.Organisation;
import ch.elexis.data.Person;
import ch.elexis.data.Query;

import java.util.List;

public class KontaktMatcher {
	public enum CreateMode {
		FAIL, CREATE
	}
	
	/** The person with this name, first name and birth date. */
	public static Person findPerson(String name, String vorname, String gebdat, String sex, String strasse,
		String plz, String ort, String natel, CreateMode mode){
		return find(new Person(), mode, 3, "Name", name, "Vorname", vorname, "Geburtsdatum", gebdat,
			"Geschlecht", sex, "Strasse", strasse, "Plz", plz, "Ort", ort, "Natel", natel);
	}
	
	/** The organisation with this name and zusatz. */
	public static Organisation findOrganisation(String name, String zusatz, String strasse, String plz,
		String ort, CreateMode mode){
		return find(new Organisation(), mode, 2, "Name", name, "Zusatz", zusatz, "Strasse", strasse,
			"Plz", plz, "Ort", ort);
	}
	
	/** The first keys of the field and value pairs match; a new k holds them all. */
	@SuppressWarnings("unchecked")
	private static <T extends Kontakt> T find(T k, CreateMode mode, int keys, String... fields){
		Query<T> q = new Query<>((Class<T>) k.getClass());
		for (int i = 0; i < 2 * keys; i += 2) {
			q.add(fields[i], "=", fields[i + 1]);
		}
		List<T> found = q.execute();
		if (!found.isEmpty() || mode != CreateMode.CREATE) {
			return found.isEmpty() ? null : found.get(0);
		}
		k.create();
		for (int i = 0; i < fields.length; i += 2) {
			k.set(fields[i], fields[i + 1]);
		}
		return k;
	}
}
