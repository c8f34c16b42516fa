/*
 * Holds exactly one of six alternatives, each carried on the wire under its own context-specific
 * constructed tag [0] to [5], plus a catch-all that keeps an unrecognised tag as an open type.
 * choiceID and element, set through setElement, record the selected alternative and drive every
 * encode, print and name lookup. BER decoding peeks at the outer tag to pick the alternative and
 * lets that alternative decode its own content. XML decoding does the same with the element name
 * at nesting level 1 through the inner SaxHandler, which forwards deeper events to the chosen
 * alternative's handler.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerOpenType;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Contains definition for the CHOICE "ServerMessage".
 */
public class ServerMessage extends Asn1Choice {

	private static final long serialVersionUID = 4544672637067867969L;

/**
 * These are the choiceID values: 1 to 6 match context tags [0] to [5] and getElementID's index
 * plus one, and 7 marks an alternative kept as an open type.
 */
public static final byte _GREETINGREPLY = 1;	// Element byte constant
public static final byte _FAREWELL = 2;	// Element byte constant
public static final byte _OPERATIONRESULT = 3;	// Element byte constant
public static final byte _NOTIFICATION = 4;	// Element byte constant
public static final byte _KEEPALIVE = 5;	// Element byte constant
public static final byte _CHALLENGE = 6;	// Element byte constant
public static final byte _EXTELEM1 = 7;	// Element byte constant

public ServerMessage() { }

/**
 * id becomes the choiceID, so it must be one of the constants above for either encode method to
 * accept the object.
 */
public ServerMessage(byte id, Asn1Type e) {

	setElement(id, e);
}

/**
 * getElemName: Method to get String name of a selected element in this CHOICE. 
 * @return String: Element name.
 */
public String getElemName() {
  // 7 names the open-type alternative; any other choiceID outside 1 to 7 yields UNDEFINED, which
  // print then uses as the label.
  switch (choiceID) {

    case 1:
      return "greetingReply";
    case 2:
      return "farewell";
    case 3:
      return "operationResult";
    case 4:
      return "notification";
    case 5:
      return "keepAlive";
    case 6:
      return "challenge";
    case 7:
      return "...";
    default:
      return "UNDEFINED";
  }
}

/**
 * set_greetingReply: Method to set an element in this CHOICE.
 * @param v GreetingReply element
 */
public void set_greetingReply(GreetingReply v) {

	setElement(_GREETINGREPLY, v);
}

/**
 * set_farewell: Method to set an element in this CHOICE.
 * @param v Farewell element
 */
public void set_farewell(Farewell v) {

	setElement(_FAREWELL, v);
}

/**
 * set_operationResult: Method to set an element in this CHOICE.
 * @param v OperationResult element
 */
public void set_operationResult(OperationResult v) {

	setElement(_OPERATIONRESULT, v);
}

/**
 * set_notification: Method to set an element in this CHOICE.
 * @param v Notification element
 */
public void set_notification(Notification v) {

	setElement(_NOTIFICATION, v);
}

/**
 * set_keepAlive: Method to set an element in this CHOICE.
 * @param v KeepAlive element
 */
public void set_keepAlive(KeepAlive v) {

	setElement(_KEEPALIVE, v);
}

/**
 * set_challenge: Method to set an element in this CHOICE.
 * @param v Challenge element
 */
public void set_challenge(Challenge v) {

	setElement(_CHALLENGE, v);
}

/**
 * Method decode
 * 
 * @param b
 * @throws Asn1Exception
 * @throws IOException
 */
public void decode(Asn1BerDecodeBuffer b, boolean explicit, int ltvByteCount) throws Asn1Exception, IOException {

  Asn1Tag atag = new Asn1Tag();
  int     tvByteCount;


  // Marking before reading the tag lets the fallback branch rewind and decode the whole element,
  // tag included, as an open type.
  b.mark(8);
  tvByteCount = b.decodeTagAndLength(atag);

  // -9999 marks an indefinite-length encoding
  if(atag.equals((short)0x80, (short)0x20, 0)) {
    setElement(_GREETINGREPLY, new GreetingReply());
    element.decode(b, false, tvByteCount);

    // With an indefinite length the content is followed by an end-of-contents marker, which must
    // be consumed so the next read starts after this message.
    if (tvByteCount == -9999) 
      matchTag(b,Asn1Tag.EOC);
  }
  else    if(atag.equals((short)0x80, (short)0x20, 1)) {
    setElement(_FAREWELL, new Farewell());
    element.decode(b, false, tvByteCount);

    if (tvByteCount == -9999) 
      matchTag(b,Asn1Tag.EOC);
  }
  else    if(atag.equals((short)0x80, (short)0x20, 2)) {
    setElement(_OPERATIONRESULT, new OperationResult());
    element.decode(b, false, tvByteCount);

    if (tvByteCount == -9999) 
      matchTag(b,Asn1Tag.EOC);
  }
  else    if(atag.equals((short)0x80, (short)0x20, 3)) {
    setElement(_NOTIFICATION, new Notification());
    element.decode(b, false, tvByteCount);

    if (tvByteCount == -9999) 
      matchTag(b,Asn1Tag.EOC);
  }
  else    if(atag.equals((short)0x80, (short)0x20, 4)) {
    setElement(_KEEPALIVE, new KeepAlive());
    element.decode(b, false, tvByteCount);

    if (tvByteCount == -9999) 
      matchTag(b,Asn1Tag.EOC);
  }
  else    if(atag.equals((short)0x80, (short)0x20, 5)) {
    setElement(_CHALLENGE, new Challenge());
    element.decode(b, false, tvByteCount);

    if (tvByteCount == -9999) 
      matchTag(b,Asn1Tag.EOC);
  }
  else {
    // Any other tag is not rejected: the buffer is rewound to the mark and the whole element is
    // kept as an open type.
    b.reset();
  setElement(_EXTELEM1, new Asn1OpenType());
    element.decode(b, true, 0);
  }
}

/**
 * Method encode
 * 
 * @param b
 * @return  int
 * @throws Asn1Exception
 */
public int encode(Asn1BerEncodeBuffer b, boolean explicit) throws Asn1Exception {

  // start stays 0 in every case, so encodeSize-start is the content length the alternative has
  // just written.
  int start, encodeSize = 0;
	 
  switch (choiceID) {

    case _GREETINGREPLY:
      start = encodeSize;
      // Content is written first and its tag and length after, because the buffer fills backward;
      // e.g. 10 bytes of content with a one-byte tag and one-byte length give 12.
      encodeSize += ((GreetingReply)getElement()).encode(b, false);
      encodeSize += b.encodeTagAndLength((short)0x80, (short)0x20, 0, encodeSize-start);
      break;

    case _FAREWELL:
      start = encodeSize;
      encodeSize += ((Farewell)getElement()).encode(b, false);
      encodeSize += b.encodeTagAndLength((short)0x80, (short)0x20, 1, encodeSize-start);
      break;

    case _OPERATIONRESULT:
      start = encodeSize;
      encodeSize += ((OperationResult)getElement()).encode(b, false);
      encodeSize += b.encodeTagAndLength((short)0x80, (short)0x20, 2, encodeSize-start);
      break;

    case _NOTIFICATION:
      start = encodeSize;
      encodeSize += ((Notification)getElement()).encode(b, false);
      encodeSize += b.encodeTagAndLength((short)0x80, (short)0x20, 3, encodeSize-start);
      break;

    case _KEEPALIVE:
      start = encodeSize;
      encodeSize += ((KeepAlive)getElement()).encode(b, false);
      encodeSize += b.encodeTagAndLength((short)0x80, (short)0x20, 4, encodeSize-start);
      break;

    case _CHALLENGE:
      start = encodeSize;
      encodeSize += ((Challenge)getElement()).encode(b, false);
      encodeSize += b.encodeTagAndLength((short)0x80, (short)0x20, 5, encodeSize-start);
      break;

    // The open type was decoded with its tag included, so no tag or length is added around it.
    case _EXTELEM1:
      encodeSize += ((Asn1XerOpenType)getElement()).encode(b, false);
      break;

	// Any choiceID outside 1 to 7 is rejected rather than encoded.
	default:
	  throw new Asn1InvalidChoiceOptionException();
  }
	

  return encodeSize;
}

/**
 * Method decode
 * 
 * @param xr XMLReader object
 * @param systemId input XML URL
 * @throws Asn1Exception
 * @throws IOException
 */

public void decode (Object _xr, String systemId)
  throws Asn1Exception, IOException
{
  XMLReader xr = (XMLReader)_xr;

  try {
    SaxHandler saxHandler = (SaxHandler) getSaxHandler();
    xr.setContentHandler (saxHandler);
    xr.setErrorHandler (saxHandler);
    xr.parse (new InputSource (systemId));
  }
  catch (SAXException e) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream ();
    e.printStackTrace (new PrintStream (baos));
    throw new Asn1Exception (baos.toString());
  }

}

