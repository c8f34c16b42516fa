/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * Writes XER: start and end tags, text, and named values (empty elements).
 */
public interface Asn1XerEncoder {

    void encodeStartElement(String elemName) throws IOException;

    void encodeEndElement(String elemName) throws IOException;

    /** Writes {@code <elemName><value/></elemName>}. */
    void encodeNamedValue(String value, String elemName) throws IOException;

    /** Writes text, escaped. */
    void encodeData(String text) throws IOException;

    void incrLevel();

    void decrLevel();
}
