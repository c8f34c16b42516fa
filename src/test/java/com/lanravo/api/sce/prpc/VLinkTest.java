/*
 * Runs the VLink calls of the API: creating, updating and deleting virtual links, turning VLink
 * mode on before connecting, and the two exceptions. VLinkModeException comes when the connection
 * is outside VLink mode. VLinkDisabledException comes when the agent has virtual links turned off.
 * Each test connects on its own because the mode it needs differs. Calls that do not wait for a
 * reply are followed by awaitSent before the agent's virtual links are read.
 */
package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import stubs.sceagent.SceAgentStandIn;

/**
 * The VLink calls of the API, in VLink mode, against the SCE agent stand-in.
 */
public class VLinkTest extends AgentFixture {

    private static VLink vlink(int id, String name, int direction, Channel... channels) {
        VLink link = new VLink(id, name, direction, 0, 2000, 1000);
        for (Channel channel : channels) {
            link.addChannel(channel);
        }
        return link;
    }

    /**
     * createVLink and deleteVLink send without waiting; isVlinkEnabled asks on the same user
     * channel, and getSceAgentVersion on the machine channel, so both are answered after them.
     */
    private void awaitSent() throws Exception {
        api.isVlinkEnabled();
        api.getSceAgentVersion();
    }

    @Test
    public void createUpdateAndDeleteVLinks() throws Exception {
        connect("vlinkTest", true);
        assertTrue(api.isVlinkEnabled());
        // The VLink-mode connection reports 512 as the maximum number of VLinks.
        assertEquals(512, api.getMaxVlinks());

        api.createVLink(vlink(3, "three", VLink.UPSTREAM));
        api.createVLink(new VLink[] {
            vlink(4, "four", VLink.DOWNSTREAM, new Channel(40, "forty", 300, 100)),
            vlink(5, "five", VLink.DOWNSTREAM, new Channel(50, "fifty", 300, 100), new Channel(51, "fifty-one", 300, 100))});
        // Both create calls return without waiting, so the agent is read only after awaitSent.
        awaitSent();
        SceAgentStandIn.VirtualLink three = agent.getVirtualLink(3, VLink.UPSTREAM);
        assertEquals("three", three.name);
        assertEquals(2000, three.pir);
        // Link 4's channel keys read back as 4 and 40: the link's own ID beside the channel that
        // was added.
        assertEquals("[4, 40]", agent.getVirtualLink(4, VLink.DOWNSTREAM).channels.keySet().toString());
        assertEquals("fifty-one", agent.getVirtualLink(5, VLink.DOWNSTREAM).channels.get(51));

        // updateVLink is checked without awaitSent, so the call must return only after the agent
        // has applied it. The update carries no channels, yet one channel remains on link 4.
        api.updateVLink(vlink(4, "four again", VLink.DOWNSTREAM));
        assertEquals("four again", agent.getVirtualLink(4, VLink.DOWNSTREAM).name);
        assertEquals(1, agent.getVirtualLink(4, VLink.DOWNSTREAM).channels.size());

        // Deletion picks links by ID and direction. Link 4 keeps its updated name.
        api.deleteVLink(new VLink[] {vlink(3, "three", VLink.UPSTREAM), vlink(5, "five", VLink.DOWNSTREAM)});
        awaitSent();
        assertNull(agent.getVirtualLink(3, VLink.UPSTREAM));
        assertNull(agent.getVirtualLink(5, VLink.DOWNSTREAM));
        assertEquals("four again", agent.getVirtualLink(4, VLink.DOWNSTREAM).name);
    }

    @Test
    public void enableVlinkModeBeforeConnecting() throws Exception {
        // Builds and starts its own agent instead of using the shared connect, so enableVlinkMode
        // can be called between construction and connect.
        agent = new SceAgentStandIn(0, null, null);
        agent.start();
        api = new PRPC_SCESubscriberApi("vlinkModeTest", "127.0.0.1", agent.getPort(), -1, false);
        api.enableVlinkMode();
        api.connect();
        assertTrue(api.isVlinkEnabled());
    }

    @Test
    public void vlinkCallsOutsideVLinkModeThrowVLinkModeException() throws Exception {
        // Connected with VLink mode off, so even a read-only VLink call throws.
        connect("noVlinkModeTest", false);
        try {
            api.getMaxVlinks();
            fail("a VLink call went through outside VLink mode");
        } catch (VLinkModeException expected) {
        }
    }

    @Test
    public void createVLinkThrowsVLinkDisabledExceptionWhenTheDeviceHasThemOff() throws Exception {
        connect("vlinksOffTest", true);
        // Virtual links are turned off only after connecting, so the connection is in VLink mode
        // but the device refuses, and createVLink throws VLinkDisabledException.
        agent.setVirtualLinksEnabled(false);
        try {
            api.createVLink(vlink(6, "six", VLink.UPSTREAM));
            fail("a VLink was created with virtual links off");
        } catch (VLinkDisabledException expected) {
        }
        agent.setVirtualLinksEnabled(true);
        // Links are turned back on and awaitSent is called before the check. Any create that had
        // gone out would be handled by then, so the null result shows none did.
        awaitSent();
        assertNull(agent.getVirtualLink(6, VLink.UPSTREAM));
    }
}
