/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * UTF8String.
 */
public class Asn1UTF8String extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 12);

    public String value;

    public Asn1UTF8String() {
    }

    public Asn1UTF8String(String value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        value = new String(readContents(buf, explicit, implicitLength, TAG), StandardCharsets.UTF_8);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        return writeContents(buf, explicit, value.getBytes(StandardCharsets.UTF_8), TAG);
    }

    public void decodeXER(String text, String namespace) throws Asn1Exception {
        value = text;
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws IOException {
        encodeText(enc, elemName != null ? elemName : "UTF8String", value);
    }

    public String toString() {
        return value;
    }
}
