/*
 * Holds a request that names one object and may carry a list of UTF-8 type strings, and converts
 * it to and from BER bytes and XML (XER). BER decoding reads the context tag [0] field, then an
 * optional constructed tag [1] field whose content goes to GetNotifications_typeFilter, and keeps
 * any leftover components in extElem1. BER encoding writes the same parts in reverse, content
 * before each tag and length, so every length is known when its header is written. XML decoding
 * feeds a SAX parser the inner SaxHandler, which writes straight into this object's fields and
 * hands elements nested in typeFilter to the list's own handler.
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

/**
 * <pre>
 * GetNotifications ::= SEQUENCE
 * {
 *      objectName [0] UTF8String,
 *      typeFilter [1]  IMPLICIT SEQUENCE OF UTF8String OPTIONAL,
 *      ...
 * }
 * </pre>
 */
public class GetNotifications extends Asn1Type {

private static final long serialVersionUID = -831733574941479079L;

/**
 * Required field: BER decode throws Asn1MissingRequiredException when its tag is absent, and both
 * encoders call it without a null check, so it must be set before encoding.
 */
public Asn1UTF8String objectName;
/**
 * Optional; null means absent, and the encoders and print then skip it.
 */
public GetNotifications_typeFilter typeFilter;

  /**
   * Components found after the known fields during BER decode, kept raw so a BER re-encode writes
   * them back; null when there were none.
   */
  public Asn1OpenExt extElem1;

  public GetNotifications () {
  }

  public GetNotifications (Asn1UTF8String objectName,
                             GetNotifications_typeFilter typeFilter){
    this.objectName = objectName;
    this.typeFilter = typeFilter;
  }

  public GetNotifications (Asn1UTF8String objectName){
    this.objectName = objectName;
  }

  public GetNotifications (String objectName,
                             GetNotifications_typeFilter typeFilter){
    this.objectName = new Asn1UTF8String (objectName);
    this.typeFilter = typeFilter;
  }

  public GetNotifications (String objectName){
    this.objectName = new Asn1UTF8String (objectName);
  }

  /**
   * Clears every field so a decode into a reused object cannot keep values from an earlier decode.
   */
  public void init () {
    objectName = null;
    typeFilter = null;
    extElem1 = null;
  }

  /**
   * With explicit true this reads the outer SEQUENCE tag itself; with false the caller has already
   * read it and implicitTag carries the content length.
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

    init();

    // The context limits matching to len content bytes, and expired() reports when they are used
    // up.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (aBuf, len);
    IntHolder lenHolder = new IntHolder ();

    // Begin decoding sequence...
    // Decode field objectName
    if (context.matchElemTag ((short)(Asn1Tag.CNTX), (short)0, 0,lenHolder, true)) {
      // Tag [0] matched in primitive form; lenHolder now holds its content length, so the string
      // is decoded as tagless content of that length.
      objectName = new Asn1UTF8String ();
      objectName.decode (aBuf, false, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (aBuf);
    }

    // Decode field typeFilter
    if (context.matchElemTag ((short)(Asn1Tag.CNTX), (short)32, 1, lenHolder, true)) {
      // Tag [1] matched in constructed form (32); the list is decoded as content only, bounded by
      // lenHolder.
      typeFilter = new GetNotifications_typeFilter ();
      typeFilter.decode (aBuf, false, lenHolder.value);
      // A length of -9999 marks indefinite-length form, whose end-of-contents marker must be
      // consumed here so the next read starts at the following component.
      if (lenHolder.value == -9999)
        matchTag (aBuf, Asn1Tag.EOC);
    }

    // Unknown extensions?
    if (context.expired()) {
      extElem1 = null;
    }
    else {
      // Bytes left in the context after the known fields are extension components; each is
      // captured until the sequence content runs out.
      extElem1 = new Asn1OpenExt ();
      do {
        extElem1.decodeComponent (aBuf);
      } while (!context.expired());
    }

    // The same end-of-contents rule applies to the outer sequence, but only when this method read
    // its tag.
    if (explicit && len == -9999)
      matchTag (aBuf, Asn1Tag.EOC);
  }

  /**
   * Returns the total bytes written, headers included; for example an objectName of "ab" gives 2
   * content bytes plus a 2-byte [0] header, 4, and explicit adds a 2-byte SEQUENCE header for 6.
   */
  public int encode (Asn1BerEncodeBuffer aBuf, boolean explicit)
    throws com.objsys.asn1j.runtime.Asn1Exception
  {
    int encodeLen = 0;


    // Have unknown extensions?
    if (extElem1 != null)
      encodeLen += extElem1.encode (aBuf, false);

    // Encode field typeFilter
    if (typeFilter != null) {
      int tmpLen = typeFilter.encode (aBuf, false);
      // The [1] header is written after its content because tmpLen is needed as the length.
      encodeLen += tmpLen +
        aBuf.encodeTagAndLength ((short)(Asn1Tag.CNTX), (short)32, (int)1, tmpLen);
    }

    // Encode field objectName
      int tmpLen = objectName.encode (aBuf, false);
      encodeLen += tmpLen +
        aBuf.encodeTagAndLength ((short)(Asn1Tag.CNTX), (short)0, (int)0, tmpLen);

    if (explicit) {
      // The SEQUENCE header wraps everything accumulated so far.
      encodeLen += aBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, encodeLen);
    }


