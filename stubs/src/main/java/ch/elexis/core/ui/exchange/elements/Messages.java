// Stand-in for the host: the texts of its xChange elements, the same as its xChange package's.
package ch.elexis.core.ui.exchange.elements;

public class Messages extends ch.elexis.core.ui.exchange.Messages {}
