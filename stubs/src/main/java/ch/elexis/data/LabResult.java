// Stand-in for the host: a lab result (fields PatientID, ItemID, Datum, Resultat, Kommentar).
package ch.elexis.data;

import ch.rgw.tools.TimeTool;

public class LabResult extends PersistentObject {
	LabResult(){}
	
	public LabResult(Patient p, TimeTool date, LabItem item, String result, String comment){
		create();
		set("PatientID", p.getId());
		set("ItemID", item.getId());
		set("Datum", date.toString(14));
		set("Resultat", result);
		set("Kommentar", comment);
	}
	
	public LabItem getItem(){
		return load(LabItem.class, get("ItemID"));
	}
	
	public String getDate(){
		return get("Datum");
	}
	
	public String getResult(){
		return get("Resultat");
	}
	
	public static LabResult getForDate(Patient p, TimeTool date, LabItem item){
		Query<LabResult> q = new Query<>(LabResult.class);
		q.add("PatientID", "=", p.getId());
		q.add("ItemID", "=", item.getId());
		return q.execute().stream().filter(r -> new TimeTool(r.getDate()).isEqual(date)).findFirst()
			.orElse(null);
	}
}
