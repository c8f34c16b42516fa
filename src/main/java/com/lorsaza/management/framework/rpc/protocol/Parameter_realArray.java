/*
 * Holds an ASN.1 SEQUENCE OF REAL as a public Asn1Real array and converts it to and from BER and
 * XER. BER decode reads items until the sequence length is used up, then rebuilds the array. BER
 * encode writes the items last to first, then the SEQUENCE tag and length. Both XER decode paths
 * get the handler through getSaxHandler, which resets its item index, and the handler writes each
 * item straight into elements as it closes.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Real;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Parameter_realArray extends Asn1Type {

	private static final long serialVersionUID = -5649816963244344282L;

	public class SaxHandler extends Asn1XerSaxHandler {
		StringBuffer mCurrElemValue = new StringBuffer();
		int mElemIndex = 0;

		SaxHandler() {
		}

		public void startElement(String namespaceURI, String localName,
				String rawName, Attributes attrs) throws SAXException {

			// states: 1 = element started, 2 = collecting data, 3 = element done
			mCurrState = 1;

			if (mLevel == 0) {
				if (!matchTypeName(localName)) {
					throw new SAXException("Invalid top-level element:"
							+ localName);
				}
			} else if (mLevel == 2) {
				// This is a SEQUENCE OF element.
				try {
					// An element nested inside an item carries the value in its own name, so that
					// name is decoded as the item's text. State 3 then makes the text and closing
					// tags that follow be ignored.
					newElement().decodeXER(localName, null);
				} catch (Asn1Exception e) {
					throw new SAXException(e.getMessage());
				}
				mCurrState = 3;
				mElemIndex++;
			}
			mLevel++;

		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// Text is kept only after a start tag and before the item is decoded, so a value split
			// over several calls is joined.
			if (mCurrState == 1 || mCurrState == 2) {
				mCurrState = 2;
				mCurrElemValue.append(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			mLevel--;

			if (mLevel == 0)
				return; // ignore top-level end element

			// State 1 means the item had no text, so an empty string is decoded; state 3 means the
			// item was already taken at depth 2.
			if (mCurrState == 2 || mCurrState == 1) {
				try {
					newElement().decodeXER(mCurrElemValue.toString(), null);
				} catch (Asn1Exception e) {
					throw new SAXException(e.getMessage());
				}
				mCurrState = 3;
				mElemIndex++;
				mCurrElemValue.setLength(0);
			}
		}

		public void init(int state) {
			super.init(state);
			mElemIndex = 0;
		}

		/**
		 * Reallocates elements to mElemIndex + 1 slots, copying the first mElemIndex and putting a
		 * fresh Asn1Real last. At index 0 nothing is copied, so a new parse replaces the old
		 * contents. Input with no items never reaches here and leaves elements as it was.
		 */
		private Asn1Real newElement() {
			Asn1Real[] old_elements = elements;
			elements = new Asn1Real[mElemIndex + 1];
			if (old_elements != null)
				System.arraycopy(old_elements, 0, elements, 0, mElemIndex);
			elements[mElemIndex] = new Asn1Real();
			return elements[mElemIndex];
		}
	}

	public Asn1Real[] elements;

	public Parameter_realArray() {
		elements = null;
	}

	public Parameter_realArray(int numarrayElem) {
		elements = new Asn1Real[numarrayElem];
	}

	public Parameter_realArray(Asn1Real elements[]) {
		this.elements = elements;
	}

	/**
	 * Items, each with its own tag, are decoded until the context reports the length consumed; the
	 * list then becomes an array sized to the count found.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging,
			int implicitLength) throws Asn1Exception, java.io.IOException {
		int llen = explicitTagging ? matchTag(buf, Asn1Tag.SEQUENCE)
				: implicitLength;
		LinkedList list = new LinkedList();
		Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext(buf,
				llen);
		while (!seqContext.expired()) {
			Asn1Real elem = new Asn1Real();
			elem.decode(buf, true, 0);
			list.add(elem);
		}
		elements = new Asn1Real[list.size()];
		list.toArray(elements);
		// indefinite length: consume the end-of-contents marker
		if (explicitTagging && llen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	/**
	 * Returns the bytes written. Two items of 5 bytes each give 10 content bytes; the flag adds a
	 * one-byte SEQUENCE tag and a one-byte length for 12. With the flag false, no tag or length is
	 * written and 10 is returned.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean lengthDefiniteFlag)
			throws Asn1Exception {
		int totalBytesEncoded = 0;

		for (int _i = elements.length - 1; _i >= 0; _i--) {
			totalBytesEncoded += elements[_i].encode(buf, true);
		}

		if (lengthDefiniteFlag)
			totalBytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totalBytesEncoded);

		return totalBytesEncoded;
	}

	/**
	 * InputSource treats the string as a system identifier, so the XML is read from that location,
	 * not parsed from the string itself. A SAXException becomes an Asn1Exception whose message is
	 * the full stack trace.
	 */
	public void decode(Object xer, String xmlStr) throws Asn1Exception,
			java.io.IOException {
		XMLReader r = (XMLReader) xer;

		try {
			SaxHandler hdlr = (SaxHandler) getSaxHandler();
			r.setContentHandler(hdlr);
			r.setErrorHandler(hdlr);
			r.parse(new InputSource(xmlStr));
		} catch (SAXException e) {
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(msg));
			throw new Asn1Exception(msg.toString());
		}

	}

	public void decode(Object xer, InputStream is) throws Asn1Exception,
			java.io.IOException {
		XMLReader r = (XMLReader) xer;

		try {
			SaxHandler hdlr = (SaxHandler) getSaxHandler();
			r.setContentHandler(hdlr);
			r.setErrorHandler(hdlr);
			r.parse(new InputSource(is));
		} catch (SAXException e) {
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(msg));
			throw new Asn1Exception(msg.toString());
		}

	}

	/**
	 * Only this wrapper name is accepted, so XML encoded under another tag name fails to decode.
	 */
	public boolean matchTypeName(String nm) {
		return (nm.equals("SEQUENCE_OF"));

	}

	private transient Asn1XerSaxHandler mSaxHandler = null;

	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null) {
			mSaxHandler = new SaxHandler();
		}
		mSaxHandler.init(0);
		return mSaxHandler;
	}

	public void encode(Asn1XerEncoder xer, String tagName) throws Asn1Exception,
			java.io.IOException {
		if (tagName == null)
			tagName = "SEQUENCE_OF";

		xer.encodeStartElement(tagName);
		xer.incrLevel();

		for (int i = 0; i < elements.length; i++)
			elements[i].encode(xer, "REAL");

		xer.decrLevel();
		xer.encodeEndElement(tagName);
	}

	/**
	 * Prints each item under its index, e.g. label v gives v[0], v[1]; a null array prints
	 * nothing.
	 */
	public void print(java.io.PrintStream ps, String label, int indent) {
		if (this.elements != null) {
			for (int i = 0; i < this.elements.length; i++) {
				String label2 = label + "[" + i + "]";
				this.elements[i].print(ps, label2, indent);
			}
		}
	}
}
