/*
 * Parses subscriber mapping strings into plain IP ranges, VPN-tunneled ranges and VPN communities.
 * Each of those object arrays is mirrored as parallel primitive arrays (addresses, significant
 * bits, IPv6 parts, VPN names, community numbers) exposed through getters. The string constructor
 * validates, deduplicates and merges its input, turns the lists into arrays, then calls
 * translateIpRanges, translateTunneledIpRanges and translateCommunities. Those must run after the
 * object arrays are set, because they derive the primitive arrays from them. The object-array
 * constructors run the same translate methods. The package-private primitive-array constructors go
 * the other way, rebuilding range objects from stored primitive arrays without translating. Any
 * kind left unset stays null rather than an empty array.
 */
package com.lorsaza.management.smm;

import com.lorsaza.management.common.Community;
import com.lorsaza.management.common.IPUtilities;
import com.lorsaza.management.common.IpRange;
import com.lorsaza.management.common.TunneledIpRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Getters hand out the internal arrays directly, so writing into a returned array changes this
 * object's state.
 */
public class SubscriberMappings {

	private static Logger logcat = Logger.getLogger(SubscriberMappings.class);

	/**
	 * String representation of the full range ip.
	 */
	public static final String FULL_RANGE_IP = "0.0.0.0/0";

	/**
	 * Separator character for vpn mapping. Example: 10.10.10.10/32@VPN
	 */
	public static final char VPN_SEPARATOR = '@';

	/**
	 * Separator character for community mapping. Example: VPN:COMMUNITY
	 */
	public static final char COMMUNITY_SEPERATOR = ':';

	/**
	 * Mapping type of IP Range with IPv4
	 */
	public static final short TYPE_IP = 0;

	/**
	 * Mapping type of VPN and IPv4
	 */
	public static final short TYPE_VPN = 1;

	/**
	 * Community mapping type
	 */
	public static final short TYPE_COMMUNITY = 2;

	/**
	 * Mapping type of IPv4 and IPv6 ranges
	 */
	public static final short TYPE_IPV6 = 3;

	/**
	 * Mapping type labels
	 */
	public static final String[] TYPE_LABELS = { "IP", "VPN", "COMMUNITY",
		"IPV6" };

	/**
	 * IP Mappings type array
	 */
	public static final short[] ALL_IP_MAPPINGS = new short[] { TYPE_IP };

	/**
	 * VPN Mappings type array
	 */
	public static final short[] ALL_TYPE_VPN = new short[] { TYPE_VPN };

	/**
	 * Community Mappings type array
	 */
	public static final short[] ALL_COMMUNITY_MAPPINGS = new short[] { TYPE_COMMUNITY };

	/**
	 * IPV6 Mappings type array
	 */
	public static final short[] ALL_IPV6_MAPPINGS = new short[] { TYPE_IPV6 };

	/**
	 * An array of <code>IpRange</code> representing the IP ranges
	 */
	private IpRange[] ipRanges = null;

	/**
	 * An array of long representing ip addresses
	 */
	protected long[] ips = null;

	/**
	 * An array of long representing ip addresses (2nd part of ipv6 address)
	 */
	protected long[] ipsP2 = null;

	/**
	 * An array of int representing number of significant bits of respective
	 * ipRange
	 */
	protected int[] sigbits = null;

	/**
	 * An array of short representing the ipv6 prefix of respective ipRange
	 */
	protected short[] prefix = null;

	/**
	 * A short representing the prefix count
	 */
	protected short prefixCount = -1;

	/**
	 * An array of <code>TunneledIpRange</code> representing the tunneled IP ranges
	 */
	protected TunneledIpRange[] tunneledIpRanges = null;

	/**
	 * An array of long representing ip addresses
	 */
	protected long[] tunneledIps = null;

	/**
	 * An array of int representing number of significant bits of respective
	 * TunneledipRange
	 */
	protected int[] tunneledSigbits = null;

	/**
	 * An array of string representing, containing the VPN names
	 */
	protected String[] vpns = null;

	/**
	 * An array of long representing community of the respective tunnelled ip
	 */
	protected long[] communitiesOfTunneledIps = null;

	/**
	 * An array of <code>Community</code> representing the communities
	 */
	protected Community[] communities = null;

	/**
	 * An array of long representing the communities
	 */
	protected long[] comms = null;

	/**
	 * An array of string representing, containing the VPN names
	 */
	protected String[] commVpns = null;


	protected long[] profle1 = null;

	protected long[] profle2 = null;


