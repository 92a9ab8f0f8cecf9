/*
 * Declares two string accessors, value and id, for implementers to supply.
 */
package net.simonvt.numberpicker;

public interface DisplayItem {
	String getValue();

	String getId();
}
