/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

/**
 * An ENUMERATED value that its type does not define.
 */
public class Asn1InvalidEnumException extends Asn1Exception {

    private static final long serialVersionUID = 1L;

    public Asn1InvalidEnumException(long value) {
        super("invalid enumerated value " + value);
    }
}
