/*
 * Converts IPv4, IPv6 and mixed IPv6-with-dotted-quad addresses between text, numbers (long for
 * IPv4, BigInteger for IPv6), byte arrays and packed long or int arrays, and does address
 * arithmetic on them: stepping, masking to a subnet, comparing and validating. Most public methods
 * sort their text by whether it holds ':' and '.', then send mixed text to IPv4 arithmetic on the
 * tail after the last colon, colon-only text to private BigInteger helpers, and the rest to long
 * arithmetic. Results are formatted back through getIPAsString or getIPv6AsString. The static
 * v4Partonly field carries state between calls: MapIPv6StringToNum sets it and
 * getMappedIPv6AsString appends it, so the mapped pair must run in that order.
 */
package com.lorsaza.management.common;

import java.io.IOException;
import java.math.BigInteger;

public class IPV6Utilities {

	/**
	 * 2^32, one past the highest 32-bit address; IPv4 arithmetic uses it as a wrap limit and as a
	 * modulus.
	 */
	private static final long MAX_IP = 0xFFFFFFFFL+1L;
	static BigInteger  MAX_IPV6 = new BigInteger("340282366920938463463374607431770000000");
	/**
	 * 2^128 and 2^64, added to a negative BigInteger built from a signed long or signed bytes so
	 * that the same bit pattern is read as unsigned.
	 */
	public static final BigInteger UNSIGNED_128_BITS = BigInteger.valueOf(1L).shiftLeft (128);
	public static final BigInteger UNSIGNED_64_BITS = BigInteger.valueOf(1L).shiftLeft (64);
	/**
	 * Byte counts: four for an IPv4 address, sixteen for IPv6, two per IPv6 group.
	 */
	private static final int INADDR4SZ = 4;
	private static final int INADDR16SZ = 16;
	private static final int INT16SZ = 2;
	/**
	 * Used as a shift count to split a 128-bit value into its high and low 64-bit halves.
	 */
	private static final byte BYTE64SZ = 64;
	static String v4Partonly;
	/**
	 * Shifted left by (64 - prefix) to keep only the prefix bits of the high 64-bit half.
	 */
	public static final long IPV6_PREFIX_MASK = 0xFFFFFFFFFFFFFFFFL;
	/**
	 * Accepted prefix lengths are MIN_IPV6_PREFIX to MAX_IPV6_PREFIX (32 to 64), or exactly
	 * DS_LITE_IPV6_PREFIX (128); every prefix check below uses this rule.
	 */
	public static final short DEFAULT_IPV6_PREFIX = 64;
	public static final short MIN_IPV6_PREFIX = 32;
	public static final short DS_LITE_IPV6_PREFIX = 128;
	public static final short MAX_IPV6_PREFIX = 64;
	private static final String COMMA_SEPARATOR=",";
	private static final String IPV6_PREFIX_SEPARATOR="/";

