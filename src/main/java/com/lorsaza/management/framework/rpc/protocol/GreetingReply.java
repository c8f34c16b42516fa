/*
 * GreetingReply holds one reply's fields as ASN.1 runtime objects in public fields and converts
 * them to and from BER, XML (XER) and a printed form. BER decoding reads context-specific tags 0
 * to 9 in order, throws on any missing required member, and keeps any trailing components as an
 * open extension. BER encoding writes the same members from last to first. XML decoding goes
 * through the inner SaxHandler, which writes straight into the outer object's fields.
 * getSaxHandler reuses one handler and clears every field before each parse.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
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

public class GreetingReply extends Asn1Type {

	private static final long serialVersionUID = -4680875715667813373L;

	/**
	 * Default constructor
	 */
	public GreetingReply()
	{
	}

	/**
	 * All field constructor
	 */
	public GreetingReply(
		Asn1UTF8String protocolVersion,
		Asn1UTF8String serverVersion,
		Asn1Boolean connectionSucessful,
		Asn1UTF8String message,
		GreetingReply_operationMode operationMode,
		Asn1Integer keepAliveInterval,
		Asn1Boolean sendOperationReplies,
		Asn1Boolean canSendClientKeepAlive,
		Asn1Boolean canReceiveServerKeepAlive,
		Asn1Integer authLevel)
	{
		// Stores the given objects by reference, so later changes to them show up in this reply.
		this.protocolVersion = protocolVersion;
		this.serverVersion = serverVersion;
		this.connectionSucessful = connectionSucessful;
		this.message = message;
		this.operationMode = operationMode;
		this.keepAliveInterval = keepAliveInterval;
		this.sendOperationReplies = sendOperationReplies;
		this.canSendClientKeepAlive = canSendClientKeepAlive;
		this.canReceiveServerKeepAlive = canReceiveServerKeepAlive;
		this.authLevel = authLevel;
	}

	/**
	 * Required fields constructor
	 */
	public GreetingReply(
		Asn1UTF8String protocolVersion,
		Asn1UTF8String serverVersion,
		Asn1Boolean connectionSucessful,
		GreetingReply_operationMode operationMode,
		Asn1Integer keepAliveInterval,
		Asn1Boolean sendOperationReplies,
		Asn1Boolean canSendClientKeepAlive,
		Asn1Boolean canReceiveServerKeepAlive)
	{
		// message, authLevel and extElem1 stay null, so both encode methods leave them out.
		this.protocolVersion = protocolVersion;
		this.serverVersion = serverVersion;
		this.connectionSucessful = connectionSucessful;
		this.operationMode = operationMode;
		this.keepAliveInterval = keepAliveInterval;
		this.sendOperationReplies = sendOperationReplies;
		this.canSendClientKeepAlive = canSendClientKeepAlive;
		this.canReceiveServerKeepAlive = canReceiveServerKeepAlive;
	}

	/**
	 * All field long version constructor
	 */
	public GreetingReply(
		String protocolVersion,
		String serverVersion,
		boolean connectionSucessful,
		String message,
		int operationMode,
		long keepAliveInterval,
		boolean sendOperationReplies,
		boolean canSendClientKeepAlive,
		boolean canReceiveServerKeepAlive,
		long authLevel)
	{
		// operationMode is not range-checked here; only 0 (machineMode) and 1 (userMode) pass, and
		// any other value throws Asn1InvalidEnumException later, when the enum is encoded.
		this.protocolVersion = new Asn1UTF8String(protocolVersion);
		this.serverVersion = new Asn1UTF8String(serverVersion);
		this.connectionSucessful = new Asn1Boolean(connectionSucessful);
		this.message = new Asn1UTF8String(message);
		this.operationMode = new GreetingReply_operationMode(operationMode);
		this.keepAliveInterval = new Asn1Integer(keepAliveInterval);
		this.sendOperationReplies = new Asn1Boolean(sendOperationReplies);
		this.canSendClientKeepAlive = new Asn1Boolean(canSendClientKeepAlive);
		this.canReceiveServerKeepAlive = new Asn1Boolean(canReceiveServerKeepAlive);
		this.authLevel = new Asn1Integer(authLevel);
	}

	/**
	 * Long version constructor for all fields except authLevel
	 */
	public GreetingReply(
		String protocolVersion,
		String serverVersion,
		boolean connectionSucessful,
		String message,
		int operationMode,
		long keepAliveInterval,
		boolean sendOperationReplies,
		boolean canSendClientKeepAlive,
		boolean canReceiveServerKeepAlive)
	{
		// authLevel stays null, so it is left out of both BER and XER output.
		this.protocolVersion = new Asn1UTF8String(protocolVersion);
		this.serverVersion = new Asn1UTF8String(serverVersion);
		this.connectionSucessful = new Asn1Boolean(connectionSucessful);
		this.message = new Asn1UTF8String(message);
		this.operationMode = new GreetingReply_operationMode(operationMode);
		this.keepAliveInterval = new Asn1Integer(keepAliveInterval);
		this.sendOperationReplies = new Asn1Boolean(sendOperationReplies);
		this.canSendClientKeepAlive = new Asn1Boolean(canSendClientKeepAlive);
		this.canReceiveServerKeepAlive = new Asn1Boolean(canReceiveServerKeepAlive);
	}

	/**
	 * Required fields long version constructor
	 */
	public GreetingReply(
		String protocolVersion,
		String serverVersion,
		boolean connectionSucessful,
		int operationMode,
		long keepAliveInterval,
		boolean sendOperationReplies,
		boolean canSendClientKeepAlive,
		boolean canReceiveServerKeepAlive)
	{
		// Wraps primitives in the same way as the full version, leaving the optional message and
		// authLevel null.
		this.protocolVersion = new Asn1UTF8String(protocolVersion);
		this.serverVersion = new Asn1UTF8String(serverVersion);
		this.connectionSucessful = new Asn1Boolean(connectionSucessful);
		this.operationMode = new GreetingReply_operationMode(operationMode);
		this.keepAliveInterval = new Asn1Integer(keepAliveInterval);
		this.sendOperationReplies = new Asn1Boolean(sendOperationReplies);
		this.canSendClientKeepAlive = new Asn1Boolean(canSendClientKeepAlive);
		this.canReceiveServerKeepAlive = new Asn1Boolean(canReceiveServerKeepAlive);
	}

	/**
	 * Initialize GreetingReply
	 */
	public void init()
	{
		// decode calls this first, so an optional member missing from the input ends up null
		// rather than keeping a value from an earlier decode.
		protocolVersion = null;
		serverVersion = null;
		connectionSucessful = null;
		message = null;
		operationMode = null;
		keepAliveInterval = null;
		sendOperationReplies = null;
		canSendClientKeepAlive = null;
		canReceiveServerKeepAlive = null;
		authLevel = null;
		extElem1 = null;
	}

	/**
	 * Decode GreetingReply from the specified
	 * input stream using the Basic Encoding Rules (BER).
	 * @param buffer The input stream to decode.
	 * @param explicit true if element tag and length are present, false otherwise.
	 * @param explicitLen length of explicit tag (-9999 if indefinite length).
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int explicitLen)
			throws Asn1Exception, IOException
	{
		int decodeLen = explicitLen;
		if (explicit)
		{
			// With explicit tagging the outer SEQUENCE header is consumed here, and its content
			// length, or -9999 for indefinite length, bounds the members below.
			decodeLen = matchTag(buffer, Asn1Tag.SEQUENCE);
		}
		init();
		// The context counts bytes against decodeLen, so expired() reports when the sequence
		// contents are used up.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, decodeLen);
		IntHolder lenHolder = new IntHolder();
		// Matches context-specific class (0x80), primitive form (0x00), tag number 0, and puts the
		// content length in lenHolder. The member is then decoded with explicit=false because its
		// tag and length have already been read.
		if (context.matchElemTag ((short)0x80, (short)0x00, 0, lenHolder, true))
		{
			protocolVersion = new Asn1UTF8String();
			protocolVersion.decode(buffer, false, lenHolder.value);
		}
		else
		{
			// Required members have no default, so a missing tag aborts the whole decode.
			throw new Asn1MissingRequiredException(buffer);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 1, lenHolder, true))
		{
			serverVersion = new Asn1UTF8String();
			serverVersion.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 2, lenHolder, true))
		{
			connectionSucessful = new Asn1Boolean();
			connectionSucessful.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		// message is optional and has no else branch. If tag 3 is absent, the check for tag 4 runs
		// against the same position.
		if (context.matchElemTag ((short)0x80, (short)0x00, 3, lenHolder, true))
		{
			message = new Asn1UTF8String();
			message.decode(buffer, false, lenHolder.value);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 4, lenHolder, true))
		{
			operationMode = new GreetingReply_operationMode();
			operationMode.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 5, lenHolder, true))
		{
			keepAliveInterval = new Asn1Integer();
			keepAliveInterval.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 6, lenHolder, true))
		{
			sendOperationReplies = new Asn1Boolean();
			sendOperationReplies.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 7, lenHolder, true))
		{
			canSendClientKeepAlive = new Asn1Boolean();
			canSendClientKeepAlive.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		if (context.matchElemTag ((short)0x80, (short)0x00, 8, lenHolder, true))
		{
			canReceiveServerKeepAlive = new Asn1Boolean();
			canReceiveServerKeepAlive.decode(buffer, false, lenHolder.value);
		}
		else
		{
			throw new Asn1MissingRequiredException(buffer);
		}
		// authLevel is optional like message; if absent, the field stays null from init().
		if (context.matchElemTag ((short)0x80, (short)0x00, 9, lenHolder, true))
		{
			authLevel = new Asn1Integer();
			authLevel.decode(buffer, false, lenHolder.value);
		}
		// Bytes left inside the sequence after tag 9 are unknown extension components. Each
		// decodeComponent call reads one of them, and all are collected in extElem1.
		if (!context.expired())
		{
			extElem1 = new Asn1OpenExt();
			while (!context.expired())
			{
				extElem1.decodeComponent(buffer);
			}
		}
		else
		{
			extElem1 = null;
		}
		// An indefinite-length sequence ends with end-of-contents octets, which must be consumed
		// so the caller's buffer lines up with whatever follows.
		if (explicit && decodeLen == -9999)
		{
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Encode to the specified output stream using
	 * the Basic Encoding Rules (BER).
	 * @param buffer The output stream to encode.
	 * @param explicit true if explicit tagging desired, false otherwise.
	 * @return number of encoded bytes to output stream buffer
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
	{
		// The encode buffer grows toward the front, so the last member is written first and each
		// tag and length is written after its content. This puts every header before the content
		// it describes.
		int dataLen = 0;
		if (extElem1 != null)
		{
			dataLen += extElem1.encode(buffer, false);
		}
		if (authLevel != null)
		{
			int tmpLen = authLevel.encode(buffer, false);
			// tmpLen is the content length, and encodeTagAndLength returns the header size. For
			// example, a one-byte integer under tag 9 gets header 0x89 0x01, so this adds 1 + 2 =
			// 3.
			dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 9, tmpLen);
		}
		// Required members are dereferenced without a check, so every one of them must be set
		// before encoding.
		int tmpLen = canReceiveServerKeepAlive.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 8, tmpLen);
		tmpLen = canSendClientKeepAlive.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 7, tmpLen);
		tmpLen = sendOperationReplies.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 6, tmpLen);
		tmpLen = keepAliveInterval.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 5, tmpLen);
		tmpLen = operationMode.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 4, tmpLen);
		if (message != null)
		{
			tmpLen = message.encode(buffer, false);
			dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 3, tmpLen);
		}
		tmpLen = connectionSucessful.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 2, tmpLen);
		tmpLen = serverVersion.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 1, tmpLen);
		tmpLen = protocolVersion.encode(buffer, false);
		dataLen += tmpLen + buffer.encodeTagAndLength ((short)0x80, (short)0x00, 0, tmpLen);

		if (explicit)
		{
			// The SEQUENCE header is added only for explicit tagging, and the returned count
			// includes it.
			dataLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, dataLen);
		}
		return dataLen;
	}

	/**
	 * Decode the member from XML read from the given system identifier.
	 * @param xmlReader The XML reader used to parse the input.
	 */
	public void decode(Object xmlReader, String xmlString)
			throws Asn1Exception, IOException
	{
		// The caller must pass a SAX XMLReader; the parameter is typed Object only to fit the
		// signature.
		XMLReader reader = (XMLReader)xmlReader;
		try
		{
			// getSaxHandler resets the handler and nulls all fields of this object, which the
			// handler then fills while parsing.
			SaxHandler handler = (SaxHandler)getSaxHandler();
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			// InputSource(String) treats the string as a system identifier to read from, not as
			// XML text.
			reader.parse(new InputSource(xmlString));
		}
		catch (SAXException e)
		{
			// SAX failures, including the handler's own "unexpected tag" and "missing required
			// fields" errors, come back as Asn1Exception carrying the stack trace text.
			ByteArrayOutputStream strm = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(strm));
			throw new Asn1Exception(strm.toString());
		}
	}

	/**
	 * Decode the member from XML read from the given stream.
	 * @param xmlReader The XML reader used to parse the input.
	 */
	public void decode(Object xmlReader, InputStream istr)
			throws Asn1Exception, IOException
	{
		XMLReader reader = (XMLReader)xmlReader;
		try
		{
			SaxHandler handler = (SaxHandler)getSaxHandler();
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			// Same flow as the system-identifier variant, but the XML is read from the given
			// stream.
			reader.parse(new InputSource(istr));
		}
		catch (SAXException e)
		{
			ByteArrayOutputStream strm = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(strm));
			throw new Asn1Exception(strm.toString());
		}
	}

	/**
	 * Validate data member with specified type name.
	 * @param name Type name to check.
	 */
	public boolean matchTypeName(String name)
	{
		// SaxHandler uses this to check that the root element's local name matches.
		return name.equals("GreetingReply");
	}

	/**
	 * Non-static inner class, so its assignments go straight into the enclosing GreetingReply's
	 * fields.
	 */
	public class SaxHandler extends com.objsys.asn1j.runtime.Asn1XerSaxHandler
	{
		/**
		 * Member IDs are 1-based positions in declaration order; getElementID returns index + 1 to
		 * match them.
		 */
		private static final byte _PROTOCOLVERSION = 0x01;
		private static final byte _SERVERVERSION = 0x02;
		private static final byte _CONNECTIONSUCESSFUL = 0x03;
		private static final byte _MESSAGE = 0x04;
		private static final byte _OPERATIONMODE = 0x05;
		private static final byte _KEEPALIVEINTERVAL = 0x06;
		private static final byte _SENDOPERATIONREPLIES = 0x07;
		private static final byte _CANSENDCLIENTKEEPALIVE = 0x08;
		private static final byte _CANRECEIVESERVERKEEPALIVE = 0x09;
		private static final byte _AUTHLEVEL = 0x0A;
		private static final byte _EXTELEM1 = 0x0B;
		SaxHandler()
		{
		}

		/**
		 * characters() may be called several times for one text node, so the text is accumulated
		 * here until endElement.
		 */
		StringBuffer mCurrElemValue = new StringBuffer();
		/**
		 * Counts required members found. A valid document has eight, every member except message
		 * and authLevel.
		 */
		int mReqElemCnt;

		// Parse states: 1 = member found, 2 = value found, 3 = value parsed
		public void startElement(String namespaceURI, String localName,
			String qname, Attributes attributes)
			throws SAXException
		{
			// mLevel is the nesting depth: 0 is the root element, 1 a member element, 2 or more a
			// value element inside a member.
			if (mLevel == 0)
			{
				// Top level element
				if (!matchTypeName(localName))
				{
					throw new SAXException("unexpected tag: " +
						localName);
				}
			}
			else if (mLevel == 1)
			{
				// Member tag
				mCurrState = 1;
				// Also advances the expected member order, so an out-of-order or repeated member
				// fails here.
				if ((mCurrElemID =
					getElementID(namespaceURI, localName, qname)) == -1)
				{
					throw new SAXException("unexpected tag: " +
						localName);
				}
				// Each member starts with an empty text buffer, so text from the previous member
				// does not carry over.
				mCurrElemValue.setLength(0);
			}
			else
			{
				// Value
				try {
					// BOOLEAN and ENUMERATED values arrive as empty child elements such as <true/>
					// or <userMode/>, so the child element's name is the value to decode.
					switch (mCurrElemID)
					{
						case _PROTOCOLVERSION:
							// Handled as character data.
							break;
						case _SERVERVERSION:
							// Handled as character data.
							break;
						case _CONNECTIONSUCESSFUL:
							connectionSucessful = new Asn1Boolean();
							connectionSucessful.decodeXER(localName, null);
							break;
						case _MESSAGE:
							// Handled as character data.
							break;
						case _OPERATIONMODE:
							operationMode = new GreetingReply_operationMode();
							operationMode.decodeXER(localName, null);
							break;
						case _KEEPALIVEINTERVAL:
							// Handled as character data.
							break;
						case _SENDOPERATIONREPLIES:
							sendOperationReplies = new Asn1Boolean();
							sendOperationReplies.decodeXER(localName, null);
							break;
						case _CANSENDCLIENTKEEPALIVE:
							canSendClientKeepAlive = new Asn1Boolean();
							canSendClientKeepAlive.decodeXER(localName, null);
							break;
						case _CANRECEIVESERVERKEEPALIVE:
							canReceiveServerKeepAlive = new Asn1Boolean();
							canReceiveServerKeepAlive.decodeXER(localName, null);
							break;
						case _AUTHLEVEL:
							// Handled as character data.
							break;
						default:
							break;
					}
				}
				catch (Asn1Exception e)
				{
					throw new SAXException(e.getMessage());
				}
				// State 3 marks the value as parsed, so characters() ignores any whitespace that
				// follows.
				mCurrState = 3;
			}
			mLevel++;
		}
				
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			if ((mCurrState == 1) ||
				(mCurrState == 2))
			{
				// Only text-valued members (strings and integers) collect character data. Boolean
				// and enum members are settled by their child element.
				if ((mLevel >= 2) && ((mCurrElemID == _PROTOCOLVERSION) ||
				          mCurrElemID == _SERVERVERSION ||
				          mCurrElemID == _MESSAGE ||
				          mCurrElemID == _KEEPALIVEINTERVAL ||
				          mCurrElemID == _AUTHLEVEL))
				{
					mCurrState = 2;
					mCurrElemValue.append(ch, start, length);
				}
			}
		}

		public void endElement(String namespaceURI, String localName,
			String qname) throws SAXException
		{
			// Depth drops before the check, so 0 means the root element just closed and 1 means a
			// member just closed.
			mLevel--;
			if (mLevel == 0)
			{
				// Reached top level so check required fields
				if (mReqElemCnt != 8)
				{
					throw new SAXException
						("missing required fields");
				}
			}
			else if (mLevel == 1)
			{
				// Member tag
				if (mCurrState == 2)
				{
					try {
						switch (mCurrElemID)
						{
							case _PROTOCOLVERSION:
								// Handled as a character data.
								protocolVersion = new Asn1UTF8String();
								protocolVersion.decodeXER(mCurrElemValue.toString(), null);
								break;
							case _SERVERVERSION:
								// Handled as a character data.
								serverVersion = new Asn1UTF8String();
								serverVersion.decodeXER(mCurrElemValue.toString(), null);
								break;
							case _CONNECTIONSUCESSFUL:
								break;
							case _MESSAGE:
								// Handled as a character data.
								message = new Asn1UTF8String();
								message.decodeXER(mCurrElemValue.toString(), null);
								break;
							case _OPERATIONMODE:
								break;
							case _KEEPALIVEINTERVAL:
								// Handled as a character data.
								keepAliveInterval = new Asn1Integer();
								keepAliveInterval.decodeXER(mCurrElemValue.toString(), null);
								break;
							case _SENDOPERATIONREPLIES:
								break;
							case _CANSENDCLIENTKEEPALIVE:
								break;
							case _CANRECEIVESERVERKEEPALIVE:
								break;
							case _AUTHLEVEL:
								// Handled as a character data.
								authLevel = new Asn1Integer();
								authLevel.decodeXER(mCurrElemValue.toString(), null);
								break;
							default:
								break;
						}
					}
					catch (Asn1Exception e)
					{
						throw new SAXException(e.getMessage());
					}
				}
				// Marks the member as finished before the next member's startElement sets state 1
				// again.
				mCurrState = 3;
			}
		}

		protected int getElementID(String namespaceURI, String localName,
			String qname)
		{
			Asn1XerElemInfo elemInfo[] = null;
			elemInfo = new Asn1XerElemInfo[]{
				new Asn1XerElemInfo("protocolVersion", false)
				, new Asn1XerElemInfo("serverVersion", false)
				, new Asn1XerElemInfo("connectionSucessful", false)
				, new Asn1XerElemInfo("message", true)
				, new Asn1XerElemInfo("operationMode", false)
				, new Asn1XerElemInfo("keepAliveInterval", false)
				, new Asn1XerElemInfo("sendOperationReplies", false)
				, new Asn1XerElemInfo("canSendClientKeepAlive", false)
				, new Asn1XerElemInfo("canReceiveServerKeepAlive", false)
				, new Asn1XerElemInfo("authLevel", true)};
			// The search starts at the index right after the last matched member, so members must
			// appear in declared order. Optional entries may be skipped, but the loop stops at the
			// first required one that does not match. For example, after connectionSucessful (ID
			// 3), "operationMode" skips optional message at index 3, matches index 4 and returns
			// 5. After serverVersion (ID 2), "operationMode" stops at required index 2 and returns
			// -1.
			for (int i = mCurrElemID; i < 10; i += 1)
			{
				if (elemInfo[i].equals(localName))
				{
					if (!(elemInfo[i].isOptional()))
					{
						mReqElemCnt += 1;
					}
					return i+1;
				}
				if (!(elemInfo[i].isOptional()))
				{
					break;
				}
			}
			return -1;
		}

		public void init(int level)
		{
			super.init(level);
			// A reused handler must start with a zero count and with the outer fields cleared, or
			// a second parse would report counts or values from the first.
			mReqElemCnt = 0;
			protocolVersion = null;
			serverVersion = null;
			connectionSucessful = null;
			message = null;
			operationMode = null;
			keepAliveInterval = null;
			sendOperationReplies = null;
			canSendClientKeepAlive = null;
			canReceiveServerKeepAlive = null;
			authLevel = null;
			extElem1 = null;
		}
	}

	/**
	 * Sax Handler
	 */
	private transient Asn1XerSaxHandler mSaxHandler = null;
	/**
	 * Get the Sax Handler for this type.
	 */
	public Asn1XerSaxHandler getSaxHandler()
	{
		// The handler is created once and reused. The field is transient, so after deserialization
		// it is null and a new handler is created here.
		if (mSaxHandler == null)
		{
			mSaxHandler = new SaxHandler();
		}
		// init(0) runs on every call, resetting depth, state and count and nulling the outer
		// fields, even for a cached handler.
		mSaxHandler.init(0);
		return mSaxHandler;
	}

	/**
	 * Encode to the specified output stream using
	 * XER (XML Encoding Rules).
	 * @param xer The XER encoder to write to.
	 */
	public void encode(Asn1XerEncoder xer, String elemName)
			throws Asn1Exception, IOException
	{
		// Without a name, the root element is "GreetingReply", which is the name matchTypeName
		// accepts when decoding.
		if (elemName == null)
		{
			elemName = "GreetingReply";
		}
		xer.encodeStartElement(elemName);
		xer.incrLevel();
		// Members are written in the order that getElementID requires, so this output can be
		// parsed back by SaxHandler.
		protocolVersion.encode(xer, "protocolVersion");
		serverVersion.encode(xer, "serverVersion");
		connectionSucessful.encode(xer, "connectionSucessful");
		if (message != null)
			message.encode(xer, "message");
		operationMode.encode(xer, "operationMode");
		keepAliveInterval.encode(xer, "keepAliveInterval");
		sendOperationReplies.encode(xer, "sendOperationReplies");
		canSendClientKeepAlive.encode(xer, "canSendClientKeepAlive");
		canReceiveServerKeepAlive.encode(xer, "canReceiveServerKeepAlive");
		if (authLevel != null)
			authLevel.encode(xer, "authLevel");
		if (extElem1 != null)
		{
		}
		xer.decrLevel();
		xer.encodeEndElement(elemName);
	}

	/**
	 * Print to the specified output stream.
	 * @param strm The output stream to print.
	 * @param varName The name to call this data.
	 */
	public void print(PrintStream strm, String varName, int indent)
	{
		// Null members are skipped, so a partly filled or partly decoded reply prints without
		// error.
		indent (strm, indent);
		strm.println(varName + " {");
		if (protocolVersion != null)
			protocolVersion.print(strm, "protocolVersion", indent+1);
		if (serverVersion != null)
			serverVersion.print(strm, "serverVersion", indent+1);
		if (connectionSucessful != null)
			connectionSucessful.print(strm, "connectionSucessful", indent+1);
		if (message != null)
			message.print(strm, "message", indent+1);
		if (operationMode != null)
			operationMode.print(strm, "operationMode", indent+1);
		if (keepAliveInterval != null)
			keepAliveInterval.print(strm, "keepAliveInterval", indent+1);
		if (sendOperationReplies != null)
			sendOperationReplies.print(strm, "sendOperationReplies", indent+1);
		if (canSendClientKeepAlive != null)
			canSendClientKeepAlive.print(strm, "canSendClientKeepAlive", indent+1);
		if (canReceiveServerKeepAlive != null)
			canReceiveServerKeepAlive.print(strm, "canReceiveServerKeepAlive", indent+1);
		if (authLevel != null)
			authLevel.print(strm, "authLevel", indent+1);
		if (extElem1 != null) extElem1.print(strm, "extElem1", indent+1);
		indent (strm, indent);
		strm.println("}");
	}


    /**
     * Members
     */
public Asn1UTF8String protocolVersion;
public Asn1UTF8String serverVersion;
public Asn1Boolean connectionSucessful;
/**
 * Optional; null means absent and is left out of all encodings.
 */
public Asn1UTF8String message;
/**
 * Only machineMode (0) and userMode (1) encode or decode; other values throw
 * Asn1InvalidEnumException.
 */
public GreetingReply_operationMode operationMode;
public Asn1Integer keepAliveInterval;
public Asn1Boolean sendOperationReplies;
public Asn1Boolean canSendClientKeepAlive;
public Asn1Boolean canReceiveServerKeepAlive;
/**
 * Optional, like message; null means absent and is left out of all encodings.
 */
public Asn1Integer authLevel;
/**
 * Holds the unknown BER components found after authLevel, or null when there are none.
 */
public Asn1OpenExt extElem1;

}