public void decode (Object _xr, InputStream istr)
  throws Asn1Exception, IOException
{
  XMLReader xr = (XMLReader)_xr;

  try {
    SaxHandler saxHandler = (SaxHandler) getSaxHandler();
    xr.setContentHandler (saxHandler);
    xr.setErrorHandler (saxHandler);
    xr.parse (new InputSource (istr));
  }
  catch (SAXException e) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream ();
    e.printStackTrace (new PrintStream (baos));
    throw new Asn1Exception (baos.toString());
  }

}

/**
 * Method decode
 * 
 * @param xr XMLReader object
 * @param src InputSource XML source
 * @throws Asn1Exception
 * @throws IOException
 */

public void decode (XMLReader xr, InputSource src)
  throws Asn1Exception, IOException, SAXException
{
  // Unlike the two overloads above, this one lets a SAXException reach the caller unchanged.
  SaxHandler saxHandler = (SaxHandler) getSaxHandler();
  xr.setContentHandler (saxHandler);
  xr.setErrorHandler (saxHandler);
  xr.parse (src);
}

public boolean matchTypeName (String qname)
{
  return qname.equals ("ServerMessage");
}

public class SaxHandler extends Asn1XerSaxHandler
{
  Asn1XerSaxHandler mElemSaxHandler = null;