	public static String incIp(String ip) {
		int v4Delimeter = ip.indexOf('.');
		int v6Delimeter = ip.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
			int i = ip.lastIndexOf(':');
			String part1 = ip.substring(0, i + 1);
			long part2 = IPV6Utilities.getIPAsLong(ip.substring(i + 1, ip.length())) + 1;

			return part1.concat(IPV6Utilities.getIPAsString(((part2 > MAX_IP) ? 0 : part2)));

		} else if (v6Delimeter != -1) {
			return incIpv6(ip);
		} else {
			long ipNumVal  =  getIPAsLong(ip) + 1L;
			return getIPAsString(((ipNumVal  > MAX_IP) ? 0 : ipNumVal ));
		}
	}

	private static String incIpv6(String ip) {
		
		BigInteger ipV6IntVal;
		
		// getIPAsBig also handles a dotted tail, and getIPv6AsString writes all eight groups
		// without "::" compression.
		ipV6IntVal = getIPAsBig(ip);
		ipV6IntVal = ipV6IntVal.add(new BigInteger("1"));
		
		ipV6IntVal = (BigInteger) (ipV6IntVal.compareTo(MAX_IPV6)==1 ? Integer.valueOf(0) : ipV6IntVal);
		
			return getIPv6AsString(ipV6IntVal);
		
	}

	public static String incIp(int index, String ip) {
		int v4Delimeter=ip.indexOf('.');
		int v6Delimeter = ip.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter !=-1) {
			int i = ip.lastIndexOf(':');
			String part1 = ip.substring(0, i + 1);
			long part2 = IPV6Utilities.getIPAsLong(ip.substring(i + 1, ip.length())) +index;

			return part1.concat(IPV6Utilities.getIPAsString(((part2 > MAX_IP) ? 0 : part2)));	
			
		}else if (v6Delimeter != -1) {
			return incIpv6(index,ip);
		} else {
			long ipNumVal  =  getIPAsLong(ip) +index;
			return getIPAsString(((ipNumVal  > MAX_IP) ? 0 : ipNumVal ));
		}
	}

	private static String incIpv6(int index, String ip) {
		BigInteger ipV6IntVal;
		
		ipV6IntVal = getIPAsBig(ip);
		ipV6IntVal = ipV6IntVal.add(BigInteger.valueOf(index));
		
		ipV6IntVal = (BigInteger) (ipV6IntVal.compareTo(MAX_IPV6)==1 ? Integer.valueOf(0) : ipV6IntVal);
		
		return getIPv6AsString(ipV6IntVal);
	}

	public static String incIp(String ip,int index )
	{
		int v4Delimeter = ip.indexOf('.');
		int v6Delimeter = ip.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
			int i = ip.lastIndexOf(':');
			String part1 = ip.substring(0, i + 1);
			String part2=IPV6Utilities.incIp(ip.substring(i+1, ip.length()), index, 1);
			return part1.concat(part2);

		}else if (v6Delimeter != -1) {
			return incIpv6(ip,index);
		} else {
			return incIp(ip, index, 1);
		}
	}

	private static String incIpv6(String ip,int index) {
		return incIpv6(ip, index, 1);
	}

	public static String incIp(String ip, int range, int index) {

		int v4Delimeter = ip.indexOf('.');
		int v6Delimeter = ip.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
			int i = ip.lastIndexOf(':');
			String part1 = ip.substring(0, i + 1);
			String part2 = ip.substring(i + 1, ip.length());

			if (range >= 0 && range <= 3) {
				// Math.pow returns a double, so the sum is computed in floating point and then
				// cast back to long.
				long newValue = (long) ((IPV6Utilities.getIPAsLong(part2) + (index * Math.pow(256, 3 - range))));
				return part1.concat(IPV6Utilities
						.getIPAsString(((newValue > IPV6Utilities.MAX_IP) ? newValue % MAX_IP : newValue)));
			} else {

				throw new IllegalArgumentException("range should be 0-3, got :" + range);
			}

		} else if (v6Delimeter != -1) {
			return incIpv6(ip, range, index);
		} else {
			if (range >= 0 && range <= 3) {
				long part2 = (long) (IPV6Utilities.getIPAsLong(ip) + index * Math.pow(256, 3 - range));
				return IPV6Utilities.getIPAsString((part2 > IPV6Utilities.MAX_IP) ? (part2 % IPV6Utilities.MAX_IP) : part2);
			} else {
				throw new IllegalArgumentException("range should be 0-3, got :" + range);
			}
		}

	}

	/**
	 * IPv6 form of the field step: range 0-7 picks the group and the weight is 65536^(7-range).
	 * For "1:0:0:0:0:0:0:0" with range 1 and index 3, the result is "1:3:0:0:0:0:0:0". No wrap is
	 * applied, but getIPv6AsString prints only the low eight groups.
	 */
	private static String incIpv6(String ip, int range, int index) 
	{
		if (range >= 0 && range <= 7)
		{	
			BigInteger ipV6IntVal=getIPAsBig(ip);
			ipV6IntVal=ipV6IntVal.add(BigInteger.valueOf(index).multiply(BigInteger.valueOf(65536).pow(7-range)));
			return getIPv6AsString(ipV6IntVal);
		} else {
			throw new IllegalArgumentException("range should be 0-7, got :"+range);
		}

	}

	/**
	 * Keeps the top bitMask bits of an IPv4 address and clears the rest. For mixed text the mask
	 * applies only to the dotted tail, and the leading IPv6 text is kept as written.
	 */
	public static String getSubnetFromIp(String ipAddress,int bitMask)
	{
		int v4Delimeter=ipAddress.indexOf('.');
		int v6Delimeter = ipAddress.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter !=-1) {
			int i = ipAddress.lastIndexOf(':');
			String part1 = ipAddress.substring(0, i + 1);
			String part2 = ipAddress.substring(i + 1, ipAddress.length());

			if(bitMask<=32 && bitMask>=0) {
				// The long from getIPAsLong is narrowed to int so the 32-bit mask can be applied;
				// the & 0xFFFFFFFFL below turns the sign-extended result back into an unsigned
				// value.
				int ipInt = (int) IPV6Utilities.getIPAsLong(part2);

				int mask = 0;
				while (bitMask > 0) {
					mask = mask >> 1 | 0x80000000;  //set the mask
					bitMask--;
				}
				return part1.concat(IPV6Utilities.getIPAsString((ipInt & mask) & 0xFFFFFFFFL));
			}
			else
			{
				throw new IllegalArgumentException("bitmask should be bitween 0 and 32!");
			}	
		}
		else if (v6Delimeter != -1) {
			return getSubnetFromIpv6(ipAddress,bitMask);
		}
		else {
		
			if(bitMask<=32 && bitMask>=0) {
				int ipInt=(int)IPV6Utilities.getIPAsLong(ipAddress);

				int mask=0;
				while(bitMask>0)
				{
					mask=mask >>1 | 0x80000000;  //set the mask
					bitMask--;
				}
				return getIPAsString((ipInt & mask)&0xFFFFFFFFL);
			}
			else
			{
				throw new IllegalArgumentException("bitmask should be bitween 0 and 32!");
			}
		}

	}

	/**
	 * IPv6 subnet: only bitMask values 0-64 are accepted, and the top bitMask bits of the 128-bit
	 * value are kept.
	 */
	private static String getSubnetFromIpv6(String ipAddress,int bitMask) 
	{
		if (bitMask<=64 && bitMask >=0)
		{
			BigInteger ipInt=getIPAsBig(ipAddress);
			BigInteger mask=new BigInteger("0");

			while(bitMask>0)
			{
				// Each pass sets bit 127 and moves the earlier ones down, so the mask grows as a
				// block of leading ones. With bitMask 32, "1:2:3:4:5:6:7:8" becomes
				// "1:2:0:0:0:0:0:0".
				mask=mask.shiftRight(1).or(BigInteger.ONE.shiftLeft(127));
				bitMask--;
			}
			// The final AND with 2^128 - 1 holds the result to 128 bits before it is formatted as
			// eight uncompressed groups.
			return getIPv6AsString((ipInt.and(mask)).and(UNSIGNED_128_BITS.subtract(BigInteger.ONE)));
		}
		else
		{
			throw new IllegalArgumentException("bitmask should be bwtween 0 and 64!");
		}	

	}

	public static String getIpFromBytes(byte[] rawBytes)
	{
		String strbytes=rawBytes.toString();
		int v4Delimeter=strbytes.indexOf('.');
		// The choice of IPv6 rests on the array length alone: exactly sixteen bytes goes to
		// getIpv6FromBytes.
		int v6Delimeter = rawBytes.length == INADDR16SZ ? 0 : -1;
		if (v6Delimeter != -1 && v4Delimeter !=-1) {
			int i = strbytes.lastIndexOf(':');
			String part1 = strbytes.substring(0, i + 1);
			String part2 =new String();
			for (int j=0;j<4;j++)
			{
				part2+=(char)rawBytes[j]%256;

				if(j<3)
				{
					part2+=".";
				}
			}
			return part1.concat(part2);

		} else if (v6Delimeter != -1) {
			return getIpv6FromBytes(rawBytes);
		}
		else{
			String rtnValue=new String();
			for(int i=0;i<4;i++)
			{
				// The cast binds before %, so a signed byte becomes a char and then an int in
				// 0-255. For example, byte -64 becomes char 0xFFC0 (65472), and 65472 % 256 is
				// 192.
				rtnValue+=(char)rawBytes[i]%256;

				if(i<3)
				{
					rtnValue+=".";
				}
			}
			return rtnValue;
		}

	}

	/**
	 * Pairs bytes big-endian into eight groups, printed in hex without leading zeros or "::".
	 * Bytes 0x00,0x0a give "a". The array needs at least sixteen bytes.
	 */
	private static String getIpv6FromBytes(byte[] rawBytes) {

		String rtnValue=new String();
		for(int i=0;i<8;i++)
		{
			rtnValue+=Integer.toHexString(((rawBytes[2*i] & 0xff) << 8) | (rawBytes[2*i+1] & 0xff));
			if(i<7)
			{
				rtnValue+=":";
			}
		}

		return rtnValue;
	}

	public static String decIp(String ip) {
		int v4Delimeter = ip.indexOf('.');
		int v6Delimeter = ip.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
			int i = ip.lastIndexOf(':');
			String part1 = ip.substring(0, i + 1);
			long part2 = IPV6Utilities.getIPAsLong(ip.substring(i + 1, ip.length())) - 1;

			return part1.concat(IPV6Utilities.getIPAsString(part2 < 0
					? IPV6Utilities.MAX_IP - 1 : part2));

		} else if (v6Delimeter != -1) {
			return decIpv6(ip);
		} else {
			long ipNumVal=getIPAsLong(ip) - 1;
			return IPV6Utilities.getIPAsString(ipNumVal < 0 ? IPV6Utilities.MAX_IP - 1 : ipNumVal);
		}
	}

	private static String decIpv6(String ip) {

		BigInteger ipV6IntVal;
		ipV6IntVal = getIPAsBig(ip);

		ipV6IntVal = ipV6IntVal.subtract(new BigInteger("1"));

		// A negative result, as from decrementing 0:0:0:0:0:0:0:0, is replaced by the literal
		// constant, so the step wraps instead of handing a negative value to getIPv6AsString.
		if(ipV6IntVal.signum() == -1) {
	        ipV6IntVal = new BigInteger("340282366920938463463374607431768211455");
	    }
		
		ipV6IntVal = ipV6IntVal.compareTo(new BigInteger("0"))==-1 ? MAX_IPV6 : ipV6IntVal;
		
		return getIPv6AsString(ipV6IntVal);



	}

	/**
	 * IPv4 text only; see IPStringToNum for how octets are combined.
	 */
	public static long getIPAsLong(String ip) {
		return IPStringToNum(ip);
	}

	public static BigInteger getIPAsBig(String ipAddress) {
		int v4Delimeter = ipAddress.indexOf('.');
		int v6Delimeter = ipAddress.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {

			// Mixed text is read as the groups before the dotted quad followed by two zero
			// groups, and the dotted quad is added as the low 32 bits.
			int i = ipAddress.lastIndexOf(':');
			return IPv6StringToNum(ipAddress.substring(0, i + 1) + "0:0")
					.add(BigInteger.valueOf(getIPAsLong(ipAddress.substring(i + 1))));

		}
		else{
		return IPv6StringToNum(ipAddress);
		}
	}
	/**
	 * Calling this also updates the shared v4Partonly field as a side effect.
	 */
	public static BigInteger getIPMappedAsBig(String ipAddress) {
	return MapIPv6StringToNum(ipAddress);
	}

	// support for IPV6 ::x.x.x.x addressing
	public static BigInteger MapIPv6StringToNum(String ipAddress) {
		int i=ipAddress.lastIndexOf(':');
		String ipv6Part=ipAddress.substring(0, i);
		v4Partonly=ipAddress.substring(i, ipAddress.length());
		String[] afterSisplit=stringToArray(ipv6Part,":");
		int count=0;
		int start=0;
		String[] array=new String[7];

		if(afterSisplit[0].equalsIgnoreCase("") && afterSisplit[1].equalsIgnoreCase(""))
		{
			int j=2;
			if(afterSisplit.length==3)                      // only 6 fields in the IPv6 address
			{
				for(int z=0;z<(7-afterSisplit.length+2);z++)
				{
					array[z]="0";
				}
				array[6]=afterSisplit[j];
			}
			else                          // more then 6 fields in the IPv6 address
			{
				for(int z=0;z<(7-afterSisplit.length+2);z++)
				{
					array[z]="0";
				}
				for(int z=(7-afterSisplit.length+2);z<7;z++)
				{
					array[z]=afterSisplit[j];
					j++;
				}
			}
		}
		else
		{
			// Fills the seven slots left to right with the same zero-run counting as
			// IPv6StringToNum, but for seven slots.
			for(int z=0;z<7;z++)
			{
				if(!afterSisplit[start].equalsIgnoreCase(""))
				{
					array[z]=afterSisplit[start];
					start++;
				}
				else
				{
					array[z]="0";
					count++;
					if(count==8-afterSisplit.length+1)
					{
						start++;
					}
				}
			}
		}

		BigInteger result=new BigInteger("0");
		BigInteger mult=new BigInteger("65536");
		// Horner's rule in base 65536: each hex group is shifted in below the groups before it.
		for (int z=0;z<array.length;z++)
		{
			result = result.multiply(mult);
			result = result.add(BigInteger.valueOf(Integer
					.parseInt(array[z], 16)));
		}

		return result;
	}

	public static long IPStringToNum(String ipAddress) {
		String[] array = stringToArray(ipAddress, ".");
		long result = 0;
		for (int i = 0; i < array.length; i++) {
			result = result * 256;
			result = result + Integer.parseInt(array[i]);

		}
		return result;
	}

	/**
	 * Parses "address/prefix" into one row: [0][0] is the high 64 bits, [0][1] is the low 64 bits
	 * (filled only for prefix 128), and [0][2] is the prefix. Null input returns the row with all
	 * three fields zero.
	 */
	public static long[][] getIPv6StringAsLong(String ipAddress) {
		long[][] addr = new long[1][3];
		if (ipAddress != null) {
			int index = ipAddress.indexOf(IPV6_PREFIX_SEPARATOR);
			// An index of 0 or -1 means a leading "/" or none at all; both are rejected with
			// NumberFormatException.
			if (index <= 0) {
				throw new NumberFormatException("IPV6 Address prefix must be defined <theIp/prefix>");
			}

			short prefix = Short.parseShort(ipAddress.substring(index +1));
			if (!(prefix >= MIN_IPV6_PREFIX && (prefix <= MAX_IPV6_PREFIX || prefix == DS_LITE_IPV6_PREFIX))) {
				throw new NumberFormatException("Invalid IPV6 Address prefix " + prefix);
			}
			ipAddress = ipAddress.substring(0, index);
			if (!IPV6Utilities.isValidIp(ipAddress)) {
				throw new NumberFormatException("Invalid IPV6 Address prefix format");
			}
			BigInteger tmpIP=IPV6Utilities.IPv6StringToNum(ipAddress);
			if(prefix==IPV6Utilities.DS_LITE_IPV6_PREFIX)
			{
					addr[0][0] = tmpIP.shiftRight(BYTE64SZ).longValue();
					addr[0][1] = tmpIP.longValue();
			}
			else
			{
				// For a prefix of 48 the mask is -1L << 16, which clears the low 16 bits of the
				// high half; the low half stays zero.
				addr[0][0] = tmpIP.shiftRight(BYTE64SZ).longValue() & (IPV6_PREFIX_MASK << (BYTE64SZ -prefix));
			}
			addr[0][2] = prefix;

		}
		return addr;
	}

	/**
	 * Expands compressed text into eight groups and returns their 128-bit value. The leading-"::"
	 * branch pads zeros in front of the groups after it: "::1" gives seven zeros followed by 1.
	 */
	public static BigInteger IPv6StringToNum(String ipAddress) {
		String[] array = stringToArray(ipAddress, ":");
		int count=0;
		int start=0;
		String[] array1=new String[8];

		if(array[0].equalsIgnoreCase("") && array[1].equalsIgnoreCase(""))
		{
			int j=2;
			if(array.length==3)  // only 6 fields in the IPv6 address
			{
				for(int z=0;z<(8-array.length+2);z++)
				{
					array1[z]="0";
				}
				array1[7]=array[j];
			}
			else   // more then 6 fields in the IPv6 address
			{
				for(int z=0;z<(8-array.length+2);z++)
				{
					array1[z]="0";
				}
				for(int z=(8-array.length+2);z<8;z++)
				{
					array1[z]=array[j];
					j++;
				}
			}
		}
		else
		{
			// An empty token stands for "::". Each slot that meets it becomes "0", and once count
			// reaches 8 - tokens + 1 zeros the empty token is passed. For "1:2::7:8" there are
			// five tokens, so four zeros are inserted, giving 1:2:0:0:0:0:7:8.
			for(int z=0;z<8;z++)
			{
				if(!array[start].equalsIgnoreCase(""))
				{
					array1[z]=array[start];
					start++;
				}
				else
				{
					array1[z]="0";
					count++;
					if(count==8-array.length+1)
					{
						start++;
					}
				}
			}
		}

		BigInteger result=new BigInteger("0");
		BigInteger mult=new BigInteger("65536");
		for (int z=0;z<array1.length;z++)
		{
			// Any group longer than four hex characters is rejected before it is parsed.
			if (array1[z].length()>4) {
				throw new NumberFormatException("Invalid IPV6 Address Field Value : " + array1[z]);
			}
			result = result.multiply(mult);
			result = result.add(BigInteger.valueOf(Integer
					.parseInt(array1[z], 16)));

		}


		return result;
	}

	/**
	 * Splits on a literal separator and keeps every empty token, unlike String.split, which drops
	 * trailing ones. The "::" handling depends on this: "1::2" yields ["1","","2"]. Returns null
	 * if either argument is null.
	 */
	private static String[] stringToArray(String ipAddress, String sep) {
		if (ipAddress == null || sep == null)
			return (null);

		int sepLen = sep.length();

		int start = 0;
		int index = 0;
		int count = 1;

		// The first pass counts separators so the array can be sized exactly to tokens =
		// separators + 1.
		while ((index = ipAddress.indexOf(sep, index)) >= 0) {
			count++;
			index += sepLen;
		}

		String[] array = new String[count];

		for (int i = 0; i < count; i++) {
			index = ipAddress.indexOf(sep, start);

			if (index == -1) {
				array[i] = new String(ipAddress.substring(start));
				break;
			}

			array[i] = new String(ipAddress.substring(start, index));
			start = index + sepLen;
		}

		return (array);
	}
	/**
	 * Returns the field at index as text. IPv6 input is first expanded to eight uncompressed
	 * groups, so "1::5" with index 3 gives "0". An index past the last field throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getIPField(String ipAddress,int index)
	{

		int v6Delimeter = ipAddress.indexOf(':');
		if (v6Delimeter != -1) {
			return getIpv6Field(ipAddress,index);

		} else {
			String[] array=stringToArray(ipAddress, ".");
			return array[index];
		}

	}

	private static String getIpv6Field(String ipAddress, int index) {

		BigInteger tempIP=getIPAsBig(ipAddress);
		String ipvAddress=getIPv6AsString(tempIP);
		String[] array=stringToArray(ipvAddress, ":");

		return array[index];
	}

	/* Check if String is valid IP or not */
	public static boolean isValidIp(String ip) { 

		// Mixed and colon-only text go to the same IPv6 parser, which handles a dotted tail
		// itself.
		if (ip == null) {
			return false;
		}
		int v4Delimeter = ip.indexOf('.');
		int v6Delimeter = ip.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
			return isIPv6LiteralAddress(ip);

		} else if (v6Delimeter != -1) {
			return isIPv6LiteralAddress(ip);
		}
		else{
			return isIPv4LiteralAddress(ip);
		}
	}
	
	/**
	 * Returns the four address bytes, or null for empty text, the wrong number of parts, an
	 * out-of-range part or non-numeric text. Because stringToArray keeps empty tokens, "1..2" has
	 * an empty part that fails Integer.parseInt and gives null.
	 */
	public static byte[] textToNumericFormatV4(String src) {
		if (src == null || src.length() == 0) {
			return null;
		}
		byte[] res = new byte[INADDR4SZ];

		String[] s = stringToArray(src, ".");
		try {
			long val;
			switch (s.length) {
			case 1:
				/* When only one part is given, the value is stored directly in 
				   the network address without any byte rearrangement. */

				val = Long.parseLong(s[0]);
				// Long.parseLong is used because a single part may exceed the int range:
				// "3232235786" becomes bytes 192,168,1,10.
				if (val < 0 || val > 0xffffffffL) {
					return null;
				}
				res[0] = (byte) ((val >> 24) & 0xff);
				res[1] = (byte) (((val & 0xffffff) >> 16) & 0xff);
				res[2] = (byte) (((val & 0xffff) >> 8) & 0xff);
				res[3] = (byte)(val & 0xff);
				break;
			case 2:
				/* When a two part address is supplied, the last part is
				   interpreted as a 24-bit quantity and placed in the right
				   most three bytes of the network address. This makes the
				   two part format convenient for specifying Class A network
				   addresses as net.host. */

				val = Integer.parseInt(s[0]);
				if (val < 0 || val > 0xff) {
					return null;
				}
				res[0] = (byte)(val & 0xff);
				val = Integer.parseInt(s[1]);
				if (val < 0 || val > 0xffffff) {
					return null;
				}
				res[1] = (byte) ((val >> 16) & 0xff);
				res[2] = (byte) (((val & 0xffff) >> 8) & 0xff);
				res[3] = (byte) (val & 0xff);
				break;
			case 3: /* When a three part address is specified, the last part
					   is interpreted as a 16-bit quantity and placed in the
					   right most two bytes of the network address. This makes
					   the three part format convenient for specifying
					   Class B net- work addresses as 128.net.host. */
				for (int i = 0; i < 2; i++) {
					val = Integer.parseInt(s[i]);
					if (val < 0 || val > 0xff) {
						return null;
					}
					res[i] = (byte) (val & 0xff);
				}
				val = Integer.parseInt(s[2]);
				if (val < 0 || val > 0xffff) {
					return null;
				}
				res[2] = (byte) ((val >> 8) & 0xff);
				res[3] = (byte) (val & 0xff);
				break;
			case 4:
				/* When four parts are specified, each is interpreted as a
				   byte of data and assigned, from left to right, to the
				   four bytes of an IPv4 address. */
				for (int i = 0; i < 4; i++) {
					val = Integer.parseInt(s[i]);
					if (val < 0 || val > 0xff) {
						return null;
					}
					res[i] = (byte) (val & 0xff);
				}
				break;
			default:
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return res;
	}

	//Converts IPv6 text address into a binary address suitable for use 
	// by the java.net APIs.
	public static byte[] textToNumericFormatV6(String src) {
		// Strings of two characters or fewer are rejected.
		if (src.length() <= 2) {
			return null;
		}

		int colonp;
		char ch;
		boolean saw_xdigit;
		int val;
		char[] srcb = src.toCharArray();
		byte[] dst = new byte[INADDR16SZ];

		int srcb_length = srcb.length;
		// Text from '%' onward is a zone suffix and is not parsed; a '%' as the last character is
		// rejected.
		int pc = src.indexOf ("%");
		if (pc == srcb_length -1) {
			return null;
		}

		if (pc != -1) {
			srcb_length = pc;
		}

		// colonp records the byte offset where "::" occurred, or -1 if it has not been seen; j is
		// the next byte to write.
		colonp = -1;
		int i = 0, j = 0;
		/* Leading :: requires some special handling. */
		if (srcb[i] == ':')
			if (srcb[++i] != ':')
				return null;
		int curtok = i;
		saw_xdigit = false;
		val = 0;
		while (i < srcb_length) {
			ch = srcb[i++];
			int chval = Character.digit(ch, 16);
			// Hex digits accumulate into val; more than 0xffff (five significant digits) rejects
			// the text.
			if (chval != -1) {
				val <<= 4;
				val |= chval;
				if (val > 0xffff)
					return null;
				saw_xdigit = true;
				continue;
			}
			// A colon after digits stores val as two bytes. A colon with no digits before it marks
			// "::", and a second "::" is rejected. A single colon at the very end is also
			// rejected.
			if (ch == ':') {
				curtok = i;
				if (!saw_xdigit) {
					if (colonp != -1)
						return null;
					colonp = j;
					continue;
				} else if (i == srcb_length) {
					return null;
				}
				if (j + INT16SZ > INADDR16SZ)
					return null;
				dst[j++] = (byte) ((val >> 8) & 0xff);
				dst[j++] = (byte) (val & 0xff);
				saw_xdigit = false;
				val = 0;
				continue;
			}
			// A dot means the current token begins an embedded dotted quad, which needs four free
			// bytes and exactly three dots. It is parsed by textToNumericFormatV4 and ends the
			// scan.
			if (ch == '.' && ((j + INADDR4SZ) <= INADDR16SZ)) {     
				String ia4 = src.substring(curtok, srcb_length);
				/* check this IPv4 address has 3 dots, ie. A.B.C.D */
				int dot_count = 0, index=0;
				while ((index = ia4.indexOf ('.', index)) != -1) {
					dot_count ++;
					index ++;
				}
				if (dot_count != 3){
					return null;
				}
				byte[] v4addr = textToNumericFormatV4(ia4);
				if (v4addr == null) {
					return null;
				}
				for (int k = 0; k < INADDR4SZ; k++) {
					dst[j++] = v4addr[k];
				}
				saw_xdigit = false;
				break;
			}
			return null;
		}
		if (saw_xdigit) {
			if (j + INT16SZ > INADDR16SZ)
				return null;
			dst[j++] = (byte) ((val >> 8) & 0xff);
			dst[j++] = (byte) (val & 0xff);
		}
		// Moves the n bytes written after the "::" point to the end of the array and zeroes the
		// gap. For "1::2", bytes 00 01 00 02 with colonp 2 become 00 01, twelve zeros, then 00 02.
		if (colonp != -1) {
			int n = j - colonp;

			// If all sixteen bytes are already filled, the "::" would stand for no groups, so the
			// text is rejected.
			if (j == INADDR16SZ)
				return null;
			for (i = 1; i <= n; i++) {
				dst[INADDR16SZ - i] = dst[colonp + n - i];
				dst[colonp + n - i] = 0;
			}
			j = INADDR16SZ;
		}
		if (j != INADDR16SZ)
			return null;
		// An IPv4-mapped address is returned as its four IPv4 bytes, so callers must accept either
		// length.
		byte[] newdst = convertFromIPv4MappedAddress(dst);
		if (newdst != null) {
			return newdst;
		} else {
			return dst;
		}
	}

	public static boolean isIPv4LiteralAddress(String src) {
		return textToNumericFormatV4(src) != null;
	}

	public static boolean isIPv6LiteralAddress(String src) {

		return textToNumericFormatV6(src) != null;
	}

	/**
	 * Returns the last four bytes when isIPv4MappedAddress matches, otherwise null.
	 */
	public static byte[] convertFromIPv4MappedAddress(byte[] addr) {
		if (isIPv4MappedAddress(addr)) {
			byte[] newAddr = new byte[INADDR4SZ];
			System.arraycopy(addr,12,newAddr,0,INADDR4SZ);
			return newAddr;
		}
		return null;
	}

	private static boolean isIPv4MappedAddress(byte[] addr) {
		// A match needs ten zero bytes followed by two 0xff bytes; arrays shorter than sixteen
		// bytes never match.
		if (addr.length < INADDR16SZ) {
			return false;
		}
		if ((addr[0] == 0x00) && (addr[1] == 0x00) &&
				(addr[2] == 0x00) && (addr[3] == 0x00) &&
				(addr[4] == 0x00) && (addr[5] == 0x00) &&
				(addr[6] == 0x00) && (addr[7] == 0x00) &&
				(addr[8] == 0x00) && (addr[9] == 0x00) &&
				(addr[10] == (byte)0xff) &&
				(addr[11] == (byte)0xff)) {
			return true;
		}
		return false;
	}

	/**
	 * IPv4 subnets need "ip/cidr" with cidr 1-32; text holding a colon goes to isValidSubnetv6.
	 */
	public static boolean isValidSubnet(String subnet)
	{
		int v4Delimeter = subnet.indexOf('.');
		int v6Delimeter = subnet.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
		return	isValidSubnetv6(subnet);
			
		} else if (v6Delimeter != -1) {
		return	isValidSubnetv6(subnet);
		}
		else
		{
		if(subnet.indexOf("/")==-1)
		{
			return false;
		}
		else
		{
			String[] split=subnet.split("/");
			boolean ipStatus=isValidIp(split[0].trim());
			if(!ipStatus)
			{
				return false;
			}
			else 
			{
				try{
					int cidr=Integer.parseInt(split[1].trim());
					return !(cidr < 1 || cidr >32);
			
				}catch(RuntimeException e){
					return false;
				}

			}


		}
		}
	}

	/**
	 * Accepts "address/prefix" with a parseable IPv6 literal and a prefix of 32-64 or 128, so
	 * "1::/48" passes and "1::/16" fails.
	 */
	public static boolean isValidSubnetv6(String subnet)
	{
		
		if(subnet.indexOf("/")==-1)
		{
			return false;
		}
		else
		{
			String[] split=stringToArray(subnet,"/");
			boolean ipStatus=isIPv6LiteralAddress(split[0].trim());
			if(!ipStatus)
			{
				return false;
			}
			else 
			{
				try{
				    int cidr=Integer.parseInt(split[1].trim());
				    return !(cidr < MIN_IPV6_PREFIX || ( cidr > MAX_IPV6_PREFIX && cidr != DS_LITE_IPV6_PREFIX));

			
				}catch(RuntimeException e){
					return false;
				}

			}


		}
		

		
		
	}

	// get fields as integer
	public static int getIpFieldAsInt(String ipStr,int index)
	{
		int v4Delimeter = ipStr.indexOf('.');
		int v6Delimeter = ipStr.indexOf(':');
		if (v6Delimeter != -1 && v4Delimeter != -1) {
			return getIpv6FieldAsInt(ipStr,index);
		}
		else if (v6Delimeter != -1) {
			return getIpv6FieldAsInt(ipStr,index);
		}
		else{
			return Integer.parseInt(getIPField(ipStr,index));
		}
	}

	private static int getIpv6FieldAsInt(String ipStr, int index) {
		return Integer.parseInt( getIpv6Field(ipStr,index), 16);
	}

	/**
	 * Func returns IP as string value.
	 *
	 * @param ip will contain IP address in long type
	 */
	public static String getIPAsString(long ip){
		String strIPvalues = "";

		for (int i = 0; i < 4; i++){
			long curVal = ip % 256L;
			ip = ip / 256L;
			strIPvalues = curVal + strIPvalues;

			if (i != 3){
				strIPvalues = "." + strIPvalues;
			}                                              
		}

		return strIPvalues;
	}

	/**
	 * Func returns IP as string value.
	 *
	 * @param ip will contain IP address as a BigInteger
	 */
	public static String getIPv6AsString(BigInteger ip){
		String strIPvalues = "";
		int curVal;
		BigInteger mult=new BigInteger("65536");
		for (int i = 0; i < 8; i++){
			curVal =Integer.parseInt(( ip.remainder(mult)).toString());
			String temp=Integer.toHexString(curVal);
			ip = ip.divide(mult);
			strIPvalues = temp + strIPvalues;

			if (i != 7){
				strIPvalues = ":" + strIPvalues;
			}                                              
		}

		return strIPvalues;
	}


	/**
	 * Formats with "::" compression. A negative value, as from signed bytes, is first made
	 * unsigned by adding 2^128.
	 */
	public static String getIPv6As64BitsString(BigInteger ip){  
		if (ip.signum() == -1) {
	        ip = ip.add(UNSIGNED_128_BITS);
	    }
		StringBuilder address = new StringBuilder (getIPv6AsString(ip));
		StringBuilder matchstr = new StringBuilder (":0:0:0:0:0:0:0");
		String newstr = ":";
		int position  =-1;
		// collapse the longest run of zero fields into "::"
		for (int i=0;i < 7;i++){
			position = address.indexOf (matchstr.toString());
			if (position >= 0){
				break;
			}else{
				int lastindex = matchstr.lastIndexOf (":0");
				matchstr.delete (lastindex,lastindex+2);
			}
		}
		if (position < 0) return address.toString();
		address.replace (position,position+matchstr.length(),newstr);
		// When the cut left a single trailing colon, such as "2001:2001:2001:2001:", a second
		// colon is appended so the text ends in "::".
		char lastTwo = address.charAt (address.length()-1);
		char lastOne = address.charAt (address.length()-2);
		if (lastTwo == ':' && lastOne != ':'){
			address.append(newstr);
		}

		return address.toString();
	}
	
	/**
	 * Uses only element 0, as the high 64 bits; the last four groups are always 0 and no
	 * compression is done.
	 */
	public static String getIPv6As64BitsString(long longIp[]){
		
		if (longIp == null){
			return null;
		}
		BigInteger ip = BigInteger.valueOf(longIp[0]).shiftLeft(64);
	
		String strIPvalues = "";
		int curVal;
		BigInteger mult=new BigInteger("65536");
		for (int i = 0; i < 8; i++){
			curVal =Integer.parseInt(( ip.remainder(mult)).toString());
			String temp = Integer.toHexString(curVal);
			ip = ip.divide(mult);
			strIPvalues = temp + strIPvalues;
			if (i != 7){
				strIPvalues = ":" + strIPvalues;
			}                                              
		}

		return strIPvalues;
	}

	/**
	 * Returns the high and low 64 bits as signed longs, so a half whose top bit is set becomes
	 * negative. Null input returns {0, 0}.
	 */
	public static long[] getIPv6StringNonPrefixAsLong(String ipAddress) {
		long[] addr = new long[2];
		if (ipAddress != null) {
			if (!IPV6Utilities.isValidIp(ipAddress)) {
				throw new NumberFormatException("Invalid IPV6 Address format");
			}
			BigInteger bigInteger = IPV6Utilities.IPv6StringToNum(ipAddress);
			addr[0] = bigInteger.shiftRight(BYTE64SZ).longValue();
			addr[1] = bigInteger.longValue();
		}
		return addr;
	}
	
	/**
	 * Emits "address/prefix," for each index, with a comma after every entry including the last;
	 * the second and third arrays must be at least as long as the first.
	 */
	public static String getIPv6As128BitsString(long[] longIp1, long[] longIp2, short[] longIp3){
		
		StringBuilder sb = new StringBuilder ();
		for (int i = 0; i < longIp1.length; i++) {
			sb.append(getIPv6As64BitsString(getBigIntIPV6(longIp1[i], longIp2[i])))
				   .append(IPV6_PREFIX_SEPARATOR).append(Short.toString(longIp3[i]));
			sb.append(COMMA_SEPARATOR);
		}
		return sb.toString();
	}
	
	public static String getIPv6As128BitsString(long longIp[]){
		return getIPv6As64BitsString(getBigIntIPV6(longIp[0], longIp[1]));
	}

	/**
	 * Rebuilds the unsigned 128-bit value from two signed halves. value1 = -1 shifts to -2^64,
	 * which plus 2^128 sets the top 64 bits; value2 = -1 becomes 2^64 - 1. OR then joins the
	 * disjoint halves.
	 */
	public static BigInteger getBigIntIPV6(long value1, long value2) {
		BigInteger netmaskBigInt1 =  BigInteger.valueOf(value1).shiftLeft(64);
		if(netmaskBigInt1.signum() == -1) {
			netmaskBigInt1 = netmaskBigInt1.add(UNSIGNED_128_BITS);
		}
		BigInteger netmaskBigInt2 =  BigInteger.valueOf(value2);
		if(netmaskBigInt2.signum() == -1) {
			netmaskBigInt2 = netmaskBigInt2.add(UNSIGNED_64_BITS);
		}
		
		netmaskBigInt1 = netmaskBigInt1.or(netmaskBigInt2);
		return netmaskBigInt1;
	}
	
	public static String getMappedIPv6AsString(BigInteger ip){
		String strIPvalues = "";
		int curVal;
		BigInteger mult=new BigInteger("65536");
		for (int i = 0; i < 7; i++){
			curVal =Integer.parseInt(( ip.remainder(mult)).toString());
			String temp=Integer.toHexString(curVal);
			ip = ip.divide(mult);
			strIPvalues = temp + strIPvalues;

			if (i != 6){
				strIPvalues = ":" + strIPvalues;
			}                                              
		}

		return strIPvalues+v4Partonly;
	}

	public static boolean isGreater(String ip1,String ip2)
	{
		// Mixed addresses are compared whole, as getIPAsBig adds the dotted tail as the low 32
		// bits, so they take the IPv6 path.
		int v6Delimeter2 = ip2.indexOf(':');
		if (v6Delimeter2 != -1) {
			return isGreateripv6(ip1, ip2);
	} else
			return ( getIPAsLong(ip1)>getIPAsLong(ip2) );
	}

	private static boolean isGreateripv6(String ip1, String ip2) {
		return IPV6Utilities.getIPAsBig(ip1).compareTo(IPV6Utilities.getIPAsBig(ip2))==1;
	}

	public boolean ipConfirm(String text) {
		// The conversion results below are discarded; only an exception they throw can change the
		// outcome.
		boolean ipv4flag=IPV6Utilities.isIPv4LiteralAddress(text);
		boolean ipv6flag=IPV6Utilities.isIPv6LiteralAddress(text);
		if(ipv4flag){
			IPV6Utilities.getIPAsString(IPV6Utilities.getIPAsLong(text));
			return true;
		}
		else if(ipv6flag)
		{
			IPV6Utilities.getIPv6AsString(IPV6Utilities.getIPAsBig(text));
			return true;
		}
		return false;
	}

	public static boolean isGreaterEqual(String ip1,String ip2)
	{
		// Mixed addresses take the IPv6 path, as in isGreater.
		int v6Delimeter2 = ip2.indexOf(':');
		if (v6Delimeter2 != -1 ) {
					return isGreaterEqualipv6(ip1, ip2);
		} else
			return (IPV6Utilities.getIPAsLong(ip1)>=IPV6Utilities.getIPAsLong(ip2));
	}
	
	/**
	 * Skips the first two bytes of addr and copies the rest into a 16-byte buffer; shorter input
	 * leaves trailing zero bytes.
	 */
	public static long[][] getRADIUSAddrFromPrefix(byte[] addr, short prefix)
	{
		byte[] ipv6PrefixBytes = new byte[16];
		for (int i = 2; i < addr.length; i++) {
			ipv6PrefixBytes[i -2] = addr[i];
		}
		return IPV6Utilities.getAddrFromPrefix(ipv6PrefixBytes, prefix);
	}
	
	public static long[][] getAddrFromPrefix(byte[] ipv6PrefixBytes, short prefix)
	{
		// BigInteger reads the bytes as big-endian two's complement. A leading byte of 0x80 or
		// more makes the value negative, but shiftRight(64).longValue() still returns the first
		// eight bytes' bit pattern.
		BigInteger bigInteger = new BigInteger(ipv6PrefixBytes);
		if ((prefix >= MIN_IPV6_PREFIX && (prefix <= MAX_IPV6_PREFIX || prefix == DS_LITE_IPV6_PREFIX))) {
			// Only used below 128: a prefix of 56 gives a shift of 8, keeping the top 56 bits of
			// the high half.
			byte shiftFactor = (byte) (BYTE64SZ - prefix);
			long[][] addr = new long[1][3];
			if(prefix==IPV6Utilities.DS_LITE_IPV6_PREFIX)
			{
					addr[0][0] = bigInteger.shiftRight(BYTE64SZ).longValue();
					addr[0][1] = bigInteger.longValue();
			}
			else
			{
				addr[0][0] = bigInteger.shiftRight(BYTE64SZ).longValue() & (IPV6_PREFIX_MASK<<shiftFactor);
			}
			addr[0][2] = prefix;
			return addr;
		}
		else
		{
			throw new NumberFormatException("Invalid IPV6 Address prefix " + prefix);
		} 
	}

	/**
	 * Each long becomes four ints: high 32 bits, low 32 bits, then two zeros. 0x2001000200030004L
	 * gives 0x20010002, 0x00030004, 0, 0. Null input throws NumberFormatException.
	 */
	public static int[] getIPv6LongArrayAsIntArray(long longIP[])
	{
		int intIP[] = null;

		if (longIP == null) {
			throw new NumberFormatException("Invalid IPv6 Address value " + longIP);
		} else {
			intIP = new int[4 * longIP.length];
			int  index = 0;
			for ( long x : longIP) {
				intIP[index++] = (int)(x >> 32);
				intIP[index++] = (int)(x);
				intIP[index++] = 0;
				intIP[index++] = 0;
			}
		}

		return intIP;
	}

	/**
	 * Interleaves the pairs as high-half high, high-half low, low-half high and low-half low, four
	 * ints per address; null or unequal-length arrays throw NumberFormatException.
	 */
	public static int[] get128BitIPv6LongArrayAsIntArray(long longIP1[], long longIP2[])
	{
		int intIP[] = null;

		if (longIP1 == null || longIP2 == null || longIP1.length != longIP2.length) {
			throw new NumberFormatException("Invalid IPv6 Address value " + longIP1);
		} else {
			intIP = new int[4 * longIP1.length];
			int  index = 0;
			for ( int i=0; i < longIP1.length; i++) {
				intIP[index++] = (int)(longIP1[i] >> 32);
				intIP[index++] = (int)(longIP1[i]);
				intIP[index++] = (int)(longIP2[i] >> 32);
				intIP[index++] = (int)(longIP2[i]);
			}
		}

		return intIP;
	}

	public static long[] getSCEIPv6ArrayAsSMIPv6Array(long longIP[])
	{
		long[] ipv6Addr = null;
		// Reads groups of four longs, which requires at least four and a multiple of four,
		// otherwise null. The first is shifted up 32 bits, the second is added as the low part,
		// and the last two are skipped.
		if (longIP != null && ( longIP.length >= INT16SZ * INT16SZ ) && longIP.length % (INT16SZ * INT16SZ) == 0) {
			ipv6Addr = new long[longIP.length/(INT16SZ * INT16SZ)];
			for (int i = 0, j = 0; i < longIP.length; j++) {
				ipv6Addr[j] = (longIP[i++] << 32);
				ipv6Addr[j] += longIP[i++];
				i += 2;
			}
		}
		return ipv6Addr;
	}

	/**
	 * Validates each prefix and narrows it to a byte, so 128 is stored as (byte)0x80, which reads
	 * back as -128 unless masked with 0xFF.
	 */
	public static byte[] getIPv6PrefixAsByteArray(short arrPrefixes[]) {
		byte[] prefixArr = null;
		if (arrPrefixes==null) {
			throw new NumberFormatException("Invalid IPv6 Prefix value " + arrPrefixes);
		}
		else
		{
			prefixArr=new byte[arrPrefixes.length];
			int index = 0;
			for(short prefix : arrPrefixes)
			{
				if(prefix >= MIN_IPV6_PREFIX && ( prefix <= MAX_IPV6_PREFIX || prefix == DS_LITE_IPV6_PREFIX) ) {
					prefixArr[index++] = (byte)(prefix & 0xFF);
				} else {
					throw new NumberFormatException("Invalid IPv6 Address prefix " + prefix);
				}
			}
		}
		return prefixArr;
	}

	/**
	 * BigInteger.compareTo returns -1, 0 or 1, so this is compareTo >= 0; each address is parsed
	 * twice.
	 */
	private static boolean isGreaterEqualipv6(String ip1, String ip2)
	{
		return IPV6Utilities.getIPAsBig(ip1).compareTo(IPV6Utilities.getIPAsBig(ip2))==1 || IPV6Utilities.getIPAsBig(ip1).compareTo(IPV6Utilities.getIPAsBig(ip2))==0;
	}
	
	/**
	 * Matches by numeric value, not by text, so "1::1" matches "1:0:0:0:0:0:0:1/64". Entries are
	 * expected as "address/prefix", and only the part before the "/" is compared.
	 */
	public static boolean isExistsInArray(String ipv6Address,String[] ipv6Array)
	{
		boolean retValue =false;
		String ipWitoutPrefix = null;
		int index;
		
		if(ipv6Array != null)
		{
			for(int i =0; i < ipv6Array.length ; i++)
			{
				ipWitoutPrefix = null;
				index = ipv6Array[i].indexOf(IPV6Utilities.IPV6_PREFIX_SEPARATOR);
				if (index > 0) {
					ipWitoutPrefix = ipv6Array[i].substring(0,index);
				}
				if(getIPAsBig(ipv6Address).compareTo(getIPAsBig(ipWitoutPrefix)) == 0)
				{
					retValue =true;
					break;
				}
			}
		}
		return retValue;
		
	}
	
	public static String getRADIUSIPv6PrefixAsString(byte[] ipv6Prefix)
	{
		// Byte 1 is the prefix length, read as unsigned, and bytes 2-17 are the address; any other
		// total length than 18 throws NumberFormatException.
		short prefixLength = (short) (ipv6Prefix[1] & 0xFF);
		final byte[] ipv6PrefixBytes = new byte[16];

		if (ipv6Prefix != null)
			if(ipv6Prefix.length != 18)
			{
				throw new NumberFormatException("Invalid IPv6 Prefix value");
			}
		for (int i = 2; i < ipv6Prefix.length; i++) {
			ipv6PrefixBytes[i -2] = ipv6Prefix[i];
		}
		
		// A leading byte of 0x80 or more gives a negative BigInteger, which getIPv6As64BitsString
		// corrects by adding 2^128.
		BigInteger bigInt = new BigInteger(ipv6PrefixBytes);
		StringBuilder sb = new StringBuilder();
		sb.append(IPV6Utilities.getIPv6As64BitsString(bigInt));
		sb.append(IPV6Utilities.IPV6_PREFIX_SEPARATOR);
		sb.append(prefixLength);
		return sb.toString();
		
	}


	public static void main(String[] args) throws IOException {
		// Prints the high 64 bits of the address as a signed decimal long.
		long[] arr = IPV6Utilities.getIPv6StringNonPrefixAsLong("2001:2001:2001:2001::");
		System.out.println(arr[0]);
	}
}