	/**
	 * Only the three object arrays are checked. A null mappings argument, or an empty mappings
	 * array, leaves all three null and gives true.
	 */
	public boolean isEmpty() {
		return ipRanges == null && tunneledIpRanges == null && communities == null;
	}

	public IpRange[] getIpRanges() {
		return ipRanges;
	}

	public long[] getIPs() {
		return ips;
	}

	public long[] getIPsPart2() {
		return ipsP2;
	}

	public int[] getSigbits() {
		return sigbits;
	}

	public short[] getIPV6Prefix() {
		return prefix;
	}

	public Community[] getCommunities() {
		return communities;
	}

	public long[] getCommunitiesAsLongArray() {
		return comms;
	}

	public String[] getCommunityVpns() {
		return commVpns;
	}
	public TunneledIpRange[] getTunneledIpRanges() {
		return tunneledIpRanges;
	}

	public long[] getTunneledIPs() {
		return tunneledIps;
	}

	public int[] getTunnneledSigbits() {
		return tunneledSigbits;
	}

	public String[] getTunneledVpns() {
		return vpns;
	}

	public long[] getCommunitiesOfTunneledIps() {
		return communitiesOfTunneledIps;
	}

	/**
	 * Stays at -1 unless ranges were translated (then it is -1 plus the sum of their prefixes) or
	 * the three-array IPv6 constructor set it to 64.
	 */
	public short getPrefixCount() {
		return prefixCount;
	}

	public long[] getRedirectProfile1() {
		return profle1;
	}

	public long[] getRedirectProfile2() {
		return profle2;
	}

