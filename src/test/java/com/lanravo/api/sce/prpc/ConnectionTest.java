/*
 * Covers the connection life of PRPC_SCESubscriberApi: connecting, asking the agent's version,
 * disconnecting, reconnecting by itself after the agent restarts, and failing where nothing
 * listens. Each test gets a new agent on a free port, and stopAll disconnects the API if the field
 * still holds one, then stops the agent. The ConnectionListener turns connection changes into "up"
 * and "down" in a queue, which nextEvent reads with a 20-second timeout, so the tests check both
 * that an event came and the order of events.
 */
package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanravo.api.sce.ConnectionListener;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.sceagent.SceAgentStandIn;

/**
 * Connecting the subscriber API to the SCE agent stand-in.
 */
public class ConnectionTest {

    private SceAgentStandIn agent;
    private PRPC_SCESubscriberApi api;
    /**
     * Filled from the API's threads and read by the test thread, so a blocking queue carries the
     * events across.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    private final ConnectionListener listener = new ConnectionListener() {
        public void connectionEstablsihed() {
            events.add("up");
        }

        public void connectionIsDown() {
            events.add("down");
        }
    };

    @Before
    public void startAgent() throws Exception {
        agent = new SceAgentStandIn(0, null, null);
        agent.start();
    }

    @After
    public void stopAll() throws Exception {
        if (api != null) {
            api.disconnect();
        }
        agent.stop();
    }

    private String nextEvent() throws InterruptedException {
        String event = events.poll(20, TimeUnit.SECONDS);
        assertTrue("no connection event came", event != null);
        return event;
    }

    @Test
    public void connectsAsksTheVersionAndDisconnects() throws Exception {
        api = new PRPC_SCESubscriberApi("connectionTest", "127.0.0.1", agent.getPort(), -1, false);
        api.setConnectionListener(listener);
        api.connect();

        assertEquals("up", nextEvent());
        assertTrue(api.isConnected());
        // The machine channel is answered in order, so the registration is done by now.
        assertEquals("3.1.0", api.getSceAgentVersion());
        // The agent keys its clients by name, and the name the API registers begins with the API
        // name and an underscore.
        String clientName = agent.getClients().keySet().iterator().next();
        assertTrue(clientName, clientName.startsWith("connectionTest_"));
        assertTrue(api.isRedundancyStatusActive());
        String info = api.getApiDebugInfo();
        assertTrue(info, info.contains("active=true") && info.contains("server-version=3.0"));

        // The field is cleared first, so stopAll does not disconnect a second time, and the test
        // itself can check the "down" event and the state after it.
        PRPC_SCESubscriberApi connected = api;
        api = null;
        connected.disconnect();
        assertEquals("down", nextEvent());
        assertFalse(connected.isConnected());
    }

    @Test
    public void reconnectsByItselfWhenTheAgentComesBack() throws Exception {
        int port = agent.getPort();
        api = new PRPC_SCESubscriberApi("reconnectTest", "127.0.0.1", port, 200, false);
        api.setConnectionListener(listener);
        api.connect();
        assertEquals("up", nextEvent());

        // Only the agent goes away here; the API must notice it and report "down" without any call
        // made on it.
        agent.stop();
        assertEquals("down", nextEvent());
        assertFalse(api.isConnected());

        // A new agent on the same port; the API must connect again by itself and report "up".
        agent = new SceAgentStandIn(port, null, null);
        agent.start();
        assertEquals("up", nextEvent());
        assertTrue(api.isConnected());
        // The listeners are registered again on the new connection.
        AgentFixture.await("the listeners to be registered again", new AgentFixture.Condition() {
            public boolean holds() {
                return agent.getClients().size() == 1;
            }
        });
    }

    @Test
    public void connectingWhereNothingListensFails() throws Exception {
        // Binding port 0 gets a free port, and closing it leaves nothing listening there, so
        // connect must throw ConnectException and leave the API disconnected.
        ServerSocket probe = new ServerSocket(0);
        int freePort = probe.getLocalPort();
        probe.close();
        PRPC_SCESubscriberApi unreachable = new PRPC_SCESubscriberApi("deadPortTest", "127.0.0.1", freePort, -1, false);
        try {
            unreachable.connect();
            fail("connected where nothing listens");
        } catch (ConnectException expected) {
        }
        assertFalse(unreachable.isConnected());
    }
}
