/*
 * Checked exception carrying only a message, with a public constructor.
 */
package com.lorsaza.management.smm;

public class VpnAlreadyExistsException extends Exception {
	private static final long serialVersionUID = 5099478556892508282L;
	public VpnAlreadyExistsException(String message) {
		super(message);
	}
}
