/*
 * Holds a challenge message made of a required octet string and an optional UTF-8 version string,
 * and converts it to and from BER and XER (XML). BER decoding reads the context-tagged elements
 * [0] and then [1] in order, and keeps any remaining components as the extension field. BER
 * encoding writes the same elements back in reverse order. XML decoding goes through an inner SAX
 * handler that this object creates once and reuses, and the handler writes straight into this
 * object's fields. Both init methods clear all three fields so that a decode never keeps values
 * from an earlier message.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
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

public class Challenge extends Asn1Type {
	private static final long serialVersionUID = 9101238777985911805L;

	/*
	 * member declarations
	 */
	public Asn1OctetString challenge; // element challenge
	public Asn1UTF8String versionString; // element versionString
	/**
	 * Holds any components that follow the known elements in BER input, and is null when there are
	 * none. BER encoding writes these bytes out again, but the XML encoder writes nothing for
	 * them.
	 */
	public Asn1OpenExt extElem1; // element extElem1

	/*
	 * constructors
	 */
	public Challenge() {
	}

	// constructor
	public Challenge(
			Asn1OctetString challenge, // element challenge
			Asn1UTF8String versionString) // element versionString
	{
		this.challenge = challenge;
		this.versionString = versionString;
	}

	public Challenge(
			Asn1OctetString challenge) // element challenge
	{
		this.challenge = challenge;
	}	
	/**
	 * Builds the ASN.1 wrappers from plain Java values.
	 */
	public Challenge(
			byte[] challenge, // element challenge
			String versionString) {
		this.challenge = new Asn1OctetString(challenge);
		this.versionString = new Asn1UTF8String(versionString);
	}
	
	/**
	 * Leaves versionString null, so both encoders skip the optional element.
	 */
	public Challenge(
			byte[] challenge) // element challenge
	{
		this.challenge = new Asn1OctetString(challenge);

	}

	/*
	 * Methods to encode/decode/initialize this type
	 */

	public void init() {
		challenge = null;
		versionString = null;

		extElem1 = null;
	}

	/**
	 * With explicit set, the SEQUENCE tag is read first and its length is used; otherwise
	 * implicitLen is the content length given by the enclosing type. The context limits reads to
	 * that length, so expired() reports when the content is used up.
	 */
	public void decode(
			Asn1BerDecodeBuffer decodeBuf, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		Asn1BerDecodeContext ctxt;
		IntHolder l = new IntHolder();
		int len;

		len = explicit ? matchTag(decodeBuf,
										Asn1Tag.SEQUENCE) : implicitLen;

		// Clearing first means optional elements that are absent end up null instead of keeping
		// earlier values.
		init();

		ctxt = new Asn1BerDecodeContext(decodeBuf, len);

		// The first element must carry context tag [0]; without it the whole decode fails with a
		// missing-required error.
		if (ctxt.matchElemTag(
				(short) 128, (short) 0,
				(int) 0, l, true)) {
			challenge = new Asn1OctetString();
			challenge.decode(
					decodeBuf, false, l.value);

			// Tag [1] is optional; if the next tag differs, versionString stays null and decoding
			// goes on.
			if (ctxt.matchElemTag(
					(short) 128, (short) 0,
					(int) 1, l, true)) {
				versionString = new Asn1UTF8String();
				versionString.decode(
						decodeBuf, false, l.value);

			}
			// Whatever is left within the sequence length is kept as open extension components,
			// read one decodeComponent call at a time until the context expires.
			if (!ctxt.expired()) {
				extElem1 = new Asn1OpenExt();
				while (!ctxt.expired()) {
					extElem1.decodeComponent(decodeBuf);
				}
			} else {
				extElem1 = null;
			}

			// -9999 marks an indefinite length, closed by an end-of-contents tag
			if (explicit && len == -9999) {
				matchTag(decodeBuf,
								Asn1Tag.EOC);
			}
		} else {
			throw new Asn1MissingRequiredException(decodeBuf);
		}
	}

	/**
	 * Returns the total number of bytes written. Elements go last to first: extensions, then [1],
	 * then [0], and finally the SEQUENCE header, because each tag and length is prepended once its
	 * content length is known. For example, a 4-byte challenge alone gives 4 content bytes plus a
	 * 2-byte [0] header, 6 in total, and 8 with the explicit SEQUENCE header.
	 */
	public int encode(Asn1BerEncodeBuffer encodeBuf, boolean explicit)
			throws Asn1Exception {
		int encodeLen = 0;
		int len;

		if (extElem1 != null) {
			encodeLen += extElem1.encode(encodeBuf, false);
		}

		if (versionString != null) {

			len = versionString.encode(encodeBuf, false);

			encodeLen += len;

			encodeLen += encodeBuf.encodeTagAndLength((short) 128,
					(short) 0, (int) 1, len);
		}

		// challenge is required and is not null-checked here, so it must be set before encoding.
		len = challenge.encode(encodeBuf, false);

		encodeLen += len;

		encodeLen += encodeBuf.encodeTagAndLength((short) 128,
				(short) 0, (int) 0, len);

		if (explicit) {
			encodeLen += encodeBuf
					.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLen);
		}
		return encodeLen;
	}

	/**
	 * The parser must be an XMLReader. SAX's InputSource treats str as a system identifier, so str
	 * names where the XML is, not the XML text itself. Any SAX error, including the handler's own
	 * checks, is rethrown as an Asn1Exception that carries the printed stack trace.
	 */
	public void decode(Object parser, String str) throws Asn1Exception,
			IOException {
		XMLReader p = (XMLReader) parser;
		try {
			SaxHandler hand = (SaxHandler) getSaxHandler();
			p.setContentHandler(hand);
			p.setErrorHandler(hand);
			p.parse(new InputSource(str));
		} catch (SAXException se) {
			ByteArrayOutputStream baOstream = new ByteArrayOutputStream();
			PrintStream pStream = new PrintStream(baOstream);
			se.printStackTrace(pStream);
			throw new Asn1Exception(baOstream.toString());
		}
	}

	/**
	 * Same as the string form, but reads the XML from a byte stream.
	 */
	public void decode(Object parser, InputStream is) throws Asn1Exception,
			IOException {
		XMLReader p = (XMLReader) parser;
		try {
			SaxHandler hand = (SaxHandler) getSaxHandler();
			p.setContentHandler(hand);
			p.setErrorHandler(hand);
			p.parse(new InputSource(is));
		} catch (SAXException se) {
			ByteArrayOutputStream baOstream = new ByteArrayOutputStream();
			PrintStream pStream = new PrintStream(baOstream);
			se.printStackTrace(pStream);
			throw new Asn1Exception(baOstream.toString());
		}
	}

	/*
	 * The following methods are used by the XML SAX Parser to decode content
	 * from an XML document. They will typically not be used directly by the
	 * programmer.
	 */
	public boolean matchTypeName(String name) {
		return name.equals("Challenge");
	}

	/**
	 * mLevel tracks nesting: level 0 is the Challenge element and level 1 its children. mCurrState
	 * is set to 1 when a child starts, 2 once text arrives and 3 when the child ends. mCurrElemID
	 * holds the 1-based ID of the current child.
	 */
	public class SaxHandler extends Asn1XerSaxHandler {
		private static final byte _CHALLENGE = 1;

		private static final byte _VERSIONSTRING = 2;

		private static final byte _EXTELEM1 = 3;

		/**
		 * Collects the current child's text, since a parser may deliver it in several chunks.
		 */
		StringBuffer mCurrElemValue = new StringBuffer();

		/**
		 * Counts the required children seen; the count must equal 1 when the outer element closes.
		 */
		int mReqElemCnt;

		SaxHandler() {
			// empty Constructor.
		}

		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			if (mLevel == 0) {
				if (!matchTypeName(localName)) {
					throw new SAXException("unexpected tag: " + localName);
				}
			} else if (mLevel == 1) { // contents of the Challenge element
				mCurrState = 1;
				if ((mCurrElemID = getElementID(uri, localName, qName))
						== -1) {
					throw new SAXException("unexpected tag: " + localName);
				}

				mCurrElemValue.setLength(0);
			}
			mLevel++;
		}

		public void characters(char[] buf, int offset, int len)
				throws SAXException {
			// Text directly under the outer element fails the mLevel test and is ignored.
			if (((mCurrState == 1) || (mCurrState == 2)) && (mLevel >= 2)
					&& ((mCurrElemID == 1) || (mCurrElemID == 2))) {
				mCurrState = 2;
				mCurrElemValue.append(buf, offset, len);
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			--mLevel;
			if (mLevel == 0) {
				if (mReqElemCnt != 1) {
					throw new SAXException("missing required fields");
				}

			} else if (mLevel == 1) {
				// A child with no text never reaches state 2, so its field stays null.
				if (mCurrState == 2) {
					try {
						switch (mCurrElemID) {
						case 1: {
							challenge = new Asn1OctetString();
							challenge.decodeXER(
									mCurrElemValue.toString(), null);
							break;
						}
						case 2: {
							versionString = new Asn1UTF8String();
							versionString.decodeXER(
									mCurrElemValue.toString(), null);
							break;
						}
						}
					} catch (Asn1Exception ae) {
						throw new SAXException(ae.getMessage());
					}
				}

				mCurrState = 3; // end State
			}
		}

		/**
		 * Searches in schema order, starting at the index just past the last matched child, so
		 * children must come in order; the search stops at a required entry that does not match.
		 * It returns a 1-based ID or -1. For example, after challenge (ID 1) the loop starts at
		 * index 1, so only versionString can match.
		 */
		protected int getElementID(String uri, String localName, String qName) {
			Asn1XerElemInfo[] info = new Asn1XerElemInfo[] {
					new Asn1XerElemInfo(
							"challenge", false),
					new Asn1XerElemInfo(
							"versionString", true) };

			for (int i = mCurrElemID; i < 2; i++) {
				if (info[i].equals(localName)) {
					if (!info[i].isOptional()) {
						mReqElemCnt++;
					}
					return i + 1;
				} else if (!info[i].isOptional()) {
					break;
				}
			}

			return -1;
		}

		/**
		 * Resets the required count and the outer fields; getSaxHandler calls this with mode 0
		 * before each parse.
		 */
		public void init(int mode) {
			super.init(mode);
			mReqElemCnt = 0;
			challenge = null;
			versionString = null;

			extElem1 = null;
		}
	};

	/**
	 * Transient, so a deserialized object has no handler and builds one on first use.
	 */
	private transient Asn1XerSaxHandler mSaxHandler = null;

	/**
	 * One handler is shared by every parse on this object, so parses on the same object must not
	 * run at the same time.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null)
			mSaxHandler = new SaxHandler();
		mSaxHandler.init(0);
		return mSaxHandler;
	}

	/**
	 * A null name falls back to the type name. challenge must be non-null, versionString is
	 * written only when set, and extension components produce no XML.
	 */
	public void encode(
			Asn1XerEncoder encodeBuf, String typeNameOrElementName)
			throws Asn1Exception, IOException {
		if (typeNameOrElementName == null) {
			typeNameOrElementName = "Challenge";
		}
		encodeBuf.encodeStartElement(typeNameOrElementName);
		encodeBuf.incrLevel();
		challenge.encode(encodeBuf, "challenge");

		if (versionString != null) {
			versionString.encode(encodeBuf, "versionString");
		}

		if (extElem1 != null) {
		}
		encodeBuf.decrLevel();
		encodeBuf.encodeEndElement(typeNameOrElementName);
	}

	/*
	 * The following methods is used for debugging purposes. Typically it will
	 * print out data values for the type.
	 */
	public void print(PrintStream ps, String typeNameOrElementName, int indent) {
		indent(ps, indent);
		ps.println(typeNameOrElementName + " {");

		if (challenge != null) {
			challenge.print(ps, "challenge", indent + 1);
		}

		if (versionString != null) {
			versionString.print(ps, "versionString", indent + 1);
		}

		if (extElem1 != null) {
			extElem1.print(ps, "extElem1", indent + 1);
		}

		indent(ps, indent);
		ps.println("}");
	}

}
