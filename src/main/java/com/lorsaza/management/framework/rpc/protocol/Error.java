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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A SEQUENCE of code, message and additionalData, which are required and must appear in that
 * order. It is followed by an optional stackTrace, and any trailing extension elements are kept in
 * extElem1.
 */
public class Error extends Asn1Type {

	private static final long serialVersionUID = -5329307885508496358L;
	public Asn1Integer code;
	public Asn1UTF8String message;
	public Parameters additionalData;
	public Asn1UTF8String stackTrace;
	public Asn1OpenExt extElem1;


	/**
	 * Default constructor.  Initialize object to null.
	 */
	public Error(){}


	/**
	 * Constructor
	 *
	 * @param in_code
	 * @param in_message
	 * @param in_additionalData
	 * @param in_stackTrace
	 */
	public Error(
		Asn1Integer in_code,
		Asn1UTF8String in_message,
		Parameters in_additionalData,
		Asn1UTF8String in_stackTrace	)
	{
		code = in_code;
		message = in_message;
		additionalData = in_additionalData;
		stackTrace = in_stackTrace;
	}


	/**
	 * Constructor
	 *
	 * @param in_code
	 * @param in_message
	 * @param in_additionalData
	 */
	public Error(
		Asn1Integer in_code,
		Asn1UTF8String in_message,
		Parameters in_additionalData	)
	{
		// stackTrace stays null here, so it is left out of both the BER and the XML encoding.
		code = in_code;
		message = in_message;
		additionalData = in_additionalData;
	}


	public Error(
		long in_code,
		String in_message,
		Parameters in_additionalData,
		String in_stackTrace	)
	{
		code = new Asn1Integer(in_code);
		message = new Asn1UTF8String(in_message);
		additionalData = in_additionalData;
		stackTrace = new Asn1UTF8String(in_stackTrace);
	}

	public Error(
		long in_code,
		String in_message,
		Parameters in_additionalData	)
	{
		code = new Asn1Integer(in_code);
		message = new Asn1UTF8String(in_message);
		additionalData = in_additionalData;
	}

	/**
	 * Clears every field so that a decode into a reused object keeps nothing from the previous
	 * value.
	 */
	public void init() {
		code = null;
		message = null;
		additionalData = null;
		stackTrace = null;
		extElem1 = null;
	}


