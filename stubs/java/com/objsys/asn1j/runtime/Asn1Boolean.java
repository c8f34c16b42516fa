/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * BOOLEAN. Equal to a Boolean of the same value, so {@code b.equals(true)} works.
 */
public class Asn1Boolean extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 1);

    public boolean value;

    public Asn1Boolean() {
    }

    public Asn1Boolean(boolean value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] b = readContents(buf, explicit, implicitLength, TAG);
        if (b.length != 1) {
            throw new Asn1Exception("bad boolean length " + b.length);
        }
        value = b[0] != 0;
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        return writeContents(buf, explicit, new byte[] {(byte) (value ? 0xFF : 0)}, TAG);
    }

    /** Takes the name of the empty element inside: true or false. */
    public void decodeXER(String text, String namespace) throws Asn1Exception {
        String t = text.trim();
        if (t.equals("true")) {
            value = true;
        } else if (t.equals("false")) {
            value = false;
        } else {
            throw new Asn1Exception("not a boolean: " + text);
        }
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws IOException {
        enc.encodeNamedValue(value ? "true" : "false", elemName != null ? elemName : "BOOLEAN");
    }

    public boolean equals(Object o) {
        if (o instanceof Boolean) {
            return value == ((Boolean) o).booleanValue();
        }
        return o instanceof Asn1Boolean && value == ((Asn1Boolean) o).value;
    }

    public int hashCode() {
        return value ? 1 : 0;
    }

    public String toString() {
        return Boolean.toString(value);
    }
}
