package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.api.common.BaseApi;
import com.lorsaza.management.common.InvocationDescriptor;
import com.lorsaza.management.common.InvocationDescriptorImpl;
import com.lorsaza.management.common.MBeanNames;
import com.lorsaza.management.common.MBeanServerOperationDescriptor;
import com.lorsaza.management.common.SystemProperties;
import com.lorsaza.management.common.auth.AuthenticationFailedException;
import com.lorsaza.management.common.auth.SecurityUtils;
import com.lorsaza.management.common.threads.LockedObjects;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.authorization.SessionObjectHook;
import com.lorsaza.management.framework.client.Batch;
import com.lorsaza.management.framework.client.BatchExecutionResult;
import com.lorsaza.management.framework.client.Bindable;
import com.lorsaza.management.framework.client.ConnectionDownException;
import com.lorsaza.management.framework.client.ConnectionStateChangeNotification;
import com.lorsaza.management.framework.client.InvocationResultListener;
import com.lorsaza.management.framework.client.SessionObject;

import java.io.IOException;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;

/**
 * SessionObject implementation built on top of RPC clients. The connection is
 * established when the session object is created. After a system disconnect,
 * reconnect attempts are made periodically in a separate thread until the
 * configured number of retries is exceeded.<br>
 * Session object could be created in "machine" mode, which opens a second
 * communication channel used for the stream operations; the default ("user")
 * channel performs all synchronous operations.<br>
 * Both channels report disconnections to this object.
 */

public class RpcSessionObjectImpl implements SessionObject, ErrorCodes
{
    static{
        // use JMX serial form 1.0
        System.setProperty("jmx.serial.form", "1.0");
    }
    
    private static Logger logcat = Logger.getLogger(RpcSessionObjectImpl.class);

    public final static int  DEFAULT_PORT = 14374;
    /**
     * Both reconnect defaults can be overridden by system properties and are read once, when the
     * class loads. They can be changed per session with the setters.
     */
    private static final int    DEFAULT_RECONNECT_RETRIES  = SystemProperties.get("com.lorsaza.sessionobject.reconnect.retries",           35);
    private static final long   DEFAULT_RECONNECT_PERIOD   = SystemProperties.get("com.lorsaza.sessionobject.reconnect.period",        20000);

    public final static int NOT_AUTHENTICATED = -1;
    public final static int USER_AUTH_LEVEL   =  5;
    public final static int ADMIN_AUTH_LEVEL  = 10;
    public final static int ROOT_AUTH_LEVEL   = 15;
    public final static long DEFAULT_RPC_TIMEOUT = 600000L;

    /**
     * Sentinel returned by getStreamOutputQueueUtilization when there is no machine mode channel.
     */
    public final static double NO_MACHINE_MODE_UTIL = -1.0;

    /*
     *
     * API
     *
     */

    /**
     * Creates the session object with a user mode channel and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode) throws Exception{
        // Delegates with silentConnection false, which goes on to a user mode channel, machineFlag
        // false and no properties.
        this(name, hostname, port, timeout, machineMode, false);
    }

    /**
     * Creates the session object with a user mode channel and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param userName user name
     * @param password password
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              String userName,
                              String password) throws Exception{
        // Goes through the silentConnection variant, which uses an authentication timeout of 15.
        this(name, hostname, port, timeout, machineMode, false, userName, password);
    }

    /**
     * Creates the session object with a user mode channel and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param userName user name
     * @param password password
     * @param authTimeout timeout for authentication
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              String userName,
                              String password,
                              long authTimeout) throws AuthenticationFailedException, Exception{
        // Always non-silent, with a user mode channel.
        this(name, hostname, port, timeout, machineMode, false,
         userName, password, authTimeout);
    }

    /**
     * Creates the session object and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param userMode <i>true<i> if the user mode channel is required
     * @param machineFlag passed to the machine mode client
     * @param properties client properties, may be null
     * @param silentConnection if set to <i>true<i> session object creation messages
     * will not be logged.
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              boolean userMode,
                              boolean machineFlag,
                              Properties properties,
                              boolean silentConnection) throws Exception{
        // No credentials, and an authentication timeout of -1.
        this(name, hostname, port, timeout, machineMode, userMode,
         machineFlag, properties , silentConnection, null, null, -1);
    }

    /**
     * Creates the session object and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port, default port is used if negative
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param userMode <i>true<i> if the user mode channel is required
     * @param machineFlag passed to the machine mode client
     * @param properties client properties, may be null
     * @param silentConnection if set to <i>true<i> session object creation messages
     * will not be logged.
     * @param userName user name
     * @param password password
     * @param authTimeout timeout for authentication
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              boolean userMode,
                              boolean machineFlag,
                              Properties properties,
                              boolean silentConnection,
                              String userName,
                              String password,
                              long authTimeout) throws AuthenticationFailedException, Exception{
        // Only a negative port selects DEFAULT_PORT (14374). Zero is kept.
        this.port = port < 0 ? DEFAULT_PORT : port;
        this.hostname = hostname;
        this.timeout = timeout;
        this.name = name;
        reconnectPeriod  = DEFAULT_RECONNECT_PERIOD;
        reconnectRetries = DEFAULT_RECONNECT_RETRIES;

        serializaedOperationsCounter = 0;

        // The broadcaster and the event handler must exist before the clients are created, because
        // the clients get the handler as their disconnect listener and setConnectionState uses the
        // broadcaster.
        notificationBroadcaster = new NotificationBroadcasterSupport();
        socketEventHandler = new RpcSessionObjectSocketEventHandler("con." + name);

        this.silentConnection = silentConnection;

        // With userMode false, userModeRpcClient stays null. The synchronous operations, the
        // serialization fallbacks and getEncryptionKey all use it, so they need userMode true.
        if(userMode) {
            // The "usr." and "mcn." prefixes keep the two channels of one session apart in client
            // names.
            userModeRpcClient = new Client("BER", "usr." + name, 1, userName, password, authTimeout);
            userModeRpcClient.setDisconnectListener(socketEventHandler);
            if(properties != null)
                userModeRpcClient.init(properties);
        }

        if(machineMode){
            machineModeRpcClient = new Client("BER", "mcn." + name, 2, machineFlag, userName, password, authTimeout);
            // The dispatcher exists only in machine mode. Every stream operation and
            // getMachineClientOutputQueue* need machineMode true.
            streamReplyDispatcher = new StreamReplyDispatcher();
            machineModeRpcClient.setResultHandler(streamReplyDispatcher);
            machineModeRpcClient.setDisconnectListener(socketEventHandler);
            if(properties != null)
                machineModeRpcClient.init(properties);
        }

        // 1 - connection down
        setConnectionState(1);
        // setConnectionState(1) above changes nothing, because the state already starts at 1. If
        // initConnection throws, construction fails. No reconnect thread has been started at that
        // point, since one is only started by the first socket event.
        try{
            initConnection();
        }
        catch(Exception e){
            if((userModeRpcClient != null) && (! userModeRpcClient.isClosed()))
                userModeRpcClient.disconnect(false);
            if((machineModeRpcClient != null) && (! machineModeRpcClient.isClosed()))
                machineModeRpcClient.disconnect(false);
            throw e;
        }

        if (! silentConnection)
            logcat.info("New RPC session object [" + name + "@" +
                 hostname + ":" + port + "] was created ");
    }

    /**
     * Creates the session object with a user mode channel and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param silentConnection if set to <i>true<i> session object creation messages
     * will not be logged.
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              boolean silentConnection) throws Exception {
        // The user mode channel is always created here, with machineFlag false and no properties.
        this(name, hostname, port, timeout, machineMode, true, false, null,
             silentConnection);
    }

    /**
     * Creates the session object with a user mode channel and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param silentConnection if set to <i>true<i> session object creation messages
     * will not be logged.
     * @param userName user name
     * @param password password
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              boolean silentConnection,
                              String userName,
                              String password) throws Exception {
        // Uses the fixed authentication timeout 15L.
        this(name, hostname, port, timeout, machineMode, true, false, null, silentConnection,
                 userName, password, 15L);
    }

    /**
     * Creates the session object with a user mode channel and connects to the server.
     * @param name client name for the session object
     * @param hostname name of the host to be connected to
     * @param port management engine port
     * @param timeout default timeout for the operations
     * @param machineMode <i>true<i> if machine mode support is required, <i>false<i> otherwise
     * @param silentConnection if set to <i>true<i> session object creation messages
     * will not be logged.
     * @param userName user name
     * @param password password
     * @param authTimeout timeout for authentication
     * @throws Exception connection failure
     */
    public RpcSessionObjectImpl(String name,
                              String hostname,
                              int port,
                              long timeout,
                              boolean machineMode,
                              boolean silentConnection,
                              String userName,
                              String password,
                              long authTimeout) throws Exception {
        this(name, hostname, port, timeout, machineMode, true, false, null,
             silentConnection, userName, password, authTimeout);
    }

