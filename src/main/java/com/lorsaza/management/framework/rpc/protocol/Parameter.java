/*
 * Holds one value chosen from a fixed set of alternatives and converts it to and from BER bytes,
 * XML and an indented text dump. The alternatives are a string, a real, three integer kinds, a
 * boolean, an octet string, six array kinds, eight null markers, and a slot for an unrecognised
 * BER element. Each alternative has a byte ID from 1 to 22, and the setters, the BER tag mapping,
 * the XML element names and getElemName all key on that same ID, so adding or renumbering one
 * means changing every mapping together. BER decoding picks the alternative from a
 * context-specific tag whose number is the ID minus one. XML decoding runs through the inner
 * SaxHandler, which getSaxHandler reuses and resets, and which hands nested array content to the
 * array type's own handler.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Real;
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

public class Parameter extends Asn1Choice
{

	private static final long serialVersionUID = -1605952145572264581L;
	/**
	 * Choice IDs stored in choiceID by setElement; encode and decode use the ID minus one as the
	 * BER tag number, so _STRING travels as [0] and _NULLBYTEARRAY as [20].
	 */
	public static final byte _STRING = 1;
	public static final byte _REAL = 2;
	public static final byte _SHORT_ = 3;
	public static final byte _INT_ = 4;
	public static final byte _LONG_ = 5;
	public static final byte _BOOLEAN_ = 6;
	public static final byte _BYTEARRAY = 7;
	public static final byte _STRINGARRAY = 8;
	public static final byte _REALARRAY = 9;
	public static final byte _INTARRAY = 10;
	public static final byte _LONGARRAY = 11;
	public static final byte _SHORTARRAY = 12;
	public static final byte _BOOLEANARRAY = 13;
	/**
	 * IDs 14 to 21 carry no data of their own: they all hold the shared null value, and only the
	 * ID says which kind of missing value was sent.
	 */
	public static final byte _NULLSTRING = 14;
	public static final byte _NULLSTRINGARRAY = 15;
	public static final byte _NULLREALARRAY = 16;
	public static final byte _NULLSHORTARRAY = 17;
	public static final byte _NULLINTARRAY = 18;
	public static final byte _NULLLONGARRAY = 19;
	public static final byte _NULLBOOLEANARRAY = 20;
	public static final byte _NULLBYTEARRAY = 21;
	/**
	 * Used for an incoming BER element whose tag matched none of the known alternatives; decode
	 * keeps its whole encoding as an open type.
	 */
	public static final byte _EXTELEM1 = 22;

	/**
	 * Leaves the alternative unset until a setter or one of the decode methods chooses one.
	 */
	public Parameter()
	{
	}

	/**
	 * The caller must pair the ID with the value type that encode casts to for it, for example an
	 * Asn1Integer for 4; a mismatched pair is accepted here but makes encode fail with a
	 * ClassCastException.
	 */
	public Parameter(byte paramByte, Asn1Type paramAsn1Type)
	{
		setElement(paramByte, paramAsn1Type);
	}

	/**
	 * Maps the current choice ID to the label print uses for the inner value; the integer and
	 * boolean labels keep a trailing underscore, unlike the XML names in getElementID, and any ID
	 * outside 1 to 22 gives UNDEFINED.
	 */
	public String getElemName()
	{
		switch (this.choiceID) {
		case 1:
			return "string";
		case 2:
			return "real";
		case 3:
			return "short_";
		case 4:
			return "int_";
		case 5:
			return "long_";
		case 6:
			return "boolean_";
		case 7:
			return "byteArray";
		case 8:
			return "stringArray";
		case 9:
			return "realArray";
		case 10:
			return "intArray";
		case 11:
			return "longArray";
		case 12:
			return "shortArray";
		case 13:
			return "booleanArray";
		case 14:
			return "nullString";
		case 15:
			return "nullStringArray";
		case 16:
			return "nullRealArray";
		case 17:
			return "nullShortArray";
		case 18:
			return "nullIntArray";
		case 19:
			return "nullLongArray";
		case 20:
			return "nullBooleanArray";
		case 21:
			return "nullByteArray";
		case 22:
			return "...";
		}
		return "UNDEFINED";
	}

	public void set_string(Asn1UTF8String paramAsn1UTF8String)
	{
		setElement((byte)1, paramAsn1UTF8String);
	}

	public void set_real(Asn1Real paramAsn1Real)
	{
		setElement((byte)2, paramAsn1Real);
	}

	/**
	 * set_short_, set_int_ and set_long_ all take an Asn1Integer and differ only in the ID they
	 * store, which later decides the BER tag number and the XML element name.
	 */
	public void set_short_(Asn1Integer paramAsn1Integer)
	{
		setElement((byte)3, paramAsn1Integer);
	}

	public void set_int_(Asn1Integer paramAsn1Integer)
	{
		setElement((byte)4, paramAsn1Integer);
	}

	public void set_long_(Asn1Integer paramAsn1Integer)
	{
		setElement((byte)5, paramAsn1Integer);
	}

	public void set_boolean_(Asn1Boolean paramAsn1Boolean)
	{
		setElement((byte)6, paramAsn1Boolean);
	}

	public void set_byteArray(Asn1OctetString paramAsn1OctetString)
	{
		setElement((byte)7, paramAsn1OctetString);
	}

	public void set_stringArray(Parameter_stringArray paramParameter_stringArray)
	{
		setElement((byte)8, paramParameter_stringArray);
	}

	public void set_realArray(Parameter_realArray paramParameter_realArray)
	{
		setElement((byte)9, paramParameter_realArray);
	}

	public void set_intArray(Parameter_intArray paramParameter_intArray)
	{
		setElement((byte)10, paramParameter_intArray);
	}

	public void set_longArray(Parameter_longArray paramParameter_longArray)
	{
		setElement((byte)11, paramParameter_longArray);
	}

	public void set_shortArray(Parameter_shortArray paramParameter_shortArray)
	{
		setElement((byte)12, paramParameter_shortArray);
	}

	public void set_booleanArray(Parameter_booleanArray paramParameter_booleanArray)
	{
		setElement((byte)13, paramParameter_booleanArray);
	}

	/**
	 * Every null setter stores the same shared NULL_VALUE instance, so two Parameters with
	 * different null kinds are told apart only by choiceID.
	 */
	public void set_nullString()
	{
		setElement((byte)14, Asn1Null.NULL_VALUE);
	}

	public void set_nullStringArray()
	{
		setElement((byte)15, Asn1Null.NULL_VALUE);
	}

	public void set_nullRealArray()
	{
		setElement((byte)16, Asn1Null.NULL_VALUE);
	}

	public void set_nullShortArray()
	{
		setElement((byte)17, Asn1Null.NULL_VALUE);
	}

	public void set_nullIntArray()
	{
		setElement((byte)18, Asn1Null.NULL_VALUE);
	}

	public void set_nullLongArray()
	{
		setElement((byte)19, Asn1Null.NULL_VALUE);
	}

	public void set_nullBooleanArray()
	{
		setElement((byte)20, Asn1Null.NULL_VALUE);
	}

	public void set_nullByteArray()
	{
		setElement((byte)21, Asn1Null.NULL_VALUE);
	}

	/**
	 * Reads one tag and length, picks the alternative whose context tag matches, creates an empty
	 * value of that type and lets it decode its contents with explicit set to false, because the
	 * context tag has already replaced the type's own universal tag.
	 */
	public void decode(Asn1BerDecodeBuffer paramAsn1BerDecodeBuffer, boolean paramBoolean, int paramInt) throws Asn1Exception, IOException
	{
		int i = paramInt;

		Asn1Tag localAsn1Tag = new Asn1Tag();
		// Marks the tag start so the fallback branch can rewind and hand the unknown element, tag
		// included, to an open type.
		paramAsn1BerDecodeBuffer.mark(8);
		// paramInt now holds the content length just read; the array branches treat -9999 as
		// indefinite length and then expect an end-of-contents marker.
		paramInt = paramAsn1BerDecodeBuffer.decodeTagAndLength(localAsn1Tag);

		// Scalars and nulls use primitive form (0); tag number n selects ID n+1, so tag [3] with a
		// 1-byte body becomes int_ with ID 4.
		if (localAsn1Tag.equals((short)128, (short)0, 0))
		{
			setElement((byte)1, new Asn1UTF8String());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 1))
		{
			setElement((byte)2, new Asn1Real());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 2))
		{
			setElement((byte)3, new Asn1Integer());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 3))
		{
			setElement((byte)4, new Asn1Integer());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 4))
		{
			setElement((byte)5, new Asn1Integer());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 5))
		{
			setElement((byte)6, new Asn1Boolean());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 6))
		{
			setElement((byte)7, new Asn1OctetString());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)32, 7))
		{
			// Arrays are matched only in constructed form (32), the same form encode writes for
			// them.
			setElement((byte)8, new Parameter_stringArray());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);

			// indefinite length: consume the end-of-contents marker
			if (paramInt == -9999)
			{
				matchTag(paramAsn1BerDecodeBuffer, Asn1Tag.EOC);
			}

		}
		else if (localAsn1Tag.equals((short)128, (short)32, 8))
		{
			setElement((byte)9, new Parameter_realArray());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);

			if (paramInt == -9999)
			{
				matchTag(paramAsn1BerDecodeBuffer, Asn1Tag.EOC);
			}

		}
		else if (localAsn1Tag.equals((short)128, (short)32, 9))
		{
			setElement((byte)10, new Parameter_intArray());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);

			if (paramInt == -9999)
			{
				matchTag(paramAsn1BerDecodeBuffer, Asn1Tag.EOC);
			}

		}
		else if (localAsn1Tag.equals((short)128, (short)32, 10))
		{
			setElement((byte)11, new Parameter_longArray());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);

			if (paramInt == -9999)
			{
				matchTag(paramAsn1BerDecodeBuffer, Asn1Tag.EOC);
			}

		}
		else if (localAsn1Tag.equals((short)128, (short)32, 11))
		{
			setElement((byte)12, new Parameter_shortArray());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);

			if (paramInt == -9999)
			{
				matchTag(paramAsn1BerDecodeBuffer, Asn1Tag.EOC);
			}

		}
		else if (localAsn1Tag.equals((short)128, (short)32, 12))
		{
			setElement((byte)13, new Parameter_booleanArray());

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);

			if (paramInt == -9999)
			{
				matchTag(paramAsn1BerDecodeBuffer, Asn1Tag.EOC);
			}

		}
		else if (localAsn1Tag.equals((short)128, (short)0, 13))
		{
			// The shared null value has no body to fill; its decode consumes the zero-length
			// contents, and the ID set here records which null kind arrived.
			setElement((byte)14, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 14))
		{
			setElement((byte)15, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 15))
		{
			setElement((byte)16, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 16))
		{
			setElement((byte)17, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 17))
		{
			setElement((byte)18, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 18))
		{
			setElement((byte)19, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 19))
		{
			setElement((byte)20, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else if (localAsn1Tag.equals((short)128, (short)0, 20))
		{
			setElement((byte)21, Asn1Null.NULL_VALUE);

			this.element.decode(paramAsn1BerDecodeBuffer, false, paramInt);
		}
		else {
			// Rewinds to the mark so the open type sees the whole unknown element; passing true
			// and 0 lets it read the tag and length itself.
			paramAsn1BerDecodeBuffer.reset();

			setElement((byte)22, new Asn1OpenType());

			this.element.decode(paramAsn1BerDecodeBuffer, true, 0);
		}
	}

	/**
	 * The BER buffer is filled from the end backward, so each case writes the contents first and
	 * then prepends the tag and a length equal to the content size j; i is the total written. An
	 * int_ whose body takes 1 byte gets a 1-byte tag [3] and a 1-byte length, giving i = 3.
	 */
	public int encode(Asn1BerEncodeBuffer paramAsn1BerEncodeBuffer, boolean paramBoolean) throws Asn1Exception
	{
		int i = 0;

		switch (this.choiceID)
		{
		case 1:
			int j = ((Asn1UTF8String)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 0, j);

			break;
		case 2:
			j = ((Asn1Real)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 1, j);

			break;
		case 3:
			j = ((Asn1Integer)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 2, j);

			break;
		case 4:
			j = ((Asn1Integer)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 3, j);

			break;
		case 5:
			j = ((Asn1Integer)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 4, j);

			break;
		case 6:
			j = ((Asn1Boolean)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 5, j);

			break;
		case 7:
			j = ((Asn1OctetString)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 6, j);

			break;
		case 8:
			// Array alternatives are tagged constructed (32) because their contents are a sequence
			// of nested elements.
			j = ((Parameter_stringArray)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 7, j);

			break;
		case 9:
			j = ((Parameter_realArray)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 8, j);

			break;
		case 10:
			j = ((Parameter_intArray)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 9, j);

			break;
		case 11:
			j = ((Parameter_longArray)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 10, j);

			break;
		case 12:
			j = ((Parameter_shortArray)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 11, j);

			break;
		case 13:
			j = ((Parameter_booleanArray)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 12, j);

			break;
		case 14:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 13, j);

			break;
		case 15:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 14, j);

			break;
		case 16:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 15, j);

			break;
		case 17:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 16, j);

			break;
		case 18:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 17, j);

			break;
		case 19:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 18, j);

			break;
		case 20:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 19, j);

			break;
		case 21:
			j = ((Asn1Null)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j + paramAsn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 20, j);

			break;
		// The extension value gets no added tag, since it holds a complete encoding with its own
		// tag and length.
		case 22:
			j = ((Asn1XerOpenType)getElement()).encode(paramAsn1BerEncodeBuffer, false);
			i += j;

			break;
		// An unset or unknown choice ID is rejected rather than written as an empty element.
		default:
			throw new Asn1InvalidChoiceOptionException();
		}

		return i;
	}

	/**
	 * Parses XML from a system ID such as a file path or URI, using a caller-supplied parser that
	 * must be an org.xml.sax.XMLReader or the cast fails; the cached SaxHandler receives every
	 * event and fills this object as it goes.
	 */
	public void decode(Object paramObject, String paramString) throws Asn1Exception, IOException
	{
		XMLReader localXMLReader = (XMLReader)paramObject;
		try
		{
			SaxHandler localSaxHandler = (SaxHandler)getSaxHandler();
			localXMLReader.setContentHandler(localSaxHandler);
			localXMLReader.setErrorHandler(localSaxHandler);
			localXMLReader.parse(new InputSource(paramString));
		}
		catch (SAXException localSAXException)
		{
			// The SAXException is rethrown as Asn1Exception with its full stack trace text as the
			// message, so the parser's details survive the change of exception type.
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			localSAXException.printStackTrace(new PrintStream(localByteArrayOutputStream));
			throw new Asn1Exception(localByteArrayOutputStream.toString());
		}
	}

	/**
	 * Same flow as the system-ID overload, reading from a stream instead.
	 */
	public void decode(Object paramObject, InputStream paramInputStream) throws Asn1Exception, IOException
	{
		XMLReader localXMLReader = (XMLReader)paramObject;
		try
		{
			SaxHandler localSaxHandler = (SaxHandler)getSaxHandler();
			localXMLReader.setContentHandler(localSaxHandler);
			localXMLReader.setErrorHandler(localSaxHandler);
			localXMLReader.parse(new InputSource(paramInputStream));
		}
		catch (SAXException localSAXException)
		{
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			localSAXException.printStackTrace(new PrintStream(localByteArrayOutputStream));
			throw new Asn1Exception(localByteArrayOutputStream.toString());
		}
	}

	/**
	 * Only the exact element name Parameter is accepted as the outer XML element.
	 */
	public boolean matchTypeName(String paramString)
	{
		return paramString.equals("Parameter");
	}

	/**
	 * Tracks depth with mLevel: 0 is the outer Parameter element, 1 the alternative's element, and
	 * deeper levels belong to array contents or value elements. mCurrState 1 means an alternative
	 * has started, 2 that text was collected and 3 that the value is finished.
	 */
	public class SaxHandler extends Asn1XerSaxHandler {
		/**
		 * Set only while inside an array alternative; deeper events go to it, and endElement
		 * clears it when the alternative closes.
		 */
		Asn1XerSaxHandler mElemSaxHandler = null;
		/**
		 * Text of a scalar alternative, built up across characters calls and decoded only when the
		 * alternative's element closes.
		 */
		StringBuffer mCurrElemValue = new StringBuffer();

		SaxHandler() {
		}

		public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
			throws SAXException
		{
			// At the outer level only the type name is checked; no alternative is chosen yet.
			if (this.mLevel == 0)
			{
				if (!Parameter.this.matchTypeName(paramString2))
					throw new SAXException("unexpected tag: " + paramString2);
			}
			else
			{
				// Entering the alternative's element: resolve its ID and, for arrays and nulls,
				// set the value right away.
				if (this.mLevel == 1) {
					this.mCurrState = 1;

					this.mCurrElemID = getElementID(paramString1, paramString2, paramString3);

					// Unknown names stop the parse, since getElementID has no entry for the
					// extension slot.
					if (this.mCurrElemID == -1) {
						throw new SAXException("unexpected tag: " + paramString2);
					}

					// Clears text left over from an earlier alternative so it cannot leak into
					// this one.
					this.mCurrElemValue.setLength(0);
					Object localObject;
					switch (this.mCurrElemID) {
					case 8:
						// The array is installed before its handler is fetched, and init(1) starts
						// that handler one level deep for the nested events forwarded to it.
						localObject = new Parameter_stringArray(0);

						Parameter.this.set_stringArray((Parameter_stringArray)localObject);

						this.mElemSaxHandler = ((Parameter_stringArray)localObject).getSaxHandler();

						this.mElemSaxHandler.init(1);

						break;
					case 9:
						localObject = new Parameter_realArray(0);

						Parameter.this.set_realArray((Parameter_realArray)localObject);

						this.mElemSaxHandler = ((Parameter_realArray)localObject).getSaxHandler();

						this.mElemSaxHandler.init(1);

						break;
					case 10:
						localObject = new Parameter_intArray(0);

						Parameter.this.set_intArray((Parameter_intArray)localObject);

						this.mElemSaxHandler = ((Parameter_intArray)localObject).getSaxHandler();

						this.mElemSaxHandler.init(1);

						break;
					case 11:
						localObject = new Parameter_longArray(0);

						Parameter.this.set_longArray((Parameter_longArray)localObject);

						this.mElemSaxHandler = ((Parameter_longArray)localObject).getSaxHandler();

						this.mElemSaxHandler.init(1);

						break;
					case 12:
						localObject = new Parameter_shortArray(0);

						Parameter.this.set_shortArray((Parameter_shortArray)localObject);

						this.mElemSaxHandler = ((Parameter_shortArray)localObject).getSaxHandler();

						this.mElemSaxHandler.init(1);

						break;
					case 13:
						localObject = new Parameter_booleanArray(0);

						Parameter.this.set_booleanArray((Parameter_booleanArray)localObject);

						this.mElemSaxHandler = ((Parameter_booleanArray)localObject).getSaxHandler();

						this.mElemSaxHandler.init(1);

						break;
					case 14:
						// Null alternatives are settled by the start tag alone; the setter stores
						// the shared null value.
						localObject = new Asn1Null();
						Parameter.this.set_nullString();

						break;
					case 15:
						localObject = new Asn1Null();
						Parameter.this.set_nullStringArray();

						break;
					case 16:
						localObject = new Asn1Null();
						Parameter.this.set_nullRealArray();

						break;
					case 17:
						localObject = new Asn1Null();
						Parameter.this.set_nullShortArray();

						break;
					case 18:
						localObject = new Asn1Null();
						Parameter.this.set_nullIntArray();

						break;
					case 19:
						localObject = new Asn1Null();
						Parameter.this.set_nullLongArray();

						break;
					case 20:
						localObject = new Asn1Null();
						Parameter.this.set_nullBooleanArray();

						break;
					case 21:
						localObject = new Asn1Null();
						Parameter.this.set_nullByteArray();
					// Byte arrays and scalars need nothing at start; endElement decodes their
					// collected text.
					case 7:
					case 22:
					}
				}
				else if (this.mElemSaxHandler != null) {
					// Elements nested in an array alternative belong to the array's own handler.
					this.mElemSaxHandler.startElement(paramString1, paramString2, paramString3, paramAttributes);
				}
				else
				{
					try
					{
						// For real and boolean a nested element's name is the value itself, as in
						// XER where a boolean is written as an empty element such as true; the
						// name is decoded directly.
						switch (this.mCurrElemID) {
						case 2:
							Asn1Real localAsn1Real = new Asn1Real();
							Parameter.this.set_real(localAsn1Real);

							localAsn1Real.decodeXER(paramString2, null);

							break;
						case 6:
							Asn1Boolean localAsn1Boolean = new Asn1Boolean();
							Parameter.this.set_boolean_(localAsn1Boolean);

							localAsn1Boolean.decodeXER(paramString2, null);
						case 3:
						case 4:
						case 5:
						}

					}
					catch (Asn1Exception localAsn1Exception)
					{
						throw new SAXException(localAsn1Exception.getMessage());
					}

					// State 3 stops characters from collecting any text around the value element.
					this.mCurrState = 3;
				}

			}

			this.mLevel += 1;
		}

		public void characters(char[] paramArrayOfChar, int paramInt1, int paramInt2) throws SAXException
		{
			// Text is kept only inside an alternative (level 2 or more) and only before its value
			// is marked complete.
			if (((this.mCurrState != 1) && (this.mCurrState != 2)) || (this.mLevel < 2))
				return;

			if (this.mElemSaxHandler != null) {
				this.mElemSaxHandler.characters(paramArrayOfChar, paramInt1, paramInt2);
			}
			else if ((this.mCurrElemID == 1) || 
					(this.mCurrElemID == 2) || 
					(this.mCurrElemID == 3) || 
					(this.mCurrElemID == 4) || 
					(this.mCurrElemID == 5) || 
					(this.mCurrElemID == 7)) {
				// Boolean is absent because its value arrives as an element name, not as text.
				this.mCurrState = 2;

				this.mCurrElemValue.append(paramArrayOfChar, paramInt1, paramInt2);
			}
		}

		public void endElement(String paramString1, String paramString2, String paramString3) throws SAXException
		{
			// Decrement first so mLevel again matches the depth startElement saw before opening
			// this element.
			this.mLevel -= 1;

			// Closing the outer element needs no work.
			if (this.mLevel == 0)
				return;

			if (this.mLevel == 1)
			{
				// Only alternatives that received text are decoded, so an alternative element with
				// no text at all, such as an empty string element, sets no value here.
				if (this.mCurrState == 2)
				{
					try {
						switch (this.mCurrElemID) {
						case 1:
							Asn1UTF8String localAsn1UTF8String = new Asn1UTF8String();
							Parameter.this.set_string(localAsn1UTF8String);

							localAsn1UTF8String.decodeXER(this.mCurrElemValue.toString(), null);

							break;
						case 2:
							Asn1Real localAsn1Real = new Asn1Real();
							Parameter.this.set_real(localAsn1Real);

							localAsn1Real.decodeXER(this.mCurrElemValue.toString(), null);

							break;
						case 3:
							Asn1Integer localAsn1Integer = new Asn1Integer();
							Parameter.this.set_short_(localAsn1Integer);

							localAsn1Integer.decodeXER(this.mCurrElemValue.toString(), null);

							break;
						case 4:
							localAsn1Integer = new Asn1Integer();
							Parameter.this.set_int_(localAsn1Integer);

							localAsn1Integer.decodeXER(this.mCurrElemValue.toString(), null);

							break;
						case 5:
							localAsn1Integer = new Asn1Integer();
							Parameter.this.set_long_(localAsn1Integer);

							localAsn1Integer.decodeXER(this.mCurrElemValue.toString(), null);

							break;
						case 7:
							Asn1OctetString localAsn1OctetString = new Asn1OctetString();
							Parameter.this.set_byteArray(localAsn1OctetString);

							localAsn1OctetString.decodeXER(this.mCurrElemValue.toString(), null);
						// Boolean was already set in startElement from the nested element name.
						case 6:
						}

					}
					catch (Asn1Exception localAsn1Exception)
					{
						// Library decode errors become SAXException so they pass through the
						// parser to the outer decode.
						throw new SAXException(localAsn1Exception.getMessage());
					}
				}

				if (this.mElemSaxHandler != null) {
					// The array's handler must report completion before its closing tag is
					// forwarded; otherwise parsing stops with an error.
					if (!this.mElemSaxHandler.isComplete()) {
						throw new SAXException("child endElement not complete");
					}

					this.mElemSaxHandler.endElement(paramString1, paramString2, paramString3);

					// Cleared so the next alternative's events are not forwarded to a finished
					// array.
					this.mElemSaxHandler = null;
				}

				this.mCurrState = 3;
			}
			else if (this.mElemSaxHandler != null) {
				// End tags inside an array alternative go to the array's own handler, keeping its
				// depth count matched.
				this.mElemSaxHandler.endElement(paramString1, paramString2, paramString3);
			}
		}

		/**
		 * Searches the element's local name through 21 names; position i gives choice ID i+1, so
		 * intArray at index 9 gives 10. The integer and boolean names have no underscore and match
		 * what the XML encoder writes, and no name maps to 22.
		 */
		protected int getElementID(String paramString1, String paramString2, String paramString3)
		{
			Asn1XerElemInfo[] arrayOfAsn1XerElemInfo = {
				new Asn1XerElemInfo("string", false), 
				new Asn1XerElemInfo("real", false), 
				new Asn1XerElemInfo("short", false), 
				new Asn1XerElemInfo("int", false), 
				new Asn1XerElemInfo("long", false), 
				new Asn1XerElemInfo("boolean", false), 
				new Asn1XerElemInfo("byteArray", false), 
				new Asn1XerElemInfo("stringArray", false), 
				new Asn1XerElemInfo("realArray", false), 
				new Asn1XerElemInfo("intArray", false), 
				new Asn1XerElemInfo("longArray", false), 
				new Asn1XerElemInfo("shortArray", false), 
				new Asn1XerElemInfo("booleanArray", false), 
				new Asn1XerElemInfo("nullString", false), 
				new Asn1XerElemInfo("nullStringArray", false), 
				new Asn1XerElemInfo("nullRealArray", false), 
				new Asn1XerElemInfo("nullShortArray", false), 
				new Asn1XerElemInfo("nullIntArray", false), 
				new Asn1XerElemInfo("nullLongArray", false), 
				new Asn1XerElemInfo("nullBooleanArray", false), 
				new Asn1XerElemInfo("nullByteArray", false)
			};

			// The bound 21 equals the table size, so adding a name means raising it as well.
			for (int i = 0; i < 21; i++) {
				if (arrayOfAsn1XerElemInfo[i].equals(paramString2))
					return i + 1;
			}

			return -1;
		}

		/**
		 * Besides resetting the base state for the given level, drops any array handler left over
		 * from an earlier parse.
		 */
		public void init(int paramInt)
		{
			super.init(paramInt);

			this.mElemSaxHandler = null;
		}
	}

	/**
	 * One handler per Parameter, created on first use; transient, so it is not serialized and is
	 * rebuilt after deserialization.
	 */
	private transient Asn1XerSaxHandler mSaxHandler = null;

	/**
	 * Returns the cached handler after init(0), so each parse starts at the outer level; because
	 * the handler is shared, two parses into the same Parameter must not run at once.
	 */
	public Asn1XerSaxHandler getSaxHandler()
	{
		if (this.mSaxHandler == null) {
			this.mSaxHandler = new SaxHandler();
		}
		this.mSaxHandler.init(0);

		return this.mSaxHandler;
	}

	/**
	 * Writes the chosen value inside an element named paramString, which defaults to Parameter
	 * when null; an empty name writes only the value's own element. Each value uses the same name
	 * getElementID accepts, so the output can be read back.
	 */
	public void encode(Asn1XerEncoder paramAsn1XerEncoder, String paramString)
		throws Asn1Exception, IOException
	{
		if (paramString == null)
			paramString = "Parameter";
		if (paramString.length() > 0) {
			paramAsn1XerEncoder.encodeStartElement(paramString);
			paramAsn1XerEncoder.incrLevel();
		}

		switch (this.choiceID) {
		case 1:
			((Asn1UTF8String)getElement()).encode(paramAsn1XerEncoder, 
				"string");

			break;
		case 2:
			((Asn1Real)getElement()).encode(paramAsn1XerEncoder, "real");

			break;
		case 3:
			((Asn1Integer)getElement()).encode(paramAsn1XerEncoder, 
				"short");

			break;
		case 4:
			((Asn1Integer)getElement()).encode(paramAsn1XerEncoder, 
				"int");

			break;
		case 5:
			((Asn1Integer)getElement()).encode(paramAsn1XerEncoder, 
				"long");

			break;
		case 6:
			((Asn1Boolean)getElement()).encode(paramAsn1XerEncoder, 
				"boolean");

			break;
		case 7:
			((Asn1OctetString)getElement()).encode(paramAsn1XerEncoder, 
				"byteArray");

			break;
		case 8:
			((Parameter_stringArray)getElement()).encode(paramAsn1XerEncoder, 
				"stringArray");

			break;
		case 9:
			((Parameter_realArray)getElement()).encode(paramAsn1XerEncoder, 
				"realArray");

			break;
		case 10:
			((Parameter_intArray)getElement()).encode(paramAsn1XerEncoder, 
				"intArray");

			break;
		case 11:
			((Parameter_longArray)getElement()).encode(paramAsn1XerEncoder, 
				"longArray");

			break;
		case 12:
			((Parameter_shortArray)getElement()).encode(paramAsn1XerEncoder, 
				"shortArray");

			break;
		case 13:
			((Parameter_booleanArray)getElement()).encode(paramAsn1XerEncoder, 
				"booleanArray");

			break;
		case 14:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullString");

			break;
		case 15:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullStringArray");

			break;
		case 16:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullRealArray");

			break;
		case 17:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullShortArray");

			break;
		case 18:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullIntArray");

			break;
		case 19:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullLongArray");

			break;
		case 20:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullBooleanArray");

			break;
		case 21:
			((Asn1Null)getElement()).encode(paramAsn1XerEncoder, 
				"nullByteArray");

			break;
		case 22:
			Asn1XerOpenType localAsn1XerOpenType = 
				(Asn1XerOpenType)getElement();

			break;
		default:
			throw new Asn1InvalidChoiceOptionException();
		}

		if (paramString.length() > 0) {
			paramAsn1XerEncoder.decrLevel();
			paramAsn1XerEncoder.encodeEndElement(paramString);
		}
	}

	/**
	 * Prints the name and an opening brace, then the value one level deeper under its getElemName
	 * label, then the closing brace; with no value set only the braces appear.
	 */
	public void print(PrintStream paramPrintStream, String paramString, int paramInt)
	{
		indent(paramPrintStream, paramInt);
		paramPrintStream.println(paramString + " {");

		if (this.element != null) {
			this.element.print(paramPrintStream, getElemName(), paramInt + 1);
		}

		indent(paramPrintStream, paramInt);
		paramPrintStream.println("}");
	}
}
