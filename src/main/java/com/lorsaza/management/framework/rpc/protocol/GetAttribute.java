/*
 * Holds an ASN.1 SEQUENCE of two UTF-8 strings, objectName and attributeName, plus any unknown
 * extension components, and converts it between BER bytes and XER XML. BER decoding expects
 * context tag [0] for objectName and then [1] for attributeName, and keeps whatever content
 * follows as extElem1. BER encoding emits the components in reverse and adds the outer header
 * last. XER parsing uses the inner SaxHandler, which decodes each child's text into the outer
 * instance's fields when that child ends. The shared handler is reset on every getSaxHandler call,
 * and resetting also clears this object's fields.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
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

public class GetAttribute extends Asn1Type
{
    private static final long serialVersionUID = 3317689030735834669L;

    public Asn1UTF8String objectName;
    public Asn1UTF8String attributeName;

    /**
     * Extension components left over after attributeName in BER input; null when nothing follows.
     */
    public Asn1OpenExt extElem1;

    public GetAttribute()
    {
    }

    public GetAttribute(Asn1UTF8String objectName,

                        Asn1UTF8String attributeName)
    {
        this.objectName = objectName;
        this.attributeName = attributeName;
    }

    public GetAttribute(String objectName,

                        String attributeName)
    {
        this.objectName = new Asn1UTF8String(objectName);
        this.attributeName = new Asn1UTF8String(attributeName);
    }

    /**
     * Runs before each BER decode and, via the handler's init(int), before each XER parse.
     */
    public void init()
    {
        objectName = null;
        attributeName = null;
        extElem1 = null;
    }

    /**
     * If expTag is true the SEQUENCE tag and length are consumed here; if false, implicitLen must
     * already give the content length. A missing or out-of-order [0] or [1] throws
     * Asn1MissingRequiredException.
     */
    public void decode(Asn1BerDecodeBuffer
                               destBuf, boolean expTag, int implicitLen)
            throws Asn1Exception, IOException
    {
        int contentLen = implicitLen;

        if (expTag)
            contentLen = matchTag(destBuf, Asn1Tag.SEQUENCE);
        // Resets fields up front so nothing from a previous decode on this object remains.
        init();

        // Bounds reading to contentLen so expired() can tell where the sequence content ends.
        Asn1BerDecodeContext cxt = new Asn1BerDecodeContext(destBuf, contentLen);

        IntHolder lenHolder = new IntHolder();

        // context-specific, primitive tag [0]
        if (!cxt.matchElemTag((short) 128, (short) 0, 0, lenHolder, true))
            throw new Asn1MissingRequiredException(destBuf);
        // The [0] tag and length were already read by matchElemTag, so decoding is untagged and
        // uses the length stored in lenHolder.
        objectName = new Asn1UTF8String();
        objectName.decode(destBuf, false, lenHolder.value);

        // context-specific, primitive tag [1]
        if (!cxt.matchElemTag((short) 128, (short) 0, 1, lenHolder, true))
            throw new Asn1MissingRequiredException(destBuf);
        attributeName = new Asn1UTF8String();
        attributeName.decode(destBuf, false, lenHolder.value);

        // Anything after attributeName is an unknown addition, read component by component until
        // the context is exhausted.
        if (!cxt.expired())
        {
            extElem1 = new Asn1OpenExt();
            while (!cxt.expired())
                extElem1.decodeComponent(destBuf);
        }
        else
            extElem1 = null;

        // -9999 marks an indefinite length
        if (expTag == true && contentLen == -9999)
            matchTag(destBuf, Asn1Tag.EOC);
    }

    /**
     * Returns the total bytes written; objectName and attributeName must both be set. Writing runs
     * extension, attributeName, objectName, then the SEQUENCE header once the content size is
     * known, so the order matters. Example: objectName "a" and attributeName "bc" give 3 bytes for
     * [0] (two-byte header plus one) and 4 for [1], 7 in all without the outer header and 9 with
     * it.
     */
    public int encode(Asn1BerEncodeBuffer
                              bb, boolean explicit)
            throws Asn1Exception
    {
        int size = 0;

        if (extElem1 != null)
            size += extElem1.encode(bb, false);

        int seqSize = 0;

        seqSize += attributeName.encode(bb, false);
        // The [1] header's length is seqSize, the byte count just written for attributeName.
        size += seqSize + bb.encodeTagAndLength((short) 128, (short) 0, 1, seqSize);

        seqSize = 0;

        seqSize += objectName.encode(bb, false);
        size += seqSize + bb.encodeTagAndLength((short) 128, (short) 0, 0, seqSize);

        if (explicit)
        {
            size += bb.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }

        return size;
    }

    /**
     * The string goes to InputSource(String), which SAX treats as a system identifier naming the
     * document, not as XML content. docBuilderObj must be an XMLReader. A SAXException, including
     * one raised by the handler, is rethrown as an Asn1Exception carrying the printed stack trace.
     */
    public void decode(Object docBuilderObj, String str)
            throws Asn1Exception, IOException
    {
        XMLReader parser = (XMLReader) docBuilderObj;
        try
        {
            SaxHandler buf = (SaxHandler) getSaxHandler();
            parser.setContentHandler(buf);
            parser.setErrorHandler(buf);
            InputSource istr = new InputSource(str);
            parser.parse(istr);
        } catch (SAXException se)
        {
            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            se.printStackTrace(new PrintStream(ostr));
            throw new Asn1Exception(ostr.toString());
        }
    }

    /**
     * Same as the String overload but parses the XML from the given byte stream.
     */
    public void decode(Object docBuilderObj, InputStream str)
            throws Asn1Exception, IOException
    {
        XMLReader parser = (XMLReader) docBuilderObj;
        try
        {
            SaxHandler buf = (SaxHandler) getSaxHandler();
            parser.setContentHandler(buf);
            parser.setErrorHandler(buf);
            InputSource istr = new InputSource(str);
            parser.parse(istr);
        } catch (SAXException se)
        {
            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            se.printStackTrace(new PrintStream(ostr));
            throw new Asn1Exception(ostr.toString());
        }
    }

    /**
     * The handler uses this to accept only a root element with this local name.
     */
    public boolean matchTypeName(String typeName)
    {
        return typeName.equals("GetAttribute");
    }

    /**
     * Depth 0 is the GetAttribute element and depth 1 its children. mCurrState uses the ID
     * constants as phases: _OBJECTNAME after a child opens, _ATTRIBUTENAME once text has arrived,
     * _EXTELEM1 after the child closes.
     */
    public class SaxHandler extends Asn1XerSaxHandler
    {
        private static final byte _OBJECTNAME = 1;
        private static final byte _ATTRIBUTENAME = 2;
        private static final byte _EXTELEM1 = 3;

        StringBuffer mCurrElemValue = new StringBuffer();
        /**
         * Required children recognized so far; the root may only close when it is 2.
         */
        int mReqElemCnt;

        SaxHandler()
        {
        }

        public void startElement(String namespaceURI,
                                 String localName,
                                 String qName,
                                 Attributes atts)
                throws SAXException
        {
            if (mLevel == 0)
            {
                if (!matchTypeName(localName))
                {
                    throw new SAXException("unexpected tag: " + localName);
                }
            } else if (mLevel == 1)
            {
                // A new child begins with no text collected, and its buffer is cleared so earlier
                // text is not mixed in.
                mCurrState = _OBJECTNAME;
                mCurrElemID = getElementID(namespaceURI, localName, qName);
                if (mCurrElemID == -1)
                {
                    throw new SAXException("unexpected tag: " + localName);
                }
                mCurrElemValue.setLength(0);
            }
            mLevel++;
        }

        public void characters(char[] ch, int start, int len)
                throws SAXException
        {
            // Text counts only inside a known child at depth 2 or more; text between children at
            // depth 1 is ignored. The parser may split text across calls, hence the append.
            if ((mCurrState == _OBJECTNAME || mCurrState == _ATTRIBUTENAME) &&
                    mLevel >= 2)
            {
                if ((mCurrElemID == _OBJECTNAME) || (mCurrElemID == _ATTRIBUTENAME))
                {
                    mCurrState = _ATTRIBUTENAME;
                    mCurrElemValue.append(ch, start, len);
                }
            }
        }

        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException
        {
            // The decrement comes first: 0 now means the root ended and 1 means a child ended.
            mLevel--;
            if (mLevel == 0)
            {
                if (mReqElemCnt == 2)
                {
                } else
                {
                    throw new SAXException("missing required fields");
                }
            } else if (mLevel == 1)
            {
                // A child with no text, such as an empty objectName element, is not decoded and
                // its field stays null though getElementID already counted it.
                if (mCurrState == _ATTRIBUTENAME)
                {
                    try
                    {
                        switch (mCurrElemID)
                        {
                            case (int) _OBJECTNAME:
                                objectName = new Asn1UTF8String();
                                objectName.decodeXER(mCurrElemValue.toString(), null);
                                break;
                            case (int) _ATTRIBUTENAME:
                                attributeName = new Asn1UTF8String();
                                attributeName.decodeXER(mCurrElemValue.toString(), null);
                                break;
                            default:
                                break;
                        }
                    } catch (Asn1Exception ex)
                    {
                        throw new SAXException(ex.getMessage());
                    }
                }

                // After this, characters drops text until the next child opens.
                mCurrState = _EXTELEM1;
            }
        }

        /**
         * Gives the 1-based position of localName or -1. The search begins at the index equal to
         * the last matched ID, which is the next entry, and stops at the first required entry that
         * does not match. Thus objectName must come before attributeName, each once: after
         * objectName (ID 1) only attributeName matches, and after attributeName (ID 2) the loop is
         * empty, so an extra child returns -1.
         */
        protected int getElementID(String uri, String localName, String raw)
        {
            Asn1XerElemInfo[] elemList = {
                    new Asn1XerElemInfo("objectName", false),
                    new Asn1XerElemInfo("attributeName", false)
            };

            for (int i = mCurrElemID; i < elemList.length; i++)
            {
                if (((Asn1XerElemInfo) elemList[i]).equals(localName))
                {
                    if (!((Asn1XerElemInfo) elemList[i]).isOptional())
                    {
                        mReqElemCnt++;
                    }
                    return i + 1;
                }


                if (!((Asn1XerElemInfo) elemList[i]).isOptional())
                    break;
            }
            return -1;
        }

        /**
         * Resets base parser state, the required count and the outer object's fields, so each
         * parse starts fresh.
         */
        public void init(int tagNum)
        {
            super.init(tagNum);
            mReqElemCnt = 0;

            GetAttribute.this.init();
        }
    }

    /**
     * Created on first use and then reused; transient, so Java serialization leaves it out.
     */
    transient private Asn1XerSaxHandler mSaxHandler = null;

    /**
     * Each call reinitializes the handler, which clears this object's fields through init.
     */
    public Asn1XerSaxHandler getSaxHandler()
    {
        if (mSaxHandler == null)
            mSaxHandler = (Asn1XerSaxHandler) new SaxHandler();
        mSaxHandler.init(0);
        return mSaxHandler;
    }

    /**
     * Writes elemTagName, or the type name if it is null, with objectName and attributeName
     * children; both must be non-null.
     */
    public void encode(Asn1XerEncoder xe, String elemTagName)
            throws Asn1Exception, IOException
    {
        if (elemTagName == null)
            elemTagName = "GetAttribute";

        xe.encodeStartElement(elemTagName);
        xe.incrLevel();

        objectName.encode(xe, "objectName");

        attributeName.encode(xe, "attributeName");

        if (extElem1 != null)
        {
        }
        xe.decrLevel();
        xe.encodeEndElement(elemTagName);
    }

    /**
     * Each non-null field is printed one indent level deeper, inside braces labelled tn.
     */
    public void print(PrintStream ps, String tn, int level)
    {
        indent(ps, level);
        ps.println(tn + " {");
        if (objectName != null)
            objectName.print(ps, "objectName", level + 1);
        if (attributeName != null)
            attributeName.print(ps, "attributeName", level + 1);
        if (extElem1 != null)
            extElem1.print(ps, "extElem1", level + 1);
        indent(ps, level);
        ps.println("}");
    }

}