	/**
	 * Each mapping uses the type at its own index, or the single type when mappingTypes has one
	 * element; for example {TYPE_IP} applies TYPE_IP to every entry. A null mappings array returns
	 * at once and leaves every field null.
	 */
	public SubscriberMappings(String[] mappings, short[] mappingTypes) throws SubscriberMappingException{
		if (mappings == null) {
			return;
		}
		// The number of mappings must be either the same as the number of types, 
		// or mappingTypes should be one.
		if (!((mappingTypes.length == 1) || 
				(mappingTypes.length == mappings.length))) {
			throw new SubscriberMappingException("Got " + mappings.length + 
					" mappings and " + mappingTypes.length + " mapping types.  " +
					"Number of mapping types must be the same as number " +
			"of mappings, or 1.");	
		}
		String currentMapping;
		IpRange ipRange;
		TunneledIpRange tunneledIpRange;
		Community community;
		List ipRangesList = new ArrayList();
		List tunneledIpRangesList = new ArrayList();
		List communitiesList = new ArrayList();

		// Keyed by the toString of each tunneled range and community, and shared across all types.
		// A tunneled range built the same way from either a TYPE_IP or a TYPE_VPN mapping is
		// therefore skipped as a duplicate. Plain ranges are deduplicated by containment instead.
		HashMap mappingsMap = new HashMap();
		int mappingTypeIx = 0;
		for (int ix = 0; ix < mappings.length; ix++) {
			// Trimmed before the check, so an all-space mapping such as "   " is rejected too.
			if (mappings[ix].trim().length() == 0) {
				throw new SubscriberMappingException("Got empty mapping for subscriber.");
			}
			int hopparConfirmationCharPosition;
			currentMapping = mappings[ix];
			// TYPE_IP reads '@' as range@vpn and TYPE_COMMUNITY reads it as vpn@community; -1
			// means the character is absent.
			hopparConfirmationCharPosition = currentMapping.indexOf(VPN_SEPARATOR);
			switch (mappingTypes[mappingTypeIx]) {
			case TYPE_IP:
				if (hopparConfirmationCharPosition != -1) {
					String mappedIpRangeStr = currentMapping.substring(0,
							hopparConfirmationCharPosition);
					String vpnAndCommunity = currentMapping.substring(
							hopparConfirmationCharPosition + 1);
					int separatorPosition = vpnAndCommunity.indexOf(COMMUNITY_SEPERATOR);
					if (separatorPosition != -1) {
						String communityStr = vpnAndCommunity.substring(separatorPosition + 1);
						String vpn = vpnAndCommunity.substring(0, separatorPosition);

						tunneledIpRange = new TunneledIpRange(IPUtilities.parseToRange(mappedIpRangeStr), new Community(communityStr, vpn));
					}
					else
						tunneledIpRange = new TunneledIpRange(IPUtilities.parseToRange(mappedIpRangeStr), vpnAndCommunity);

					if (tunneledIpRangesList.size() > 0) {
						for (int i = 0; i < tunneledIpRangesList.size(); i++) {
							TunneledIpRange tunIpRange = (TunneledIpRange)tunneledIpRangesList.get(i);
							if (tunneledIpRange.getVpn().equals(tunIpRange.getVpn()) == false) {
								// Different VPNs are only allowed when both ranges are the full range (0.0.0.0/0)
								if ((tunIpRange.getIpRange().getIpMask() != 0) || (tunneledIpRange.getIpRange().getIpMask() != 0)) {
									throw new SubscriberMappingException("" + tunIpRange + " and " + tunneledIpRange + " are part of two different VPNs");
								}
							}
						}
					}

					// A repeat with the same text is logged at debug level and dropped rather than
					// rejected.
					if (mappingsMap.get(tunneledIpRange.toString()) == null) {
						tunneledIpRangesList.add(tunneledIpRange);
						mappingsMap.put(tunneledIpRange.toString(), tunneledIpRange);
					}
					else {
						logcat.debug("Duplicate tunneled IP detected: " +
								tunneledIpRange.toString());
					}
				}
				else {
					ipRange = IPUtilities.parseToRange(currentMapping);

					boolean addRange = true;
					for (int i = 0; i < ipRangesList.size(); i++) {
						IpRange ipRangeInList = (IpRange)ipRangesList.get(i);
						if (ipRangeInList.contains(ipRange) == true) {
							addRange = false;
							logcat.debug("Duplicate IP range detected: " +
									ipRange.toString() + " and " + ipRangeInList.toString());
							break;
						}
						else if (ipRange.contains(ipRangeInList) == true) {
							ipRangesList.remove(i);
							// remove shifts later entries left, so stepping i back makes the loop
							// examine the entry that moved into slot i.
							i--;
							logcat.debug("Duplicate IP range detected: " +
									ipRange.toString() + " and " + ipRangeInList.toString());
						}
					}
					if (addRange == true) {
						ipRangesList.add(ipRange);
					}
				}
				break;
			case TYPE_VPN:
				tunneledIpRange = new TunneledIpRange(IPUtilities.parseToRange(
						FULL_RANGE_IP), currentMapping);
				if (mappingsMap.get(tunneledIpRange.toString()) == null) {
					tunneledIpRangesList.add(tunneledIpRange);
					mappingsMap.put(tunneledIpRange.toString(), tunneledIpRange);
				}
				break;
			case TYPE_COMMUNITY:
				// Here the part before '@' is the VPN and the part after it is the community, e.g.
				// "VPN@COMMUNITY"; a mapping without '@' is rejected.
				if (hopparConfirmationCharPosition == -1) {	
					throw new SubscriberMappingException("Vpn is required " +
					"for community mapping.");	
				}
				String vpnName = currentMapping.substring(0,
						hopparConfirmationCharPosition);
				String commName = currentMapping.substring(
						hopparConfirmationCharPosition + 1);
				community = new Community(commName, vpnName);
				// All communities must share one VPN, with no full-range exception, so any
				// mismatch throws.
				if (communitiesList.size() > 0) {
					for (int i = 0; i < communitiesList.size(); i++) {
						Community community1 = (Community)communitiesList.get(i);
						if (community.getVpn().equals(community1.getVpn()) == false) {
							throw new SubscriberMappingException("" + community1 + " and " + community + " are part of two different VPNs");
						}
					}
				}
				if (mappingsMap.get(community.toString()) == null) {
					communitiesList.add(community);
					mappingsMap.put(community.toString(), community);
				}
				else {
					logcat.debug("Duplicate community detected: " +
							community);
				}
				break;
			case TYPE_IPV6:
				// Parse failures from the IPv6 parser are turned into SubscriberMappingException,
				// so callers handle a single checked type.
				try {
					ipRange = IPUtilities.parseIPV6ToRange(currentMapping);
				} catch (NumberFormatException e) {
					throw new SubscriberMappingException(e.getMessage());
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new SubscriberMappingException(
					"Invalide IPV6 Address/Prefix " + currentMapping);
				}
				// Same containment merge as plain IPv4 ranges, into the same list, so IPv4 and
				// IPv6 ranges end up together in ipRanges.
				boolean addRange = true;
				for (int i = 0; i < ipRangesList.size(); i++) {
					IpRange ipRangeInList = (IpRange)ipRangesList.get(i);
					if (ipRangeInList.contains(ipRange) == true) {
						addRange = false;
						logcat.debug("Duplicate IP range detected: " +
								ipRange.toString() + " and " + ipRangeInList.toString());
						break;
					}
					else if (ipRange.contains(ipRangeInList) == true) {
						ipRangesList.remove(i);
						i--;
						logcat.debug("Duplicate IP range detected: " +
								ipRange.toString() + " and " + ipRangeInList.toString());
					}
				}

				if (addRange == true) {
					ipRangesList.add(ipRange);
				}
				break;
			default :
				throw new SubscriberMappingException("Mapping type " + 
						mappingTypes[mappingTypeIx] + " is not supported");
			}
			// With a single type, the index stays at 0 for every mapping.
			if (mappingTypes.length != 1) {
				mappingTypeIx++;
			}
		}
		// Arrays are created only for non-empty lists, so an absent kind stays null, as isEmpty
		// and the translate methods expect.
		if (ipRangesList.size() > 0) {
			ipRanges = new IpRange[ipRangesList.size()];
			ipRangesList.toArray(ipRanges);
		}
		if (tunneledIpRangesList.size() > 0) {
			tunneledIpRanges = new TunneledIpRange[tunneledIpRangesList.size()];
			tunneledIpRangesList.toArray(tunneledIpRanges);
		}
		if (communitiesList.size() > 0) {
			communities = new Community[communitiesList.size()];
			communitiesList.toArray(communities);
		}
		// Plain ranges may not be combined with tunneled ranges or with communities, but tunneled
		// ranges and communities may appear together. The check runs after parsing, so a parse
		// error in any mapping is reported first.
		if (((ipRangesList.size() > 0) && (tunneledIpRangesList.size() > 0)) ||
				((ipRangesList.size() > 0) && (communitiesList.size() > 0))) {
			throw new SubscriberMappingException("Different mapping types are " +
			"not allowed together");
		}
		// Each translate method does nothing when its object array is null.
		translateIpRanges();
		translateTunneledIpRanges();
		translateCommunities();
	}

