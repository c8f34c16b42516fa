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
import com.objsys.asn1j.runtime.Asn1UTF8String;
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

/**
 * A CHOICE that holds exactly one of objectName (a UTF8 string), all (a NULL) or an unrecognised
 * extension element. choiceID selects which one, and the byte constants double as the IDs passed
 * to setElement.
 */
public class DontGetNotifications_target extends Asn1Choice {


	private static final long serialVersionUID = 7983984821275872403L;
	public final static byte _OBJECTNAME = 1;

	public final static byte _ALL = 2;

	public final static byte _EXTELEM1 = 3;


	/**
	 * Default constructor.  Initialize member to null;
	 */
	public DontGetNotifications_target() {}


	/**
	 * Constructor that sets the chosen element.
	 *
	 * @param elemID        element ID to set.
	 * @param elemValue     object to set.
	 */
	public DontGetNotifications_target(byte elemID, Asn1Type elemValue) {
		setElement(elemID, elemValue);
	}

	public String getElemName()
	{
	  switch (choiceID)
	  {
		case _OBJECTNAME:
		  return "objectName";
		case _ALL:
		  return "all";
		case _EXTELEM1:
		  return "...";
	  }
	  return "UNDEFINED";
	}


	/**
	 * Set method for objectName member.
	 *
	 * @param objectName
	 */
	public void set_objectName(Asn1UTF8String objectName) {
		setElement(_OBJECTNAME, objectName);
	}

	/**
	 * Set method for all member.
	 *
	 */
	public void set_all() {
		setElement(_ALL, Asn1Null.NULL_VALUE);
	}


