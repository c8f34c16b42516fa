/*
 * Checks that ThreadSequencer runs queued runnables one at a time, in the order they were added,
 * on its own worker thread. The first runnable blocks the worker on a latch while twenty numbered
 * runnables and a final signalling runnable are queued behind it. The test then releases the latch
 * and, once the signal arrives, reads the order in which the runnables recorded themselves.
 */
package com.lorsaza.management.common.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadSequencerTest {

    @Test
    public void runsQueuedRunnablesInOrderOnItsWorker() throws Exception {
        ThreadSequencer sequencer = new ThreadSequencer(false, "test-sequencer");
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final Thread caller = Thread.currentThread();
        // The first runnable holds the worker, so the others queue up behind it.
        sequencer.addRunnable(new Runnable() {
            public void run() {
                try {
                    // The wait is bounded at 5 seconds. An interrupt returns without recording
                    // anything, which makes the later order checks fail.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                ran.add(Thread.currentThread() == caller ? "caller" : Thread.currentThread().getName());
            }
        });
        for (int i = 0; i < 20; i++) {
            final int n = i;
            sequencer.addRunnable(new Runnable() {
                public void run() {
                    ran.add(String.valueOf(n));
                }
            });
        }
        // Queued last, this runnable signals done only after all earlier ones have run, as long as
        // the order is kept.
        sequencer.addRunnable(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // The gate opens only after all 22 runnables are queued, so the queueing happened while
        // the worker was held.
        gate.countDown();
        assertTrue("the queued runnables did not all run", done.await(5, TimeUnit.SECONDS));

        // Slot 0 holds the worker's name, and slots 1 to 20 hold "0" to "19" in order.
        assertEquals("test-sequencer", ran.get(0));
        for (int i = 0; i < 20; i++) {
            assertEquals(String.valueOf(i), ran.get(i + 1));
        }
        sequencer.stopThreadSequencer();
    }
}
