/*
 * Holds a two-valued ASN.1 enumeration (machineMode 0, userMode 1) and reads and writes it in BER
 * and XER form. Each path checks the value: BER decode checks after the base class has read it,
 * and both encoders check before writing, so any other number raises Asn1InvalidEnumException.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1XerEncoder;

/**
* Operation modes of Management Framework
*/
public class Greeting_operationMode extends Asn1Enumerated
{
	private static final long serialVersionUID = -4343379317831025420L;
	public Greeting_operationMode ()
  {
  } // default constructor

  public Greeting_operationMode (int value)
  {
    super (value);
  }

  /**
   * These two constants are the only values the decode and encode checks accept.
   */
  public static final int machineMode = 0;
  public static final int userMode = 1;


  public void decode (Asn1BerDecodeBuffer buf, boolean expTag, int explicitTagLen)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // The base decode has already consumed the integer's bytes when the range check below runs, so
    // a rejected value still advances the buffer.
    super.decode (buf, expTag, explicitTagLen);

 
    if ((value != machineMode) &&
        (value != userMode)) {
      throw new com.objsys.asn1j.runtime.Asn1InvalidEnumException (value);
    }
  }

  public int encode (Asn1BerEncodeBuffer buf, boolean lenImplicit)
    throws com.objsys.asn1j.runtime.Asn1Exception
  {
    if ((value == machineMode) ||
        (value == userMode)) {
      // Passing false makes the base class write only the content octets; the class's own tag and
      // length are put in front only when lenImplicit is true, so a caller that applies another
      // tag writes that tag itself.
      int totalLen = super.encode (buf, false);
      if (lenImplicit == true) {
        totalLen += buf.encodeTagAndLength (TAG, totalLen);
      }
      return totalLen;
    }
    else {
      throw new com.objsys.asn1j.runtime.Asn1InvalidEnumException (value);
    }
  }

  /**
   * Matching is exact and case-sensitive, so "MachineMode" falls through to the unknown result.
   */
  public int parseValue (String item)
  {
    if (item.equals ("machineMode")) return machineMode;
    if (item.equals ("userMode")) return userMode;

    return -999; // unknown name
  }

  public void encode (Asn1XerEncoder enc, String elemName) 
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    if ((value != machineMode) &&
        (value != userMode)) {
      throw new com.objsys.asn1j.runtime.Asn1InvalidEnumException (value);
    }

    // With no element name given, the value is wrapped in an ENUMERATED element.
    elemName = (elemName != null) ? elemName : "ENUMERATED";
    if (value == machineMode)
      enc.encodeNamedValue ("machineMode", elemName);
    else if (value == userMode)
      enc.encodeNamedValue ("userMode", elemName);
    else 
      super.encode (enc, elemName);

  }

  public void print (java.io.PrintStream ps, String varName, int indent)
  {
    indent (ps, indent);
    // The value is printed through the inherited toString, not through the names that parseValue
    // accepts.
    ps.println (varName + " = " + toString ());
  }
}
