// Stand-in for the host: a lab item (fields Kuerzel, Titel, RefMann, RefFrau, Einheit, Typ, Gruppe).
package ch.elexis.data;

import ch.elexis.core.types.LabItemTyp;

import java.util.List;

public class LabItem extends PersistentObject {
	LabItem(){}
	
	public LabItem(String kuerzel, String titel, Kontakt labor, String refM, String refW, String unit,
		LabItemTyp typ, String gruppe, String seq){
		create();
		set("Kuerzel", kuerzel);
		set("Titel", titel);
		set("LaborID", labor == null ? "" : labor.getId());
		set("RefMann", refM);
		set("RefFrau", refW);
		set("Einheit", unit);
		set("Typ", typ.name());
		set("Gruppe", gruppe);
		set("Prio", seq);
	}
	
	public String getKuerzel(){
		return get("Kuerzel");
	}
	
	public LabItemTyp getTyp(){
		return LabItemTyp.valueOf(get("Typ"));
	}
	
	public String getRefM(){
		return get("RefMann");
	}
	
	public String getRefW(){
		return get("RefFrau");
	}
	
	public String getEinheit(){
		return get("Einheit");
	}
	
	public String getGroup(){
		return get("Gruppe");
	}
	
	/** The lab items that match every argument that is not null. */
	public static List<LabItem> getLabItems(Kontakt lab, String kuerzel, String refM, String refW, String unit){
		Query<LabItem> q = new Query<>(LabItem.class);
		String[] f = {"LaborID", lab == null ? null : lab.getId(), "Kuerzel", kuerzel, "RefMann", refM,
			"RefFrau", refW, "Einheit", unit};
		for (int i = 0; i < f.length; i += 2) {
			if (f[i + 1] != null) {
				q.add(f[i], "=", f[i + 1]);
			}
		}
		return q.execute();
	}
}
