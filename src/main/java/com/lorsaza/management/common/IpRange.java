package com.lorsaza.management.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;

/**
 * IpRange - represents contiguous ip range based on ip address and ip mask.
 * Both ip address and ip mask are represented as long variables
 *
 */
public class IpRange extends GenericIpRange implements Cloneable, Serializable{

	private static final long serialVersionUID = 8964912500444004810L;
	protected long ipAddress;
	protected long ipAddrp2;
	/**
	 * Only the IPv4 constructors set this. IPv6 ranges keep 0 here, so for them equals relies on
	 * ipAddress, ipAddrp2 and prefix.
	 */
	protected long ipMask;
	// This is the prefix of IPV6 if this field is -1 its just V4RANGE otherwise its min Range
	protected short prefix=-1;
	
	/**
	 * Contstruct 0.0.0.0/0 ip range 
	 */
	public IpRange() {
		super(0, 0);
		ipAddress = 0;
		ipMask = 0;
	}
	
	/**
	 * Construct IpRange from IP address and number of significant bits 
	 * 
	 * @param ipAddress - ip address in long representation
	 * @param range - number of significant bits
	 * 
	 */
	public IpRange(long ipAddress , byte range){
		// No range check here: rangeToMask turns any value outside 0..31 into a full mask, so 40
		// gives /32.
		this (ipAddress ,rangeToMask(range));
	}

	/**
	 * Construct IPv6 range object
	 * @param ipAddress - first 32bit of IPv6
	 * @param range - range needs to be between 32 and 64
	 */
	public IpRange(long ipAddress , short range){
		// Just check the range of the IPV6Range
		if (range <= 64 && range >= 32)
		{
			// ipMask and ipAddrp2 stay 0. Only 32..64 is accepted.
			prefix = range;
			this.ipAddress = ipAddress;
		}
		else
		{
			throw new IllegalArgumentException (range +
			" is not a valid value for prefix ip bits");
		}
	}

	/**
	 * Construct IPv6 ip range from IP address , midAddress and prefix 
	 * 
	 * @param ipAddress
	 * @param ipAddrp2
	 * @param prefix
	 */
	public IpRange (long ipAddress, long ipAddrp2, short prefix)
	{
		// This is an IPv6 range and can be a 64*2 or smaller
		if ((prefix > 64 && prefix != 128) || prefix < 32)
		{
			// Accepts 32..64, or exactly 128.
			throw new IllegalArgumentException (prefix +
			" is not a valid value for prefix ip bits");			
		}
		else
		{
			this.prefix = prefix;
			this.ipAddress = ipAddress;
			this.ipAddrp2 = ipAddrp2;
		}
		
	}

	/**
	 * Construct IpRange from IP address and IPv4 mask 
	 * 
	 * 
	 * @param ipAddress - ip address in long representation
	 * @param ipMask -  ip mask in long representation
	 * @throws IllegalArgumentException - if mask is not a valid prefix mask
	 * 
	 */
	public IpRange(long ipAddress , long ipMask) throws IllegalArgumentException {
		// An int second argument binds to this constructor, not to the byte or short ones: new
		// IpRange(a, 24) treats 24 as a mask and throws. The super call must come first, so bounds
		// are computed before checkMask can reject the mask.
		super(getMinIpAddr(ipAddress, ipMask), getMaxIpAddr(ipAddress, ipMask));
		checkMask(ipMask);
		this.ipAddress = ipAddress & ipMask;
		this.ipMask = ipMask;
	}
	
	/**
	 * Check validaty of the given IPv4 mask
	 * 
	 * @param ipMask - IPv4 mask in long representation
	 * @throws IllegalArgumentException if mask is not of prefix form 
	 * ex. 255.255.255.0 is a legal mask but something like 255.255.0.255 is not 
	 * (non-significant bits split by other bits) 
	 */
	private static void checkMask(long ipMask) throws IllegalArgumentException {
		// A prefix mask inverts to 2^k-1, and adding 1 clears every set bit. For 0xFFFFFF00, 0xFF
		// & 0x100 = 0. For 0xFFFF00FF, 0xFF00 & 0xFF01 != 0. Bits above 32 survive the xor and
		// also fail. 0 and 0xFFFFFFFF both pass.
		long inverted = ipMask ^ 0xffffffffL;
		if ((inverted & (inverted+1)) != 0) {
			 throw new IllegalArgumentException (ipMask +
			 " (0x" + Long.toHexString(ipMask) + ") is not a valid value for ip mask");
		} 
	}
	