	/**
	 * Decode this object from the input stream
	 *
	 * @param  buffer       BER decode buffer
	 * @param  explicit     tagging mode
	 * @param  length  length
	 *
	 * @exception com.objsys.asn1j.runtime.Asn1Exception     Error decoding response
	 * @exception java.io.IOException    Error reading data
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
		throws Asn1Exception, IOException
	{
		Asn1BerDecodeContext context;
		int                     content_len = length;
		IntHolder               tag_len = new IntHolder();

		if (explicit) {
			content_len = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// Fields are reset first, so an absent stackTrace or extension reads back as null.
		init();

		context = new Asn1BerDecodeContext(buffer, content_len);
		// Each required element must appear in order with its implicit context tag: [0] code, [1]
		// message, [2] additionalData. A missing or out-of-order one throws
		// Asn1MissingRequiredException.
		if (context.matchElemTag((short) 0x80, (short) 0x00, 0, tag_len, true)) // required element
		{
			code = new Asn1Integer();
			code.decode(buffer, false, tag_len.value);
			if (context.matchElemTag((short) 0x80, (short) 0x00, 1, tag_len, true)) // required element
			{
				message = new Asn1UTF8String();
				message.decode(buffer, false, tag_len.value);
				// 0x20 is the constructed bit, because additionalData is a structured type, unlike
				// the primitive integer and string fields.
				if (context.matchElemTag((short) 0x80, (short) 0x20, 2, tag_len, true)) // required element
				{
					additionalData = new Parameters();
					additionalData.decode(buffer, false, tag_len.value);
					// -9999 is the runtime's marker for indefinite length, so the end-of-contents
					// octets after additionalData are consumed here.
					if (tag_len.value == -9999) { // indefinite length
						matchTag(buffer, Asn1Tag.EOC);
					}
					if (context.matchElemTag((short) 0x80, (short) 0x00, 3, tag_len, true)) {
						// Optional element 'stackTrace' has been received
						stackTrace = new Asn1UTF8String();
						stackTrace.decode(buffer, false, tag_len.value);
					}
					// Whatever remains inside the SEQUENCE after the known elements is kept as
					// extension components rather than rejected.
					if (!context.expired()) {
						extElem1 = new Asn1OpenExt();
						do {
							extElem1.decodeComponent(buffer);
						} while (!context.expired());
					}
					else
					  extElem1 = null;

					// An outer SEQUENCE of indefinite length ends with its own end-of-contents
					// marker. That marker is read only when this call decoded the tag itself.
					if (explicit && content_len == -9999) { // indefinite length
						matchTag(buffer, Asn1Tag.EOC);
					}
				}
				else
				  throw new Asn1MissingRequiredException(buffer);
			}
			else
			  throw new Asn1MissingRequiredException(buffer);
		}
		else
		  throw new Asn1MissingRequiredException(buffer);
	} // End decode


	/**
	 * Method to encode component
	 *
	 * @param buffer the BER encode buffer instance
	 * @param explicit flag indicating whether or not to encode the type's tag.
	 * @return The number of bytes encoded.
	 *
	 * @exception com.objsys.asn1j.runtime.Asn1Exception    general encoding errors
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int	content_len = 0;
		int	total_len = 0;

		// The encode buffer fills from the end, so elements are written last to first. The order
		// is extensions, stackTrace, additionalData, message and code, with the SEQUENCE header
		// after all of them.
		if (extElem1 != null) {
			total_len += extElem1.encode(buffer, false);
		}


		if (stackTrace != null) {
			content_len = stackTrace.encode(buffer, false);
			total_len += content_len;
			total_len += buffer.encodeTagAndLength((short) 0x80, (short) 0x00, 3, content_len);
		}

		// code, message and additionalData must be set before encoding, because they are
		// dereferenced without a null check.
		content_len = additionalData.encode(buffer, false);
		total_len += content_len;
		total_len += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 2, content_len);

		content_len = message.encode(buffer, false);
		total_len += content_len;
		total_len += buffer.encodeTagAndLength((short) 0x80, (short) 0x00, 1, content_len);

		content_len = code.encode(buffer, false);
		total_len += content_len;
		total_len += buffer.encodeTagAndLength((short) 0x80, (short) 0x00, 0, content_len);

		if (explicit)
		{
			// The header length covers everything written above, and total_len then includes the
			// header as well.
			total_len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, total_len);
		}

		return total_len;
	} // encode()

	/**
	 * Method to decode component from XML
	 *
	 * @param parser the XMLReader instance
	 * @param XMLDoc  system identifier (URI) of the XML document
	 * @exception com.objsys.asn1j.runtime.Asn1Exception    general exception for decoding
	 * @exception java.io.IOException   I/O read error
	 */
	public void decode(Object parser, final String XMLDoc)
	  throws Asn1Exception, IOException
	{
		XMLReader	xmlReader = (XMLReader)parser;

		try {
			SaxHandler mHandler = (SaxHandler) getSaxHandler();
			xmlReader.setContentHandler(mHandler);
			xmlReader.setErrorHandler(mHandler);
			xmlReader.parse(new InputSource(XMLDoc));
		} catch (SAXException serr) {
			ByteArrayOutputStream	boStream = new ByteArrayOutputStream();
			serr.printStackTrace(new PrintStream(boStream));
			throw new Asn1Exception(boStream.toString());
		}
		return;
	}


	/**
	 * Method to decode component from XML
	 *
	 * @param parser the XMLReader instance
	 * @param xmlInStream  instance of InputStream containing XML document portion
	 * @exception com.objsys.asn1j.runtime.Asn1Exception    general exception for decoding
	 * @exception java.io.IOException   I/O read error
	 */
	public void decode(Object parser, InputStream xmlInStream) throws Asn1Exception, IOException {
		XMLReader	xmlReader = (XMLReader)parser;
		try {
			SaxHandler mHandler = (SaxHandler) getSaxHandler();
			xmlReader.setContentHandler(mHandler);
			xmlReader.setErrorHandler(mHandler);
			xmlReader.parse(new InputSource(xmlInStream));
		} catch (SAXException serr) {
			ByteArrayOutputStream	boStream = new ByteArrayOutputStream();
			serr.printStackTrace(new PrintStream(boStream));
			throw new Asn1Exception(boStream.toString());
		}
		return;
	} // decode


