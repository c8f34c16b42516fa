/*
 * Holds one operation request as one of six alternatives (invoke, getAttribute, setAttribute,
 * getNotifications, dontGetNotifications or a proprietary octet string) or a catch-all value for
 * unrecognised content, and converts it to and from BER and XER. BER decoding reads one tag
 * header, picks the alternative from its context-specific tag number and has a fresh value read
 * the contents; BER encoding writes the chosen value and then prepends its header. XER decoding
 * runs a SAX parse through the inner SaxHandler, which tracks element depth, forwards nested
 * elements to the chosen alternative's handler and gathers proprietary text. The inherited
 * choiceID and element are the state every method reads and writes.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerOpenType;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Operation_operation extends Asn1Choice
{
  private static final long serialVersionUID = -6465683739571111596L;
  /**
   * Constant for the invoke element.
   */
  public static final byte _INVOKE = 1;
  /**
   * Constant for the getAttribute element.
   */
  public static final byte _GETATTRIBUTE = 2;
  /**
   * Constant for the setAttribute element.
   */
  public static final byte _SETATTRIBUTE = 3;
  /**
   * Constant for the getNotifications element.
   */
  public static final byte _GETNOTIFICATIONS = 4;
  /**
   * Constant for the dontGetNotifications element.
   */
  public static final byte _DONTGETNOTIFICATIONS = 5;
  /**
   * Constant for the proprietary element.
   */
  public static final byte _PROPRIETARY = 6;
  /**
   * Constant for the ... element.
   */
  public static final byte _EXTELEM1 = 7;

  /**
   * Creates an uninitialized choice.
   */
  public Operation_operation()
  {
  }

  /**
   * Creates this choice with the specified element
   * @param id The element ID for this choice.
   * @param element The element value for this choice.
   */
  public Operation_operation(byte id, Asn1Type element)
  {
    // The id must match the element's class: encode and the XER encoder cast getElement() to the
    // class chosen by id, so for example _INVOKE with a GetAttribute fails with a
    // ClassCastException when encoded.
    setElement(id, element);
  }

  public String getElemName()
  {
    // The names returned here are the same ones getElementID matches and the XER encoder writes;
    // any choiceID outside 1 to 7, such as on a choice never set, gives "UNDEFINED".
    switch (choiceID) {
      case _INVOKE:
        return "invoke";
      case _GETATTRIBUTE:
        return "getAttribute";
      case _SETATTRIBUTE:
        return "setAttribute";
      case _GETNOTIFICATIONS:
        return "getNotifications";
      case _DONTGETNOTIFICATIONS:
        return "dontGetNotifications";
      case _PROPRIETARY:
        return "proprietary";
      case _EXTELEM1:
        return "...";
    }
    return "UNDEFINED";
  }

  /**
   * Each setter stores val under its fixed id, replacing any alternative held before; none of them
   * checks val for null.
   */
  public void set_invoke(Invoke val)
  {
    setElement(_INVOKE, val);
  }

  public void set_getAttribute(GetAttribute val)
  {
    setElement(_GETATTRIBUTE, val);
  }

  public void set_setAttribute(SetAttribute val)
  {
    setElement(_SETATTRIBUTE, val);
  }

  public void set_getNotifications(GetNotifications val)
  {
    setElement(_GETNOTIFICATIONS, val);
  }

  public void set_dontGetNotifications(DontGetNotifications val)
  {
    setElement(_DONTGETNOTIFICATIONS, val);
  }

  public void set_proprietary(Asn1OctetString val)
  {
    setElement(_PROPRIETARY, val);
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int explicitLen)
    throws Asn1Exception, java.io.IOException
  {
    int     elemLen;
    int     implicitLen = explicitLen;
    Asn1Tag tlvTag = new Asn1Tag();

    // tag class 128 = context-specific; form 32 = constructed, 0 = primitive
    buf.mark(8);
    // The mark set just before lets the last branch rewind to the start of the tag; elemLen is the
    // contents length, or the indefinite-length sentinel tested in the constructed branches.
    elemLen = buf.decodeTagAndLength(tlvTag);
    // Identifier octets for the constructed alternatives run from 0xA0 for invoke (128 + 32 + 0)
    // to 0xA4 for dontGetNotifications (128 + 32 + 4); the primitive proprietary string is 0x85
    // (128 + 5).
    if (tlvTag.equals((short) 128, (short) 32, 0/*T0_INVOKE*/)) {
      setElement(_INVOKE, new Invoke());
      // The tag is already consumed, so the new value decodes its contents implicitly (explicit
      // false), bounded by elemLen.
      element.decode(buf, false, elemLen);
      // For indefinite length, matchTag consumes the end-of-contents octets so the buffer ends
      // just past this choice; the same check follows each constructed alternative below.
      if (elemLen == -9999) // indefinite length
        matchTag(buf, Asn1Tag.EOC);
    }
    else if (tlvTag.equals((short) 128, (short) 32, 1/*T0_GETATTRIBUTE*/)) {
      setElement(_GETATTRIBUTE, new GetAttribute());
      element.decode(buf, false, elemLen);
      if (elemLen == -9999) // indefinite length
        matchTag(buf, Asn1Tag.EOC);
    }
    else if (tlvTag.equals((short) 128, (short) 32, 2/*T0_SETATTRIBUTE*/)) {
      setElement(_SETATTRIBUTE, new SetAttribute());
      element.decode(buf, false, elemLen);
      if (elemLen == -9999) // indefinite length
        matchTag(buf, Asn1Tag.EOC);
    }
    else if (tlvTag.equals((short) 128, (short) 32, 3/*T0_GETNOTIFICATIONS*/)) {
      setElement(_GETNOTIFICATIONS, new GetNotifications());
      element.decode(buf, false, elemLen);
      if (elemLen == -9999) // indefinite length
        matchTag(buf, Asn1Tag.EOC);
    }
    else if (tlvTag.equals((short) 128, (short) 32, 4/*T0_DONTGETNOTIFICATIONS*/)) {
      setElement(_DONTGETNOTIFICATIONS, new DontGetNotifications());
      element.decode(buf, false, elemLen);
      if (elemLen == -9999) // indefinite length
        matchTag(buf, Asn1Tag.EOC);
    }
    else if (tlvTag.equals((short) 128, (short) 0, 5/*T0_PROPRIETARY*/)) {
      // Primitive, so BER guarantees a definite length and no end-of-contents check is needed.
      setElement(_PROPRIETARY, new Asn1OctetString());
      element.decode(buf, false, elemLen);
    }
    else {
      // Any other tag becomes an open type: the buffer goes back to the mark and the open type
      // reads the whole TLV including its tag (explicit true, length 0).
      buf.reset();
      setElement(_EXTELEM1, new Asn1OpenType());
      element.decode(buf, true, 0);
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception
  {
    int totalLen = 0;
    int elemLen;

    // Contents are encoded first because the length field needs elemLen; the result adds the
    // header size, e.g. 20 content bytes with a one-byte tag and one-byte length return 22.
    switch (choiceID) {
      case _INVOKE:
        elemLen = ((Invoke)getElement()).encode(buf, false);
        totalLen += elemLen + buf.encodeTagAndLength((short) 128, (short) 32, 0/*T0_INVOKE*/, elemLen); //Invoke
        break;
      case _GETATTRIBUTE:
        elemLen = ((GetAttribute)getElement()).encode(buf, false);
        totalLen += elemLen + buf.encodeTagAndLength((short) 128, (short) 32, 1/*T0_GETATTRIBUTE*/, elemLen); //GetAttribute
        break;
      case _SETATTRIBUTE:
        elemLen = ((SetAttribute)getElement()).encode(buf, false);
        totalLen += elemLen + buf.encodeTagAndLength((short) 128, (short) 32, 2/*T0_SETATTRIBUTE*/, elemLen); //SetAttribute
        break;
      case _GETNOTIFICATIONS:
        elemLen = ((GetNotifications)getElement()).encode(buf, false);
        totalLen += elemLen + buf.encodeTagAndLength((short) 128, (short) 32, 3/*T0_GETNOTIFICATIONS*/, elemLen); //GetNotifications
        break;
      case _DONTGETNOTIFICATIONS:
        elemLen = ((DontGetNotifications)getElement()).encode(buf, false);
        totalLen += elemLen + buf.encodeTagAndLength((short) 128, (short) 32, 4/*T0_DONTGETNOTIFICATIONS*/, elemLen); //DontGetNotifications
        break;
      case _PROPRIETARY:
        elemLen = ((Asn1OctetString)getElement()).encode(buf, false);
        // Proprietary uses form 0 (primitive) and tag 5, matching the branch that decodes it.
        totalLen += elemLen + buf.encodeTagAndLength((short) 128, (short) 0, 5/*T0_PROPRIETARY*/, elemLen); //OCTET STRING
        break;
      case _EXTELEM1:
        // The extension value carries its own tag, so its encoded length is added with no header
        // from this choice.
        totalLen += ((Asn1XerOpenType)getElement()).encode(buf, false);
        break;
      default:
        // Reached when no alternative was set or choiceID holds an unknown id.
        throw new Asn1InvalidChoiceOptionException();
    }
    return totalLen;
  }

  ///////////////////////////////////
  // XER-specific APIs start here.
  ///////////////////////////////////
  public void decode(Object xmlReader, String xmlString)
    throws Asn1Exception, java.io.IOException
  {
    // xmlReader must be a SAX XMLReader, and one handler acts as both content and error handler.
    // The string is passed to InputSource as a system identifier, so it names a resource to read.
    // Any SAXException, including the handler's "unexpected tag" and incomplete-child errors, is
    // rethrown as an Asn1Exception whose message is the full stack trace text.
    XMLReader reader = (XMLReader)xmlReader;
    try {
      SaxHandler handler = (SaxHandler)getSaxHandler();
      reader.setContentHandler(handler);
      reader.setErrorHandler(handler);
      reader.parse(new InputSource(xmlString));
    }
    catch (SAXException e) {
      java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
      e.printStackTrace(new java.io.PrintStream(bos));
      throw new Asn1Exception(bos.toString());
    }
  }

  public void decode(Object xmlReader, java.io.InputStream is)
    throws Asn1Exception, java.io.IOException
  {
    // Same as the string variant except that the XML is read from the given stream.
    XMLReader reader = (XMLReader)xmlReader;
    try {
      SaxHandler handler = (SaxHandler)getSaxHandler();
      reader.setContentHandler(handler);
      reader.setErrorHandler(handler);
      reader.parse(new InputSource(is));
    }
    catch (SAXException e) {
      java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
      e.printStackTrace(new java.io.PrintStream(bos));
      throw new Asn1Exception(bos.toString());
    }
  }

  public boolean matchTypeName(String elemName)
  {
    // The outermost XER element must be named "CHOICE", which is also the default name the XER
    // encoder writes for a null name.
    return elemName.equals("CHOICE");
  }

  /**
   * The inherited mLevel counts open elements: 0 is the wrapper, 1 the alternative element, deeper
   * levels its contents. mCurrState is 1 after an alternative opens, 2 once proprietary text has
   * arrived and 3 after the alternative closes; mCurrElemID holds the alternative's id.
   */
  public class SaxHandler extends Asn1XerSaxHandler
  {
    /**
     * Handler of the structured alternative being decoded; null for proprietary, before the first
     * alternative and after one closes.
     */
    Asn1XerSaxHandler mElemSaxHandler = null;
    /**
     * Collects proprietary text across calls, since a SAX parser may deliver one text node in
     * several chunks.
     */
    StringBuffer mCurrElemValue = new StringBuffer();

    SaxHandler()
    {
    }

    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
      throws SAXException
    {
      // The wrapper name is only checked, not stored; the value is set by the alternative that
      // follows.
      if (mLevel == 0) {
        if (!matchTypeName(localName))
          throw new SAXException("unexpected tag: "+localName);
      }
      else if (mLevel == 1) {
        mCurrState = 1;
        // getElementID returns 1 to 6 for known names and -1 otherwise, which aborts the parse.
        mCurrElemID = getElementID(namespaceURI, localName, qName);
        if (mCurrElemID == -1)
          throw new SAXException("unexpected tag: "+localName);
        // Clears text from any earlier alternative so proprietary text does not accumulate across
        // them.
        mCurrElemValue.setLength(0);
        switch (mCurrElemID) {
          case _INVOKE:
            Invoke invoke = new Invoke();
            set_invoke(invoke);
            mElemSaxHandler = invoke.getSaxHandler();
            // The alternative's own start tag is handled here and not forwarded, so the child
            // starts counting at level 1 and only sees the elements nested inside it; the other
            // structured cases below do the same.
            mElemSaxHandler.init(1); // inner element level
            break;
          case _GETATTRIBUTE:
            GetAttribute getAttribute = new GetAttribute();
            set_getAttribute(getAttribute);
            mElemSaxHandler = getAttribute.getSaxHandler();
            mElemSaxHandler.init(1); // inner element level
            break;
          case _SETATTRIBUTE:
            SetAttribute setAttribute = new SetAttribute();
            set_setAttribute(setAttribute);
            mElemSaxHandler = setAttribute.getSaxHandler();
            mElemSaxHandler.init(1); // inner element level
            break;
          case _GETNOTIFICATIONS:
            GetNotifications getNotifications = new GetNotifications();
            set_getNotifications(getNotifications);
            mElemSaxHandler = getNotifications.getSaxHandler();
            mElemSaxHandler.init(1); // inner element level
            break;
          case _DONTGETNOTIFICATIONS:
            DontGetNotifications dontGetNotifications = new DontGetNotifications();
            set_dontGetNotifications(dontGetNotifications);
            mElemSaxHandler = dontGetNotifications.getSaxHandler();
            mElemSaxHandler.init(1); // inner element level
            break;
          // Proprietary has no child handler; characters gathers its text and endElement decodes
          // it.
          case _PROPRIETARY:
            break;
          case _EXTELEM1:
            break;
        } //switch
      }
      else if (mElemSaxHandler != null) {
        // Elements two or more levels deep belong to the structured alternative and go to its
        // handler.
        mElemSaxHandler.startElement(namespaceURI, localName, qName, atts);
      }

      // Incremented after dispatch so each branch sees the depth before this element.
      mLevel++;
    }

    public void characters(char[] buf, int offset, int len)
      throws SAXException
    {
      // Text counts only while an alternative is open (state 1 or 2) and inside it (mLevel at
      // least 2); whitespace at the wrapper level is dropped.
      if ((mCurrState != 1 && mCurrState != 2) || mLevel < 2) {
        return;     //skip encoding whitespace outside of simple type elements
      }
      // Text inside a structured alternative goes to its handler; text for proprietary is
      // collected here instead.
      if (mElemSaxHandler != null)
        mElemSaxHandler.characters(buf, offset, len);
      else if (mCurrElemID == _PROPRIETARY) {
        mCurrState = 2;
        mCurrElemValue.append(buf, offset, len);
      }
    }

    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
      // After the decrement mLevel is the depth at which this element began, so 0 means the
      // wrapper closed and nothing more is done.
      mLevel--;
      if (mLevel == 0)
        return;

      if (mLevel == 1) {
        // Only proprietary text sets state 2, so an empty proprietary element leaves state 1 and
        // no octet string is stored from it.
        if (mCurrState == 2) {
          try {
            switch (mCurrElemID) {
              case _PROPRIETARY:
                Asn1OctetString val5 = new Asn1OctetString();
                set_proprietary(val5);
                // The value is stored before decoding, so if decodeXER fails the error surfaces as
                // a SAXException.
                val5.decodeXER(mCurrElemValue.toString(), null);
                break;
            }
          }
          catch (Asn1Exception e) {
            throw new SAXException(e.getMessage());
          }
        }
        if (mElemSaxHandler != null) {
          // The child must report completeness before it is handed the alternative's closing tag;
          // after that it is cleared so nothing further is routed to it.
          if (!mElemSaxHandler.isComplete())
            throw new SAXException("child endElement not complete");
          mElemSaxHandler.endElement(namespaceURI, localName, qName);
          mElemSaxHandler = null;
        }
        // State 3 marks the alternative as closed, so characters ignores text that follows at this
        // level.
        mCurrState = 3;
      }
      else if (mElemSaxHandler != null) {
        // End tags deeper inside a structured alternative are forwarded to keep the child's own
        // level count in step.
        mElemSaxHandler.endElement(namespaceURI, localName, qName);
      }
    }

    protected int getElementID(String namespaceURI, String localName, String qName)
    {
      // Position i returns i+1, so the order must match the constants: "invoke" gives 1 (_INVOKE),
      // "dontGetNotifications" at index 4 gives 5, "proprietary" gives 6; no other name matches.
      Asn1XerElemInfo[] ei = new Asn1XerElemInfo[] {
        new Asn1XerElemInfo("invoke", false), //INVOKE
        new Asn1XerElemInfo("getAttribute", false), //GETATTRIBUTE
        new Asn1XerElemInfo("setAttribute", false), //SETATTRIBUTE
        new Asn1XerElemInfo("getNotifications", false), //GETNOTIFICATIONS
        new Asn1XerElemInfo("dontGetNotifications", false), //DONTGETNOTIFICATIONS
        new Asn1XerElemInfo("proprietary", false), //PROPRIETARY
      };
      for (int i = 0; i < ei.length; i++) {
        if (ei[i].equals(localName))
          return i + 1;
      }
      return -1;
    }

    public void init(int saxStartLevel)
    {
      // Resets the inherited level and state and drops any child handler left from an earlier
      // parse.
      super.init(saxStartLevel);
      mElemSaxHandler = null;
    }

  } //inner class SaxHandler

  /**
   * Transient, so it is not serialized; after deserialization it is null until getSaxHandler
   * creates it again.
   */
  private transient Asn1XerSaxHandler mSaxHandler = null;

  public Asn1XerSaxHandler getSaxHandler()
  {
    // One handler per choice is created lazily and reused; init(0) on every call restarts it at
    // the outermost level, and it stores its results in this choice.
    if (mSaxHandler == null)
      mSaxHandler = new SaxHandler();
    mSaxHandler.init(0); // outermost element level
    return mSaxHandler;
  }

  /**
   * Encodes this type into the specified XER encoder.
   * @param xer The XER encoder.
   * @param elemName The name to use for this element.
   */
  public void encode(Asn1XerEncoder xer, String elemName)
    throws Asn1Exception, java.io.IOException
  {
    // A null name falls back to "CHOICE", the name matchTypeName accepts; an empty name writes the
    // alternative's element alone, with no wrapper.
    if (elemName == null)
      elemName = "CHOICE";
    boolean encodeName = elemName.length() > 0;
    if (encodeName) {
      xer.encodeStartElement(elemName);
      // incrLevel nests the alternative's element one level inside the wrapper; decrLevel restores
      // the level before the closing tag.
      xer.incrLevel();
    }
    switch (choiceID) {
      case _INVOKE:
        ((Invoke)getElement()).encode(xer, "invoke");
        break;
      case _GETATTRIBUTE:
        ((GetAttribute)getElement()).encode(xer, "getAttribute");
        break;
      case _SETATTRIBUTE:
        ((SetAttribute)getElement()).encode(xer, "setAttribute");
        break;
      case _GETNOTIFICATIONS:
        ((GetNotifications)getElement()).encode(xer, "getNotifications");
        break;
      case _DONTGETNOTIFICATIONS:
        ((DontGetNotifications)getElement()).encode(xer, "dontGetNotifications");
        break;
      case _PROPRIETARY:
        ((Asn1OctetString)getElement()).encode(xer, "proprietary");
        break;
      case _EXTELEM1:
        Asn1XerOpenType val5 = (Asn1XerOpenType)getElement();
        break;
      default:
        // Thrown when no alternative was set.
        throw new Asn1InvalidChoiceOptionException();
    }
    if (encodeName) {
      xer.decrLevel();
      xer.encodeEndElement(elemName);
    }
  }
  ///////////////////////////////////
  // XER APIs end here.
  ///////////////////////////////////

  /**
   * Print this choice element. This is a human readable form of
   * the BER encoded data.
   * @param out The stream to write to.
   * @param elemName The name to use for this element.
   * @param indent The number of spaces to indent the printing.
   */
  public void print(java.io.PrintStream out, String elemName, int indent)
  {
    // The held value is printed under its alternative name one indent deeper; an unset choice
    // prints only the braces.
    indent(out, indent);

    out.println(elemName + " {");

    if (element != null)
      element.print(out, getElemName(), indent + 1);

    indent(out, indent);
    out.println("}");
  }

}
