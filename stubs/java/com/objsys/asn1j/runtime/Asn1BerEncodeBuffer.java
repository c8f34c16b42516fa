/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * BER output, written back to front: every write is put before what is already
 * there, so a value's contents are encoded first and its tag and length after,
 * once the length is known. The buffer grows as needed.
 */
public class Asn1BerEncodeBuffer {

    private byte[] data = new byte[1024];

    /** Index of the first byte written; the encoding is data[offset..]. */
    private int offset = data.length;

    public void reset() {
        offset = data.length;
    }

    /** Puts one byte before the encoding so far. */
    void copy(byte b) {
        ensure(1);
        data[--offset] = b;
    }

    /** Puts the bytes before the encoding so far, in their order. */
    void copy(byte[] bytes) {
        ensure(bytes.length);
        offset -= bytes.length;
        System.arraycopy(bytes, 0, data, offset, bytes.length);
    }

    public int encodeTagAndLength(Asn1Tag tag, int len) {
        return encodeTagAndLength(tag.mClass, tag.mForm, tag.mIDCode, len);
    }

    public int encodeTagAndLength(short tagClass, short form, int idCode, int len) {
        int n = encodeLength(len);
        if (idCode < 31) {
            copy((byte) (tagClass | form | idCode));
            return n + 1;
        }
        copy((byte) (idCode & 0x7F));
        n++;
        for (int id = idCode >>> 7; id != 0; id >>>= 7) {
            copy((byte) (0x80 | (id & 0x7F)));
            n++;
        }
        copy((byte) (tagClass | form | 0x1F));
        return n + 1;
    }

    private int encodeLength(int len) {
        if (len < 0x80) {
            copy((byte) len);
            return 1;
        }
        int n = 0;
        for (int l = len; l != 0; l >>>= 8) {
            copy((byte) l);
            n++;
        }
        copy((byte) (0x80 | n));
        return n + 1;
    }

    public void write(OutputStream out) throws IOException {
        out.write(data, offset, data.length - offset);
    }

    private void ensure(int n) {
        if (offset >= n) {
            return;
        }
        int used = data.length - offset;
        byte[] bigger = new byte[Math.max(data.length * 2, used + n)];
        System.arraycopy(data, offset, bigger, bigger.length - used, used);
        offset = bigger.length - used;
        data = bigger;
    }
}