	/**
	 * Match the given name against this type's XML element name
	 *
	 * @param name  the type name to match
	 * @return true/false
	 *
	 */
	public boolean matchTypeName(String name) {
		// The XML root element must be named Error, which is the default name the XML encoder
		// writes.
		return name.equals("Error");
	}


	public class SaxHandler extends Asn1XerSaxHandler {
		// element IDs returned by getElementID
		private static final byte _CODE = 1;
		private static final byte _MESSAGE = 2;
		private static final byte _ADDITIONALDATA = 3;
		private static final byte _STACKTRACE = 4;
		private static final byte _EXTELEM1 = 5;

		/**
		 * Holds the handler of additionalData while that element is open. Events below level 1 are
		 * forwarded to it.
		 */
		Asn1XerSaxHandler  mElemSaxHandler = null; // element defined as CHOICE, etc.
		StringBuffer mCurrElemValue = new StringBuffer();
		/**
		 * Counts code, message and additionalData as they arrive. The root element must close with
		 * all three seen.
		 */
		int mReqElemCnt;   // used to track required elements received during parse
		SaxHandler() {
		}



		public void startElement(
			String uri,
			String name,
			String qName,
			Attributes atts)
			throws SAXException
		{
			if (mLevel == 0) {
				if (!Error.this.matchTypeName(name)) {
					throw new SAXException("unexpected tag: " + name);
				}
			} // mLevel 0
			else if (mLevel == 1) {
				mCurrState = 1;
				mCurrElemID = getElementID(uri, name, qName);
				if (mCurrElemID == -1) {
					throw new SAXException("unexpected tag: " + name);
				}
				mCurrElemValue.setLength(0);
				switch (mCurrElemID) {
				case _CODE:
					break;
				case _MESSAGE:
					break;
				case _ADDITIONALDATA:
					// init(1) is used because the child's own element has already been opened at
					// this level. Its nested elements are then forwarded from startElement.
					additionalData = new Parameters(0);
					mElemSaxHandler = additionalData.getSaxHandler();
					mElemSaxHandler.init(1);
					break;
				case _STACKTRACE:
					break;
				case _EXTELEM1:
					break;
				default:
				}
			} // mLevel 1
			else if (mElemSaxHandler != null) {
				mElemSaxHandler.startElement(uri, name, qName, atts);
			}
			mLevel++;
		}

		public void characters(char buf[], int offset, int len) throws
		  SAXException {
			if ((mCurrState == 1 || mCurrState == 2) && mLevel >= 2) {
				if (mElemSaxHandler != null) {
					mElemSaxHandler.characters(buf, offset, len);
				}
				else {
					switch (mCurrElemID) {
					case _CODE:
					case _MESSAGE:
					case _STACKTRACE:
					// Text may come in several calls, so it is collected here and decoded when the
					// element closes.
					mCurrState = 2;
					mCurrElemValue.append(buf, offset, len);
					break;
					case _ADDITIONALDATA:
					case _EXTELEM1:
					break;
					}
				}
			}
		}


