/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * ENUMERATED: an int; in XER the enumerator's name, read back through the
 * subclass's parseValue.
 */
public abstract class Asn1Enumerated extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 10);

    public int value;

    public Asn1Enumerated() {
    }

    public Asn1Enumerated(int value) {
        this.value = value;
    }

    /** The value of an enumerator's name, or -999 for an unknown name. */
    public abstract int parseValue(String name);

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        value = (int) Asn1Integer.decodeLong(readContents(buf, explicit, implicitLength, TAG));
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        return writeContents(buf, explicit, Asn1Integer.encodeLong(value), TAG);
    }

    public void decodeXER(String name, String namespace) throws Asn1Exception {
        int v = parseValue(name.trim());
        if (v == -999) {
            throw new Asn1Exception("unknown enumerator: " + name);
        }
        value = v;
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws Asn1Exception, IOException {
        encodeText(enc, elemName != null ? elemName : "ENUMERATED", Integer.toString(value));
    }

    public String toString() {
        return Integer.toString(value);
    }
}
