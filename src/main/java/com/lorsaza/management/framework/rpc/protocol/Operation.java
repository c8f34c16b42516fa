/*
 * Holds one message made of a thread number, an operation counter and a nested
 * Operation_operation, and converts it to and from BER bytes and XER (XML). BER decoding reads
 * context tags [0], [1] and [2] in that order and keeps any trailing components in extElem1. BER
 * encoding writes the same fields from last to first, because the buffer is filled from its end.
 * XER decoding runs through the inner SaxHandler, which writes straight into this object's fields
 * and passes the nested operation element to that type's own handler. The handler is cached per
 * instance and reset by getSaxHandler, so parses on one instance share that handler and these
 * fields.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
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

public class Operation
    extends Asn1Type
{
    /**
     * Required field carried under context tag [0], with a primitive encoding.
     */
    public Asn1Integer threadNumber;
    public Asn1Integer operationCounter;
    /**
     * Required field under context tag [2], with a constructed encoding because it holds its own
     * components.
     */
    public Operation_operation operation;
    /**
     * Components found after the three known fields, or null when there are none; BER encode
     * writes them back, XER encode drops them.
     */
    public Asn1OpenExt extElem1;

    public Operation() {
    }

    /**
     * Stores the given objects by reference, so later changes to them show up in this message.
     */
    public Operation(Asn1Integer threadNumber,
                Asn1Integer operationCounter,
                Operation_operation operation) {
        this.threadNumber = threadNumber;
        this.operationCounter = operationCounter;
        this.operation = operation;
    }

    public Operation(long threadNumber, long operationCounter, Operation_operation operation) {
        this.threadNumber = new Asn1Integer(threadNumber);
        this.operationCounter = new Asn1Integer(operationCounter);
        this.operation = operation;
    }

    /**
     * Resets every field so a reused instance keeps nothing from an earlier message.
     */
    public void init()
    {
        threadNumber = null;
        operationCounter = null;
        operation = null;
        extElem1 = null;
    }

    /**
     * With $explicit true, this reads the SEQUENCE tag and takes the content length from it;
     * otherwise explicitLen is the length the caller already read. Each field must appear in tag
     * order, or Asn1MissingRequiredException is thrown.
     */
    public void decode(Asn1BerDecodeBuffer $buf, boolean $explicit, int explicitLen)
        throws Asn1Exception, IOException
    {
        int $sqlen;

        $sqlen = $explicit
            ? matchTag($buf, Asn1Tag.SEQUENCE)
            : explicitLen;

        // Clearing first means a decode that fails part way leaves only values read by this call,
        // not values from an earlier message.
        init();

        Asn1BerDecodeContext $c =
            new Asn1BerDecodeContext($buf, $sqlen);

        IntHolder $tagv = new IntHolder();
        // Class 0x0080 is context-specific and form 0x0000 is primitive, so this matches [0];
        // $tagv receives the field's content length, which is then passed as the implicit length.
        if (!$c.matchElemTag((short)0x0080, (short)0x0000, 0, $tagv, true))
            throw new Asn1MissingRequiredException($buf);

        threadNumber = new Asn1Integer();
        threadNumber.decode($buf, false, $tagv.value);

        if (!$c.matchElemTag((short)0x0080, (short)0x0000, 1, $tagv, true))
            throw new Asn1MissingRequiredException($buf);

        operationCounter = new Asn1Integer();
        operationCounter.decode($buf, false, $tagv.value);

        // Form 0x0020 marks a constructed encoding, which the nested operation needs because it
        // contains components of its own.
        if (!$c.matchElemTag((short)0x0080, (short)0x0020, 2, $tagv, true))
            throw new Asn1MissingRequiredException($buf);

        operation = new Operation_operation();
        operation.decode($buf, false, $tagv.value);

        // Decode end-of-contents (for indefinite length tagging)
        if ($tagv.value == -9999)
        {
        	matchTag($buf, Asn1Tag.EOC);
        }

        // Check for open externals (or extensions)
        if (!$c.expired()) {
            // Decode open external elements
            extElem1 = new Asn1OpenExt();
            // Everything left inside the sequence bounds is kept as opaque components instead of
            // being rejected.
            while (!$c.expired())
                extElem1.decodeComponent($buf);
        }
        else
            extElem1 = null;

        // An explicit sequence of indefinite length ends with its own end-of-contents octets, and
        // they are consumed here.
        if ($explicit && $sqlen == -9999)
        {
        	matchTag($buf, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the number of bytes written. threadNumber, operationCounter and operation must be
     * non-null. Each field's tag and length go in after its content because the length is only
     * known once the content is written.
     */
    public int encode(Asn1BerEncodeBuffer $buf, boolean explicit)
        throws Asn1Exception
    {
        int $totallen = 0;

            // Encode any open externals or extensions

        if (extElem1 != null)
            $totallen += extElem1.encode($buf, false);

        int operation$len  = operation.encode($buf, false);
        $totallen += operation$len;
        // Example: if operation's content takes 5 bytes, tag [2] constructed plus short-form
        // length 5 add 2 bytes, so 7 is added to the total.
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0020, 2, operation$len);

        int operationCounter$len  = operationCounter.encode($buf, false);
        $totallen += operationCounter$len;
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0000, 1, operationCounter$len);

        int threadNumber$len  = threadNumber.encode($buf, false);
        $totallen += threadNumber$len;
        $totallen += $buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0, threadNumber$len);

        // The SEQUENCE header's length covers every byte counted so far, extensions included.
        if (explicit)
            $totallen +=
                $buf.encodeTagAndLength(Asn1Tag.SEQUENCE, $totallen);

        return $totallen;
    }

    /**
     * handler must be a SAX XMLReader, or the cast throws ClassCastException. fileName is handed
     * to InputSource as a system identifier.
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
            // Turns the SAX failure into an Asn1Exception whose message is the full stack trace
            // text.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos);
            e.printStackTrace(ps);
            throw new Asn1Exception(bos.toString());
        }
    }

    /**
     * Same as the file variant, but reads the document from the given stream.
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

    /**
     * The handler uses this to check the root element's name.
     */
    public boolean matchTypeName(String name) {
        return name.equals("Operation");
    }

    /**
     * Uses mLevel for element depth (0 before the root) and mCurrState with these values: 1 means
     * inside a field, 2 means text was collected, 3 means the field is closed.
     */
    public class SaxHandler extends Asn1XerSaxHandler {
        private static final byte _THREADNUMBER = 1;
        private static final byte _OPERATIONCOUNTER = 2;
        private static final byte _OPERATION = 3;
        private static final byte _EXTELEM1 = 4;

        /**
         * Non-null only while inside the operation element; it receives that element's nested
         * events.
         */
        Asn1XerSaxHandler mElemSaxHandler = null;
        /**
         * Collects the text of the current integer field, which may arrive in several characters
         * calls.
         */
        StringBuffer mCurrElemValue = new StringBuffer();
        /**
         * Counts the required fields seen so far; it must be 3 when the root closes.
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
                // Depth 1 is a direct child of the root, so this is the start of a field.
                mCurrState = 1;
                mCurrElemID = getElementID(uri, name, qname);
                if (mCurrElemID == -1)
                    throw new SAXException("unexpected tag: " + name);
                // Drops the text left from the previous field.
                mCurrElemValue.setLength(0);
                switch (mCurrElemID) {
                // Only operation has nested structure, so only it gets a child handler.
                case _OPERATION:
                    operation = new Operation_operation();
                    mElemSaxHandler = operation.getSaxHandler();
                    mElemSaxHandler.init(1);
                    break;
                }
            }
            else {
                // Elements deeper than a field belong to the nested operation.
                if (mElemSaxHandler != null) {
                    mElemSaxHandler.startElement(uri, name, qname, attrs);
                }
            }
            mLevel++;
        }
        public void characters(char buf[], int offset, int len) throws SAXException {
            // Example: in <Operation><threadNumber>7</threadNumber>, the text arrives at mLevel 2
            // with mCurrState 1, so "7" is appended and the state becomes 2.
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
            // Decrementing first makes mLevel 0 when the root closes and 1 when a field closes.
            mLevel--;

            if (mLevel == 0) {
                // Example: a document with only threadNumber and operation reaches 2 and fails.
                if (mReqElemCnt != 3)
                    throw new SAXException("missing required fields");
            }
            else if (mLevel == 1) {
                // An empty integer element never reaches state 2, so its field stays null even
                // though it was counted as present.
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
                    // The child handler must report a complete value before the operation element
                    // may close.
                    if (!mElemSaxHandler.isComplete()) {
                        throw new SAXException("child endElement not complete");
                    }
                    else {
                        mElemSaxHandler.endElement(uri, name, qname);
                        mElemSaxHandler = null;
                    }
                }
                // State 3 stops whitespace between fields from being appended.
                mCurrState = 3;
            }
            else {
                if (mElemSaxHandler != null) {
                    mElemSaxHandler.endElement(uri, name, qname);
                }
            }
        }
        /**
         * The search starts at mCurrElemID, which is the previous field's 1-based ID, so it begins
         * at the next entry. This enforces the order and rejects duplicates. Example: after
         * threadNumber (ID 1), a second threadNumber is checked against entry 1, operationCounter;
         * that entry is required and does not match, so the result is -1.
         */
        protected int getElementID(String uri, String name, String qname) {
            int retVal = -1;
            Asn1XerElemInfo elemInfo[] = {
                new Asn1XerElemInfo("threadNumber", false),
                new Asn1XerElemInfo("operationCounter", false),
                new Asn1XerElemInfo("operation", false),
            };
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
         * Also clears the enclosing Operation's fields, so starting a parse discards what the
         * object held before.
         */
        public void init(int elemID) {
            super.init(elemID);
            mElemSaxHandler = null;
            mReqElemCnt = 0;
            threadNumber = null;
            operationCounter = null;
            operation = null;
            extElem1 = null;
        }
    }

    /**
     * Not serialized; getSaxHandler recreates it on demand.
     */
    private transient Asn1XerSaxHandler mSaxHandler = null;

    /**
     * Reuses one handler per instance and resets it on every call.
     */
    public Asn1XerSaxHandler getSaxHandler() {
        if (mSaxHandler == null)
            mSaxHandler = new SaxHandler();
        mSaxHandler.init(0);
        return mSaxHandler;
    }

    /**
     * A null xerTag falls back to "Operation". The three required fields must be non-null, and
     * extElem1 is not written.
     */
    public void encode(Asn1XerEncoder enc, String xerTag)
        throws Asn1Exception, IOException {
        if (xerTag == null)
            xerTag = "Operation";
        enc.encodeStartElement(xerTag);
        enc.incrLevel();

        threadNumber.encode(enc, "threadNumber");

        operationCounter.encode(enc, "operationCounter");

        operation.encode(enc, "operation");

        // Open extensions are not written in XER
        if (extElem1 != null) {
        }

        enc.decrLevel();
        enc.encodeEndElement(xerTag);
    }

    /**
     * Skips null fields and indents nested values one level deeper.
     */
    public void print(PrintStream ps, String varName, int level) {
        indent(ps, level);
        ps.println(varName + " {");

        if (threadNumber != null) threadNumber.print(ps, "threadNumber", level+1);
        if (operationCounter != null) operationCounter.print(ps, "operationCounter", level+1);
        if (operation != null) operation.print(ps, "operation", level+1);
        if (extElem1 != null) extElem1.print(ps, "extElem1", level+1);

        indent(ps, level);
        ps.println("}");
    }

    private static final long serialVersionUID = 1418054510973676482L;
}
