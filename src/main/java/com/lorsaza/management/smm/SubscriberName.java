/*
 * Holds a subscriber name string with value equality and a hash computed from its characters. The
 * String constructor runs checkValidity first. The byte-array constructor decodes with the
 * platform default charset and skips validation, so names built that way need not satisfy those
 * rules. toLowerCase mutates the held name in place.
 */
package com.lorsaza.management.smm;

import java.io.Serializable;

public class SubscriberName implements Serializable {

	private static final int CHAR_31 = 31;
	private static final int CHAR_127 = 127;

	private static final long serialVersionUID = 6175986830667373337L;
	
	public final static int MAX_SUBSCRIBER_NAME_LENGTH = 64;
	
	private String name;
	
	public SubscriberName(String name) throws SubscriberIllegalName {
		checkValidity(name);
		this.name = name;
	}

	public SubscriberName(byte[] bytes) {
		name = new String(bytes);
	}
	
	public final String getName() {
		return name;
	}

	public byte[] getBytes() {
		return name.getBytes();
	}
	
	/**
	 * Because equals and hashCode both depend on name, this changes them; remove an instance from
	 * any hash-based collection before calling it.
	 */
	public void toLowerCase() {
		name = name.toLowerCase();
	}
	
	/**
	 * Rules, checked in order: non-null, 1 to 64 characters, no trailing space, and every
	 * character between 32 and 126 inclusive except double quote, single quote and backquote.
	 * Leading and inner spaces pass: "a b" is valid, "a b " is not.
	 */
	public static void checkValidity(String s) throws SubscriberIllegalName {
		if (s == null) {
			throw new SubscriberIllegalName("Name is null");
		}
		if (s.length() == 0) {
			throw new SubscriberIllegalName("Name is empty");
		}
		if (s.length() > MAX_SUBSCRIBER_NAME_LENGTH) {
			throw new SubscriberIllegalName("Name '" + s + "' is too " +
					"long. Only " + MAX_SUBSCRIBER_NAME_LENGTH +
					" characters are allowed");
		}
		if(s.charAt(s.length()-1) == ' ') {
			throw new SubscriberIllegalName("Name with a trailing space character is not allowed");
		}
		int numchars = s.length();
		
		for (int i = 0; i < numchars; ++i) {
			char c = s.charAt(i);
			
			if (c <= CHAR_31 || c >= CHAR_127 || c == '"' || c == '\'' || c == '`') {
				throw new SubscriberIllegalName("Invalid name '" + s + 
						"'. the character at position " + i + " ('" + c + 
						"') is not allowed");				
			}
		}
	}

	public boolean equals(Object other) {
		if (other instanceof SubscriberName) {
			return name.equals(((SubscriberName)other).name);
		}
		
		return false;
	}
	
	/**
	 * Uses the same 31-based polynomial as String.hashCode, so it equals name.hashCode(); for
	 * example "ab" gives 31*97+98 = 3105.
	 */
	public int hashCode() {
		int n = name.length();
		int h=0;
		for(int i=0;i<n;i++) {
			h = 31*h + name.charAt(i);
		}
		
		return h;
	}

	public final String toString() {
		return name;
	}
}
