/*
 * Subclass of SubscriberDomainException with no added fields, so it keeps the domain name and the
 * one-String RPC parameter form.
 */
package com.lorsaza.management.smm;

import com.lorsaza.management.framework.rpc.RpcErrorException;

public class SubscriberDomainMappingException extends SubscriberDomainException {
	private static final long serialVersionUID = -8484975954657679849L;

	public SubscriberDomainMappingException(String message, String domain) {
		super(message, domain);
	}

	public SubscriberDomainMappingException(RpcErrorException ree) {
		super(ree);
	}
	
}
