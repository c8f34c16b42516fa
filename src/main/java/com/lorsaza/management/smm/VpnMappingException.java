/*
 * Checked exception carrying only a message, with a public constructor.
 */
package com.lorsaza.management.smm;

public class VpnMappingException extends Exception {
	private static final long serialVersionUID = -7139187891523374349L;
	public VpnMappingException(String message) {
		super(message);
	}
}
