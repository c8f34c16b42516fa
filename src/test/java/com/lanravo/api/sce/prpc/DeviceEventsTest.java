/*
 * Makes the agent raise events on its own (login pulls, device logouts, quota events, redundancy
 * changes) and checks that they reach the listeners registered on the API. Listeners turn each
 * event into a string in one shared queue, and nextEvent waits up to WAIT_SECONDS for the next
 * one, so the tests check both the text and the order of events. Logins made through the login
 * helper give each subscriber a bucket "2" whose value later quota events show. Other tests cover
 * unregistering while disconnected, and the refusal of a plain login-pull listener while a dual
 * one is set.
 */
package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanravo.api.sce.DualLoginPullListener;
import com.lanravo.api.sce.LoginPullListener;
import com.lanravo.api.sce.LogoutListener;
import com.lanravo.api.sce.QuotaListener;
import com.lanravo.api.sce.QuotaListenerEx;
import com.lanravo.api.sce.RedundancyStateListener;
import com.lanravo.common.NetworkAndSubscriberID_BULK;
import com.lanravo.common.NetworkID;
import com.lanravo.common.PolicyProfile;
import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;
import com.lanravo.common.SCAS_BB_QuotaOperation;
import com.lanravo.common.SubscribersBulkResponseIterator;
import com.lorsaza.management.common.IPV6Utilities;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * Events the SCE raises by itself, from the agent stand-in to the API's listeners.
 */
public class DeviceEventsTest extends AgentFixture {

    /**
     * Shared by every listener of a test and by the pull listener's failure path, so one queue
     * shows both events and errors in order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    @Before
    public void connect() throws Exception {
        connect("deviceEventsTest", false);
    }

    private String nextEvent() throws InterruptedException {
        String event = events.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("no event came", event);
        return event;
    }

    /**
     * Logs in with no policy and with bucket "2" set to bucketValue, then waits until the agent
     * has confirmed it.
     */
    private void login(String id, String address, long bucketValue) throws Exception {
        api.login(id, new NetworkID(address, NetworkID.TYPE_IP), false, null, new SCAS_BB_QuotaOperation(
                new String[] {"2"}, new long[] {bucketValue}, new short[] {SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION}),
                results);
        results.nextSuccess();
    }

    @Test
    public void loginPullIsAnsweredAndTheSubscriberStored() throws Exception {
        // The listener answers the pull from inside the callback with the anonymous id and address
        // it was given; any exception is put in events, so the empty check at the end catches it.
        api.registerLoginPullListener(new LoginPullListener() {
            public void loginPullRequest(String anonymousId, NetworkID networkID) {
                try {
                    api.loginPullResponse("pulled", anonymousId, networkID, new PolicyProfile(new String[] {"packageId=4"}),
                            null, results);
                } catch (Exception e) {
                    events.add("failed " + e);
                }
            }

            public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
                    SubscribersBulkResponseIterator iterator) {
            }
        });
        // The agent raises a pull for this address; the answer's result comes through results, and
        // lastArguments shows which operation it belonged to.
        agent.loginPull("10.20.0.1");

