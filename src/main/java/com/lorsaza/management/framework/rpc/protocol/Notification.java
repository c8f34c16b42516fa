/*
 * Holds one notification record and converts it to and from ASN.1 BER bytes and XER XML. The
 * record has an object name, a type and a message, plus an optional sequence number, timestamp and
 * parameter set. BER decode reads the fields in fixed tag order from a length-bounded context; it
 * throws when any of the first three is absent and keeps unknown trailing elements in extElem1.
 * BER encode writes the fields back from last to first, each content before its tag and length.
 * XML decode gives a SAX parser the inner SaxHandler from getSaxHandler, which clears the outer
 * fields and fills them as leaf elements close, handing the nested parameter element to the
 * Parameters handler.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OpenExt;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;
import com.objsys.asn1j.runtime.IntHolder;

public class Notification extends Asn1Type
{

  private static final long serialVersionUID = -7725303301323488704L;

  /**
   * Required field, carried under context tag [0] in BER and as element objectName in XER.
   */
  public Asn1UTF8String objectName;
    
    /**
     * Required field, carried under context tag [1] in BER and as element type in XER.
     */
    public Asn1UTF8String type;
    
    /**
     * Required field, carried under context tag [2] in BER and as element message in XER.
     */
    public Asn1UTF8String message;
    
    /**
     * Optional field under context tag [3]; null means absent, and every encoder then leaves it
     * out.
     */
    public Asn1Integer sequenceNumber;
    
    /**
     * Optional field under context tag [4]; null means absent, and every encoder then leaves it
     * out.
     */
    public Asn1Integer timeStamp;
    
    /**
     * Optional nested structure under constructed context tag [5]; null means absent.
     */
    public Parameters additionalData;

    /**
     * Collects any elements that follow tag [5] during BER decode so that BER encode can write
     * them back unchanged; null when there were none.
     */
    public Asn1OpenExt extElem1;

    //
    // Default constructor
    //
    public Notification ()
    {
    }

    //
    // Constructor initializing element values
    //
    public Notification (
        Asn1UTF8String objectName,
        Asn1UTF8String type,
        Asn1UTF8String message,
        Asn1Integer sequenceNumber,
        Asn1Integer timeStamp,
        Parameters additionalData
        )
    {
        // Arguments are stored as given, so the caller's ASN.1 objects are shared with this
        // record.
        this.objectName = objectName;
        this.type = type;
        this.message = message;
        this.sequenceNumber = sequenceNumber;
        this.timeStamp = timeStamp;
        this.additionalData = additionalData;
    }
    /**
     * Leaves sequenceNumber, timeStamp and additionalData null, so encoding omits them.
     */
    public Notification(Asn1UTF8String objectName,Asn1UTF8String type,Asn1UTF8String message){
    	this.objectName = objectName;
    	this.type = type;
    	this.message = message;
    }

    /**
     * Wraps plain Java values in ASN.1 objects; additionalData is stored as the given reference.
     */
    public Notification(
    		String objectName,String type,String message,long sequenceNumber,long timeStamp,
    		Parameters parameters){
    	this.objectName	  = new Asn1UTF8String(objectName);
    	this.type		  = new Asn1UTF8String(type);
    	this.message	  = new Asn1UTF8String(message);
    	this.sequenceNumber = new Asn1Integer(sequenceNumber);
		this.timeStamp		= new Asn1Integer(timeStamp);
		additionalData		= parameters;
    }

/**
 * Like the three-field constructor above, but wraps plain strings; the optional fields stay null.
 */
