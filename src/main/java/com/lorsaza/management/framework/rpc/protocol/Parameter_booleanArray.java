/*
 * Holds a list of ASN.1 BOOLEAN values and converts it to and from BER and XER. BER decode
 * collects values until the SEQUENCE contents run out, and BER encode writes them back to front
 * under an optional SEQUENCE header. XER decode feeds a SAX parse into the inner handler, which
 * adds one value per child of the SEQUENCE_OF root. XER encode writes that root with one child per
 * value.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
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
 * Class for "SEQUENCE OF" type.
 */
public class Parameter_booleanArray extends Asn1Type {

	private static final long serialVersionUID = -7141143304353237037L;

	/**
	 * BER decode replaces this array as a whole, and the XER handler grows it one slot per value.
	 */
	public Asn1Boolean elements[];

	/** Constructor  */
	public Parameter_booleanArray () {
		elements = null;
	}

	/** Constructor with array size */
	public Parameter_booleanArray (int nElem) {
		// Slots start null and must all be set before encode or print.
		elements = new Asn1Boolean[nElem];
	}

	/** Constructor with array */
	public Parameter_booleanArray (Asn1Boolean[] inArray) {
		elements = inArray;
	}

	/** Decode */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlvLen) 
		throws Asn1Exception, IOException {

		int tag, len = tlvLen;
		Asn1BerDecodeContext context;
		LinkedList elemList = new LinkedList();

		if (explicit) {
			// matchTag returns the SEQUENCE content length, which bounds the context below;
			// without explicit, the caller's tlvLen is the bound.
			tag = matchTag(buf, Asn1Tag.SEQUENCE);
			len = tag;
		}

		// Create a context object so we can decode to end-of-contents
		context = new Asn1BerDecodeContext(buf, len);

		tag = 0;

		// Decode components until decoding is satisfied
		while (!context.expired()) {
			Asn1Boolean elem = new Asn1Boolean();

			elem.decode(buf, true, tag);
			elemList.add(elem);
		}
		// Zero decoded values give an empty array, not null.
		elements = new Asn1Boolean[elemList.size()];
		elemList.toArray(elements);
		// -9999 marks an indefinite length, terminated by end-of-contents
		if (explicit && len == -9999)
			matchTag(buf, Asn1Tag.EOC);
	}

	/** Encode */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) 
		throws Asn1Exception {

		int i, len                 = 0;
		int sizeOfarray = elements.length;

		// Runs last to first because the buffer fills from its end, so element 0 comes out first
		// and the header written afterwards lands in front. Example: two BOOLEANs of 3 bytes each
		// give 6, plus 2 header bytes, 8.
		for (i = sizeOfarray-1; i >= 0; i--) {
			len += elements[i].encode(buf, true);
		}
		if (explicit) {
			len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}

		return len;
	}

	public void decode(Object saxHandler, String xmlData)
		throws Asn1Exception, IOException {

		XMLReader xmlReader = (XMLReader) saxHandler;

		try {
			SaxHandler handler = (SaxHandler) getSaxHandler();

			xmlReader.setContentHandler(handler);
			xmlReader.setErrorHandler(handler);
			// InputSource(String) takes xmlData as a system identifier such as a URI, not as XML
			// text.
			xmlReader.parse(new InputSource(xmlData));
		}
		catch (org.xml.sax.SAXException sex) {
			// Any SAX failure, including one raised by the handler, becomes an Asn1Exception whose
			// message is the stack trace text.
			ByteArrayOutputStream bstr = new ByteArrayOutputStream();
			PrintStream pstr = new PrintStream(bstr);
			sex.printStackTrace(pstr);
			throw new Asn1Exception(bstr.toString());
		}
	}

	public void decode(Object saxHandler, InputStream xmlData)
		throws Asn1Exception, IOException {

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

	public boolean matchTypeName(String name) {
		// XER decode accepts only this root name, whatever typeName encode was given.
		return name.equals("SEQUENCE_OF");
	}

	/**
	 * mLevel gives depth: 0 is the root, each child at 1 becomes one value, and deeper elements
	 * only change depth. Example: <SEQUENCE_OF><true/><false/></SEQUENCE_OF> ends with two
	 * elements and mElemIndex 2.
	 */
	public class SaxHandler extends Asn1XerSaxHandler {

		int mElemIndex = 0;

		SaxHandler() {
		}

		/** 
		 * Do not use this method. 
		 * @see Asn1XerSaxHandler#startElement
		 */
		public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts)
			throws SAXException {

			// element start
			mCurrState = 1;

			if (mLevel == 0) {
				if (!matchTypeName(localName)) {
					throw new SAXException("Invalid top-level element:"+ localName);
				}
			}
			else if (mLevel == 1) {
				// the element name itself carries the boolean value
				try {
					newElement().decodeXER(localName, null);
				}
				catch (Asn1Exception ae) {
					throw new SAXException(ae.getMessage());
				}
				// element complete
				mCurrState = 3;
				// mElemIndex is the count so far and the slot for the next value.
				mElemIndex++;
			}
			mLevel++;
		}

		/** 
		 * Do not use this method. 
		 * @see Asn1XerSaxHandler#characters
		 */
		public void characters(char ch[], int start, int length) 
			throws SAXException {

			if (mCurrState == 1  ||  mCurrState == 2) {
			}
		}

		/**
		 * Do not use this method. 
		 * @see Asn1XerSaxHandler#endElement
		 */
		public void endElement(String namespaceURI, 
			String localName, String qName) 
			throws SAXException {

			// Values were stored when their element opened, so closing only restores depth.
			mLevel--;
			if (mLevel == 0) {
				/* At end-tag for SEQUENCE OF */
			}
		}

		/** 
		 * Do not use this method. 
		 * @see Asn1XerSaxHandler#init
		 */
		public void init(int firstStructIndex) {
			super.init(firstStructIndex);
			mElemIndex      = 0;
		}

		private Asn1Boolean newElement() {

			Asn1Boolean[] a = elements;
			// Grows by one per value and copies the first mElemIndex entries; after init the first
			// call copies none, so earlier contents are dropped.
			elements = new Asn1Boolean[mElemIndex+1];
			if (a != null) System.arraycopy(a, 0, elements, 0, mElemIndex);
			elements[mElemIndex] = new Asn1Boolean();

			return elements[mElemIndex];
		}
	}

	/**
	 * Transient, so after deserialization it is rebuilt on first use.
	 */
	private transient Asn1XerSaxHandler mSaxHandler = null;

	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null) {
			mSaxHandler = new SaxHandler();
		}
		// Reset on every request so a reused handler's counter starts at 0.
		mSaxHandler.init(0);
		return mSaxHandler;
	}

	public void encode(Asn1XerEncoder enc, String typeName)
		throws Asn1Exception, IOException {

		if (typeName == null) {
			typeName = "SEQUENCE_OF";
		}
		enc.encodeStartElement(typeName);
		enc.incrLevel();
		int sizeOfInt = elements.length;
		for (int i=0; i < sizeOfInt; i++) {
			elements[i].encode(enc, "");
		}
		enc.decrLevel();
		enc.encodeEndElement(typeName);
	}

	public void print(PrintStream ps, String elemName, int level) {
		// Each value prints as elemName[i] at the same level; a null array prints nothing.
		if (this.elements != null) {
			for (int i = 0; i < this.elements.length; i++) {
				String newElemName = elemName+"["+i+"]";
				this.elements[i].print(ps, newElemName, level);
			}
		}
	}
}
