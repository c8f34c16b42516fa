/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * INTEGER, held as a long.
 */
public class Asn1Integer extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 2);

    public long value;

    public Asn1Integer() {
    }

    public Asn1Integer(long value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        value = decodeLong(readContents(buf, explicit, implicitLength, TAG));
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        return writeContents(buf, explicit, encodeLong(value), TAG);
    }

    public void decodeXER(String text, String namespace) throws Asn1Exception {
        try {
            value = Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new Asn1Exception("not an integer: " + text);
        }
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws IOException {
        encodeText(enc, elemName != null ? elemName : "INTEGER", Long.toString(value));
    }

    public String toString() {
        return Long.toString(value);
    }

    /** The shortest two's complement bytes of a long. */
    static byte[] encodeLong(long v) {
        int n = 1;
        while (n < 8 && (v >> (8 * n - 1)) != 0 && (v >> (8 * n - 1)) != -1) {
            n++;
        }
        byte[] b = new byte[n];
        for (int i = n - 1; i >= 0; i--, v >>= 8) {
            b[i] = (byte) v;
        }
        return b;
    }

    static long decodeLong(byte[] b) throws Asn1Exception {
        if (b.length == 0 || b.length > 8) {
            throw new Asn1Exception("bad integer length " + b.length);
        }
        long v = b[0];
        for (int i = 1; i < b.length; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }
}
