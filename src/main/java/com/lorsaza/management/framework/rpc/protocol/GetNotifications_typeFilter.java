/*
 * Holds the ordered list of UTF-8 type strings carried in GetNotifications' typeFilter field and
 * converts it to and from BER and XER. BER decoding reads tagged UTF8String items until the
 * enclosing length is used up; BER encoding writes them last to first. XML decoding runs the inner
 * SaxHandler, which treats each element below the root as one item and grows the elements array by
 * one per item.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

import org.xml.sax.SAXException;

/**
 * <pre>
 * GetNotifications_typeFilter ::= SEQUENCE OF
 *           UTF8String
 * </pre>
 */
public class GetNotifications_typeFilter extends Asn1Type {

private static final long serialVersionUID = -6025670966596286585L;

/**
 * Null until set or decoded; a BER decode of empty content leaves a zero-length array.
 */
public Asn1UTF8String elements[];

  public GetNotifications_typeFilter () {
    elements = null;
  }

  public GetNotifications_typeFilter (int count) {
    // Slots start null; the parent's XML handler passes 0 and lets items be appended.
    elements = new Asn1UTF8String[count];
  }

  public GetNotifications_typeFilter (Asn1UTF8String[] elements){
    this.elements = elements;
  }

  /**
   * With explicit false, implicitTag is the content length that bounds the items.
   */
  public void decode (Asn1BerDecodeBuffer aBuf,
                      boolean explicit,
                      int implicitTag)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    int len;

    // Check for explicit tag
    if (explicit) {
      len = matchTag (aBuf, Asn1Tag.SEQUENCE);
    } else {
      len = implicitTag;
    }

    // A list gathers items because their count is only known once the context expires.
    java.util.LinkedList tmpvalue = new java.util.LinkedList ();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (aBuf, len);

    // Begin decoding elements
    while (!context.expired()) {
      Asn1UTF8String tmp = new Asn1UTF8String ();
      // Each item carries its own UTF8String tag, so it is decoded with explicit true, unlike the
      // container.
      tmp.decode (aBuf, true, 0);
      tmpvalue.add (tmp);
    }

    elements = new Asn1UTF8String[tmpvalue.size ()];
    tmpvalue.toArray (elements);

    // A length of -9999 marks indefinite form, ended by an end-of-contents marker read here only
    // when this method read the SEQUENCE tag.
    if (explicit && len == -9999)
      matchTag (aBuf, Asn1Tag.EOC);
  }

  /**
   * Items are written last to first, content before each header, so the bytes read first to last;
   * items "a" and "bc" give 3 plus 4 bytes, 7, and explicit adds a 2-byte header for 9.
   */
  public int encode (Asn1BerEncodeBuffer aBuf, boolean explicit)
    throws com.objsys.asn1j.runtime.Asn1Exception
  {
    int encodeLen = 0;


    // Encode elements in reverse order
    for (int i = elements.length - 1; i >= 0; i--)
      encodeLen += elements[i].encode (aBuf, true);

    if (explicit) {
      encodeLen += aBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, encodeLen);
    }


    return encodeLen;
  }

  public void decode (Object aXmlReader, String input) throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // The input string is used as the InputSource system identifier, not as XML text.
    org.xml.sax.XMLReader reader = (org.xml.sax.XMLReader)aXmlReader;
    try {
      SaxHandler handler = (SaxHandler)getSaxHandler ();

        reader.setContentHandler (handler);
        reader.setErrorHandler (handler);
        reader.parse (new org.xml.sax.InputSource (input));

    } catch (org.xml.sax.SAXException e) {
      java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream ();
      e.printStackTrace (new java.io.PrintStream (os));
      throw new Asn1Exception (os.toString());
    }
  }

  public void decode (Object aXmlReader, java.io.InputStream input) throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    org.xml.sax.XMLReader reader = (org.xml.sax.XMLReader)aXmlReader;
    try {
      SaxHandler handler = (SaxHandler)getSaxHandler ();
        reader.setContentHandler (handler);
        reader.setErrorHandler (handler);
        reader.parse (new org.xml.sax.InputSource (input));
    } catch (org.xml.sax.SAXException e) {
      java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream ();
      e.printStackTrace (new java.io.PrintStream (os));
      throw new Asn1Exception (os.toString());
    }
  }

