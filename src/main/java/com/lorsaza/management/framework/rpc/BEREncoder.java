/*
 * Encodes ASN.1 values in BER form and writes the bytes to an output stream given per call,
 * reusing one encode buffer across calls.
 */
package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.OutputStream;

/**
 * encoder is ber form
 * 
 * 
 */
class BEREncoder implements AsnToWireEncoder {
    
    Asn1BerEncodeBuffer buf;
    
    BEREncoder( ) {
        buf = new Asn1BerEncodeBuffer( );
    }
    /**
     * encode to ber
     * 
     * @see com.lorsaza.management.framework.rpc.AsnToWireEncoder#encode(com.objsys.asn1j.runtime.Asn1Type, java.io.OutputStream)
     */
    public void encode(Asn1Type t, OutputStream o) throws IOException , Asn1Exception {
        // Clears bytes left by the previous call, because the buffer is kept between calls.
        buf.reset();
        t.encode(buf);
        buf.write(o);
    }
}
