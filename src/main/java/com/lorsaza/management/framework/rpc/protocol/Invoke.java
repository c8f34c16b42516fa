/*
 * Carries a call request made of an object name, an operation name and a Parameters argument set,
 * as an ASN.1 SEQUENCE with three required context-tagged fields [0], [1] and [2] plus an open
 * extension, in both BER and XER form. BER decode matches the fields in order, throws
 * Asn1MissingRequiredException at the first one missing, and gathers any trailing components into
 * extElem1. BER encode writes the same fields back to front. XER decode drives a SAX XMLReader
 * with the inner SaxHandler, which tracks nesting depth, accepts the three fields only in order,
 * passes the arguments subtree to the Parameters handler and checks that all three were seen.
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

/** A invoke which can be used to send action calls from the client to the server
*/

public class Invoke extends Asn1Type
{
	private static final long serialVersionUID = -7165087569823321964L;
	/**
	   * Name of the object on which the action invocation is to be performed
	   */
	public Asn1UTF8String objectName;
	
	/**
	   * Name of the action which is to be invoked
	   */
  public Asn1UTF8String operationName;

  /**
	   * Parameters for the action
	   */
  public Parameters arguments;
  /**
   * Holds any components that follow arguments in BER input; BER encode writes them back out ahead
   * of the known fields, and print shows them.
   */
  public Asn1OpenExt extElem1;

  public Invoke ()
  {
  }

  public Invoke (Asn1UTF8String objectName, Asn1UTF8String operationName, Parameters arguments) {
      this.objectName = objectName;
      this.operationName = operationName;
      this.arguments = arguments;
  }
  
  /**
   * Wraps both strings as UTF8 values and leaves extElem1 null.
   */
  public Invoke (String objectName, String operationName, Parameters arguments) {
      this.objectName = new Asn1UTF8String(objectName);
      this.operationName = new Asn1UTF8String(operationName);
      this.arguments = arguments;
  }

  /**
   * decode calls this first, so a decode that throws part-way leaves only the fields read before
   * the failure.
   */
  public void init ()
  {
    objectName = null;
    operationName = null;
    arguments = null;
    extElem1 = null;
  }

  public void decode (Asn1BerDecodeBuffer buf, 
                      boolean expTag,
                      int explicitTagLen)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // l is the content length; when expTag is false the caller has already read the tag and passes
    // the length in.
    int l = (expTag)? matchTag (buf, Asn1Tag.SEQUENCE) : explicitTagLen;

    init ();
    // The context bounds reading to l bytes, so expired() reports the end of this sequence rather
    // than the end of the buffer.
    Asn1BerDecodeContext ctx_ = new Asn1BerDecodeContext (buf, l);
    com.objsys.asn1j.runtime.IntHolder len = new com.objsys.asn1j.runtime.IntHolder ();

    // 0x80 is the context-specific class and 0 means primitive, so this matches tag [0].
    if (ctx_.matchElemTag ((short)0x80, (short)0, 0, len, true) == true)
    {
      objectName = new Asn1UTF8String ();
      objectName.decode (buf, false, len.value);

      if (ctx_.matchElemTag ((short)0x80, (short)0, 1, len, true) == true)
      {
        operationName = new Asn1UTF8String ();
        operationName.decode (buf, false, len.value);

        // 32 sets the constructed bit, because Parameters is itself a structured value.
        if (ctx_.matchElemTag ((short)0x80, (short)32, 2, len, true) == true)
        {
          arguments = new Parameters ();
          arguments.decode (buf, false, len.value);
          // A length of -9999 marks indefinite length, whose content ends with an end-of-contents
          // marker that must be consumed here.
          if (len.value == -9999) matchTag (buf, Asn1Tag.EOC);


          // Anything left inside the sequence is kept as extension data rather than rejected.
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
      }
      else
        throw new Asn1MissingRequiredException (buf);
    }
    else
      throw new Asn1MissingRequiredException (buf);

    // An outer sequence of indefinite length also needs its end-of-contents marker consumed.
    if (expTag && (l == -9999))
      matchTag (buf, Asn1Tag.EOC);
  }