public boolean matchTypeName (String name)
  {
    // Matches the default root name used by the XER encoder.
    return name.equals ("SEQUENCE_OF");
  }

    public class SaxHandler extends Asn1XerSaxHandler {

    StringBuffer mCurrElemValue;
    /**
     * Index the next item will take in elements.
     */
    int mElemIndex;

        SaxHandler()
        {
            mElemIndex = 0;
            mCurrElemValue = new StringBuffer();
        }

        public void startElement(String uri, String localName, 
                                 String qName, org.xml.sax.Attributes attributes)
        throws org.xml.sax.SAXException
        {
            // Every start resets the buffer, so collected text belongs to the innermost element
            // only.
            mCurrState = 1;
            mCurrElemValue.setLength (0);
            /* start of elements list */
            if (mLevel == 0) {
              // Only the root name is checked; item element names are accepted as they are.
              if (!matchTypeName (localName))
                throw new org.xml.sax.SAXException (
                  "Invalid top-level element:" + localName);
            }

            mLevel++;
        }

        public void characters(char[] ch, int start, int length)
        throws org.xml.sax.SAXException
        {
            // Text after an element has closed, state 3, is ignored.
            if ((mCurrState == 1 || mCurrState == 2))
            {
                mCurrState = 2;
                mCurrElemValue.append (ch, start, length);
            }
        }

        public void endElement(String uri, String localName, String qName)
        throws org.xml.sax.SAXException
        {
            mLevel--;
            // Closing the root ends the list with nothing to decode.
            if (mLevel == 0) return;
            if (mCurrState != 2 && mCurrState != 1) return;

            // end of an element within list
            try {
                // Each closing item element appends a new item decoded from the buffered text;
                // state 1 passes too, so an empty element yields an item decoded from empty text.
                newElement ().decodeXER (mCurrElemValue.toString(), null);
            } catch(Asn1Exception e) {
                throw new SAXException(e.getMessage());
            }
            mCurrState = 3;
            mElemIndex++;
            mCurrElemValue.setLength (0);
        }

        public void init(int state)
        {
            super.init (state);
            mElemIndex = 0;
        }
        /**
         * Grows the array by one and copies the mElemIndex existing items; with mElemIndex 2 a
         * three-slot array gets the two old items and a new one at index 2.
         */
        private Asn1UTF8String newElement ()
        {
            Asn1UTF8String newarray[] = elements;
            elements = new Asn1UTF8String[mElemIndex + 1];
            if (newarray != null)
                System.arraycopy(newarray, 0, elements, 0, mElemIndex);
            elements[mElemIndex] = new Asn1UTF8String ();
            return elements[mElemIndex];
        }
    }

    private transient Asn1XerSaxHandler mSaxHandler = null;

    public Asn1XerSaxHandler getSaxHandler ()
    {
        if (mSaxHandler == null)
            mSaxHandler = new SaxHandler ();
        // Reset on each call, so the index restarts at 0.
        mSaxHandler.init (0);
        return mSaxHandler;
    }

  public void encode (Asn1XerEncoder anEncoder, String elementName) throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
    String elemName;
    if (elementName == null)
      elemName = "SEQUENCE_OF";
    else
      elemName = elementName;

    anEncoder.encodeStartElement (elemName);
    anEncoder.incrLevel ();

    for (int i = 0; i < elements.length; i++)
        elements[i].encode (anEncoder, "UTF8String");

    anEncoder.decrLevel ();
    anEncoder.encodeEndElement (elemName);

  }

  /**
   * Prints one line per item named name[i] at the same indent, with no braces, and nothing when
   * elements is null.
   */
  public void print(java.io.PrintStream aPs, String name, int indentLevel) {


    if (elements != null) {
        for (int i = 0; i < elements.length; i++) {
            String tmpName = name + "[" + i + "]";
            elements[i].print (aPs, tmpName, indentLevel);
        }
    }
  }
}
