package com.lanravo.api.sce.prpc;

import static org.junit.Assert.assertEquals;

import com.lanravo.common.Login_BULK;
import com.lanravo.common.NetworkID;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;

import stubs.sceagent.SceAgentStandIn;

/**
 * The API against the SCE agent stand-in started in a JVM of its own, as a user starts it: the
 * bulk calls carry serialized ObjectNames, whose serial form both JVMs must share.
 */
public class AgentInOtherJvmTest {

    private Process agent;

    @After
    public void stopAgent() {
        if (agent != null) {
            agent.destroy();
        }
    }

    /** Reads the agent's output up to the first line that holds the text, and returns that line. */
    private static String lineWith(BufferedReader output, String text) throws Exception {
        String line;
        do {
            line = output.readLine();
        } while (line != null && !line.contains(text));
        return line;
    }

    @Test(timeout = 60000)
    public void loginBulkReachesTheAgent() throws Exception {
        agent = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), SceAgentStandIn.class.getName(), "0")
                .redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(agent.getInputStream()));
        String listening = lineWith(output, "listening on port ");
        int port = Integer.parseInt(listening.substring(listening.lastIndexOf(' ') + 1));

        PRPC_SCESubscriberApi api = new PRPC_SCESubscriberApi("otherJvmTest", "127.0.0.1", port, -1, false);
        api.connect();
        try {
            AgentFixture.Results results = new AgentFixture.Results();
            api.loginBulk(new Login_BULK(new String[] {"jvm1", "jvm2", "jvm3"}, new NetworkID[] {
                new NetworkID("10.11.0.1", NetworkID.TYPE_IP), new NetworkID("10.11.0.2", NetworkID.TYPE_IP),
                new NetworkID("10.11.0.3", NetworkID.TYPE_IP)}, new boolean[3], null, null), results);
            results.nextSuccess();
        } finally {
            api.disconnect();
        }
        OutputStream commands = agent.getOutputStream();
        commands.write("list\n".getBytes("US-ASCII"));
        commands.flush();
        assertEquals("3 subscribers", lineWith(output, " subscribers"));
    }
}
