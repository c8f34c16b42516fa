package com.lorsaza.management.framework.rpc;

/**
 * Told when a client's connection goes down.
 */
public interface DisconnectListener {

    void connectionIsDown();
}