  SaxHandler() {
   }

  public void startElement (String namespaceURI, String localName, String qName,
    Attributes atts) throws SAXException
  {
    // Level 0 is the ServerMessage wrapper, level 1 the alternative's element, and deeper levels
    // are that alternative's own content.
    if (mLevel == 0) {
      if (!ServerMessage.this.matchTypeName (localName)) 
        throw new SAXException ("unexpected tag: " + localName);
    }
    else
     if (mLevel == 1) {
      mCurrState = 1;
      // The local name picks the alternative, e.g. keepAlive maps to 5; an unknown name fails the
      // parse instead of becoming an open type.
      mCurrElemID = getElementID (namespaceURI, localName, qName);

      if (mCurrElemID == -1)
        throw new SAXException ("unexpected tag: " + localName);

      switch (mCurrElemID) {

        case _GREETINGREPLY:
          GreetingReply greetingReply_var = new GreetingReply ();
          // The new object is set as the element before parsing, so the alternative is filled in
          // place as its handler receives events.
          set_greetingReply (greetingReply_var);
          mElemSaxHandler = greetingReply_var.getSaxHandler ();
          mElemSaxHandler.init (1);
          break;


        case _FAREWELL:
          Farewell farewell_var = new Farewell ();
          set_farewell (farewell_var);
          mElemSaxHandler = farewell_var.getSaxHandler ();
          mElemSaxHandler.init (1);
          break;


        case _OPERATIONRESULT:
          OperationResult operationResult_var = new OperationResult ();
          set_operationResult (operationResult_var);
          mElemSaxHandler = operationResult_var.getSaxHandler ();
          mElemSaxHandler.init (1);
          break;


        case _NOTIFICATION:
          Notification notification_var = new Notification ();
          set_notification (notification_var);
          mElemSaxHandler = notification_var.getSaxHandler ();
          mElemSaxHandler.init (1);
          break;


        case _KEEPALIVE:
          KeepAlive keepAlive_var = new KeepAlive ();
          set_keepAlive (keepAlive_var);
          mElemSaxHandler = keepAlive_var.getSaxHandler ();
          mElemSaxHandler.init (1);
          break;


        case _CHALLENGE:
          Challenge challenge_var = new Challenge ();
          set_challenge (challenge_var);
          mElemSaxHandler = challenge_var.getSaxHandler ();
          mElemSaxHandler.init (1);
          break;

      }
    }
    else {

      // Start tags inside the alternative go to its handler; with no handler set they are dropped.
      if (mElemSaxHandler != null)
        mElemSaxHandler.startElement (namespaceURI, localName, qName, atts);
    }

    mLevel++;

  }

  public void characters (char ch[], int start, int length) 
    throws SAXException
  {

    // Text directly inside the wrapper is ignored; only text at level 2 or deeper, inside an
    // alternative, reaches its handler.
    if ((mCurrState == 1 || mCurrState == 2) &&
      mLevel >= 2 && mElemSaxHandler != null)
      mElemSaxHandler.characters (ch, start, length);

  }

