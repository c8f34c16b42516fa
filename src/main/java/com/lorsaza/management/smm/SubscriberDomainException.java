/*
 * Checked exception that carries a domain name and converts to a one-parameter RPC form.
 * getParameters gives the domain and getSignature gives its type, java.lang.String, at the same
 * index. The RpcErrorException constructor reverses this by reading the domain back from parameter
 * 0.
 */
package com.lorsaza.management.smm;

import com.lorsaza.management.framework.rpc.ConvertsToParameters;
import com.lorsaza.management.framework.rpc.RpcErrorException;

public class SubscriberDomainException extends Exception implements
		ConvertsToParameters {
	private static final long serialVersionUID = -7623442699274872062L;
	private String domain;

	public SubscriberDomainException(String message, String domain) {
		super(message);
		this.domain = domain;
	}
	
	/**
	 * Builds an exception based on an RpcErrorException. Assumption is
	 * that a single String parameter is available.
	 */
	public SubscriberDomainException(RpcErrorException ree) {
		// Only index 0 is read. An empty parameter array fails with
		// ArrayIndexOutOfBoundsException, and a non-String first element fails with
		// ClassCastException.
		this(ree.getMessage(), (String) ree.getParameters()[0]);
	}

	public String getDomain() {
		return domain;
	}
	
	public Object[] getParameters() {
		return new Object[] { getDomain() };
	}
	
	public String[] getSignature() {
		return new String[] { String.class.getName() };
	}
}
