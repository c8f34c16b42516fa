/*
 * Holds an ASN.1 SEQUENCE of an object name, an attribute name and a Parameter value, followed by
 * any unknown extension components, and converts it to and from BER and XER. BER decode reads the
 * three required components in order under context tags [0], [1] and [2], then gathers whatever
 * bytes remain into extElem1. BER encode writes the same components last to first, so the buffer
 * fills back to front. XML decoding goes through the inner SaxHandler, which assigns this object's
 * fields directly, and getSaxHandler resets that handler (clearing all four fields) before each
 * parse.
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
import com.objsys.asn1j.runtime.IntHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SetAttribute extends Asn1Type {

	private static final long serialVersionUID = 4285006516077655226L;
	
	/**
	 * Required components: BER decode throws Asn1MissingRequiredException when any of them is
	 * absent, and both encode methods dereference them, so all three must be set before encoding.
	 */
	public Asn1UTF8String objectName;
	public Asn1UTF8String attributeName;
	public Parameter attributeValue;
	/**
	 * Opaque components that follow attributeValue in BER input; null when none were present, and
	 * BER encode writes them back after the known components.
	 */
	public Asn1OpenExt extElem1;


	public SetAttribute() {
	}

	public SetAttribute(final Asn1UTF8String p_objectName, final Asn1UTF8String p_attributeName, final Parameter p_attributeValue) {
		objectName = p_objectName;
		attributeName = p_attributeName;
		attributeValue = p_attributeValue;
	}

	public SetAttribute(final String p_objectName, final String p_attributeName, final Parameter p_attributeValue) {
		objectName = new Asn1UTF8String(p_objectName);
		attributeName = new Asn1UTF8String(p_attributeName);
		attributeValue = p_attributeValue;
	}


	/**
	 * Clears every component; decode calls this first so a reused instance keeps nothing from an
	 * earlier value.
	 */
	public void init() {
		objectName = null;
		attributeName = null;
		attributeValue = null;
		extElem1 = null;
	}

	@Override public void decode(final Asn1BerDecodeBuffer p_buffer, final boolean p_explicit, final int p_implicitLen) throws Asn1Exception, java.io.IOException {
		int l_explicitLen;
		// With p_explicit the outer SEQUENCE tag is read here and its length used; otherwise the
		// caller has already consumed the tag and passes the length in.
		if (p_explicit) {
			l_explicitLen = matchTag(p_buffer, Asn1Tag.SEQUENCE);
		} else {
			l_explicitLen = p_implicitLen;
		}

		init();

		// The context tracks how much SEQUENCE content remains, which lets expired() tell later
		// whether extension bytes follow.
		Asn1BerDecodeContext l_context = new Asn1BerDecodeContext(p_buffer, l_explicitLen);
		IntHolder l_lenHolder = new IntHolder();

		// Class 128 with form 0 is a context-specific primitive tag [0]; the components must come
		// in this order, and a missing or differently tagged one is an error.
		if (l_context.matchElemTag((short) 128, (short) 0, 0, l_lenHolder, true)) {
			objectName = new Asn1UTF8String();
			objectName.decode(p_buffer, false, l_lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(p_buffer);
		}

		if (l_context.matchElemTag((short) 128, (short) 0, 1, l_lenHolder, true)) {
			attributeName = new Asn1UTF8String();
			attributeName.decode(p_buffer, false, l_lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(p_buffer);
		}

		// attributeValue uses the constructed form (32) of tag [2], because a Parameter has inner
		// structure.
		if (l_context.matchElemTag((short) 128, (short) 32, 2, l_lenHolder, true)) {
			attributeValue = new Parameter();
			attributeValue.decode(p_buffer, false, l_lenHolder.value);

			// When the returned length is -9999, the content ends with an EOC tag, which is
			// consumed here so the following component lines up.
			if (l_lenHolder.value == -9999) {
				matchTag(p_buffer, Asn1Tag.EOC);
			}
		} else {
			throw new Asn1MissingRequiredException(p_buffer);
		}

		// Bytes left inside the SEQUENCE are kept as extension components, one decodeComponent
		// call per element, rather than rejected.
		if (!l_context.expired()) {
			extElem1 = new Asn1OpenExt();
			while (!l_context.expired()) {
				extElem1.decodeComponent(p_buffer);
			}
		} else {
			extElem1 = null;
		}

		// The same EOC rule applies to the outer SEQUENCE, but only when this method read its tag.
		if (p_explicit) {
			if (l_explicitLen == -9999) {
				matchTag(p_buffer, Asn1Tag.EOC);
			}
		}
	}


	/**
	 * Each component's contents are encoded before its tag and length, and the extension goes
	 * first, so the buffer is filled back to front; the total counts every byte written, including
	 * the SEQUENCE header when p_explicit is set.
	 */
	@Override public int encode(final Asn1BerEncodeBuffer p_buffer, final boolean p_explicit) throws Asn1Exception {
		int l_totLen = 0;
		int l_len;

		if (extElem1 != null)
			l_totLen += extElem1.encode(p_buffer, false);

		l_len = attributeValue.encode(p_buffer, false);
		l_totLen += l_len;
		l_totLen += p_buffer.encodeTagAndLength((short) 128, (short) 32, 2, l_len);

		l_len = attributeName.encode(p_buffer, false);
		l_totLen += l_len;
		l_totLen += p_buffer.encodeTagAndLength((short) 128, (short) 0, 1, l_len);

		l_len = objectName.encode(p_buffer, false);
		l_totLen += l_len;
		l_totLen += p_buffer.encodeTagAndLength((short) 128, (short) 0, 0, l_len);

		if (p_explicit) {
			l_totLen += p_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, l_totLen);
		}

		return l_totLen;
	}

	/**
	 * InputSource treats xmlStr as a system ID (a URI) to read from, not as the XML text; SAX
	 * errors become an Asn1Exception that carries the stack trace.
	 */
	public void decode(final Object xmlReader, final String xmlStr) throws Asn1Exception, java.io.IOException {
		XMLReader l_xreader = (XMLReader) xmlReader;
		try {
			SaxHandler l_handler = (SaxHandler) getSaxHandler();
			l_xreader.setContentHandler(l_handler);
			l_xreader.setErrorHandler(l_handler);
			l_xreader.parse(new InputSource(xmlStr));
		}
		catch (SAXException e) {
			ByteArrayOutputStream l_err = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(l_err));
			throw new Asn1Exception(l_err.toString());
		}
	}

	/**
	 * Same as the string variant, but reads the XML from a stream.
	 */
	public void decode(final Object xmlReader, final InputStream p_strm) throws Asn1Exception, java.io.IOException {
		XMLReader l_xreader = (XMLReader) xmlReader;
		try {
			SaxHandler l_handler = (SaxHandler) getSaxHandler();
			l_xreader.setContentHandler(l_handler);
			l_xreader.setErrorHandler(l_handler);
			l_xreader.parse(new InputSource(p_strm));
		}
		catch (SAXException e) {
			ByteArrayOutputStream l_err = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(l_err));
			throw new Asn1Exception(l_err.toString());
		}
	}

	/**
	 * The SAX handler accepts only a root element with this name.
	 */
	public boolean matchTypeName(final String p_tagName) {
		return (p_tagName.equals("SetAttribute"));
	}

	/**
	 * Inner handler that assigns the fields of the SetAttribute that created it as each component
	 * element closes.
	 */
	public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler {
		
		
		/* Component identifiers */
		private static final byte _OBJECTNAME = 1;
		/**
		 * IDs equal the element table index plus one, matching what getElementID returns;
		 * getElementID never returns _EXTELEM1.
		 */
		private static final byte _ATTRIBUTENAME = 2;
		private static final byte _ATTRIBUTEVALUE = 3;
		private static final byte _EXTELEM1 = 4;
		
		Asn1XerSaxHandler mElemSaxHandler = null;
		/**
		 * Text of the current objectName or attributeName element, which may arrive over several
		 * characters calls.
		 */
		StringBuffer mCurrElemValue = new StringBuffer();		
		
		/**
		 * Number of required elements seen; the root's endElement demands exactly 3.
		 */
		int mReqElemCnt;
		
		SaxHandler() {
		}
		
		@Override
		public void startElement(String p_uri, String p_localName, String p_qName, Attributes p_atts) throws SAXException {
			// mLevel is the depth before this element: 0 is the root, 1 is a component, and deeper
			// events belong to attributeValue's content and are forwarded.
			if (mLevel == 0) {
				if (!matchTypeName(p_localName)) {
					throw new SAXException("unexpected tag: "+p_localName);
				}
			}
			else if (mLevel == 1) {
				mCurrState = 1;
				mCurrElemID = getElementID(p_uri, p_localName, p_qName);
				if (mCurrElemID == -1) {
					throw new SAXException("unexpected tag: "+p_localName);
				}
				mCurrElemValue.setLength(0);
				switch(mCurrElemID) {
					case _OBJECTNAME:
						break;
					case _ATTRIBUTENAME:
						break;
					case _ATTRIBUTEVALUE:
						// A fresh Parameter receives attributeValue's content, and its handler
						// gets every nested event until this element closes.
						attributeValue = new Parameter();
						mElemSaxHandler = attributeValue.getSaxHandler();
						mElemSaxHandler.init(1);
						break;
					default:
						break;
				}
			}
			else {
				if (mElemSaxHandler != null)
					mElemSaxHandler.startElement(p_uri, p_localName, p_qName, p_atts);
			}
			mLevel++;
		}

		@Override
		public void characters(char[] p_ch, int p_start, int p_length) throws SAXException {
			// Text is taken only inside a component. For the two string components the state moves
			// to 2 so endElement knows text arrived; an empty element leaves the state at 1 and
			// its field stays null.
			if ((mCurrState == 1) || (mCurrState == 2)) {
				if (mLevel >= 2) {
					if (mElemSaxHandler != null) {
						mElemSaxHandler.characters(p_ch, p_start, p_length);
					}
					else if ((mCurrElemID == _OBJECTNAME) || (mCurrElemID == _ATTRIBUTENAME)) {
						mCurrState = 2;
						mCurrElemValue.append(p_ch, p_start, p_length);
					}
				}
			}
		}

		@Override
		public void endElement(String p_uri, String p_localName, String p_qName) throws SAXException {
			// Decrementing first means that afterwards level 0 is the root closing and level 1 is
			// one of its components closing.
			mLevel--;
			if (mLevel == 0) {
				if (mReqElemCnt != 3)
					throw new SAXException("missing required fields");
			}
			else if (mLevel == 1) {
				if (mCurrState == 2) {
					try {
						switch (mCurrElemID) {
							case _OBJECTNAME:
								objectName = new Asn1UTF8String();
								objectName.decodeXER(mCurrElemValue.toString(), null);
								break;
							case _ATTRIBUTENAME:
								attributeName = new Asn1UTF8String();
								attributeName.decodeXER(mCurrElemValue.toString(), null);
								break;
							case _ATTRIBUTEVALUE:
								break;
							default:
								break;
						}
					}
					catch (com.objsys.asn1j.runtime.Asn1Exception p_err) {
						throw new SAXException(p_err.getMessage());
					}
				}
				// The child handler must report completion before it receives the closing event;
				// it is then dropped so nothing more is forwarded to it.
				if (mElemSaxHandler != null) {
					if (!mElemSaxHandler.isComplete()) {
						throw new SAXException("child endElement not complete");
					}
					mElemSaxHandler.endElement(p_uri, p_localName, p_qName);
					mElemSaxHandler = null;
				}
				
				// State 3 makes characters ignore text that lies between components.
				mCurrState = 3;
			} 
			else {
				if (mElemSaxHandler != null)
					mElemSaxHandler.endElement(p_uri, p_localName, p_qName);
			}
		}

		/**
		 * The search starts at mCurrElemID, the previous ID, which as index plus one is the next
		 * table index, and a non-matching required entry stops it, so components must appear in
		 * order and each at most once. For example, after objectName (ID 1) the search starts at
		 * index 1, where "attributeName" returns 2 but "attributeValue" fails against the required
		 * entry and returns -1.
		 */
		protected int getElementID(final String p_uri, final String p_localName, final String p_qName) {
			final Asn1XerElemInfo[] l_elemTable = new Asn1XerElemInfo[] {
				new Asn1XerElemInfo("objectName", false),
				new Asn1XerElemInfo("attributeName", false),
				new Asn1XerElemInfo("attributeValue", false)
			};
			int l_pos = 0;
			l_pos = mCurrElemID;

			for (; l_pos < 3; l_pos++) {
				if (l_elemTable[l_pos].equals(p_localName)) {
					if (!l_elemTable[l_pos].isOptional())
						mReqElemCnt++;
					return (l_pos+1);
				}
				else if (!l_elemTable[l_pos].isOptional()) {
					break;
				}
			}

			return -1;
		}

		@Override
		public void init(int p_state) {
			super.init(p_state);
			mElemSaxHandler = null;
			mReqElemCnt = 0;
		
			objectName = null;
			attributeName = null;
			attributeValue = null;
			extElem1 = null;
		}
	}

	/**
	 * Transient, so after deserialization it is rebuilt lazily by getSaxHandler.
	 */
	private transient Asn1XerSaxHandler mSaxHandler = null;
	
	/**
	 * Returns one cached handler per instance, re-initialised with init(0) on every call.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null) {
			mSaxHandler = new SaxHandler();
		}
		mSaxHandler.init(0);
		return mSaxHandler;
	}

	/**
	 * Writes an element named p_name, or SetAttribute when p_name is null, with the three required
	 * components as child elements.
	 */
	public void encode( final Asn1XerEncoder p_encoder, final String p_name ) throws Asn1Exception, IOException {
		String l_name = (( p_name != null ) ? p_name : "SetAttribute" );

		p_encoder.encodeStartElement(l_name);
		p_encoder.incrLevel();

		objectName.encode(p_encoder, "objectName");
		attributeName.encode(p_encoder, "attributeName");
		attributeValue.encode(p_encoder, "attributeValue");

		if (extElem1 != null)
			;

		p_encoder.decrLevel();

		p_encoder.encodeEndElement(l_name);
	}

	@Override
	public void print(final java.io.PrintStream p_strm, final String p_varName, final int p_level) {
		indent(p_strm, p_level);
		p_strm.println(p_varName + " {");

		if (objectName != null)
			objectName.print(p_strm, "objectName", p_level+1);
 
		if (attributeName != null)
			attributeName.print(p_strm, "attributeName", p_level+1);
 
		if (attributeValue != null)
			attributeValue.print(p_strm, "attributeValue", p_level+1);
 
		if (extElem1 != null)
			extElem1.print(p_strm, "extElem1", p_level+1);
 

		indent(p_strm, p_level);
		p_strm.println("}");
	}

}
