package com.lanravo.sce.exceptions;

/**
 * Exception class for InvalidParameterException
 */
public class InvalidParameterException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances written by other builds.
	 */
	private static final long serialVersionUID = -2864678878046393177L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public InvalidParameterException(String message) {
		super(message);
	}
}
