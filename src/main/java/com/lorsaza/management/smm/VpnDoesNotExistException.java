/*
 * Checked exception carrying only a message, with a public constructor.
 */
package com.lorsaza.management.smm;

public class VpnDoesNotExistException extends Exception {
	private static final long serialVersionUID = -2155636685142271931L;
	public VpnDoesNotExistException(String message) {
		super(message);
	}
}
