/*
 * Holds an ASN.1 CHOICE between a Parameters result and a NULL, with any other BER alternative
 * kept as an open extension, and converts it to and from BER and XER. The chosen alternative lives
 * in the inherited choiceID and element. BER decode picks the alternative from the leading tag,
 * and both encode methods dispatch on choiceID. XML decoding runs through the inner SaxHandler,
 * which selects the alternative from the child element's name and forwards a result's nested
 * events to the Parameters handler.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerOpenType;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Success extends Asn1Choice {

	private static final long serialVersionUID = -3874578008462033969L;

	/**
	 * getElementID returns 1 for result and 2 for void, so XML decoding yields the same IDs as
	 * BER; _EXTELEM1 is set by BER decode for an unrecognised tag.
	 */
	final public static byte _RESULT = 1;
	final public static byte _VOID_ = 2;
	final public static byte _EXTELEM1 = 3;


	public Success() {
	}

	public Success(byte choiceId, Asn1Type element) {
		setElement(choiceId, element);
	}

	/**
	 * Name used by print; "void_" differs from the XML element name "void".
	 */
	public String getElemName() {
		switch (choiceID) {
			case _RESULT:
				return "result";
			case _VOID_:
				return "void_";
			case _EXTELEM1:
				return "...";
			default:
				return "UNDEFINED";
		}
	}

	@Override
	public void decode(final Asn1BerDecodeBuffer p_buffer, final boolean p_explicit, final int p_implicitLen) throws Asn1Exception, java.io.IOException {
		
		int l_implictLen = p_implicitLen;
		Asn1Tag l_tag = new Asn1Tag();
		int l_len;

		// The position is marked before the tag is read, so an unrecognised tag can be rewound and
		// decoded again as a whole.
		p_buffer.mark(8);
		l_len = p_buffer.decodeTagAndLength(l_tag);

		// Constructed [0] (class 128, form 32) selects result; primitive [1] selects void.
		if (l_tag.equals((short) 128, (short) 32, 0)) {
			setElement(_RESULT, new Parameters());
			element.decode(p_buffer, false, l_len);
			// When the length is -9999, the result content ends with an EOC tag, which must be
			// consumed here.
			if (l_len == -9999) {
				matchTag(p_buffer,Asn1Tag.EOC);
			}
			
		} 
		else if (l_tag.equals((short) 128, (short) 0, 1)) {
			// The shared NULL_VALUE becomes the element for the void alternative.
			setElement(_VOID_, Asn1Null.NULL_VALUE);
			element.decode(p_buffer, false, l_len);
		} 
		else {
			// For any other tag the buffer rewinds to the mark, so the open type decodes the tag,
			// length and contents together.
			p_buffer.reset();
			setElement(_EXTELEM1, new Asn1OpenType());
			element.decode(p_buffer, true, 0);
		}
	}
    
	/**
	 * Contents are written before their tag and length, following the back-to-front buffer; the
	 * extension alternative gets no added tag because its stored bytes begin with their own. An
	 * unset or unknown choiceID throws.
	 */
	public int encode(final Asn1BerEncodeBuffer p_buffer, final boolean p_explicit) throws Asn1Exception {
        
	    int l_totalLength = 0;
        int l_len = 0;

        switch (choiceID) {
            case _RESULT:
                l_len = ((Parameters)getElement()).encode(p_buffer, false);
                l_totalLength += l_len;
                l_totalLength += p_buffer.encodeTagAndLength((short) 128, (short) 32, 0, l_len);
                break;
            case _VOID_:
                l_len = ((Asn1Null)getElement()).encode(p_buffer, false);
                l_totalLength += l_len;
                l_totalLength += p_buffer.encodeTagAndLength((short) 128, (short) 0, 1, l_len);
                break;
            case _EXTELEM1:
                l_len = ((Asn1XerOpenType)getElement()).encode(p_buffer, false);
                l_totalLength += l_len;
                break;
            default:
                throw new Asn1InvalidChoiceOptionException();
        }

        return l_totalLength;
	}

	/**
	 * InputSource treats p_xmlStrm as a system ID (a URI), not as the XML text; SAX errors become
	 * an Asn1Exception that carries the stack trace.
	 */
	public void decode(final Object p_xmlRdr, final String p_xmlStrm) throws Asn1Exception, java.io.IOException {
		XMLReader l_xmlRdr = (XMLReader) p_xmlRdr;
		try {
			SaxHandler l_handler = (SaxHandler) getSaxHandler();
			l_xmlRdr.setContentHandler(l_handler);
			l_xmlRdr.setErrorHandler(l_handler);
			l_xmlRdr.parse(new InputSource(p_xmlStrm));
		}
		catch (SAXException e) {
			ByteArrayOutputStream l_err = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(l_err));
			throw new Asn1Exception(l_err.toString());
		}
	}

	public void decode(final Object p_xmlRdr, final InputStream p_strm) throws Asn1Exception, java.io.IOException {
		XMLReader l_xmlRdr = (XMLReader) p_xmlRdr;
		try {
			SaxHandler l_handler = (SaxHandler) getSaxHandler();
			l_xmlRdr.setContentHandler(l_handler);
			l_xmlRdr.setErrorHandler(l_handler);
			l_xmlRdr.parse(new InputSource(p_strm));
		}
		catch (SAXException e) {
			ByteArrayOutputStream l_err = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(l_err));
			throw new Asn1Exception(l_err.toString());
		}
	}

	/**
	 * Selects the result alternative and stores p_value as the element.
	 */
	public void set_result(Parameters p_value) {
		setElement(_RESULT, p_value);
	}
    
	public void set_void_() {
		setElement(_VOID_, Asn1Null.NULL_VALUE);
	}
    
	public boolean matchTypeName(final String p_tagName) {
		return (p_tagName.equals("Success"));
	}

	/**
	 * Inner handler that sets the choice as soon as the child element opens.
	 */
	public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler {
	
		Asn1XerSaxHandler mElemSaxHandler = null;
		
		SaxHandler() {
		}
		
		@Override
		public void startElement(String p_uri, String p_localName, String p_qName, Attributes p_atts) throws SAXException {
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
				switch(mCurrElemID) {
					case _RESULT:
						// Only result has content worth forwarding, so only it gets a child
						// handler; void needs nothing beyond selecting the alternative.
						Parameters l_result = new Parameters(0);
						set_result(l_result);
						mElemSaxHandler = l_result.getSaxHandler();
						mElemSaxHandler.init(1);
						break;
					case _VOID_:
						new Asn1Null();
						set_void_();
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
			// Text is passed on only to the result handler; text inside void is dropped.
			if ((mCurrState == 1) || (mCurrState == 2)) {
				if (mLevel >= 2) {
					if (mElemSaxHandler != null) {
						mElemSaxHandler.characters(p_ch, p_start, p_length);
					}
				}
			}
		}

		@Override
		public void endElement(String p_uri, String p_localName, String p_qName) throws SAXException {
			mLevel--;
			// Nothing is checked when the root closes, so a Success element with no child leaves
			// the choice as it was.
			if (mLevel == 0) {
				;
			}
			else if (mLevel == 1) {
				if (mElemSaxHandler != null) {
					if (!mElemSaxHandler.isComplete()) {
						throw new SAXException("child endElement not complete");
					}
					mElemSaxHandler.endElement(p_uri, p_localName, p_qName);
					mElemSaxHandler = null;
				}
				
				mCurrState = 3;
			} 
			else {
				if (mElemSaxHandler != null)
					mElemSaxHandler.endElement(p_uri, p_localName, p_qName);
			}
		}

		/**
		 * Unlike SetAttribute, order is not enforced: any matching name returns its index plus
		 * one, and unknown names give -1, which startElement rejects.
		 */
		protected int getElementID(final String p_uri, final String p_localName, final String p_qName) {
			final Asn1XerElemInfo[] l_elemTable = new Asn1XerElemInfo[] {
				new Asn1XerElemInfo("result", false),
				new Asn1XerElemInfo("void", false)
			};
			int l_pos = 0;

			for (; l_pos < 2; l_pos++) {
				if (l_elemTable[l_pos].equals(p_localName)) {
					return (l_pos+1);
				}
			}

			return -1;
		}

		@Override
		public void init(int p_state) {
			// Only handler state is reset; the current choice stays until a child element selects
			// a new one.
			super.init(p_state);
			mElemSaxHandler = null;
		}
	}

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
	 * A null p_name falls back to "Success", while an empty p_name writes the alternative with no
	 * wrapping element.
	 */
	public void encode( final Asn1XerEncoder p_encoder, final String p_name ) throws Asn1Exception, IOException {
		String l_name = (( p_name != null ) ? p_name : "Success" );

		if (l_name.length() > 0) {
			p_encoder.encodeStartElement(l_name);
			p_encoder.incrLevel();
		}

		switch (choiceID) {
			case _RESULT:
				((Parameters)getElement()).encode(p_encoder, "result");
				break;
			case _VOID_:
				((Asn1Null)getElement()).encode(p_encoder, "void");
				break;
			case _EXTELEM1:
				Asn1XerOpenType element = (Asn1XerOpenType)getElement();
 				break;
			default:
				throw new Asn1InvalidChoiceOptionException();
		}

		if (l_name.length() > 0) {
			p_encoder.decrLevel();
			p_encoder.encodeEndElement(l_name);
		}
	}

	@Override
	public void print(final java.io.PrintStream p_strm, final String p_varName, final int p_level) {
		indent(p_strm, p_level);
		p_strm.println(p_varName + " {");
		if (element != null)
			element.print(p_strm, getElemName(), p_level + 1);
		indent(p_strm, p_level);
		p_strm.println("}");
	}

}
