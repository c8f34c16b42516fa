/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The unknown trailing components of an extensible SEQUENCE, kept as their
 * bytes and written back verbatim.
 */
public class Asn1OpenExt extends Asn1Type {

    private static final long serialVersionUID = 1L;

    private final List<byte[]> components = new ArrayList<byte[]>();

    /** Reads the next whole TLV as one more component. */
    public void decodeComponent(Asn1BerDecodeBuffer buf) throws IOException {
        components.add(buf.readTLV());
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
            throws IOException {
        decodeComponent(buf);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        int len = 0;
        for (int i = components.size() - 1; i >= 0; i--) {
            buf.copy(components.get(i));
            len += components.get(i).length;
        }
        return len;
    }

    /** Unknown components have no XER form; nothing is written. */
    public void encode(Asn1XerEncoder enc, String elemName) {
    }

    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " = " + components.size() + " unknown components");
    }
}
