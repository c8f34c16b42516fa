package com.lorsaza.management.common;

import java.io.Serializable;

/**
 * This class defines an IP range and the corresponding tunnel, a.k.a. VPN distinguisher, pertaining to it.
 */
public class TunneledIpRange implements Cloneable, Serializable
{
  private static final long serialVersionUID = 8364995477025118895L;

  IpRange ipRange;
	String vpnName;
	Community community = null;
    
	/**
	 * Creates an empty object.
	 */
	public TunneledIpRange()
	{
	}

	
	/**
	 * Constructs a TunneledIpRange object according to given parameters.
	 * @param ipRange - an IP range
	 * @param vpnName - the corresponding tunnel, must not be null
	 */
	public TunneledIpRange(IpRange ipRange, String vpnName)
	{
		this.ipRange = ipRange;
		this.vpnName = vpnName;
	}
	
	
	/**
	 * Constructs a TunneledIpRange object according to given parameters.
	 * @param ipRange - an IP range
	 * @param community - the community corresponding to the tunnel, must not be null
	 */
	public TunneledIpRange(IpRange ipRange, Community community)
	{
		this.ipRange = ipRange;
		this.community = community;
		vpnName = community.getVpn();
	}
	
	
	/**
	 * Creates a TunneledIpRange object with the given vpnName and containing the full IP range (0.0.0.0/0).
	 * @param vpnName - vpn name
	 */
	public TunneledIpRange(String vpnName)
	{
		this(IPUtilities.parseToRange("0.0.0.0/0"), vpnName);
	}
	
    
	/**
	 * Creates a TunneledIpRange object with the given vpnId and containing the full IP range (0.0.0.0/0).
	 * @param vpnId - vpn id
	 */
	public TunneledIpRange(int vpnId)
	{
		this(IPUtilities.parseToRange("0.0.0.0/0"), vpnId+"");
	}

	public String getVpn() 
	{
		return vpnName;
	}

	public IpRange getIpRange() 
	{
		return ipRange;
	}
	
	
	/**
	 * Returns the community corresponding to the tunnel.
	 * @return the community corresponding to the tunnel, may be null.
	 */
	public Community getCommunity()
	{
		return community;
	}
	
	
	/**
	 * The VPN_SEPARATOR character is used inside the toString method to separate the vpn name 
	 * from the ip range in the String representation of this object.
	 */
	public static final char VPN_SEPARATOR = '@';
	
	/**
	 * Return a String representation hiding the community field if it exists.
	 * @return a String representation hiding the community field if it exists.
	 */
	public String toString()
	{
		return ipRange.toString() + VPN_SEPARATOR + vpnName;
	}
    
	/**
	 * Returns a String representation of this object, including the community field if it exists.
	 * @return a String representation of this object, maybe including the community field.
	 */
	public String toStringWithCommunity()
	{
		if(community==null)
			return toString();
		else
			return toString() + ':' + Long.toHexString(community.getCommunity());
	}	
	
	/**
	 * @param o an object with which to compare this object.
	 * @return true if all the fields in this object equal the fields of <code>o</code>.
	 */
	public boolean equals(Object o)
	{
		if(!(o instanceof TunneledIpRange))
			return false;
		TunneledIpRange tiprng = (TunneledIpRange) o;
		if(this.community!=null)
			return ipRange.equals(tiprng.getIpRange()) && vpnName.equals(tiprng.getVpn())
			&& community.equals(tiprng.getCommunity());
		else
			return ipRange.equals(tiprng.getIpRange()) && vpnName.equals(tiprng.getVpn());
	}

	/**
	 * @return a hash code consistent with {@link #equals(Object)}.
	 */
	public int hashCode()
	{
		return vpnName == null ? 0 : vpnName.hashCode();
	}

}
