/*
 * Starts the Statistics singleton and counts a StatsVar up 4321 times. After dumpToFile it reads
 * the two files under stats/log in the folder named by com.lorsaza.filemanager.defaultPath. The
 * last line of statslog must hold 4321 as a comma-separated field, and headlog must list the
 * counter's name followed by "(ES;RPC;)".
 */
package com.lorsaza.management.framework.agent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The build points com.lorsaza.filemanager.defaultPath at a folder under target/.
 */
public class StatisticsTest {

    @Test
    public void reportsAConfiguredCounterToTheStatsFile() throws Exception {
        String root = System.getProperty("com.lorsaza.filemanager.defaultPath");
        // Fails at once with a clear message if the property is missing, instead of failing later
        // on a file path.
        assertNotNull("the build sets com.lorsaza.filemanager.defaultPath", root);
        Statistics statistics = Statistics.getInstance();
        statistics.start();

        // The shipped stats-config.txt reports every *.proprietaryInvocationsCounter.Client.
        StatsVar counter = new StatsVar("statisticsTest.proprietaryInvocationsCounter.Client");
        // 4321 increments give a count that is unlikely to appear by chance in the stats line.
        for (int i = 0; i < 4321; i++) {
            counter.increaseCount();
        }
        statistics.dumpToFile();

        File log = new File(root, "stats" + File.separator + "log" + File.separator + "statslog");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        String last = lines.get(lines.size() - 1);
        // The commas on both sides make the check match 4321 as a whole field, not as part of a
        // larger number.
        assertTrue(last, last.contains(",4321,"));

        File header = new File(root, "stats" + File.separator + "log" + File.separator + "headlog");
        String headerText = new String(Files.readAllBytes(header.toPath()), StandardCharsets.UTF_8);
        assertTrue(headerText, headerText.contains("statisticsTest.proprietaryInvocationsCounter.Client(ES;RPC;)"));
        counter.close();
    }
}
