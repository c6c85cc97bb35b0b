// Stand-in for the host: a related contact (fields myID, otherID, Bezug).
package ch.elexis.data;

public class BezugsKontakt extends PersistentObject {}
