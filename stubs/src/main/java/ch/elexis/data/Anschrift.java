// Stand-in for the host: a postal address.
package ch.elexis.data;

public class Anschrift {
	public final String street, zip, city, country;
	
	public Anschrift(String street, String zip, String city, String country){
		this.street = street;
		this.zip = zip;
		this.city = city;
		this.country = country;
	}
	
	public String getLand(){
		return country;
	}
	
	public String getOrt(){
		return city;
	}
}