		public void endElement(
			String uri,
			String name,
			String qName)
			throws SAXException
		{
			mLevel--;
			if (mLevel == 0) {
				// 3 is the number of required fields.
				if (mReqElemCnt != 3)
				  throw new SAXException("missing required fields");
			} // mLevel 0
			else if (mLevel == 1) {
				// mCurrState is 2 only when text arrived for the element just closed.
				if (mCurrState == 2) {
					try {
						switch (mCurrElemID) {
						case _CODE:
							code = new Asn1Integer();
							code.decodeXER(mCurrElemValue.toString(), null);
						break;
						case _MESSAGE:
							message = new Asn1UTF8String();
							message.decodeXER(mCurrElemValue.toString(), null);
						break;
						case _STACKTRACE:
							stackTrace = new Asn1UTF8String();
							stackTrace.decodeXER(mCurrElemValue.toString(), null);
						break;
						case _ADDITIONALDATA:
						case _EXTELEM1:
						break;
						default:
						}
					}
					catch (Asn1Exception aex) {
						throw new SAXException(aex.getMessage());
					}
				}
				if (mElemSaxHandler != null) {
					// The child must report its content complete before its closing tag is passed
					// on and the handler is dropped.
					if (!mElemSaxHandler.isComplete())
					  throw new SAXException("child endElement not complete");
					mElemSaxHandler.endElement(uri, name, qName);
					mElemSaxHandler = null;
				}
				mCurrState = 3;
			}
			else if (mElemSaxHandler != null) {
				mElemSaxHandler.endElement(uri, name, qName);
			}
		}

		protected int getElementID(
			String uri,
			String name,
			String qName)
		{
			Asn1XerElemInfo ids[] = new Asn1XerElemInfo[] {
				new Asn1XerElemInfo("code", false), new Asn1XerElemInfo("message", false),
				new Asn1XerElemInfo("additionalData", false), new Asn1XerElemInfo("stackTrace", true)
			};

			// mCurrElemID is the previous element's index plus one, so the search starts just
			// after it. Elements must therefore come in declared order, and none may appear twice.
			// A required entry that does not match ends the search, so skipping one gives -1. For
			// example, after message the name stackTrace fails because additionalData must come
			// first. Only four entries exist, so no extension element is accepted.
			for (int cnt=mCurrElemID; cnt<4; cnt++) {
				if (ids[cnt].equals(name)) {
					if (!ids[cnt].isOptional())   // keep track of required fields
					  mReqElemCnt++;
					return cnt + 1;
				}
				if (!ids[cnt].isOptional())   // this must be required field -- out of order!
				  break;
			}
			return -1;
		}

		/**
		 * Also clears the outer object's fields, so every parse starts from an empty Error.
		 */
		public void init(int level) {
			super.init(level);
			mElemSaxHandler = null;
			mReqElemCnt = 0;
			code = null;
			message = null;
			additionalData = null;
			stackTrace = null;
			extElem1 = null;
		}
	} /* SaxHandler */

	private transient Asn1XerSaxHandler mSaxHandler = null;
	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null) {
			mSaxHandler = new SaxHandler();
		}
		// One handler per object is reused, and init(0) resets it and the fields before each
		// parse.
		mSaxHandler.init(0);
		return mSaxHandler;
	}


	/**
	 * Encode this object to XML
	 *
	 * @param xmlEnc XML encoder object
	 * @param elemName name to use for this object
	 *
	 */
	public void encode(Asn1XerEncoder xmlEnc, String elemName)
		throws Asn1Exception, IOException
	{
		if (elemName == null)
		  elemName = "Error";     // Default name if none input

		xmlEnc.encodeStartElement(elemName);
		xmlEnc.incrLevel();
		code.encode(xmlEnc, "code");
		message.encode(xmlEnc, "message");
		additionalData.encode(xmlEnc, "additionalData");
		if (stackTrace != null)
		  stackTrace.encode(xmlEnc, "stackTrace");
		// Extension elements are not written to XML.
		if (extElem1 != null)
		  ;

		xmlEnc.decrLevel();
		xmlEnc.encodeEndElement(elemName);
	} // encode()


	/**
	 * Method to print component to the given stream.
	 */
	public void print(java.io.PrintStream out, String elemName, int level)
	{
		indent (out, level);
		out.println(elemName + " {");
		if (code != null)
		  code.print(out, "code", level + 1);
		if (message != null)
		  message.print(out, "message", level + 1);
		if (additionalData != null)
		  additionalData.print(out, "additionalData", level + 1);
		if (stackTrace != null)
		  stackTrace.print(out, "stackTrace", level + 1);
		if (extElem1 != null)
		  extElem1.print(out, "extElem1", level + 1);
		indent (out, level);
		out.println("}");
	}
}
