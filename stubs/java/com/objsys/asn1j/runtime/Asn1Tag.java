/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.Serializable;

/**
 * A BER tag: class, form (primitive or constructed) and number.
 */
public class Asn1Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final short UNIV = 0x00;
    public static final short CNTX = 0x80;
    public static final short PRIM = 0x00;
    public static final short CONS = 0x20;

    /** End-of-contents octets closing an indefinite length. */
    public static final Asn1Tag EOC = new Asn1Tag(UNIV, PRIM, 0);
    public static final Asn1Tag SEQUENCE = new Asn1Tag(UNIV, CONS, 16);

    public short mClass;
    public short mForm;
    public int mIDCode;

    public Asn1Tag() {
    }

    public Asn1Tag(short tagClass, short form, int idCode) {
        mClass = tagClass;
        mForm = form;
        mIDCode = idCode;
    }

    public boolean equals(short tagClass, short form, int idCode) {
        return mClass == tagClass && mForm == form && mIDCode == idCode;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Asn1Tag)) {
            return false;
        }
        Asn1Tag t = (Asn1Tag) o;
        return equals(t.mClass, t.mForm, t.mIDCode);
    }

    public int hashCode() {
        return (mClass | mForm) << 24 ^ mIDCode;
    }

    public String toString() {
        return "[" + mClass + "," + mForm + "," + mIDCode + "]";
    }
}
