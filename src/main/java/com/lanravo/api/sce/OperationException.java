/*
 * Wraps a failure from an SCE call as a checked exception that carries a numeric code and an
 * optional server-side trace. A cause that arrives as RpcErrorException keeps the code and trace
 * it carries. Known local SCE exception types are mapped to fixed codes, any other cause gets 0,
 * and the trace is then built locally from the wrapped exception. The printStackTrace overrides
 * add the server trace after the normal Java trace whenever one is present.
 */
package com.lanravo.api.sce;

import com.lorsaza.management.common.Exceptions;
import com.lorsaza.management.framework.rpc.RpcErrorException;
import com.lanravo.sce.exceptions.FatalException;
import com.lanravo.sce.exceptions.InvalidParameterException;
import com.lanravo.sce.exceptions.NoApplicationException;
import com.lanravo.sce.exceptions.OperationAbortedException;
import com.lanravo.sce.exceptions.ResourceShortageException;
import com.lanravo.sce.exceptions.SubscriberNotExistException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception in the backend processing of command to SCE
 */
public class OperationException extends java.lang.Exception {
	private static final long serialVersionUID = -3213074396064704113L;

	/**
	 * Zero is the value for unmapped causes and for the no-argument constructor.
	 */
	long code;

	String serverStackTrace;

	public OperationException() {
		this.code = 0;
	}

	public OperationException(long code, String message, String serverTrace) {
		super(message);
		this.code = code;
		this.serverStackTrace = serverTrace;
	}

	public OperationException(Exception except) {
		super(except.getMessage());

		// RPC errors are checked first, so the code they carry takes precedence over the class
		// mapping below.
		if (except instanceof RpcErrorException) {
			this.code = ((RpcErrorException) except).getCode();
			this.serverStackTrace = ((RpcErrorException) except).getStackTrace1();
		} else {
			if (except instanceof InvalidParameterException) {
				this.code = 500003L;
			} else if (except instanceof SubscriberNotExistException) {
				this.code = 100004L;
			} else if (except instanceof NoApplicationException) {
				this.code = 500004L;
			} else if (except instanceof ResourceShortageException) {
				this.code = 500001L;
			} else if (except instanceof OperationAbortedException) {
				this.code = 500002L;
			} else if (except instanceof FatalException) {
				this.code = 500000L;
			} else {
				this.code = 0;
			}
			// For local causes, the server trace text is produced from the wrapped exception by
			// Exceptions.getExceptionDumpString.
			this.serverStackTrace = Exceptions.getExceptionDumpString(except, false);
		}
	}

	public long getCode() {
		return code;
	}

	public String getServerStackTrace() {
		return serverStackTrace;
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
		this.internalPrintStackTrace(System.err);
	}

	@Override
	public void printStackTrace(PrintWriter p) {
		super.printStackTrace(p);
		this.internalPrintStackTrace(p);
	}

	@Override
	public void printStackTrace(PrintStream p) {
		super.printStackTrace(p);
		this.internalPrintStackTrace(p);
	}

	/**
	 * Prints nothing when no server trace was set, as after the no-argument constructor.
	 */
	private void internalPrintStackTrace(PrintWriter p) {
		if (this.serverStackTrace != null) {
			p.println("*** Server side exception:");
			p.println(this.serverStackTrace);
		}
	}

	private void internalPrintStackTrace(PrintStream p) {
		if (this.serverStackTrace != null) {
			p.println("*** Server side exception:");
			p.println(this.serverStackTrace);
		}
	}
}