  public void endElement (String namespaceURI, String localName, String qName) 
    throws SAXException
  {
    mLevel--;

    if (mLevel == 0)
      return;


    // Closing the alternative's element requires its handler to be complete already, so an
    // alternative that is cut short fails the parse; the handler is then released.
    if (mLevel == 1) {
      if (mElemSaxHandler != null) {

        if (!mElemSaxHandler.isComplete ())
          throw new SAXException ("child endElement not complete");
        mElemSaxHandler.endElement (namespaceURI, localName, qName);
        mElemSaxHandler = null;
      }

      mCurrState = 3;
    }
    else
      if (mElemSaxHandler != null)
        mElemSaxHandler.endElement (namespaceURI, localName, qName);
  }

  protected int getElementID (String namespaceURI, String localName, String qName)
  {
    // The order of entries gives the ID: index plus one equals the matching constant, so farewell
    // at index 1 returns 2, which is _FAREWELL.
    Asn1XerElemInfo elemlist[] = new Asn1XerElemInfo [6];

    elemlist[0] = new Asn1XerElemInfo ("greetingReply", false);

    elemlist[1] = new Asn1XerElemInfo ("farewell", false);

    elemlist[2] = new Asn1XerElemInfo ("operationResult", false);

    elemlist[3] = new Asn1XerElemInfo ("notification", false);

    elemlist[4] = new Asn1XerElemInfo ("keepAlive", false);

    elemlist[5] = new Asn1XerElemInfo ("challenge", false);


    for (int cc = 0; cc < 6; cc++) {
      if (elemlist[cc].equals (localName))
        return (cc+1);
    }

    return -1;
  }

  public void init (int bmpStrType)
  {
    super.init (bmpStrType);
    // Forgetting the child handler here means a reused handler never forwards events to the
    // alternative from an earlier parse.
    mElemSaxHandler = null;
  }
}

private transient Asn1XerSaxHandler mSaxHandler = null;

/**
 * Method getSaxHandler
 * 
 * @return  SaxHandler
 */
public Asn1XerSaxHandler getSaxHandler ()
{
  // One handler is kept per instance and reset by init(0) on each request, so an instance can
  // serve only one parse at a time.
  if (mSaxHandler == null)
    mSaxHandler = new SaxHandler ();
  mSaxHandler.init (0);
  return mSaxHandler;
}

/**
 * Method encode
 * 
 * @param encoder Encoder
 * @param elemName element name to be used in XER encoding
 * @return  void
 * @throws IOException
 * @throws Asn1Exception
 */
public void encode (Asn1XerEncoder encoder, String elemName)
  throws Asn1Exception, IOException
{
  if (elemName == null)
    elemName = "ServerMessage";

  // An empty name leaves out the ServerMessage wrapper and writes only the alternative's element,
  // which is always named after the alternative.
  if (elemName.length () > 0) {
    encoder.encodeStartElement (elemName);

    encoder.incrLevel  ();
  }

  switch (choiceID) {

    case _GREETINGREPLY:
      ((GreetingReply)getElement()).encode(encoder, "greetingReply");
      break;

    case _FAREWELL:
      ((Farewell)getElement()).encode(encoder, "farewell");
      break;

    case _OPERATIONRESULT:
      ((OperationResult)getElement()).encode(encoder, "operationResult");
      break;

    case _NOTIFICATION:
      ((Notification)getElement()).encode(encoder, "notification");
      break;

    case _KEEPALIVE:
      ((KeepAlive)getElement()).encode(encoder, "keepAlive");
      break;

    case _CHALLENGE:
      ((Challenge)getElement()).encode(encoder, "challenge");
      break;

    case _EXTELEM1:
      Asn1XerOpenType openType = (Asn1XerOpenType)getElement();
      break;

    default:
      throw new Asn1InvalidChoiceOptionException();
  }
	

  if (elemName.length () > 0) {
    encoder.decrLevel  ();
    encoder.encodeEndElement  (elemName);
  }
}

/**
 * Method print
 * 
 * @param ps PrintStream object to be used for output
 * @param varName name of the variable of this Asn1Type
 * @param level indentation level 
 * @return  void
 */
public void print (PrintStream ps, String varName, int level){

  // Output nests the chosen alternative one level deeper inside braces, labelled with its element
  // name such as keepAlive.
  indent(ps, level); ps.println(varName+" {");

  if (element != null) {
    String lbuf  = getElemName();
    element.print (ps, lbuf, level+1);
  }

  indent(ps, level); ps.println("}");
}
}
