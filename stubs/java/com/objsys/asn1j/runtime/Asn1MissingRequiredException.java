/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

/**
 * A required component was not found where the decoder expected it.
 */
public class Asn1MissingRequiredException extends Asn1Exception {

    private static final long serialVersionUID = 1L;

    public Asn1MissingRequiredException(Asn1BerDecodeBuffer buf) {
        super("missing required element at offset " + buf.getByteCount());
    }
}
