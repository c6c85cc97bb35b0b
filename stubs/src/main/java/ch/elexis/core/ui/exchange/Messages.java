// Stand-in for the host: the texts of its xChange package.
package ch.elexis.core.ui.exchange;

public class Messages {
	public static String XChangeContainer_kg = "Krankengeschichte";
	public static String RecordElement_EntryDate = "Eintrag vom ";
	public static String RecordElement_CreatedBy = " erstellt von ";
}
