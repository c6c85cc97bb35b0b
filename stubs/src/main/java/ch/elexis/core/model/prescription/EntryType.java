// Stand-in for the host: the kinds of a prescription.
package ch.elexis.core.model.prescription;

public enum EntryType {
	FIXED_MEDICATION, RESERVE_MEDICATION, SELF_DISPENSED, RECIPE
}
