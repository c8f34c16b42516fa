/*
 * Holds a reply made of a thread number, an operation counter, a nested
 * OperationResult_operationResult and a scalarResult flag that defaults to true, and converts it
 * to and from BER and XER. BER decoding requires context tags [0], [1] and [2], accepts an
 * optional [3] for scalarResult, and keeps any trailing components in extElem1. BER encoding
 * writes every field, scalarResult included, from last to first. XER encoding leaves scalarResult
 * out when it is true. The inner SaxHandler rebuilds the fields from XML and restores the default
 * of true before each parse. The cached handler writes straight into this instance, so parses on
 * one object share state.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OpenExt;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class OperationResult
    extends Asn1Type
{
    /**
     * Required field under context tag [0].
     */
    public Asn1Integer threadNumber;
    public Asn1Integer operationCounter;
    /**
     * Required field under context tag [2], encoded in constructed form.
     */
    public OperationResult_operationResult operationResult;
    /**
     * Starts at true. It stays true when BER input has no [3], and XER input has no scalarResult
     * element.
     */
    public Asn1Boolean scalarResult = new Asn1Boolean(true);
    /**
     * Trailing components after the known fields, or null when there are none; XER encoding
     * ignores them.
     */
    public Asn1OpenExt extElem1;

    public OperationResult() {
    }

    /**
     * Stores all four objects by reference; a null scalarResult here would fail later in encode.
     */
    public OperationResult(Asn1Integer threadNumber,
                Asn1Integer operationCounter,
                OperationResult_operationResult operationResult,
                Asn1Boolean scalarResult) {
        this.threadNumber = threadNumber;
        this.operationCounter = operationCounter;
        this.operationResult = operationResult;
        this.scalarResult = scalarResult;
    }

    /**
     * Leaves scalarResult at its default of true.
     */
    public OperationResult(Asn1Integer threadNumber,
                Asn1Integer operationCounter,
                OperationResult_operationResult operationResult) {
        this.threadNumber = threadNumber;
        this.operationCounter = operationCounter;
        this.operationResult = operationResult;
    }

    /**
     * Wraps the primitive values in new ASN.1 objects.
     */
    public OperationResult(long threadNumber, long operationCounter, OperationResult_operationResult operationResult, boolean scalarResult) {
        this.threadNumber = new Asn1Integer(threadNumber);
        this.operationCounter = new Asn1Integer(operationCounter);
        this.operationResult = operationResult;
        this.scalarResult = new Asn1Boolean(scalarResult);
    }

    public OperationResult(long threadNumber, long operationCounter, OperationResult_operationResult operationResult) {
        this.threadNumber = new Asn1Integer(threadNumber);
        this.operationCounter = new Asn1Integer(operationCounter);
        this.operationResult = operationResult;
    }

    /**
     * scalarResult goes back to true rather than null, so a message without [3] reads as true.
     */
    public void init()
    {
        threadNumber = null;
        operationCounter = null;
        operationResult = null;
        scalarResult = new Asn1Boolean(true);
        extElem1 = null;
    }

    /**
     * With $explicit true, this reads the SEQUENCE tag and uses its length; otherwise explicitLen
     * is the content length the caller already read. Fields [0], [1] and [2] must come in order,
     * or Asn1MissingRequiredException is thrown; [3] may be missing.
     */
    public void decode(Asn1BerDecodeBuffer $buf, boolean $explicit, int explicitLen)
        throws Asn1Exception, IOException
    {
        int $sqlen;

        $sqlen = $explicit
            ? matchTag($buf, Asn1Tag.SEQUENCE)
            : explicitLen;

        // Clearing first keeps values from an earlier message out of a decode that fails part way.
        init();

        Asn1BerDecodeContext $c =
            new Asn1BerDecodeContext($buf, $sqlen);

        IntHolder $tagv = new IntHolder();
        // 0x0080 selects the context-specific class and 0x0000 the primitive form; the matched
        // content length comes back in $tagv.
        if (!$c.matchElemTag((short)0x0080, (short)0x0000, 0, $tagv, true))
            throw new Asn1MissingRequiredException($buf);

        threadNumber = new Asn1Integer();
        threadNumber.decode($buf, false, $tagv.value);

        if (!$c.matchElemTag((short)0x0080, (short)0x0000, 1, $tagv, true))
            throw new Asn1MissingRequiredException($buf);

        operationCounter = new Asn1Integer();
        operationCounter.decode($buf, false, $tagv.value);

        // 0x0020 requires constructed form for the nested result.
        if (!$c.matchElemTag((short)0x0080, (short)0x0020, 2, $tagv, true))
            throw new Asn1MissingRequiredException($buf);

        operationResult = new OperationResult_operationResult();
        operationResult.decode($buf, false, $tagv.value);

        // Decode end-of-contents (for indefinite length tagging)
        if ($tagv.value == -9999)
        {
        	matchTag($buf, Asn1Tag.EOC);
        }

        // This check is optional, so a missing [3] throws nothing and scalarResult keeps the true
        // set by init.
        if ($c.matchElemTag((short)0x0080, (short)0x0000, 3, $tagv, true)) {

        scalarResult = new Asn1Boolean();
        scalarResult.decode($buf, false, $tagv.value);
        }

        // Check for open externals (or extensions)
        if (!$c.expired()) {
            // Decode open external elements
            extElem1 = new Asn1OpenExt();
            // Anything left before the sequence ends is kept as opaque components, so extra fields
            // are not rejected.
            while (!$c.expired())
                extElem1.decodeComponent($buf);
        }
        else
            extElem1 = null;

        // Only an explicit indefinite-length sequence carries its own closing end-of-contents
        // octets.
        if ($explicit && $sqlen == -9999)
        {
        	matchTag($buf, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the total bytes written. All four fields must be non-null. The buffer fills from its
     * end, so the fields go in last to first and each tag and length follows its content.
     */
    public int encode(Asn1BerEncodeBuffer $buf, boolean explicit)
        throws Asn1Exception
    {
        int $totallen = 0;

            // Encode any open externals or extensions

        if (extElem1 != null)
            $totallen += extElem1.encode($buf, false);

        // scalarResult is always written in BER, even when it holds the default true. Example: a
        // 1-byte BOOLEAN plus a 2-byte [3] tag and length adds 3 bytes.
        int scalarResult$len  = scalarResult.encode($buf, false);
        $totallen += scalarResult$len;
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0000, 3, scalarResult$len);

        int operationResult$len  = operationResult.encode($buf, false);
        $totallen += operationResult$len;
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0020, 2, operationResult$len);

        int operationCounter$len  = operationCounter.encode($buf, false);
        $totallen += operationCounter$len;
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0000, 1, operationCounter$len);

        int threadNumber$len  = threadNumber.encode($buf, false);
        $totallen += threadNumber$len;
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0, threadNumber$len);

        // The SEQUENCE header's length covers the fields and any extensions counted above.
        if (explicit)
            $totallen +=
                $buf.encodeTagAndLength(Asn1Tag.SEQUENCE, $totallen);

        return $totallen;
    }

    /**
     * handler must be a SAX XMLReader. A SAXException is rethrown as an Asn1Exception that carries
     * its stack trace text.
     */
    public void decode(Object handler, String fileName)
        throws Asn1Exception, IOException
    {
        try {
            XMLReader parser = (XMLReader)handler;
            SaxHandler mSaxHandler = (SaxHandler)getSaxHandler();
            parser.setContentHandler(mSaxHandler);
            parser.setErrorHandler(mSaxHandler);
            InputSource istr = new InputSource(fileName);
            parser.parse(istr);
        } catch (SAXException e) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos);
            e.printStackTrace(ps);
            throw new Asn1Exception(bos.toString());
        }
    }

    /**
     * Same as the file variant, but parses from the given stream.
     */
    public void decode(Object handler, InputStream is)
        throws Asn1Exception, IOException
    {
        try {
            XMLReader parser = (XMLReader)handler;
            SaxHandler mSaxHandler = (SaxHandler)getSaxHandler();
            parser.setContentHandler(mSaxHandler);
            parser.setErrorHandler(mSaxHandler);
            InputSource istr = new InputSource(is);
            parser.parse(istr);
        } catch (SAXException e) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos);
            e.printStackTrace(ps);
            throw new Asn1Exception(bos.toString());
        }
    }

    public boolean matchTypeName(String name) {
        return name.equals("OperationResult");
    }

    /**
     * mLevel tracks depth and mCurrState tracks field progress: 1 means inside a field, 2 means
     * integer text collected, 3 means done.
     */
    public class SaxHandler extends Asn1XerSaxHandler {
        private static final byte _THREADNUMBER = 1;
        private static final byte _OPERATIONCOUNTER = 2;
        private static final byte _OPERATIONRESULT = 3;
        private static final byte _SCALARRESULT = 4;
        private static final byte _EXTELEM1 = 5;

        /**
         * Set only while inside operationResult, whose nested events it receives.
         */
        Asn1XerSaxHandler mElemSaxHandler = null;
        /**
         * Accumulates integer text, which SAX may deliver in pieces.
         */
        StringBuffer mCurrElemValue = new StringBuffer();
        /**
         * Counts only required fields, so scalarResult never adds to it.
         */
        int mReqElemCnt;

        SaxHandler() {
        }

        public void startElement(String uri, String name, String qname, Attributes attrs) throws SAXException {
            if (mLevel == 0) {
                if (!matchTypeName(name))
                    throw new SAXException("unexpected tag: " + name);
            }
            else if (mLevel == 1) {
                // Depth 1 is a field directly under the root.
                mCurrState = 1;
                mCurrElemID = getElementID(uri, name, qname);
                if (mCurrElemID == -1)
                    throw new SAXException("unexpected tag: " + name);
                mCurrElemValue.setLength(0);
                switch (mCurrElemID) {
                // Only operationResult gets a child handler, because only it has inner structure.
                case _OPERATIONRESULT:
                    operationResult = new OperationResult_operationResult();
                    mElemSaxHandler = operationResult.getSaxHandler();
                    mElemSaxHandler.init(1);
                    break;
                }
            }
            else {
                if (mElemSaxHandler != null) {
                    mElemSaxHandler.startElement(uri, name, qname, attrs);
                }
                else {
                    // XER writes a BOOLEAN as an empty element such as <true/> or <false/>, so the
                    // element's name is the value. Example: <scalarResult><false/></scalarResult>
                    // sets the flag to false.
                    try {
                        switch (mCurrElemID) {
                        case _SCALARRESULT:
                            scalarResult = new Asn1Boolean();
                            scalarResult.decodeXER(name, null);
                            break;
                        }
                    } catch (Asn1Exception ex) {
                        throw new SAXException(ex.getMessage());
                    }
                    // State 3 makes characters ignore any text inside the boolean element.
                    mCurrState = 3;
                }
            }
            mLevel++;
        }
        public void characters(char buf[], int offset, int len) throws SAXException {
            // Only text inside a field counts; text for scalarResult or other IDs is dropped here.
            if ((mCurrState == 1 || mCurrState == 2) && mLevel >= 2)
            {
                if (mElemSaxHandler != null)
                    mElemSaxHandler.characters(buf, offset, len);
                else if (mCurrElemID == _THREADNUMBER ||
                         mCurrElemID == _OPERATIONCOUNTER) {
                    mCurrState = 2;
                    mCurrElemValue.append(buf, offset, len);
                }
            }
        }
        public void endElement(String uri, String name, String qname) throws SAXException {
            // After the decrement, 0 means the root closed and 1 means a field closed.
            mLevel--;

            if (mLevel == 0) {
                // The three required fields must all have appeared; a missing scalarResult does
                // not matter.
                if (mReqElemCnt != 3)
                    throw new SAXException("missing required fields");
            }
            else if (mLevel == 1) {
                // Integers are parsed only once the whole text is in. An empty element never
                // reaches state 2 and leaves its field null.
                if (mCurrState == 2) {
                    try {
                        switch (mCurrElemID) {
                        case _THREADNUMBER:
                            threadNumber = new Asn1Integer();
                            threadNumber.decodeXER(mCurrElemValue.toString(), null);
                            break;
                        case _OPERATIONCOUNTER:
                            operationCounter = new Asn1Integer();
                            operationCounter.decodeXER(mCurrElemValue.toString(), null);
                            break;
                        }
                    } catch (Asn1Exception ex) {
                        throw new SAXException(ex.getMessage());
                    }
                }

                if (mElemSaxHandler != null) {
                    // The nested result must be complete before its element closes.
                    if (!mElemSaxHandler.isComplete()) {
                        throw new SAXException("child endElement not complete");
                    }
                    else {
                        mElemSaxHandler.endElement(uri, name, qname);
                        mElemSaxHandler = null;
                    }
                }
                // Marks the field as finished so whitespace before the next field is not
                // collected.
                mCurrState = 3;
            }
            else {
                if (mElemSaxHandler != null) {
                    mElemSaxHandler.endElement(uri, name, qname);
                }
            }
        }
        /**
         * The scan starts just after the previous field's entry and stops at the first required
         * entry that does not match, which enforces order. Example: after operationResult (ID 3),
         * "scalarResult" matches entry 3 and returns 4, and the count is not raised because the
         * entry is optional.
         */
        protected int getElementID(String uri, String name, String qname) {
            int retVal = -1;
            Asn1XerElemInfo elemInfo[] = {
                new Asn1XerElemInfo("threadNumber", false),
                new Asn1XerElemInfo("operationCounter", false),
                new Asn1XerElemInfo("operationResult", false),
                new Asn1XerElemInfo("scalarResult", true),
            };
            // On a mismatch an optional entry is passed over; a required one ends the search with
            // -1.
            for (int i = mCurrElemID; i < elemInfo.length; i++) {
                if (elemInfo[i].equals(name)) {
                    retVal = i+1;
                    if (!elemInfo[i].isOptional()) mReqElemCnt++;
                    break;
                }
                else if (!elemInfo[i].isOptional()) break;
            }
            return retVal;
        }

        /**
         * Resets the enclosing object's fields, so any earlier contents are lost when a parse
         * starts.
         */
        public void init(int elemID) {
            super.init(elemID);
            mElemSaxHandler = null;
            mReqElemCnt = 0;
            threadNumber = null;
            operationCounter = null;
            operationResult = null;
            // Restores the default of true, matching init(), for documents that leave scalarResult
            // out.
            scalarResult = new Asn1Boolean();
            scalarResult.value = true;
            extElem1 = null;
        }
    }

    /**
     * Not serialized; it is rebuilt on the first getSaxHandler call.
     */
    private transient Asn1XerSaxHandler mSaxHandler = null;

    /**
     * Returns the same handler each time, reset for a fresh parse.
     */
    public Asn1XerSaxHandler getSaxHandler() {
        if (mSaxHandler == null)
            mSaxHandler = new SaxHandler();
        mSaxHandler.init(0);
        return mSaxHandler;
    }

    /**
     * A null xerTag falls back to "OperationResult". The required fields must be non-null, and
     * extElem1 is never written.
     */
    public void encode(Asn1XerEncoder enc, String xerTag)
        throws Asn1Exception, IOException {
        if (xerTag == null)
            xerTag = "OperationResult";
        enc.encodeStartElement(xerTag);
        enc.incrLevel();

        threadNumber.encode(enc, "threadNumber");

        operationCounter.encode(enc, "operationCounter");

        operationResult.encode(enc, "operationResult");

        // The default value is left out, so only a false flag is written; a decoder then restores
        // true when the element is missing.
        if (!scalarResult.equals(true))
            scalarResult.encode(enc, "scalarResult");

        // Open extensions are not written in XER
        if (extElem1 != null) {
        }

        enc.decrLevel();
        enc.encodeEndElement(xerTag);
    }

    /**
     * Prints non-null fields one level deeper; scalarResult appears even when it holds the
     * default.
     */
    public void print(PrintStream ps, String varName, int level) {
        indent(ps, level);
        ps.println(varName + " {");

        if (threadNumber != null) threadNumber.print(ps, "threadNumber", level+1);
        if (operationCounter != null) operationCounter.print(ps, "operationCounter", level+1);
        if (operationResult != null) operationResult.print(ps, "operationResult", level+1);
        if (scalarResult != null) scalarResult.print(ps, "scalarResult", level+1);
        if (extElem1 != null) extElem1.print(ps, "extElem1", level+1);

        indent(ps, level);
        ps.println("}");
    }

    private static final long serialVersionUID = -8258984979244703095L;
}
