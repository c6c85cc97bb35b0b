// Stand-in for the host: a person.
package ch.elexis.data;

public class Person extends Kontakt {
	public static Person load(String id){
		return load(Person.class, id);
	}
}