  /**
   * Fields are written in reverse of decode order because each tag and length is written after its
   * content, once that content's size is known. For example, objectName "ab" gives 2 content bytes
   * plus tag byte 0x80 and length byte 2, adding 4 to totalLen.
   */
  public int encode (Asn1BerEncodeBuffer buf, boolean lenImplicit)
    throws com.objsys.asn1j.runtime.Asn1Exception
  {
    int totalLen = 0;

    if (extElem1 != null)
      totalLen += extElem1.encode (buf, false);

    int len_ = 0;

    // arguments, operationName and objectName must be non-null here, or the call throws
    // NullPointerException.
    len_ = arguments.encode (buf, false);
    totalLen += len_;
    totalLen += buf.encodeTagAndLength ((short)0x80, (short)32, 2, len_);

    len_ = operationName.encode (buf, false);
    totalLen += len_;
    totalLen += buf.encodeTagAndLength ((short)0x80, (short)0, 1, len_);

    len_ = objectName.encode (buf, false);
    totalLen += len_;
    totalLen += buf.encodeTagAndLength ((short)0x80, (short)0, 0, len_);

    // The SEQUENCE tag and total length are written only when lenImplicit is true; otherwise the
    // caller must supply them.
    if (lenImplicit == true)
      totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);

    return totalLen;
  }

  public void decode (Object parser, String xmlFileName)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    org.xml.sax.helpers.DefaultHandler dh; 

    // The parser must be an org.xml.sax.XMLReader, or this cast throws ClassCastException.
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
      // Any SAXException, including those the handler raises for bad structure, comes out as an
      // Asn1Exception whose message is the full stack trace text.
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
      dh = (SaxHandler)this.getSaxHandler ();
      xr.setContentHandler (dh);
      xr.setErrorHandler (dh);
      // Same flow as the file-name overload, reading from the given stream.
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
    // The SAX handler calls this on the root element, so the root's local name must be exactly
    // "Invoke".
    return (qName.equals ("Invoke"));
  }
      

  /**
   * As an inner class, the handler writes straight into the enclosing Invoke's fields.
   */
  public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler
  {
    /**
     * Each ID equals that element's index in getElementID plus one.
     */
    private static final byte _OBJECTNAME = 1;
    private static final byte _OPERATIONNAME = 2;
    private static final byte _ARGUMENTS = 3;
    private static final byte _EXTELEM1 = 4;

    /**
     * Non-null only while inside the arguments element; text and child tags are then forwarded to
     * it.
     */
    Asn1XerSaxHandler mElemSaxHandler = null;
    StringBuffer mCurrElemValue = new StringBuffer ();
    /**
     * Counts required fields matched; endElement at the root demands 3.
     */
    int mReqElemCnt;

    SaxHandler ()
    {
    }

    public void startElement (String nsURI, String localName, 
                              String qName, org.xml.sax.Attributes atts)
      throws org.xml.sax.SAXException
    {
        // mLevel is the depth before this element, so 0 is the root and 1 is a direct field.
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

            // Clears text left over from the previous field.
            mCurrElemValue.setLength (0);

            switch (mCurrElemID)
            {
              case _ARGUMENTS:
                // A fresh Parameters receives the arguments subtree; every child event until its
                // end tag goes to this handler.
                arguments = new Parameters (0);
                mElemSaxHandler = arguments.getSaxHandler ();
                mElemSaxHandler.init (1);
              break;

            }
          }
        else // passed on the children to component handler
          if (mElemSaxHandler != null)
            mElemSaxHandler.startElement (nsURI, localName, qName, atts);


        mLevel++;
    }

    public void characters (char [] buf, int offset, int len)
      throws org.xml.sax.SAXException
    {
        // Text counts only inside a field element; objectName and operationName text is buffered,
        // since SAX may deliver one value in several chunks.
        if (((mCurrState == _FOUND) || (mCurrState == _PARTIAL)) && (mLevel >= 2))
          if (mElemSaxHandler != null)
            mElemSaxHandler.characters (buf, offset, len);
          else
            if ((mCurrElemID == _OBJECTNAME)
             || (mCurrElemID == _OPERATIONNAME))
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

        // Decrementing first makes mLevel equal the value it had when the matching start tag was
        // handled.
        mLevel--;
        if (mLevel == 0)
          {
            if (mReqElemCnt != 3)
              throw new org.xml.sax.SAXException ("missing required fields");
          }
        else if (mLevel == 1)
          {
            // Only _PARTIAL means text arrived, so a field element with no text leaves its field
            // null.
            if (mCurrState == _PARTIAL)
              try
              {
                switch (mCurrElemID)
                {
                  case _OBJECTNAME:
                    objectName = new Asn1UTF8String ();
                    objectName.decodeXER (mCurrElemValue.toString (), null);
                  break;
                  case _OPERATIONNAME:
                    operationName = new Asn1UTF8String ();
                    operationName.decodeXER (mCurrElemValue.toString (), null);
                  break;
                }
              }
            	catch (Asn1Exception ae)
              {
                throw new org.xml.sax.SAXException (ae.getMessage ());
              }

            // The child handler must report itself complete before it is closed; clearing it
            // afterwards stops later fields' events from being forwarded.
            if (mElemSaxHandler != null)
              if (mElemSaxHandler.isComplete ())
              {
                mElemSaxHandler.endElement (nsURI, localName, qName);
                mElemSaxHandler = null;
              }
              else
                throw new org.xml.sax.SAXException ("child endElement not complete");

            mCurrState = _COMPLETE;
          }
        else
          if (mElemSaxHandler != null)
            mElemSaxHandler.endElement (nsURI, localName, qName);
    }

    /**
     * The search starts at the ID of the last matched field, which is the index of the field after
     * it. After objectName (ID 1), only operationName can match; a repeated objectName is never
     * reached, so it returns _UNKNOWN.
     */
    protected int getElementID (String nsURI, String localName, String qName)
    {
      Asn1XerElemInfo [] ei = new Asn1XerElemInfo [] 
        {
          new Asn1XerElemInfo ("objectName", false),
          new Asn1XerElemInfo ("operationName", false),
          new Asn1XerElemInfo ("arguments", false)
        };

      for (int i = mCurrElemID; i < 3; i++)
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
     * Resets the count and the enclosing object's fields, so a reused handler starts empty.
     */
    public void init (int bFirst)
    {
      super.init (bFirst);
      mElemSaxHandler = null;
      mReqElemCnt = 0;

    objectName = null;
    operationName = null;
    arguments = null;
    extElem1 = null;
    }
  }

  /**
   * Not serialized; getSaxHandler rebuilds it when absent.
   */
  private transient Asn1XerSaxHandler mSaxHandler = null;

  public Asn1XerSaxHandler getSaxHandler ()
  {
    if (mSaxHandler == null)
    {
      mSaxHandler = new SaxHandler ();
    }

    // One handler instance per Invoke is reused, reset on every call.
    mSaxHandler.init (0);
    return mSaxHandler;
  }

  public void encode (Asn1XerEncoder enc, String elemName)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // The root element defaults to "Invoke", matching what matchTypeName expects when decoding.
    elemName = (elemName != null) ? elemName : "Invoke";
    enc.encodeStartElement (elemName);
    enc.incrLevel ();
    objectName.encode (enc, "objectName");
    operationName.encode (enc, "operationName");
    arguments.encode (enc, "arguments");

    if (extElem1 != null)
    ;
    enc.decrLevel ();
    enc.encodeEndElement (elemName);
  }

  /**
   * Null fields are skipped, so a partly decoded object still prints.
   */
  public void print (java.io.PrintStream ps, String varName, int indent)
  {
    indent (ps, indent);
    ps.println (varName + " {");
    if (objectName != null)
      objectName.print (ps, "objectName", indent + 1);
    if (operationName != null)
      operationName.print (ps, "operationName", indent + 1);
    if (arguments != null)
      arguments.print (ps, "arguments", indent + 1);
    if (extElem1 != null)
      extElem1.print (ps, "extElem1", indent + 1);
    indent (ps, indent);
    ps.println ("}");
  }
}
