package com.lanravo.common;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.IPUtilities;
import com.lorsaza.management.common.IPV6Utilities;
import com.lorsaza.management.smm.SubscriberMappings;

/**
 * Represents the network data for the SCMS. Each network elements represents a
 * set of IP ranges and possibly a subscriber ID which may contain several
 * sessions.
 * 
 *
 */

public class NetworkID {
    public static final short TYPE_IP = 0;
    /**
     * TYPE_VLAN and TYPE_VPN share the value 1, so they are one type. No type here uses 2.
     */
    public static final short TYPE_VLAN = 1;
    public static final short TYPE_VPN = 1;
    public static final short TYPE_IPV6 = 3;
    public static final String[] TYPE_LABELS = SubscriberMappings.TYPE_LABELS;
    public static final short[] ALL_IP_MAPPINGS = SubscriberMappings.ALL_IP_MAPPINGS;
    /**
     * VLAN and VPN both take the same SubscriberMappings array, matching their shared type value.
     */
    public static final short[] ALL_VLAN_MAPPINGS = SubscriberMappings.ALL_TYPE_VPN;
    public static final short[] ALL_VPN_MAPPINGS = SubscriberMappings.ALL_TYPE_VPN;
    public static final short[] ALL_IPV6_MAPPINGS = SubscriberMappings.ALL_IPV6_MAPPINGS;

    String[] mappings;
    short[] types;
    SubscriberMappings subMappings = null;

    /**
     * This array stores at the index the mask which has that many of the most
     * significant bits of a 32-bit address set, sign-extended to a long.
     * This array is static so that it is initialized per JVM.
     */
    static final long[] IP_RANGE_MASKS;

    static {
        IP_RANGE_MASKS = new long[33];
        IP_RANGE_MASKS[0] = 0L;
        IP_RANGE_MASKS[1] = -2147483648L;
        for (int i = 2; i < IP_RANGE_MASKS.length; i++) {
            IP_RANGE_MASKS[i] = IP_RANGE_MASKS[i - 1] >> 1 | IP_RANGE_MASKS[i - 2];
        }
    }


    /**
     * Creates the network ID object.
     * 
     * @param mappings
     *            the IP ranges or VPNs for the subscriber
     * @param types
     *            the types for the IP ranges or VPNs for the subscriber. Either
     *            one type for all mappings or one type per mapping; all types
     *            must be the same.
     * @throws Exception
     */
    public NetworkID(String[] mappings, short[] types) throws Exception
    {
        if (mappings == null || types == null) {
            throw new IllegalArgumentException("the mapping arrays cannot be null");
        }
        
        // One type for all mappings or one type per mapping. For 3 mappings, a types length of 1
        // or 3 passes and a length of 2 fails.
        if (types.length != 1 && types.length != mappings.length) {
            throw new IllegalArgumentException("Got " + mappings.length + 
                    " mappings and " + types.length + " mapping types.  number of mapping types must be" +
                    " the same as number of mappings, or 1.");
        }

        // typeIndex stays 0 when a single type is shared. Every mapping's type must also equal
        // types[0].
        int typeIndex = 0;
        for (int i = 0; i < mappings.length; i++) {
            validateMapping(mappings[i], types[typeIndex], types[0]);
            if (types.length != 1) {
                typeIndex++;
            }
        }
        
        this.types = types;
        this.mappings = mappings;

        subMappings = new SubscriberMappings(mappings, types);
    }

    public NetworkID(String mapping, short type) throws Exception {
    	this(new String[]{mapping}, new short[]{type});
    }

    public void addMapping(String mapping, short type) throws Exception {
        if (mapping == null || mapping.length() == 0) {
            throw new IllegalArgumentException("Empty mapping received");
        }
        
        // Also rejects whitespace-only mappings and any type different from the first existing
        // one.
        validateMapping(mapping, type, this.types[0]);
        String[] n1 = ArrayUtilities.appendToArray(mapping, this.mappings);
        short[] n2 = (this.types.length == 1 && this.mappings.length != 1)
                ? this.types : ArrayUtilities.appendToArray(type, this.types);
        
        // Only after everything is ok, create the new mappings.
        // this is to avoid atomicity problems.
        this.subMappings = new SubscriberMappings(n1, n2);
        this.mappings = n1;
        this.types = n2;
    }

    public final String[] getMappings() {
        return mappings;
    }

    public final short[] getTypes() {
        return types;
    }

    public long[] getTunneledMasks() {
        // Returns null when there are no tunneled IPs. Each prefix length must be between 0 and 32
        // to index the mask table; 24 gives -256.
        if (subMappings.getTunneledIPs() == null) return null;
        int[] sigbits = subMappings.getTunnneledSigbits();
        long[] masks = new long[sigbits.length];
        for (int i = 0; i < sigbits.length; i++) {
            masks[i] = IP_RANGE_MASKS[sigbits[i]];
        }
        return masks;
    }

    public long[] getMasks() {
        // One mask per prefix length; null when the mappings provide no prefix lengths.
        int[] sigbits = subMappings.getSigbits();
        if (sigbits == null) return null;
        long[] masks = new long[sigbits.length];
        for (int i = 0; i < sigbits.length; i++) {
            masks[i] = IP_RANGE_MASKS[sigbits[i]];
        }
        return masks;
    }

    /**
     * Returns the IP addresses of the mappings.
     */
    public long[] getIPs() {
    	return subMappings.getIPs();
    }

    public long[] getIPsPart2() {
    	return subMappings.getIPsPart2();
    }
    
    public long[] getTunneledIPs() {
    	return subMappings.getTunneledIPs();
    }

    public int[] getSigbits() {
    	return subMappings.getSigbits();
    }

    public int[] getTunneledSigbits() {
    	return subMappings.getTunnneledSigbits();
    }

    public String[] getVpnNames() {
        return subMappings.getTunneledVpns();
    }
    
    public short[] getIPV6Prefix() {
        return subMappings.getIPV6Prefix();
    }
    
    /**
     * Parse calls are made only so that invalid input throws, and their results are discarded.
     * Each mapping must be non-null because trim is called on it.
     */
    private static void validateMapping(String mapping, short type, short firstType) throws Exception
    {
        if (mapping.trim().length() == 0) {
            throw new IllegalArgumentException("Got empty mapping for subscriber.");
        }

        if (type != firstType) {
            throw new IllegalArgumentException("Different mapping types are not allowed together .");
        }

        switch (type) {
        	case TYPE_IP: {
        		// A mapping containing '@' is parsed as a tunneled range, otherwise as a plain
        		// range.
        		if (mapping.indexOf('@') == -1) {
        			IPUtilities.parseToRange(mapping);
        		}else {
        			IPUtilities.parseToTunneledIpRange(mapping);
        		}
        		break;
        	}
        	// VLAN and VPN mappings are accepted without any parsing.
        	case TYPE_VLAN : {
        		break;
        	}
        	case TYPE_IPV6 : {
        	    IPV6Utilities.getIPv6StringAsLong(mapping);
        	    break;
        	}
        	// Type 2 and every other unlisted value are rejected.
        	default : {
        		throw new IllegalArgumentException("Mapping type " + type + " is not supported");
        	}

        }
    }
}
