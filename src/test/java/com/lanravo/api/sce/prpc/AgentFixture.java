package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanravo.api.sce.OperationArguments;
import com.lanravo.api.sce.OperationResultHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;

import stubs.sceagent.SceAgentStandIn;

/**
 * Test helper: an SCE agent stand-in on a free port of this machine, an API connected to it, and
 * a result handler to wait on.
 */
public abstract class AgentFixture {

    static final long WAIT_SECONDS = 20;

    protected SceAgentStandIn agent;
    protected PRPC_SCESubscriberApi api;
    protected final Results results = new Results();

    /** Starts the stand-in and connects an API to it, in VLink mode or not. */
    protected void connect(String apiName, boolean vlinkMode) throws Exception {
        agent = new SceAgentStandIn(0, null, null);
        agent.start();
        api = new PRPC_SCESubscriberApi(apiName, "127.0.0.1", agent.getPort(), -1, vlinkMode);
        api.connect();
    }

    @After
    public void disconnect() throws Exception {
        if (api != null) {
            api.disconnect();
        }
        if (agent != null) {
            agent.stop();
        }
    }

    /** A state the test waits for. */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, and fails if it doesn't in time. */
    static void await(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Collects the results handed to the API's OperationResultHandler. */
    static class Results implements OperationResultHandler {

        private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
        private volatile OperationArguments lastArguments;

        public void handleOperationResult(Object[] result, OperationArguments args) {
            lastArguments = args;
            results.add(result);
        }

        /** Waits for the next result. */
        Object[] next() throws InterruptedException {
            Object[] result = results.poll(WAIT_SECONDS, TimeUnit.SECONDS);
            assertNotNull("no operation result came", result);
            return result;
        }

        /** Waits for the next result, which must be a success. */
        Object[] nextSuccess() throws Exception {
            Object[] result = next();
            for (Object o : result) {
                if (o instanceof Exception) {
                    throw (Exception) o;
                }
            }
            return result;
        }

        /** The arguments of the operation whose result came last. */
        OperationArguments lastArguments() {
            return lastArguments;
        }
    }
}
