/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;

/**
 * Base of every ASN.1 value. In BER, explicit=true means the value writes and
 * reads its own universal tag; false means the caller handles the (implicit)
 * tag and passes the contents' length in.
 */
public abstract class Asn1Type implements Asn1TypeIF, Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException;

    /** Returns the number of bytes written. */
    public abstract int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception;

    public abstract void encode(Asn1XerEncoder enc, String elemName)
            throws Asn1Exception, IOException;

    public void decode(Asn1BerDecodeBuffer buf) throws Asn1Exception, IOException {
        decode(buf, true, 0);
    }

    public int encode(Asn1BerEncodeBuffer buf) throws Asn1Exception {
        return encode(buf, true);
    }

    public void encode(Asn1XerEncoder enc) throws Asn1Exception, IOException {
        encode(enc, null);
    }

    /** Reads a tag and length, fails unless the tag is the given one, returns the length. */
    public int matchTag(Asn1BerDecodeBuffer buf, Asn1Tag tag) throws Asn1Exception, IOException {
        Asn1Tag found = new Asn1Tag();
        int len = buf.decodeTagAndLength(found);
        if (!found.equals(tag)) {
            throw new Asn1Exception("expected tag " + tag + ", found " + found + " at offset "
                    + buf.getByteCount());
        }
        return len;
    }

    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " = " + this);
    }

    public void indent(PrintStream out, int level) {
        for (int i = 0; i < level; i++) {
            out.print("   ");
        }
    }

    /** Reads the contents of a primitive value, its own tag first when explicit. */
    byte[] readContents(Asn1BerDecodeBuffer buf, boolean explicit, int len, Asn1Tag tag)
            throws Asn1Exception, IOException {
        if (explicit) {
            len = matchTag(buf, tag);
        }
        if (len < 0) {
            throw new Asn1Exception("a primitive value can't have an indefinite length");
        }
        byte[] contents = new byte[len];
        buf.read(contents);
        return contents;
    }

    /** Writes the contents of a primitive value, its own tag after when explicit. */
    int writeContents(Asn1BerEncodeBuffer buf, boolean explicit, byte[] contents, Asn1Tag tag) {
        buf.copy(contents);
        int len = contents.length;
        if (explicit) {
            len += buf.encodeTagAndLength(tag, contents.length);
        }
        return len;
    }

    /** Writes a primitive value as an element holding its text. */
    void encodeText(Asn1XerEncoder enc, String elemName, String text) throws IOException {
        enc.encodeStartElement(elemName);
        enc.encodeData(text);
        enc.encodeEndElement(elemName);
    }
}
