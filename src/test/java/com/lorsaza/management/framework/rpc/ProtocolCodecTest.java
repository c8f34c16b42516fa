package com.lorsaza.management.framework.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsaza.management.framework.rpc.protocol.ClientMessage;
import com.lorsaza.management.framework.rpc.protocol.Greeting;
import com.lorsaza.management.framework.rpc.protocol.OperationResult;
import com.lorsaza.management.framework.rpc.protocol.OperationResult_operationResult;
import com.lorsaza.management.framework.rpc.protocol.Parameter;
import com.lorsaza.management.framework.rpc.protocol.Parameter_stringArray;
import com.lorsaza.management.framework.rpc.protocol.Parameters;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;
import com.lorsaza.management.framework.rpc.protocol.Success;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1Real;
import com.objsys.asn1j.runtime.Asn1UTF8String;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The PRPC messages through the project's BER and XER codecs, over the ASN.1 runtime stand-in.
 */
public class ProtocolCodecTest {

    /**
     * The client name holds "<" and "&", which XER must escape and the decoder must restore.
     * assertGreeting checks only some of the constructor's values.
     */
    private static ClientMessage greeting() {
        ClientMessage m = new ClientMessage();
        m.set_greeting(new Greeting("client <1> & co", "3.1", 1, 10, true, true, true, false));
        return m;
    }

    /**
     * Builds one parameter of each kind, each value chosen to stress its encoding. -129 needs two
     * bytes in two's complement. The current time in milliseconds is a wide long. -0.1 has no
     * exact binary form. The string array ends with an empty string. The last parameter is a null
     * string. The counter tells the messages apart.
     */
    private static ServerMessage result(long counter) {
        Parameter_stringArray strings = new Parameter_stringArray(
                new Asn1UTF8String[] {new Asn1UTF8String("a"), new Asn1UTF8String("")});
        Parameter[] p = new Parameter[7];
        for (int i = 0; i < p.length; i++) {
            // Every array slot is created before its choice is set, because a new Parameter[7]
            // holds only nulls.
            p[i] = new Parameter();
        }
        p[0].set_string(new Asn1UTF8String("subscriber"));
        p[1].set_int_(new Asn1Integer(-129));
        p[2].set_long_(new Asn1Integer(System.currentTimeMillis()));
        p[3].set_real(new Asn1Real(-0.1));
        p[4].set_boolean_(new Asn1Boolean(true));
        p[5].set_stringArray(strings);
        p[6].set_nullString();
        Success success = new Success(Success._RESULT, new Parameters(p));
        // The result carries thread number 7, the given counter, a success choice wrapping the
        // parameters and a false scalar flag.
        OperationResult r = new OperationResult(7, counter,
                new OperationResult_operationResult(OperationResult_operationResult._SUCCESS, success), false);
        ServerMessage m = new ServerMessage();
        m.set_operationResult(r);
        return m;
    }

    private static void assertGreeting(ClientMessage m) {
        Greeting g = (Greeting) m.getElement();
        assertEquals(ClientMessage._GREETING, m.getChoiceID());
        assertEquals("client <1> & co", g.clientName.value);
        assertEquals("3.1", g.versionString.value);
        assertEquals(1, g.operationMode.value);
        assertEquals(10, g.keepAliveInterval.value);
        assertTrue(g.canSendClientKeepAlive.equals(true));
        assertTrue(g.supportAuth.equals(false));
    }

