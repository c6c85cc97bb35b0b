// Stand-in for the host: the reader of an xChange document.
package ch.elexis.core.ui.exchange;

public interface XChangeImporter {
	XChangeContainer getContainer();
}