    /**
     * Needs machineMode true. Without it there is no machine mode client.
     */
    public long getMachineClientOutputQueueLength() {
        return machineModeRpcClient.getOutputQueueLength();
    }

    public long getMachineClientOutputQueueSize() {
        return machineModeRpcClient.getOutputQueueSize();
    }

    /**
     * Connects those of the user mode and machine mode clients that are closed
     * and marks the session object as connected. Public so that the connection
     * can be initialized again after session object creation.
     * @throws Exception connection cannot be established
     */
    final public void initConnection() throws AuthenticationFailedException, Exception{
        // Only clients that are closed are connected, so after a partial failure a later call
        // connects just the missing channel. If a connect throws, the state is not set to 0, and
        // the machine mode channel is not tried if the user mode connect failed. With both clients
        // open, the call only confirms state 0.
        if((userModeRpcClient != null) && userModeRpcClient.isClosed()){
            logcat.debug(userModeRpcClient.getName() + ": connecting to " + hostname + ":" + port);
            userModeRpcClient.connect(hostname, port);
            // Runs after every successful connect, so the notification requests are sent again
            // over the new connection.
            userModeRpcClient.resendGetNotifications(timeout);
        }
        if((machineModeRpcClient != null) && machineModeRpcClient.isClosed()){
            // closeConnections disables the dispatcher, so it must be enabled again before the
            // machine mode channel reconnects.
            streamReplyDispatcher.enable();
            logcat.debug(machineModeRpcClient.getName() + ": connecting to " + hostname + ":" + port);
            machineModeRpcClient.connect(hostname, port);
            machineModeRpcClient.resendGetNotifications(timeout);
        }
        // State 0 is set only after every configured channel has connected.
        if(! silentConnection)
            logcat.info("RpcSessionObject [" + name + "] successfully connected to " +
             hostname + ":" + port);
        // 0 - connection up
        setConnectionState(0);
    }


