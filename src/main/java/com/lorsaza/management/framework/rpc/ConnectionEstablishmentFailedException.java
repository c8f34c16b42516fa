package com.lorsaza.management.framework.rpc;

/**
 * this exception is thrown by the jmx client whenever the connection to 
 * the jmx server fails
 * 
 * 
 */
public class ConnectionEstablishmentFailedException extends Exception {

    private static final long serialVersionUID = 2348199048709305048L;

    /**
     * The constructors here do not add this prefix; a message includes it only when the caller
     * puts it there.
     */
    public static final String CONNECTION_FAILED_PREFIX = "Connection establishment failed: ";
    
    /**
     * ctor
     *
     */
    public ConnectionEstablishmentFailedException() {
        
    }
    
    /**
     * ctor
     * @param message
     */
    public ConnectionEstablishmentFailedException(String message) {
        super(message);
    }
    
}
