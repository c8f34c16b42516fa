package com.lanravo.sce.exceptions;

/**
 * Exception class for No Application Exception
 */

public class NoApplicationException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances written by other builds.
	 */
	private static final long serialVersionUID = 4223530369492287374L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public NoApplicationException(String message) {
		super(message);
	}
}