	/**
	 * Construct IPRange from ipAddress and IPv4 longMask
	 * @param ipAddress - ip address in long representation
	 * @param ipMask -  ip mask in long representation
	 * @throws IllegalArgumentException - if mask is not a valid prefix mask
	 */
	public static IpRange createFromMask(long ipAddress, long ipMask) throws IllegalArgumentException {
		return new IpRange(ipAddress, ipMask);
	}
	
	/**
	 * Construct IpRange from IP address and number of significant bits
	 * @param ipAddress - ip address in long representation
	 * @param range - number of significant bits
	 * @throws IllegalArgumentException - if range greater that 32 bits 
	 * 
	 */
	public static IpRange createFromSignificantBits(long ipAddress , byte range) {
		if (range <= 32 && range >= 0)
			return new IpRange(ipAddress, rangeToMask(range));
		else 
			throw new IllegalArgumentException(range +
			" is not a valid value for significant ip bits");
	}
	
	/**
	 * Construct IpRange from range start and end  
	 * 
	 * @param lowIp - range start address in Long representation
	 * @param highIp - range end address in Long representation
	 */
	public static IpRange createFromLowHigh(long lowIp, long highIp) throws IllegalArgumentException {
		return createFromMask(lowIp, (~(lowIp ^ highIp) & 0xffffffffL));
	}
	
	/**
	 * @return clone of this ip range
	 */
	public Object clone() {
		// Rebuilds an IPv4 range from the address and prefix length; ipAddrp2 and prefix are not
		// copied.
		return new IpRange(ipAddress, getIpRange());
	}
	
	/**
	 * Clone the IPRange with all its attribs...
	 * @param attribs
	 */
	public Object clone(boolean attribs) {
		if (attribs == true)
		{
			// An IPv4 range (prefix -1) has no extra attribs, so the plain clone is used.
			if (prefix == -1)
				return clone();
			return new IpRange(ipAddress, ipAddrp2, prefix);
		}
		else
			return clone();
	}
	
	/**
	 * @return Ip range address in long representation
	 */
	public long getIpAddr() {
		return ipAddress;
	}

	public long getIpAddrP2 ()
	{
		return ipAddrp2;
	}
	
	public short getIPV6Prefix()
	{
		return prefix;
	}
	
	/**
	 * @param ipAddress - ip range address in long representation
	 * @param ipMask - ip range mask in long representation
	 * 
	 * @return First address in the given range
	 */
	public static long getMinIpAddr(long ipAddress , long ipMask) {
		return ipAddress & ipMask;
	}
	
	/**
	 * @param ipAddress - ip range address in long representation
	 * @param ipMask - ip range mask in long representation
	 * 
	 * @return Last address in the given range
	 */
	public static long getMaxIpAddr(long ipAddress , long ipMask) {
		return (ipAddress | (~ipMask)) & 0xFFFFFFFFL;
	}
	
	/**
	 * @return IP range - number of significant IP prefix bits
	 */
	public byte getIpRange() {
		return getNumOfSignificantBits();
	}

	/**
	 * @return number of significant IP prefix bits 
	 */
	public byte getNumOfSignificantBits() {
		return maskToRange(ipMask);
	}
	
	/**
	 * @return Range size (number of addresses in range) 
	 */
	public long getRangeSize()
	{
		// /24 gives 256. /0 gives 2^32, which still fits in a long.
		return (~ipMask &0xffffffffL)+ 1; 
	}
	
	/**
	 * Convert mask to number of significant bits 
	 * 
	 * @param mask - ip mask in long representation
	 */
	public static byte maskToRange (long mask) {
		int i = 0;
		long theRangeX = (long) 0xFFFFFFFFL;

		// Shifts an all-ones mask left until it matches: 0xFFFFFF00 matches at i=8, giving 24. A
		// mask that never matches runs to i=32 and yields 0, the same as mask 0.
		for (i = 0;
			      ((i < 32) &&
			      ((0xffffffffL & (theRangeX << i)) != (0xffffffffL & mask)));
			      ++i);

		return (byte) (32 - i);
	}
	
