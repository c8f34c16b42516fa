/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * BER input, read forward from a stream that stays open for many messages. It
 * reads only the bytes that the value being decoded needs, so what follows
 * stays in the stream for the next call. mark and reset rewind over the few
 * bytes of a tag and length.
 */
public class Asn1BerDecodeBuffer {

    /** The length that decodeTagAndLength returns for an indefinite length. */
    static final int INDEFINITE_LENGTH = -9999;

    private final InputStream in;

    /** Bytes given back to the stream, read again before it; the last one first. */
    private byte[] pushedBack = new byte[16];
    private int pushedBackCount;

    /** Bytes read since mark, kept while there are no more than the mark's limit. */
    private byte[] marked = new byte[16];
    private int markedCount;
    private int markLimit;
    private boolean marking;
    private boolean markValid;

    private long byteCount;

    public Asn1BerDecodeBuffer(InputStream in) {
        this.in = in;
    }

    /** How many bytes have been consumed so far. */
    long getByteCount() {
        return byteCount;
    }

    public void mark(int readLimit) {
        if (marked.length < readLimit) {
            marked = new byte[readLimit];
        }
        markLimit = readLimit;
        markedCount = 0;
        marking = true;
        markValid = true;
    }

    /** Gives back every byte read since mark. */
    public void reset() throws IOException {
        if (!markValid) {
            throw new IOException("reset without a valid mark");
        }
        marking = false;
        markValid = false;
        for (int i = markedCount - 1; i >= 0; i--) {
            unread(marked[i] & 0xFF);
        }
    }

    int read() throws IOException {
        int b;
        if (pushedBackCount > 0) {
            b = pushedBack[--pushedBackCount] & 0xFF;
        } else {
            b = in.read();
            if (b < 0) {
                throw new EOFException("end of data in the middle of an ASN.1 value");
            }
        }
        byteCount++;
        if (marking) {
            if (markedCount < markLimit) {
                marked[markedCount++] = (byte) b;
            } else {
                marking = false;
                markValid = false;
            }
        }
        return b;
    }

    void read(byte[] bytes) throws IOException {
        int i = 0;
        for (; i < bytes.length && (pushedBackCount > 0 || marking); i++) {
            bytes[i] = (byte) read();
        }
        while (i < bytes.length) {
            int n = in.read(bytes, i, bytes.length - i);
            if (n < 0) {
                throw new EOFException("end of data in the middle of an ASN.1 value");
            }
            i += n;
            byteCount += n;
        }
    }

    /** True when the next two bytes are end-of-contents; consumes nothing. */
    boolean atEndOfContents() throws IOException {
        int first = read();
        int second = first == 0 ? read() : -1;
        if (second >= 0) {
            unread(second);
        }
        unread(first);
        return first == 0 && second == 0;
    }

    /**
     * Reads a tag into the given object and returns the length that follows, or
     * INDEFINITE_LENGTH.
     */
    public int decodeTagAndLength(Asn1Tag tag) throws IOException {
        int b = read();
        tag.mClass = (short) (b & 0xC0);
        tag.mForm = (short) (b & 0x20);
        int id = b & 0x1F;
        if (id == 0x1F) {
            id = 0;
            do {
                b = read();
                id = (id << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
        }
        tag.mIDCode = id;
        return decodeLength();
    }

    private int decodeLength() throws IOException {
        int b = read();
        if (b < 0x80) {
            return b;
        }
        if (b == 0x80) {
            return INDEFINITE_LENGTH;
        }
        int n = b & 0x7F;
        if (n > 4) {
            throw new IOException("BER length of " + n + " bytes is too long");
        }
        int len = 0;
        for (int i = 0; i < n; i++) {
            len = (len << 8) | read();
        }
        if (len < 0) {
            throw new IOException("negative BER length");
        }
        return len;
    }

    /** Reads one whole tag, length and contents as they stand, for an open type. */
    byte[] readTLV() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copyTLV(out);
        return out.toByteArray();
    }

    private void copyTLV(java.io.ByteArrayOutputStream out) throws IOException {
        long start = byteCount;
        mark(16);
        int len = decodeTagAndLength(new Asn1Tag());
        int header = (int) (byteCount - start);
        reset();
        byte[] head = new byte[header];
        read(head);
        out.write(head, 0, head.length);
        if (len == INDEFINITE_LENGTH) {
            while (!atEndOfContents()) {
                copyTLV(out);
            }
            out.write(read());
            out.write(read());
        } else {
            byte[] contents = new byte[len];
            read(contents);
            out.write(contents, 0, len);
        }
    }

    private void unread(int b) {
        if (pushedBackCount == pushedBack.length) {
            pushedBack = java.util.Arrays.copyOf(pushedBack, pushedBack.length * 2);
        }
        pushedBack[pushedBackCount++] = (byte) b;
        byteCount--;
        if (marking && markedCount > 0) {
            markedCount--;
        }
    }
}
