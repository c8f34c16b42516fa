/*
 * Represents a choice of five client message alternatives plus an extension slot, and converts it
 * to and from BER bytes and XML. BER decoding reads one tag and picks the alternative from its
 * context number, falling back to an open type for unknown tags. BER encoding writes the chosen
 * element and then its tag. XML decoding runs through the inner SaxHandler, obtained from
 * getSaxHandler, which picks the alternative from the first child element and forwards the rest of
 * that subtree to the alternative's own handler.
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

import org.xml.sax.XMLReader;

public class ClientMessage
	extends Asn1Choice {
  private static final long serialVersionUID = 2231486963365812032L;
  /**
   * Choice identifiers stored in choiceID. Values 1 to 5 equal the numbers the XML handler's
   * getElementID returns, so its switch uses them directly, and _EXTELEM1 marks an unrecognised
   * alternative kept as raw bytes.
   */
  public static final byte _GREETING = 1;

  public static final byte _FAREWELL = 2;

  public static final byte _OPERATION = 3;

  public static final byte _KEEPALIVE = 4;

  public static final byte _CHALLENGEREPLY = 5;

  public static final byte _EXTELEM1 = 6;

public ClientMessage () {
	super();
}
/**
 * Constructor for a CHOICE type.
 */
public ClientMessage(byte choiceID, Asn1Type element) {

	// The element must match the identifier, since encode casts getElement() to the type chosen by
	// choiceID, e.g. _FAREWELL must come with a Farewell.
	setElement(choiceID, element);
}

/**
 * Maps choiceID to the element name used in XML and by print; "..." stands for the extension
 * alternative and "UNDEFINED" covers any unset or unknown identifier.
 */
public String getElemName() {

	switch (choiceID) {
	case _GREETING:
	  return "greeting";
	case _FAREWELL:
	  return "farewell";
	case _OPERATION:
	  return "operation";
	case _KEEPALIVE:
	  return "keepAlive";
	case _CHALLENGEREPLY:
	  return "challengeReply";
	case _EXTELEM1:
	  return "...";
	default:
	  return "UNDEFINED";
	}
}

/**
 * Sets the element of this choice type to the specified value.
 */
public void set_greeting(Greeting value) {

	setElement(_GREETING, value);
}

/**
 * Sets the element of this choice type to the specified value.
 */
public void set_farewell(Farewell value) {

	setElement(_FAREWELL, value);
}

/**
 * Sets the element of this choice type to the specified value.
 */
public void set_operation(Operation value) {

	setElement(_OPERATION, value);
}

/**
 * Sets the element of this choice type to the specified value.
 */
public void set_keepAlive(KeepAlive value) {

	setElement(_KEEPALIVE, value);
}

/**
 * Sets the element of this choice type to the specified value.
 */
public void set_challengeReply(ChallengeReply value) {

	setElement(_CHALLENGEREPLY, value);
}

/**
 * The explicit and explicitLen arguments are not read here; the tag that follows alone selects the
 * alternative.
 */
