package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.InvocationHelper;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception holds exceptions received by the client from the 
 * server.<br>
 *
 */
public class RpcErrorException extends Exception implements ConvertsToParameters {
	/**
	 * Fixed so serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = 2433723410157350575L;
	protected long code;
	protected Object[] additionalData;
	protected String stacktrace;
	
	/**
	 * the constructor builds a new exception from the data given
	 * 
	 * @param code a numeric code for the invocation result.
	 * @param message a string description of the invocation error.
	 * @param stacktrace the server side stack trace in a textual form, or null.
	 * @param data an array of additional objects which hold more data
	 *        about the error received.
	 */
	public RpcErrorException(long code, String message, String stacktrace,
									 Object[] data) {
		super(message);
		this.code = code;
		// May be null when the server sent no trace; the print methods then print only the client
		// trace.
		this.stacktrace=stacktrace;
		this.additionalData = data;
	}

	public String getMessage() {
		return (super.getMessage());
	}

	/**
	 * Returns the numeric code of this exception.
	 * 
	 * @return the numeric code of this exception.
	 */
	public long getCode() {
		return (this.code);
	}


	/**
	 * Returns the data related with this exception.
	 * 
	 * @return the data related with this exception.
	 */
	public Object[] getAdditionalData() {
		return (this.additionalData);
	}

	/**
	 * get the server stacktrace
	 * @return null if there is no stack trace, the stack trace in a textual form otherwise
	 */
	public String getStackTrace1() {
		return stacktrace;
	}

	/**
	 * this function prints both the client and server stacktraces
	 */
	public void printStackTrace() {
		// The local trace is printed first and the server trace follows it, on the same
		// destination.
		super.printStackTrace(System.err);
		internalPrintStackTrace(System.err);
	}
	
	/**
	 * this function prints both the client and server stacktraces
	 * @param writer the writer to which the data should be printed
	 */
	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
		internalPrintStackTrace(writer);
	}

	/**
	 * this function prints both the client and server stacktraces
	 * @param stream the stream to which the data should be printed
	 */
	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);
		internalPrintStackTrace(stream);
	}

	/**
	 * this function prints the server side stacktrace
	 * @param writer the writer to which the data should be printed
	 */
	private void internalPrintStackTrace(PrintWriter writer) {
		// Nothing is printed, not even the header line, when no server trace was received.
		if (stacktrace!=null) {
			writer.println("*** Server side exception:"); 
			writer.println(stacktrace);
		}

	}
	/**
		this function prints the server side stacktrace
	 * @param stream the stream to which the data should be printed
		 */
	private void internalPrintStackTrace(PrintStream stream) {
		if (stacktrace!=null) {
			stream.println("*** Server side exception:"); 
			stream.println(stacktrace);
		}

	}


	public Object[] getParameters() {
		// Returns the stored array itself, not a copy. Null becomes an empty array so callers need
		// no null check.
		if (additionalData!=null) {
			return additionalData;
		} else {
			return new Object[0];
		}
	}

	public String[] getSignature() {
		if (additionalData!=null) {
			// The signature is built from the same additionalData returned by getParameters, so
			// the two stay in step.
			return InvocationHelper.createSignature(additionalData);
		} else {
			return new String[0];
		}
	}


}
