// Stand-in for the host: the kinds of a lab item.
package ch.elexis.core.types;

public enum LabItemTyp {
	NUMERIC, TEXT, ABSOLUTE
}