	/**
	 * The array is stored as given, with none of the deduplication or validation that the string
	 * constructor applies.
	 */
	public SubscriberMappings(IpRange[] ipRanges) {
		this.ipRanges = ipRanges;
		translateIpRanges();
	}

	/**
	 * tppIpRanges becomes the plain ranges and wlanIpRanges the tunneled ones; communities stays
	 * null.
	 */
	public SubscriberMappings(IpRange[] tppIpRanges,
			TunneledIpRange[] wlanIpRanges) {
		this.ipRanges = tppIpRanges;
		this.tunneledIpRanges = wlanIpRanges;
		translateIpRanges();
		translateTunneledIpRanges();
	}

	/**
	 * All three arrays are stored as given, without the mixed-kind rule that the string
	 * constructor enforces.
	 */
	public SubscriberMappings(IpRange[] ipRanges,
							  TunneledIpRange[] tunneledIpRanges, Community[] communities) {
		this.ipRanges = ipRanges;
		this.tunneledIpRanges = tunneledIpRanges;
		this.communities = communities;
		translateIpRanges();
		translateTunneledIpRanges();
		translateCommunities();
	}

	/**
	 * Rebuilds plain ranges from address and significant-bit pairs index by index, so sigbits must
	 * be at least as long as ips. Nothing is translated: ipsP2 and prefix stay null and
	 * prefixCount stays -1. A null ips leaves ipRanges null.
	 */
	SubscriberMappings(long[] ips, int[] sigbits) throws SubscriberMappingException {
		if(ips != null) {
			this.ipRanges = new IpRange[ips.length];
			for(int i = 0; i < ips.length; i++) {
				this.ipRanges[i] =  IpRange.createFromMask(ips[i], sigbits[i]);
			}
		}

		this.ips = ips;
		this.sigbits = sigbits;
	}

	/**
	 * Ranges are rebuilt only when ips and ipsP2 are both non-null and equally long, and then
	 * prefix must be at least as long. Otherwise ipRanges stays null, though the raw arrays are
	 * still stored. prefixCount becomes 64 whatever the input, and sigbits stays null.
	 */
	SubscriberMappings(long[] ips, long[] ipsP2, short[] prefix) 
	throws SubscriberMappingException {
		if ((ips != null) && (ipsP2 != null) && (ips.length == ipsP2.length)) {
			this.ipRanges = new IpRange[ips.length];
			for (int i = 0; i < ips.length; i++) {
				this.ipRanges[i] =  new IpRange(ips[i], ipsP2[i],
						prefix[i]);
			}
		}
		this.ips = ips;
		this.ipsP2 = ipsP2;
		this.prefix = prefix;
		prefixCount = 64;
	}

