/*
 * Runs the single-subscriber calls of the inherited api against the inherited agent and checks the
 * state the agent records. Each call takes the inherited results as its callback. The test then
 * takes replies from results in the order the calls were made, before it reads the agent's
 * per-subscriber mappings, mapping types, policy and quota buckets. A new connection named
 * "subscriberOperationsTest" is made before every test. The tests cover login, logout, network ID,
 * policy and quota updates, the four synchronize calls, an error reply, and argument checks that
 * fail before anything is sent.
 */
package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanravo.api.sce.OperationException;
import com.lanravo.api.sce.QuotaListener;
import com.lanravo.common.ExtendedAttributes;
import com.lanravo.common.NetworkID;
import com.lanravo.common.PolicyProfile;
import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;
import com.lanravo.common.SCAS_BB_Quota;
import com.lanravo.common.SCAS_BB_QuotaOperation;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import stubs.sceagent.Subscriber;

/**
 * The single-subscriber operations of the API against the SCE agent stand-in.
 */
public class SubscriberOperationsTest extends AgentFixture {

    /**
     * Runs before each test, so every test starts on its own connection. The false flag is the one
     * VLinkTest passes when VLink calls are expected to throw VLinkModeException.
     */
    @Before
    public void connect() throws Exception {
        connect("subscriberOperationsTest", false);
    }

    private static SCAS_BB_QuotaOperation quota(String bucket, long value, short operation) {
        return new SCAS_BB_QuotaOperation(new String[] {bucket}, new long[] {value}, new short[] {operation});
    }

    @Test
    public void loginThenLogoutIpv4() throws Exception {
        api.login("alice", new NetworkID("10.1.1.1", NetworkID.TYPE_IP), false,
                new PolicyProfile(new String[] {"packageId=3"}),
                quota("1", 500, SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION), results);
        // A successful login reply carries null in its first slot. lastArguments then names the
        // operation that produced the reply, so the check confirms it was the login that answered.
        assertNull(results.nextSuccess()[0]);
        assertEquals("login", results.lastArguments().getOperationName());
        // Each field the agent kept must match what the login carried: one IP mapping, its type,
        // the single policy string and bucket "1" set to 500.
        Subscriber alice = agent.getSubscriber("alice");
        assertEquals(Arrays.asList("10.1.1.1"), alice.mappings);
        assertEquals(Arrays.asList(Short.valueOf(NetworkID.TYPE_IP)), alice.mappingTypes);
        assertArrayEquals(new String[] {"packageId=3"}, alice.policy);
        assertEquals(Long.valueOf(500), alice.buckets.get("1"));

        // An extended attribute is built from four parallel one-element arrays, with type STRING
        // and value "gold". It goes through the login overload that takes one extra argument; only
        // bob's mapping is checked afterwards.
        ExtendedAttributes esa = new ExtendedAttributes(new long[] {26}, new long[] {9},
                new byte[] {ExtendedAttributes.STRING}, new String[] {"gold"});
        api.login("bob", new NetworkID("10.1.1.2", NetworkID.TYPE_IP), false, null, null, esa, results);
        results.nextSuccess();
        assertEquals(Arrays.asList("10.1.1.2"), agent.getSubscriber("bob").mappings);

        // Logout with a null network ID removes the whole subscriber record, so getSubscriber
        // returns null.
        api.logout("alice", null, results);
        results.nextSuccess();
        assertNull(agent.getSubscriber("alice"));
    }

    @Test
    public void loginThenLogoutIpv6() throws Exception {
        // The IPv6 address and its /128 prefix travel as a single string, and the agent stores
        // that string unchanged.
        NetworkID v6 = new NetworkID("2001:db8::1/128", NetworkID.TYPE_IPV6);
        api.login("carol", v6, false, null, null, results);
        results.nextSuccess();
        assertEquals(Arrays.asList("2001:db8::1/128"), agent.getSubscriber("carol").mappings);
        assertEquals(Arrays.asList(Short.valueOf(NetworkID.TYPE_IPV6)), agent.getSubscriber("carol").mappingTypes);

        // Unlike the IPv4 test, this logout passes the subscriber's own network ID instead of
        // null, and it still removes the subscriber.
        api.logout("carol", v6, results);
        results.nextSuccess();
        assertNull(agent.getSubscriber("carol"));
    }

    @Test
    public void networkIdUpdateAddsOrReplaces() throws Exception {
        api.login("dave", new NetworkID("10.2.0.1", NetworkID.TYPE_IP), false, null, null, results);
        results.nextSuccess();

        api.networkIDUpdate("dave", new NetworkID("10.2.0.2", NetworkID.TYPE_IP), true, results);
        results.nextSuccess();
        assertEquals(Arrays.asList("10.2.0.1", "10.2.0.2"), agent.getSubscriber("dave").mappings);

        // The false flag replaces, so both addresses are dropped and only the /16 range is left.
        api.networkIDUpdate("dave", new NetworkID("10.3.0.0/16", NetworkID.TYPE_IP), false, results);
        results.nextSuccess();
        assertEquals(Arrays.asList("10.3.0.0/16"), agent.getSubscriber("dave").mappings);
    }

