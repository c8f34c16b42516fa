/*
 * Subclass of SubscriberDomainException that keeps the domain name and its one-String RPC form,
 * and adds getDomainName.
 */
package com.lorsaza.management.smm;

import com.lorsaza.management.framework.rpc.RpcErrorException;

public class NotASubscriberDomainException extends SubscriberDomainException {

	private static final long serialVersionUID = 2960197425950442432L;

	public NotASubscriberDomainException(String message, String domain) {
		super(message, domain);
	}

	public NotASubscriberDomainException(RpcErrorException ree) {
		super(ree);
	}
	
	/**
	 * Returns exactly what getDomain returns.
	 */
	public String getDomainName() {
		return getDomain();
	}
}
