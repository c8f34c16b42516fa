/*
 * Pairs an IpRange with an expiration time, in a value object whose identity comes only from the
 * range. equals and hashCode delegate to the IpRange, so two entries with different times are
 * equal, and an entry also equals a bare IpRange with the same fields. NO_EXPIRATION (-1) is the
 * default set by the one-argument constructor.
 */
package com.lorsaza.management.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * <p>Holds an {@link IpRange} object and an expiration time. The expiration time can be set to the special value
 * NO_EXPIRATION to specify that there is no expiration.</p>
*
 */
public class IpRangeAndExpirationTime implements Cloneable, Serializable {
    private static final long serialVersionUID = -3541668332208440818L;
    public static final long NO_EXPIRATION = -1;
	
	protected IpRange ipRange;
	protected long expirationTime;
	
	public IpRangeAndExpirationTime(IpRange ipRange) {
		this(ipRange,NO_EXPIRATION);
	}

	public IpRangeAndExpirationTime(IpRange ipRange, long expirationTime)  {
		this.ipRange = ipRange;
		this.expirationTime = expirationTime;
		// The check runs after assignment, but the throw still keeps any built instance from
		// holding a null range, which equals, hashCode and toString rely on.
		if (this.ipRange == null)
			throw new IllegalArgumentException("IP range must not be null!");
	}
	/**
	 * Protected, so Java serialization does not call it; when called directly it writes the
	 * IpRange fields first and then the time, and readObject must read them in that same order.
	 */
	protected void writeObject(ObjectOutputStream out) throws IOException {
		ipRange.writeObject(out);
		out.writeLong(expirationTime);
	}
	protected void readObject(ObjectInputStream in) throws IOException,	ClassNotFoundException {
		// Fills the existing ipRange in place rather than creating a new one.
		ipRange.readObject(in);
		expirationTime = in.readLong();
	}
	
	protected Object clone() throws CloneNotSupportedException {
		// The copy gets a new IpRange from IpRange.clone, so it shares no range object with this
		// entry.
		return new IpRangeAndExpirationTime((IpRange)ipRange.clone(), expirationTime);		
	}

	public boolean equals(Object obj) {
		if (obj instanceof IpRangeAndExpirationTime)
			return ipRange.equals(((IpRangeAndExpirationTime)obj).ipRange);
		else if (obj instanceof IpRange)
			return ipRange.equals(obj);
		else 
			return false;
	}

	public int hashCode() {
		return ipRange.hashCode();
	}

	public IpRange getIpRange() {
		return ipRange;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}
	
	public String toString() {
		// The time is shown as a Date, so NO_EXPIRATION prints as one millisecond before the
		// epoch.
		return ipRange.toString() + " (" + new Date(expirationTime) + ")";
	}
}
