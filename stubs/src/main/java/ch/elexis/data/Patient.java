// Stand-in for the host: a patient.
package ch.elexis.data;

import ch.elexis.core.model.prescription.EntryType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Patient extends Person {
	public static Patient load(String id){
		return load(Patient.class, id);
	}
	
	public String getName(){
		return get("Name");
	}
	
	public String getVorname(){
		return get("Vorname");
	}
	
	public String getGeburtsdatum(){
		return get("Geburtsdatum");
	}
	
	public String getGeschlecht(){
		return get("Geschlecht");
	}
	
	public String getPatCode(){
		return get("PatientNr");
	}
	
	public String getLabel(boolean shortLabel){
		return getLabel();
	}
	
	public Fall[] getFaelle(){
		Query<Fall> q = new Query<>(Fall.class);
		q.add("PatientID", "=", getId());
		return q.execute().toArray(new Fall[0]);
	}
	
	public Fall neuerFall(String bezeichnung, String grund, String gesetz){
		Fall f = new Fall();
		f.create();
		f.set("PatientID", getId());
		f.set("Bezeichnung", bezeichnung);
		f.set("Grund", grund);
		f.set("Gesetz", gesetz);
		return f;
	}
	
	public Kontakt getStammarzt(){
		return get("Stammarzt").isEmpty() ? null : load(Kontakt.class, get("Stammarzt"));
	}
	
	public List<BezugsKontakt> getBezugsKontakte(){
		Query<BezugsKontakt> q = new Query<>(BezugsKontakt.class);
		q.add("myID", "=", getId());
		return q.execute();
	}
	
	public List<Prescription> getMedication(EntryType[] types){
		List<Prescription> ret = new ArrayList<>();
		Query<Prescription> q = new Query<>(Prescription.class);
		q.add("PatientID", "=", getId());
		for (Prescription p : q.execute()) {
			if (Arrays.stream(types).anyMatch(t -> t.name().equals(p.get("Typ")))) {
				ret.add(p);
			}
		}
		return ret;
	}
}
