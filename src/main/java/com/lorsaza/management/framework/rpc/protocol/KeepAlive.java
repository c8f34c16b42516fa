/*
 * Carries a connection keep-alive as an ASN.1 SEQUENCE of a required integer time_ tagged [0], an
 * optional octet string message tagged [1] and an open extension, readable and writable in BER and
 * XER. BER decode requires [0], takes [1] if it comes next and collects anything left into
 * extElem1; BER encode writes the parts back to front and leaves out a null message. XER decode
 * runs a SAX XMLReader through the inner SaxHandler, which accepts time then message in that order
 * and fails at the root's end unless time was present.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenExt;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

/** Message used to keep the Management Framework connection alive
*/

public class KeepAlive extends Asn1Type
{

	private static final long serialVersionUID = 8703125921540686316L;
	/**
	 * Required; the XER element is named "time", though print labels it "time_".
	 */
	public Asn1Integer time_;
	
	/**
	 * Optional; stays null when absent, and both encoders then leave it out.
	 */
	public Asn1OctetString message;
	/**
	 * Holds components found after the known fields in BER input and writes them back ahead of
	 * them on BER encode.
	 */
	public Asn1OpenExt extElem1;

  public KeepAlive ()
  {
  }

  public KeepAlive (Asn1Integer time_, Asn1OctetString message)
  {
      this.time_ = time_;
      this.message = message;
  }
  
  /**
   * Leaves message null, so the encodings carry only time.
   */
  public KeepAlive (Asn1Integer time_)
  {
      this.time_ = time_;
  }
  
  /**
   * Wraps the long and the byte array as ASN.1 integer and octet string values.
   */
  public KeepAlive(long time, byte[] message) {
      this.time_ = new Asn1Integer(time);
      this.message = new Asn1OctetString(message);
  }
  
  public KeepAlive(long time) {
      this.time_ = new Asn1Integer(time);
  }

  /**
   * Called at the start of BER decode, so an instance can be decoded into again without stale
   * fields.
   */
  public void init ()
  {
    time_ = null;
    message = null;
    extElem1 = null;
  }

  public void decode (Asn1BerDecodeBuffer buf, 
                      boolean expTag,
                      int explicitTagLen)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // l is the content length; with expTag false the caller has already read the outer tag.
    int l = (expTag)? matchTag (buf, Asn1Tag.SEQUENCE) : explicitTagLen;

    init ();
    Asn1BerDecodeContext ctx_ = new Asn1BerDecodeContext (buf, l);
    com.objsys.asn1j.runtime.IntHolder len = new com.objsys.asn1j.runtime.IntHolder ();

    // Tag [0], context-specific and primitive; without it decoding fails at once.
    if (ctx_.matchElemTag ((short)0x80, (short)0, 0, len, true) == true)
    {
      time_ = new Asn1Integer ();
      time_.decode (buf, false, len.value);

      // message is optional, so a missing [1] is not an error.
      if (ctx_.matchElemTag ((short)0x80, (short)0, 1, len, true) == true)
      {
        message = new Asn1OctetString ();
        message.decode (buf, false, len.value);
      }


      // Whatever follows, including any component that is not [1], is gathered as extension data.
      if (!ctx_.expired ())
      {
        extElem1 = new Asn1OpenExt ();
        while (!ctx_.expired ())
          extElem1.decodeComponent (buf);
      }
      else
        extElem1 = null;
    }
    else
      throw new Asn1MissingRequiredException (buf);

