/*
 * Holds an ASN.1 SEQUENCE of an integer time_ and a UTF-8 reason, plus any unknown extension
 * components, and converts it to and from BER bytes and XER XML. BER decoding reads context tags
 * [0] then [1] in that order and gathers leftover content into extElem1. BER encoding writes the
 * same components last to first. XER decoding goes through the inner SaxHandler, which writes the
 * outer object's fields as child elements close. getSaxHandler reuses one handler and resets it,
 * which also clears this object's fields.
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
import com.objsys.asn1j.runtime.Asn1UTF8String;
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

public class Farewell extends Asn1Type
{
    private static final long serialVersionUID = 8008429862704350395L;

    public Asn1Integer time_;
    public Asn1UTF8String reason;

    /**
     * Raw components found after reason during BER decoding; null when there are none.
     */
    public Asn1OpenExt extElem1;

    public Farewell ()
    {
    }

    public Farewell (Asn1Integer time_,

                     Asn1UTF8String reason)
    {
        this.time_ = time_;
        this.reason = reason;
    }
    public Farewell (        long time_,

                     String reason)
    {
        this.time_ = new Asn1Integer(time_);
        this.reason = new Asn1UTF8String(reason);
    }

    /**
     * Called at the start of each BER decode and, through the handler's init, before each XER
     * parse.
     */
    public void init ()
    {
        time_ = null;
        reason = null;
        extElem1 = null;
    }

    /**
     * With expTag the SEQUENCE header is read here; otherwise implicitLen is the content length
     * the caller already read. Both components must appear as [0] then [1], or
     * Asn1MissingRequiredException is thrown.
     */
    public void decode (Asn1BerDecodeBuffer
                                destBuf, boolean expTag, int implicitLen)
            throws Asn1Exception, IOException
    {
        int contentLen = implicitLen;

        if (expTag)
            contentLen = matchTag (destBuf, Asn1Tag.SEQUENCE);
        // Clearing first means no value or extension from an earlier decode survives into this
        // one.
        init ();

        // The context tracks how much of contentLen has been consumed, which is what expired()
        // checks.
        Asn1BerDecodeContext cxt = new Asn1BerDecodeContext (destBuf, contentLen);

        IntHolder lenHolder = new IntHolder();

        // context-specific, primitive tag [0]
        if (!cxt.matchElemTag ((short)128, (short)0, 0, lenHolder, true))
            throw new Asn1MissingRequiredException (destBuf);
        // matchElemTag already consumed the [0] header, so the value is decoded untagged with the
        // length it left in lenHolder.
        time_ = new Asn1Integer();
        time_.decode (destBuf, false, lenHolder.value);

        // context-specific, primitive tag [1]
        if (!cxt.matchElemTag ((short)128, (short)0, 1, lenHolder, true))
            throw new Asn1MissingRequiredException (destBuf);
        reason = new Asn1UTF8String();
        reason.decode (destBuf, false, lenHolder.value);

        // Any bytes left after reason are extension additions, each decoded as one raw component
        // until the content is used up.
        if (!cxt.expired ())
        {
            extElem1 = new Asn1OpenExt();
            while (!cxt.expired ())
                extElem1.decodeComponent (destBuf);
        }
        else
            extElem1 = null;

        // -9999 marks an indefinite length
        if (expTag == true && contentLen == -9999)
            matchTag (destBuf, Asn1Tag.EOC);
    }

    /**
     * Returns the number of bytes written; time_ and reason must be non-null. Components go last
     * first (extension, reason, time_), and the SEQUENCE header comes after its content size is
     * known, so keep this order. Example: time_ 5 and reason "ok" give 3 bytes for [0] (header 80
     * 01 plus one byte) and 4 for [1], so 7 with explicit false and 9 with the two-byte SEQUENCE
     * header.
     */
    public int encode (Asn1BerEncodeBuffer
                               bb, boolean explicit)
            throws Asn1Exception
    {
        int size = 0;

        if (extElem1 != null)
            size += extElem1.encode (bb, false);

        int seqSize = 0;

        seqSize += reason.encode (bb, false);
        size += seqSize + bb.encodeTagAndLength ((short)128, (short)0, 1, seqSize);

        seqSize = 0;

        seqSize += time_.encode (bb, false);
        size += seqSize + bb.encodeTagAndLength ((short)128, (short)0, 0, seqSize);

        if (explicit)
        {
            size += bb.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
        }

        return size;
    }

    /**
     * SAX's InputSource(String) takes a system identifier, so str names where the XML is, not the
     * XML text. A SAXException, including handler errors for wrong or missing elements, becomes an
     * Asn1Exception whose message is the stack trace text.
     */
    public void decode (Object docBuilderObj, String str)
            throws Asn1Exception, IOException
    {
        XMLReader parser = (XMLReader)docBuilderObj;
        try {
            SaxHandler buf = (SaxHandler)getSaxHandler ();
            parser.setContentHandler (buf);
            parser.setErrorHandler (buf);
            InputSource istr = new InputSource (str);
            parser.parse (istr);
        }
        catch (SAXException se) {
            ByteArrayOutputStream ostr = new ByteArrayOutputStream ();
            se.printStackTrace (new PrintStream (ostr));
            throw new Asn1Exception (ostr.toString());
        }
    }
    public void decode (Object docBuilderObj, InputStream str)
            throws Asn1Exception, IOException
    {
        XMLReader parser = (XMLReader)docBuilderObj;
        try {
            SaxHandler buf = (SaxHandler)getSaxHandler ();
            parser.setContentHandler (buf);
            parser.setErrorHandler (buf);
            InputSource istr = new InputSource (str);
            parser.parse (istr);
        }
        catch (SAXException se) {
            ByteArrayOutputStream ostr = new ByteArrayOutputStream ();
            se.printStackTrace (new PrintStream (ostr));
            throw new Asn1Exception (ostr.toString());
        }
    }

    public boolean matchTypeName(String typeName)
    {
        return typeName.equals ("Farewell");
    }

    /**
     * mLevel is the nesting depth: 0 is the root, 1 its children. mCurrState reuses the ID
     * constants as phases: _TIME_ means a child opened with no text yet, _REASON means text
     * arrived, _EXTELEM1 means the child closed.
     */
    public class SaxHandler extends Asn1XerSaxHandler
    {
        private static final byte _TIME_	      = 1;
        private static final byte _REASON	      = 2;
        private static final byte _EXTELEM1	      = 3;

        StringBuffer mCurrElemValue = new StringBuffer();
        /**
         * Counts required children matched by getElementID; it must be 2 when the root closes.
         */
        int	     mReqElemCnt;

        SaxHandler ()
        {
        }

        public void startElement (String namespaceURI,
                                  String localName,
                                  String qName,
                                  Attributes atts)
                throws SAXException
        {
            if (mLevel == 0)
            {
                if (!matchTypeName(localName)) {
                    throw new SAXException ("unexpected tag: " + localName);
                }
            }
            else if (mLevel == 1) {
                mCurrState = _TIME_;
                mCurrElemID = getElementID (namespaceURI, localName, qName);
                if (mCurrElemID == -1) {
                    throw new SAXException ("unexpected tag: " + localName);
                }
                // Emptied per child so text from the previous child is not carried over.
                mCurrElemValue.setLength (0);
            }
            mLevel++;
        }

        public void characters (char[] ch, int start, int len)
                throws SAXException
        {
            // Only text inside a recognized child is kept; whitespace between children arrives at
            // depth 1 and is dropped. Text may come in several chunks, so it is appended.
            if ((mCurrState == _TIME_ || mCurrState == _REASON) &&
                    mLevel >= 2)
            {
                if ((mCurrElemID == _TIME_) || (mCurrElemID ==  _REASON))
                {
                    mCurrState = _REASON;
                    mCurrElemValue.append (ch, start, len);
                }
            }
        }

        public void endElement (String namespaceURI, String localName, String qName)
                throws SAXException
        {
            mLevel--;
            if (mLevel == 0)
            {
                if (mReqElemCnt == 2)
                {
                }
                else {
                    throw new SAXException ("missing required fields");
                }
            }
            else if (mLevel == 1)
            {
                // A child with no text, such as an empty reason element, skips decoding and leaves
                // its field null while still counted as present.
                if (mCurrState == _REASON) {
                    try {
                        switch (mCurrElemID) {
                            case (int)_TIME_:
                                time_ = new Asn1Integer();
                                time_.decodeXER (mCurrElemValue.toString(), null);
                                break;
                            case (int)_REASON:
                                reason = new Asn1UTF8String();
                                reason.decodeXER (mCurrElemValue.toString(), null);
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Asn1Exception ex) {
                        throw new SAXException (ex.getMessage());
                    }
                }

                // Once a child has closed, characters ignores further text until the next child
                // opens.
                mCurrState = _EXTELEM1;
            }
        }
        /**
         * Returns the 1-based ID or -1. The search starts at the index equal to the previous
         * child's ID, the entry after it, and stops at the first required entry that fails to
         * match. So children must appear once each, time before reason: after time (ID 1) only
         * reason can match, and after reason the loop does not run, so any further child is
         * rejected.
         */
        protected int getElementID (String uri, String localName, String raw)
        {
            Asn1XerElemInfo[] elemList = {
                    new Asn1XerElemInfo ("time", false),
                    new Asn1XerElemInfo ("reason", false)
            };

            for (int i = mCurrElemID; i < elemList.length; i++)
            {
                if (((Asn1XerElemInfo)elemList[i]).equals (localName))
                {
                    if (!((Asn1XerElemInfo)elemList[i]).isOptional())
                    {
                        mReqElemCnt++;
                    }
                    return i + 1;
                }


                if (!((Asn1XerElemInfo)elemList[i]).isOptional())
                    break;
            }
            return -1;
        }

        public void init(int tagNum)
        {
            super.init(tagNum);
            mReqElemCnt = 0;

            // Clears the outer object's fields so a reused handler starts each parse afresh.
            Farewell.this.init();
        }
    }

    /**
     * Transient, so it is left out of Java serialization.
     */
    transient private Asn1XerSaxHandler mSaxHandler = null;

    public Asn1XerSaxHandler getSaxHandler()
    {
        if (mSaxHandler == null)
            mSaxHandler = (Asn1XerSaxHandler)new SaxHandler ();
        mSaxHandler.init(0);
        return mSaxHandler;
    }

    /**
     * Both fields must be non-null; elemTagName defaults to the type name.
     */
    public void encode (Asn1XerEncoder xe, String elemTagName)
            throws Asn1Exception, IOException
    {
        if (elemTagName == null)
            elemTagName = "Farewell";

        xe.encodeStartElement (elemTagName);
        xe.incrLevel();

        time_.encode (xe, "time");

        reason.encode (xe, "reason");

        if (extElem1 != null)
        {
        }
        xe.decrLevel();
        xe.encodeEndElement (elemTagName);
    }

    /**
     * Skips null fields; each component is printed one level deeper.
     */
    public void print (PrintStream ps, String tn, int level)
    {
        indent (ps, level);
        ps.println (tn + " {");
        if (time_ != null)
            time_.print (ps, "time_", level + 1);
        if (reason != null)
            reason.print (ps, "reason", level + 1);
        if (extElem1 != null)
            extElem1.print (ps, "extElem1", level + 1);
        indent (ps, level);
        ps.println ("}");
    }

}
