/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

/**
 * A CHOICE was encoded with no valid alternative selected.
 */
public class Asn1InvalidChoiceOptionException extends Asn1Exception {

    private static final long serialVersionUID = 1L;

    public Asn1InvalidChoiceOptionException() {
        super("invalid choice option");
    }
}
