/*
 * Checked exception that the SubscriberMappings constructors throw for rejected mapping input.
 */
package com.lorsaza.management.smm;

public class SubscriberMappingException extends Exception {

	private static final long serialVersionUID = -6569457915911374431L;

	public SubscriberMappingException(String s) {
		super(s);
	}
}
