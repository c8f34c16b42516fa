/*
 * Writes an IpRangeAndExpirationTime, holding an IpRange built from two longs and the prefix 64
 * plus the value 5, through its own writeObject onto a Java object stream. It then reads the bytes
 * into a second instance with readObject, and compares the two by toString of their ranges and by
 * equals.
 */
package com.lorsaza.management.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class IpRangeTest {

    @Test
    public void ipv6RangeKeepsItsSecondPartAndPrefixThroughTheCompanionsStream() throws Exception {
        IpRangeAndExpirationTime sent = new IpRangeAndExpirationTime(new IpRange(0x20010db8L, 0x10002L, (short) 64), 5);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        sent.writeObject(out);
        out.close();

        // readObject fills an existing instance, so that instance is first built around an empty
        // IpRange.
        IpRangeAndExpirationTime read = new IpRangeAndExpirationTime(new IpRange());
        read.readObject(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(sent.ipRange.toString(), read.ipRange.toString());
        assertEquals(sent, read);
    }
}
