// Stand-in for the host: the codes of the host's two code systems, each its own table (fields Code, Text).
package ch.elexis.data;

import ch.elexis.core.model.IDiagnose;

public class Diagnose extends PersistentObject implements IDiagnose {
	public String getCodeSystemName(){
		return this instanceof TICode ? "TI-Code" : "ICD-10";
	}
	
	public String getCode(){
		return get("Code");
	}
	
	public static class ICD10 extends Diagnose {}
	
	public static class TICode extends Diagnose {}
}
