// Stand-in for the host: the element factory of a code system, only created.
package ch.elexis.data;

public class PersistentObjectFactory {}
