package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.framework.rpc.protocol.KeepAlive;

/**
 * Wraps a KeepAlive in the message that the session's side sends.
 */
public interface KeepAliveProvider {

    /**
     * @return the message, an Asn1Type, that carries the keep-alive
     */
    Object createKeepAlive(KeepAlive keepAlive);
}