	/**
	 * tunneledIps and vpns must be the same length when both are present. Null vpns with non-null
	 * tunneledIps throws NullPointerException. Ranges built here have no community, so each
	 * entry of communitiesOfTunneledIps is -1.
	 */
	SubscriberMappings(long[] tunneledIps, int[] tunnneledSigbits,
			String[] vpns) throws SubscriberMappingException {
		if ((tunneledIps != null) && (vpns != null)) {
			if (!(tunneledIps.length == vpns.length)) {
				throw new SubscriberMappingException("Got " + 
						tunneledIps.length + " mappings and " + vpns.length + 
						" vpn names.  Number of vpn names must be the " +
				"same as number of mappings.");	
			}
		}
		// tunnneledSigbits must be at least as long as tunneledIps. The three input arrays are
		// kept as the primitive views without translation.
		if (tunneledIps != null) {
			this.tunneledIpRanges = new TunneledIpRange[tunneledIps.length];
			this.communitiesOfTunneledIps = new long[tunneledIps.length];
			for (int i = 0; i < tunneledIps.length; i++) {
				this.tunneledIpRanges[i] =  new TunneledIpRange(IpRange.
						createFromMask(tunneledIps[i], tunnneledSigbits[i]),
						vpns[i]);
				this.communitiesOfTunneledIps[i] = -1;
			}
		}
		this.tunneledIps = tunneledIps;
		this.tunneledSigbits = tunnneledSigbits;
		this.vpns = vpns;
	}

	/**
	 * Each non-null kind adds a labelled, comma-separated section ending in ") ", e.g. "IP Ranges:
	 * (a,b) ". Communities are printed with getCommunityAsString.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (ipRanges != null) {
			sb.append("IP Ranges: (");
			for (int i = 0; i < ipRanges.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(ipRanges[i].toString());
			}
			sb.append(") ");
		}

		if (tunneledIpRanges != null) {
			sb.append("Tunneled IP Ranges: (");
			for (int i = 0; i < tunneledIpRanges.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(tunneledIpRanges[i].toString());
			}
			sb.append(") ");
		}

		if (communities != null) {
			sb.append("Communities: (");
			for (int i = 0; i < communities.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(communities[i].getCommunityAsString());
			}
			sb.append(") ");
		}

		return sb.toString();
	}

	/**
	 * Fills four arrays index-aligned with ipRanges and adds each range's prefix to prefixCount,
	 * which starts at -1. For example, prefixes 64 and 48 give -1+64+48 = 111. The sum is cast to
	 * short, so a total above 32767 wraps.
	 */
	void translateIpRanges() {
		if(ipRanges != null) {
			this.ips = new long[ipRanges.length];
			this.ipsP2 = new long[ipRanges.length];
			this.sigbits = new int[ipRanges.length];
			this.prefix = new short[ipRanges.length];
			for(int i = 0; i < ips.length; i++) {
				this.ips[i] = ipRanges[i].getIpAddr();
				this.ipsP2[i] = ipRanges[i].getIpAddrP2();
				this.sigbits[i] = ipRanges[i].getNumOfSignificantBits();
				this.prefix[i] = ipRanges[i].getIPV6Prefix();
				this.prefixCount = (short)(this.prefixCount + 
						this.prefix[i]);
			}
		}
	}

	/**
	 * Mirrors each tunneled range into its address, significant bits, VPN name and community
	 * number at the same index. A range without a community gets -1 in communitiesOfTunneledIps.
	 */
	void translateTunneledIpRanges() {
		if(tunneledIpRanges != null) {
			this.tunneledIps = new long[tunneledIpRanges.length];
			this.tunneledSigbits = new int[tunneledIpRanges.length];
			this.vpns = new String[tunneledIpRanges.length];
			this.communitiesOfTunneledIps =
				new long[tunneledIpRanges.length];
			for (int i = 0; i < tunneledIps.length; i++) {
				this.tunneledIps[i] = tunneledIpRanges[i].getIpRange().
				getIpAddr();
				this.tunneledSigbits[i] =
					tunneledIpRanges[i].getIpRange().
					getNumOfSignificantBits();
				this.vpns[i] = tunneledIpRanges[i].getVpn();
				if (tunneledIpRanges[i].getCommunity() == null) {
					this.communitiesOfTunneledIps[i] = -1;
				}
				else {
					this.communitiesOfTunneledIps[i] =
						tunneledIpRanges[i].getCommunity().getCommunity();
				}
			}
		}
	}

	/**
	 * comms and commVpns stay index-aligned with communities, holding each one's number and VPN.
	 */
	void translateCommunities() {
		if (communities != null) {
			comms = new long[communities.length];
			commVpns = new String[communities.length];
			for (int i = 0; i < communities.length; i++) {
				this.comms[i] = communities[i].getCommunity();
				this.commVpns[i] = communities[i].getVpn();
			}
		}
	}	
}
