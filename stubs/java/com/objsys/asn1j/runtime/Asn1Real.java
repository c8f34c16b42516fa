/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;

/**
 * REAL, held as a double. BER uses the binary form, base 2, with the odd
 * mantissa and exponent of the double itself, so every value comes back exact.
 */
public class Asn1Real extends Asn1Type {

    private static final long serialVersionUID = 1L;

    public static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIV, Asn1Tag.PRIM, 9);

    public double value;

    public Asn1Real() {
    }

    public Asn1Real(double value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        byte[] b = readContents(buf, explicit, implicitLength, TAG);
        if (b.length == 0) {
            value = 0.0;
            return;
        }
        int first = b[0] & 0xFF;
        if ((first & 0x80) == 0) {
            switch (first) {
            case 0x40:
                value = Double.POSITIVE_INFINITY;
                return;
            case 0x41:
                value = Double.NEGATIVE_INFINITY;
                return;
            case 0x42:
                value = Double.NaN;
                return;
            case 0x43:
                value = -0.0;
                return;
            default:
                throw new Asn1Exception("unsupported REAL form " + first);
            }
        }
        // This stub reads only base 2 with a one- to three-byte exponent, and the length check
        // below caps the mantissa at seven bytes. X.690 also allows bases 8 and 16, a longer
        // exponent whose length is given in its own byte, a longer mantissa, and the decimal
        // forms. In this stub all of those end in an Asn1Exception.
        if ((first & 0x30) != 0 || (first & 0x03) == 3) {
            throw new Asn1Exception("unsupported REAL form " + first);
        }
        int expLen = (first & 0x03) + 1;
        if (b.length < 1 + expLen + 1 || b.length - 1 - expLen > 7) {
            throw new Asn1Exception("bad REAL length " + b.length);
        }
        byte[] exp = new byte[expLen];
        System.arraycopy(b, 1, exp, 0, expLen);
        long e = Asn1Integer.decodeLong(exp) + ((first >> 2) & 0x03);
        long mantissa = 0;
        for (int i = 1 + expLen; i < b.length; i++) {
            mantissa = (mantissa << 8) | (b[i] & 0xFF);
        }
        double v = Math.scalb((double) mantissa, (int) e);
        value = (first & 0x40) != 0 ? -v : v;
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        return writeContents(buf, explicit, contents(), TAG);
    }

    private byte[] contents() {
        if (Double.isNaN(value)) {
            return new byte[] {0x42};
        }
        if (Double.isInfinite(value)) {
            return new byte[] {(byte) (value > 0 ? 0x40 : 0x41)};
        }
        long bits = Double.doubleToLongBits(value);
        if (value == 0.0) {
            return bits == 0 ? new byte[0] : new byte[] {0x43};
        }
        int biased = (int) ((bits >> 52) & 0x7FF);
        long mantissa = bits & ((1L << 52) - 1);
        int e;
        if (biased == 0) {
            e = -1074;
        } else {
            mantissa |= 1L << 52;
            e = biased - 1075;
        }
        while ((mantissa & 1) == 0) {
            mantissa >>= 1;
            e++;
        }
        byte[] exp = Asn1Integer.encodeLong(e);
        int mantLen = (64 - Long.numberOfLeadingZeros(mantissa) + 7) / 8;
        byte[] b = new byte[1 + exp.length + mantLen];
        b[0] = (byte) (0x80 | (bits < 0 ? 0x40 : 0) | (exp.length - 1));
        System.arraycopy(exp, 0, b, 1, exp.length);
        for (int i = b.length - 1; i > exp.length; i--, mantissa >>= 8) {
            b[i] = (byte) mantissa;
        }
        return b;
    }

    /** Takes the number, or the name of the empty element of a special value. */
    public void decodeXER(String text, String namespace) throws Asn1Exception {
        String t = text.trim();
        if (t.equals("PLUS-INFINITY")) {
            value = Double.POSITIVE_INFINITY;
        } else if (t.equals("MINUS-INFINITY")) {
            value = Double.NEGATIVE_INFINITY;
        } else if (t.equals("NOT-A-NUMBER")) {
            value = Double.NaN;
        } else {
            try {
                value = Double.parseDouble(t);
            } catch (NumberFormatException e) {
                throw new Asn1Exception("not a real: " + text);
            }
        }
    }

    public void encode(Asn1XerEncoder enc, String elemName) throws IOException {
        String name = elemName != null ? elemName : "REAL";
        if (Double.isNaN(value)) {
            enc.encodeNamedValue("NOT-A-NUMBER", name);
        } else if (Double.isInfinite(value)) {
            enc.encodeNamedValue(value > 0 ? "PLUS-INFINITY" : "MINUS-INFINITY", name);
        } else {
            encodeText(enc, name, Double.toString(value));
        }
    }

    public String toString() {
        return Double.toString(value);
    }
}
