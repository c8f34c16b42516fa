/*
 * Part of the SCE agent stand-in (see stubs/sceagent/SceAgentStandIn): the server side of one
 * PRPC connection, as the agent on an SCE would hold it. It is not a rebuilt agent. It sits in
 * this package to use the project's own encoders, decoders and the server-side helpers of
 * AsnClassesEncoderDecoder, which are package-private.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.InvocationDescriptorImpl;
import com.lorsaza.management.common.auth.SecurityUtils;
import com.lorsaza.management.framework.rpc.protocol.ChallengeReply;
import com.lorsaza.management.framework.rpc.protocol.Challenge;
import com.lorsaza.management.framework.rpc.protocol.ClientMessage;
import com.lorsaza.management.framework.rpc.protocol.DontGetNotifications;
import com.lorsaza.management.framework.rpc.protocol.DontGetNotifications_target;
import com.lorsaza.management.framework.rpc.protocol.GetAttribute;
import com.lorsaza.management.framework.rpc.protocol.GetNotifications;
import com.lorsaza.management.framework.rpc.protocol.Greeting;
import com.lorsaza.management.framework.rpc.protocol.GreetingReply;
import com.lorsaza.management.framework.rpc.protocol.Invoke;
import com.lorsaza.management.framework.rpc.protocol.KeepAlive;
import com.lorsaza.management.framework.rpc.protocol.Operation;
import com.lorsaza.management.framework.rpc.protocol.OperationResult;
import com.lorsaza.management.framework.rpc.protocol.Operation_operation;
import com.lorsaza.management.framework.rpc.protocol.Parameters;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.Notification;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Serves one client connection: the greeting (with a challenge when credentials are set), then
 * operations, notification registrations and keep-alives, in BER or XER as the client speaks.
 * Operations are answered in the order they arrive.
 */
public class StandInServerConnection implements Runnable {

    private static Logger logcat = Logger.getLogger(StandInServerConnection.class);

    /** The server version sent with the greeting reply and the challenge. */
    public static final String SERVER_VERSION = "3.0";

    /** The agent behind the connection: what it answers and what it records. */
    public interface Agent {

        Object invoke(StandInServerConnection connection, String objectName, String operation,
                Object[] args, String[] signature) throws Exception;

        Object getAttribute(StandInServerConnection connection, String objectName,
                String attribute) throws Exception;

        void closed(StandInServerConnection connection);
    }

    private final Socket socket;
    private final Agent agent;
    private final String username;
    private final String password;
    private final long keepAlivePeriod;

    private OutputStream out;
    private AsnToWireEncoder encoder;
    private WireToAsnDecoder berDecoder;
    private XMLDocumentSeparatorInputStream xmlIn;
    private String clientName = "";
    private volatile boolean closed;
    private volatile long lastSent = System.currentTimeMillis();
    private final Timer keepAliveTimer = new Timer(true);

    /** Object name as registered -> the types wanted, null for all. */
    private final Map<String, String[]> registrations = new HashMap<String, String[]>();

    /**
     * @param username the user a client must prove, or null to take every client
     * @param keepAlivePeriod how long the connection may be idle before a keep-alive is sent
     */
    public StandInServerConnection(Socket socket, Agent agent, String username, String password,
            long keepAlivePeriod) {
        this.socket = socket;
        this.agent = agent;
        this.username = username;
        this.password = password;
        this.keepAlivePeriod = keepAlivePeriod;
    }

    public String getClientName() {
        return clientName;
    }