	/**
	 * Method to decode component
	 *
	 * @param  buffer       buffer holding encoded message bytes
	 * @param  explicit     flag indicating whether or not the type's tag is present
	 * @param  content_len  length of the type's contents
	 *
	 * @exception com.objsys.asn1j.runtime.Asn1Exception    general exception for decoding
	 * @exception java.io.IOException   I/O read error
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int content_len)
		throws Asn1Exception, IOException
	{
		int			elem_len = content_len;
		boolean		match = false;
		Asn1Tag		tag = new Asn1Tag();

		// The mark is set before the tag is read so that an unrecognised alternative can be
		// rewound. It is then handed whole, tag included, to the open type. The mark only has to
		// span one tag and its length.
		buffer.mark(8);
		elem_len = buffer.decodeTagAndLength(tag);

		// Alternatives carry implicit context tags: [0] primitive is objectName and [1] is all.
		// The explicit flag is not consulted here.
		if (tag.equals((short) 0x80, (short) 0x00, 0))
		{
			setElement(1, new Asn1UTF8String());
			match = true;
		}
		else if (tag.equals((short) 0x80, (short) 0x00, 1))
		{
			setElement(2, Asn1Null.NULL_VALUE);
			match = true;
		}
		if (!match)
		{
			// unknown tag: rewind and decode as an extension element
			buffer.reset();
			setElement(3, new Asn1OpenType());
			// Decoded with explicit set, so the open type reads the tag and length itself.
			element.decode(buffer, true, 0);
			return;
		}

		// For the known alternatives the tag is already consumed, and elem_len is the content
		// length the element reads.
		element.decode(buffer, false, elem_len);
	}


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
		int	total_len = 0;

		// The encode buffer fills from the end, so the contents are written first and their tag
		// and length are then put in front. content_len must be known before the header can be
		// written.
		switch (choiceID)
		{
		case _OBJECTNAME:
			{
				int	content_len = 0;
				content_len += ((Asn1UTF8String)getElement()).encode(buffer, false);
				total_len += content_len;
				total_len += buffer.encodeTagAndLength((short) 0x80, (short) 0x00, 0, content_len);
			}
			break;
		case _ALL:
			{
				int	content_len = 0;
				content_len += ((Asn1Null)getElement()).encode(buffer, false);
				total_len += content_len;
				total_len += buffer.encodeTagAndLength((short) 0x80, (short) 0x00, 1, content_len);
			}
			break;
		case _EXTELEM1:
			{
				// No context tag is added here; the open type supplies its own encoded bytes.
				total_len += ((Asn1XerOpenType)getElement()).encode(buffer, false);
			}
			break;
		default:
			// Encoding with no alternative chosen throws rather than writing an empty element.
			throw new Asn1InvalidChoiceOptionException();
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
		// The XML root element must be named CHOICE, which is also the default name the XML
		// encoder uses when none is given.
		return name.equals("CHOICE");
	}


	public class SaxHandler extends Asn1XerSaxHandler {
		StringBuffer    mCurrElemValue = new StringBuffer();


		SaxHandler() {
		}


		public void startElement(
			String uri,
			String name,
			String qName,
			Attributes atts)
			throws SAXException
		{
			// Level 0 is the wrapper element and level 1 is the chosen alternative. Text arrives
			// at level 2 or deeper, after mLevel++.
			if (mLevel == 0) {
				if (!DontGetNotifications_target.this.matchTypeName(name)) {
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
				case _OBJECTNAME:
				break;
				case _ALL:
					Asn1Null allObj = new Asn1Null();
					// all has no content, so it is chosen as soon as its start tag is seen.
					set_all();
				break;
				case _EXTELEM1:
				break;
				default:
				break;
				}
			} // mLevel 1
			mLevel++;
		}

		public void characters(char buf[], int offset, int len) throws
		  SAXException {
			if ((mCurrState == 1 || mCurrState == 2) && mLevel >= 2) {
				switch (mCurrElemID) {
				case _OBJECTNAME:
				mCurrState = 2;
				// SAX may deliver text in several pieces, so it is collected here and decoded only
				// when the element closes. mCurrState 2 marks that text arrived.
				mCurrElemValue.append(buf, offset, len);
				break;
				case _ALL:
				break;
				case _EXTELEM1:
				break;
				default:
				break;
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
			} // mLevel 0
			else if (mLevel == 1) {
				// Only objectName carries text, and it is set here from the collected characters.
				if (mCurrState == 2) {
					try {
						switch (mCurrElemID) {
						case _OBJECTNAME:
							Asn1UTF8String my_objectName = new Asn1UTF8String();
							set_objectName(my_objectName);
							my_objectName.decodeXER(mCurrElemValue.toString(), null);
						break;
						case _ALL:
						break;
						case _EXTELEM1:
						break;
						default:
						break;
						}
					}
					catch (Asn1Exception aex) {
						throw new SAXException(aex.getMessage());
					}
				}
				mCurrState = 3;
			}
		}

		protected int getElementID(
			String uri,
			String name,
			String qName)
		{
			// The index plus one gives the choice ID: objectName is 1 and all is 2. The extension
			// alternative has no entry, so any other element name yields -1 and an "unexpected
			// tag" error.
			Asn1XerElemInfo ids[] = new Asn1XerElemInfo[] {
				new Asn1XerElemInfo("objectName", false),new Asn1XerElemInfo("all", false)
			};

			for (int cnt=0; cnt<ids.length; cnt++) {
				if (ids[cnt].equals(name)) {
					return cnt+1;
				}
			}
			return -1;
		}

		public void init(int level) {
			super.init(level);
		}
	} /* SaxHandler */

	private transient Asn1XerSaxHandler mSaxHandler = null;
	public Asn1XerSaxHandler getSaxHandler() {
		if (mSaxHandler == null) {
			mSaxHandler = new SaxHandler();
		}
		// One handler per object is reused, and init(0) resets its level and state before each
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
		  elemName = "CHOICE";    // Default name if none given
		// An empty name writes the alternative without a wrapper element.
		if (elemName.length() > 0) {
			xmlEnc.encodeStartElement(elemName);
			xmlEnc.incrLevel();
		}
		switch (choiceID)
		{
		case _OBJECTNAME:
			((Asn1UTF8String)getElement()).encode(xmlEnc, "objectName");
			break;
		case _ALL:
			((Asn1Null)getElement()).encode(xmlEnc, "all");
			break;
		case _EXTELEM1:
			{
				// extension element is not written to XML
				Asn1XerOpenType extElem = (Asn1XerOpenType)getElement();
			}
			break;
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
		if (elemName.length() > 0) {
			xmlEnc.decrLevel();
			xmlEnc.encodeEndElement(elemName);
		}
	} // encode()


	/**
	 * Method to print component to the given stream.
	 */
	public void print(java.io.PrintStream out, String elemName, int level)
	{
		indent (out, level);
		out.println(elemName + " {");
		// With nothing chosen, only the empty braces are printed.
		if (element != null)
		  element.print (out, getElemName(), level + 1);
		indent (out, level);
		out.println("}");
	}
}