    /**
     * Not supported by this implementation.
     */
    public void invokeLater(InvocationDescriptor descriptor,
                             InvocationResultListener listener,
                             Object userData){
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Invokes an action on specified managed object. If the parameters cannot
     * be encoded, the invocation is sent using serialization.
     * @param target target object name
     * @param operationName operation to be invoked
     * @param parameters operation parameters container
     * @param signature parameter class names
     * @throws InstanceNotFoundException MBean with specified name cannot be found
     * @throws ReflectionException any error during access the MBeans resource
     * @throws MBeanException error on invoked MBean
     * @throws ConnectionDownException operation was interrupted or timed out
     */
    public Object invoke(ObjectName target,
                         String operationName,
                         Object[] parameters,
                         String[] signature) throws InstanceNotFoundException,
                                                    MBeanException,
                                                    ReflectionException,
                                                    ConnectionDownException{
        // null parameters or signature are sent as empty arrays. An EncodingException from the
        // encoded call sends the same invocation again, serialized. Errors from either attempt go
        // through the same mapping below.
        Object result = null;
        try{
            try{
                if (parameters == null)
                    parameters = new Object[0];
                if (signature == null)
                    signature = new String[0];
                result = userModeRpcClient.invokeAndWait(target.toString(), operationName,
                    parameters, signature, timeout);
            }
            catch(EncodingException e){
                if(warnOnSerialization)
                    logcat.warn("serializing invoke " + target.toString() + "::" + operationName);
                serializaedOperationsCounter++;
                result = userModeRpcClient.proprietaryOperationAndWait(
                 new InvocationDescriptorImpl(target, operationName,
                 parameters, signature), timeout);
            }
        }
        catch(RpcErrorException e){
            logcat.debug("Invoke RPC Error code=" + e.getCode() +
             ", stacktrace=" + e.getStackTrace1());
            // Remote error codes are mapped to JMX exceptions: 1 becomes
            // InstanceNotFoundException, 2 and 33009 become ReflectionException, and anything else
            // becomes MBeanException.
            switch((int)e.getCode()){
                case 1     : throw new InstanceNotFoundException(target.toString());
                case 2     : throw new ReflectionException(e);
                case 33009 : throw new ReflectionException(e);
                default: throw new MBeanException(e);
            }
        }
        catch(InterruptedException e){
            // Interrupt and timeout are both reported as ConnectionDownException, with the cause
            // attached.
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
        // Only results of invoke are bound to this session. getAttribute results are returned
        // without binding.
        bind(result);
        return result;
    }

    private void bind(Object o){
        if(o instanceof Bindable)
            ((Bindable)o).bind(this);
    }

    /*
    *
    * Notifications-related
    *
    */

    private final void addNotificationListener(Client client, ObjectName target,
                                  NotificationListener listener,
                                  NotificationFilter filter,
                                  Object handback)
          throws InstanceNotFoundException, ConnectionDownException{
        // Only an interrupt is translated here. Other failures of getNotifications reach the
        // caller as thrown by the client.
        try{
            client.getNotifications(target.toString(), listener, filter,
                                            handback, timeout);
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
    }

/**
 * Unregisters notification listener on the given client.
 * @param target name of the object
 * @param listener listener to be removed
 * @throws InstanceNotFoundException specified mbean cannot be found
 * @throws ConnectionDownException connection down during operation
 */

    private final void removeNotificationListener(Client client, ObjectName target,
           NotificationListener listener) throws InstanceNotFoundException,
                                             ListenerNotFoundException,
                                             ConnectionDownException{
        try{
            client.dontGetNotifications(target.toString(), listener,
                                                     timeout);
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(RpcErrorException e){
            // Any remote error is reported as InstanceNotFoundException, whatever its code.
            throw new InstanceNotFoundException(target.toString());
        }
    }

/**
 * Registers notification listener via the user mode channel.
 * @param target name of the object
 * @param listener listener to be added
 * @param filter notification filter
 * @param handback user data
 * @throws InstanceNotFoundException specified mbean cannot be found
 * @throws ConnectionDownException connection down during operation
 */

    public void addNotificationListener(ObjectName target,
                                  NotificationListener listener,
                                  NotificationFilter filter,
                                  Object handback)
          throws InstanceNotFoundException, ConnectionDownException{
        addNotificationListener(userModeRpcClient, target,
         listener, filter, handback);
    }

/**
 * Unregisters notification listener via the user mode channel.
 * @param target name of the object
 * @param listener listener to be removed
 * @throws InstanceNotFoundException specified mbean cannot be found
 * @throws ConnectionDownException connection down during operation
 */

    public void removeNotificationListener(ObjectName target,
           NotificationListener listener) throws InstanceNotFoundException,
                                             ListenerNotFoundException,
                                             ConnectionDownException{
        removeNotificationListener(userModeRpcClient, target, listener);
    }

    /**
     * Gets multiple attributes from the mbean using serialization.
     * @param target name of the object to be accessed
     * @param attributes array of attribute names to extract
     * @throws InstanceNotFoundException specified mbean cannot be found
     * @throws ConnectionDownException connection down during operation
     * @throws ReflectionException any reflection error during access the MBeans
     * resources. 
     */
    public AttributeList getAttributes(ObjectName target,
                       String[] attributes)
                                       throws InstanceNotFoundException,
                                              ReflectionException,
                                              ConnectionDownException{
        // Always serialized. Code 1 becomes InstanceNotFoundException and every other code becomes
        // ReflectionException.
        if(warnOnSerialization)
            logcat.warn("getAttributes(" + target.toString() + ", attributes) is " +
             "implemented using serialization");
        serializaedOperationsCounter++;
        try{
            return (AttributeList)userModeRpcClient.proprietaryOperationAndWait(
                         new InvocationDescriptorImpl(target, attributes), timeout);
        }
        catch(RpcErrorException e){
            switch((int)e.getCode()){
                case 1  : throw new InstanceNotFoundException(target.toString());
                default: throw new ReflectionException(e);
            }
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
     }

    /**
     * Synchronously invokes the operations of a batch using serialization.
     * @param batch batch to be executed
     * @throws ReflectionException I/O or class loading error
     * @throws MBeanException error on the server
     * @throws ConnectionDownException operation was interrupted or timed out
     */
    public BatchExecutionResult invokeBatch(Batch batch)
            throws InstanceNotFoundException,
                   MBeanException,
                   ReflectionException,
                   ConnectionDownException{
        // Always serialized. Every remote error becomes MBeanException.
        if(warnOnSerialization)
            logcat.warn("invokeBatch() is implemented using serialization");
        serializaedOperationsCounter++;
        try{
            return (BatchExecutionResult)
                         userModeRpcClient.proprietaryOperationAndWait(batch, timeout);
        }
        catch(RpcErrorException e){
            throw new MBeanException(e);
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
    }

    /**
     * Not supported by this implementation.
     */
    public void invokeBatchLater(Batch batch,
                             InvocationResultListener listener,
                             Object userData){
        throw new RuntimeException("operation is not supported");
    }


    /**
     * Has no serialization fallback. Same code mapping as invoke, plus 3, which becomes
     * AttributeNotFoundException.
     */
    public Object getAttribute(ObjectName target,
                               String attribute) throws MBeanException,
                                                        AttributeNotFoundException,
                                                        InstanceNotFoundException,
                                                        ReflectionException,
                                                        ConnectionDownException{
        Object result = null;
        try{
            result = userModeRpcClient.getAttributeAndWait(target.toString(),
                                                                 attribute,
                                                                 timeout);
        }
        catch(RpcErrorException e){
            logcat.debug("Invoke RPC Error code=" + e.getCode());
            switch((int)e.getCode()){
                case 1     : throw new InstanceNotFoundException(target.toString());
                case 2     : throw new ReflectionException(e);
                case 3     : throw new AttributeNotFoundException(e.getMessage());
                case 33009 : throw new ReflectionException(e);
                default: throw new MBeanException(e);
            }
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        return result;
    }

    public int getState(){
        return connectionState;
    }

    /**
     * Falls back to serialization on EncodingException. The result of the serialized call is
     * discarded. Code 4 becomes InvalidAttributeValueException. The other codes map as in
     * getAttribute.
     */
    public void setAttribute(ObjectName target,
                               Attribute attribute) throws
                                                        InstanceNotFoundException,
                                                        AttributeNotFoundException,
                                                        InvalidAttributeValueException,
                                                        MBeanException,
                                                        ReflectionException,
                                                        ConnectionDownException{

        try{
            try{
                userModeRpcClient.setAttributeAndWait(target.toString(),
                                                attribute.getName(),
                                                attribute.getValue(), null, timeout);
            }
            catch(EncodingException e){
                if(warnOnSerialization)
                    logcat.warn("serializing seAttribute(" + attribute.getName() + ")");
                serializaedOperationsCounter++;
                 userModeRpcClient.proprietaryOperationAndWait(
                 new InvocationDescriptorImpl(target, attribute), timeout);
            }
        }
        catch(RpcErrorException e){
            logcat.debug("Invoke RPC Error code=" + e.getCode());
            switch((int)e.getCode()){
                case 1     : throw new InstanceNotFoundException(target.toString());
                case 2     : throw new ReflectionException(e);
                case 3     : throw new AttributeNotFoundException(e.getMessage());
                case 4     : throw new InvalidAttributeValueException(e.getMessage());
                case 33009 : throw new ReflectionException(e);
                default    : throw new MBeanException(e);
            }
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
    }

    /**
     * Sets multiple attributes within the object using serialization.
     */
    public AttributeList setAttributes(ObjectName target,
                                   AttributeList attributes)
                          throws InstanceNotFoundException,
                                 ReflectionException,
                                 ConnectionDownException{
        if(warnOnSerialization)
            logcat.warn("setAttributes(" + target.toString() + ", attributes) is " +
             "implemented using serialization");
        serializaedOperationsCounter++;
        try{
            return (AttributeList)userModeRpcClient.proprietaryOperationAndWait(
                         new InvocationDescriptorImpl(target, attributes), timeout);
        }
        catch(RpcErrorException e){
            switch((int)e.getCode()){
                case 1  : throw new InstanceNotFoundException(target.toString());
                default: throw new ReflectionException(e);
            }
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
     }

    /**
     * Always serialized. Code 1 becomes InstanceNotFoundException, 330010 becomes
     * IntrospectionException, and everything else becomes ReflectionException.
     */
    public MBeanInfo getMBeanInfo(ObjectName target)
                          throws InstanceNotFoundException,
                                 IntrospectionException,
                                 ReflectionException,
                                 ConnectionDownException{
        if(warnOnSerialization)
            logcat.warn("getMBeanInfo(" + target.toString() + ") " +
             "is implemented using serialization");
        serializaedOperationsCounter++;
        try{
            // operation 0 - get MBean info
            return (MBeanInfo)userModeRpcClient.proprietaryOperationAndWait(
                         new MBeanServerOperationDescriptor(0, target),
                         timeout);
        }
        catch(RpcErrorException e){
            switch((int)e.getCode()){
                case 1      : throw new InstanceNotFoundException(target.toString());
                case 330010 : throw new IntrospectionException(target.toString());
                default     : throw new ReflectionException(e);
            }
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
    }


    /**
     * Every failure, including a lost connection or a timeout, is logged and reported as false. A
     * false result does not prove that the MBean is absent.
     */
    public boolean isRegistered(ObjectName target){
        if(warnOnSerialization)
            logcat.warn("isRegistered(" + target.toString() + ") " +
             "is implemented using serialization");
        serializaedOperationsCounter++;
        try{
            // operation 1 - is registered
            return ((Boolean)userModeRpcClient.proprietaryOperationAndWait(
                         new MBeanServerOperationDescriptor(1, target),
                         timeout)).booleanValue();
        }
        catch(Throwable e){
            logcat.error("could not check if registered", e);
        }
        return false;
    }

    public void unregisterMBean(ObjectName target)
                        throws InstanceNotFoundException,
                               MBeanRegistrationException{
        if(warnOnSerialization)
            logcat.warn("unregisterMBean(" + target.toString() + ") " +
             "is implemented using serialization");
        serializaedOperationsCounter++;
        try{
            // operation 2 - unregister MBean
            userModeRpcClient.proprietaryOperationAndWait(
                         new MBeanServerOperationDescriptor(2, target),
                         timeout);
        }
        catch(RpcErrorException e){
            switch((int)e.getCode()){
                case 1  : throw new InstanceNotFoundException(target.toString());
                default : throw new MBeanRegistrationException(e);
            }
        }
        catch(InterruptedException e){
            // ConnectionDownException is thrown here and in createMBean without being declared,
            // which compiles only because it is an unchecked exception.
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new MBeanRegistrationException(e);
        }
        catch(ClassNotFoundException e){
            throw new MBeanRegistrationException(e);
        }
    }

    /**
     * Code 2 becomes ReflectionException, 330012 InstanceAlreadyExistsException, 330013
     * NotCompliantMBeanException, 330011 MBeanRegistrationException, and anything else
     * MBeanException.
     */
    public ObjectInstance createMBean(String className,
                                      ObjectName target)
                               throws MBeanRegistrationException,
                                      ReflectionException,
                                      InstanceAlreadyExistsException,
                                      MBeanException,
                                      NotCompliantMBeanException{
        if(warnOnSerialization)
            logcat.warn("createMBean(" + target.toString() + ") " +
             "is implemented using serialization");
        serializaedOperationsCounter++;
        try{
            // operation 3 - create MBean
            return (ObjectInstance)userModeRpcClient.proprietaryOperationAndWait(
                         new MBeanServerOperationDescriptor(3,
                         target, className), timeout);
        }
        catch(RpcErrorException e){
            switch((int)e.getCode()){
                case 2      : throw new ReflectionException(e);
                case 330012 : throw new InstanceAlreadyExistsException(target.toString());
                case 330013 : throw new NotCompliantMBeanException(target.toString());
                case 330011 : throw new MBeanRegistrationException(e);
                default     : throw new MBeanException(e);
            }
        }
        catch(InterruptedException e){
            throw new ConnectionDownException("Interrupted", e);
        }
        catch(OperationTimeoutException e){
            throw new ConnectionDownException("Timeout", e);
        }
        catch(IOException e){
            throw new ReflectionException(e);
        }
        catch(ClassNotFoundException e){
            throw new ReflectionException(e);
        }
    }

    /**
     * Not supported by this implementation.
     */
    public void getAllNotificationsInCahce() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void setHeartBeatRetries(int retries){
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void setHeartBeatPeriod(int heartBeatPeriod){
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int getHeartBeatPeriod(){
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int getHeartBeatRetries(){
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void setNotificationForwardingMode(int mode)
                       throws IllegalArgumentException, ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int getNotificationForwardingMode() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int setNotificationCacheSize(int size, boolean purge)
                               throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void clearNotificationsCache() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void setNotificationForwardingPeriod(int period)
                throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int getNotificationForwardingPeriod() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Logouts from server.
     */
    public void logout(){
        logout(false);
    }

    /**
     * Logouts from server.
     */
    public void logout(boolean force){
        // event type 3 - forced user disconnect, 1 - user disconnect
        RpcSessionObjectSocketEvent closeEvent = new RpcSessionObjectSocketEvent(
         force ? 3 : 1);
        // The close runs on the reconnect thread, and this call blocks until that thread has
        // served the event. In state 1 nothing is closed. A logout during reconnecting closes the
        // clients and ends the retries.
        socketEventHandler.addSocketEvent(closeEvent);
        // If interrupted, the method returns without knowing whether the connections were closed.
        try{closeEvent.waitUntilServed();}
        catch(InterruptedException e){
            logcat.warn("logout interrupted");
        }
    }

    /**
     * Called only from the reconnect thread.
     */
    private synchronized final void closeConnections(boolean force){
        if((userModeRpcClient != null) && (! userModeRpcClient.isClosed()))
            userModeRpcClient.disconnect(force);
        if(machineModeRpcClient != null){
            if(! machineModeRpcClient.isClosed())
                machineModeRpcClient.disconnect(force);
            // Stream handlers are told about the communication error only when the dispatcher was
            // enabled, so each close informs them once. Pending stream replies then do not wait
            // forever.
            if(streamReplyDispatcher.isEnabled()){
                streamReplyDispatcher.disable();
                streamReplyDispatcher.informCommunicationErrorToAllHandlers();
            }
        }
        // Sends the change-to-down notification unless the state was already 1.
        setConnectionState(1);
    }

    /**
     * Not supported by this implementation.
     */
    public int getNotificationCacheSize() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void setNotificationOverflowCount(int count)
                               throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int getNotificationOverflowCount() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public void setNotificationOverflowMode(int mode) throws IllegalArgumentException,
                                                      ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Not supported by this implementation.
     */
    public int getNotificationOverflowMode() throws ConnectionDownException{
        throw new RuntimeException("operation is not supported");
    }

    /**
     * Never throws. A failed connect is logged, and the returned state tells the result: 0 when
     * connected, 1 after a failure, 3 while an automatic reconnect is still running.
     */
    public int resetConnection(){
        // event type 0 - user connect
        RpcSessionObjectSocketEvent connectEvent = new RpcSessionObjectSocketEvent(0);
        socketEventHandler.addSocketEvent(connectEvent);
        try{
            connectEvent.waitUntilServed();
            if(connectEvent.getResult() instanceof Throwable)
                logcat.error("resetConnection:: could not connect ",
                 (Throwable)connectEvent.getResult());
        }
        catch(InterruptedException e){
            logcat.warn("resetConnection interrupted");
        }
        return getState();
    }

    /**
     * The reconnect loop reads the period and the retry count through their getters on every pass,
     * so changes also apply to a reconnect already in progress.
     */
    public void setReconnectPeriod(long period){
        reconnectPeriod = period;
    }

    /**
     * Returns the same state value as getState.
     */
    public int checkConnected(){
        return connectionState;
    }

    public void setReconnectRetries(int retries){
        reconnectRetries = retries;
    }

    public int getReconnectRetries(){
        return reconnectRetries;
    }

    public long getReconnectPeriod(){
        return reconnectPeriod;
    }

    /**
     * Adds listener for notifications about connection state changes.
     * @param listener listener to be added
     * @param filter notification filter
     * @param userData user data for notifications
     */
    public void addConnectionStateNotificationListener(NotificationListener listener,
                                                  NotificationFilter filter,
                                                  Object userData){
        // Listeners are called on the thread that changes the state, usually the reconnect thread.
        notificationBroadcaster.addNotificationListener(listener, filter, userData);
    }

    /**
     * removes listener for connection state notifications.
     * @param listener listener to be removed
     * @throws ListenerNotFoundException listener was not added for notifications
     */
    public void removeConnectionStateNotificationListener(NotificationListener listener)
                                                            throws ListenerNotFoundException{
        notificationBroadcaster.removeNotificationListener(listener);
    }

    /**
     * Only logs. Neither connection nor state is changed.
     */
    public void killConnection(boolean force){
        logcat.warn("kill connection is not supported");
    }

    /**
     * Returns host name of the peer server.
     * @return host name
     */
    public String getHost(){
        // The user mode channel is preferred. With neither channel this is an empty string.
        if(userModeRpcClient != null)
            return userModeRpcClient.getPeerAddress().getHostName();
        else if(machineModeRpcClient != null)
            return machineModeRpcClient.getPeerAddress().getHostName();
        return "";
    }

    /**
     * Returns host IP address of the peer server.
     * @return IP address, or an empty string if unknown
     */
    public String getIpAddress(){
        String addr = "";
        if(userModeRpcClient != null)
            addr = userModeRpcClient.getPeerAddress().getHostAddress();
        else if(machineModeRpcClient != null)
            addr = machineModeRpcClient.getPeerAddress().getHostAddress();
        // A null address is returned as an empty string.
        return addr != null ? addr : "";
    }

    /**
     * RPC port of the server.
     * @return server port
     */
    public int getPort(){
        return port;
    }

    /**
     * Connection failures are not tracked by this implementation.
     * @return always <i>null</i>
     */
    public Exception getLastConnectionFailureException(){
        return null;
    }

   /**
    * Post connect hooks are ignored by this implementation.
    * @param hook hook to be set
    */
   public void setPostConnectHook(SessionObjectHook hook){
   }

   /**
    * Counts serialization fallbacks and the operations that are always serialized.
    * proprietaryStreamInvoke is not counted.
    */
   public long getSerializedOperationsCounter(){
    return serializaedOperationsCounter;
   }

   public boolean getWarnOnSerialization(){
    return warnOnSerialization;
   }

   /**
    * Only affects logging. Serialization itself happens either way.
    */
   public void setWarnOnSerialization(boolean warn){
    warnOnSerialization = warn;
   }

    /**
     * Starts at 1 (down) so that the constructor's setConnectionState(1) sends no notification.
     * The first notification is the change to 0 at the end of initConnection.
     */
    private int connectionState = 1;
    private boolean warnOnSerialization = false;
    private int reconnectRetries;
    private long reconnectPeriod;
    private NotificationBroadcasterSupport notificationBroadcaster;
    private RpcSessionObjectSocketEventHandler socketEventHandler;
    private boolean silentConnection = false;
    protected LockedObjects locks = new LockedObjects();
    /**
     * Key in locks under which every stream request is sent and registered with the dispatcher as
     * one step. No other stream request can come between sending and registering.
     */
    protected final String streamLock = "STREAM_LOCK";

    /**
     * Fires a state-change notification only when the state really changes, so repeated calls with
     * the same value stay silent. The new state is used as an index into CONNECTION_STATE_STRINGS,
     * so every state value used here (0, 1 and 3) must have an entry there.
     * NotificationBroadcasterSupport built with no executor delivers on the calling thread, which
     * here is the constructor, a user thread or the reconnect thread. A listener that blocks
     * therefore holds up socket event handling.
     */
    private final void setConnectionState(int newState){
        if(newState != connectionState){
            connectionState = newState;
            notificationBroadcaster.sendNotification(
                new ConnectionStateChangeNotification(
                connectionState,this, "Connection state changed to " +
                CONNECTION_STATE_STRINGS[connectionState], false));
        }
    }

    private Client userModeRpcClient;
    protected Client machineModeRpcClient;
    private StreamReplyDispatcher streamReplyDispatcher;
    private long  timeout;
    private int   port;
    private String hostname;
    private String name;
    private long serializaedOperationsCounter;

    /**
     * Serializes user connect/disconnect requests and system disconnect reports from both channels
     * onto one worker thread. Connection state changes are therefore made from that thread, apart
     * from initConnection called directly by a user.
     */
    class RpcSessionObjectSocketEventHandler implements DisconnectListener, Runnable{

        static final int DEFAULT_SOCKET_EVENT_QUEUE_SIZE = 5;
        static final long RECONNECT_THREAD_DEATH_JOIN_TIMEOUT = 10000;

        RpcSessionObjectSocketEventHandler(String threadName){
            this.threadName = threadName;
            // The socket event queue holds DEFAULT_SOCKET_EVENT_QUEUE_SIZE (5) entries.
            socketEventsQueue = new ObjectFIFO(DEFAULT_SOCKET_EVENT_QUEUE_SIZE, true);
        }

        void addSocketEvent(RpcSessionObjectSocketEvent event){
            synchronized(socketEventsQueue){
                try{socketEventsQueue.add(event);}
                catch(InterruptedException e){
                    logcat.error("addSocketEvent:: unexpected error", e);
                }
                // Setting running to false in run() and this check are both done under the queue
                // lock. An event added here is therefore either picked up by the running loop or
                // starts a new thread; it is never left in a queue that no thread drains.
                if(!running)
                    startThread();
            }
        }

        /**
         * This method is invoked when underlying RpcClient forwards corresponding
         * communication error.
         */
        public void connectionIsDown(){
            // event type 2 - system disconnect
            addSocketEvent(new RpcSessionObjectSocketEvent(2));
        }

        /**
         * run() sets running to false and then breaks, so the previous thread can still be alive
         * for a moment when a new one is needed. The previous thread is interrupted and joined in
         * 100 ms steps for up to RECONNECT_THREAD_DEATH_JOIN_TIMEOUT (10000), which is about 100
         * joins.
         */
        private final void makeSureReconnectThreadIsDead(){
            if((reconnectThread != null) && reconnectThread.isAlive()){
                logcat.debug("reconnect thread has not yet died, trying to kill it");
                reconnectThread.interrupt();
                long stopWaitAt = System.currentTimeMillis();
                do{
                    try{reconnectThread.join(100);}
                    catch(InterruptedException e){
                        logcat.error("startThread:: could not join dying thread", e);
                     }
                }
                while(reconnectThread.isAlive() &&
                        ((System.currentTimeMillis() - stopWaitAt) < RECONNECT_THREAD_DEATH_JOIN_TIMEOUT));
                if(reconnectThread.isAlive())
                    logcat.error("startThread:: could not join dying thread");
                // The reference is cleared even when the join timed out and the thread is still
                // alive.
                reconnectThread = null;
                }
        }

        private final void startThread(){
            makeSureReconnectThreadIsDead();
            running = true;
            // Each new thread gets the next index, giving names such as "con.<name>.0", then
            // "con.<name>.1".
            reconnectThread = new Thread(this, threadName + "." + (threadNameIndex++));
            reconnectThread.start();
        }

        /**
         * Clearing running first lets the loop end after the interrupt. getNextEvent then logs the
         * interrupt at debug level rather than as an error, and the interrupted sleep is ignored.
         */
        public void requestStop(){
            running = false;
            makeSureReconnectThreadIsDead();
        }

        private final void reconnectAttempt(){
            try{
                initConnection();
             }
            catch(Exception e){
                logcat.debug("reconnect attempt failed " + e.getMessage(),e);
            }
            // The time is taken after the attempt returns, so the period counts from the end of
            // the previous attempt. The counter goes up on success as well as on failure. A
            // success sets the state to 0, which ends the reconnect branch of the loop.
            lastReconnectAttemptTime = System.currentTimeMillis();
            reconnectCounter++;
        }

        private final boolean exceededReconnectRetries(){
            return (reconnectCounter >= getReconnectRetries());
        }

        /**
         * lastReconnectAttemptTime is reset to 0 when reconnecting starts, so the first attempt is
         * made at once. With the defaults (35 retries, period 20000), the 35th attempt comes at
         * least 34 x 20000 = 680000 after the first, and the connections are closed after it
         * fails.
         */
        private final boolean reconnectPeriodHasPassed(){
            return (System.currentTimeMillis() - lastReconnectAttemptTime) >= getReconnectPeriod();
        }

        // connection states: 0 - up, 1 - down, 3 - reconnecting
        private final void handleSystemDisconnectEvent(){
            // Only a disconnect seen in state 0 starts reconnecting. In state 1 the session was
            // closed on purpose, so a disconnect reported by the closing clients is ignored. That
            // event is queued while closeConnections is still running on this same thread, so it
            // is only handled after the state has become 1. In state 3 a second report, for
            // example from the other channel, does nothing.
            switch(getState()){
                case 0 :
                    logcat.warn("RpcSessionObject [" + name  + "] disconnected from " +
                     hostname + ":" + port + ", reconnecting");
                    // Starts a fresh retry budget for every drop from state 0.
                    reconnectCounter = 0;
                    lastReconnectAttemptTime = 0;
                    setConnectionState(3);
                    break;
                case 3 :
                    break;
                case 1 :
                    break;
                default: logcat.error("handleSystemDisconnectEvent:: unexpected session state " +
                                             getState());
            }
        }

        private final void handleUserConnectEvent(RpcSessionObjectSocketEvent connectEvent){
            switch(getState()){
                case 0 : connectEvent.eventServed(null); break;
                case 1 :
                    Exception result = null;
                    try{initConnection();}
                    catch(Exception e){ result = e; }
                    connectEvent.eventServed(result);
                    break;
                // While reconnecting, a user connect request is answered at once with no extra
                // attempt. The reconnect loop keeps its own schedule, and resetConnection then
                // returns 3.
                case 3 :
                    connectEvent.eventServed(null);
                    break;
                default: logcat.error("handleUserConnectEvent:: unexpected session state " +
                                            getState());
            }
        }

        private final void handleUserDisconnectEvent(RpcSessionObjectSocketEvent connectEvent){
            switch(getState()){
                // Event type 3 (forced user disconnect) passes force=true to the clients. Type 1
                // passes false.
                case 0 : closeConnections(connectEvent.getType() == 3); break;
                case 1 : break;
                case 3 :
                    closeConnections(connectEvent.getType() == 3);
                    break;
                default: logcat.error("handleUserDisconnectEvent:: unexpected session state " +
                                            getState());
            }
            // Always marks the event served, even in state 1 or an unexpected state, so a thread
            // blocked in logout is always released.
            connectEvent.eventServed(null);
        }

        private final RpcSessionObjectSocketEvent getNextEvent(){
            RpcSessionObjectSocketEvent event = null;
            try{
                event = (RpcSessionObjectSocketEvent)socketEventsQueue.remove();
            }
            catch(InterruptedException e){
                // Returns null when interrupted. The caller skips a null event.
                if(! running)
                    logcat.debug("interrupted while getting event ");
                 else
                    logcat.error("unexpected interrupt", e);
            }
            return event;
        }

        /**
         * Runs on the reconnect thread. All socket events, reconnect attempts and the closing of
         * connections happen here one at a time. Queued events are always handled before any
         * reconnect attempt. With an empty queue the thread stays alive only while the state is 3
         * (reconnecting). In any other state it ends, and the next event starts a new thread.
         */
        public void run(){
            do{
                if(socketEventsQueue.isEmpty()){
                    if(getState() != 3){
                        synchronized(socketEventsQueue){
                            // let's check queue again under event queue
                            // synchronization, this will guarantee, that
                            // session object client thread will not be waiting
                            // on this variable in unknown state
                            if(socketEventsQueue.isEmpty()){
                                running = false;
                                break;
                            }
                        }
                    }
                    else {
                        // Gives up once the retry budget is used up. closeConnections sets the
                        // state to 1, so the loop then ends as soon as the queue is empty, and
                        // further reconnecting needs resetConnection. With reconnectRetries 0 the
                        // connections are closed at once, with no attempt made.
                        if(exceededReconnectRetries())
                            closeConnections(false);
                        else if(reconnectPeriodHasPassed())
                            reconnectAttempt();
                    }
                }
                else {
                    RpcSessionObjectSocketEvent nextEvent = getNextEvent();
                    if(nextEvent != null)
                        switch(nextEvent.getType()){
                            case 0: // user connect
                                handleUserConnectEvent(nextEvent);
                                break;
                            case 1: // user disconnect
                            case 3: // forced user disconnect
                                handleUserDisconnectEvent(nextEvent);
                                break;
                            case 2: // system disconnect
                                handleSystemDisconnectEvent();
                                break;
                            default: logcat.error("unknonwn socket event type " +
                                                   nextEvent.getType());
                        }
                }
                        // The pause follows every pass, including ones that handled an event. Each
                        // queued event therefore costs at least 100 ms, and the reconnect timing
                        // is checked about every 100 ms.
                        try{Thread.sleep(100);}
                        catch(InterruptedException e){}
            }
            while(running);
        }

        private int threadNameIndex = 0;
        private String threadName;
        private ObjectFIFO socketEventsQueue;
        private boolean running;
        private Thread reconnectThread;
        private long lastReconnectAttemptTime;
        private int reconnectCounter;
    }

    /**
     * The line separator is appended even when there is no user mode channel, so machine mode info
     * always starts on its own line.
     */
    public String getInfo(){
        String nl = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        if(userModeRpcClient != null)
            sb.append(userModeRpcClient.getClientInfoString(nl));
        sb.append(nl);
        if(machineModeRpcClient != null)
            sb.append(machineModeRpcClient.getClientInfoString(nl));
        return sb.toString();
    }

    /**
     * On EncodingException the serialized request is sent over the machine mode channel and
     * registered with the machine mode dispatcher.
     */
    public void streamInvoke(ObjectName target, String operationName,
                             Object[] parameters, String[] signature,
                             StreamReplyHandler handler, Object handback)
                      throws java.io.IOException, ClassNotFoundException,
                             InterruptedException{
        InvocationDescriptorImpl id;
        long invocationId = -1;
        if (parameters == null)
            parameters = new Object[0];
        if (signature == null)
            signature  = new String[0];
        id = new InvocationDescriptorImpl(target,
                             operationName, parameters, signature);
        try{
            locks.lock(streamLock);
            try{ invocationId =  machineModeRpcClient.invoke(
                    target.toString(), operationName, parameters, signature); }
            catch(EncodingException e){
                if(warnOnSerialization)
                    logcat.warn("serializing invoke " + target.toString() + "::" + operationName);
                serializaedOperationsCounter++;
                invocationId = machineModeRpcClient.proprietaryOperation(id);
            }
            addStreamInvocationDataToReplyDispatcher(invocationId, id, handler, handback);
        }
        finally {
            locks.unlock(streamLock);
        }
    }

    /**
     * This timeout parameter hides the timeout field. It limits both the wait for streamLock and
     * the send. A lock timeout is reported as InterruptedException.
     */
    public void streamInvoke(ObjectName target, String operationName,
                             Object[] parameters, String[] signature,
                             StreamReplyHandler handler, Object handback, int timeout)
                             throws java.io.IOException, ClassNotFoundException,
                             InterruptedException {
        InvocationDescriptorImpl id;
        long invocationId = -1;


        if (parameters == null)
            parameters = new Object[0];
        if (signature == null)
            signature  = new String[0];
        id = new InvocationDescriptorImpl(target,
                             operationName, parameters, signature);

        if(! locks.lock(streamLock, timeout))
            throw new InterruptedException("Failed to obtain lock for object " + streamLock + " - operation timed out.");

        try {
            try{ invocationId =  machineModeRpcClient.invoke(
                    target.toString(), operationName, parameters, signature, timeout); }
            catch(EncodingException e){
                 if(warnOnSerialization)
                    logcat.warn("serializing invoke " + target.toString() + "::" + operationName);
                 serializaedOperationsCounter++;
                 invocationId = machineModeRpcClient.proprietaryOperation(id, timeout);
            }
            addStreamInvocationDataToReplyDispatcher(invocationId, id, handler, handback);
        }
        finally{
           locks.unlock(streamLock);
        }
    }


      /**
       * Always serialized, over the machine mode channel, with no warning and no count.
       */
      public void proprietaryStreamInvoke(
                       ObjectName target, String operationName,
                       Object[] parameters, String[] signature,
                       StreamReplyHandler handler, Object handback)
                      throws java.io.IOException, ClassNotFoundException,
                             InterruptedException{
        InvocationDescriptorImpl id;
        long invocationId = -1;
        if (parameters == null)
            parameters = new Object[0];
        if (signature == null)
            signature  = new String[0];
        id = new InvocationDescriptorImpl(target,
                             operationName, parameters, signature);
        try{
            locks.lock(streamLock);
            invocationId = machineModeRpcClient.proprietaryOperation(id);
        addStreamInvocationDataToReplyDispatcher(invocationId, id, handler, handback);
        }
        finally {
            locks.unlock(streamLock);
        }
    }

     /**
      * This timeout parameter hides the timeout field. It limits both the wait for streamLock and
      * the send.
      */
     public void proprietaryStreamInvoke(
                       ObjectName target, String operationName,
                       Object[] parameters, String[] signature,
                       StreamReplyHandler handler, Object handback, int timeout)
                      throws java.io.IOException, ClassNotFoundException,
                             InterruptedException{
        InvocationDescriptorImpl id;
        long invocationId = -1;
        if (parameters == null)
            parameters = new Object[0];
        if (signature == null)
            signature  = new String[0];
        id = new InvocationDescriptorImpl(target,
                             operationName, parameters, signature);
        if(! locks.lock(streamLock, timeout))
            throw new InterruptedException("Failed to obtain lock for object " + streamLock + " - operation timed out.");

        try {
             invocationId = machineModeRpcClient.proprietaryOperation(id, timeout);
             addStreamInvocationDataToReplyDispatcher(invocationId, id, handler, handback);
        }
        finally{
           locks.unlock(streamLock);
        }
    }

    /**
     * Requests a single attribute read on the target object via the machine
     * mode channel; the reply is delivered to the handler.
     */
    public void streamGetAttribute(ObjectName target, String attributeName,
                             StreamReplyHandler handler, Object handback)
                             throws InterruptedException {
        long invocationId = -1;
        try{
            locks.lock(streamLock);
            // Has no serialization fallback. An encoding problem reaches the caller as thrown by
            // the client.
            invocationId = machineModeRpcClient.getAttribute(target.toString(),
                                                                 attributeName);
            addStreamInvocationDataToReplyDispatcher(invocationId,
                new InvocationDescriptorImpl(target, attributeName), handler, handback);
        }
        finally{
           locks.unlock(streamLock);
        }
    }

    /**
     * Requests a single attribute read on the target object via the machine
     * mode channel; the reply is delivered to the handler.
     * @throws InterruptedException stream lock could not be obtained in time
     */
    public void streamGetAttribute(ObjectName target, String attributeName,
                             StreamReplyHandler handler, Object handback, int timeout)
                             throws InterruptedException {
        long invocationId = -1;

        if(! locks.lock(streamLock, timeout))
            throw new InterruptedException("Failed to obtain lock for object " + streamLock + " - operation timed out.");

        try{
            invocationId = machineModeRpcClient.getAttribute(target.toString(),
                                                                 attributeName, timeout);
            addStreamInvocationDataToReplyDispatcher(invocationId,
                new InvocationDescriptorImpl(target, attributeName), handler, handback);
        }
        finally{
           locks.unlock(streamLock);
        }

    }


    /**
     * Requests a single attribute write on the target object via the machine
     * mode channel; the reply is delivered to the handler.
     */
    public void streamSetAttribute(ObjectName target, Attribute attribute,
                             StreamReplyHandler handler, Object handback)
                             throws java.io.IOException,
                                    ClassNotFoundException,
                                    InterruptedException{
        long invocationId = -1;
        InvocationDescriptorImpl id = new InvocationDescriptorImpl(target, attribute);

        try{
            locks.lock(streamLock);
            try{ invocationId =  machineModeRpcClient.setAttribute(
                target.toString(), attribute.getName(),
                attribute.getValue(), null); }
            catch(EncodingException e){
                 if(warnOnSerialization)
                    logcat.warn("serializing setAttribute(" +
                         attribute.getName() + ")");
                 serializaedOperationsCounter++;
                 // Like streamInvoke, this fallback stays on the machine mode channel.
                 invocationId = machineModeRpcClient.proprietaryOperation(id);
            }
            addStreamInvocationDataToReplyDispatcher(invocationId,
                id, handler, handback);
        }
        finally{
           locks.unlock(streamLock);
        }

    }

    /**
     * Requests a single attribute write on the target object via the machine
     * mode channel; the reply is delivered to the handler.
     * @throws InterruptedException stream lock could not be obtained in time
     */
    public void streamSetAttribute(ObjectName target, Attribute attribute,
                             StreamReplyHandler handler, Object handback, int timeout)
                             throws java.io.IOException,
                                    ClassNotFoundException,
                                    InterruptedException {
        long invocationId = -1;
        InvocationDescriptorImpl id = new InvocationDescriptorImpl(target, attribute);

        if(! locks.lock(streamLock, timeout))
            throw new InterruptedException("Failed to obtain lock for object " + streamLock + " - operation timed out.");

        try{
            try{ invocationId =  machineModeRpcClient.setAttribute(
                target.toString(), attribute.getName(),
                attribute.getValue(), null, timeout); }
            catch(EncodingException e){
                 if(warnOnSerialization)
                    logcat.warn("serializing setAttribute(" +
                         attribute.getName() + ")");
                 serializaedOperationsCounter++;
                 invocationId = machineModeRpcClient.proprietaryOperation(id, timeout);
            }
            addStreamInvocationDataToReplyDispatcher(invocationId,
                id, handler, handback);
        }
           finally{
           locks.unlock(streamLock);
        }

    }


    /**
     * Registers a notification listener on the target object via the machine
     * mode channel.
     * @param target name of the managed object
     * @param listener listener to be registered
     * @param filter notification filter, may be null
     * @param handback user data
     * @throws InstanceNotFoundException specified mbean cannot be found
     * @throws ConnectionDownException connection down during operation
     */
    public void streamAddNotificationListener(ObjectName target,
                                  NotificationListener listener,
                                  NotificationFilter filter,
                                  Object handback)
          throws InstanceNotFoundException, ConnectionDownException{
        // Registers over the machine mode channel, so it needs machineMode true.
        addNotificationListener(machineModeRpcClient, target, listener, filter, handback);
    }

    /**
     * Unregisters a notification listener on the target object via the machine
     * mode channel.
     * @param target name of the mbean
     * @param listener listener to be unregistered
     * @throws InstanceNotFoundException specified mbean cannot be found
     * @throws ConnectionDownException connection down during operation
     */
    public void streamRemoveNotificationListener(ObjectName target,
                                     NotificationListener listener)
          throws InstanceNotFoundException, ListenerNotFoundException,
                 ConnectionDownException{
        removeNotificationListener(machineModeRpcClient, target, listener);
    }
    /**
     * Called with streamLock held, right after the send, so each reply handler is registered under
     * the invocation id the client returned.
     */
    protected final void addStreamInvocationDataToReplyDispatcher(
        long invocationId, InvocationDescriptor id,
        StreamReplyHandler handler, Object handback)
        throws InterruptedException{
         streamReplyDispatcher.add(invocationId, id, handler, handback);
    }

    /**
     * Returns the authentication status of the user mode client, or of the
     * machine mode client if there is no user mode client.
     */
    public boolean isAuthenticated(){
        if(userModeRpcClient != null) {
            if(machineModeRpcClient != null) {
                if(userModeRpcClient.isAuthenticated() != machineModeRpcClient.isAuthenticated()){
                    logcat.warn("Machine mode and user mode client have different " +
                        "authentication status: " +
                        "user: " + userModeRpcClient.isAuthenticated() +
                        " machine: " + machineModeRpcClient.isAuthenticated());
                }
                // When both channels exist, the user mode status wins. A mismatch is only logged.
                return userModeRpcClient.isAuthenticated();
            }
            else return userModeRpcClient.isAuthenticated();
        }
        else if(machineModeRpcClient != null)
            return machineModeRpcClient.isAuthenticated();

        return false;
    }

    /**
     * Returns authorization level of user mode connection, or machine mode if
     * there is not user mode connection. If there are both, lower authorization
     * level will be returned. Without any client this returns NOT_AUTHENTICATED.
     */
    public long getAuthLevel(){
        if(userModeRpcClient != null) {
            if(machineModeRpcClient != null) {
                // The lower level of the two is returned. For example, user 15 and machine 5 give
                // 5.
                long result = Math.min(userModeRpcClient.getAuthLevel(),
                                 machineModeRpcClient.getAuthLevel());
                if(userModeRpcClient.getAuthLevel() != machineModeRpcClient.getAuthLevel()){
                    logcat.warn("Machine mode and user mode client have different " +
                        "authorization levels: " +
                        "user: " + userModeRpcClient.getAuthLevel() +
                        " machine: " + machineModeRpcClient.getAuthLevel());
                }
                return result;
            }
            else return userModeRpcClient.getAuthLevel();
        }
        else if(machineModeRpcClient != null)
            return machineModeRpcClient.getAuthLevel();

        return NOT_AUTHENTICATED;
    }

    /**
     * Output queue utilization of the machine mode client, or
     * NO_MACHINE_MODE_UTIL if there is no machine mode client.
     */
    protected double getStreamOutputQueueUtilization(){
        // There is a machine mode client only when the session was created with machineMode true.
        if(machineModeRpcClient != null)
            return machineModeRpcClient.getOutputQueueUtilization();
        else
            return NO_MACHINE_MODE_UTIL;
    }

    /**
     * Sends user name and password, encrypted with the user mode client's
     * encryption key, to the server's secureUsernamePasswordOperation.
     */
    protected Object secureUsernamePasswordOperation(String userName, String password, long timeStamp,
                String resource, String serviceName) throws Exception{
        // Needs the user mode channel: its key encrypts both values, and its local address and
        // name are sent along.
        byte[] key = userModeRpcClient.getEncryptionKey();
        // getBytes() uses the platform default charset, so the server must decode with the same
        // charset. A null user name or password throws NullPointerException.
        byte[] encryptedUserName = SecurityUtils.encrypt(userName.getBytes(),  key);
        byte[] encryptedPassword = SecurityUtils.encrypt(password.getBytes(), key);
        String clientAddress = userModeRpcClient.getLocalAddress().getHostAddress();
        String clientName = userModeRpcClient.getName();
        // The seven parameters and the seven signature entries must stay in the same order. The
        // timestamp is boxed for the "long" signature. The call goes through invoke, so its
        // serialization fallback and error mapping apply.
        return invoke(MBeanNames.PRPC, "secureUsernamePasswordOperation",
                           new Object[]{encryptedUserName, encryptedPassword,
                           new Long(timeStamp), clientAddress, clientName,
                           resource, serviceName},
                new String[]{BaseApi.BYTE_ARRAY_CLASS_NAME, BaseApi.BYTE_ARRAY_CLASS_NAME, "long",
                                   BaseApi.STRING_CLASS_NAME, BaseApi.STRING_CLASS_NAME, BaseApi.STRING_CLASS_NAME,
                                   BaseApi.STRING_CLASS_NAME});
    }

}
