/*
 * Checked exception carrying a message. The package-private constructor uses the subscriber's raw
 * name text, since SubscriberName.toString returns the name itself.
 */
package com.lorsaza.management.smm;

public class SubscriberDoesNotExistException extends Exception {

	private static final long serialVersionUID = 5997022425864775659L;

	public SubscriberDoesNotExistException(String message) {
		super(message);
	}

	SubscriberDoesNotExistException(SubscriberName subscriberName) {
		this(subscriberName.toString());
	}
}
