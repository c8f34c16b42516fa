/*
 * Writes a Login_BULK inside a SceApiBulkNotification to a byte buffer with writeObject, then
 * reads it back with readObject. Each test checks that reading ends exactly where writing ended
 * and that every subscriber's text form survives. The first test also checks the iterators and
 * mapping types. The second puts a non-ASCII character in a policy string ahead of later fields,
 * so the two subscribers read back correctly only if the lengths written and read agree.
 */
package com.lanravo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanravo.sce.notifications.SceApiBulkNotification;

import org.junit.Test;

public class BulkSerializationTest {

    @Test
    public void loginBulkWrittenWithWriteObjectReadsBackEqual() throws Exception {
        // Two subscribers are held in parallel arrays. bob has two ranges sharing one type entry,
        // a null policy and a quota operation; alice has a policy and a null quota.
        Login_BULK bulk = new Login_BULK(
                new String[] {"alice", "bob"},
                new NetworkID[] {new NetworkID("10.0.0.1", NetworkID.TYPE_IP),
                        new NetworkID(new String[] {"10.0.1.0/24", "10.0.2.0/24"}, new short[] {NetworkID.TYPE_IP})},
                new boolean[] {false, true},
                new PolicyProfile[] {new PolicyProfile(new String[] {"name=gold"}), null},
                new QuotaOperation[] {null, new SCAS_BB_QuotaOperation(new String[] {"1"}, new long[] {42},
                        new short[] {SCAS_BB_QuotaOperation.SET_QUOTA_OPERATION})});

        byte[] buffer = new byte[4096];
        SceApiBulkNotification sent = new SceApiBulkNotification(3, bulk, 7L, 9L, "bulk");
        // Writing starts at offset 5 rather than 0, so offsets counted from the buffer start are
        // checked. The returned end position must equal the read's newPos.
        int end = sent.writeObject(buffer, 5);

        BufferUtils.GetResult read = SceApiBulkNotification.readObject(buffer, 5);
        assertEquals(end, read.newPos);
        SceApiBulkNotification received = (SceApiBulkNotification) read.result;
        // The 7 and 9 given as the constructor's third and fourth arguments come back as the high
        // and low iterators.
        assertEquals(7L, received.getHighIterator());
        assertEquals(9L, received.getLowIterator());
        SubscriberData[] want = bulk.getSubscribers();
        SubscriberData[] got = received.getSubscribersBulk().getSubscribers();
        assertEquals(want.length, got.length);
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i].toString(), got[i].toString());
            // Types are compared separately because the toString check alone is not relied on to
            // cover them.
            assertArrayEquals(want[i].getTypes(), got[i].getTypes());
        }
    }

    @Test
    public void stringsOfSeveralBytesPerCharacterKeepTheFieldsAfterThemInPlace() throws Exception {
        // The new boolean[2] holds two false flags and the QuotaOperation[2] holds two nulls. Only
        // carol's policy has the non-ASCII character, and dave's fields are written after it.
        Login_BULK bulk = new Login_BULK(new String[] {"carol", "dave"},
                new NetworkID[] {new NetworkID("10.0.3.1", NetworkID.TYPE_IP), new NetworkID("10.0.3.2", NetworkID.TYPE_IP)},
                new boolean[2], new PolicyProfile[] {new PolicyProfile(new String[] {"plan=zo\u00eb"}), null},
                new QuotaOperation[2]);

        byte[] buffer = new byte[4096];
        // Written at offset 0, with both iterators set to 0.
        int end = new SceApiBulkNotification(3, bulk, 0L, 0L, "bulk").writeObject(buffer, 0);

        BufferUtils.GetResult read = SceApiBulkNotification.readObject(buffer, 0);
        assertEquals(end, read.newPos);
        SubscriberData[] got = ((SceApiBulkNotification) read.result).getSubscribersBulk().getSubscribers();
        assertEquals(bulk.getSubscribers()[0].toString(), got[0].toString());
        assertEquals(bulk.getSubscribers()[1].toString(), got[1].toString());
    }
}
