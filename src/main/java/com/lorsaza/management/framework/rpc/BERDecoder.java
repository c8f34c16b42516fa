/*
 * Decodes ASN.1 values in BER form from a byte stream: one decode buffer wraps the stream given at
 * construction, and each decode call reads the next value from it.
 */
package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.InputStream;

/**
 * decoder for ber encoding
 * 
 *
 */
class BERDecoder implements WireToAsnDecoder {

    Asn1BerDecodeBuffer buf;
    
    BERDecoder(InputStream is) {
        buf = new Asn1BerDecodeBuffer( is );
    }
    
    /**
     * decode
     * 
     * @see com.lorsaza.management.framework.rpc.WireToAsnDecoder#decode(com.objsys.asn1j.runtime.Asn1Type)
     */
    public synchronized void decode(Asn1Type t) throws IOException, Asn1Exception {
        // Synchronized so concurrent callers take turns reading whole values from the shared
        // buffer.
        t.decode(buf);
    }
}
