package com.lanravo.sce.exceptions;

/**
 * Exception class for Operation Aborted
 * 
 * 
 */
public class OperationAbortedException extends Exception {

	/**
	 * Changing this value breaks deserialization of instances written by other builds.
	 */
	private static final long serialVersionUID = 3503772567789578254L;

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public OperationAbortedException(String message) {
		super(message);
	}
}
