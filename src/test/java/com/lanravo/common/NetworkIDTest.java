/*
 * Checks how NetworkID and SubscriberMappings parse mapping strings. Plain IPv4 addresses and
 * ranges become packed longs with significant-bit counts. Ranges tagged with "@vpn" go to separate
 * tunneled lists. A "vpn@community" string becomes a Community, also readable as a packed long.
 * The tests also cover one type applying to many strings, addMapping, a range absorbing the
 * addresses it covers, and the exceptions thrown for each malformed form.
 */
package com.lanravo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorsaza.management.common.Community;
import com.lorsaza.management.smm.SubscriberMappingException;
import com.lorsaza.management.smm.SubscriberMappings;

import org.junit.Test;

public class NetworkIDTest {

    @Test
    public void acceptsIpRangeVpnAndCommunityMappings() throws Exception {
        NetworkID ip = new NetworkID("10.1.1.1", NetworkID.TYPE_IP);
        assertArrayEquals(new long[] {0x0A010101L}, ip.getIPs());
        assertArrayEquals(new int[] {32}, ip.getSigbits());

        NetworkID tunneled = new NetworkID("10.2.0.0/16@vpn1:100:200", NetworkID.TYPE_IP);
        assertArrayEquals(new String[] {"vpn1"}, tunneled.getVpnNames());
        assertArrayEquals(new long[] {0x0A020000L}, tunneled.getTunneledIPs());
        assertArrayEquals(new int[] {16}, tunneled.getTunneledSigbits());

        // A "vpn@community" mapping beside a tunneled range of the same VPN.
        SubscriberMappings mappings = new SubscriberMappings(
                new String[] {"10.2.0.0/16@vpn1:100:200", "vpn1@100:201"},
                new short[] {SubscriberMappings.TYPE_IP, SubscriberMappings.TYPE_COMMUNITY});
        Community[] communities = mappings.getCommunities();
        assertEquals(1, communities.length);
        assertEquals("vpn1", communities[0].getVpn());
        // The community's two numbers pack as (100 << 16) | 201 = 6553600 + 201 = 6553801.
        assertArrayEquals(new long[] {(100L << 16) | 201}, mappings.getCommunitiesAsLongArray());
    }

    @Test
    public void sharedTypeAndCoveringRanges() throws Exception {
        NetworkID shared = new NetworkID(new String[] {"10.3.0.1", "10.3.0.2"}, new short[] {NetworkID.TYPE_IP});
        shared.addMapping("10.3.0.3", NetworkID.TYPE_IP);
        assertArrayEquals(new long[] {0x0A030001L, 0x0A030002L, 0x0A030003L}, shared.getIPs());

        // A range that covers several earlier ones replaces all of them.
        NetworkID covered = new NetworkID(new String[] {"10.4.0.1", "10.4.0.2", "10.4.0.0/24"},
                new short[] {NetworkID.TYPE_IP});
        assertArrayEquals(new long[] {0x0A040000L}, covered.getIPs());
        assertArrayEquals(new int[] {24}, covered.getSigbits());
    }

    @Test
    public void refusesMalformedMappings() throws Exception {
        try {
            // The octet 300 is out of range, and the constructor throws NumberFormatException.
            new NetworkID("10.1.1.300", NetworkID.TYPE_IP);
            fail("accepted a bad IP address");
        } catch (NumberFormatException expected) {
        }
        try {
            // Mixing a plain address with a tunneled range in one NetworkID throws
            // SubscriberMappingException.
            new NetworkID(new String[] {"10.1.1.1", "10.2.0.0/16@vpn1"}, new short[] {NetworkID.TYPE_IP});
            fail("accepted a plain range beside a tunneled one");
        } catch (SubscriberMappingException expected) {
        }
        try {
            // A community without its "vpn@" part throws SubscriberMappingException.
            new SubscriberMappings(new String[] {"100:200"}, SubscriberMappings.ALL_COMMUNITY_MAPPINGS);
            fail("accepted a community without its VPN");
        } catch (SubscriberMappingException expected) {
        }
        try {
            new SubscriberMappings(new String[] {"vpn1@zz"}, SubscriberMappings.ALL_COMMUNITY_MAPPINGS);
            fail("accepted a malformed community");
        } catch (IllegalArgumentException expected) {
        }
    }
}