	/**
	 * @return IP range mask in long representation 
	 */
	public long getIpMask() {
		return ipMask;
	}
	
	public boolean equals (Object comparedObj)
	{
		if (comparedObj != null && comparedObj instanceof IpRange){
			return 	((IpRange)comparedObj).getIpMask() == ipMask && 
					((IpRange)comparedObj).getIpAddr() == ipAddress &&
					((IpRange)comparedObj).getIpAddrP2() == ipAddrp2 &&
					((IpRange)comparedObj).getIPV6Prefix() == prefix;
		}
		else
			return false;
	}

	public int hashCode()
	{
		return (int) (ipAddress ^ ipMask);
	}

	public boolean contains(IpRange range)
	{
		// If the prefix is -1 then this is an IPV4 comparison
		// otherwise we know this is an IPV6 comparison
		long testValue = range.getIpAddr();
		
		// The argument's prefix picks the branch, not this range's. IPv4 case: ipMask <=
		// range.ipMask means this prefix is no longer than the argument's, since prefix masks
		// order numerically by length.
		if (range.getIPV6Prefix() == -1 )
		{
			// First ve cut the 32+ bits of the testValue
			testValue = (testValue&0xffffffffL);
			
			// Then  we have to check that ve match the subnet by masking the contained
			// value
			return ((testValue & ipMask) == getIpAddr() && ipMask <= range.ipMask);
		}
		else
		{
			// IPv6 containment is exact equality of both address parts; prefix is ignored.
			long testMask = range.getIpAddrP2();
			
			// Compare both address parts
			return testValue == getIpAddr() && testMask == getIpAddrP2();
		}
	}
	

	
	public String toString() {
		String separator = "/";
		if (prefix < 0)
			return ((IPUtilities.ipLongToString(ipAddress) + separator + getIpRange()));
		else
		{
			BigInteger bigIntIPV6= IPV6Utilities.getBigIntIPV6(ipAddress,
					ipAddrp2);
			return ((IPV6Utilities.getIPv6As64BitsString(bigIntIPV6)) + separator + prefix);
		}
	}
	
	public static long rangeToMask (byte numOfsignificantBits) {
		long result;

		// For 24: (1<<24)-1 = 0xFFFFFF, shifted by 8 gives 0xFFFFFF00. For 31, 1<<31 overflows
		// int, but minus 1 wraps to 0x7FFFFFFF, giving 0xFFFFFFFE. Negative values and 32 up give
		// 0xFFFFFFFF.
		if ( (numOfsignificantBits > 0) && (numOfsignificantBits < 32))
			result = ((long) ((1 << numOfsignificantBits) - 1)) <<
			            (32 - numOfsignificantBits);
		else if (numOfsignificantBits == 0)
			result = 0;
		else
			result = 0xFFFFFFFFL;

		return result;
	}
	
	

	public String getMinAsString ()
	{
		return IPUtilities.ipLongToString (getIpAddr());
	}
	
	public String getMaskAsString ()
	{
		return IPUtilities.ipLongToString (ipMask);
	}
	
	public long getSize()
	{
		return getRangeSize();
	}

	/**
	 * Java serialization calls only a private writeObject, so this runs only when called directly,
	 * as IpRangeAndExpirationTime does. The IPv6 part and prefix are written after address and
	 * mask.
	 */
	protected void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(ipAddress);
		out.writeLong(ipMask);
		out.writeLong(ipAddrp2);
		out.writeShort(prefix);
	}
	
	/**
	 * Reads in the order writeObject writes, then rebuilds the inherited bounds, which are not
	 * stored.
	 */
	protected void readObject(ObjectInputStream in) throws IOException , ClassNotFoundException{
		ipAddress = in.readLong();
		ipMask = in.readLong();
		ipAddrp2 = in.readLong();
		prefix = in.readShort();
		lowIP = getMinIpAddr(ipAddress, ipMask);
		highIP = getMaxIpAddr(ipAddress, ipMask);
	}
}