public Notification(String objectName,String type,String message)
{
this.objectName   = new Asn1UTF8String(objectName);
this.type       = new Asn1UTF8String(type);
this.message    = new Asn1UTF8String(message);
}

    //
    // initialize element objects in class
    //
    public void init ()
    {
        // Clears every field so a decode into a reused object cannot keep values from an earlier
        // message; optional elements that are absent then read as null.
        objectName = null;
        type = null;
        message = null;
        sequenceNumber = null;
        timeStamp = null;
        additionalData = null;
        extElem1 = null;
    }

    //
    // Decode the element from the given BER buffer
    //
    public void decode (Asn1BerDecodeBuffer _Asn1BerDecodeBuffer
      ,boolean explicit
      ,int implicit_tag
      ) throws Asn1Exception, java.io.IOException
    {
        // Several of these locals are declared but never read below.
        int bytesDecoded = 0;
        Asn1BerDecodeContext _status = null;
        int _realLen;
        int _tempLen;
        IntHolder _IntHolder = new IntHolder();

        // With explicit tagging, the SEQUENCE tag is read here and its content length is returned.
        // Otherwise the caller has already consumed the tag and passes the length in implicit_tag.
        if (explicit) { //explicitly tagged
            _realLen = matchTag(_Asn1BerDecodeBuffer
                , Asn1Tag.SEQUENCE
                );
        } //explicitly tagged
        else { //implicitly tagged
            _realLen = implicit_tag;
        } //implicitly tagged

        // Must run before any field is decoded, because decoding only assigns the fields whose
        // elements are present.
        init();

        // The context bounds the element matching to this SEQUENCE's content length, so expired()
        // below reports when the content is used up.
        _status = new Asn1BerDecodeContext(_Asn1BerDecodeBuffer, _realLen);

        // Tag class 0x80 with form 0 is a primitive context-specific tag, here [0]. Matching is
        // positional, so the elements must arrive in ascending tag order. The matched content
        // length is left in _IntHolder for the implicit decode.
        if (_status.matchElemTag((short) 0x80
          ,(short) 0
          ,0
          , _IntHolder, true)) { //MATCHED objectName
            objectName = new Asn1UTF8String();
            objectName.decode(_Asn1BerDecodeBuffer
              ,false
              ,_IntHolder.value);
        }
        else { //absent
            // objectName, type and message are mandatory, so a missing or out-of-order tag aborts
            // the whole decode.
            throw new Asn1MissingRequiredException(_Asn1BerDecodeBuffer);
        } //absent

        if (_status.matchElemTag((short) 0x80
          ,(short) 0
          ,1
          , _IntHolder, true)) { //MATCHED type
            type = new Asn1UTF8String();
            type.decode(_Asn1BerDecodeBuffer
              ,false
              ,_IntHolder.value);
        }
        else { //absent
            throw new Asn1MissingRequiredException(_Asn1BerDecodeBuffer);
        } //absent

        if (_status.matchElemTag((short) 0x80
          ,(short) 0
          ,2
          , _IntHolder, true)) { //MATCHED message
            message = new Asn1UTF8String();
            message.decode(_Asn1BerDecodeBuffer
              ,false
              ,_IntHolder.value);
        }
        else { //absent
            throw new Asn1MissingRequiredException(_Asn1BerDecodeBuffer);
        } //absent

        // Absent optional elements are set to null explicitly; a later tag simply fails this match
        // and decoding moves on to the next field.
        if (_status.matchElemTag((short) 0x80
          ,(short) 0
          ,3
          , _IntHolder, true)) { //MATCHED sequenceNumber
            sequenceNumber = new Asn1Integer();
            sequenceNumber.decode(_Asn1BerDecodeBuffer
              ,false
              ,_IntHolder.value);
        }
        else { //absent
            sequenceNumber = null;
        } //absent

        if (_status.matchElemTag((short) 0x80
          ,(short) 0
          ,4
          , _IntHolder, true)) { //MATCHED timeStamp
            timeStamp = new Asn1Integer();
            timeStamp.decode(_Asn1BerDecodeBuffer
              ,false
              ,_IntHolder.value);
        }
        else { //absent
            timeStamp = null;
        } //absent

        // Form 32 (0x20) marks a constructed tag, since Parameters is itself a structure.
        if (_status.matchElemTag((short) 0x80
          ,(short) 32
          ,5
          , _IntHolder, true)) { //MATCHED additionalData
            additionalData = new Parameters();
            additionalData.decode(_Asn1BerDecodeBuffer
              ,false
              ,_IntHolder.value);
            // A length of -9999 signals indefinite-length encoding, so the end-of-contents marker
            // after the nested value must be consumed here, or the next read would misalign.
            if (_IntHolder.value == -9999) { // indefinite length
                matchTag(_Asn1BerDecodeBuffer, Asn1Tag.EOC);
            }
        }
        else { //absent
            additionalData = null;
        } //absent

        // Anything left in the context after tag [5] is an extension this type does not name; each
        // component is kept raw in extElem1 rather than rejected.
        if (!_status.expired()) { //MORE ELEMENTS
            extElem1 = new Asn1OpenExt();

            while (!_status.expired()) {
                extElem1.decodeComponent(_Asn1BerDecodeBuffer);
            }
        } //MORE ELEMENTS
        else { //NO_MORE_DATA
            extElem1 = null;
        } //NO_MORE_DATA

// Only an explicitly tagged, indefinite-length SEQUENCE has its own end-of-contents marker to
// consume; in the implicit case the caller owns the outer tag.
if (explicit && _realLen == -9999) { // indefinite length
    matchTag(_Asn1BerDecodeBuffer
        ,Asn1Tag.EOC
        );
}
    }

    //
    // Encode the element to the given BER buffer
    //
    public int encode (Asn1BerEncodeBuffer _Asn1BerEncodeBuffer
      ,boolean explicit) throws Asn1Exception
    {
        // Running byte count of everything written for this record, which becomes the return
        // value.
        int _totallen = 0;
        int _len = 0;

        // Encoding routines are coded in reverse order.
        if (extElem1 != null) {
            // Written first because it is the last element on the wire; extension bytes carry
            // their own tags, so no header is added.
            _len = extElem1.encode(_Asn1BerEncodeBuffer
              ,false);
            _totallen += _len;
        }

        if (additionalData != null) {
            // Each field's content is written before its tag and length, because the header needs
            // the content length. For example, an objectName of "ab" writes 2 content bytes, then
            // 0x80 0x02, adding 4 to the total.
            _len = additionalData.encode(_Asn1BerEncodeBuffer
              ,false);
            _totallen += _len;
            _len = _Asn1BerEncodeBuffer.encodeTagAndLength((short) 0x80
              ,(short) 32
              ,5
              , _len);
            _totallen += _len;
        }

        if (timeStamp != null) {
            _len = timeStamp.encode(_Asn1BerEncodeBuffer
              ,false);
            _totallen += _len;
            _len = _Asn1BerEncodeBuffer.encodeTagAndLength((short) 0x80
              ,(short) 0
              ,4
              , _len);
            _totallen += _len;
        }

        if (sequenceNumber != null) {
            _len = sequenceNumber.encode(_Asn1BerEncodeBuffer
              ,false);
            _totallen += _len;
            _len = _Asn1BerEncodeBuffer.encodeTagAndLength((short) 0x80
              ,(short) 0
              ,3
              , _len);
            _totallen += _len;
        }

        // From here on the fields are dereferenced without a null check, so objectName, type and
        // message must all be set before encode is called.
        _len = message.encode(_Asn1BerEncodeBuffer
          ,false);
        _totallen += _len;
        _len = _Asn1BerEncodeBuffer.encodeTagAndLength((short) 0x80
          ,(short) 0
          ,2
          , _len);
        _totallen += _len;

        _len = type.encode(_Asn1BerEncodeBuffer
          ,false);
        _totallen += _len;
        _len = _Asn1BerEncodeBuffer.encodeTagAndLength((short) 0x80
          ,(short) 0
          ,1
          , _len);
        _totallen += _len;

        _len = objectName.encode(_Asn1BerEncodeBuffer
          ,false);
        _totallen += _len;
        _len = _Asn1BerEncodeBuffer.encodeTagAndLength((short) 0x80
          ,(short) 0
          ,0
          , _len);
        _totallen += _len;

        // Explicit mode prepends a SEQUENCE header whose length covers all field bytes. The
        // header's own size is added, so the return value is the full number of bytes written.
        if (explicit) { //explicit encoding
            _totallen +=
               _Asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE
                , _totallen);
        }

        return _totallen;
    }

    //
    // Decode the element from the given XML system identifier.
    //
    public void decode(Object p, String xmlStr) 
      throws Asn1Exception, java.io.IOException
      {
        // The parser argument must be a SAX XMLReader; any other object fails with a
        // ClassCastException before parsing begins.
        org.xml.sax.XMLReader parser = (org.xml.sax.XMLReader) p;
        
        try {
          // Fetching the handler also resets it and clears this record's fields, so the parse
          // fills a fresh record.
          SaxHandler sh = (SaxHandler) getSaxHandler();
          parser.setContentHandler(sh);
          parser.setErrorHandler(sh);
          // The string is used as a SAX system identifier, a URI to read from, not as XML text.
          parser.parse(new org.xml.sax.InputSource (xmlStr));
        }
        catch(org.xml.sax.SAXException e) {
          // The SAX failure is turned into an Asn1Exception whose message holds the full stack
          // trace text.
          java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
          e.printStackTrace(new java.io.PrintStream(bos));
          throw new com.objsys.asn1j.runtime.Asn1Exception(bos.toString());
        }
      }  // end decode()

    //
    // Decode the element from the given XML input stream.
    //
    public void decode(Object p, java.io.InputStream xmlStream) 
      throws Asn1Exception, java.io.IOException
      {
        org.xml.sax.XMLReader parser = (org.xml.sax.XMLReader) p;

        try {
          SaxHandler sh = (SaxHandler) getSaxHandler();
          parser.setContentHandler(sh);
          parser.setErrorHandler(sh);
          // Same flow as the system-identifier overload, but reading from an open stream.
          parser.parse(new org.xml.sax.InputSource (xmlStream));
        }
        catch(org.xml.sax.SAXException e) {
          java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
          e.printStackTrace(new java.io.PrintStream(bos));
          throw new com.objsys.asn1j.runtime.Asn1Exception(bos.toString());
        }
      }

    public boolean matchTypeName(String typeName)  { 
      // The root XML element must be named exactly Notification, with case significant.
      return (typeName.equals("Notification"));
   } 

    /**
     * Non-static inner handler that writes straight into the enclosing record's fields. mLevel
     * counts open elements, and mCurrState is 1 once a child starts, 2 once it has text, and 3
     * after it closes.
     */
    public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler
    {
      private final static byte _OBJECTNAME = 1;
      private final static byte _TYPE = 2;
      private final static byte _MESSAGE = 3;
      private final static byte _SEQUENCENUMBER = 4;
      private final static byte _TIMESTAMP = 5;
      private final static byte _ADDITIONALDATA = 6;
      private final static byte _EXTELEM1 = 7;

      /**
       * Handler for the nested additionalData subtree while it is open, otherwise null.
       */
      Asn1XerSaxHandler mElemSaxHandler = null;
      /**
       * Collects text for the current leaf element, since SAX may deliver it in several characters
       * calls.
       */
      StringBuffer mCurrElemValue = new StringBuffer();
      /**
       * Counts the required child elements seen; endElement demands exactly 3 when the root
       * closes.
       */
      int mReqElemCnt;

      SaxHandler()
      {
        super();
      }

      //
      // Start of tag callback
      //
      public void startElement (String namespaceURI, String sName, String qName,
      org.xml.sax.Attributes attrs) 
        throws org.xml.sax.SAXException
      {
        // Level 0 is the root element, so only its name is checked.
        if (mLevel == 0) { // start of object
          if (!matchTypeName(sName)) {
            throw new org.xml.sax.SAXException("unexpected tag: " + sName);
          }
        }  // end of object
        else if (mLevel ==1) { // parent level, determine type
          mCurrState = 1;
          // Level 1 elements are the record's fields; an unknown, repeated or out-of-order name
          // gets -1 and is rejected.
          mCurrElemID = getElementID(namespaceURI, sName, qName);

          if (mCurrElemID == -1) {
            throw new org.xml.sax.SAXException("unexpected tag: " + sName);
          }
          
          // The text buffer is cleared per field so values never run together.
          mCurrElemValue.setLength(0);
          switch (mCurrElemID) {
            
              case _OBJECTNAME:
                break;
            
              case _TYPE:
                break;
            
              case _MESSAGE:
                break;
            
              case _SEQUENCENUMBER:
                break;
            
              case _TIMESTAMP:
                break;
            
              case _ADDITIONALDATA:
                // The nested handler starts at path 1 because its own element has already been
                // opened here; deeper tags are then routed to it.
                additionalData = new Parameters(0);
                mElemSaxHandler = additionalData.getSaxHandler();
                mElemSaxHandler.init(1);
                break;
            
          }  //switch block
        } // end of parent level
        else if (mElemSaxHandler != null) { // level > 1
          // Elements below level 1 can only belong to additionalData, so they are forwarded to the
          // nested handler.
          mElemSaxHandler.startElement(namespaceURI, sName, qName, attrs);
        }

        mLevel++;
      } // startElement

      //
      // Called for all tag data sections
      //
      public void characters(char[] buf, int offset, int len)
        throws org.xml.sax.SAXException {

        // Text is kept only inside an open field. After a field closes, the state is 3, so
        // whitespace between fields is ignored.
        if (mCurrState == 1 || mCurrState == 2) {
          if (mLevel >= 2) {
            if (mElemSaxHandler != null) {
              mElemSaxHandler.characters(buf, offset, len);
            }
            else {
              switch (mCurrElemID) {
      
                case _OBJECTNAME:
                case _TYPE:
                case _MESSAGE:
                case _SEQUENCENUMBER:
                case _TIMESTAMP:
                  // State 2 marks that the field has text. A field with no text at all stays in
                  // state 1, and its value is left null when it closes.
                  mCurrState = 2;
                  mCurrElemValue.append(buf, offset, len);
                  break;
                case _ADDITIONALDATA:
                default:
                  break;
              }  //switch block
            } // mElemSaxHandler == null
          }
        } // current state is path or data
      }  // characters

      //
      // End of tag callback
      //
      public void endElement (String namespaceURI, String sName, String qName)
      throws org.xml.sax.SAXException 
      {
        // The level drops first, so 0 means the root has closed and 1 means a direct child has
        // closed.
        mLevel--;
        if (mLevel == 0) {
          // Only the three required fields raise the count, so the optional ones may be absent but
          // no required one may be.
          if (mReqElemCnt != 3) {
            throw new org.xml.sax.SAXException("missing required fields");
          }
        }
        else if (mLevel == 1) { // leaf element
          // Values are parsed only once the element closes, after all text chunks have been
          // gathered.
          if (mCurrState == 2) {
            try
            {
              switch (mCurrElemID) {
              
                  case _OBJECTNAME:
                    objectName = new Asn1UTF8String();
                    objectName.decodeXER(mCurrElemValue.toString(), null);
                    break;
                  
                  case _TYPE:
                    type = new Asn1UTF8String();
                    type.decodeXER(mCurrElemValue.toString(), null);
                    break;
                  
                  case _MESSAGE:
                    message = new Asn1UTF8String();
                    message.decodeXER(mCurrElemValue.toString(), null);
                    break;
                  
                  case _SEQUENCENUMBER:
                    sequenceNumber = new Asn1Integer();
                    sequenceNumber.decodeXER(mCurrElemValue.toString(), null);
                    break;
                  
                  case _TIMESTAMP:
                    timeStamp = new Asn1Integer();
                    timeStamp.decodeXER(mCurrElemValue.toString(), null);
                    break;
                  case _ADDITIONALDATA:
                  default:
                    break;
              }  //switch block
            } // end try
            catch(Asn1Exception e) {
              // Parse errors are rethrown as SAX errors, so they reach the caller of decode as an
              // Asn1Exception.
              throw new org.xml.sax.SAXException(e.getMessage());
            }
          }  // data state

          if (mElemSaxHandler != null) {
            // The nested handler must report its structure complete before its closing tag is
            // passed to it; it is then dropped so later fields go back to the leaf path.
            if (!mElemSaxHandler.isComplete()) {
              throw new org.xml.sax.SAXException("child endElement not complete");
            }
            mElemSaxHandler.endElement(namespaceURI, sName, qName);
            mElemSaxHandler = null;
          }
          // State 3 stops text between fields from being appended.
          mCurrState = 3;
        } // leaf element 
        else if (mElemSaxHandler != null) {
          mElemSaxHandler.endElement(namespaceURI, sName, qName);
        }
      }   // End of tag callback

      protected int getElementID(String namespaceURI, String sName,
               String qName) {

        // Lists the fields in schema order; each field's ID is its index plus one, and the flag
        // marks whether it is optional.
        Asn1XerElemInfo[] elements = 
          {
            new Asn1XerElemInfo("objectName", false),
            new Asn1XerElemInfo("type", false),
            new Asn1XerElemInfo("message", false),
            new Asn1XerElemInfo("sequenceNumber", true),
            new Asn1XerElemInfo("timeStamp", true),
            new Asn1XerElemInfo("additionalData", true)
          };

        int result = -1;
        // The scan starts at the previous field's ID, which is the index just after it, so fields
        // must come in order and cannot repeat. It stops at the first required name that does not
        // match. For example, after message (ID 3), timeStamp skips the optional sequenceNumber
        // and returns 5; after objectName (ID 1), message hits the required type first and returns
        // -1.
        int i = mCurrElemID;
        for ( ; i < elements.length; i++) {
            if (elements[i].equals(sName)) {
              if (!elements[i].isOptional())
                mReqElemCnt++;
              return i + 1;
            }
    else if (!elements[i].isOptional()) {
      return result;
    }
        }
        return result;
      }

      public void init(int path) {
        // Resets the base parser state for the given path depth, the nested handler and the
        // required count, then clears the record so an earlier parse leaves nothing behind.
        super.init(path);
        mElemSaxHandler = null;
        mReqElemCnt = 0;

        objectName = null;
        type = null;
        message = null;
        sequenceNumber = null;
        timeStamp = null;
        additionalData = null;
        extElem1 = null;
      }
    }  // SaxHandler

    /**
     * Transient, so it is not serialized; it is rebuilt on first use.
     */
    private transient Asn1XerSaxHandler mSaxHandler = null;

    public Asn1XerSaxHandler getSaxHandler() {

      // One handler is reused per record, created lazily.
      if (mSaxHandler == null)
        mSaxHandler = 
      new SaxHandler();

      // Re-initializing at path 0 on every call resets the parse state and clears the record's
      // fields, even when the handler already existed.
      mSaxHandler.init(0);
      return mSaxHandler;
    }  // end getSaxHandler()

    //
    // Encode this Asn1 value using the given XER encoder object
    //
    public void encode(Asn1XerEncoder _Asn1XerEncoder, String _ElementName)
      throws Asn1Exception, java.io.IOException
    {
        if (_ElementName == null) {
            // When no name is given, the type name is used, which matches what matchTypeName
            // accepts on decode.
            _ElementName = "Notification";
        }

        _Asn1XerEncoder.encodeStartElement(_ElementName);
        _Asn1XerEncoder.incrLevel();

        // Required fields are encoded without null checks, so they must be set; optional ones are
        // written only when present, in schema order.
        objectName.encode(_Asn1XerEncoder, "objectName");

        type.encode(_Asn1XerEncoder, "type");

        message.encode(_Asn1XerEncoder, "message");

        if (sequenceNumber != null) {
            sequenceNumber.encode(_Asn1XerEncoder, "sequenceNumber");
        }

        if (timeStamp != null) {
            timeStamp.encode(_Asn1XerEncoder, "timeStamp");
        }

        if (additionalData != null) {
            additionalData.encode(_Asn1XerEncoder, "additionalData");
        }

        if (extElem1 != null) { //MORE ELEMENTS
        } //MORE ELEMENTS

        _Asn1XerEncoder.decrLevel();
        _Asn1XerEncoder.encodeEndElement(_ElementName);
    }  //end encode()

    //
    // Tracing method
    //
    public void print (java.io.PrintStream _Stream, String _VarName, int _Level)
    {
      indent(_Stream, _Level);
      // Each field prints one level deeper than the opening line, and unset fields are skipped.
      _Stream.println(_VarName + " {");
        if (objectName != null) {
            objectName.print(_Stream, "objectName", _Level + 1);
        }
        if (type != null) {
            type.print(_Stream, "type", _Level + 1);
        }
        if (message != null) {
            message.print(_Stream, "message", _Level + 1);
        }
        if (sequenceNumber != null) {
            sequenceNumber.print(_Stream, "sequenceNumber", _Level + 1);
        }
        if (timeStamp != null) {
            timeStamp.print(_Stream, "timeStamp", _Level + 1);
        }
        if (additionalData != null) {
            additionalData.print(_Stream, "additionalData", _Level + 1);
        }
        if (extElem1 != null) {
            extElem1.print(_Stream, "extElem1", _Level + 1);
        }
      indent(_Stream, _Level);
      _Stream.println("}");
    }
}  // end class
