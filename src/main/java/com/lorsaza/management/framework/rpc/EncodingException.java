package com.lorsaza.management.framework.rpc;

/**
 * exception is thrown by encoder/decoder objects.
 * 
 */
public class EncodingException extends RuntimeException {

    private static final long serialVersionUID = 4551436548749648870L;

    /**
     * Package-private, so only rpc package code creates it. It is unchecked.
     */
    EncodingException(String msg) {
        super(msg);
    }
}
