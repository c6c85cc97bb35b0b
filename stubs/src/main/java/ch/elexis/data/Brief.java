// Stand-in for the host: a letter (fields PatientID, Betreff, Datum, Inhalt).
package ch.elexis.data;

public class Brief extends PersistentObject {}
