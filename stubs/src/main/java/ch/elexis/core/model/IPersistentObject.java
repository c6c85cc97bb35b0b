// Stand-in for the host: a stored object.
package ch.elexis.core.model;

public interface IPersistentObject {
	String getId();
}
