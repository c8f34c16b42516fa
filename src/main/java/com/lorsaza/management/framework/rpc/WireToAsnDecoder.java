package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Reads protocol messages from the wire in one encoding (BER or XER), one message a call.
 */
public interface WireToAsnDecoder {

    /**
     * Decodes the next message of the stream into the given one.
     */
    void decode(Asn1Type message) throws IOException, Asn1Exception, SAXException;
}
