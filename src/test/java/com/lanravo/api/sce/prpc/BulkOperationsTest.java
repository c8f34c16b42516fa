/*
 * Drives each bulk call of the API against a fresh agent that each test gets from AgentFixture,
 * then checks the agent's stored subscriber records (mappings, policy, buckets). Each call is
 * given the fixture's results handler, and nextSuccess blocks until that call's result comes, so
 * the agent state read afterwards already holds the call's effect. Most tests start from loginAll,
 * whose three subscribers and values the later assertions build on. The last test checks that
 * bulks the bulk classes refuse fail in their constructors and never reach the agent.
 */
package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanravo.api.sce.LoginPullListener;
import com.lanravo.api.sce.QuotaListener;
import com.lanravo.common.Login_BULK;
import com.lanravo.common.LoginPullResponse_BULK;
import com.lanravo.common.NetworkAndSubscriberID_BULK;
import com.lanravo.common.NetworkID;
import com.lanravo.common.PolicyProfile;
import com.lanravo.common.PolicyProfile_BULK;
import com.lanravo.common.Quota;
import com.lanravo.common.QuotaOperation;
import com.lanravo.common.QuotaOperation_BULK;
import com.lanravo.common.Quota_BULK;
import com.lanravo.common.SCAS_BB_Quota;
import com.lanravo.common.SCAS_BB_QuotaOperation;
import com.lanravo.common.SubscriberData;
import com.lanravo.common.SubscribersBulkResponseIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * The bulk calls of the API against the SCE agent stand-in.
 */
public class BulkOperationsTest extends AgentFixture {

    /**
     * The three subscribers loginAll logs in; the other arrays of that bulk are read by the same
     * index.
     */
    private static final String[] IDS = {"bulk1", "bulk2", "bulk3"};

    @Before
    public void connect() throws Exception {
        connect("bulkOperationsTest", false);
    }

    /**
     * Builds an IP NetworkID; declared to throw because the NetworkID constructor may.
     */
    private static NetworkID ip(String address) throws Exception {
        return new NetworkID(address, NetworkID.TYPE_IP);
    }

    /**
     * A one-bucket operation setting bucket "1" to the value; the three arrays are parallel, index
     * 0 naming the bucket, its value and its operation kind.
     */
    private static QuotaOperation set(long value) {
        return new SCAS_BB_QuotaOperation(new String[] {"1"}, new long[] {value},
                new short[] {SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION});
    }

    /** Logs the three subscribers in with one loginBulk. */
    private void loginAll() throws Exception {
        api.loginBulk(new Login_BULK(IDS, new NetworkID[] {ip("10.8.0.1"), ip("10.8.0.2"), ip("10.8.0.3")},
                new boolean[3], new PolicyProfile[] {new PolicyProfile(new String[] {"packageId=1"}), null, null},
                new QuotaOperation[] {set(10), set(20), set(30)}), results);
        // Waits for the one result of the bulk and rethrows any Exception inside it, so a refused
        // login fails the test here.
        results.nextSuccess();
    }

    @Test
    public void loginBulkThenLogoutBulk() throws Exception {
        loginAll();
        // Checks one entry from each parallel array at a different index, which shows the arrays
        // were matched by position.
        assertEquals(Arrays.asList("10.8.0.2"), agent.getSubscriber("bulk2").mappings);
        assertArrayEquals(new String[] {"packageId=1"}, agent.getSubscriber("bulk1").policy);
        assertEquals(Long.valueOf(30), agent.getSubscriber("bulk3").buckets.get("1"));

        // With null network ids and flags the logout goes by subscriber id alone; bulk2 is left
        // out and must survive.
        api.logoutBulk(new NetworkAndSubscriberID_BULK(new String[] {"bulk1", "bulk3"}, null, null), results);
        results.nextSuccess();
        assertNull(agent.getSubscriber("bulk1"));
        assertNull(agent.getSubscriber("bulk3"));
        assertNotNull(agent.getSubscriber("bulk2"));
    }

    @Test
    public void networkIdUpdateBulk() throws Exception {
        loginAll();
        api.networkIDUpdateBulk(new NetworkAndSubscriberID_BULK(new String[] {"bulk1", "bulk2"},
                new NetworkID[] {ip("10.9.0.1"), ip("10.9.0.2")}, new boolean[] {true, false}), results);
        results.nextSuccess();
        assertEquals(Arrays.asList("10.8.0.1", "10.9.0.1"), agent.getSubscriber("bulk1").mappings);
        assertEquals(Arrays.asList("10.9.0.2"), agent.getSubscriber("bulk2").mappings);
    }

    @Test
    public void policyProfileUpdateBulk() throws Exception {
        loginAll();
        api.policyProfileUpdateBulk(new PolicyProfile_BULK(new String[] {"bulk2", "bulk3"}, new PolicyProfile[] {
                new PolicyProfile(new String[] {"packageId=5"}), new PolicyProfile(new String[] {"packageId=6"})}),
                results);
        results.nextSuccess();
        assertArrayEquals(new String[] {"packageId=5"}, agent.getSubscriber("bulk2").policy);
        assertArrayEquals(new String[] {"packageId=6"}, agent.getSubscriber("bulk3").policy);
    }

    @Test
    public void quotaUpdateBulk() throws Exception {
        loginAll();
        // ADD adds to the current value: bulk1's 10 becomes 15, while set(99) overwrites bulk2's
        // 20 with 99.
        QuotaOperation add5 = new SCAS_BB_QuotaOperation(new String[] {"1"}, new long[] {5},
                new short[] {SCAS_BB_QuotaOperation.ADD_QUOTA_OPERATION});
        api.quotaUpdateBulk(new QuotaOperation_BULK(new String[] {"bulk1", "bulk2"}, new QuotaOperation[] {add5, set(99)}),
                results);
        results.nextSuccess();
        assertEquals(Long.valueOf(15), agent.getSubscriber("bulk1").buckets.get("1"));
        assertEquals(Long.valueOf(99), agent.getSubscriber("bulk2").buckets.get("1"));
    }

