/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * OCTET STRING; in XER as hexadecimal digits.
 */
public class Asn1OctetString extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 4);

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public byte[] value;

    public Asn1OctetString() {
    }

    public Asn1OctetString(byte[] value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        value = readContents(buf, explicit, implicitLength, TAG);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        return writeContents(buf, explicit, value, TAG);
    }

    public void decodeXER(String text, String namespace) throws Asn1Exception {
        StringBuilder digits = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        if (digits.length() % 2 != 0) {
            throw new Asn1Exception("odd number of hexadecimal digits");
        }
        byte[] v = new byte[digits.length() / 2];
        for (int i = 0; i < v.length; i++) {
            int hi = Character.digit(digits.charAt(2 * i), 16);
            int lo = Character.digit(digits.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new Asn1Exception("not hexadecimal: " + text);
            }
            v[i] = (byte) (hi << 4 | lo);
        }
        value = v;
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws IOException {
        encodeText(enc, elemName != null ? elemName : "OCTET_STRING", toString());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(value.length * 2);
        for (byte b : value) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
