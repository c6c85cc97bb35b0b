// Stand-in for the host: an error of an xChange export or import.
package ch.elexis.core.ui.exchange;

public class XChangeException extends Exception {
	public XChangeException(String message){
		super(message);
	}
}
