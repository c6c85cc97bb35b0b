// Stand-in for the host: an organisation.
package ch.elexis.data;

public class Organisation extends Kontakt {
	public static Organisation load(String id){
		return load(Organisation.class, id);
	}
}
