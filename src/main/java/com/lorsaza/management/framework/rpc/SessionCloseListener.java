package com.lorsaza.management.framework.rpc;

/**
 * Closes a session when one of its workers finds the connection unusable.
 */
public interface SessionCloseListener {

    /**
     * @param reason why the session is closed
     * @param useFarewell whether a Farewell message is sent to the peer first
     */
    void close(String reason, boolean useFarewell);
}
