// Stand-in for the host: a case of a patient (fields PatientID, Bezeichnung).
package ch.elexis.data;

public class Fall extends PersistentObject {
	public String getBezeichnung(){
		return get("Bezeichnung");
	}
	
	public Konsultation[] getBehandlungen(boolean sorted){
		Query<Konsultation> q = new Query<>(Konsultation.class);
		q.add("FallID", "=", getId());
		return q.execute().toArray(new Konsultation[0]);
	}
}