    @Test
    public void policyProfileUpdate() throws Exception {
        api.login("erin", new NetworkID("10.4.0.1", NetworkID.TYPE_IP), false,
                new PolicyProfile(new String[] {"packageId=1"}), null, results);
        results.nextSuccess();
        // The new profile replaces the old one outright: packageId=1 is gone and the two new
        // strings stay in their given order.
        api.policyProfileUpdate("erin", new PolicyProfile(new String[] {"packageId=7", "monitor=1"}), results);
        results.nextSuccess();
        assertArrayEquals(new String[] {"packageId=7", "monitor=1"}, agent.getSubscriber("erin").policy);
    }

    @Test
    public void quotaUpdateThenStatusReachesTheQuotaListener() throws Exception {
        final BlockingQueue<Object[]> indications = new LinkedBlockingQueue<Object[]>();
        // Only the single-subscriber status indication records anything; the other five callbacks
        // are left empty.
        api.registerQuotaListener(new QuotaListener() {
            public void quotaStatusIndication(String subscriberID, Quota quota) {
                indications.add(new Object[] {subscriberID, quota});
            }

            public void quotaStatusBulkIndication(Quota_BULK quotaBulk) {
            }

            public void quotaBelowThresholdIndication(String subscriberID, Quota quota) {
            }

            public void quotaBelowThresholdBulkIndication(Quota_BULK quotaBulk) {
            }

            public void quotaDepletedIndication(String subscriberID, Quota quota) {
            }

            public void quotaDepletedBulkIndication(Quota_BULK quotaBulk) {
            }
        });
        // Sets bucket "1" to 100 and bucket "2" to 200 at login.
        api.login("frank", new NetworkID("10.5.0.1", NetworkID.TYPE_IP), false, null,
                new SCAS_BB_QuotaOperation(new String[] {"1", "2"}, new long[] {100, 200},
                        new short[] {SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION, SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION}),
                results);
        results.nextSuccess();

        api.quotaUpdate("frank", new SCAS_BB_QuotaOperation(new String[] {"1", "2"}, new long[] {50, 7},
                new short[] {SCAS_BB_QuotaOperation.ADD_QUOTA_OPERATION, SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION}),
                results);
        results.nextSuccess();
        // The status request's reply in results is only awaited. The quota values are read from
        // the indication it causes.
        api.getQuotaStatus("frank", null, results);
        results.nextSuccess();

        Object[] indication = indications.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("no quota status indication came", indication);
        assertEquals("frank", indication[0]);
        // The Quota handed to the listener is cast to SCAS_BB_Quota to reach its bucket IDs and
        // values.
        SCAS_BB_Quota quota = (SCAS_BB_Quota) indication[1];
        assertArrayEquals(new String[] {"1", "2"}, quota.getIDs());
        assertArrayEquals(new long[] {150, 7}, quota.getValues());
    }

    @Test
    public void synchronizeCallsReachTheHandler() throws Exception {
        // Each synchronize call is answered before the next is made. The agent logs one entry per
        // call, giving four, and the last entry ends with the call name and its false flag.
        api.synchronizePushStart(results);
        results.nextSuccess();
        assertEquals("synchronizePushStart", results.lastArguments().getOperationName());
        api.synchronizePushEnd(true, results);
        results.nextSuccess();
        api.synchronizePullStart(results);
        results.nextSuccess();
        api.synchronizePullEnd(false, results);
        results.nextSuccess();
        assertEquals(4, agent.getSynchronizations().size());
        assertTrue(agent.getSynchronizations().get(3), agent.getSynchronizations().get(3).endsWith("synchronizePullEnd false"));
    }

    @Test
    public void logoutOfAnUnknownSubscriberIsAnOperationException() throws Exception {
        api.logout("nobody", null, results);
        // next is used instead of nextSuccess because this reply is an error. Its first slot must
        // hold an OperationException carrying code 100004.
        Object[] result = results.next();
        assertTrue(String.valueOf(result[0]), result[0] instanceof OperationException);
        assertEquals(100004L, ((OperationException) result[0]).getCode());
    }

    @Test
    public void emptySubscriberIdOrPolicyIsRefusedBeforeSending() throws Exception {
        try {
            // The empty ID is refused by the call itself with IllegalArgumentException, before any
            // reply could arrive.
            api.login("", new NetworkID("10.6.0.1", NetworkID.TYPE_IP), false, null, null, results);
            fail("an empty subscriber ID was sent");
        } catch (IllegalArgumentException expected) {
        }
        api.login("gina", new NetworkID("10.6.0.2", NetworkID.TYPE_IP), false,
                new PolicyProfile(new String[] {"packageId=2"}), null, results);
        results.nextSuccess();
        try {
            // An empty policy array is refused the same way.
            api.policyProfileUpdate("gina", new PolicyProfile(new String[0]), results);
            fail("an empty policy profile was sent");
        } catch (IllegalArgumentException expected) {
        }
        // gina's policy is still the login's, which shows the refused update never reached the
        // agent.
        assertArrayEquals(new String[] {"packageId=2"}, agent.getSubscriber("gina").policy);
    }
}