    @Test
    public void loginPullResponseBulk() throws Exception {
        // No login comes first: the pull response alone creates pulled1 and pulled2 for the
        // anonymous ids anon1 and anon2, each with its address by index.
        api.loginPullResponseBulk(new LoginPullResponse_BULK(new String[] {"anon1", "anon2"}, new String[] {"pulled1", "pulled2"},
                new NetworkID[] {ip("10.10.0.1"), ip("10.10.0.2")}, new boolean[2], null, null), results);
        results.nextSuccess();
        assertEquals(Arrays.asList("10.10.0.1"), agent.getSubscriber("pulled1").mappings);
        assertEquals(Arrays.asList("10.10.0.2"), agent.getSubscriber("pulled2").mappings);
    }

    @Test
    public void getQuotaStatusBulkReachesTheQuotaListener() throws Exception {
        // Hands the bulk from the thread that calls the listener to the test thread, which polls
        // with a timeout.
        final BlockingQueue<Quota_BULK> bulks = new LinkedBlockingQueue<Quota_BULK>();
        // Only the status bulk is recorded; the other indications are ignored, and the listener is
        // set before the query so its indication cannot be missed.
        api.registerQuotaListener(new QuotaListener() {
            public void quotaStatusBulkIndication(Quota_BULK quotaBulk) {
                bulks.add(quotaBulk);
            }

            public void quotaStatusIndication(String subscriberID, Quota quota) {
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
        loginAll();
        // Asks for bucket 1 of bulk1 and bulk3. The answer comes in two parts: the operation
        // result through results, and the quota data through the listener.
        api.getQuotaStatuBulk(new Quota_BULK(new String[] {"bulk1", "bulk3"}, new Quota[] {
                new SCAS_BB_Quota(new String[] {"1"}, null),
                new SCAS_BB_Quota(new String[] {"1"}, null)}), results);
        results.nextSuccess();

        Quota_BULK bulk = bulks.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("no quota status bulk came", bulk);
        SubscriberData[] entries = bulk.getSubscribers();
        assertEquals(2, entries.length);
        // Entries keep the order of the request, so index 1 is bulk3.
        assertEquals("bulk3", entries[1].getSubscriberID());
        // Index 0 of the quota strings is the header and index 1 the bucket, holding the 30 that
        // loginAll set for bulk3.
        assertEquals("1=30", entries[1].getQuotaStrings()[1]);
    }

    @Test
    public void getSubscribersBulkIsWalkedToTheEnd() throws Exception {
        // Each response pairs a bulk of subscribers with the iterator that continues the walk.
        final BlockingQueue<Object[]> responses = new LinkedBlockingQueue<Object[]>();
        api.registerLoginPullListener(new LoginPullListener() {
            public void loginPullRequest(String anonymousId, NetworkID networkID) {
            }

            public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
                    SubscribersBulkResponseIterator iterator) {
                responses.add(new Object[] {subscribers, iterator});
            }
        });
        loginAll();
        // Two single logins bring the agent to five subscribers, so the walk needs more than two
        // bulks.
        api.login("bulk4", ip("10.8.0.4"), false, null, null, results);
        results.nextSuccess();
        api.login("bulk5", ip("10.8.0.5"), false, null, null, results);
        results.nextSuccess();

        List<String> seen = new ArrayList<String>();
        SubscribersBulkResponseIterator iterator = null;
        int bulks = 0;
        // The first call passes a null iterator to start from the beginning, each call asks for at
        // most 2, and a null iterator in the response ends the walk; five subscribers give bulks
        // of 2, 2 and 1, hence 3. The cap of 10 stops the loop if the iterator never becomes null.
        do {
            api.getSubscribersBulk(2, iterator, results);
            results.nextSuccess();
            Object[] response = responses.poll(WAIT_SECONDS, TimeUnit.SECONDS);
            assertNotNull("no subscribers bulk came", response);
            for (SubscriberData entry : ((NetworkAndSubscriberID_BULK) response[0]).getSubscribers()) {
                // Records id and first mapping together, so both the order and the pairing are
                // checked.
                seen.add(entry.getSubscriberID() + "@" + entry.getMappings()[0]);
            }
            iterator = (SubscribersBulkResponseIterator) response[1];
            bulks++;
        } while (iterator != null && bulks < 10);

        assertEquals(3, bulks);
        assertEquals(Arrays.asList("bulk1@10.8.0.1", "bulk2@10.8.0.2", "bulk3@10.8.0.3", "bulk4@10.8.0.4",
                "bulk5@10.8.0.5"), seen);
    }

    @Test
    public void bulksThatBulkBaseRefusesAreNotSent() throws Exception {
        // One more id than MAX_BULK_SIZE allows, so the constructor must throw before any request
        // exists.
        String[] tooMany = new String[Login_BULK.MAX_BULK_SIZE + 1];
        for (int i = 0; i < tooMany.length; i++) {
            tooMany[i] = "many" + i;
        }
        try {
            new Login_BULK(tooMany, null, null, null, null);
            fail("a bulk over the maximum was built");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Two ids but one profile: arrays of different lengths are refused the same way.
            new PolicyProfile_BULK(new String[] {"a", "b"}, new PolicyProfile[] {new PolicyProfile(new String[] {"x=1"})});
            fail("a bulk of arrays of different lengths was built");
        } catch (IllegalArgumentException expected) {
        }
        // Shows that nothing from the refused bulks reached the agent.
        assertNull(agent.getSubscriber("many0"));
    }
}
