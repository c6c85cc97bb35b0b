// Stand-in for the host: a diagnosis code.
package ch.elexis.core.model;

public interface IDiagnose {
	String getCodeSystemName();
	
	String getCode();
}
