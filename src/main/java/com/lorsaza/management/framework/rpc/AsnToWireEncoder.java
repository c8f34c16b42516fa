package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes protocol messages to the wire in one encoding (BER or XER).
 */
public interface AsnToWireEncoder {

    /**
     * Encodes the message and writes the encoding to the stream.
     */
    void encode(Asn1Type message, OutputStream out) throws IOException, Asn1Exception;
}
