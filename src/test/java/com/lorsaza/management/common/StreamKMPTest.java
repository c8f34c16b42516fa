/*
 * Checks StreamKMP, which matches a pattern one byte at a time. It checks the failure table for
 * "ababaca" and counts matches in a 15-byte stream where two occurrences overlap.
 */
package com.lorsaza.management.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamKMPTest {

    @Test
    public void failureTableAndMatchesAcrossAStream() {
        StreamKMP kmp = new StreamKMP("ababaca");
        // Each entry is the length of the longest proper prefix that is also a suffix of the
        // pattern so far. For "ababa" that is "aba", so entry 4 is 3.
        assertArrayEquals(new int[] {0, 0, 1, 2, 3, 0, 1}, kmp.failureTable);

        // The pattern occurs at indexes 2 to 8 and again at 8 to 14. The two occurrences share
        // index 8, so the second is found only if matching carries on after the first through the
        // table's last entry, 1.
        byte[] stream = "abababacababaca".getBytes();
        int matchedAt = -1;
        int matches = 0;
        for (int i = 0; i < stream.length; i++) {
            if (kmp.matchNext(stream[i])) {
                matches++;
                matchedAt = i;
            }
        }
        assertEquals(2, matches);
        assertEquals(stream.length - 1, matchedAt);
    }
}