public void decode(Asn1BerDecodeBuffer ibuf, boolean explicit, int explicitLen)
	throws Asn1Exception, IOException {

	Asn1Tag tag = new Asn1Tag();

	// Remembers the position before the tag so that an unknown alternative can be re-read from its
	// start.
	ibuf.mark(8);

	// Reads the tag into tag and returns the content length that the chosen element then decodes.
	int implicitLen = ibuf.decodeTagAndLength(tag);

	// Context-specific constructed tags [0] to [4] select greeting, farewell, operation, keepAlive
	// and challengeReply in that order; e.g. tag [3] creates a KeepAlive.
	if (tag.equals((short) 128, (short) 32, 0)) {
	  setElement(_GREETING, new Greeting());
	  element.decode(ibuf, false, implicitLen);
	  // When the returned length is -9999, the element is followed by an end-of-contents marker
	  // that must be matched here, or the next read would start on it.
	  if (implicitLen == -9999) {
		matchTag(ibuf, Asn1Tag.EOC);
	  }
	} else if (tag.equals((short) 128, (short) 32, 1)) {
	  setElement(_FAREWELL, new Farewell());
	  element.decode(ibuf, false, implicitLen);
	  if (implicitLen == -9999) {
		matchTag(ibuf, Asn1Tag.EOC);
	  }
	} else if (tag.equals((short) 128, (short) 32, 2)) {
	  setElement(_OPERATION, new Operation());
	  element.decode(ibuf, false, implicitLen);
	  if (implicitLen == -9999) {
		matchTag(ibuf, Asn1Tag.EOC);
	  }
	} else if (tag.equals((short) 128, (short) 32, 3)) {
	  setElement(_KEEPALIVE, new KeepAlive());
	  element.decode(ibuf, false, implicitLen);
	  if (implicitLen == -9999) {
		matchTag(ibuf, Asn1Tag.EOC);
	  }
	} else if (tag.equals((short) 128, (short) 32, 4)) {
	  setElement(_CHALLENGEREPLY, new ChallengeReply());
	  element.decode(ibuf, false, implicitLen);
	  if (implicitLen == -9999) {
		matchTag(ibuf, Asn1Tag.EOC);
	  }
	} else {
	  // Any other tag rewinds to the mark so the open type decodes the whole element, tag
	  // included, and keeps it under _EXTELEM1.
	  ibuf.reset();
	  setElement(_EXTELEM1, new Asn1OpenType());
	  element.decode(ibuf, true, 0);
	}
}
/**
 * Writes the element's content first and then its tag and length, returning the total bytes
 * written; e.g. a greeting body of 10 bytes plus a one-byte tag and one-byte length gives 12.
 */
public int encode(Asn1BerEncodeBuffer obuf, boolean explicit)
	throws Asn1Exception {

	int size = 0;

	switch (choiceID) {
	case _GREETING: {
	  int implicitlen =
		((Greeting)getElement()).
		encode(obuf, false);
	  size += implicitlen;
	  size +=
		obuf.encodeTagAndLength((short) 128,
		(short) 32,
		0,
		implicitlen);
	  break;
	}
	case _FAREWELL: {
	  int implicitlen =
		((Farewell)getElement()).
		encode(obuf, false);
	  size += implicitlen;
	  size +=
		obuf.encodeTagAndLength((short) 128,
		(short) 32,
		1,
		implicitlen);
	  break;
	}
	case _OPERATION: {
	  int implicitlen =
		((Operation)getElement()).
		encode(obuf, false);
	  size += implicitlen;
	  size +=
		obuf.encodeTagAndLength((short) 128,
		(short) 32,
		2,
		implicitlen);
	  break;
	}
	case _KEEPALIVE: {
	  int implicitlen =
		((KeepAlive)getElement()).
		encode(obuf, false);
	  size += implicitlen;
	  size +=
		obuf.encodeTagAndLength((short) 128,
		(short) 32,
		3,
		implicitlen);
	  break;
	}
	case _CHALLENGEREPLY: {
	  int implicitlen =
		((ChallengeReply)getElement()).
		encode(obuf, false);
	  size += implicitlen;
	  size +=
		obuf.encodeTagAndLength((short) 128,
		(short) 32,
		4,
		implicitlen);
	  break;
	}
	// The extension alternative is written as the stored open type with no added tag, because its
	// decoded bytes already include their own tag.
	case _EXTELEM1: {
	  int implicitlen =
		((Asn1XerOpenType)getElement()).
		encode(obuf, false);
	  size += implicitlen;
	  break;
	}
	// An unset or unknown choiceID cannot be encoded.
	default:
	  throw new Asn1InvalidChoiceOptionException();
	}

	return size;
}

/**
 * Parses XML from a URI with the given SAX reader and this type's handler, turning a SAXException
 * into an Asn1Exception whose message is the full stack trace.
 */
public void decode(Object saxReader, String docURI)
	throws Asn1Exception, IOException {
	XMLReader parser = (XMLReader)saxReader;

	try {
	  SaxHandler handler = (SaxHandler)getSaxHandler();

	  parser.setContentHandler(handler);
	  parser.setErrorHandler(handler);
	  parser.parse(new org.xml.sax.InputSource(docURI));
	} catch (org.xml.sax.SAXException ex) {
	  ByteArrayOutputStream bas = new ByteArrayOutputStream();

	  ex.printStackTrace(new java.io.PrintStream(bas));
	  throw new com.objsys.asn1j.runtime.Asn1Exception(bas.toString());
	}
}
/**
 * Same as the URI form but reads from a stream.
 */
