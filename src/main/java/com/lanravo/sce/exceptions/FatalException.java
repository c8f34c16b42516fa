package com.lanravo.sce.exceptions;

/**
 * Exception class for fatal errors
 * 
 */
public class FatalException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances written by other builds.
	 */
	private static final long serialVersionUID = 3671785346600526278L;

	public FatalException(String message) {
		super(message);
	}
}
