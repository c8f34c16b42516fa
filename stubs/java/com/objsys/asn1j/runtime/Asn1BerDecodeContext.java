/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * The contents of one constructed value being decoded: knows when they are used
 * up, and matches the tags of optional components without consuming others.
 */
public class Asn1BerDecodeContext {

    private final Asn1BerDecodeBuffer buf;
    private final long start;
    private final int len;

    /** len is the contents' length, or -9999 when they end at end-of-contents. */
    public Asn1BerDecodeContext(Asn1BerDecodeBuffer buf, int len) {
        this.buf = buf;
        this.start = buf.getByteCount();
        this.len = len;
    }

    public boolean expired() throws IOException {
        if (len == Asn1BerDecodeBuffer.INDEFINITE_LENGTH) {
            return buf.atEndOfContents();
        }
        return buf.getByteCount() - start >= len;
    }

    /**
     * Consumes the next tag and length when they are the given ones, and puts
     * the length in elemLen; otherwise consumes nothing and returns false.
     */
    public boolean matchElemTag(short tagClass, short form, int idCode, IntHolder elemLen,
            boolean advance) throws IOException {
        if (expired()) {
            return false;
        }
        Asn1Tag tag = new Asn1Tag();
        buf.mark(16);
        int l = buf.decodeTagAndLength(tag);
        if (!tag.equals(tagClass, form, idCode) || !advance) {
            buf.reset();
            return tag.equals(tagClass, form, idCode);
        }
        if (elemLen != null) {
            elemLen.value = l;
        }
        return true;
    }
}