public void decode(Object saxReader, InputStream inStream)
	throws Asn1Exception, IOException {
	XMLReader parser = (XMLReader)saxReader;

	try {
	  SaxHandler handler = (SaxHandler)getSaxHandler();

	  parser.setContentHandler(handler);
	  parser.setErrorHandler(handler);
	  parser.parse(new org.xml.sax.InputSource(inStream));
	} catch (org.xml.sax.SAXException ex) {
	  ByteArrayOutputStream bas = new ByteArrayOutputStream();

	  ex.printStackTrace(new java.io.PrintStream(bas));
	  throw new com.objsys.asn1j.runtime.Asn1Exception(bas.toString());
	}
}
/**
 * Unlike the other XML decoders, lets SAXException propagate unchanged.
 */
public void decode(XMLReader parser, org.xml.sax.InputSource inSource)
	throws Asn1Exception, IOException, org.xml.sax.SAXException {

	SaxHandler handler = (SaxHandler)getSaxHandler();

	parser.setContentHandler(handler);
	parser.setErrorHandler(handler);
	parser.parse(inSource);
}
/**
 * The XML root element must carry exactly this name.
 */
public boolean matchTypeName(String name) {
	return name.equals("ClientMessage");
}
/**
 * Tracks nesting depth in mLevel: depth 0 is the root element, depth 1 the single alternative
 * element, and deeper elements belong to that alternative and are forwarded to its handler in
 * mElemSaxHandler.
 */
public class SaxHandler
	extends Asn1XerSaxHandler {

  Asn1XerSaxHandler mElemSaxHandler = null;

  SaxHandler() {
  }

  public void startElement(String uri, String localName,
	  String qName, org.xml.sax.Attributes attrs)
	  throws org.xml.sax.SAXException {

	if (mLevel == 0) { // Skip the root element
		if (! matchTypeName(localName)) {
		  throw new org.xml.sax.SAXException("unexpected tag: " + localName);
		}
	} else if (mLevel == 1) {
	  // State 1 marks an open alternative element, which enables character forwarding.
	  mCurrState = 1;

	  mCurrElemID = getElementID(uri, localName, qName);

	  if (mCurrElemID == -1) {
		throw new org.xml.sax.SAXException("unexpected tag: " + localName);
	  }

	  // Each case stores a fresh alternative in this message, then takes that object's handler to
	  // fill it from the following events.
	  switch (mCurrElemID) {
	  case _GREETING:
		Greeting greeting = new Greeting();

		set_greeting(greeting);
		mElemSaxHandler = greeting.getSaxHandler();
		mElemSaxHandler.init(1);
		break;
	  case _FAREWELL:
		Farewell farewell = new Farewell();

		set_farewell(farewell);
		mElemSaxHandler = farewell.getSaxHandler();
		mElemSaxHandler.init(1);
		break;
	  case _OPERATION:
		Operation operation = new Operation();

		set_operation(operation);
		mElemSaxHandler = operation.getSaxHandler();
		mElemSaxHandler.init(1);
		break;
	  case _KEEPALIVE:
		KeepAlive keepAlive = new KeepAlive();

		set_keepAlive(keepAlive);
		mElemSaxHandler = keepAlive.getSaxHandler();
		mElemSaxHandler.init(1);
		break;
	  case _CHALLENGEREPLY:
		ChallengeReply challengeReply = new ChallengeReply();

		set_challengeReply(challengeReply);
		mElemSaxHandler = challengeReply.getSaxHandler();
		mElemSaxHandler.init(1);
		break;
	  }
	} else if (mElemSaxHandler != null) {
	  mElemSaxHandler.startElement(uri, localName, qName, attrs);
	}

	// Incremented after dispatch so the checks above see the depth of the element's parent.
	mLevel++;
  }
  public void characters(char[] ch, int start, int length)
	  throws org.xml.sax.SAXException {

	// Text is forwarded only while an alternative is open and only from inside it; text directly
	// under the root is ignored.
	if ((mCurrState == 1)
		|| (mCurrState == 2)) {

	  if (mLevel >= 2) {
		if (mElemSaxHandler != null) {
		  mElemSaxHandler.characters(ch, start, length);
		}
	  }
	}
  }
  public void endElement(String uri, String localName,
	  String qName) throws org.xml.sax.SAXException {

	// Decremented first so mLevel again equals the depth that startElement tested for this same
	// element.
	mLevel--;

	if (mLevel == 0) {
	} else if (mLevel == 1) {
	  if (mElemSaxHandler != null) {
		// The alternative's closing tag is passed on only if its handler reports complete;
		// otherwise parsing fails.
		if (!mElemSaxHandler.isComplete()) {
		  throw new org.xml.sax.SAXException(
			  "child endElement not complete");
		}

		mElemSaxHandler.endElement(uri, localName, qName);
		// Clearing the delegate stops later events from reaching a finished alternative.
		mElemSaxHandler = null;
	  }

	  // State 3 ends character forwarding after the alternative closes.
	  mCurrState = 3;
	} else if (mElemSaxHandler != null) {
	  mElemSaxHandler.endElement(uri, localName, qName);
	}
  }
/**
 * Returns an integer associated with the element name or -1 if an unknown
 * element encountered.
 */
protected int getElementID(String uri, String localName,
	  String qName) {
	// Position in this list plus one gives the choice identifier, e.g. "operation" at index 2
	// returns 3, which is _OPERATION.
	Asn1XerElemInfo infos[] = {
	  new Asn1XerElemInfo("greeting", false),
	  new Asn1XerElemInfo("farewell", false),
	  new Asn1XerElemInfo("operation", false),
	  new Asn1XerElemInfo("keepAlive", false),
	  new Asn1XerElemInfo("challengeReply", false)
	};

	for (int i = 0; i < infos.length; i++) {
	  if (infos[i].equals(localName)) {
		return(i + 1);
	  }
	}
	return( -1);
}

/**
 * Clears the delegate so a reused handler starts without a leftover alternative.
 */
public void init(int startState) {
	super.init(startState);
	mElemSaxHandler = null;
}
}
  /**
   * Transient, so serialization drops it and getSaxHandler rebuilds it on demand.
   */
  private transient Asn1XerSaxHandler mSaxHandler = null;

