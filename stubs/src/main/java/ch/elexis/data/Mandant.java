// Stand-in for the host: a doctor who uses the practice software.
package ch.elexis.data;

public class Mandant extends Person {}
