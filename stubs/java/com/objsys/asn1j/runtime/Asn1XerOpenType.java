/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

/**
 * An open type as the encoders see it: the value of an unknown alternative,
 * written back as it was read.
 */
public abstract class Asn1XerOpenType extends Asn1Type {

    private static final long serialVersionUID = 1L;
}