/**
 * Returns the single handler kept per message, created on first use and reset to state 0 on every
 * call, so each parse starts at the root.
 */
public Asn1XerSaxHandler getSaxHandler() {

	if (mSaxHandler == null) {
	  mSaxHandler = new SaxHandler();
	}

	mSaxHandler.init(0);
	return(mSaxHandler);
}

/**
 * A null tagName defaults to "ClientMessage"; an empty tagName writes only the alternative's
 * element, without a wrapper.
 */
public void encode(Asn1XerEncoder obuf, String tagName)
	throws Asn1Exception, IOException {
	if (tagName == null) {
	  tagName = "ClientMessage";
	}

	if (tagName.length() > 0) {
	  obuf.encodeStartElement(tagName);
	  obuf.incrLevel();
	}

	switch (choiceID) {
	case _GREETING:
	  ((Greeting)getElement()).encode(obuf, "greeting");
	  break;
	case _FAREWELL:
	  ((Farewell)getElement()).encode(obuf, "farewell");
	  break;
	case _OPERATION:
	  ((Operation)getElement()).encode(obuf, "operation");
	  break;
	case _KEEPALIVE:
	  ((KeepAlive)getElement()).encode(obuf, "keepAlive");
	  break;
	case _CHALLENGEREPLY:
	  ((ChallengeReply)getElement()).encode(obuf, "challengeReply");
	  break;
	case _EXTELEM1:
	  Asn1XerOpenType extElem1 = (Asn1XerOpenType)getElement();

	  break;
	default:
	  throw new Asn1InvalidChoiceOptionException();
	}

	if (tagName.length() > 0) {
	  obuf.decrLevel();
	  obuf.encodeEndElement(tagName);
	}
}

  /**
   * Prints tree structure of the collected data in series of named values.
   */
  public void print(PrintStream out, String varName, int indentLevel){
    // Prints the chosen element under its alternative name, one level deeper; an empty choice
    // prints just the braces.
    indent(out, indentLevel);
    out.println(varName + " {");
    if(element != null){
      element.print(out, getElemName(), indentLevel+1);
    }
    indent(out, indentLevel);
    out.println("}");
  }


}
