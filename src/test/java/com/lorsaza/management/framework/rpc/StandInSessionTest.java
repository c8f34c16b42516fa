package com.lorsaza.management.framework.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsaza.management.common.MBeanNames;
import com.lorsaza.management.common.auth.AuthenticationFailedException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Notification;
import javax.management.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.sceagent.SceAgentStandIn;

/**
 * The RPC framework against the SCE agent stand-in, in XER and with credentials.
 */
public class StandInSessionTest {

    private SceAgentStandIn agent;

    @Before
    public void startAgent() throws Exception {
        agent = new SceAgentStandIn(0, "operator", "s3cret");
        agent.start();
    }

    @After
    public void stopAgent() throws Exception {
        agent.stop();
    }

    @Test
    public void xerClientInvokesAndReceivesANotification() throws Exception {
        Client client = new Client(Client.XER_ENCODING, "xer-client", Client.USER_CONNECTION_MODE,
                "operator", "s3cret", RpcSessionObjectImpl.ROOT_AUTH_LEVEL);
        client.connect("127.0.0.1", agent.getPort());
        try {
            String api = MBeanNames.SCE_SUBSCRIBER_API.toString();
            assertEquals("3.1.0", client.invokeAndWait(api, "getSceAgentVersion", new Object[] {"xer-client"},
                    new String[] {String.class.getName()}, 10000));

            // The queue lets the test wait up to ten seconds for a notification that may arrive
            // after notifyClients returns; poll gives null on timeout, which the assertNotNull
            // below reports.
            final BlockingQueue<Notification> received = new LinkedBlockingQueue<Notification>();
            client.getNotifications(api, new NotificationListener() {
                public void handleNotification(Notification notification, Object handback) {
                    received.add(notification);
                }
            }, null, null, 10000);
            // The message holds <, > and &, so the check below also covers their escaping in XER.
            agent.notifyClients(MBeanNames.SCE_SUBSCRIBER_API,
                    new Notification("standIn.test", MBeanNames.SCE_SUBSCRIBER_API, 7, "hello <xer> & co"));

            Notification notification = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no notification came", notification);
            assertEquals("standIn.test", notification.getType());
            // The agent sent an ObjectName as the source, but the client delivers it in a form
            // equal to the name's string.
            assertEquals(api, notification.getSource());
            assertEquals("hello <xer> & co", notification.getMessage());
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void sessionProvesItsCredentials() throws Exception {
        RpcSessionObjectImpl session = new RpcSessionObjectImpl("auth-test", "127.0.0.1", agent.getPort(),
                10000, false, "operator", "s3cret");
        try {
            assertEquals(0, session.getState());
            assertTrue(session.isAuthenticated());
        } finally {
            session.logout();
        }

        // This construction is expected to throw, so no session object exists and there is nothing
        // to log out.
        try {
            new RpcSessionObjectImpl("auth-test", "127.0.0.1", agent.getPort(), 10000, false, "operator", "wrong");
            fail("a wrong password was taken");
        } catch (AuthenticationFailedException expected) {
        }
    }
}
