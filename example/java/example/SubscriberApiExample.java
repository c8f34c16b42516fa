/*
 * Drives one subscriber through the API from start to end: it connects to the agent at HOST:PORT,
 * logs the subscriber in on an IP mapping with a policy profile and a quota set operation, asks
 * for its quota status, logs it out and disconnects. Each call returns at once, so every callback
 * adds a name to a shared queue, and main waits for that name before it takes the next step. Any
 * step with no answer within 30 seconds ends the run with an IllegalStateException.
 */
package example;

import com.lanravo.api.sce.OperationArguments;
import com.lanravo.api.sce.OperationResultHandler;
import com.lanravo.api.sce.QuotaListener;
import com.lanravo.api.sce.prpc.PRPC_SCESubscriberApi;
import com.lanravo.common.NetworkID;
import com.lanravo.common.PolicyProfile;
import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;
import com.lanravo.common.SCAS_BB_QuotaOperation;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Uses the subscriber API as a user would: connects to an SCE agent, logs a subscriber in with
 * an IP mapping, a policy profile and quota, asks its quota status, logs it out and disconnects.
 * 
 * Usage: SubscriberApiExample HOST PORT SUBSCRIBER_ID IP_ADDRESS
 */
public class SubscriberApiExample {

    /**
     * Exits with status 2 unless exactly four arguments are given; if the port does not parse as
     * an int, parseInt throws before any connection is tried.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: SubscriberApiExample HOST PORT SUBSCRIBER_ID IP_ADDRESS");
            System.exit(2);
        }
        PRPC_SCESubscriberApi api = new PRPC_SCESubscriberApi("example", args[0], Integer.parseInt(args[1]),
                -1, PRPC_SCESubscriberApi.DEFAULT_MODE);
        // The callback threads and main share this queue: each callback adds a name, and await
        // takes that name out again.
        final BlockingQueue<String> done = new LinkedBlockingQueue<String>();
        OperationResultHandler printer = new OperationResultHandler() {
            public void handleOperationResult(Object[] results, OperationArguments operation) {
                System.out.println(operation.getOperationName() + " -> " + Arrays.toString(results));
                // The operation's name is queued here; main waits for the names "login",
                // "getQuotaStatus" and "logout" from this handler.
                done.add(operation.getOperationName());
            }
        };
        // The listener is registered before connect, so it is already in place when the status
        // indication that follows getQuotaStatus comes in.
        api.registerQuotaListener(new QuotaListener() {
            public void quotaStatusIndication(String subscriberID, Quota quota) {
                print("quota status", subscriberID, quota);
                // Only the status indication is queued; the threshold, depleted and bulk
                // indications are only printed.
                done.add("quota status");
            }

            public void quotaBelowThresholdIndication(String subscriberID, Quota quota) {
                print("quota below threshold", subscriberID, quota);
            }

            public void quotaDepletedIndication(String subscriberID, Quota quota) {
                print("quota depleted", subscriberID, quota);
            }

            public void quotaStatusBulkIndication(Quota_BULK quotaBulk) {
                System.out.println("quota status bulk of " + quotaBulk.getSize());
            }

            public void quotaBelowThresholdBulkIndication(Quota_BULK quotaBulk) {
                System.out.println("quota below threshold bulk of " + quotaBulk.getSize());
            }

            public void quotaDepletedBulkIndication(Quota_BULK quotaBulk) {
                System.out.println("quota depleted bulk of " + quotaBulk.getSize());
            }
        });

        api.connect();
        System.out.println("connected to agent " + api.getSceAgentVersion());
        String subscriber = args[2];
        // networkIdAdditive is false; the quota operation's three arrays pair up by index, so it
        // sets bucket "1" to 1000.
        api.login(subscriber, new NetworkID(args[3], NetworkID.TYPE_IP), false,
                new PolicyProfile(new String[] {"packageId=1"}),
                new SCAS_BB_QuotaOperation(new String[] {"1"}, new long[] {1000},
                        new short[] {SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION}), printer);
        await(done, "login");
        // The quota argument is null here. Two answers follow: the operation result through
        // printer and the status through the quota listener. Both are awaited, and they may come
        // in either order, because await only checks whether a name is present.
        api.getQuotaStatus(subscriber, null, printer);
        await(done, "getQuotaStatus");
        await(done, "quota status");
        api.logout(subscriber, null, printer);
        await(done, "logout");
        api.disconnect();
        // System.exit ends the JVM even while threads started by the API are still running.
        System.exit(0);
    }

    private static void print(String what, String subscriberID, Quota quota) {
        System.out.println(what + " of " + subscriberID + ": " + Arrays.toString(quota.getAsStrings()));
    }

    /**
     * Checks every 20 ms for up to 30000 ms; an answer that comes after 1 s is found at about the
     * 50th check. remove takes out one occurrence only, so a name that is added twice satisfies
     * two awaits.
     */
    private static void await(BlockingQueue<String> done, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.contains(what)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no " + what + " came");
            }
            Thread.sleep(20);
        }
        done.remove(what);
    }
}