    return encodeLen;
  }

  public void decode (Object aXmlReader, String input) throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // The input string is passed as the InputSource system identifier, so it names the document's
    // location rather than holding its XML text.
    org.xml.sax.XMLReader reader = (org.xml.sax.XMLReader)aXmlReader;
    try {
      SaxHandler handler = (SaxHandler)getSaxHandler ();

        reader.setContentHandler (handler);
        reader.setErrorHandler (handler);
        reader.parse (new org.xml.sax.InputSource (input));

    } catch (org.xml.sax.SAXException e) {
      // SAX failures become an Asn1Exception whose message is the full printed stack trace.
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
    // The XML root element must carry exactly this name.
    return name.equals ("GetNotifications");
  }

    /**
     * Non-static, so it fills the enclosing object's fields; mLevel is element depth, with 0 the
     * root and 1 the field elements, and mCurrState goes 1 when a field opens, 2 once text arrives
     * and 3 when it closes.
     */
    public class SaxHandler extends Asn1XerSaxHandler {

    /**
     * Element IDs returned by getElementID: position in its table plus one.
     */
    private static final byte _OBJECTNAME    = 1;
    private static final byte _TYPEFILTER = 2;
    private static final byte _EXTELEM1 = 3;
    /**
     * Set only while inside typeFilter, receiving every event nested below that element.
     */
    Asn1XerSaxHandler mElemSaxHandler;
    StringBuffer mCurrElemValue;
    /**
     * Count of required fields seen; the root must close with exactly one, objectName.
     */
    int mReqElemCnt;

    SaxHandler()
    {
        mElemSaxHandler = null;
        mCurrElemValue = new StringBuffer();
    }

        public void startElement(String uri, String localName, 
                                 String qName, org.xml.sax.Attributes attributes)
        throws org.xml.sax.SAXException
    {
        if (mLevel == 0) {
            if (!matchTypeName (localName))
              throw new org.xml.sax.SAXException ("unexpected tag: "+localName);
        }
    else if (mLevel == 1) {
      mCurrState = 1;
      mCurrElemID = getElementID (uri, localName, qName);
      if (mCurrElemID == -1)
        throw new org.xml.sax.SAXException ("unexpected tag: "+localName);
      // Each field starts with an empty text buffer.
      mCurrElemValue.setLength(0);

      switch (mCurrElemID) {
      case GetNotifications.SaxHandler._TYPEFILTER:
        // The list starts with zero elements and its handler grows the array per item; the handler
        // never sees the typeFilter element itself, only items nested in it.
        typeFilter = new GetNotifications_typeFilter (0);
        mElemSaxHandler = typeFilter.getSaxHandler ();
        mElemSaxHandler.init (1);
        break;
      }
      } else {
        if (mElemSaxHandler != null)
          mElemSaxHandler.startElement(uri, localName, qName, attributes);
      }

      mLevel++;
    }

    public void characters(char[] ch, int start, int length)
      throws org.xml.sax.SAXException
    {
      // Text counts only inside a field element: typeFilter text goes to its handler and
      // objectName text is buffered.
      if ((mCurrState == 1 ||  mCurrState == 2)
          && mLevel >= 2) {
        if (mElemSaxHandler != null) {
          mElemSaxHandler.characters (ch, start, length);
        }
        else if (mCurrElemID == GetNotifications.SaxHandler._OBJECTNAME) {
          mCurrState = 2;
          mCurrElemValue.append(ch, start, length);
        }
      }
    }

        public void endElement(String uri, String localName, String qName)
        throws org.xml.sax.SAXException
        {
            mLevel--;
            if (mLevel == 0) {
                if (mReqElemCnt != 1)
                    throw new org.xml.sax.SAXException ("missing required fields");
            }
    else if (mLevel == 1) {
      // State 2 means text arrived, so an empty objectName element leaves state 1 and objectName
      // stays null.
      if (mCurrState == 2) {
        try {
          switch (mCurrElemID) {
          case GetNotifications.SaxHandler._OBJECTNAME:
            objectName = new Asn1UTF8String ();
            objectName.decodeXER (mCurrElemValue.toString(), null);
            break;
          }
        } catch (com.objsys.asn1j.runtime.Asn1Exception ae) {
          throw new org.xml.sax.SAXException (ae.getMessage());
        }
      }

      // end of a field element
      if (mElemSaxHandler != null) {
        // The child must report complete before its field closes.
        if (!mElemSaxHandler.isComplete ())
          throw new org.xml.sax.SAXException ("child endElement not complete");
        mElemSaxHandler.endElement (uri, localName, qName);
        mElemSaxHandler = null;
      }

      // Marks the field finished.
      mCurrState = 3;
    }
    else if (mElemSaxHandler != null) {
      mElemSaxHandler.endElement (uri, localName, qName);
    }
    }
    
    protected int getElementID (String uri, String localName, String qName)
    {
      Asn1XerElemInfo info[] = {
      new Asn1XerElemInfo ("objectName", false),
      new Asn1XerElemInfo ("typeFilter", true)};

      // The search starts at the previous field's ID, which is the index of the next table entry,
      // so fields must appear in order and at most once, and a non-matching required entry stops
      // it: typeFilter before objectName fails on entry 0 and returns -1, as does a second
      // objectName.
      for (int i = mCurrElemID; i < 2; i++) {
        if (info[i].equals (localName)) {
          if (!info[i].isOptional ())
            mReqElemCnt++;
          return i+1;
        }
        else if (!info[i].isOptional ())
          break;
      }
      return -1;
    }

    /**
     * Also clears the enclosing object's fields, so a reused handler starts a fresh decode.
     */
    public void init(int state)
    {
      super.init(state);
      mElemSaxHandler = null;
      mReqElemCnt = 0;
      objectName = null;
      typeFilter = null;
      extElem1 = null;
    }
  }

  /**
   * One handler per object, created lazily and not serialized.
   */
  private transient Asn1XerSaxHandler mSaxHandler = null;

  public Asn1XerSaxHandler getSaxHandler ()
  {
    if (mSaxHandler == null)
      mSaxHandler = new SaxHandler ();
    // Reset on every call, so a handler obtained earlier is reset as well.
    mSaxHandler.init (0);
    return mSaxHandler;
  }

  /**
   * A null elementName uses the type name as the root element.
   */
  public void encode (Asn1XerEncoder anEncoder, String elementName) throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
    String elemName;
    if (elementName == null)
      elemName = "GetNotifications";
    else
      elemName = elementName;

    anEncoder.encodeStartElement (elemName);
    anEncoder.incrLevel ();


    // Encode field objectName
      objectName.encode (anEncoder, "objectName");

    // Encode field typeFilter
    if (typeFilter != null)
      typeFilter.encode (anEncoder, "typeFilter");

    // Unknown extensions?
    if (extElem1 != null)
    {}

    anEncoder.decrLevel ();
    anEncoder.encodeEndElement (elemName);

  }

  public void print(java.io.PrintStream aPs, String name, int indentLevel) {
    // Prints a braced block, nesting set fields one level deeper and omitting null ones.
    indent (aPs, indentLevel);
    aPs.println (name + " {");


    if (objectName != null)
      objectName.print(aPs, "objectName", indentLevel + 1);

    if (typeFilter != null)
      typeFilter.print(aPs, "typeFilter", indentLevel + 1);

    if (extElem1 != null)
      extElem1.print(aPs, "extElem1", indentLevel + 1);

    indent (aPs, indentLevel);
    aPs.println ("}");
  }
}
