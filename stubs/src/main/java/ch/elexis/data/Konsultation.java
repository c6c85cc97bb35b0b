// Stand-in for the host: a consultation (fields FallID, Datum, MandantID, Eintrag, Diagnosen as
// codesystem:code;codesystem:code).
package ch.elexis.data;

import ch.elexis.core.model.IDiagnose;
import ch.rgw.tools.VersionedResource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class Konsultation extends PersistentObject {
	Konsultation(){}
	
	public Konsultation(Fall fall){
		create();
		set("FallID", fall.getId());
		setDateTime(LocalDateTime.now(), false);
	}
	
	public String getDatum(){
		return get("Datum");
	}
	
	public void setDateTime(LocalDateTime dateTime, boolean ignoreLock){
		set("Datum", dateTime.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
	}
	
	public Mandant getMandant(){
		return get("MandantID").isEmpty() ? null : load(Mandant.class, get("MandantID"));
	}
	
	public void setMandant(Mandant m){
		set("MandantID", m == null ? "" : m.getId());
	}
	
	/** The entry, whose remark names its author, the responsible Mandant. */
	public VersionedResource getEintrag(){
		return new VersionedResource(get("Eintrag"), getMandant() == null ? "" : getMandant().getLabel());
	}
	
	public void updateEintrag(String text, boolean force){
		set("Eintrag", text);
	}
	
	public void addDiagnose(IDiagnose d){
		String dg = get("Diagnosen");
		set("Diagnosen", (dg.isEmpty() ? "" : dg + ";") + d.getCodeSystemName() + ":" + d.getCode());
	}
}
