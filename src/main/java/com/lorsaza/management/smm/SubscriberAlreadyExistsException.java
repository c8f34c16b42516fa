/*
 * Checked exception carrying only a message, with a public constructor.
 */
package com.lorsaza.management.smm;

public class SubscriberAlreadyExistsException extends Exception {
	private static final long serialVersionUID = -6787433475439750901L;

	public SubscriberAlreadyExistsException(String message) {
		super(message);
	}
}
