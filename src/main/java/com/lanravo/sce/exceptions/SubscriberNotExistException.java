package com.lanravo.sce.exceptions;

/**
 * Exception class for ObjectNotExist
 * 
 * 
 */
public class SubscriberNotExistException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances written by other builds.
	 */
	private static final long serialVersionUID = -138318632821996392L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public SubscriberNotExistException(String message) {
		super(message);
	}
}