    public void run() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            out = new BufferedOutputStream(socket.getOutputStream());
            in.mark(1);
            boolean xer = in.read() == '<';
            in.reset();
            if (xer) {
                encoder = new XEREncoder();
                xmlIn = new XMLDocumentSeparatorInputStream(in, "</ClientMessage>");
            } else {
                encoder = new BEREncoder();
                berDecoder = new BERDecoder(in);
            }
            if (!greet()) {
                return;
            }
            keepAliveTimer.schedule(new TimerTask() {
                public void run() {
                    if (System.currentTimeMillis() - lastSent >= keepAlivePeriod) {
                        send(new ServerMessage(ServerMessage._KEEPALIVE,
                                new KeepAlive(System.currentTimeMillis())));
                    }
                }
            }, keepAlivePeriod / 2, keepAlivePeriod / 2);
            while (!closed) {
                ClientMessage message = read();
                switch (message.getChoiceID()) {
                case ClientMessage._OPERATION:
                    send(answer((Operation) message.getElement()));
                    break;
                case ClientMessage._FAREWELL:
                    close();
                    break;
                default:
                    // keep-alives and anything else need no answer
                    break;
                }
            }
        } catch (Exception e) {
            if (!closed) {
                logcat.debug("connection of " + clientName + " ended: " + e);
            }
        } finally {
            close();
        }
    }

    /** Closes the connection at once. */
    public void close() {
        boolean wasClosed;
        synchronized (this) {
            wasClosed = closed;
            closed = true;
        }
        keepAliveTimer.cancel();
        try {
            socket.close();
        } catch (IOException e) {
            // already gone
        }
        if (!wasClosed) {
            agent.closed(this);
        }
    }

    /**
     * Sends the notification if this connection asked for notifications of the object and of the
     * type. The object name goes out as the client registered it.
     * @return whether it was sent
     */
    public boolean sendNotification(ObjectName source, Notification notification) throws Exception {
        String registeredName = null;
        synchronized (registrations) {
            for (Map.Entry<String, String[]> e : registrations.entrySet()) {
                if (new ObjectName(e.getKey()).equals(source) && (e.getValue() == null
                        || Arrays.asList(e.getValue()).contains(notification.getType()))) {
                    registeredName = e.getKey();
                }
            }
        }
        if (registeredName == null) {
            return false;
        }
        return send(AsnClassesEncoderDecoder.createServerMessage(registeredName, notification));
    }

    private boolean greet() throws Exception {
        ClientMessage message = read();
        if (message.getChoiceID() != ClientMessage._GREETING) {
            throw new IOException("expected a greeting, got choice " + message.getChoiceID());
        }
        Greeting greeting = (Greeting) message.getElement();
        clientName = greeting.clientName.value;
        String refusal = null;
        long authLevel = -1;
        if (username != null) {
            refusal = "Failed to authenticate client " + clientName;
            if (greeting.supportAuth != null && greeting.supportAuth.value) {
                byte[] challenge = SecurityUtils.generateSecureRandomKey(32);
                send(new ServerMessage(ServerMessage._CHALLENGE, new Challenge(challenge, SERVER_VERSION)));
                ClientMessage reply = read();
                if (reply.getChoiceID() == ClientMessage._CHALLENGEREPLY) {
                    ChallengeReply credentials = (ChallengeReply) reply.getElement();
                    byte[] key = RpcCommon.calculateAuthSecret(challenge, socket.getLocalAddress().getAddress());
                    byte[] user = SecurityUtils.decrypt(credentials.username.value, key);
                    byte[] pass = SecurityUtils.decrypt(credentials.password.value, key);
                    if (user != null && pass != null && username.equals(new String(user, "UTF-8"))
                            && password.equals(new String(pass, "UTF-8"))) {
                        refusal = null;
                        authLevel = RpcSessionObjectImpl.ROOT_AUTH_LEVEL;
                    }
                }
            }
        }
        GreetingReply reply = new GreetingReply("1.0", SERVER_VERSION, refusal == null,
                refusal == null ? "SCE agent stand-in" : refusal, greeting.operationMode.value,
                keepAlivePeriod, true, true, true);
        if (authLevel >= 0) {
            reply.authLevel = new Asn1Integer(authLevel);
        }
        send(new ServerMessage(ServerMessage._GREETINGREPLY, reply));
        System.out.println("greeting from " + clientName + (refusal == null ? "" : " refused: " + refusal));
        if (refusal != null) {
            close();
            return false;
        }
        return true;
    }

    private ClientMessage read() throws Exception {
        ClientMessage message = new ClientMessage();
        if (xmlIn != null) {
            XMLReader reader = XMLReaderFactory.createXMLReader(XERDecoderClient.vendorParserClass);
            xmlIn.release();
            message.decode(reader, xmlIn);
        } else {
            berDecoder.decode(message);
        }
        return message;
    }

    private boolean send(Asn1Type message) {
        synchronized (this) {
            if (closed) {
                return false;
            }
            try {
                encoder.encode(message, out);
                out.flush();
                lastSent = System.currentTimeMillis();
                return true;
            } catch (Exception e) {
                logcat.debug("could not send to " + clientName + ": " + e);
            }
        }
        close();
        return false;
    }

    /** Carries out one operation and builds its result message. */
    private ServerMessage answer(Operation operation) {
        Operation_operation op = operation.operation;
        OperationResult result;
        try {
            Object value = execute(op);
            ResultStruct struct = AsnClassesEncoderDecoder.createSuccessMessage(value);
            result = new OperationResult(operation.threadNumber.value, operation.operationCounter.value,
                    struct.operationResult, struct.isScalar);
        } catch (Throwable t) {
            System.out.println("  failed: " + t);
            result = new OperationResult(operation.threadNumber.value, operation.operationCounter.value,
                    AsnClassesEncoderDecoder.convertThrowableToError(t));
        }
        return new ServerMessage(ServerMessage._OPERATIONRESULT, result);
    }

    private Object execute(Operation_operation op) throws Exception {
        switch (op.getChoiceID()) {
        case Operation_operation._INVOKE: {
            Invoke invoke = (Invoke) op.getElement();
            ParametersStruct args = AsnClassesEncoderDecoder.convertParametersToJavaObjects(
                    invoke.arguments != null ? invoke.arguments : new Parameters(0));
            return agent.invoke(this, invoke.objectName.value, invoke.operationName.value, args.args,
                    args.signature);
        }
        case Operation_operation._GETATTRIBUTE: {
            GetAttribute get = (GetAttribute) op.getElement();
            return agent.getAttribute(this, get.objectName.value, get.attributeName.value);
        }
        case Operation_operation._GETNOTIFICATIONS: {
            GetNotifications get = (GetNotifications) op.getElement();
            String[] types = null;
            if (get.typeFilter != null && get.typeFilter.elements != null) {
                types = new String[get.typeFilter.elements.length];
                for (int i = 0; i < types.length; i++) {
                    types[i] = get.typeFilter.elements[i].value;
                }
            }
            new ObjectName(get.objectName.value); // refuses a malformed name
            synchronized (registrations) {
                registrations.put(get.objectName.value, types);
            }
            System.out.println(clientName + ": getNotifications " + get.objectName.value + " "
                    + (types == null ? "all" : Arrays.toString(types)));
            return null;
        }
        case Operation_operation._DONTGETNOTIFICATIONS: {
            DontGetNotifications dont = (DontGetNotifications) op.getElement();
            synchronized (registrations) {
                if (dont.target.getChoiceID() == DontGetNotifications_target._ALL) {
                    registrations.clear();
                } else {
                    registrations.remove(dont.target.getElement().toString());
                }
            }
            System.out.println(clientName + ": dontGetNotifications " + dont.target.getElement());
            return null;
        }
        case Operation_operation._PROPRIETARY: {
            Object task = AsnClassesEncoderDecoder.deserialize(((Asn1OctetString) op.getElement()).value);
            if (!(task instanceof InvocationDescriptorImpl)) {
                throw new IllegalArgumentException("unsupported proprietary operation " + task);
            }
            InvocationDescriptorImpl descriptor = (InvocationDescriptorImpl) task;
            if (descriptor.getType() == 1) {
                return agent.getAttribute(this, descriptor.getObjectName().toString(),
                        descriptor.getAttributeName());
            }
            if (descriptor.getType() != 0) {
                throw new IllegalArgumentException("unsupported invocation type " + descriptor.getType());
            }
            return agent.invoke(this, descriptor.getObjectName().toString(), descriptor.getOperationName(),
                    descriptor.getParams(), descriptor.getSignature());
        }
        default:
            throw new NoSuchMethodException("unsupported operation choice " + op.getChoiceID());
        }
    }
}
