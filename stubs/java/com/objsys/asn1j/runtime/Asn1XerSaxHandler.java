/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the generated SAX handlers. mLevel is the element depth, counted from
 * the level the handler was initialised at: 0 when it reads its own wrapper
 * element, 1 when an enclosing handler has read that already.
 */
public class Asn1XerSaxHandler extends DefaultHandler {

    public static final int _UNKNOWN = -1;
    public static final int _FOUND = 1;
    public static final int _PARTIAL = 2;
    public static final int _COMPLETE = 3;

    protected int mLevel;
    protected int mCurrState;
    protected int mCurrElemID;

    private int mStartLevel;

    public void init(int level) {
        mLevel = level;
        mStartLevel = level;
        mCurrState = 0;
        mCurrElemID = 0;
    }

    /** True when every element opened since init has been closed again. */
    public boolean isComplete() {
        return mLevel == mStartLevel;
    }
}
