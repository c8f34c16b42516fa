/*
 * Holds an ordered list of Parameter items and converts it to and from BER bytes and XML (XER),
 * and prints it. BER decoding reads Parameter items until the enclosing length is used up. BER
 * encoding writes them last to first and, when explicit, wraps them in a SEQUENCE header. XML
 * decoding goes through the inner SaxHandler, which grows the elements array by one slot per child
 * element and forwards that child's SAX events to the new Parameter's own handler until it reports
 * completion. getSaxHandler keeps one handler per instance and resets it on every call.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Contains definition for the structure "Parameters".
 */
public class Parameters extends Asn1Type {

	private static final long serialVersionUID = 2670255887768530690L;


/**
 * Items in wire order; null after the no-argument constructor, and both encode methods read its
 * length, so it must be set before encoding.
 */
public Parameter[] elements;

public Parameters() {
   elements = null;
}

/**
 * Slots start null, and encode calls encode on every slot, so each one must be filled first.
 */
public Parameters(int size) {
   elements = new Parameter[size];
}

public Parameters(Parameter[] v) { elements = v;}

/**
 * Method decode
 * 
 * @param b
 * @throws Asn1Exception
 * @throws IOException
 */
public void decode(Asn1BerDecodeBuffer b, boolean explicit, int tlvByteCount) throws Asn1Exception, IOException {
  int mtlvByteCount;
  // When explicit, the outer SEQUENCE tag is consumed here and its length bounds the loop;
  // otherwise the caller has already read the tag and passes in the content length.
  mtlvByteCount = explicit ? matchTag(b,Asn1Tag.SEQUENCE) : tlvByteCount;
  
  int mindex = 0;

  LinkedList mlist = new LinkedList();

  // The context tracks how many content bytes remain, so the loop stops exactly at the end of the
  // SEQUENCE; empty content yields a zero-length array.
  Asn1BerDecodeContext mctx = new Asn1BerDecodeContext(b,mtlvByteCount);

  while (!mctx.expired()) {
    Parameter my = new Parameter();
    my.decode(b,true,mindex);
    mlist.add(my);
  }
  elements = new Parameter[mlist.size()];
  mlist.toArray(elements);

  // -9999 marks an indefinite-length encoding
  if (explicit && mtlvByteCount == -9999) matchTag(b,Asn1Tag.EOC);
}

/**
 * Method encode
 * 
 * @param b
 * @return  int
 * @throws Asn1Exception
 */
public int encode(Asn1BerEncodeBuffer b, boolean explicit) throws Asn1Exception {
  int encodeSize = 0;

    // The tag and length are written after the content they measure, so the buffer fills from the
    // end backward; walking from the last item down leaves the items in array order in the final
    // bytes.
    for (int cmpCnt = elements.length - 1; cmpCnt >= 0; cmpCnt--) {
      encodeSize += elements[cmpCnt].encode(b,true);
    }

  // The length is the total of all item sizes, e.g. items of 5 and 7 bytes give a content length
  // of 12.
  if (explicit)
    encodeSize += b.encodeTagAndLength(Asn1Tag.SEQUENCE,encodeSize);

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
    // The SAX failure, with its stack trace text as the message, is rethrown as an Asn1Exception
    // so callers see the same exception type as from BER decoding.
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

public boolean matchTypeName (String qname)
{
  return qname.equals ("Parameters");
}

public class SaxHandler extends Asn1XerSaxHandler
{
  Asn1XerSaxHandler mElemSaxHandler = null;
  int mElemIndex  = 0;

  SaxHandler() {
   }

  public void startElement (String namespaceURI, String localName, String qName,
    Attributes atts) throws SAXException
  {

    mCurrState = 1;

    // The first element must be the Parameters wrapper; every deeper element belongs to some item.
    if (mLevel == 0) {
      if (!Parameters.this.matchTypeName (localName)) 
        throw new SAXException ("Invalid top-level element:" + localName);
    }
    else
     if (mLevel >= 1) {
      // A null child handler means the previous item has finished, so this start tag opens a new
      // item and a new array slot is made for it.
      if (mElemSaxHandler == null) {
        mElemSaxHandler = newElement().getSaxHandler ();
        mElemSaxHandler.init (1);
      }
      mElemSaxHandler.startElement (namespaceURI, localName, qName, atts);
    }

    mLevel++;

  }

  public void characters (char ch[], int start, int length) 
    throws SAXException
  {

    if ((mCurrState == 1 || mCurrState == 2) && mElemSaxHandler != null)
      mElemSaxHandler.characters (ch, start, length);

  }

  public void endElement (String namespaceURI, String localName, String qName) 
    throws SAXException
  {
    mLevel--;

    if (mLevel == 0)
      return;

    mElemSaxHandler.endElement (namespaceURI, localName, qName);

    // Once the child reports it is complete, the next start tag begins a fresh item; mElemIndex
    // counts finished items and so names the next slot.
    if (mElemSaxHandler.isComplete ()) {
      mElemSaxHandler = null;
      mElemIndex++;
      mCurrState = 3;
    }

  }

  public void init (int bmpStrType)
  {
    super.init (bmpStrType);
    mElemSaxHandler = null;
    mElemIndex = 0;
  }


  /**
   * Grows the array by exactly one and copies the first mElemIndex items, e.g. with mElemIndex 2 a
   * 3-slot array is made, slots 0 and 1 are copied and slot 2 gets a new Parameter.
   */
  private Parameter newElement () {
    Parameter oldElems[] = elements;
    elements = new Parameter [mElemIndex + 1];
    if (oldElems != null)
      System.arraycopy (oldElems, 0, elements, 0, mElemIndex);
    elements [mElemIndex] = new Parameter ();
    return elements [mElemIndex];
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
  // The field is transient, so after deserialization the handler is rebuilt here; init(0) clears
  // the child handler and item count so each parse starts at the first item.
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
    elemName = "Parameters";

  encoder.encodeStartElement (elemName);

  encoder.incrLevel  ();

  for (int cmpCnt = 0; cmpCnt < elements.length; cmpCnt++) {
    elements[cmpCnt].encode (encoder, "");
  }

  encoder.decrLevel  ();
  encoder.encodeEndElement  (elemName);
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

  // Each item prints under an indexed name such as params[0], params[1]; a null array prints
  // nothing.
  if (elements != null)
  for (int cc = 0; cc < elements.length; cc++) {
    String lbuf = varName + "[" + cc + "]";
    elements[cc].print (ps,lbuf,level);
  }
}
}
