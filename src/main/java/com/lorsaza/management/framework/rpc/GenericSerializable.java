package com.lorsaza.management.framework.rpc;

/**
 * An object that writes itself into a byte array, in its own layout, instead of through
 * Java serialization. Its class reads it back with a static readObject(byte[], int).
 */
public interface GenericSerializable {

    /**
     * @param data where to write
     * @param startPos the first index to write at
     * @return the index after the last byte written
     * @throws IllegalArgumentException if the object does not fit
     */
    int writeObject(byte[] data, int startPos) throws IllegalArgumentException;
}
