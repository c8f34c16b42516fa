/*
 * Holds one ASN.1 Greeting record (two required UTF-8 strings, six optional or defaulted fields,
 * and any unknown extension data) and converts it to and from BER bytes and XER text. BER decoding
 * reads the eight context-tagged components in order, resets all fields first through init(), and
 * collects leftover bytes as extensions. BER encoding writes the same components back to front
 * into the encode buffer. XER decoding runs through the inner SAX handler, which fills the outer
 * object's fields as elements arrive; getSaxHandler() resets that state before each parse. XER
 * encoding leaves out fields that are null or equal to their default.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1XerElemInfo;

public class Greeting extends com.objsys.asn1j.runtime.Asn1Type {
    private static final long serialVersionUID = 9033365279346799878L;
    
    /**
     * Required component, context tag [0]; decode throws if it is absent, and both encode methods
     * dereference it without a null check.
     */
    public com.objsys.asn1j.runtime.Asn1UTF8String clientName = null;
    
    public com.objsys.asn1j.runtime.Asn1UTF8String versionString = null;
    
    /**
     * Optional component, context tag [2]; null means absent, so neither encoder writes it.
     */
    public com.lorsaza.management.framework.rpc.protocol.Greeting_operationMode operationMode = null;
    
    public com.objsys.asn1j.runtime.Asn1Integer keepAliveInterval = null;
    
    /**
     * Defaulted component, context tag [4]; starts as true, and a decode that does not find the
     * tag keeps the true value that init() sets.
     */
    public com.objsys.asn1j.runtime.Asn1Boolean sendOperationReplies = new com.objsys.asn1j.runtime.Asn1Boolean(true);
    
    public com.objsys.asn1j.runtime.Asn1Boolean canSendClientKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean(false);
    
    public com.objsys.asn1j.runtime.Asn1Boolean canReceiveServerKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean(false);
    
    /**
     * Optional component, context tag [7]; unlike the three flags above it has no default, so it
     * stays null unless set or decoded.
     */
    public com.objsys.asn1j.runtime.Asn1Boolean supportAuth = null;
    
    /**
     * Unrecognised trailing BER components collected during decode; the BER encoder writes them
     * back, but the XER encoder skips them.
     */
    public com.objsys.asn1j.runtime.Asn1OpenExt extElem1 = null;
    
    /**
     * Construct and initialize an ASN.1 <code>Greeting</code>
     * value.
     */
    public Greeting() { 
    }
    
    /**
     * Assigns every named component as given, including nulls; a null passed for one of the three
     * defaulted booleans replaces its default and makes the BER encoder fail on it.
     */
    public Greeting(com.objsys.asn1j.runtime.Asn1UTF8String clientName,
                    com.objsys.asn1j.runtime.Asn1UTF8String versionString,
                    com.lorsaza.management.framework.rpc.protocol.Greeting_operationMode operationMode,
                    com.objsys.asn1j.runtime.Asn1Integer keepAliveInterval,
                    com.objsys.asn1j.runtime.Asn1Boolean sendOperationReplies,
                    com.objsys.asn1j.runtime.Asn1Boolean canSendClientKeepAlive,
                    com.objsys.asn1j.runtime.Asn1Boolean canReceiveServerKeepAlive,
                    com.objsys.asn1j.runtime.Asn1Boolean supportAuth) {
        this.clientName = clientName;
        this.versionString = versionString;
        this.operationMode = operationMode;
        this.keepAliveInterval = keepAliveInterval;
        this.sendOperationReplies = sendOperationReplies;
        this.canSendClientKeepAlive = canSendClientKeepAlive;
        this.canReceiveServerKeepAlive = canReceiveServerKeepAlive;
        this.supportAuth = supportAuth;
    }
    /**
     * Sets only the two required strings; the optional fields stay null and the three flags keep
     * their field-initializer defaults.
     */
    public Greeting(com.objsys.asn1j.runtime.Asn1UTF8String clientName,
                    com.objsys.asn1j.runtime.Asn1UTF8String versionString){
    
        this.clientName = clientName;
        this.versionString = versionString;
    }
    /**
     * Wraps each plain Java value in its ASN.1 type, so every optional field ends up present,
     * supportAuth included (for example, false gives an explicit supportAuth FALSE element).
     */
    public Greeting(java.lang.String clientName,
                    java.lang.String versionString,
                    int operationMode,
                    long keepAliveInterval,
                    boolean sendOperationReplies,
                    boolean canSendClientKeepAlive,
                    boolean canReceiveServerKeepAlive,
                    boolean supportAuth){
    
        this.clientName = new com.objsys.asn1j.runtime.Asn1UTF8String(clientName);
        this.versionString = new com.objsys.asn1j.runtime.Asn1UTF8String(versionString);
        this.operationMode = new com.lorsaza.management.framework.rpc.protocol.Greeting_operationMode(operationMode);
        this.keepAliveInterval = new com.objsys.asn1j.runtime.Asn1Integer(keepAliveInterval);
        this.sendOperationReplies = new com.objsys.asn1j.runtime.Asn1Boolean(sendOperationReplies);
        this.canSendClientKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean(canSendClientKeepAlive);
        this.canReceiveServerKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean(canReceiveServerKeepAlive);
        this.supportAuth = new com.objsys.asn1j.runtime.Asn1Boolean(supportAuth);
    }
    /**
     * Plain-string form of the two-field constructor; the other fields keep their initial values.
     */
    public Greeting(java.lang.String clientName,
                    java.lang.String versionString){
    
        this.clientName = new com.objsys.asn1j.runtime.Asn1UTF8String(clientName);
        this.versionString = new com.objsys.asn1j.runtime.Asn1UTF8String(versionString);
    }
    /**
     * Restores the state a fresh decode starts from: nulls for required and optional fields, and
     * new default objects for the three flags, so values from a previous decode cannot leak
     * through.
     */
    public void init() {
        clientName = null;
        versionString = null;
        operationMode = null;
        keepAliveInterval = null;
        sendOperationReplies = new com.objsys.asn1j.runtime.Asn1Boolean(true);
        canSendClientKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean(false);
        canReceiveServerKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean(false);
        supportAuth = null;
        extElem1 = null;
    }

    /**
     * With explicit false, the caller has already consumed the SEQUENCE tag and passes the content
     * length in implLen.
     */
    public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implLen)  
        throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
        int len;
        
        // matchTag returns the content length, or -9999 when the SEQUENCE uses indefinite-length
        // form (see the end check below).
        if (explicit) {
            // match universal tag (tag number 16)
            len = super.matchTag(buf, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);
        }
        else {
            len = implLen;
        }
        
        // Reset before reading: any component missing from the input must come back null or at its
        // default, not at a stale value.
        init();
        // The context limits matching to len bytes, so each matchElemTag call only looks inside
        // this SEQUENCE; tag class 128 is the context-specific class, and the third argument is
        // the tag number [0]..[7].
        com.objsys.asn1j.runtime.Asn1BerDecodeContext context = 
            new com.objsys.asn1j.runtime.Asn1BerDecodeContext(buf, len);
        com.objsys.asn1j.runtime.IntHolder lenHolder = new com.objsys.asn1j.runtime.IntHolder();
        
        // decode component #1 - clientName
        if (context.matchElemTag((short)128, (short)0, 0, lenHolder, true)) {
            clientName = new com.objsys.asn1j.runtime.Asn1UTF8String();
            clientName.decode(buf, false, lenHolder.value);
        }
        else {
            // The required components must come first and in order; if [0] is not next, decoding
            // stops with this exception.
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(buf);        
        }
        
        // decode component #2 - versionString
        if (context.matchElemTag((short)128, (short)0, 1, lenHolder, true)) {
            versionString = new com.objsys.asn1j.runtime.Asn1UTF8String();
            versionString.decode(buf, false, lenHolder.value);
        }
        else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(buf);        
        }
        
        // decode component #3 - operationMode
        if (context.matchElemTag((short)128, (short)0, 2, lenHolder, true)) {
            // Optional and defaulted components are matched in tag order; a tag that is not
            // present just leaves the init() value, so [2] missing means operationMode stays null.
            operationMode = new com.lorsaza.management.framework.rpc.protocol.Greeting_operationMode();
            operationMode.decode(buf, false, lenHolder.value);
        }
        
        // decode component #4 - keepAliveInterval
        if (context.matchElemTag((short)128, (short)0, 3, lenHolder, true)) {
            keepAliveInterval = new com.objsys.asn1j.runtime.Asn1Integer();
            keepAliveInterval.decode(buf, false, lenHolder.value);
        }
        
        // decode component #5 - sendOperationReplies
        if (context.matchElemTag((short)128, (short)0, 4, lenHolder, true)) {
            sendOperationReplies = new com.objsys.asn1j.runtime.Asn1Boolean();
            sendOperationReplies.decode(buf, false, lenHolder.value);
        }
        
        // decode component #6 - canSendClientKeepAlive
        if (context.matchElemTag((short)128, (short)0, 5, lenHolder, true)) {
            canSendClientKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean();
            canSendClientKeepAlive.decode(buf, false, lenHolder.value);
        }
        
        // decode component #7 - canReceiveServerKeepAlive
        if (context.matchElemTag((short)128, (short)0, 6, lenHolder, true)) {
            canReceiveServerKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean();
            canReceiveServerKeepAlive.decode(buf, false, lenHolder.value);
        }
        
        // decode component #8 - supportAuth
        if (context.matchElemTag((short)128, (short)0, 7, lenHolder, true)) {
            supportAuth = new com.objsys.asn1j.runtime.Asn1Boolean();
            supportAuth.decode(buf, false, lenHolder.value);
        }
        
        // decode extensions
        if (!context.expired()) {
            // Bytes left inside the SEQUENCE after tag [7] are treated as extension additions, and
            // each loop pass takes one whole component until the context is used up.
            extElem1 = new com.objsys.asn1j.runtime.Asn1OpenExt();
            while (!context.expired())
                extElem1.decodeComponent(buf);
        }
        else
            extElem1 = null;
        // -9999 marks an indefinite-length encoding
        if (explicit && len == -9999)
            super.matchTag(buf, com.objsys.asn1j.runtime.Asn1Tag.EOC);
        
        // Only this decode path fills extElem1; the XER handler never sets it.
        return;
    }
    
    /**
     * Encode an ASN.1 component.
     * This method is called internally to encode a component.
     * It is generally not called by user applications.
     *
     * @param buf   {@link com.objsys.asn1j.runtime.Asn1BerEncodeBuffer} 
     * containing the encoded message.
     * @param explicit  <code>true</code> if the component is to be encoded 
     * with explicit tagging.  Set to <code>false</code> if modifying 
     * implicit tagged or untagged types.
     *
     */
    public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit)
        throws com.objsys.asn1j.runtime.Asn1Exception {
        // Components go in last to first, and each content is written before its tag and length
        // header, because the buffer is filled from its end; totallen adds up content and header
        // bytes.
        int totallen = 0;
        int len;
        
        // encode extension component
        if (extElem1 != null) {
            // Extension bytes go at the end of the SEQUENCE, so they are written first here.
            len = extElem1.encode(buf, false);
            totallen += len;
        }
        
        // encode component #8 - supportAuth
        if (supportAuth != null) {
            len = supportAuth.encode(buf, false);
            totallen += len;
            len = buf.encodeTagAndLength((short)128, (short)0, 7, len);
            totallen += len;
        }
        
        // encode component #7 - canReceiveServerKeepAlive
        len = canReceiveServerKeepAlive.encode(buf, false);
        // The three flags are encoded even when they hold their default value, so BER output
        // differs from XER here; a null flag fails because there is no check.
        totallen += len;
        len = buf.encodeTagAndLength((short)128, (short)0, 6, len);
        totallen += len;
        
        // encode component #6 - canSendClientKeepAlive
        len = canSendClientKeepAlive.encode(buf, false);
        totallen += len;
        len = buf.encodeTagAndLength((short)128, (short)0, 5, len);
        totallen += len;
        
        // encode component #5 - sendOperationReplies
        len = sendOperationReplies.encode(buf, false);
        totallen += len;
        len = buf.encodeTagAndLength((short)128, (short)0, 4, len);
        totallen += len;
        
        // encode component #4 - keepAliveInterval
        if (keepAliveInterval != null) {
            len = keepAliveInterval.encode(buf, false);
            totallen += len;
            len = buf.encodeTagAndLength((short)128, (short)0, 3, len);
            totallen += len;
        }
        
        // encode component #3 - operationMode
        if (operationMode != null) {
            len = operationMode.encode(buf, false);
            totallen += len;
            len = buf.encodeTagAndLength((short)128, (short)0, 2, len);
            totallen += len;
        }
        
        // encode component #2 - versionString
        len = versionString.encode(buf, false);
        // Worked size: clientName "ab" gives 2 content bytes plus a 2-byte [0] header, which is 4;
        // versionString "1.0" gives 3+2=5; the three 1-byte booleans give 3+2 each, which is 9;
        // the total is 18 before the SEQUENCE header.
        totallen += len;
        len = buf.encodeTagAndLength((short)128, (short)0, 1, len);
        totallen += len;
        
        // encode component #1 - clientName
        len = clientName.encode(buf, false);
        totallen += len;
        len = buf.encodeTagAndLength((short)128, (short)0, 0, len);
        totallen += len;
        
        // With explicit false, the caller adds its own tag; otherwise a universal SEQUENCE header
        // is added (2 more bytes in the 18-byte example, which makes 20).
        if (explicit) {
            // encode identifier octets
            len = buf.encodeTagAndLength(com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, totallen);
            totallen += len;
        }
        // Returns the bytes this call added to the buffer, header included when explicit is true.
        return totallen;
    }
    
    /**
     * Inner class, so every assignment below writes the enclosing Greeting's fields directly;
     * mLevel, mCurrState and mCurrElemID come from the runtime base handler.
     */
    public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler {
        /**
         * Element IDs are the 1-based positions in getElementID's table, and the switch statements
         * below depend on that numbering.
         */
        private static final byte _CLIENTNAME = 1;
        private static final byte _VERSIONSTRING = 2;
        private static final byte _OPERATIONMODE = 3;
        private static final byte _KEEPALIVEINTERVAL = 4;
        private static final byte _SENDOPERATIONREPLIES = 5;
        private static final byte _CANSENDCLIENTKEEPALIVE = 6;
        private static final byte _CANRECEIVESERVERKEEPALIVE = 7;
        private static final byte _SUPPORTAUTH = 8;
        private static final byte _EXTELEM1 = 9;

        /**
         * Gathers the text of the current child element, which SAX may deliver across several
         * characters() calls.
         */
        StringBuffer mCurrElemValue = new StringBuffer();
        
        /**
         * Counts the non-optional elements matched; the closing root tag needs exactly 2.
         */
        int mReqElemCnt;
    
        SaxHandler() {
        }
    
        public void startElement(String uri, String localName, String qName, 
                                 org.xml.sax.Attributes attrs) 
            throws org.xml.sax.SAXException {
            
            // Depth 0 is the root element, which must be named Greeting.
            if (mLevel == 0) {
                if (!matchTypeName (localName))
                    throw new org.xml.sax.SAXException ("unexpected tag: " + localName);
            }
            else if (mLevel == 1) {
                // Depth 1 is a field element: state 1 means it has opened and no text has arrived
                // yet.
                mCurrState = 1;
                // The element's ID is resolved here, and an unknown or out-of-order name rejects
                // the whole document.
                mCurrElemID = getElementID (uri, localName, qName);
                if (mCurrElemID == -1)
                    throw new org.xml.sax.SAXException ("unexpected tag: " + localName);
                mCurrElemValue.setLength(0);
            }
            else { 
                // Depth 2 and below are nested empty elements whose name is the value itself, as
                // in XER booleans or enumerations (for example <true/> inside
                // sendOperationReplies), so the local name is decoded.
                try { 
                    switch (mCurrElemID) {
                    case _OPERATIONMODE :
                        operationMode = new com.lorsaza.management.framework.rpc.protocol.Greeting_operationMode();
                        operationMode.decodeXER (localName, null);
                        break;
                    case _KEEPALIVEINTERVAL :
                        break;
                    case _SENDOPERATIONREPLIES :
                        sendOperationReplies = new com.objsys.asn1j.runtime.Asn1Boolean();
                        sendOperationReplies.decodeXER (localName, null);
                        break;
                    case _CANSENDCLIENTKEEPALIVE :
                        canSendClientKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean();
                        canSendClientKeepAlive.decodeXER (localName, null);
                        break;
                    case _CANRECEIVESERVERKEEPALIVE :
                        canReceiveServerKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean();
                        canReceiveServerKeepAlive.decodeXER (localName, null);
                        break;
                    case _SUPPORTAUTH :
                        supportAuth = new com.objsys.asn1j.runtime.Asn1Boolean();
                        supportAuth.decodeXER (localName, null);
                        break;
                    case _CLIENTNAME :
                        break;
                    case _VERSIONSTRING :
                        break;
                    }
                }
                catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
                    throw new org.xml.sax.SAXException (ex.getMessage());
                }
                // State 3 marks the value as taken, so endElement will not decode text for this
                // field.
                mCurrState = 3;
            }
            // Incremented last, so the checks above see the depth of the parent element.
            mLevel++;
        }
    
        public void characters(char[] ch, int start, int len) 
            throws org.xml.sax.SAXException {
            // Text is only stored for the three fields whose XER form is character content; the
            // other fields get their values from nested element names.
            if ((mCurrState == 1 || mCurrState == 2) &&
                mLevel >= 2) {
                switch (mCurrElemID) { 
                case _CLIENTNAME :
                case _VERSIONSTRING :
                case _KEEPALIVEINTERVAL :
                    mCurrState = 2;
                    mCurrElemValue.append(ch, start, len);
                    break;
                }
            }
        }
        
        public void endElement(String uri, String localName, String qName) 
            throws org.xml.sax.SAXException {
            // Decremented first, so after this mLevel is the depth of the element that just
            // closed.
            mLevel--;
    
            if (mLevel == 0) {
                // Closing the root: both required fields must have been seen, otherwise the parse
                // fails.
                if (mReqElemCnt != 2)
                    throw new org.xml.sax.SAXException ("missing required fields");
            }
            else if (mLevel == 1) {
                // Only state 2 means text was gathered; an empty <clientName/> never reaches state
                // 2, so its field stays null while still counting as present.
                if (mCurrState == 2) {
                    try {
                        switch (mCurrElemID) { 
                        case _OPERATIONMODE :
                            break;
                        case _KEEPALIVEINTERVAL :
                            keepAliveInterval = new com.objsys.asn1j.runtime.Asn1Integer();
                            keepAliveInterval.decodeXER (mCurrElemValue.toString(), null);
                            break;
                        case _SENDOPERATIONREPLIES :
                            break;
                        case _CANSENDCLIENTKEEPALIVE :
                            break;
                        case _CANRECEIVESERVERKEEPALIVE :
                            break;
                        case _SUPPORTAUTH :
                            break;
                        case _CLIENTNAME :
                            clientName = new com.objsys.asn1j.runtime.Asn1UTF8String();
                            clientName.decodeXER (mCurrElemValue.toString(), null);
                            break;
                        case _VERSIONSTRING :
                            versionString = new com.objsys.asn1j.runtime.Asn1UTF8String();
                            versionString.decodeXER (mCurrElemValue.toString(), null);
                            break;
                        }
                    }
                    catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
                        throw new org.xml.sax.SAXException (ex.getMessage());
                    }
                }
                // Marks the field as finished, so stray text before the next element is not added
                // to mCurrElemValue.
                mCurrState = 3;
            }
        }
    
        /**
         * Returns the 1-based ID for localName, or -1; it only looks forward from the previous
         * element, so field order is enforced.
         */
        protected int getElementID (String uri, String localName, String qName) {
            Asn1XerElemInfo[] elemTable = {
                new Asn1XerElemInfo("clientName", false),
                new Asn1XerElemInfo("versionString", false),
                new Asn1XerElemInfo("operationMode", true),
                new Asn1XerElemInfo("keepAliveInterval", true),
                new Asn1XerElemInfo("sendOperationReplies", true),
                new Asn1XerElemInfo("canSendClientKeepAlive", true),
                new Asn1XerElemInfo("canReceiveServerKeepAlive", true),
                new Asn1XerElemInfo("supportAuth", true)
            };
            // Starting at mCurrElemID (the previous 1-based ID) begins at the next table slot; for
            // example, after clientName (ID 1) the scan begins at index 1, versionString.
            for (int i = mCurrElemID; i < elemTable.length; i++) { 
                if (elemTable[i].equals (localName)) 
                    {
                        // Each match of a required name adds to the count that the root close
                        // checks against 2.
                        if (!elemTable[i].isOptional()) 
                            {
                                mReqElemCnt++;
                            }
                        // Adds 1 so the index lines up with the _CLIENTNAME.._SUPPORTAUTH
                        // constants.
                        return i + 1;
                    }
                else if (!elemTable[i].isOptional ()) 
                    {
                        // A required element cannot be skipped: after clientName, an
                        // "operationMode" tag meets non-matching versionString first and gets -1.
                        break;
                    }
            }
            return -1;
        }
    
        /**
         * Resets the depth tracking in the base class and the enclosing record's fields, giving
         * each XER parse the same starting point as a BER decode.
         */
        public void init(int level) {
            super.init (level);
            mReqElemCnt = 0;
            clientName = null;
            versionString = null;
            operationMode = null;
            keepAliveInterval = null;
            // The value is set on a new object rather than through the constructor; the result
            // matches the field defaults (true, false, false).
            sendOperationReplies = new com.objsys.asn1j.runtime.Asn1Boolean();
            sendOperationReplies.value = true;
            canSendClientKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean();
            canSendClientKeepAlive.value = false;
            canReceiveServerKeepAlive = new com.objsys.asn1j.runtime.Asn1Boolean();
            canReceiveServerKeepAlive.value = false;
            supportAuth = null;
            extElem1 = null;
        }
    }
    
    /**
     * Kept across calls and transient, so it is not serialized with the record.
     */
    private transient com.objsys.asn1j.runtime.Asn1XerSaxHandler mSaxHandler = null;
    public com.objsys.asn1j.runtime.Asn1XerSaxHandler getSaxHandler() {
        if (mSaxHandler == null) {
            mSaxHandler = new SaxHandler();
        }
        // Reset on every call, so reusing the cached handler for a second parse starts from
        // cleared fields.
        mSaxHandler.init (0);
        return mSaxHandler;
    }
    
    public void decode(Object parser, String uri)
        throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
        // The parser argument must be a SAX XMLReader, otherwise the cast throws
        // ClassCastException.
        org.xml.sax.XMLReader xr = (org.xml.sax.XMLReader)parser;
        try {
            SaxHandler saxHandler = (SaxHandler)getSaxHandler();
            xr.setContentHandler (saxHandler);
            xr.setErrorHandler   (saxHandler);

            // Parsing drives the handler callbacks, which fill this object's fields in place.
            xr.parse (new org.xml.sax.InputSource(uri));
        }
        catch (org.xml.sax.SAXException ex) {
            // The SAX failure's full stack trace is turned into text and becomes the Asn1Exception
            // message.
            java.io.ByteArrayOutputStream bos = 
                new java.io.ByteArrayOutputStream();
            ex.printStackTrace (new java.io.PrintStream (bos));
            throw new com.objsys.asn1j.runtime.Asn1Exception (bos.toString());
        }
    }
    
    /**
     * Same as the URI form, but reads the XML from a stream.
     */
    public void decode (Object parser, java.io.InputStream is)
        throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
        org.xml.sax.XMLReader xr = (org.xml.sax.XMLReader)parser;
        try {
            SaxHandler saxHandler = (SaxHandler)getSaxHandler();
            xr.setContentHandler (saxHandler);
            xr.setErrorHandler   (saxHandler);

            xr.parse (new org.xml.sax.InputSource(is));
        }
        catch (org.xml.sax.SAXException ex) {
            java.io.ByteArrayOutputStream bos = 
                new java.io.ByteArrayOutputStream();
            ex.printStackTrace (new java.io.PrintStream (bos));
            throw new com.objsys.asn1j.runtime.Asn1Exception (bos.toString());
        }
    }
    
    
    /**
     * Used by the handler to check the root element name; the match is exact and case-sensitive.
     */
    public boolean matchTypeName (String typeName) {
        return typeName.equals ("Greeting");
    }
   
    /**
     * A null typeName falls back to "Greeting" as the outer element name; the caller can supply
     * another name.
     */
    public void encode(com.objsys.asn1j.runtime.Asn1XerEncoder enc, String typeName) 
        throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
        if (typeName == null)
            typeName = "Greeting";
        
        // Required fields are written with no null check, so clientName and versionString must be
        // set first.
        enc.encodeStartElement (typeName);
        enc.incrLevel();
        
        // encode element #1 - clientName
        clientName.encode (enc, "clientName");
        
        // encode element #2 - versionString
        versionString.encode (enc, "versionString");
        
        // encode element #3 - operationMode
        if (operationMode != null) {
            operationMode.encode (enc, "operationMode");
        }
        
        // encode element #4 - keepAliveInterval
        if (keepAliveInterval != null) {
            keepAliveInterval.encode (enc, "keepAliveInterval");
        }
        
        // encode element #5 - sendOperationReplies
        if (! sendOperationReplies.equals (true))
            sendOperationReplies.encode (enc, "sendOperationReplies");
        
        // encode element #6 - canSendClientKeepAlive
        if (! canSendClientKeepAlive.equals (false))
            canSendClientKeepAlive.encode (enc, "canSendClientKeepAlive");
        
        // encode element #7 - canReceiveServerKeepAlive
        if (! canReceiveServerKeepAlive.equals (false))
            canReceiveServerKeepAlive.encode (enc, "canReceiveServerKeepAlive");
        
        // encode element #8 - supportAuth
        if (supportAuth != null) {
            supportAuth.encode (enc, "supportAuth");
        }
        // Extension data kept from a BER decode is not written to XER.
        if (extElem1 != null) { // ignored
        }
        
        enc.decrLevel();
        enc.encodeEndElement (typeName);
    }
    
    
    /**
     * Print this ASN.1 value.
     * This method is called internally to print this ASN.1 value.
     * It is generally not called by user applications.
     *
     * @param strm  The PrintStream to use for output
     * @param       name The name to print.
     * @param       indent Level of indenting to use in the output
     */
    public void print(java.io.PrintStream strm, String name, int indent) {
        // Writes a brace-delimited block, with each non-null field one indent level deeper.
        indent(strm, indent);
        strm.println(name + " {");
        
        // Null fields are skipped, so absent optional components do not appear in the output.
        if (clientName != null) {
            clientName.print(strm, "clientName", indent + 1);
        }
        
        if (versionString != null) {
            versionString.print(strm, "versionString", indent + 1);
        }
        
        if (operationMode != null) {
            operationMode.print(strm, "operationMode", indent + 1);
        }
        
        if (keepAliveInterval != null) {
            keepAliveInterval.print(strm, "keepAliveInterval", indent + 1);
        }
        
        if (sendOperationReplies != null) {
            sendOperationReplies.print(strm, "sendOperationReplies", indent + 1);
        }
        
        if (canSendClientKeepAlive != null) {
            canSendClientKeepAlive.print(strm, "canSendClientKeepAlive", indent + 1);
        }
        
        if (canReceiveServerKeepAlive != null) {
            canReceiveServerKeepAlive.print(strm, "canReceiveServerKeepAlive", indent + 1);
        }
        
        if (supportAuth != null) {
            supportAuth.print(strm, "supportAuth", indent + 1);
        }
        
        if (extElem1 != null) {
            extElem1.print(strm, "extElem1", indent + 1);
        }
        
        indent(strm, indent); strm.println("}");
    }
}
