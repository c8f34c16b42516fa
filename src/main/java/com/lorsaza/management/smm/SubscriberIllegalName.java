/*
 * Checked exception thrown by SubscriberName.checkValidity; its constructor is package-private.
 */
package com.lorsaza.management.smm;

public class SubscriberIllegalName extends Exception {
	private static final long serialVersionUID = -3344365039683265751L;

	SubscriberIllegalName(String message) {
		super(message);
	}
}
