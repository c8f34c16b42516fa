package com.lorsaza.management.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPUtilities {
    /**
     * Must match the '@' that convertIpArrayAndVpnToStringArray appends, so its strings parse back
     * through parseToTunneledIpRange.
     */
    private static String VPN_SEPARATOR = "@";
    public static final long IP_INT_TO_LONG_CONST = 0x00000000FFFFFFFFL;

    /**
     * Converts a host name to its IP address
     * @param hostName
     * @return a String representing the IP of hostName, if hostName is not found an UnknowHostException is raised
     * @throws UnknownHostException
     */
    public static String converstHostNameToIp (String hostName) throws UnknownHostException
    {
        // getByName returns an IP literal without a lookup; a host name is resolved, which may
        // block on DNS.
        return InetAddress.getByName(hostName).getHostAddress();
    }

    /**
     * Converts an IP to the host name
     * @param ip
     * @return a String representing the host name
     * @throws UnknownHostException
     */
    public static String converstIPToHostName (String ip) throws UnknownHostException
    {
         // getHostName does a reverse lookup; when that finds no name it returns the IP text
         // instead of throwing.
         return InetAddress.getByName(ip).getHostName();
    }

    /**
     * Compares two string representing IPv4 addresses. The method
     * resolves both strings to InetAddress objects and compares them.
     * @param address1 IPv4 String using standard dotted decimal form
     * @param address2 IPv4 String using standard dotted decimal form
     * return true if address are the same.
     * @throws UnknownHostException 
     */
    public static boolean compareAddress(String address1, String address2) throws UnknownHostException {
        InetAddress addr1, addr2;
        //This is needed to convert 1.2.3.4 to ip
        addr1 =   InetAddress.getByName(address1);
        addr2 =   InetAddress.getByName(address2);
        // InetAddress equality compares address bytes only, so a host name and the literal it
        // resolves to count as equal.
        return addr1.equals(addr2);
    }
	/**
     * Converts string ip or hexa into it's equivalent long value
     * 196.1.2.3
     * 0x23456:
     *
     * @param ip the IP in dotted, decimal or hexadecimal notation
     * @return representation of the dotted value
	 * @throws NumberFormatException 
     */
	public static long createIpAddress(String ip) throws NumberFormatException
	{
		// Long.parseLong would accept a minus sign after the prefix, so "0x-1" is kept out of the
		// hex branch. Any hex failure, a bare "0x" included, falls through to the other notations.
		if ((ip.startsWith("0x") ||  ip.startsWith("0X")) && !ip.substring(2).startsWith("-"))
		{
			try
        	{
				return Long.parseLong(ip.substring(2),16);
        	}
        	catch (NumberFormatException ex)
        	{
            	// fall through to the other notations
        	}
		}
		// A leading minus is kept out of the decimal branch. A plain decimal such as "3288400387"
		// is returned as parsed. Anything that fails here reaches parseDottedIpToLong, so the
		// exception message always comes from the dotted parser.
		if (!ip.startsWith("-") && ip.indexOf('.') == -1)
    	{
        	try
        	{
            	return Long.parseLong(ip);
        	}
        	catch (NumberFormatException ex)
        	{
            	// fall through to the dotted notation
        	}
    	}
    	return parseDottedIpToLong(ip);


	}
	
	
	 /**
     * Checks and Converts the string representation of an IP address into
     * a long representation (used internally in this code). If the syntax of
     * the IP address is valid (it is, if there are exactly 3 '.' separators
     * and between them are values between 0 and 255), it returns the correct
     * value. Otherwise, it throws an exception mentioning str.
     *
     * @param str the string to parse
     * @return the long representation of the input string
     * @throws NumberFormatException if parsing is not successful
     */
    public static long parseDottedIpToLong(String str)
                                throws NumberFormatException
    {
        /* The possible invalid values lead to an exception.
         */
        long result = 0;
        int start = -1; // the start of each number
        int end = -1; // the last character of each number
        int bytevalue=0;
        
        // 4 numbers!
        for (int run=0; run<4; run++) {
            // start is 0 on the first pass because end begins at -1. Each later field starts just
            // after the previous '.'.
            start=end+1;
            end = str.indexOf('.', start); // points to the next '.'!
            // Running out of dots is allowed only on the fourth number, which then ends at the
            // string end.
            if (end<0) {
                // no more tokens!
                if (run!=3)
                { //catch problems like 1.1.1 , 1.1.
                    throw new NumberFormatException("can't parse "+str+" into an IP");
                }
                end = str.length();
            }
            int value;
            try{
                // An empty field, as in "1..2.3", fails here.
                value = Integer.parseInt(str.substring(start, end));
            } catch (NumberFormatException noto) {
                value = 0;
                throw new NumberFormatException("can't parse "+str+" into an IP");
            }
            if (value < 0 || value > 255)
            {
                throw new NumberFormatException("can't parse " +
                                                str+" into an IP");
            }
            bytevalue = (3-run)*8 ;
            result = result |  (value) << bytevalue & ((long)0Xff)<<bytevalue;
        }
        
         
        // perhaps this is redundant, but we are strict: it must be the exact
        // string, with no trailing chars (just to be save)
        if (end!=str.length())
        {
            // Reached when a fifth field follows, as in "1.2.3.4.5". The fourth number ended at a
            // '.' rather than at the string end, so this check is what rejects extra fields.
            throw new NumberFormatException("can't parse "+str+" into an IP");
        }
        return result;
    }
    
    
    /**
     * Converts an array of strings representing IP Ranges to an array of
     * IpRange objects.
     *
     * @param str the strings to parse
     * @return an array of IpRange objects
     * @throws NumberFormatException if parsing is not successful
     */
    public static IpRange []  parseToRanges (String [] str)
                                throws NumberFormatException
    {
        // A null array gives null, not an empty array. A null element gives a null entry. The
        // first element that fails to parse aborts the whole call.
        IpRange [] ranges = null;
        if (str != null)
        {
            ranges = new IpRange[str.length];
            for (int i=0;i<str.length;i++)
            {
                ranges[i] = parseToRange (str[i]);
            }
        }
        return ranges;
    }


/**
 * Converts an array of strings representing IP Ranges and VPN names to an
 * array of TunneledIpRange objects.
 *
 * @param str the strings to parse
 * @return an array of TunneledIpRange objects
 * @throws NumberFormatException if parsing is not successful
 */
    public static TunneledIpRange []  parseToTunneledIpRanges (String [] str)
    throws NumberFormatException
    {
        // Same null and failure handling as parseToRanges.
        TunneledIpRange [] ranges = null;
        if (str != null)
        {
            ranges = new TunneledIpRange[str.length];
            for (int i=0;i<str.length;i++)
            {
                ranges[i] = parseToTunneledIpRange (str[i]);
            }
        }
        return ranges;
    }

/**
 * Converts a strings representing IP Range and VPN name to a
 * TunneledIpRange object.
 *
 * @param str the strings to parse
 * @return a TunneledIpRange object, or null if <code>str</code> is null
 * @throws NumberFormatException if parsing is not successful
 */
    public static TunneledIpRange parseToTunneledIpRange (String str)
    throws NumberFormatException
    {
        TunneledIpRange tunneledRange = null;
        if (str != null)
        {
            // Splits at the first '@' only, so everything after it, further '@' included, is the
            // VPN name. "@vpn" fails because its empty range part cannot be parsed.
            int vpnStart = str.indexOf (VPN_SEPARATOR);
            if (vpnStart == -1)
            {
                tunneledRange = new TunneledIpRange(str);
            }
            else
            {
                IpRange ipRange = parseToRange(str.substring(0, vpnStart));
                String vpn = str.substring( vpnStart + 1 );
                tunneledRange = new TunneledIpRange(ipRange, vpn);
            }
        }
        return tunneledRange;
    }

/**
 * Convert an IP from Hexadecimal to String.
 *
 * @param hexIpv4 the ipv4 Hexadecimal representation
 * @return an string containing a dotted ip
 * @throws NumberFormatException if parsing is not successful
 */
    public static String convertIPv4FromHEXtoString (String hexIpv4)
    throws NumberFormatException
    {
        StringBuffer sb = new StringBuffer();
        if (hexIpv4.length() == 8)
        {
            for (int i=2;i<=hexIpv4.length();i=i+2)
            {
                if (i==2)
                {
                    sb.append(Integer.parseInt(hexIpv4.substring(0, i),16));
                }
                else
                {
                	 sb.append(Integer.parseInt(hexIpv4.substring(i-2, i),16));
                }                
                // Dots go between octets only, none after the fourth.
                if (i<8)
                {
                    sb.append(".");
                }
            }
        }
        else
        {
            throw new NumberFormatException("The hexIpv4 lenght is not eight "+hexIpv4);
        }
        return sb.toString();
    }
    
    public static String convertStringIpv4toHexa( String ipv4)
    {
    	StringBuffer result = new StringBuffer();
    	String [] ipv4Split = ipv4.split("\\.");
    	for (String bytestr:ipv4Split)
    	{
    		String hex = Integer.toHexString(Integer.valueOf(bytestr));
    		if (hex.length() < 2)
    		{
    			hex = "0"+hex;
    		}
    		result.append(hex);
    	}
    	return result.toString();
    }

/**
     * Converts a strings representing IP Range to a
     * IpRange object. 
     * 
     * The supported IP range notations are : a.b.c.d or a.b.c.d/e (where e represents the number of significant bits).
     * The redundant bits are automatically truncated.
     * 
     * @param str the string to parse
     * @return the IpRange object contained within <code>str</code>, or null if <code>str</code> is null
     * @throws NumberFormatException if parsing is not successful
     */

    public static IpRange  parseToRange (String str) throws NumberFormatException
    {
        IpRange ipRange = null;
        if (str != null)
        {
            int prefixStart = str.indexOf('/');
            long address=0;
            byte prefixLen=32;
            // A '/' at index 0 is not taken as a prefix, and the whole string then fails the
            // dotted parse. Without a '/', the prefix stays 32, a single address.
            if (prefixStart>0)
            {
                address = parseDottedIpToLong(str.substring(0,prefixStart));
                prefixLen = Byte.parseByte(str.substring(prefixStart+1));
            } else
            {
                address = parseDottedIpToLong(str);
            }
            
            ipRange = IpRange.createFromSignificantBits(address, prefixLen);
        }
        return ipRange;
    }
    
    /**
     * Converts a strings representing IPv6 Range to a
     * IPv6Range object contained within the string
     *
     * @param str the string to parse
     * @return the IPv6Range object contained within <code>str</code>, or null if <code>str</code> is null
     * @throws NumberFormatException if parsing is not successful
     */
    public static IpRange parseIPV6ToRange(String str) throws NumberFormatException, ArrayIndexOutOfBoundsException{
    	IpRange ipRange = null;
    	if (str != null)
        {
            // Only the first row of the result is used, and its third value is narrowed to short.
            long[][] address = IPV6Utilities.getIPv6StringAsLong(str);

            ipRange = new IpRange(address[0][0], address[0][1], (short)address[0][2]);
        }
        return ipRange;

    }

/**
 * Converts a strings representing IP Range to a
 * IpRange object.
 *
 * @param str the string to parse
 * @return the GenericIpRange object contained within <code>str</code>, or null if <code>str</code> is null
 * @throws NumberFormatException if parsing is not successful
 */
    public static GenericIpRange parseToGenericRange (String str)
    throws NumberFormatException
    {
        if (str != null)
        {
            int prefixStart = str.indexOf('-');
            if (prefixStart < 0)
            {
                throw new NumberFormatException("can't parse "+str+" into an IP range");
            }
            long startIpAddress = 0;
            long endIpAddress = 0;

            startIpAddress = parseDottedIpToLong(str.substring(0, prefixStart));
            endIpAddress = parseDottedIpToLong(str.substring (prefixStart+1));

            return new GenericIpRange (startIpAddress, endIpAddress);
        }
        return null;
    }

    
    
	/**
	 * Each part may be decimal or "0x" hexadecimal, and must be 0-255.
	 */
	public static long createIPAddress(String a, String b, String c, String d) throws NumberFormatException {
		// The mask undoes byte sign extension: 200 is stored as -56 and comes back as 200.
		int oct1 = IPUtilities.createByte(a)& 0xff;
    	int oct2 = IPUtilities.createByte(b)& 0xff;
    	int oct3 = IPUtilities.createByte(c)& 0xff;
    	int oct4 = IPUtilities.createByte(d)& 0xff;
    	int result = 0;
    	result =  (oct1 << 24) |(oct2 << 16) |(oct3 <<8) | (oct4);
    	return  result  & IP_INT_TO_LONG_CONST;
    }
	
	 private static byte createByte(String iPPart) throws NumberFormatException
     {
         // Only a lower-case "0x" prefix selects hex here, unlike createIpAddress. "0X10" reaches
         // the decimal parse and fails.
         int tmp;
         //Number in hexa value Begins with 0x
         if (iPPart.startsWith("0x"))
         {
             tmp = Integer.parseInt(iPPart.substring(2),16);
         }else
         {
             tmp = Integer.parseInt(iPPart);
         }
         // Checked before the narrowing cast, which would otherwise wrap 256 to 0. Negative parts
         // are rejected here too.
         if (tmp >=0 && tmp <= 255 )
         {
             return(byte) tmp;
         }
         throw new NumberFormatException(iPPart+" Allowed range is 0-255");
     }



	
	/**
	 * Wraps copies of the given ranges into IpRangeAndExpirationTime objects.
	 * Ranges with a negative prefix are cloned with <code>false</code>.
	 */
	public static IpRangeAndExpirationTime[] convertIpArrayToIpAndExpTimeArray(IpRange[] input)
	{
	    IpRangeAndExpirationTime[] output = null;
	    if (input != null)
	    {
	        output = new IpRangeAndExpirationTime[input.length];
	        for (int i=0; i<input.length;i++)
	        {
	            // A null array gives null, and a null element throws NullPointerException.
	            if(input[i].prefix < 0){
	                output[i] = new IpRangeAndExpirationTime ((IpRange)input[i].clone(false));
	            }else{
	                output[i] = new IpRangeAndExpirationTime ((IpRange)input[i].clone(true));
	            }	
	        }
	    }
	    return output;
	}
	
	/**
	 * Creata string array of IpRange objects
	 * @param input Array of IpRange objects
	 * @return array of string where every string represetnts an IpRange object
	 */
	public static String[] convertIpArrayToStringArray(IpRange[] input)
	{
		String[] output = null;
		if (input!=null)
		{
			output = new String[input.length];
			for (int i=0;i<input.length;i++)
			{
				output[i] = input[i].toString();
			}
		}
		return output;
	}

	
	/**
	 * Creata string array of IpRange objects. Every range is coupled with vpnname
	 * @param input Array of IpRange objects
	 * @return array of string where every string represetnts an IpRange object
	 */
	public static String[] convertIpArrayAndVpnToStringArray (IpRange[] input, String vpnName)
	{
	    String[] output = null;
        // A null vpnName yields null rather than strings without a suffix.
        if (input!=null && vpnName !=null)
        {
            output = new String[input.length];
            for (int i=0;i<input.length;i++)
            {
                // This '@' must stay equal to VPN_SEPARATOR for the strings to parse back.
                output[i] = input[i].toString()+'@'+vpnName;
            }
        }
        return output;
	}

	
	
    public static void main(String[] args) {
        
        try
        {
	        String ip = "255.255.255.255";
	        System.out.println(
	            "Parse "+ip+" long = "+parseDottedIpToLong(ip)+	" = 0x"+Long.toHexString(parseDottedIpToLong(ip)));
	        ip = "196.1.2.3";
	        System.out.println(
	            "Parse "+ip+" long = "+parseDottedIpToLong(ip)+	" = 0x"+Long.toHexString(parseDottedIpToLong(ip)));
	        ip = "1.2.3.4";
	        System.out.println(
	            "Parse "+ip+" long = "+parseDottedIpToLong(ip)+	" = 0x"+Long.toHexString(parseDottedIpToLong(ip)));
	        System.out.println(parseDottedIpToLong("10.78.248.74"));
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            // Any failure ends the demo with exit status 1.
            System.exit(1);

        }
    }

    
    /**
     * Extracts copies of the ranges held by the given IpRangeAndExpirationTime objects.
     * Ranges with a negative prefix are cloned with <code>false</code>.
     */
    public static IpRange [] convertIpAndExpTimeArrayToIpArray (IpRangeAndExpirationTime[] input)
    {
        IpRange[] output = null;
        if (input != null)
        {
            output = new IpRange[input.length];
            for (int i=0; i<input.length;i++)
            {	
            	// Same null rules as convertIpArrayToIpAndExpTimeArray.
            	if(input[i].getIpRange().prefix < 0){
                   output[i] = (IpRange)input[i].getIpRange().clone(false);
                }else{
            	   output[i] = (IpRange)input[i].getIpRange().clone(true);
                } 
            }
        }
        return output;
    }

//------------------------------
    /**
     * Used to auxiliar create functionalities
     *
     */
      
    public static final IpRange[] createIpRanges (long [] from,long[]to, int[] prefix, short [] versionType)
    {
        // A null from gives an empty array, never null; createIpRangesAndExpTime relies on that
        // when it reads ranges.length. The other arrays must be at least as long as from.
        IpRange[] output = null;
        if (from != null)
        {
            if (from.length == 0)
            {
                output = new IpRange[0];
            }
            else
            {
                output = new IpRange[from.length];
                for (int i=0; i<output.length;i++)
                {
                    // A versionType of -1 selects the address-and-prefix form and reads only
                    // prefix. Any other value reads only to. The prefix is cast to byte.
                    if (versionType[i] == -1)
                    {
                        output[i] = IpRange.createFromSignificantBits(from[i], (byte)prefix[i]);
                    }
                    else
                    {
                        output[i] = new IpRange(from[i], to[i], versionType[i]);
                    }

                }
            }

        }
        else
        {
            output = new IpRange[0];
        }
        return output;
    }
    
    // Converts from IPv4 longs to IPRanges
    public static final IpRange[] createIpRanges (long [] from, int[] prefix)
    {
        // Same null handling as the four-array overload; createTunneledIpRanges relies on the
        // non-null result.
        IpRange[] output = null;
        if (from != null)
        {
            if (from.length == 0)
            {
                output = new IpRange[0];
            }
            else
            {
                output = new IpRange[from.length];
                for (int i=0; i<output.length;i++)
                {
                    
                        output[i] = IpRange.createFromSignificantBits(from[i], (byte)prefix[i]);
                }
            }

        }
        else
        {
            output = new IpRange[0];
        }
        return output;
    }
    
    
    
    public static final IpRangeAndExpirationTime[] createIpRangesAndExpTime (long [] from,long[]to, int[] prefix, short [] versionType, long [] expTime)
    {
        IpRangeAndExpirationTime[] output = null;
        IpRange[] ranges = createIpRanges(from, to, prefix, versionType);
        if (ranges.length == 0)
        {
            output = new IpRangeAndExpirationTime[0];
            
        }else
        {
            output = new IpRangeAndExpirationTime[ranges.length];
            for (int i=0;i<output.length;i++)
            {
                // expTime must be at least as long as from.
                output[i] = new IpRangeAndExpirationTime(ranges[i],expTime[i]);
            }
        }
            
        return output;
        
    }
    
    
    public static final TunneledIpRange[] createTunneledIpRanges (long [] from, int[] prefix, String[]vpn)
    {
        TunneledIpRange[] output = null;
        IpRange[] ranges = createIpRanges(from, prefix);
        if (ranges.length == 0)
        {
            output = new TunneledIpRange[0];
            
        }else
        {
            output = new TunneledIpRange[ranges.length];
            for (int i=0;i<output.length;i++)
            {
                output[i] = new TunneledIpRange(ranges[i],vpn[i]);
            }
        }
            
        return output;
        
    }
    
    public static final TunneledIpRange[] createTunneledIpRanges (long [] from, int[] prefix, String[]vpn, long[]communityID)
    {
        TunneledIpRange[] output = null;
        IpRange[] ranges = createIpRanges(from, prefix);
        if (ranges.length == 0)
        {
            output = new TunneledIpRange[0];
            
        }else
        {
            output = new TunneledIpRange[ranges.length];
            for (int i=0;i<output.length;i++)
            {
            	// A communityID of -1 means no community, so the range carries only the VPN name.
            	if (communityID[i] == -1) {
            		output[i] = new TunneledIpRange(ranges[i],vpn[i]);
            	} else {
            		output[i] = new TunneledIpRange(ranges[i],new Community(communityID[i],vpn[i]));
            	}
            }
        }
            
        return output;
        
    }
    
    
    
    public static final Community[] createCommunities (long []id, String[] name)
    {
        Community[] output = null;
        // A null id gives an empty array. name must be at least as long as id.
        if (id == null)
        {
            output = new Community[0];
        }
        else
        {
            output = new Community[id.length];
            for (int i=0;i<output.length;i++)
            {
                output[i]= new Community(id[i], name[i]);
            }
            
        }
        return output;
    }
    
    
    public static final Vlan[] createTunnelIDs (int []IDs)
    {
        Vlan[] output = null;
        if (IDs == null)
        {
            output = new Vlan[0];
        }
        else
        {
            output = new Vlan[IDs.length];
            for (int i=0;i<output.length;i++)
            {
                output[i]= new Vlan(IDs[i]);
            }
            
        }
        return output;
    }
    private static String[] extractIpBytes (long serviceip)
    {
        //Return an array with the ip dotted decimal
        String[] iparraytmp = new String[4];
        // Fills from the last octet backwards, one low byte per pass. Bits above the lowest 32 are
        // ignored, so 3288400387 and its int form -1006566909 both give "196","1","2","3".
        for (int i=0;i<4;i++)
        {
            iparraytmp[3-i] = (int)(serviceip & 0xFF) + "";
            serviceip = serviceip  >> 8;
        }
        return iparraytmp;
    }

    public static String ipLongToString (long serviceip)
    {
        String[] bytes = extractIpBytes(serviceip);
        return bytes[0]+'.'+bytes[1]+'.'+bytes[2]+'.'+bytes[3];
    }

}
