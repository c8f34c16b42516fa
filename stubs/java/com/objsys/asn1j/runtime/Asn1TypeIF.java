/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.PrintStream;

/**
 * What every ASN.1 value offers to code that only prints it.
 */
public interface Asn1TypeIF {

    void print(PrintStream out, String varName, int level);
}