    // An indefinite-length outer sequence (length -9999) ends with an end-of-contents marker that
    // is consumed here.
    if (expTag && (l == -9999))
      matchTag (buf, Asn1Tag.EOC);
  }

  /**
   * Written in reverse because each tag and length follows its content. For time 5 with no
   * message: 1 content byte, tag 0x80 and length 1 make 3 bytes; with lenImplicit true, one
   * SEQUENCE tag byte and one length byte bring the total to 5.
   */
  public int encode (Asn1BerEncodeBuffer buf, boolean lenImplicit)
    throws com.objsys.asn1j.runtime.Asn1Exception
  {
    int totalLen = 0;

    if (extElem1 != null)
      totalLen += extElem1.encode (buf, false);

    int len_ = 0;

    if (message != null)
    {
      len_ = message.encode (buf, false);
      totalLen += len_;
      totalLen += buf.encodeTagAndLength ((short)0x80, (short)0, 1, len_);
    }

    // time_ must be non-null or this throws NullPointerException.
    len_ = time_.encode (buf, false);
    totalLen += len_;
    totalLen += buf.encodeTagAndLength ((short)0x80, (short)0, 0, len_);

    // The SEQUENCE tag and length are added only when lenImplicit is true.
    if (lenImplicit == true)
      totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);

    return totalLen;
  }

  public void decode (Object parser, String xmlFileName)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    org.xml.sax.helpers.DefaultHandler dh; 

    // The parser must be an org.xml.sax.XMLReader; a SAXException comes out as an Asn1Exception
    // carrying its stack trace text.
    org.xml.sax.XMLReader xr = (org.xml.sax.XMLReader)parser;
    try
    {
      dh = (SaxHandler)this.getSaxHandler ();
      xr.setContentHandler (dh);
      xr.setErrorHandler (dh);
      xr.parse (new org.xml.sax.InputSource (xmlFileName));
    }
    catch (org.xml.sax.SAXException saxe)
    {
      java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream ();
      saxe.printStackTrace (new java.io.PrintStream (bos));
      throw new Asn1Exception (bos.toString ());
    }
  }

  public void decode (Object parser, java.io.InputStream is)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    org.xml.sax.helpers.DefaultHandler dh; 

    org.xml.sax.XMLReader xr = (org.xml.sax.XMLReader)parser;
    try
    {
      // Same flow as the file-name overload, parsing the given stream.
      dh = (SaxHandler)this.getSaxHandler ();
      xr.setContentHandler (dh);
      xr.setErrorHandler (dh);
      xr.parse (new org.xml.sax.InputSource (is));
    }
    catch (org.xml.sax.SAXException saxe)
    {
      java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream ();
      saxe.printStackTrace (new java.io.PrintStream (bos));
      throw new Asn1Exception (bos.toString ());
    }
  }

  public boolean matchTypeName (String qName)
  {
    // The root element's local name must be exactly "KeepAlive".
    return (qName.equals ("KeepAlive"));
  }
      

  /**
   * Both fields are simple values, so unlike Invoke this handler needs no child handler.
   */
  public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler
  {
    private static final byte _TIME_ = 1;
    private static final byte _MESSAGE = 2;
    private static final byte _EXTELEM1 = 3;

    StringBuffer mCurrElemValue = new StringBuffer ();
    /**
     * Only time is required, so endElement at the root expects exactly 1.
     */
    int mReqElemCnt;

    SaxHandler ()
    {
    }

    public void startElement (String nsURI, String localName, 
                              String qName, org.xml.sax.Attributes atts)
      throws org.xml.sax.SAXException
    {
        // mLevel is the depth before this element: 0 is the root, 1 is a field.
        if (mLevel == 0) // checking root level element only
          {
            if (!matchTypeName (localName))
              throw new org.xml.sax.SAXException ("unexpected tag: " + localName);
          }
        else if (mLevel == 1) // checking only next level elements
          {
            mCurrState = _FOUND;
            mCurrElemID = getElementID (nsURI, localName, qName);
            
            if (mCurrElemID == _UNKNOWN) // no match
              throw new org.xml.sax.SAXException ("unexpected tag: " + localName);

            // Clears text from the previous field before collecting this one's.
            mCurrElemValue.setLength (0);
          }

        mLevel++;
    }

    public void characters (char [] buf, int offset, int len)
      throws org.xml.sax.SAXException
    {
        // SAX may split one value across calls, so text inside time or message is appended until
        // the end tag.
        if (((mCurrState == _FOUND) || (mCurrState == _PARTIAL)) && (mLevel >= 2))
            if ((mCurrElemID == _TIME_)
             || (mCurrElemID == _MESSAGE))
          {
            mCurrState = _PARTIAL; // receiving more data for this parameter
            mCurrElemValue.append (buf, offset, len);
          }
    }

    public void endElement (String nsURI, 
                            String localName, 
                            String qName)
      throws org.xml.sax.SAXException
    {

        // Decremented first so the level matches the one seen at the start tag.
        mLevel--;
        if (mLevel == 0)
          {
            if (mReqElemCnt != 1)
              throw new org.xml.sax.SAXException ("missing required fields");
          }
        else if (mLevel == 1)
          {
            // An element with no text never reaches _PARTIAL, so its field stays null.
            if (mCurrState == _PARTIAL)
              try
              {
                switch (mCurrElemID)
                {
                  case _TIME_:
                    time_ = new Asn1Integer ();
                    // The buffered text is parsed as the value; a parse error is rethrown as a
                    // SAXException so the XML decode reports it.
                    time_.decodeXER (mCurrElemValue.toString (), null);
                  break;
                  case _MESSAGE:
                    message = new Asn1OctetString ();
                    message.decodeXER (mCurrElemValue.toString (), null);
                  break;
                }
              }
            	catch (Asn1Exception ae)
              {
                throw new org.xml.sax.SAXException (ae.getMessage ());
              }

            mCurrState = _COMPLETE;
          }
    }

    /**
     * Elements must come in declared order. With the search at index 0, a leading "message" fails
     * to match the required "time", the loop breaks and _UNKNOWN is returned; after time (ID 1)
     * the search starts at index 1, so only message can follow.
     */
    protected int getElementID (String nsURI, String localName, String qName)
    {
      Asn1XerElemInfo [] ei = new Asn1XerElemInfo [] 
        {
          new Asn1XerElemInfo ("time", false),
          new Asn1XerElemInfo ("message", true)
        };

      for (int i = mCurrElemID; i < 2; i++)
      {
        if (ei [i].equals (localName))
        {
          if (!ei [i].isOptional ())
            mReqElemCnt++;
          return i + 1;
        }
        else if (!ei [i].isOptional ())
          break; // match between out-of-order elements not tried
      }
      return _UNKNOWN;
    }

    /**
     * Resets the required count and the outer fields, so each XML decode starts from an empty
     * KeepAlive.
     */
    public void init (int bFirst)
    {
      super.init (bFirst);
      mReqElemCnt = 0;

    time_ = null;
    message = null;
    extElem1 = null;
    }
  }

  /**
   * Not serialized; rebuilt on demand by getSaxHandler.
   */
  private transient Asn1XerSaxHandler mSaxHandler = null;

  public Asn1XerSaxHandler getSaxHandler ()
  {
    if (mSaxHandler == null)
    {
      mSaxHandler = new SaxHandler ();
    }

    // The handler is reused per KeepAlive but reset on every call.
    mSaxHandler.init (0);
    return mSaxHandler;
  }

  public void encode (Asn1XerEncoder enc, String elemName)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    elemName = (elemName != null) ? elemName : "KeepAlive";
    enc.encodeStartElement (elemName);
    enc.incrLevel ();
    time_.encode (enc, "time");

    // message is written only when present, matching its optional place in the sequence.
    if (message != null)
    message.encode (enc, "message");

    if (extElem1 != null)
    ;
    enc.decrLevel ();
    enc.encodeEndElement (elemName);
  }

  public void print (java.io.PrintStream ps, String varName, int indent)
  {
    indent (ps, indent);
    ps.println (varName + " {");
    // Each null field is skipped, so partly filled objects still print.
    if (time_ != null)
      time_.print (ps, "time_", indent + 1);
    if (message != null)
      message.print (ps, "message", indent + 1);
    if (extElem1 != null)
      extElem1.print (ps, "extElem1", indent + 1);
    indent (ps, indent);
    ps.println ("}");
  }
}
