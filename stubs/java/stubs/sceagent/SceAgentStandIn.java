/*
 * Stand-in for the agent on an SCE, a network device that can't be had here. It is not a
 * rebuilt device: it speaks the PRPC server side through the project's own protocol classes
 * (see StandInServerConnection), keeps what the subscriber API sends in memory, answers from
 * that, and sends the notifications the API listens for.
 *
 * Start: java stubs.sceagent.SceAgentStandIn [port [username password]]
 * Port 0 picks a free port and prints it. With a username and password, clients must prove them.
 * Commands, one a line on standard input: list (prints the stored subscribers), and events the
 * device raises by itself: pull IPV4_ADDRESS, pull6 IPV6_ADDRESS, logout ID,
 * depleted ID..., belowThreshold ID..., restore ID..., redundancy active|standby.
 * The quota events carry the stored buckets; with several IDs, depleted and belowThreshold go
 * out as one bulk. vlinks on|off turns the virtual links of the device on or off.
 */
package stubs.sceagent;

import com.lanravo.common.BulkBase;
import com.lanravo.common.NetworkAndSubscriberID_BULK;
import com.lanravo.common.NetworkID;
import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;
import com.lanravo.common.SCAS_BB_Quota;
import com.lanravo.common.SubscriberData;
import com.lanravo.sce.PrpcApiHelperConstants;
import com.lanravo.sce.notifications.SceApiBulkNotification;
import com.lorsaza.management.common.IPUtilities;
import com.lorsaza.management.common.IPV6Utilities;
import com.lorsaza.management.common.MBeanNames;
import com.lorsaza.management.framework.functionality.FunctionalityMBeanNotification;
import com.lorsaza.management.framework.rpc.ConvertsToParameters;
import com.lorsaza.management.framework.rpc.ErrorCodes;
import com.lorsaza.management.framework.rpc.RpcErrorException;
import com.lorsaza.management.framework.rpc.RpcSessionObjectImpl;
import com.lorsaza.management.framework.rpc.StandInServerConnection;
import com.lorsaza.management.se.secommon.SmmAgentNotification;
import com.lorsaza.management.smm.SubscriberDoesNotExistException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.Notification;
import javax.management.ObjectName;

/**
 * The SCE agent stand-in: listens on a port of this machine and serves every connection in a
 * thread of its own.
 */
public class SceAgentStandIn implements StandInServerConnection.Agent {

    static {
        // the JMX serial form 1.0 that the framework's client side sets, before ObjectName loads
        System.setProperty("jmx.serial.form", "1.0");
    }

    /** How long a connection may be idle before the stand-in sends a keep-alive. */
    static final long KEEP_ALIVE_PERIOD = 5000;

    /** The object that manages virtual links and channels. */
    static final String VLINK_OBJECT = "Engage:name=SEEngageMBean";

    /** The highest virtual link index the device takes. */
    static final int MAX_VLINK_INDEX = 511;

    /** The agent version: 3.1, so the API follows the redundancy state. */
    static final int MAJOR_VERSION = 3;
    static final double MINOR_VERSION = 1;

    private final int requestedPort;
    private final String username;
    private final String password;
    private ServerSocket serverSocket;
    private final List<StandInServerConnection> connections = new ArrayList<StandInServerConnection>();

