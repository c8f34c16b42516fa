package com.lorsaza.management.framework.rpc;

/**
 * An object that travels as a list of RPC parameters instead of being serialized.
 */
public interface ConvertsToParameters {

    /**
     * @return the values, in order
     */
    Object[] getParameters();

    /**
     * @return the class name of each value
     */
    String[] getSignature();
}
