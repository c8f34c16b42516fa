package com.lorsaza.management.framework.rpc;

/**
 * Told of every response, so that the request it answers is no longer outstanding.
 */
public interface ResponseListener {

    /**
     * @param messageId the operation counter of the answered request
     * @return whether the request was outstanding
     */
    boolean commitRequest(long messageId);
}
