/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * NULL: no contents and no state, so one shared NULL_VALUE serves everywhere.
 */
public class Asn1Null extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 5);

    public static final Asn1Null NULL_VALUE = new Asn1Null();

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        if (readContents(buf, explicit, implicitLength, TAG).length != 0) {
            throw new Asn1Exception("NULL with contents");
        }
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        return writeContents(buf, explicit, new byte[0], TAG);
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws IOException {
        String name = elemName != null ? elemName : "NULL";
        enc.encodeStartElement(name);
        enc.encodeEndElement(name);
    }

    public String toString() {
        return "NULL";
    }
}
