/*
 * Checked exception that pairs a message with a node name; the constructor is package-private, so
 * only this package creates it.
 */
package com.lorsaza.management.smm;

public class SeException extends Exception {

	private static final long serialVersionUID = -7741431331696710362L;

	private String seName;
	
	SeException(String message, String nodeName) {
		super(message);
		seName = nodeName;
	}

	public String getSELogicalName() {
		return seName;
	}
}
