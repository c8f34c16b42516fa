/*
 * Subclass of SubscriberDomainException with no added fields, so it keeps the domain name and its
 * one-String RPC parameter form.
 */
package com.lorsaza.management.smm;

import com.lorsaza.management.framework.rpc.RpcErrorException;

public class DomainNotFoundException extends SubscriberDomainException {
	
	private static final long serialVersionUID = -3780394194503719954L;

	public DomainNotFoundException(String message, String domain) {
		super(message, domain);
	}

	public DomainNotFoundException(RpcErrorException ree) {
		super(ree);
	}
}
