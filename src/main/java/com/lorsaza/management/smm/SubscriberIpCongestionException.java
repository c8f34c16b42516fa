/*
 * Subtype of SubscriberMappingException with a package-private constructor, so handlers of
 * SubscriberMappingException also catch it.
 */
package com.lorsaza.management.smm;

public class SubscriberIpCongestionException extends SubscriberMappingException {
	private static final long serialVersionUID = 8573936035877012833L;

	SubscriberIpCongestionException(String message) {
		super(message);
	}
}