    private static void assertResult(ServerMessage expected, ServerMessage m) {
        OperationResult want = (OperationResult) expected.getElement();
        OperationResult got = (OperationResult) m.getElement();
        assertEquals(ServerMessage._OPERATIONRESULT, m.getChoiceID());
        assertEquals(7, got.threadNumber.value);
        assertEquals(want.operationCounter.value, got.operationCounter.value);
        assertTrue(got.scalarResult.equals(false));
        Parameter[] p = ((Parameters) ((Success) got.operationResult.getElement()).getElement()).elements;
        Parameter[] q = ((Parameters) ((Success) want.operationResult.getElement()).getElement()).elements;
        assertEquals(q.length, p.length);
        for (int i = 0; i < p.length; i++) {
            // Every parameter's choice ID is compared first, so a wrong choice is reported with
            // its index before the values are cast.
            assertEquals("parameter " + i, q[i].getChoiceID(), p[i].getChoiceID());
        }
        assertEquals("subscriber", ((Asn1UTF8String) p[0].getElement()).value);
        assertEquals(-129, ((Asn1Integer) p[1].getElement()).value);
        // The time-based long is compared with the value actually sent, because it differs on
        // every run.
        assertEquals(((Asn1Integer) q[2].getElement()).value, ((Asn1Integer) p[2].getElement()).value);
        // Comparing the bit patterns demands an exact round trip of -0.1, with no tolerance.
        assertEquals(Double.doubleToLongBits(-0.1), Double.doubleToLongBits(((Asn1Real) p[3].getElement()).value));
        assertTrue(((Asn1Boolean) p[4].getElement()).value);
        Asn1UTF8String[] strings = ((Parameter_stringArray) p[5].getElement()).elements;
        assertEquals(Arrays.asList("a", ""), Arrays.asList(strings[0].value, strings[1].value));
        // The null-string choice must decode to the shared Asn1Null.NULL_VALUE instance itself.
        assertSame(Asn1Null.NULL_VALUE, p[6].getElement());
    }

    /**
     * Writes a greeting and a result back to back on one stream. The decoder must stop at the end
     * of the first message without consuming any bytes of the second.
     */
    @Test
    public void berMessagesBackToBackOnOneStream() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        BEREncoder encoder = new BEREncoder();
        ServerMessage sent = result(42);
        encoder.encode(greeting(), wire);
        encoder.encode(sent, wire);

        BERDecoder decoder = new BERDecoder(new ByteArrayInputStream(wire.toByteArray()));
        ClientMessage client = new ClientMessage();
        decoder.decode(client);
        assertGreeting(client);
        ServerMessage server = new ServerMessage();
        decoder.decode(server);
        assertResult(sent, server);
    }

    @Test
    public void xerMessagesBackToBackOnOneStream() throws Exception {
        XEREncoder encoder = new XEREncoder();
        ByteArrayOutputStream greetingXml = new ByteArrayOutputStream();
        encoder.encode(greeting(), greetingXml);
        ClientMessage client = new ClientMessage();
        // The greeting is decoded straight through a SAX reader of the decoder's vendor parser
        // class. The two server messages after it go through XERDecoderClient, which must split
        // two XML documents that follow each other on one stream.
        XMLReader reader = XMLReaderFactory.createXMLReader(XERDecoderClient.vendorParserClass);
        client.decode(reader, new ByteArrayInputStream(greetingXml.toByteArray()));
        assertGreeting(client);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        ServerMessage first = result(1);
        ServerMessage second = result(2);
        encoder.encode(first, wire);
        encoder.encode(second, wire);
        XERDecoderClient decoder = new XERDecoderClient(new ByteArrayInputStream(wire.toByteArray()));
        ServerMessage m = new ServerMessage();
        decoder.decode(m);
        assertResult(first, m);
        m = new ServerMessage();
        decoder.decode(m);
        assertResult(second, m);
    }

    /**
     * Cuts 5 bytes off a BER message and 20 characters off an XER document. The BER read must
     * throw EOFException and the XER read must throw Asn1Exception, instead of waiting for input
     * that never comes.
     */
    @Test
    public void messageCutShortFailsInsteadOfHanging() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        new BEREncoder().encode(result(3), wire);
        byte[] cut = Arrays.copyOf(wire.toByteArray(), wire.size() - 5);
        try {
            new BERDecoder(new ByteArrayInputStream(cut)).decode(new ServerMessage());
            fail("decoded a message cut short");
        } catch (EOFException expected) {
        }

        // The buffer is reset and reused for the XER case.
        wire.reset();
        new XEREncoder().encode(result(3), wire);
        cut = Arrays.copyOf(wire.toByteArray(), wire.size() - 20);
        try {
            new XERDecoderClient(new ByteArrayInputStream(cut)).decode(new ServerMessage());
            fail("decoded a document cut short");
        } catch (Asn1Exception expected) {
        }
    }
}
