/*
 * Holds a list of ASN.1 INTEGER values and converts it to and from BER and XER. BER decode reads
 * values until the SEQUENCE contents end, and BER encode writes them back to front under an
 * optional SEQUENCE header. XER decode runs a SAX parse into the inner handler, which buffers each
 * child's text and turns it into a value when the child closes. XER encode writes a root with one
 * INTEGER child per value, and every path reads or replaces the public elements array.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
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

public class Parameter_intArray extends Asn1Type
{
	private static final long serialVersionUID = 5356180795549166577L;

  /**
   * Null until a constructor or decode sets it; BER decode replaces it, and the XER handler grows
   * it per value.
   */
  public Asn1Integer[] elements;
  
  /**
   * Constructor
   */
  public Parameter_intArray()
  {
    elements = null;
  }
  
  /**
   * Constructor with array size
   */
  public Parameter_intArray(int nElem)
  {
    elements = new Asn1Integer[nElem];
  }
  
  /**
   * Constructor with array
   */
  public Parameter_intArray(Asn1Integer[] inArray)
  {
    elements = inArray;
  }
  
  /** Decode */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlvLen)
      throws Asn1Exception, IOException
      {
    
    int tag, len = tlvLen;
    Asn1BerDecodeContext context;
    LinkedList<Asn1Integer> elemList = new LinkedList<Asn1Integer>();
    
    if (explicit)
    {
      tag = matchTag(buf, Asn1Tag.SEQUENCE);
      // The SEQUENCE content length from matchTag replaces tlvLen as the limit the context checks.
      len = tag;
    }
    
    // Create a context object so we can decode to end-of-contents
    context = new Asn1BerDecodeContext(buf, len);
    
    tag = 0;
    
    // Decode components until decoding is satisfied
    while (!context.expired() )
    {
      Asn1Integer elem = new Asn1Integer();
      
      // With explicit true, each value matches its own INTEGER tag and length in the buffer.
      elem.decode(buf, true, tag);
      elemList.add(elem);
    }
    // The count is only known once the context expires, hence the list; no values give an empty
    // array.
    elements = new Asn1Integer[elemList.size()];
    elemList.toArray(elements);
    // -9999 marks an indefinite length, terminated by end-of-contents
    if (explicit && len == -9999) matchTag(buf, Asn1Tag.EOC);
      }
  
  /** Encode */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception
  {
    int i, len                 = 0;
    int sizeOfarray = elements.length;
    
    // Runs last to first because the buffer is filled from its end, keeping element 0 first in the
    // output. Example: values 42 and 300 encode as 3 and 4 bytes, len 7, and with explicit a
    // 2-byte header makes 9.
    for (i = sizeOfarray-1; i >= 0; i--)
      len += elements[i].encode(buf, true);
    if (explicit)
    {
      len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }
  
  
  public void decode(Object saxHandler, String xmlData)
      throws Asn1Exception, IOException
      {
    
    XMLReader xmlReader = (XMLReader) saxHandler;
    
    try {
      SaxHandler handler = (SaxHandler) getSaxHandler();
      
      xmlReader.setContentHandler(handler);
      xmlReader.setErrorHandler(handler);
      // For InputSource(String), xmlData is a system identifier such as a URI, not XML text.
      xmlReader.parse(new InputSource(xmlData));
    }
    catch (org.xml.sax.SAXException sex) {
      ByteArrayOutputStream bstr = new ByteArrayOutputStream();
      // The SAX error, handler-raised ones included, is rethrown with its stack trace text as the
      // message.
      PrintStream pstr = new PrintStream(bstr);
      sex.printStackTrace(pstr);
      throw new Asn1Exception(bstr.toString());
    }
      }
  
  public void decode(Object saxHandler, InputStream xmlData)
      throws Asn1Exception, IOException
      {
    
    XMLReader xmlReader = (XMLReader) saxHandler;
    
    try {
      SaxHandler handler = (SaxHandler) getSaxHandler();
      
      xmlReader.setContentHandler(handler);
      xmlReader.setErrorHandler(handler);
      xmlReader.parse(new InputSource(xmlData));
    }
    catch (org.xml.sax.SAXException sex) {
      ByteArrayOutputStream bstr = new ByteArrayOutputStream();
      PrintStream pstr = new PrintStream(bstr);
      sex.printStackTrace(pstr);
      throw new Asn1Exception(bstr.toString());
    }
      }
  
  public boolean matchTypeName(String name)
  {
    return name.equals("SEQUENCE_OF");
  }
  
  public class SaxHandler extends Asn1XerSaxHandler
  {
    /**
     * Text of the child being read; cleared after each value is decoded.
     */
    StringBuffer   mCurrElemValue = new StringBuffer();
    int            mElemIndex     = 0;
    
    SaxHandler()
    {
    }
    
    /**
     * Do not use this method.
     * @see Asn1XerSaxHandler#startElement
     */
    public void startElement(String namespaceURI, String localName, 
        String qName, Attributes atts)
    throws SAXException
    {
      // element start
      mCurrState = 1;
      
      // Only the root at depth 0 is checked by name; child names are not checked, so any name
      // works as a value element.
      if (mLevel == 0)
        if (!matchTypeName(localName))
          throw new SAXException("Invalid top-level element:"+ localName);
        
      mLevel++;
    }
    
    /** 
     * Do not use this method.
     * @see Asn1XerSaxHandler#characters
     */
    public void characters(char ch[], int start, int length) 
    throws SAXException {
      // collect text while at element start or already in the element value
      if (mCurrState == 1  ||  mCurrState == 2) {
        mCurrState = 2;
        mCurrElemValue.append(ch, start, length);
      }
    }
    
    /**
     * Do not use this method.
     * @see Asn1XerSaxHandler#endElement
     */
    public void endElement(String namespaceURI, String localName, String qName) 
    throws SAXException {
      mLevel--;
      
      // Depth 0 here means the root closed, which adds nothing. Example:
      // <SEQUENCE_OF><INTEGER>42</INTEGER></SEQUENCE_OF> reaches this with depth 1 and state 2, so
      // 42 goes into elements[0] and mElemIndex becomes 1.
      if (mLevel != 0) {
        // State 1 is a child that closed before any text arrived; state 3, set after a value is
        // taken, skips further closes.
        if (mCurrState == 2 || mCurrState == 1) {
          try {
            newElement().decodeXER(mCurrElemValue.toString(), null);
          }
          catch (Asn1Exception ae) {
            throw new SAXException(ae.getMessage());
          }
          // element complete
          mCurrState = 3;
          mElemIndex++;
          // Clearing here keeps one value's text out of the next.
          mCurrElemValue.setLength(0);
        }
      }
    }
    
    /**
     * Do not use this method.
     * @see Asn1XerSaxHandler#init
     */
    public void init(int firstStructIndex)
    {
      super.init(firstStructIndex);
      mElemIndex      = 0;
    }
    
    private Asn1Integer newElement()
    {
      Asn1Integer[] a = elements;
      // Grows by one per value, copying the first mElemIndex entries; at index 0 nothing is
      // copied, so a new parse drops earlier contents.
      elements = new Asn1Integer[mElemIndex+1];
      if (a != null) System.arraycopy(a, 0, elements, 0, mElemIndex);
      elements[mElemIndex] = new Asn1Integer();
      return elements[mElemIndex];
    }
  }
  
  /**
   * Transient, so it is rebuilt lazily after deserialization.
   */
  private transient Asn1XerSaxHandler mSaxHandler = null;
  
  public Asn1XerSaxHandler getSaxHandler()
  {
    if (mSaxHandler == null)
      mSaxHandler = new SaxHandler();
    // Reset on each request so the reused handler starts at slot 0.
    mSaxHandler.init(0);
    return mSaxHandler;
  }
  
  public void encode(Asn1XerEncoder enc, String typeName)
      throws Asn1Exception, IOException
  {
    // Null selects SEQUENCE_OF, the only root name XER decode accepts.
    if (typeName == null) typeName = "SEQUENCE_OF";
    
    enc.encodeStartElement(typeName);
    enc.incrLevel();
    int sizeOfInt = elements.length;
    for (int i=0; i < sizeOfInt; i++)
    {
      elements[i].encode(enc, "INTEGER");
    }
    enc.decrLevel();
    enc.encodeEndElement(typeName);
      }
  
  public void print(PrintStream ps, String elemName, int level)
  {
    // No array prints nothing; each value prints as elemName[i] at the given level.
    if (this.elements==null)
      return;
    
    for (int i = 0; i < this.elements.length; i++)
    {
      String newElemName = elemName+"["+i+"]";
      this.elements[i].print (ps, newElemName, level);
    }
  }
}