        results.nextSuccess();
        assertEquals("loginPullResponse", results.lastArguments().getOperationName());
        assertEquals(Arrays.asList("10.20.0.1"), agent.getSubscriber("pulled").mappings);
        assertArrayEquals(new String[] {"packageId=4"}, agent.getSubscriber("pulled").policy);
        assertTrue(events.isEmpty());
    }

    @Test
    public void dualListenerGetsIpv6Pulls() throws Exception {
        // IPv6 pulls arrive as the address split into two longs through loginV6PullRequest, while
        // IPv4 pulls still go to loginPullRequest.
        api.registerLoginPullListener(new DualLoginPullListener() {
            public void loginPullRequest(String anonymousId, NetworkID networkID) {
                events.add("v4 " + networkID.getMappings()[0]);
            }

            public void loginV6PullRequest(String anonymousId, long high, long low) {
                events.add(anonymousId + " " + high + " " + low);
            }

            public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
                    SubscribersBulkResponseIterator iterator) {
            }
        });
        String anonymous = agent.loginPullIpv6("2001:db8::5");
        // The expected halves come from the same address text, high half first, matching the order
        // of the callback's parameters.
        long[] halves = IPV6Utilities.getIPv6StringNonPrefixAsLong("2001:db8::5");
        assertEquals(anonymous + " " + halves[0] + " " + halves[1], nextEvent());

        agent.loginPull("10.20.0.2");
        assertEquals("v4 10.20.0.2", nextEvent());
    }

    @Test
    public void logoutListenerIsToldWhenTheDeviceLogsOut() throws Exception {
        login("leaving", "10.21.0.1", 1);
        // Registered after the login, so only the logout the device starts is reported.
        api.registerLogoutListener(new LogoutListener() {
            public void logoutIndication(String subscriberID) {
                events.add(subscriberID);
            }
        });
        agent.logoutByDevice("leaving");
        assertEquals("leaving", nextEvent());
        assertNull(agent.getSubscriber("leaving"));
    }

    @Test
    public void listenersAreUnregisteredWhileDisconnected() throws Exception {
        // The test has no assertion of its own: it passes if unregistering while disconnected
        // throws nothing and a login still works after reconnecting.
        api.registerLogoutListener(new LogoutListener() {
            public void logoutIndication(String subscriberID) {
                events.add(subscriberID);
            }
        });
        api.registerQuotaListener(new RecordingQuotaListener());
        api.disconnect();
        api.unregisterLogoutListener();
        api.unregisterQuotaListener();
        api.connect();
        login("back", "10.23.0.1", 1);
    }

    /** Records every indication as "kind subscriber:buckets". */
    private class RecordingQuotaListener implements QuotaListenerEx {

        /**
         * Drops element 0, the header, and keeps the bucket strings; a depletion of q1 with bucket
         * 2 at 0 is recorded as "depleted q1:[2=0]".
         */
        private void record(String kind, String id, Quota quota) {
            events.add(kind + " " + id + ":" + Arrays.asList(quota.getAsStrings()).subList(1, quota.getAsStrings().length));
        }

        /**
         * A bulk is recorded by its size only, for example "below bulk of 2".
         */
        private void record(String kind, Quota_BULK bulk) {
            events.add(kind + " bulk of " + bulk.getSize());
        }

        public void quotaStatusIndication(String subscriberID, Quota quota) {
            record("status", subscriberID, quota);
        }

        public void quotaBelowThresholdIndication(String subscriberID, Quota quota) {
            record("below", subscriberID, quota);
        }

        public void quotaDepletedIndication(String subscriberID, Quota quota) {
            record("depleted", subscriberID, quota);
        }

        public void quotaStateRestoreIndication(String subscriberID, Quota quota) {
            record("restore", subscriberID, quota);
        }

        public void quotaStatusBulkIndication(Quota_BULK quotaBulk) {
            record("status", quotaBulk);
        }

        public void quotaBelowThresholdBulkIndication(Quota_BULK quotaBulk) {
            record("below", quotaBulk);
        }

        public void quotaDepletedBulkIndication(Quota_BULK quotaBulk) {
            record("depleted", quotaBulk);
        }

        public void quotaStateRestoreBulkIndication(Quota_BULK quotaBulk) {
            record("restore", quotaBulk);
        }
    }

    @Test
    public void quotaEventsReachExAndPlainListeners() throws Exception {
        // q1 starts with bucket 2 at 0 and q2 at 40; the listener is set after the logins, so no
        // login event is recorded.
        login("q1", "10.22.0.1", 0);
        login("q2", "10.22.0.2", 40);
        api.registerQuotaListener(new RecordingQuotaListener());

        // Each agent event must give exactly one string, and an event naming two subscribers gives
        // one bulk indication of size 2.
        agent.quotaEvent("depleted", "q1");
        assertEquals("depleted q1:[2=0]", nextEvent());
        agent.quotaEvent("belowThreshold", "q2");
        assertEquals("below q2:[2=40]", nextEvent());
        agent.quotaEvent("restore", "q1");
        assertEquals("restore q1:[2=0]", nextEvent());
        agent.quotaEvent("depleted", "q1", "q2");
        assertEquals("depleted bulk of 2", nextEvent());
        agent.quotaEvent("belowThreshold", "q1", "q2");
        assertEquals("below bulk of 2", nextEvent());

        // A plain QuotaListener gets them through QuotaListenerExProxy, without the restores.
        final RecordingQuotaListener recorder = new RecordingQuotaListener();
        // Registering this listener takes the place of the recording one; otherwise "restore q2"
        // would be the next event. The restore then yields nothing, and the depletion is tagged
        // "plain" to show it came through this listener.
        api.registerQuotaListener(new QuotaListener() {
            public void quotaStatusIndication(String subscriberID, Quota quota) {
                recorder.quotaStatusIndication(subscriberID, quota);
            }

            public void quotaBelowThresholdIndication(String subscriberID, Quota quota) {
                recorder.quotaBelowThresholdIndication(subscriberID, quota);
            }

            public void quotaDepletedIndication(String subscriberID, Quota quota) {
                recorder.quotaDepletedIndication("plain " + subscriberID, quota);
            }

            public void quotaStatusBulkIndication(Quota_BULK quotaBulk) {
                recorder.quotaStatusBulkIndication(quotaBulk);
            }

            public void quotaBelowThresholdBulkIndication(Quota_BULK quotaBulk) {
                recorder.quotaBelowThresholdBulkIndication(quotaBulk);
            }

            public void quotaDepletedBulkIndication(Quota_BULK quotaBulk) {
                recorder.quotaDepletedBulkIndication(quotaBulk);
            }
        });
        agent.quotaEvent("restore", "q2");
        agent.quotaEvent("depleted", "q2");
        assertEquals("depleted plain q2:[2=40]", nextEvent());
    }

    @Test
    public void redundancyListenerFollowsTheDevice() throws Exception {
        // Records whether the API passed in is this one, and the new state, so "true false" means
        // this API turned inactive.
        api.setRedundancyStateListener(new RedundancyStateListener() {
            public void redundancyStateChanged(PRPC_SCESubscriberApi changed, boolean active) {
                events.add((changed == api) + " " + active);
            }
        });
        assertTrue(api.isRedundancyStatusActive());

        agent.setRedundancyActive(false);
        assertEquals("true false", nextEvent());
        // Polled rather than read once, so the test does not depend on the state being updated
        // before the listener is called.
        await("isRedundancyStatusActive to follow", new Condition() {
            public boolean holds() {
                return !api.isRedundancyStatusActive();
            }
        });

        agent.setRedundancyActive(true);
        assertEquals("true true", nextEvent());
    }

    @Test
    public void loginPullListenerIsRefusedWhileADualOneIsSet() throws Exception {
        api.registerLoginPullListener(new DualLoginPullListener() {
            public void loginPullRequest(String anonymousId, NetworkID networkID) {
            }

            public void loginV6PullRequest(String anonymousId, long high, long low) {
            }

            public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
                    SubscribersBulkResponseIterator iterator) {
            }
        });
        try {
            // While a dual listener is set, a plain LoginPullListener must be refused with
            // IllegalArgumentException.
            api.registerLoginPullListener(new LoginPullListener() {
                public void loginPullRequest(String anonymousId, NetworkID networkID) {
                }

                public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
                        SubscribersBulkResponseIterator iterator) {
                }
            });
            fail("a second login pull listener was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
