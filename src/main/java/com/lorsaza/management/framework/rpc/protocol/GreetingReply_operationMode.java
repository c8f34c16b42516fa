package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1XerEncoder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * ENUMERATED with two named values, machineMode 0 and userMode 1. Any other value is rejected by
 * decode and by both encode methods.
 */
public class GreetingReply_operationMode extends Asn1Enumerated
{

	private static final long serialVersionUID = -6166732586861368843L;

	/**
	 * Define named enumerations.
	 */
	public static final int machineMode = 0;
	public static final int userMode = 1;

	/**
	 * Default constructor
	 */
	public GreetingReply_operationMode()
	{
	}

	/**
	 * Constructor with value
	 */
	public GreetingReply_operationMode(int value)
	{
		super (value);
	}

	/**
	 * Decode GreetingReply_operationMode from the specified
	 * input stream using the Basic Encoding Rules (BER).
	 * @param buffer The input stream to decode.
	 * @param explicit true if element tag and length are present, false otherwise.
	 * @param explicitLen length of explicit tag (-9999 if indefinite length).
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int explicitLen)
			throws Asn1Exception, IOException
	{
		super.decode(buffer, explicit, explicitLen);
		// The check runs after the base class has read the value, so the buffer is already past
		// the element when Asn1InvalidEnumException is thrown.
		if (value != machineMode && value != userMode)
		{
			throw new Asn1InvalidEnumException(value);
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
		int dataLen = 0;
		// Validated before anything is written, so a bad value leaves the buffer unchanged.
		if (this.value != machineMode && value != userMode)
		{
			throw new Asn1InvalidEnumException(this.value);
		}
		// The content is written with explicit false, and the TAG header is added in front only
		// when requested.
		dataLen = super.encode(buffer, false);

		if (explicit)
		{
			dataLen += buffer.encodeTagAndLength (TAG, dataLen);
		}
		return dataLen;
	}

	/**
	 * Parses enumeration names.
	 * @param valueName Name of the named enumeration
	 * @return integer value for name.
	 */
	public int parseValue(String valueName)
	{
		if (valueName.equals("machineMode"))
		{
			return machineMode;
		}
		else if (valueName.equals("userMode"))
		{
			return userMode;
		}
		else
		{
			// -999 matches neither named value, so encode rejects it if it is stored as the value.
			return -999;
		}
	}

	

	/**
	 * Encode to the specified output stream using
	 * XER (XML Encoding Rules).
	 * @param xer The XER encoder to write to.
	 */
	public void encode(Asn1XerEncoder xer, String elemName)
			throws Asn1Exception, IOException
	{
		if (value != machineMode && value != userMode)
		{
			throw new Asn1InvalidEnumException(value);
		}
		// Without a name, the element is called ENUMERATED.
		if (elemName == null)
		{
			elemName = "ENUMERATED";
		}
		if (value == machineMode)
		{
			xer.encodeNamedValue("machineMode", elemName);
		}
		else if (value == userMode)
		{
			xer.encodeNamedValue("userMode", elemName);
		}
		else
		{
			super.encode(xer, elemName);
		}
	}
	/**
	 * Print to the specified output stream.
	 * @param strm The output stream to print.
	 * @param varName The name to call this data.
	 */
	public void print(PrintStream strm, String varName, int indent)
	{
		indent (strm, indent);
		strm.println(varName + " = " + toString());
	}

}
