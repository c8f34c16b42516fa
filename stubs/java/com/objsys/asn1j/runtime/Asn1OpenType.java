/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * One whole unknown value (tag, length and contents), kept as its bytes.
 */
public class Asn1OpenType extends Asn1XerOpenType {

    private static final long serialVersionUID = 1L;

    private byte[] value;

    /** Reads the next whole TLV; explicit and the length are not used. */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws IOException {
        value = buf.readTLV();
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        buf.copy(value);
        return value.length;
    }

    /** An unknown value has no XER form; nothing is written. */
    public void encode(Asn1XerEncoder enc, String elemName) {
    }

    public String toString() {
        return value == null ? "null" : value.length + " bytes";
    }
}
