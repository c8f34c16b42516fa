/*
 * Holds a reply made of a required username and password, both octet strings, and an optional
 * integer requestedAuthLevel, and converts it to and from BER and XER (XML). BER decoding expects
 * context tags [0] and [1] in that order, accepts an optional [2], and keeps any remaining
 * components as the extension field. BER encoding writes the same elements back in reverse order.
 * XML decoding runs through an inner SAX handler that this object creates once and reuses; it
 * writes directly into the outer fields and requires both username and password.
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
import com.objsys.asn1j.runtime.IntHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ChallengeReply extends Asn1Type {
	private static final long serialVersionUID = 4094257282926411429L;

	/*
	 * member declarations
	 */
	public Asn1OctetString username; // element username
	public Asn1OctetString password; // element password
	public Asn1Integer requestedAuthLevel; // element  requestedAuthLevel
	/**
	 * Holds any components that follow the known elements in BER input, and is null when there are
	 * none. BER encoding writes them out again, but the XML encoder writes nothing for them.
	 */
	public Asn1OpenExt extElem1; // element extElem1

	/*
	 * constructors
	 */
	public ChallengeReply() {

	}

	public ChallengeReply(Asn1OctetString username, Asn1OctetString password,
			Asn1Integer requestedAuthLevel) {
		super();
		this.username = username;
		this.password = password;
		this.requestedAuthLevel = requestedAuthLevel;
	}

	public ChallengeReply(Asn1OctetString username, Asn1OctetString password
			) {
		super();
		this.username = username;
		this.password = password;
	}

	/**
	 * Builds the ASN.1 wrappers from raw bytes and a long auth level.
	 */
	public ChallengeReply(byte[] username,
			byte[] password,long requestedAuthLevel) {
		this.username = new Asn1OctetString(username);
		this.password = new Asn1OctetString(password);
		this.requestedAuthLevel  = new Asn1Integer(requestedAuthLevel); 
	}

	/**
	 * Leaves requestedAuthLevel null, so neither encoder emits it.
	 */
	public ChallengeReply(byte[] username,
			byte[] password
			) {
		this.username = new Asn1OctetString(username);
		this.password = new Asn1OctetString(password);
		
	}
	/*
	 * Methods to encode/decode/initialize this type
	 */

	public void init() {
		username = null;
		password = null;
		requestedAuthLevel = null;

		extElem1 = null;
	}

	/**
	 * With explicit set, the SEQUENCE tag and its length are read first; otherwise implicitLen is
	 * the content length given by the caller. The context limits reads to that length.
	 */
	public void decode(Asn1BerDecodeBuffer decodeBuf, boolean explicit,
			int implicitLen) throws Asn1Exception, IOException {
		Asn1BerDecodeContext ctxt;
		IntHolder l = new IntHolder();
		int len;

		len = explicit ? matchTag(decodeBuf,
										Asn1Tag.SEQUENCE) : implicitLen;

		// Clearing first means absent optional elements end up null instead of keeping earlier
		// values.
		init();

		ctxt = new Asn1BerDecodeContext(decodeBuf, len);

		// username under [0] is required, and a missing one throws from the outer else.
		if (ctxt.matchElemTag(
				(short) 128, (short) 0,
				(int) 0, l, true)) {
			username = new Asn1OctetString();
			username.decode(
					decodeBuf, false, l.value);

			// password under [1] is required too; if it is missing, the inner else throws after
			// username has already been stored.
			if (ctxt.matchElemTag(
					(short) 128, (short) 0,
					(int) 1, l, true)) {
				password = new Asn1OctetString();
				password.decode(
						decodeBuf, false, l.value);

				// [2] is optional; any other tag leaves requestedAuthLevel null and moves on to
				// the extension handling.
				if (ctxt.matchElemTag(
						(short) 128,
						(short) 0, (int) 2, l, true)) {
					requestedAuthLevel = new Asn1Integer();
					requestedAuthLevel
							.decode(decodeBuf, false, l.value);
					
				}
				// Leftover bytes within the sequence length are read as extension components until
				// the context expires.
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
		} else {
			throw new Asn1MissingRequiredException(decodeBuf);
		}
	}

	/**
	 * Returns the total number of bytes written, building the output backwards: extensions, [2] if
	 * set, [1], [0], then the SEQUENCE header. With a 5-byte username, an 8-byte password and no
	 * level, that gives 7 + 10 = 17 bytes, and 19 with the explicit SEQUENCE header.
	 */
	public int encode(Asn1BerEncodeBuffer encodeBuf, boolean explicit)
			throws Asn1Exception {
		int encodeLen = 0;
		int len;

		if (extElem1 != null) {
			encodeLen += extElem1.encode(encodeBuf, false);
		}

		{
			if (requestedAuthLevel != null) {

				len = requestedAuthLevel.encode(encodeBuf, false);

				encodeLen += len;

				encodeLen += encodeBuf.encodeTagAndLength(
						(short) 128,
						(short) 0, (int) 2, len);
			}
		}

		// password and username are not null-checked, so both must be set before encoding.
		len = password.encode(encodeBuf,
				false);

		encodeLen += len;

		encodeLen += encodeBuf.encodeTagAndLength(
				(short) 128,
				(short) 0, (int) 1, len);

		len = username.encode(encodeBuf,
				false);

		encodeLen += len;

		encodeLen += encodeBuf.encodeTagAndLength(
				(short) 128,
				(short) 0, (int) 0, len);

		if (explicit) {
			encodeLen += encodeBuf
					.encodeTagAndLength(Asn1Tag.SEQUENCE,
							encodeLen);
		}
		return encodeLen;
	}

	/**
	 * The parser must be an XMLReader, and str is a SAX system identifier naming where the XML is,
	 * not the XML text. SAX errors come back as an Asn1Exception that holds the printed stack
	 * trace.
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
		return name.equals("ChallengeReply");
	}

	/**
	 * mLevel 0 is the ChallengeReply element and mLevel 1 its children. mCurrState moves from 1
	 * (child started) to 2 (text seen) to 3 (child ended). mCurrElemID holds the 1-based ID of the
	 * current child.
	 */
	public class SaxHandler extends Asn1XerSaxHandler {
		private static final byte _USERNAME = 1;

		private static final byte _PASSWORD = 2;
		
		private static final byte _REQUESTEDAUTHLEVEL = 3;

		private static final byte _EXTELEM1 = 4;

		StringBuffer mCurrElemValue = new StringBuffer();

		/**
		 * Counts the required children matched; the count must equal 2 when the outer element
		 * closes.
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
			} else if (mLevel == 1) { // contents of the ChallengeReply element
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
			// Buffers text only for IDs 1 to 3 while inside a child; a child with no text leaves
			// its field null.
			if ((mCurrState == 1 || mCurrState == 2) && mLevel >= 2
					&& (mCurrElemID == 1 || mCurrElemID == 2 || mCurrElemID == 3)) {
				mCurrState = 2;
				mCurrElemValue.append(buf, offset, len);
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			--mLevel;
			if (mLevel == 0) {
				// Fails unless both username and password were matched; requestedAuthLevel does
				// not count toward the total.
				if (mReqElemCnt != 2) {
					throw new SAXException("missing required fields");
				}

			} else if (mLevel == 1) {
				if (mCurrState == 2) {
					try {
						switch (mCurrElemID) {
							case 1: {
								username = new Asn1OctetString();
								username
										.decodeXER(mCurrElemValue.toString(),
												null);
								break;
							}
							case 2: {
								password = new Asn1OctetString();
								password
										.decodeXER(mCurrElemValue.toString(),
												null);
								break;
							}
							// The text is parsed as an integer, and a parse error turns into a
							// SAXException through the catch below.
							case 3: {
								requestedAuthLevel = new Asn1Integer();
								requestedAuthLevel
								.decodeXER(mCurrElemValue.toString(),
										null);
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
		 * Searches in schema order from just past the last matched child, so children must come in
		 * order and no required child can be skipped. After username (ID 1) the loop starts at
		 * index 1, and any name other than password hits the required password entry, breaks and
		 * gives -1.
		 */
		protected int getElementID(String uri, String localName, String qName) {
			Asn1XerElemInfo[] info = new Asn1XerElemInfo[] {
					new Asn1XerElemInfo("username", false),
					new Asn1XerElemInfo("password", false),
					new Asn1XerElemInfo("requestedAuthLevel", true) };

			for (int i = mCurrElemID; i < 3; i++) {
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
		 * Resets the required count and all outer fields before a parse.
		 */
		public void init(int mode) {
			super.init(mode);
			mReqElemCnt = 0;
			username = null;
			password = null;

			requestedAuthLevel = null;
			extElem1 = null;
		}
	};

	/**
	 * Transient, so a deserialized object builds a new handler on first use.
	 */
	private transient Asn1XerSaxHandler mSaxHandler = null;

	/**
	 * The handler is shared by every parse on this object, so those parses must not overlap.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null)
			mSaxHandler = new SaxHandler();
		mSaxHandler.init(0);
		return mSaxHandler;
	}

	/**
	 * A null name falls back to the type name. username and password must be non-null, the level
	 * is written only when set, and extensions produce no XML.
	 */
	public void encode(Asn1XerEncoder encodeBuf, String typeNameOrElementName)
			throws Asn1Exception, IOException {
		if (typeNameOrElementName == null) {
			typeNameOrElementName = "ChallengeReply";
		}
		encodeBuf.encodeStartElement(typeNameOrElementName);
		encodeBuf.incrLevel();
		username.encode(encodeBuf, "username");

		password.encode(encodeBuf, "password");

		if (requestedAuthLevel != null) {
			requestedAuthLevel.encode(encodeBuf, "requestedAuthLevel");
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

		if (username != null) {
			username.print(ps, "username", indent + 1);
		}

		if (requestedAuthLevel != null) {
			requestedAuthLevel.print(ps, "requestedAuthLevel", indent + 1);
		}
		if (extElem1 != null) {
			extElem1.print(ps, "extElem1", indent + 1);
		}

		indent(ps, indent);
		ps.println("}");
	}

}
