package com.lanravo.sce.exceptions;

/**
 * Exception class for Resource Temporary Unavailable
 * 
 * 
 */
public class ResourceShortageException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances written by other builds.
	 */
	private static final long serialVersionUID = 5092117182907701786L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public ResourceShortageException(String message) {
		super(message);
	}
}