    /** API clients that connected and registered, with the listener kinds they asked for. */
    private final Map<String, String> clients = new LinkedHashMap<String, String>();
    private volatile boolean redundancyStatusActive = true;
    /** The subscribers, by ID. */
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();
    /** The synchronize calls received, as "client operation [success]". */
    private final List<String> synchronizations = new ArrayList<String>();
    private long notificationSequence;
    private int anonymousCounter;
    /** Virtual links by "id/direction". */
    private final Map<String, VirtualLink> virtualLinks = new LinkedHashMap<String, VirtualLink>();
    private volatile boolean virtualLinksEnabled = true;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : RpcSessionObjectImpl.DEFAULT_PORT;
        SceAgentStandIn agent = args.length > 2 ? new SceAgentStandIn(port, args[1], args[2])
                : new SceAgentStandIn(port, null, null);
        agent.start();
        System.out.println("SCE agent stand-in listening on port " + agent.getPort());
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
        for (String line = commands.readLine(); line != null; line = commands.readLine()) {
            System.out.println(agent.command(line.trim()));
        }
    }

    /**
     * @param port the port to listen on, 0 for a free one
     * @param username the user clients must prove, or null for none
     */
    public SceAgentStandIn(int port, String username, String password) {
        this.requestedPort = port;
        this.username = username;
        this.password = password;
    }

    /** Carries out one typed command and returns what it prints. */
    public String command(String line) {
        if (line.equals("list")) {
            StringBuilder sb = new StringBuilder();
            synchronized (this) {
                for (Subscriber subscriber : subscribers.values()) {
                    sb.append(subscriber).append('\n');
                }
                sb.append(subscribers.size()).append(" subscribers");
                for (VirtualLink link : virtualLinks.values()) {
                    sb.append('\n').append(link);
                }
            }
            return sb.toString();
        }
        String[] words = line.split("\\s+");
        try {
            if (words[0].equals("pull") && words.length == 2) {
                return "login pull sent as " + loginPull(words[1]);
            }
            if (words[0].equals("pull6") && words.length == 2) {
                return "login pull sent as " + loginPullIpv6(words[1]);
            }
            if (words[0].equals("logout") && words.length == 2) {
                logoutByDevice(words[1]);
                return "logged out " + words[1];
            }
            if (words[0].matches("depleted|belowThreshold|restore") && words.length > 1) {
                quotaEvent(words[0], Arrays.copyOfRange(words, 1, words.length));
                return words[0] + " sent";
            }
            if (words[0].equals("vlinks") && words.length == 2) {
                setVirtualLinksEnabled(words[1].equals("on"));
                return "virtual links " + (virtualLinksEnabled ? "on" : "off");
            }
            if (words[0].equals("redundancy") && words.length == 2) {
                setRedundancyActive(words[1].equals("active"));
                return "redundancy " + (redundancyStatusActive ? "active" : "not active");
            }
        } catch (Exception e) {
            return "failed: " + e;
        }
        return "unknown command: " + line + " (commands: list, pull IP, pull6 IP, logout ID, "
                + "depleted ID..., belowThreshold ID..., restore ID..., redundancy active|standby, vlinks on|off)";
    }

    /** Raises a login pull for an IPv4 address; returns the anonymous ID made up for it. */
    public String loginPull(String address) throws Exception {
        return pull("ASYNC_partySpanwed", Long.valueOf(IPUtilities.createIpAddress(address)));
    }

    /** Raises a login pull for an IPv6 address; returns the anonymous ID made up for it. */
    public String loginPullIpv6(String address) throws Exception {
        return pull("ASYNC_partySpanwedIpv6", IPV6Utilities.getIPv6StringNonPrefixAsLong(address));
    }

    private synchronized String pull(String type, Object address) throws Exception {
        String anonymous = "anonymous" + (++anonymousCounter);
        notifyClients(MBeanNames.FUNCTIONALITY, functionalityNotification(type,
                new String[] {"ipAddress", "partyName"}, new Object[] {address, anonymous}));
        return anonymous;
    }

    /** The device logs a subscriber out by itself. */
    public synchronized void logoutByDevice(String id) throws Exception {
        subscribers.remove(existing(id).id);
        notifyClients(MBeanNames.FUNCTIONALITY, functionalityNotification("ASYNC_partyLoggedOut",
                new String[] {"partyName"}, new Object[] {id}));
    }

    /**
     * Raises a quota event (depleted, belowThreshold or restore) for the subscribers with their
     * stored buckets: one notification for one subscriber, a bulk for several.
     */
    public synchronized void quotaEvent(String kind, String... ids) throws Exception {
        int single = kind.equals("depleted") ? 1 : kind.equals("belowThreshold") ? 2 : 7;
        List<Subscriber> targets = new ArrayList<Subscriber>();
        for (String id : ids) {
            targets.add(existing(id));
        }
        if (targets.size() == 1 || single == 7) {
            for (Subscriber subscriber : targets) {
                notifyClients(MBeanNames.SCE_SUBSCRIBER_API, quotaNotification(single, subscriber));
            }
            return;
        }
        Quota_BULK bulk = new Quota_BULK();
        for (Subscriber subscriber : targets) {
            bulk.addBulkEntry(subscriber.id, quota(subscriber));
        }
        notifyClients(MBeanNames.SCE_SUBSCRIBER_API, new SceApiBulkNotification(single == 1 ? 5 : 6, bulk, kind + " bulk"));
    }

    /** Turns the virtual links of the device on or off. */
    public void setVirtualLinksEnabled(boolean enabled) {
        virtualLinksEnabled = enabled;
    }

    /** The stored virtual link, or null. */
    public synchronized VirtualLink getVirtualLink(int id, int direction) {
        return virtualLinks.get(id + "/" + direction);
    }

    /** The redundancy state of the device changes. */
    public synchronized void setRedundancyActive(boolean active) throws Exception {
        redundancyStatusActive = active;
        notifyClients(MBeanNames.SMM_AGENT, new SmmAgentNotification(MBeanNames.SMM_AGENT,
                active ? SmmAgentNotification.TYPE_REDUNDNACY_STATUS_CHANGED_TO_ACTIVE
                        : SmmAgentNotification.TYPE_REDUNDNACY_STATUS_CHANGED_TO_NON_ACTIVE,
                "redundancy status changed", (int) ++notificationSequence));
    }

    private Notification functionalityNotification(String type, String[] names, Object[] values) {
        return new FunctionalityMBeanNotification(MBeanNames.FUNCTIONALITY, (int) ++notificationSequence, type, type,
                type, new com.lorsaza.management.framework.functionality.Arguments(names, values));
    }

    public synchronized void start() throws IOException {
        // Binds to the loopback address only, so only clients on this machine can connect, unlike
        // a device that is reached over the network; with port 0 the system picks a free port,
        // which getPort then reports.
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread("sceagent-accept-" + getPort()) {
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        Socket socket = listening.accept();
                        StandInServerConnection connection = new StandInServerConnection(socket,
                                SceAgentStandIn.this, username, password, KEEP_ALIVE_PERIOD);
                        synchronized (connections) {
                            connections.add(connection);
                        }
                        new Thread(connection, "sceagent-connection-" + socket.getPort()).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        acceptor.start();
    }

    public synchronized int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and drops every connection, as a device that goes down. */
    public void stop() throws IOException {
        synchronized (this) {
            serverSocket.close();
        }
        List<StandInServerConnection> open;
        synchronized (connections) {
            open = new ArrayList<StandInServerConnection>(connections);
        }
        for (StandInServerConnection connection : open) {
            connection.close();
        }
    }

    public void closed(StandInServerConnection connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    /** The API clients now connected, with the listener kinds they registered. */
    public synchronized Map<String, String> getClients() {
        return new LinkedHashMap<String, String>(clients);
    }

    /** The stored subscriber, or null. */
    public synchronized Subscriber getSubscriber(String id) {
        return subscribers.get(id);
    }

    public synchronized List<String> getSynchronizations() {
        return new ArrayList<String>(synchronizations);
    }

    public boolean isRedundancyStatusActive() {
        return redundancyStatusActive;
    }

    /** Sends a notification to every connection that asked for it. */
    public void notifyClients(ObjectName source, Notification notification) throws Exception {
        List<StandInServerConnection> open;
        synchronized (connections) {
            open = new ArrayList<StandInServerConnection>(connections);
        }
        for (StandInServerConnection connection : open) {
            connection.sendNotification(source, notification);
        }
    }

    public Object getAttribute(StandInServerConnection connection, String objectName, String attribute)
            throws Exception {
        System.out.println(connection.getClientName() + ": " + objectName + " get " + attribute);
        if (!new ObjectName(objectName).equals(MBeanNames.AGENT_DELEGATE)) {
            throw new InstanceNotFoundException(objectName);
        }
        if (attribute.equals("smAgentMajorVersion")) {
            return Integer.valueOf(MAJOR_VERSION);
        }
        if (attribute.equals("smAgentMinorVersion")) {
            return Double.valueOf(MINOR_VERSION);
        }
        throw new RpcErrorException(ErrorCodes.ATTRIBUTE_NOT_FOUND, "no attribute " + attribute, null, new Object[0]);
    }

    public Object invoke(StandInServerConnection connection, String objectName, String operation,
            Object[] args, String[] signature) throws Exception {
        System.out.println(connection.getClientName() + ": " + objectName + " " + operation
                + Arrays.deepToString(args));
        ObjectName target = new ObjectName(objectName);
        if (target.equals(MBeanNames.SCE_SUBSCRIBER_API)) {
            return invokeSubscriberApi(connection, operation, new Arguments(operation, args));
        }
        if (target.equals(new ObjectName(VLINK_OBJECT))) {
            return invokeVirtualLinks(operation, new Arguments(operation, args));
        }
        if (target.equals(MBeanNames.SMM_AGENT) && operation.equals("isRedundancyStatusActive")) {
            return Boolean.valueOf(redundancyStatusActive);
        }
        throw new InstanceNotFoundException(objectName);
    }

    private synchronized Object invokeSubscriberApi(StandInServerConnection connection, String operation,
            Arguments args) throws Exception {
        if (operation.endsWith("Bulk") && args.get(0) instanceof BulkBase) {
            applyBulk(operation, ((BulkBase) args.get(0)).getSubscribers());
            return null;
        }
        if (operation.equals("getSubscribersBulk") || operation.equals("getSubscribersBulkIPv6")) {
            connection.sendNotification(MBeanNames.SCE_SUBSCRIBER_API, subscribersBulk(
                    operation.endsWith("IPv6"), (Long) args.get(0), (Long) args.get(1), (Long) args.get(2)));
            return null;
        }
        if (operation.equals("connectAndRegisterListeners")) {
            clients.put(args.string(0), "pull=" + args.get(2) + " logout=" + args.get(3) + " quota=" + args.get(4));
            return null;
        }
        if (operation.equals("disconnect")) {
            clients.remove(args.string(0));
            return null;
        }
        if (operation.equals("getSceAgentVersion")) {
            // The version is fixed here: MAJOR_VERSION 3 and MINOR_VERSION 1.0 cut to an int give
            // "3.1.0" on every call, where a real agent reports the version it runs.
            return MAJOR_VERSION + "." + (int) MINOR_VERSION + ".0";
        }
        if (operation.equals("login") || operation.equals("ipv6Login")) {
            if (args.get(1) != null && (args.get(2) == null || ((short[]) args.get(2)).length == 0)) {
                throw args.bad("mappings without mapping types");
            }
            login(args.string(0), (String[]) args.get(1), (short[]) args.get(2),
                    ((Boolean) args.get(3)).booleanValue(), (String[]) args.get(4), (String[]) args.get(5));
            return null;
        }
        if (operation.equals("loginPullResponse")) {
            // the additive flag, when sent, comes last
            Object additive = args.get(args.size() - 1);
            login(args.string(0), (String[]) args.get(2), (short[]) args.get(3),
                    additive instanceof Boolean && ((Boolean) additive).booleanValue(),
                    (String[]) args.get(4), (String[]) args.get(5));
            return null;
        }
        if (operation.equals("logout") || operation.equals("ipv6Logout")) {
            subscribers.remove(existing(args.string(0)).id);
            return null;
        }
        if (operation.equals("networkIDUpdate")) {
            existing(args.string(0)).setMappings((String[]) args.get(1), (short[]) args.get(2),
                    ((Boolean) args.get(3)).booleanValue());
            return null;
        }
        if (operation.equals("policyProfileUpdate")) {
            existing(args.string(0)).policy = (String[]) args.get(1);
            return null;
        }
        if (operation.equals("quotaUpdate")) {
            existing(args.string(0)).applyQuotaOperations((String[]) args.get(1));
            return null;
        }
        if (operation.equals("getQuotaStatus")) {
            Subscriber subscriber = existing(args.string(0));
            notifyClients(MBeanNames.SCE_SUBSCRIBER_API, quotaNotification(0, subscriber));
            return null;
        }
        if (operation.matches("(un)?register(LoginPull|Logout|Quota)Listener")) {
            String client = args.string(1);
            String kind = operation.contains("LoginPull") ? "pull" : operation.contains("Logout") ? "logout" : "quota";
            if (clients.containsKey(client)) {
                clients.put(client, clients.get(client).replaceAll(kind + "=\\w+",
                        kind + "=" + operation.startsWith("register")));
            }
            return null;
        }
        if (operation.startsWith("synchronize")) {
            synchronizations.add(args.string(0) + " " + operation + (args.size() > 1 ? " " + args.get(1) : ""));
            return null;
        }
        throw new NoSuchMethodException(operation);
    }

    private synchronized Object invokeVirtualLinks(String operation, Arguments args) throws Exception {
        if (operation.equals("isVirtualLinksEnabled")) {
            return Boolean.valueOf(virtualLinksEnabled);
        }
        if (!virtualLinksEnabled) {
            throw new IllegalStateException("virtual links are disabled");
        }
        if (operation.equals("getMaxNumberOfVlinks")) {
            return Integer.valueOf(MAX_VLINK_INDEX);
        }
        if (operation.equals("gracefulAddVirtualLinksAndChannelsIndicesAtOnce")) {
            int[] ids = (int[]) args.get(0);
            String[] names = (String[]) args.get(1);
            int[] directions = (int[]) args.get(2);
            int[][] pirs = toInts((String[][]) args.get(4));
            int[][] cirs = (int[][]) args.get(5);
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] < 0 || ids[i] > MAX_VLINK_INDEX) {
                    throw args.bad("virtual link index " + ids[i] + " is out of range");
                }
                virtualLinks.put(ids[i] + "/" + directions[i],
                        new VirtualLink(ids[i], names[i], directions[i], pirs[i][0], cirs[i][0]));
            }
            int[] channelIds = (int[]) args.get(7);
            String[] channelNames = (String[]) args.get(8);
            int[] channelDirections = (int[]) args.get(9);
            int[] parents = (int[]) args.get(13);
            for (int i = 0; i < channelIds.length; i++) {
                VirtualLink parent = virtualLinks.get(parents[i] + "/" + channelDirections[i]);
                if (parent == null) {
                    throw args.bad("channel " + channelIds[i] + " has no virtual link " + parents[i]);
                }
                parent.channels.put(Integer.valueOf(channelIds[i]), channelNames[i]);
            }
            return null;
        }
        if (operation.equals("deleteVirtualLinksAndAssociateChannels")) {
            int[] ids = (int[]) args.get(0);
            int[] directions = (int[]) args.get(1);
            for (int i = 0; i < ids.length; i++) {
                virtualLinks.remove(ids[i] + "/" + directions[i]);
            }
            return null;
        }
        throw new NoSuchMethodException(operation);
    }

    private static int[][] toInts(String[][] values) {
        int[][] ints = new int[values.length][];
        for (int i = 0; i < values.length; i++) {
            ints[i] = new int[values[i].length];
            for (int j = 0; j < values[i].length; j++) {
                ints[i][j] = Integer.parseInt(values[i][j]);
            }
        }
        return ints;
    }

    /** A virtual link as the stand-in stores it, with its channels by ID. */
    public static class VirtualLink {

        public final int id;
        public final String name;
        public final int direction;
        public final int pir;
        public final int cir;
        public final Map<Integer, String> channels = new java.util.TreeMap<Integer, String>();

        VirtualLink(int id, String name, int direction, int pir, int cir) {
            this.id = id;
            this.name = name;
            this.direction = direction;
            this.pir = pir;
            this.cir = cir;
        }

        public String toString() {
            return "vlink " + id + "/" + direction + " " + name + " pir=" + pir + " cir=" + cir + " channels=" + channels;
        }
    }

    /** Applies a bulk call entry by entry. */
    private void applyBulk(String operation, SubscriberData[] entries) throws Exception {
        if (operation.equals("getQuotaStatusBulk")) {
            List<String> ids = new ArrayList<String>();
            List<Quota> quotas = new ArrayList<Quota>();
            for (SubscriberData entry : entries) {
                Subscriber subscriber = existing(entry.getSubscriberID());
                ids.add(subscriber.id);
                quotas.add(quota(subscriber));
            }
            notifyClients(MBeanNames.SCE_SUBSCRIBER_API, new SceApiBulkNotification(4,
                    new Quota_BULK(ids.toArray(new String[0]), quotas.toArray(new Quota[0])), "quota status bulk"));
            return;
        }
        for (SubscriberData entry : entries) {
            String id = entry.getSubscriberID();
            if (operation.equals("loginBulk") || operation.equals("loginPullResponseBulk")) {
                login(id, entry.getMappings(), entry.getTypes(), entry.getAdditiveFlag(), entry.getPolicyStrings(),
                        entry.getQuotaOperationStrings());
            } else if (operation.equals("logoutBulk")) {
                subscribers.remove(id != null ? id : byMapping(entry.getMappings()[0]).id);
            } else if (operation.equals("networkIDUpdateBulk")) {
                existing(id).setMappings(entry.getMappings(), entry.getTypes(), entry.getAdditiveFlag());
            } else if (operation.equals("policyProfileUpdateBulk")) {
                existing(id).policy = entry.getPolicyStrings();
            } else if (operation.equals("quotaUpdateBulk")) {
                existing(id).applyQuotaOperations(entry.getQuotaOperationStrings());
            } else {
                throw new NoSuchMethodException(operation);
            }
        }
    }

    /**
     * The bulk of stored subscribers that starts at the iterator, blkSize of them. The high
     * iterator 0xFFFFFFFF asks for the first bulk, and marks the last one; otherwise the low
     * iterator is the position of the next subscriber.
     */
    private SceApiBulkNotification subscribersBulk(boolean ipv6, long blkSize, long high, long low) throws Exception {
        List<Subscriber> matching = new ArrayList<Subscriber>();
        for (Subscriber subscriber : subscribers.values()) {
            if (!subscriber.mappings.isEmpty()
                    && (subscriber.mappingTypes.get(0).shortValue() == NetworkID.TYPE_IPV6) == ipv6) {
                matching.add(subscriber);
            }
        }
        int from = high == 0xFFFFFFFFL ? 0 : (int) low;
        int to = (int) Math.min(matching.size(), from + Math.min(blkSize, BulkBase.MAX_BULK_SIZE));
        NetworkAndSubscriberID_BULK bulk = new NetworkAndSubscriberID_BULK();
        for (Subscriber subscriber : matching.subList(from, to)) {
            short[] types = new short[subscriber.mappingTypes.size()];
            for (int i = 0; i < types.length; i++) {
                types[i] = subscriber.mappingTypes.get(i).shortValue();
            }
            bulk.addBulkEntry(subscriber.id, new NetworkID(subscriber.mappings.toArray(new String[0]), types), false);
        }
        boolean last = to >= matching.size();
        return new SceApiBulkNotification(3, bulk, last ? 0xFFFFFFFFL : 0, last ? 0 : to, "subscribers bulk");
    }

    private Subscriber byMapping(String mapping) throws SubscriberDoesNotExistException {
        for (Subscriber subscriber : subscribers.values()) {
            if (subscriber.mappings.contains(mapping)) {
                return subscriber;
            }
        }
        throw new SubscriberDoesNotExistException("no subscriber has mapping " + mapping);
    }

    private static Quota quota(Subscriber subscriber) {
        String[] ids = subscriber.buckets.keySet().toArray(new String[0]);
        long[] values = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = subscriber.buckets.get(ids[i]).longValue();
        }
        return new SCAS_BB_Quota(ids, values);
    }

    /** Stores a login: the subscriber, new or stored, gets the mappings, policy and quota. */
    private void login(String id, String[] mappings, short[] types, boolean additive, String[] policy,
            String[] quotaOperations) {
        Subscriber subscriber = subscribers.get(id);
        if (subscriber == null) {
            subscriber = new Subscriber(id);
        }
        subscriber.setMappings(mappings, types, additive);
        if (policy != null) {
            subscriber.policy = policy;
        }
        subscriber.applyQuotaOperations(quotaOperations);
        subscribers.put(id, subscriber);
    }

    private Subscriber existing(String id) throws SubscriberDoesNotExistException {
        Subscriber subscriber = subscribers.get(id);
        if (subscriber == null) {
            throw new SubscriberDoesNotExistException("subscriber " + id + " does not exist");
        }
        return subscriber;
    }

    /** A quota notification of the given PrpcApiHelperConstants type for the subscriber. */
    private Notification quotaNotification(int type, Subscriber subscriber) {
        return new ParametersNotification(PrpcApiHelperConstants.TYPES[type], MBeanNames.SCE_SUBSCRIBER_API,
                ++notificationSequence, new Object[] {subscriber.id, subscriber.quotaStrings()},
                new String[] {String.class.getName(), String[].class.getName()});
    }

    /** A notification that travels as RPC parameters, which the listeners read as user data. */
    static class ParametersNotification extends Notification implements ConvertsToParameters {

        private static final long serialVersionUID = 1L;
        private final Object[] parameters;
        private final String[] signature;

        ParametersNotification(String type, Object source, long sequence, Object[] parameters, String[] signature) {
            super(type, source, sequence, type);
            this.parameters = parameters;
            this.signature = signature;
        }

        public Object[] getParameters() {
            return parameters;
        }

        public String[] getSignature() {
            return signature;
        }
    }

    /** The arguments of one operation, refused with the reflection error code when malformed. */
    static class Arguments {

        private final String operation;
        private final Object[] args;

        Arguments(String operation, Object[] args) {
            this.operation = operation;
            this.args = args == null ? new Object[0] : args;
        }

        int size() {
            return args.length;
        }

        Object get(int i) throws RpcErrorException {
            if (i >= args.length) {
                throw bad("missing argument " + i);
            }
            return args[i];
        }

        String string(int i) throws RpcErrorException {
            Object o = get(i);
            if (!(o instanceof String) || ((String) o).length() == 0) {
                throw bad("argument " + i + " must be a non-empty string");
            }
            return (String) o;
        }

        RpcErrorException bad(String message) {
            return new RpcErrorException(ErrorCodes.REFLECTION, operation + ": " + message, null, new Object[0]);
        }
    }
}
