// Stand-in for the host: an article (field Name).
package ch.elexis.data;

public class Artikel extends PersistentObject {}
