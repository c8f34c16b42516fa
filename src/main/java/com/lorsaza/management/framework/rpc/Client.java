package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;
import com.lorsaza.management.common.BufferedInputStream;
import com.lorsaza.management.common.Configuration;
import com.lorsaza.management.common.InvocationException;
import com.lorsaza.management.common.auth.AuthenticationFailedException;
import com.lorsaza.management.common.auth.SecurityUtils;
import com.lorsaza.management.common.threads.HandoffBox;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.agent.StatsVar;
import com.lorsaza.management.framework.agent.StatsVarObjectFifo;
import com.lorsaza.management.framework.rpc.protocol.Challenge;
import com.lorsaza.management.framework.rpc.protocol.ChallengeReply;
import com.lorsaza.management.framework.rpc.protocol.ClientMessage;
import com.lorsaza.management.framework.rpc.protocol.Farewell;
import com.lorsaza.management.framework.rpc.protocol.Greeting;
import com.lorsaza.management.framework.rpc.protocol.GreetingReply;
import com.lorsaza.management.framework.rpc.protocol.KeepAlive;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.xml.sax.SAXException;

/*
 * Client is the main class of all RPC client implementations and has the following capabilities:
 *   - Establishes a connection with and RPC Server
 *   - Invokes management object operations
 *   - Gets and sets management object attributes
 *   - Accepts and removes notifications listeners from management objects
 *   - Passes through proprietary protocol messages
 *   - Registers and unregisters result handlers for non-blocking operations
 *   - Registers a disconnect handler to detect when connection closes
 *     
 * Some operations are by default non-blocking (invoke,setAttribute, getAttribute), while
 * some are blocking (invokeAndWait, setAttributeAndWait, getAttributeAndWait).
 */
public class Client implements SessionCloseListener, KeepAliveProvider {

  /** Internal logger */
  private static Logger logcat;
  static {
    System.setProperty("jmx.serial.form", "1.0");
    logcat = Logger.getLogger(Client.class);
  }

  /**
   * Use BER encoding 
   */
  public static final String BER_ENCODING = "BER";

  /**
   * Use XER encoding 
   */
  public static final String XER_ENCODING = "XER";

  /**
   * Use the connection in GUI mode. In this mode, Nagle algorithm is not disabled and
   * data is read from the network in small chunks. Used for RPC clients 
   * with human interface.
   */
  public static final int USER_CONNECTION_MODE = 1;
    
  /**
   * Use the connection in Automated mode. In this mode, Nagle algorithm is  disabled and
   * data is read from the network in large chunks. Used for machine to machine RPC communications.
   */
  public static final int MACHINE_CONNECTION_MODE = 2;
  
	// used when invoking operations
	public static final long DEFAULT_TIMEOUT=45000; // 45 secs max wait for operation to be sent
  // timeout period for all non blocking operations.
	private long operationTimout = DEFAULT_TIMEOUT;  
	
	private boolean reliable=false;      
	// map used if reliable communication is in use
  private NonCommittedRequestsMap ncrMap;
  
	private String version="3.0";
	// by default disabled: do not send username/password to the server
	private String username = "";
	private String password = "";
	private long requestedAuthLevel;
  
  final static String[] CLIENT_STAT_NAMES = {
    "name",
    "active",
    "closed",
    "server-version",
    "server-address",
    "encoding",
    "started",
    "input-queue-size",
    "input-queue-length",
    "received-message-num",
    "output-queue-size",
    "output-queue-length",
    "sent-message-num",
    "received-notifications-num",
    "dropped-notifications-num",
    "ignored-notifications-num",
    "keep-alive-received-num",
    "unknown-messages-received-num"
  };
  
  // default queue sizes used by the constructors that don't take explicit sizes
  static int defaultInputQueueSize = 1024 * 1024 * 2;  // 2MBs  
  static int defaultOutputQueueSize = 8192; // 8K messages

  // thread id used for all non blocking operations
  static long NON_BLOCKING_THREAD_ID = 0;
  // operation counter used for all blocking operations
  static long BLOCKING_OPERATION_COUNTER = 0;
  
////////////////////////////////////
  /**
   * constructor. Uses default BER encoding. It assumes that the connection is in 
   * machine mode and reliability is disabled. When in machine mode,
   * TCP's Nagle algorithm is disabled, otherwise its enabled.
   */
  public Client() {
    this(BER_ENCODING,MACHINE_CONNECTION_MODE,false);
  }
  
  /**
   * constructor which sets the username and password that the client sends to the server
   * to prove its identity. This allows for client authentication against the server.
   * 
   * @param username - the client's username
   * @param password - the client's password
   */
  public Client(String username, String password ) {
    this(BER_ENCODING,"rpc-client-"+new Date().toString(),5,5,defaultInputQueueSize,
        defaultOutputQueueSize,MACHINE_CONNECTION_MODE,false,username,password,15);   
  }
  
  /**
   * constructor which sets the username, password, and default authorization bits
   * that the client sends to the server.
   * to prove its identity. This allows for client authentication against the server.
   * 
   * @param username - the client's username
   * @param password - the client's password
   * @param requestedAuthLevel the default authorization bits requested
   */
  public Client(String username, String password, long requestedAuthLevel ) {
    this(BER_ENCODING,"rpc-client-"+new Date().toString(),5,5,defaultInputQueueSize,
        defaultOutputQueueSize,MACHINE_CONNECTION_MODE,false,username,password,requestedAuthLevel);   
  }
  
  /**
   * constructor. assumes that reliability is disabled. When in machine mode,
   * TCP's Nagle algorithm is disabled, otherwise its enabled.
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   */
  public Client(String sessionEncoding,int connectionMode) {
    this(sessionEncoding,"rpc-client-"+new Date().toString(),connectionMode,false);
  }
  
 
  /**
   * constructor. assumes that reliability is disabled. When in machine mode,
   * TCP's Nagle algorithm is disabled, otherwise its enabled.
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   */
  public Client(String sessionEncoding,String name, int connectionMode) {
    this(sessionEncoding,name,defaultInputQueueSize,defaultOutputQueueSize,connectionMode,false);
  }

  /**
   * assumes that reliability is disabled.
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param inputQueueSize the maximum input queue size
   * @param outputQueueSize the maximum output queue size
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   */
  public Client(String sessionEncoding,String name, int inputQueueSize,int outputQueueSize,int connectionMode) {
    this(sessionEncoding,name,5,5,inputQueueSize,outputQueueSize,connectionMode,false);
  }
  
  /**
   * constructor which sets the encoding to BER and the connection mode to MACHINE_CONNECTION_MODE.
   * @param reliableRequested -set if this session is to be reliable
   */
  public Client(boolean reliableRequested) {
    this(BER_ENCODING,MACHINE_CONNECTION_MODE,reliableRequested);
  }

  /**
   * constructor
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param reliableRequested - set if this connection is to be reliable
   */
  public Client(String sessionEncoding,int connectionMode,
      boolean reliableRequested) {
      this(sessionEncoding,"rpc-client-"+new Date().toString(),connectionMode,reliableRequested);
    }

  /**
   * constructor
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param reliableRequested - set if this connection is to be reliable
   */
  public Client(String sessionEncoding, String name, int connectionMode, 
      boolean reliableRequested) {
      this(sessionEncoding,name,defaultInputQueueSize,defaultOutputQueueSize,connectionMode,reliableRequested);
    }

  /**
   * constructor
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param inputQueueSize the maximum input queue size
   * @param outputQueueSize the maximum output queue size
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param reliableRequested - set if this connection is to be reliable
   */
  public Client(String sessionEncoding, String name, int inputQueueSize, 
      int outputQueueSize,int connectionMode, boolean reliableRequested) { 
    this(sessionEncoding,name,5,5,inputQueueSize,outputQueueSize,connectionMode,reliableRequested);
  }

  /**
   * Constructor
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param inputReaderThreadPriority the priority of the thread used for receiving messages from network
   * @param outputWriterThreadPriority the priority of the thread used for sending messages to network
   * @param inputQueueSize the maximum input queue size
   * @param outputQueueSize the maximum output queue size
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   */
  public Client(String sessionEncoding, String name, 
      int inputReaderThreadPriority, int outputWriterThreadPriority,
      int inputQueueSize, int outputQueueSize,int connectionMode) { 
    this(sessionEncoding,name,inputReaderThreadPriority,outputWriterThreadPriority,inputQueueSize,
    outputQueueSize,connectionMode,false);
  }
  
  /**
   * Constructor
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param inputReaderThreadPriority the priority of the thread used for receiving messages from network
   * @param outputWriterThreadPriority the priority of the thread used for sending messages to network
   * @param inputQueueSize the maximum input queue size
   * @param outputQueueSize the maximum output queue size
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param reliableRequested - set if this connection is to be reliable
   */
  public Client(String sessionEncoding, String name,
      int inputReaderThreadPriority, int outputWriterThreadPriority,
      int inputQueueSize, int outputQueueSize,int connectionMode,
      boolean reliableRequested) {
    this(sessionEncoding,name,inputReaderThreadPriority,outputWriterThreadPriority,inputQueueSize,
        outputQueueSize,connectionMode,reliableRequested,"","",-1);
  }

  /**
   * constructor. When in machine mode,
   * TCP's Nagle algorithm is disabled, otherwise its enabled.
   * 
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param reliableRequested - set if this connection is to be reliable
   * @param username - the client's user name
   * @param password - the client's password 
   */
  public Client(String sessionEncoding, String name,  int connectionMode, 
      boolean reliableRequested, String username, String password, long requestedAuthLevel) {
    this(sessionEncoding,name,5, 5, defaultInputQueueSize, 
      defaultOutputQueueSize, connectionMode,reliableRequested, username,
      password, requestedAuthLevel);
  }

  
  /**
   * constructor.
   * --assumes that reliability is disabled. When in machine mode,
   * TCP's Nagle algorithm is disabled, otherwise its enabled.
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param username - the client's user name
   * @param password - the client's password 
   */
  public Client(String sessionEncoding, String name,  int connectionMode, String username, String password, long requestedAuthLevel) {
    this(sessionEncoding, name, 5, 5, defaultInputQueueSize, defaultOutputQueueSize, connectionMode, false, 
        username, password, requestedAuthLevel); 
  }
  
  /**
   * Constructor
   * @param sessionEncoding the encoding to be used, must be BER_ENCODING or XER_ENCODING
   * @param name the name of the client
   * @param inputReaderThreadPriority the priority of the thread used for receiving messages from network
   * @param outputWriterThreadPriority the priority of the thread used for sending messages to network
   * @param inputQueueSize the maximum input queue size
   * @param outputQueueSize the maximum output queue size
   * @param connectionMode the connection mode, must be USER_CONNECTION_MODE or MACHINE_CONNECTION_MODE.
   * @param reliableRequested - set if this connection is to be reliable
   * @param username - the client's user name
   * @param password - the client's password 
   */
  public Client(String sessionEncoding, String name,
      int inputReaderThreadPriority, int outputWriterThreadPriority,
      int inputQueueSize, int outputQueueSize,int connectionMode,
      boolean reliableRequested, String username, String password, long requestedAuthLevel) {

    closed=true;
    this.name = name;
    this.sessionEncoding = sessionEncoding;
    if (!sessionEncoding.equals(BER_ENCODING) && 
        !sessionEncoding.equals(XER_ENCODING))
      throw new IllegalArgumentException("encoding must be one of BER/XER");
    
    nonBlockingOperationCounter=
        new StatsVar(name+".nonBlockingOperationCounter.Client");
    proprietaryInvocationsCounter =
      new StatsVar(name+".proprietaryInvocationsCounter.Client");
    
    init(new Properties());

    this.inputReaderThreadPriority = inputReaderThreadPriority;
    this.outputWriterThreadPriority = outputWriterThreadPriority;

    this.inputQueueSize = inputQueueSize;
    this.outputQueueSize = outputQueueSize;
    this.connectionMode = connectionMode;
    
    clientCreationDate = new Date();

    this.reliable = (connectionMode==USER_CONNECTION_MODE?false:
                     reliableRequested);
    
    this.username = username;
    this.password = password;
    this.requestedAuthLevel = requestedAuthLevel;
    
    if (reliableRequested)
      ncrMap = new NonCommittedRequestsMap(outputQueueSize);
    outputQueue=new ObjectFIFO(outputQueueSize,false);
    statsVarOutputQueue = new StatsVarObjectFifo(name+".OutputQueue.Client",outputQueue);
  }//constructor

  /**
   * Prefered initializer method.
   * @param props the client's properties.
   */  
  public void init(Properties props) {

    Configuration config = new Configuration("client",props);
    inputReaderThreadPriority = config.getProperty(
        PNAME_INPUT_READER_PRIORITY,DEFAULT_READER_PRIORITY); 
    outputWriterThreadPriority = config.getProperty(
        PNAME_OUTPUT_WRITER_PRIORITY,DEFAULT_WRITER_PRIORITY); 
    messageDispatcherThreadPriority = config.getProperty(
        PNAME_DISPATCHER_PRIORITY,DEFAULT_DISPATCHER_PRIORITY);
    notificationsDispatcherThreadPriority = config.getProperty(
        PNAME_NOTIFICATIONS_DISPATCHER_PRIORITY, 
        DEFAULT_NOTIFICATIONS_DISPATCHER_PRIORITY);
    if (connectionMode==MACHINE_CONNECTION_MODE) {
      inputQueueSize = config.getProperty(
          PNAME_MACHINE_MODE_INPUT_QUEUE_SIZE,
          DEFAULT_MACHINE_MODE_INPUT_QUEUE_SIZE); 
      outputQueueSize = config.getProperty(
          PNAME_MACHINE_MODE_OUTPUT_QUEUE_SIZE,
          DEFAULT_MACHINE_MODE_OUTPUT_QUEUE_SIZE); 
    } else {
      inputQueueSize = config.getProperty(
          PNAME_USER_MODE_INPUT_QUEUE_SIZE,
          DEFAULT_USER_MODE_INPUT_QUEUE_SIZE); 
      outputQueueSize = config.getProperty(
          PNAME_USER_MODE_OUTPUT_QUEUE_SIZE,
          DEFAULT_USER_MODE_OUTPUT_QUEUE_SIZE); 
    }

    notificationQueueSize = config.getProperty(
        PNAME_NOTIFICATION_QUEUE_SIZE,
        DEFAULT_NOTIFICATION_QUEUE_SIZE);
    keepAliveInterval = config.getProperty(
        PNAME_KEEP_ALIVE_INTERVAL,DEFAULT_KEEP_ALIVE_INTERVAL); 
    greetingTimeout = config.getProperty(
        PNAME_GREETING_TIMEOUT,DEFAULT_GREETING_TIMEOUT);
    sessionDeathTimeout = config.getProperty(
        PNAME_SESSION_DEATH_TIMEOUT,DEFAULT_SESSION_DEATH_TIMEOUT);
    readerFillPeriod = config.getProperty(
        PNAME_READER_FILL_PERIOD,DEFAULT_READER_FILL_PERIOD); 
    writerYieldPeriod = config.getProperty(
        PNAME_WRITER_YIELD_PERIOD,
        DEFAULT_WRITER_YIELD_PERIOD); 
    dropNotificationsIfFull = config.getProperty(
        PNAME_DROP_NOTIFICATIONS,
        DEFAULT_DROP_NOTIFICATIONS); 
		operationTimout = config.getProperty(PNAME_OPERATION_TIMEOUT,
		    DEFAULT_TIMEOUT);
  }
  
  /**
   * Connects to an RPC server using the default port.
   */
  public void connect(String serverAddress)
                  throws IOException, ConnectionEstablishmentFailedException, 
                  Asn1Exception, SAXException, AuthenticationFailedException
  {
    connect(serverAddress,DEFAULT_SERVER_PORT);
  }
  
  /**
   * Connects to an RPC server running on a specific remote server.
   * @param serverAddress The address of the server as an IP address or name.
   * @param serverPort the port used by the server.
   * @throws IOException 
   * @throws ConnectionEstablishmentFailedException
   */   
  public void connect(String serverAddress, int serverPort)
                  throws IOException, ConnectionEstablishmentFailedException,
                  Asn1Exception, SAXException, AuthenticationFailedException
  {

    //check state
    synchronized (this)
    {
      if (!closed)
        throw new IllegalStateException("connect called when not closed");
      if (connecting)
        throw new IllegalStateException("connect called when already connecting");
      while (closing)
        try 
        {
          wait();
        }
        catch(InterruptedException e) { }
      connecting=true;
      notifyAll();
    }//synchronized

    boolean connectFailed=true;
    
    try
    {
      //establish TCP connection
      InetSocketAddress address = new InetSocketAddress(serverAddress,serverPort);
      socket = new Socket();
      socket.connect(address,(int)greetingTimeout);
      socketInputStream = socket.getInputStream();
      socketOutputStream = socket.getOutputStream();

      inputQueue = new BufferedInputStream(socketInputStream,inputQueueSize);
      outputQueue = new ObjectFIFO(outputQueueSize,false);
      if(reliable)
        ncrMap.setCapacity(outputQueueSize);
      notificationQueue=  new ObjectFIFO(notificationQueueSize,false);
      statsVarNotificationQueue = new StatsVarObjectFifo(name+".NotificationQueue.Client",notificationQueue);
      
      //initialize encoder/decoder
      initASNEncoderDecoder();
      //establish PRPC connection
      establishConnection();
      
      try
      {
        boolean userMode = connectionMode==USER_CONNECTION_MODE;
        if (!userMode)
          socket.setTcpNoDelay(true);
        else
          socket.setTcpNoDelay(false);

        //start worker threads
        inputWorker = new InputQueueWorker(inputQueue,
                    name+'_'+serverAddress+"[input]",
                    inputReaderThreadPriority, threadGroup,
                    this,true,readerFillPeriod,
                    keepAliveInterval,sessionDeathTimeout);
        logcat.debug("connect: calling OutputQueueWorker");
        outputWorker = new OutputQueueWorker(outputQueue,socketOutputStream,encoder,
                    name+'_'+serverAddress+"[output]",
                    outputWriterThreadPriority, threadGroup,
                    this,this,true,keepAliveInterval,writerYieldPeriod,
                    userMode,socket.getRemoteSocketAddress(),name);
        logcat.debug("connect: calling ClientNotificationDispatcher");
        clientNotificationDispatcher = new ClientNotificationDispatcher(
                              name+'_'+serverAddress+"[notify]",
                              threadGroup,
                              notificationsDispatcherThreadPriority,
                              notificationQueue,
                              clientNotificationDispatcher);
        logcat.debug("connect: calling IncomingMessagesDispatcher");
        incomingMessagesDispatcher = new IncomingMessagesDispatcher(
                    decoder,
                    name+'_'+serverAddress+"[dispatcher]",
                    messageDispatcherThreadPriority,
                    threadGroup,
                    this,notificationQueue,
                    dropNotificationsIfFull,ncrMap);
        logcat.debug("connect: calling inputWorker.start");
        inputWorker.start();
        //add all the messages in the ncrMap to the output queu
        if(reliable)  //if reliability used
        {
          synchronized (outputQueue) {
              logcat.debug("connect: calling addAllNonCommittedRequests");
              //add all previous messages to the fifo
              ncrMap.addAllNonCommittedRequests(outputQueue);
            }
        }
        logcat.debug("connect: calling thread start");
        outputWorker.start();
        clientNotificationDispatcher.start();
        incomingMessagesDispatcher.start();

        logcat.debug("connect: calling setResultHandler");
        setResultHandler();

        synchronized(this) {
            logcat.debug("connect: calling notifyAll");
            //reset connect() status flag and signal waiting invocation()s to continue
            closed=false;
          	notifyAll();
        }
        connectFailed=false;
        if (logcat.isDebugEnabled())
          logcat.debug(
              "Client::connect connect done.\n"+
              " serverName="+serverMessage+
              ", "+
              "serverVersion="+serverVersion+
              ", "+
              "encoding="+sessionEncoding+
              ", "+
              "inputThreadPriority="+
                  (inputWorker!=null?inputWorker.getPriority():-1)+
              ", "+
              "outputThreadPriority="+
                  outputWorker.getPriority()+
              ", "+
              "inputQueueSize="+getInputQueueSize()+
              ", "+
              "outputQueueSize="+getOutputQueueSize());
      }
      catch (RuntimeException e)
      {
        logcat.error(e,e);
        connectFailed=true;
        throw e;
      }
      catch(IOException e) {
        logcat.error(e,e);
        connectFailed=true;
        throw e;
      }
    }
    finally
    {
      connecting=false;
      if (connectFailed) {
        synchronized (this) {
          closed=false;
          closing=false;
          close("closing due to exception durring connection establishment",false);
        }//synchronized
      }//if connectFailed
    }//try-finally
  }//connect

//                 ///////////////////////////////////////////////////////////////
                 /////////////////// Asynchronous Invocation Methods //////////////////
                 ///////////////////////////////////////////////////////////////

	/**
	 * Asynchronous invocation of a management object operation. Note that
	 * the synchronous method ({@link #invokeAndWait(String, String, Object[], String[], long)}
	 * can also be used. 
	 * <p>This method will block while adding the request to the output queue.
	 * @param objectName name of the object to be invoked
	 * @param operationName the name of the operation to be invoked
	 * @param parameters the parameters of the invocation
	 * @param signature the signature of the invocation
	 * @return the message ID of the invocation. This can be used to identify the
	 *    response in the result callback method.
	 * @throws EncodingException - if an encoding error occures durring encoding the
	 *    invocation request.
	 * @throws InterruptedException - if the invocation request could not be placed
	 *    in the output queue before the timeout expires.
	 * @see #invoke(String, String, Object[], String[], long)
	 */
  public long invoke(String objectName, String operationName, 
      Object[] parameters, String[] signature)
		throws EncodingException, InterruptedException {
  
  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeInvoke(
  			NON_BLOCKING_THREAD_ID, counter, objectName,
      operationName, parameters, signature), operationTimout);
  	return counter;
  }//invoke

	/**
	 * Asynchronous invocation of a management object operation.
   * <p>This method will block while adding the request to the output queue for as long 
   * as specified by the timeout parameter. 
   */
  public long invoke(String objectName, String operationName, Object[] parameters,
		String[] signature, long timeout)
		throws EncodingException, InterruptedException {

  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeInvoke(
  			NON_BLOCKING_THREAD_ID, counter, objectName,
        operationName,
        parameters, signature), timeout);
  	return counter;
  }//invoke

  public Object invokeAndWait(String objectName, String operationName, Object[] parameters,
		String[] signature, long timeout)
		throws InterruptedException, OperationTimeoutException, RpcErrorException, EncodingException {

  	long id = nextBlockingThreadID();
  	ClientMessage m = AsnClassesEncoderDecoder.encodeInvoke(
  			id, BLOCKING_OPERATION_COUNTER, objectName,
        operationName,
        parameters, signature);
  	return sendAndWait(m, id, timeout);
  }//invokeAndWait()


	/**
	 * Asynchronous retrieval of a management object attribute.
	 * <p>This method will block while adding the request to the output queue.
	 * @param objectName name of the object
	 * @param attributeName the attribute's name
	 * @return the message ID of the getAttribute operation. This can be used to identify the
	 *    response in the result callback method.
	 * @see #getAttributeAndWait(String, String, long)
	 */
  public long getAttribute(String objectName, String attributeName)
                  throws InterruptedException
  {
  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeGetAttribute(
  			NON_BLOCKING_THREAD_ID, counter, objectName,
        attributeName), operationTimout);
  	return counter;
  }//getAttribute

  /**
   * Asynchronous retrieval of a management object attribute.
   * <p>This method will block while adding the request to the output queue for as long 
   * as specified by the timeout parameter.
   * @see #getAttributeAndWait(String, String, long)
   */
  public long getAttribute(String objectName, String attributeName,int timeout)
  throws InterruptedException {
  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeGetAttribute(
  			NON_BLOCKING_THREAD_ID, counter, objectName,
        attributeName), timeout);
    return counter;
  }

  /**
   * Synchronous retrieval of a management object attribute.
   * <p>The timeout parameter is the maximum amount of time that the calling thread
   * will wait for the reply. 
   */
  public Object getAttributeAndWait(String objectName, 
  		String attributeName, long timeout)
                  throws InterruptedException, OperationTimeoutException, RpcErrorException
  {
  	long id = nextBlockingThreadID();
  	ClientMessage m = AsnClassesEncoderDecoder.encodeGetAttribute(id,
  			BLOCKING_OPERATION_COUNTER, objectName,
        attributeName);
  	return sendAndWait(m, id, timeout);
  }


 /**
  * Asynchronous setAttribute method.
  * <p>This method will block while adding the request to the output queue.
  * @param objectName name of the object to be modified
  * @param attributeName the attributes name
  * @param value the attribute's new value
  * @param attributeType the attribute's type
  * @return the message ID of the setAttribute operation.
	 * @throws InterruptedException - if the invocation request could not be placed
	 *    in the output queue before the timeout expires.
	 * @see #invoke(String, String, Object[], String[], long)
  */
  public long setAttribute(String objectName, String attributeName, 
    Object value,String attributeType) throws EncodingException, InterruptedException {
  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeSetAttribute(
  			NON_BLOCKING_THREAD_ID, counter, objectName,
        attributeName, value,
        attributeType), operationTimout);
    return counter;
  }//setAttribute

  /**
   * Asynchronous setAttribute method.
   * <p>This method will block while adding the request to the output queue for as long 
   * as specified by the timeout parameter.
   */
  public long setAttribute(String objectName, String attributeName, 
      Object value, String attributeType, int timeout)
    throws EncodingException, InterruptedException {

  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeSetAttribute(
  			NON_BLOCKING_THREAD_ID, counter, objectName,
        attributeName, value, attributeType), timeout);
    return counter;
  }//setAttribute


  public Object setAttributeAndWait(String objectName, String attributeName, 
      Object value, String attributeType,long timeout)
                  throws InterruptedException, OperationTimeoutException, RpcErrorException, EncodingException
  {
  	long id = nextBlockingThreadID();
  	ClientMessage m = AsnClassesEncoderDecoder.encodeSetAttribute(
  			id, BLOCKING_OPERATION_COUNTER, objectName,
        attributeName, value,
        attributeType);
  	return sendAndWait(m, id, timeout);
  }//setAttributeAndWait

  /**
   * Adds a notification listener. 
   * <p>Synchronously register a listener for notifications that is issued
   * by a certain object. The use of JMX compliant classes instead of PRPC specific
   * classes provides a measure of API transparency across different RPC mechanisms.
   * <p>The timeout parameter is the maximum amount of time that the calling thread
   * will wait for an ack from the remote side. 
   * @param objectName the name of the object that will issue the notifications.
   * @param listener the listener to be added.
   * @param filter the filter.
   * @param handback the user handback object. It will be passed back to the listener
   *   componet, along with the actual notification data.
   * @param timeout the timeout period for the reply.
   * @return returns null if the corresponding listener/object name has already
   *   been added through this method. Otherwise it returns the invocation return 
   *   value.
   * @throws InterruptedException
   */
  public Object getNotifications(String objectName,
                  NotificationListener listener,
                  NotificationFilter filter,
                  Object handback, long timeout)
                  throws InterruptedException
  {
    long threadId=nextBlockingThreadID();
  	ClientMessage m = clientNotificationDispatcher.addNotificationListener(
        objectName,listener,filter,handback,threadId,BLOCKING_OPERATION_COUNTER);
    try
    {
      if(m != null)
        return sendAndWait(m,threadId,timeout);
      else  //if we find out m is null, then the listener was already added
        //so don't resend to the server
        return null;
    }
    catch(InterruptedException e)
    {//clean up this notification listener
      clientNotificationDispatcher.removeNotificationListener(
          objectName,listener,threadId,BLOCKING_OPERATION_COUNTER);
      throw (InterruptedException)e.fillInStackTrace();
    }
    catch(OperationTimeoutException e)
    {//clean up this notification listener
      clientNotificationDispatcher.removeNotificationListener(
          objectName,listener,threadId,BLOCKING_OPERATION_COUNTER);
      throw (InterruptedException)new InterruptedException("operation timeout").initCause(e);
    }
    catch(RpcErrorException e)
    {//clean up this notification listener
      clientNotificationDispatcher.removeNotificationListener(
          objectName,listener,threadId,BLOCKING_OPERATION_COUNTER);
      throw new InvocationException(e);
    }
  }//getNotifications
  
  
  /**
   * Resends the notification listener registrations of all object names
   * known to the notification dispatcher.
   * @throws InterruptedException
   */
  public void resendGetNotifications(long timeout)
    throws InterruptedException, OperationTimeoutException, RpcErrorException {
    ArrayList objs = new ArrayList();
    synchronized(clientNotificationDispatcher) {
      Iterator namesI = clientNotificationDispatcher.getObjectNamesIterator();
      while(namesI.hasNext())
        objs.add((String)namesI.next());
    }
    //now we have the array we can send the messages on the wire
    for(int i=0; i<objs.size(); i++) {
      long threadId=nextBlockingThreadID();
      ClientMessage m = clientNotificationDispatcher.
        regenerateNotificationListenerMessage((String)objs.get(i),
          threadId, BLOCKING_OPERATION_COUNTER);
      if (logcat.isDebugEnabled()) {
        String x =
          AsnClassesEncoderDecoder.toString(m,"ClientMessage");
        logcat.debug("resendGetNotifications:: sending "+x);
      }
      sendAndWait(m,threadId,timeout);      
    }
  }//resendGetNotifications
  
  
  /**
   * Resets the notification listeners
   */
  public void resetNotificationListeners() {
    clientNotificationDispatcher.resetNotificationListeners();
  }//resetNotificationListeners

  /**
   * Removes a notification listener.
   * The use of JMX compliant classes instead of PRPC specific
   * classes provides a measure of API transparency across different RPC mechanisms.
   * @param objectName the name of the object for which we removed all
   *   notifications.
   * @param listener the listener to be removed.
   * @throws InterruptedException
   */
  public Object dontGetNotifications(String objectName,
                  NotificationListener listener, long timeout)
                  throws InterruptedException,OperationTimeoutException, RpcErrorException
  {
    //prepare thread id
    long threadId=nextBlockingThreadID();
    ClientMessage m = clientNotificationDispatcher
                      .removeNotificationListener(objectName,listener,
                      threadId,BLOCKING_OPERATION_COUNTER);
    if(m != null)
      return sendAndWait(m,threadId,timeout);
    else
      return null;
  }//dontGetNotifications

  ///////////////////////////////////////////////////////////////
   /////////////////// Proprietary Operations ///////////////////
   ///////////////////////////////////////////////////////////////
  /**
   * Asynchronous proprietary operation method.
   * Note that the Serializable object that will be sent to the server, must
   * be serializable and/or externalizable, or a runtime exception
   * will be thrown at the server.
   * <p>This method will block while adding the request to the output queue.
   * @param toServer - the outgoing Serializable parameters
   * @return the message ID of the invocation. This can be used to identify the
   *   response in the result callback method.
   * @throws IOException
   * @throws InterruptedException
   */
  public long proprietaryOperation(Object toServer) throws IOException, ClassNotFoundException, InterruptedException
  {
    proprietaryInvocationsCounter.increaseCount();

  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeProprietary(NON_BLOCKING_THREAD_ID, counter, toServer), operationTimout);
  	return counter;
  }//proprietaryOperation


  /**
   * Asynchronous proprietary operation method.
   * <p>This method will block while adding the request to the output queue for as long 
   * as specified by the timeout parameter.
   */
  public long proprietaryOperation(Object toServer, int timeout) throws IOException, ClassNotFoundException, InterruptedException
  {
  	proprietaryInvocationsCounter.increaseCount();
    
  	long counter = nextNonBlockingOperationCounter();
  	sendAndReturn(AsnClassesEncoderDecoder.encodeProprietary(
  			NON_BLOCKING_THREAD_ID, counter, toServer), timeout);
  	return counter;
  }//proprietaryOperation

  /**
   * Synchronous proprietary operation method.
   * Note that the Serializable object that will be sent to the server, must
   * implement java's Serializable interface, or a runtime exception
   * will be thrown at the server.
   * <p>It will wait for the response from the server for as long
   * as the timeout parameter specifies.
   * @return the result returned by the server.
   * @throws IOException
   * @throws InterruptedException
   */
  public Object proprietaryOperationAndWait(Object toServer,long timeout)
                           throws IOException, ClassNotFoundException,
                           InterruptedException, OperationTimeoutException,
                           RpcErrorException
  {
    proprietaryInvocationsCounter.increaseCount();
    
  	long id = nextBlockingThreadID();
  	ClientMessage m = AsnClassesEncoderDecoder.encodeProprietary(id, BLOCKING_OPERATION_COUNTER, toServer);
  	return sendAndWait(m, id, timeout);
  }//proprietaryOperationAndWait


  /////////////////////////////////////////////////////////////////////////////////////

  //methods used to send messages from the client to the server which require a reply
  private final Object sendAndWait(ClientMessage msgToServer, long blockingThreadId, long timeout)
                    throws InterruptedException, OperationTimeoutException, RpcErrorException
  {
    if (!isActive())
      throw new IllegalStateException("connection is not active");
    //hand off slot for returned object (result or error)
    HandoffBox slot = new HandoffBox(timeout);
    //add slot to dispatcher
    incomingMessagesDispatcher.addHandoffBox(blockingThreadId,slot);
    //send message to server
    outputQueue.add(msgToServer);
    //wait for reply
    ServerMessage reply = (ServerMessage)slot.getResult();
    if (!slot.resultWasSet())
      throw new OperationTimeoutException();
    //process reply
    Object result = AsnClassesEncoderDecoder.decodeResult(reply);

    //if a throwable was returned, throw it
    if (result instanceof Throwable)
    {
        if(result instanceof RpcErrorException)
          throw (RpcErrorException)result;
        else
          throw new InvocationException((Throwable)result);
    }

    return result;
  }//sendAndWait()

  private final void sendAndReturn(ClientMessage message, long timeout) throws InterruptedException
  {
    if (reliable)
    {
      if (!ncrMap.addRequest(message,timeout))
        throw new InterruptedException("could not add message to map, timeout expired");
    }
    else
      if (!isActive())
        throw new IllegalStateException("connection is not active");

    if (!outputQueue.add(message,timeout))
    {
      if (reliable)
        ncrMap.removeRequest(message);
      throw new InterruptedException("could not add message to queue, timeout expired");
    }
  }//sendAndReturn()

  //////////////////////////////////////
  /////// disconnection methods //////////
  //////////////////////////////////////
  /**
   * It disconnects the session, sending a
   * Farewell message to the server.
   */
  public void disconnect() {
  	disconnect(false);
  }
  
  /**
   * <p>close the session.</p><p>The skipFarewell parameter lets the caller
   * select if a farewell message will be sent at the remote side. It could be
   * usefull in certain cases when one wants to make a quick disconnect,
   * like in application terminations.</p>
   * @param skipFarewell
   */
  public void disconnect(boolean skipFarewell)
  {
    close("user request",!skipFarewell);
  }
  
  ////////////////////////////////////////////////////////
  ////////result-handler related methods//////////////////
  ////////////////////////////////////////////////////////

  public void setResultHandler(ResultHandler resutlHandler)
  {
    ResultHandler oldHandler = this.resutlHandler;
    this.resutlHandler=resutlHandler;
    if (!isClosed())
    {
      if ((oldHandler==null && resutlHandler!=null) ||
          (resutlHandler==null && oldHandler!=null) ||
          (oldHandler!=null && !oldHandler.equals(this.resutlHandler)))
      {
        setResultHandler();
      }
    }//if
  }//setResultHandler

  private void setResultHandler()
  {
    if (resutlHandler==null)
    {
      incomingMessagesDispatcher.setNonBlockingQueue(null);
    }//if resutlHandler==null
    else   //resutlHandler != null
    {
      //create a fifo for async results
      ObjectFIFO fifo = new ObjectFIFO(100,false);

      //kill previous result dispatcher, wait up
      //to 10 seconds to allow for graceful cleanup
      if (currentResultDispatcher!=null)
      {
        currentResultDispatcher.requestStop();
        try
        {
          currentResultDispatcher.join(10000);
        }
        catch (InterruptedException e)
        {
        }
      }

      //create and start a new one
      currentResultDispatcher=
                  new ResultDispatcher(fifo,resutlHandler,
                                       name+"[async-dispatcher]",5,threadGroup);
      //set it at the dispatcher
      incomingMessagesDispatcher.setNonBlockingQueue(fifo);
      //start it
      currentResultDispatcher.start();
    }//else

  }//setResultHandler


  //////////////////////////////////////
  /////// disconnection listener methods ////////
  //////////////////////////////////////
  
  /**
   * <p>Register a disconnect listener, in order to be notificed when the
   * connection closes.</p>
   * <p>Note that there is only one disconnect listener
   * allowed per {@link Client} instance and each
   * new one will override previous.</p>
   * @param disconnectListener
   */
  public void setDisconnectListener(DisconnectListener disconnectListener)
  {
    this.disconnectListener = disconnectListener;
  }


  //////////////////////////////////////
  /////////  getter methods //////////////
  //////////////////////////////////////

  /**
   * <p>get the size of the InputQueue</p>
   * @return int the inputQueue size
   */
  public int getInputQueueSize(){
    return inputQueue.getSize();
  }

  /**
   * <p>get the length of the InputQueue</p>
   * @return int the inputQueue length
   */
  public int getInputQueueLength(){
    return inputQueue.getLength();
  }

  /**
   * <p>get the maximum size of the OutputQueue</p>
   * @return int outputQueue
   */
  public int getOutputQueueSize(){
    return outputQueue.getCapacity();
  }

  /**
   * <p>get the length of the OutputQueue</p>
   * @return int outputQueue
   */
  int getOutputQueueLength(){
    return outputQueue.getSize();
  }
  
  /**
   * <p>get the maximum size of the NotificationQueue</p>
   * @return int the size
   */
  public int getNotificationQueueSize()
  {
    return notificationQueue.getCapacity();
  }

  /**
   * <p>get the length of the NotificationQueue</p>
   * @return int the length
   */
  public int getNotificationQueueLength()
  {
    return notificationQueue.getSize();
  }

  /**
   * <p>notification count is not tracked here.</p>
   * @return always -1
   */
  public long getNotificationCount(){
  	return -1;
  }

  /**
   * <p>does nothing, the notification count is not tracked here</p>
   */
  public void resetNotificationCount(){
  }

  /**
   * <p>ignored notification count is not tracked here.</p>
   * @return always -1
   */
  public long getIgnoredNotificationCount(){
    return -1;
  }

  /**
   * <p>does nothing, the ignored notification count is not tracked here</p>
   */
  public void resetIgnoredNotificationCount(){
  }

  /**
   * <p>get the number of notification listeners that are
   * registered with the given object.</p>
   * @param objectName String name if the object
   * @return int number of listeners
   */
  int getNumberOfListeners(String objectName){
    return clientNotificationDispatcher.getNumberOfListeners(objectName);
  }

    /**
    * <p>get all the notification types registered with a certain object.</p>
    * @param objectName String - name of the object
    * @return String[] 
    */
   String[] getCombinedNotificationTypes(String objectName){
     return clientNotificationDispatcher.
       getCombinedNotificationTypes(objectName);
   }

  /**
   * <p>get if all notification types are subscribed for
   * the given object.</p>
   * @param objectName String name of the object
   * @return boolean
   */
  synchronized boolean getAllNotifications(String objectName){
    return clientNotificationDispatcher.getAllNotifications(objectName);
  }


  //////////////////////////////////////
  /////////  getter methods ///////////////
  //////////////////////////////////////

  public long getIncomingMessageCount(){
    return (incomingMessagesDispatcher != null) ?
        incomingMessagesDispatcher.getMessageCounter() : -1;
  }
  public void resetIncomingMessageCount(){
    if(incomingMessagesDispatcher != null){
      incomingMessagesDispatcher.resetMessageCounter();
    }
  }
  public String getName(){
    return name;
  }
  public String getSessionEncoding(){
    return sessionEncoding;
  }

  /////////////////////////////////////
  ///////////  internal methods//////////
  /////////////////////////////////////

  private InetAddress peerAddress=null;
  public InetAddress getPeerAddress()
  {
    if (peerAddress==null)
      peerAddress=socket.getInetAddress();
    return peerAddress;
  }//getPeerAddress
  public InetAddress getLocalAddress()
  {
    return socket.getLocalAddress();
  }//getLocalAddress

  /**
   * <p>initialize the ASNEncoder and set the ASNDecoder.</p>
   */
  private void initASNEncoderDecoder(){
    if(sessionEncoding.equals(BER_ENCODING))
    {
      encoder=new BEREncoder();
      decoder=new BERDecoder(inputQueue);
    }
    else
    {
      encoder=new XEREncoder();
      decoder=new XERDecoderClient(inputQueue);
    }
  }
  
  /**
   * Set the debug mode on or off.
   * @param flag
   */
  public static void setDebugMode(boolean flag)
  {
    if(flag) {
      Logger.getLogger("com.lorsaza.management.framework.rpc")
        .setPriority(Priority.toPriority("DEBUG"));
    } else {
      Logger.getLogger("com.lorsaza.management.framework.rpc")
      .setPriority(null); 
    }
  }
  
  private void handleGreetingReply(GreetingReply greetingReply)
  throws IOException, ConnectionEstablishmentFailedException,
  Asn1Exception, SAXException, AuthenticationFailedException
  {
    if(logcat.isDebugEnabled())
      logcat.debug("Client::establishConnection received greeting reply from server:\n"+
          AsnClassesEncoderDecoder.toString((Asn1Type)greetingReply,"GreetingReply") +
        "time="+new Date());
    
    boolean successfulConnection= greetingReply.connectionSucessful.value;
    
    if (greetingReply.authLevel != null) {
    	authLevel = (int) greetingReply.authLevel.value;
    	isAuthenticated = true; 
    	if (requestedAuthLevel > authLevel) {
        logcat.warn("Client::establishConnection - auth level received from server "+
        		authLevel+"is lower than requested "+requestedAuthLevel);
    	}
    }
    
    if(!successfulConnection) {
      String errMsg = greetingReply.message.value;
      
      // check if authentication problem
      if (errMsg.startsWith("Failed to authenticate client ")) 
        throw new AuthenticationFailedException(errMsg);
      else
        throw new ConnectionEstablishmentFailedException(
          "server refused connection: "+errMsg);
    }
    //connection succesfull
    serverMessage= greetingReply.message.value;
    serverVersion = greetingReply.serverVersion.value;
  }
  
  private byte[] calculateEncriptionKey()
  {
    byte[] address1= (socket.getLocalAddress()).getAddress();
    byte[] address2= (socket.getInetAddress()).getAddress();

    logcat.debug("server address "+socket.getInetAddress().getHostAddress()
        +" client address "+socket.getLocalAddress().getHostAddress());
    // we need to find out if the server is using the old method
    // of calculating the key
    if (serverVersion == null || serverVersion.equals("2.0"))
    {
      return RpcCommon.calculateAuthSecret(serverChallenge,
        address1,address2);
    }
    else
    {
      return RpcCommon.calculateAuthSecret(serverChallenge,
        address2);
    }
  }
  
  protected byte[] getEncryptionKey()
  {
    return encryptionKey;
  }
  
  private void handleChallenge()
  throws IOException, ConnectionEstablishmentFailedException,
  Asn1Exception, SAXException, AuthenticationFailedException
  {
    if(logcat.isDebugEnabled())
      logcat.debug("Client::establishConnection received challenge from server: "+
        "time="+new Date());
      // calculate the encryption key
     encryptionKey = calculateEncriptionKey();

      // now we send out the encrypted username/password
      byte[] encryUsername =
        SecurityUtils.encrypt(username.getBytes(),
          encryptionKey);
      byte[]  encryPassword =
        SecurityUtils.encrypt(password.getBytes(),
            encryptionKey);

      if(encryUsername == null || encryPassword == null)
      {
        throw new ConnectionEstablishmentFailedException(
          "Failed to encrypt username/password");
      }
      else
      {
        // launch a timer to kill the connection if takes too long
        // for the server to reply
        Timer timerTask = new Timer();
        
        try
        {
          TimerTask task = new TimerTask()
          {
            Thread currentThread= Thread.currentThread();
            public void run()
            {
              Thread.currentThread().setName(getName()+"-challenge-timer");
              currentThread.interrupt();
              destroySocket();
            }
          };

          // send out challenge reply
          ClientMessage challengeReplyMessage=new ClientMessage();

          ChallengeReply challengeReply = new ChallengeReply(encryUsername,
              encryPassword, requestedAuthLevel);
          
          challengeReplyMessage.set_challengeReply(challengeReply);
          
          encoder.encode(challengeReplyMessage,socketOutputStream);
          socketOutputStream.flush();
          timerTask.schedule(task,challengeTimeout);
          logcat.debug("Client::establishConnection:: challenge reply sent");
        
          //now wait for greeting-reply message
          ServerMessage serverMsg = new ServerMessage();
          decoder.decode(serverMsg);
          // 1 is the greeting reply choice
          if(serverMsg.getChoiceID()!=1)
          {
            throw new ConnectionEstablishmentFailedException(
              "message received from server isn't greeting greply["
              +serverMsg.getChoiceID()+']');
          }
          //cancel timer
          boolean timedOut = !task.cancel();
          if(timedOut)
            throw new ConnectionEstablishmentFailedException("Challenge reply timeout");

          GreetingReply greetingReply = (GreetingReply)serverMsg.getElement();
          //check server message
          handleGreetingReply(greetingReply);
        } // try
        finally {
          timerTask.cancel();
        }
      }
    }
  
  void establishConnection()
                  throws IOException, ConnectionEstablishmentFailedException, Asn1Exception, SAXException, AuthenticationFailedException
  {
    logcat.debug("Client::establishConnection:: start");

    //send greeting message
  	ClientMessage m=new ClientMessage();
  	int desiredMode = (connectionMode==MACHINE_CONNECTION_MODE)?0:1;

  	boolean supportAuth = username != null && username.length() > 0 &&
  	    password != null && password.length() > 0;
  	Greeting greetingMsg=
  	  new Greeting(name,version,desiredMode,10,true,true, true, supportAuth);
  	
  	logcat.debug("Client::establishConnection:: support auth "+supportAuth);
  	
  	m.set_greeting(greetingMsg);
  	encoder.encode(m,socketOutputStream);
  	socketOutputStream.flush();
  	logcat.debug("Client::establishConnection:: greeting sent");
    //now wait for greeting-reply message
    Timer timerTask = new Timer();
    try {
      TimerTask task = new TimerTask()
      {
        Thread currentThread= Thread.currentThread();
        public void run()
        {
          Thread.currentThread().setName(getName()+"-greeting-timer");
          currentThread.interrupt();
          destroySocket();
        }
      };

      timerTask.schedule(task,greetingTimeout);
      ServerMessage serverMsg = new ServerMessage();
      decoder.decode(serverMsg);
      int msgType = serverMsg.getChoiceID();
      // 1 is the greeting reply choice, 6 the challenge choice
      if(msgType != 1 &&
         msgType != 6)
      {
        throw new ConnectionEstablishmentFailedException(
          "message received from server isn't greeting greply or challenge["
          +serverMsg.getChoiceID()+']');
      }

      //cancel timer
      boolean timedOut = !task.cancel();

      if(timedOut)
        throw new ConnectionEstablishmentFailedException("greeting reply timeout");

      if (serverMsg.getChoiceID() == 6)
      {
        logcat.debug("Client::establishConnection Challenge received");
        Challenge challenge=(Challenge)serverMsg.getElement();
        // get the challenge
        serverChallenge = challenge.challenge.value;
        // get the server version string if it exists
        if(challenge.versionString != null)
          serverVersion = challenge.versionString.value;
        // handle the challenge
        handleChallenge();
      }
      else
      {
        GreetingReply greetingReply = (GreetingReply)serverMsg.getElement();
        //check server message
        logcat.debug("Client::establishConnection Greeting reply received");
        handleGreetingReply(greetingReply);
       encryptionKey = calculateEncriptionKey();
      }
    } // try
    finally
    {
      timerTask.cancel();
    }
  }

  /////////////////////////////////////
  //////close handling/////////////////////
  /////////////////////////////////////

  private boolean closed;
  private boolean closing=false;
  private boolean connecting=false;

  public boolean isClosed() { return closed; }

  private final boolean isActive()
  {
    return !closed && !closing && !connecting;
  }

  /**
   * <p>Close the connetion between server and client.</p>
   */
  public void close(){
    close("session closed",true);
  }

  public void close(String reason,boolean useFarewell)
  {
    logcat.debug("Client:: close session "+name+" START");
    if(statsVarOutputQueue != null){
       statsVarOutputQueue.close();
    }
    if(statsVarNotificationQueue != null){
      statsVarNotificationQueue.close();
    }
    if(nonBlockingOperationCounter != null){
      nonBlockingOperationCounter.close();
    }
    if(proprietaryInvocationsCounter != null){
      proprietaryInvocationsCounter.close();
    }

    synchronized (this)
    {
      //check if already closed
      if (closed)
      {
        logcat.debug("close called when already closed");
        return;
      }
      //check if closing
      if (closing)
      {
        logcat.debug("close called when closing");
        return;
      }
      //wait if connecting()
      while(connecting)
        try
        {
          wait();
        } catch (InterruptedException e) {}
        //close
        closing=true;
        notifyAll();
    }//synchronized
    try
    {
      logcat.debug("Client:: close session "+name+" BEFORE NOTIFICATION DISPATCHER STOP");
      if(clientNotificationDispatcher != null)
      {
        clientNotificationDispatcher.requestStop();
      }
      logcat.debug("Client::close session "+name+" BEFORE SEND FAREWELL");
      //send farewell
      try {
        if (useFarewell && socketOutputStream!=null && encoder!=null)
        {
          socketOutputStream.flush();
          sendFarewell(reason);
          socketOutputStream.flush();
        }
      }
      catch(Exception e) {
        logcat.debug("Client::could not send farewell",e);
      }
      logcat.debug("Client:: close session "+name+" BEFORE MESSAGE DISPATCHER STOP");
      if(incomingMessagesDispatcher != null)
        incomingMessagesDispatcher.requestStop();

      destroySocket();
      logcat.debug("Client::close session "+name+" BEFORE RESULT DISPATCHER STOP");
      if(currentResultDispatcher != null)
        currentResultDispatcher.requestStop();
      logcat.debug("Client::close session "+name+" BEFORE INPUT WORKER STOP");
      if(inputWorker != null)
        inputWorker.requestStop();
      logcat.debug("Client::close session "+name+" BEFORE OUTPUT WORKER STOP");
      if(outputWorker != null)
        outputWorker.requestStop();
      logcat.debug("Client::session "+name+" closed");
      synchronized (this)
      {
        closed=true;
        notifyAll();
      }
    }//try
    finally
    {
        closing=false;
    }

    if (disconnectListener!=null) {
    	try {
        disconnectListener.connectionIsDown();
    	}
      catch(Throwable e) {
        logcat.error("Client::close while calling connection-is-down on listener",e);
      }
    }//if
  }//close

  private final void destroySocket() {
    logcat.debug("Client::destroySocket session "+
        name+" BEFORE SOCKET OUTPUT");
    try {
      if (socket!=null)
        socket.shutdownOutput();
      if (socketOutputStream!=null)
        socketOutputStream.close();
    }
    catch(IOException e) {
      logcat.debug("Client::destroySocket not close socket output stream",e);
    }
    logcat.debug("Client::destroySocket session "+name+" BEFORE SOCKET CLOSE");
    try
    {
      if (socket!=null)
        socket.close();
    }
    catch(IOException e) {
      logcat.debug("Client::destroySocket not close socket",e);
    }
    logcat.debug("Client::destroySocket session "+name+" BEFORE SOCKET INPUT");
    try {
      if (socket!=null)
        socket.shutdownInput();
      if (socketInputStream!=null)
        socketInputStream.close();
    }
    catch(IOException e) {
      logcat.debug("Client::destroySocket not close socket input stream",e);
    }
  }
  
  void sendFarewell(String reason) throws IOException, Asn1Exception
  {
    ClientMessage m = new ClientMessage();
    m.set_farewell(new Farewell(
      System.currentTimeMillis(),reason));
    encoder.encode(m,socketOutputStream);
  }//sendFarewell

  /////////////////////////////////////
  /////////OutputQueueWorker interface/////////////////
  ////////////////////////////////////

  public String getServerVersion()
  {
  	return this.serverVersion;
  }
  
  public com.objsys.asn1j.runtime.Asn1Type createKeepAlive(KeepAlive ka    )
  {
    ClientMessage msg = new ClientMessage();
    msg.set_keepAlive(ka);
    return msg;
  }
  
  final synchronized long nextNonBlockingOperationCounter(){
  	nonBlockingOperationCounter.increaseCount();
  	return nonBlockingOperationCounter.getCounter()-1;
  }
  
  
  private long blockingThreadID;
  
  final synchronized long nextBlockingThreadID() {
  	blockingThreadID++;
  	if (blockingThreadID==NON_BLOCKING_THREAD_ID)
  		blockingThreadID++;
  	return blockingThreadID;
  }

  public long getProprietaryInvocationCounter(){
    return proprietaryInvocationsCounter.getCounter();
  }

  public Date getClientCreationDate(){
    return clientCreationDate;
  }
  ////////////////////////////////////
  //////////// monitoring interface methods//////////
  ////////////////////////////////////

  public long getReceivedMessagesCounter(){
    return incomingMessagesDispatcher.getMessageCounter();
  }
  public long getSentMessagesCounter(){
    return outputWorker.getSentMessagesCounter();
  }
  public long getReceivedNotificationsCounter(){
    return clientNotificationDispatcher.getNotificationsCount();
  }
  public long getIgnoredNotificationsCounter(){
    return clientNotificationDispatcher.getIgnoredNotificationsCount();
  }
  public long getDroppedNotificationsCounter(){
    return incomingMessagesDispatcher.getDroppedNotificationsCounter();
  }
  public long getReceviedKeepAliveCounter(){
    return incomingMessagesDispatcher.getKeepAliveCounter();
  }
  public long getUnknownMessagesCounter(){
    return incomingMessagesDispatcher.getUnknownMessageCounter();
  }
  
  // get the authorization mask returned from server
  public int getAuthLevel() {
  	return authLevel;
  }
  
  // did this client authenticate successfully against the server
  public boolean isAuthenticated() {
  	return isAuthenticated;
  }
  
  public double getOutputQueueUtilization(){
    if (ncrMap == null) {
      return outputQueue.getUtilization();
    }
    else {
      return Math.max(outputQueue.getUtilization(),
                      ncrMap.getUtilization());
    }
  }  

  //////////////////////////////////////////////////////////////////////////
  // The utility methods that are used for managment console monitoring
  //////////////////////////////////////////////////////////////////////////
  String getClientInfoString(String separator) {
    String[][] clientInfo = getClientInfo();
    StringBuffer buf = new StringBuffer();
    String[] keys = clientInfo[0];
    String[] values = clientInfo[1];
    for(int i=0; i<keys.length; i++) {
      buf.append(keys[i]+'='+values[i]+separator);
    }
    return buf.toString();
  }

  String[][] getClientInfo() {
    String[] values = {
      getName()+"",
      isActive()+"",
      isClosed()+"",
      getServerVersion()+"",
      getPeerAddress()+"",
      getSessionEncoding()+"",
      getClientCreationDate()+"",
      getInputQueueSize()+"",
      getInputQueueLength()+"",
      getReceivedMessagesCounter()+"",
      getOutputQueueSize()+"",
      getOutputQueueLength()+"",
      getSentMessagesCounter()+"",
      getReceivedNotificationsCounter()+"",
      getDroppedNotificationsCounter()+"",
      getIgnoredNotificationsCounter()+"",
      getReceviedKeepAliveCounter()+"",
      getUnknownMessagesCounter()+""};
      return new String[][]{CLIENT_STAT_NAMES,values};
  }

  
                   ////////////////////////////////////
                   //////////// Member variables//////////
                   ////////////////////////////////////
  StatsVarObjectFifo statsVarOutputQueue = null;
  StatsVarObjectFifo statsVarNotificationQueue = null;

	private static ThreadGroup threadGroup=new ThreadGroup("PRPC.Client");
  //client private variables
  private InputQueueWorker inputWorker;
  private OutputQueueWorker outputWorker;
  private ClientNotificationDispatcher clientNotificationDispatcher;
  private String sessionEncoding;
  private String name;
  private AsnToWireEncoder encoder;
  private WireToAsnDecoder decoder;
  private String serverMessage;
  private String serverVersion=null;
  private int connectionMode;
  private int inputReaderThreadPriority = DEFAULT_READER_PRIORITY;
  private int outputWriterThreadPriority = DEFAULT_WRITER_PRIORITY;
  private int messageDispatcherThreadPriority = DEFAULT_DISPATCHER_PRIORITY;
  private int notificationsDispatcherThreadPriority =
    DEFAULT_NOTIFICATIONS_DISPATCHER_PRIORITY;
  private int inputQueueSize = DEFAULT_USER_MODE_INPUT_QUEUE_SIZE;
  private int outputQueueSize = DEFAULT_USER_MODE_OUTPUT_QUEUE_SIZE;
  private int notificationQueueSize = DEFAULT_NOTIFICATION_QUEUE_SIZE;
  private IncomingMessagesDispatcher incomingMessagesDispatcher;
  private ObjectFIFO outputQueue;
  private BufferedInputStream inputQueue;
  private Socket socket;
  //Networking structures
  private java.io.InputStream socketInputStream;
  private java.io.OutputStream socketOutputStream;
  private long greetingTimeout= DEFAULT_GREETING_TIMEOUT;
  private long challengeTimeout= DEFAULT_CHALLENGE_TIMEOUT;
  //statistics collectors
  private StatsVar nonBlockingOperationCounter=null;
  //result handling
  private ResultDispatcher currentResultDispatcher;
  private ObjectFIFO notificationQueue;
  //disconnect handling
  private DisconnectListener disconnectListener;
  private long keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
  private long sessionDeathTimeout = DEFAULT_SESSION_DEATH_TIMEOUT;
  private long readerFillPeriod = DEFAULT_READER_FILL_PERIOD;
  private long writerYieldPeriod = DEFAULT_WRITER_YIELD_PERIOD;
  private boolean dropNotificationsIfFull=DEFAULT_DROP_NOTIFICATIONS;
  //result/notifications handling
  private ResultHandler resutlHandler; //the async result handler
  //management console statistics
  private StatsVar proprietaryInvocationsCounter=null;
  private Date clientCreationDate;
  
  // authorization mask received from server
  private int authLevel = -1;
  // flas that indicates if we authenticated successfully
  private boolean isAuthenticated = false;
  
  ///challenge data
  private byte[] serverChallenge=null;
  private byte[] encryptionKey;

  // Configuration property names
  static final String PNAME_INPUT_READER_PRIORITY = "prpc.client.input.priority";
  
  static final String PNAME_OUTPUT_WRITER_PRIORITY = "prpc.client.output.priority";
  static final String PNAME_DISPATCHER_PRIORITY = "prpc.client.dispatcher.priority";
  static final String PNAME_NOTIFICATIONS_DISPATCHER_PRIORITY = "prpc.client.notifications.priority";
  static final String PNAME_MACHINE_MODE_INPUT_QUEUE_SIZE = "prpc.client.input.machinemode.bytesize";
  static final String PNAME_USER_MODE_INPUT_QUEUE_SIZE = "prpc.client.input.usermode.bytesize";
  static final String PNAME_MACHINE_MODE_OUTPUT_QUEUE_SIZE = "prpc.client.output.machinemode.recordnum";
  static final String PNAME_USER_MODE_OUTPUT_QUEUE_SIZE = "prpc.client.output.usermode.recordnum";
  static final String PNAME_NOTIFICATION_QUEUE_SIZE = "prpc.client.notification.recordnum";  
  static final String PNAME_GREETING_TIMEOUT = "prpc.client.greeting.timeout";
  static final String PNAME_KEEP_ALIVE_INTERVAL = "prpc.client.keepalive.period";
  static final String PNAME_READER_FILL_PERIOD = "prpc.client.input.period";
  static final String PNAME_WRITER_YIELD_PERIOD = "prpc.client.output.period";
  static final String PNAME_SESSION_DEATH_TIMEOUT = "prpc.client.death.timeout";
  static final String PNAME_DROP_NOTIFICATIONS = "prpc.client.notifications.drop";
  static final String PNAME_OPERATION_TIMEOUT = "prpc.client.operation.timeout";
  
  // Confuguration defaults
  static final int DEFAULT_READER_PRIORITY = Thread.NORM_PRIORITY;
  static final int DEFAULT_WRITER_PRIORITY = Thread.NORM_PRIORITY;
  static final int DEFAULT_DISPATCHER_PRIORITY = Thread.NORM_PRIORITY;
  static final int DEFAULT_NOTIFICATIONS_DISPATCHER_PRIORITY = Thread.NORM_PRIORITY;
  static final int DEFAULT_MACHINE_MODE_INPUT_QUEUE_SIZE =131072;
  static final int DEFAULT_USER_MODE_INPUT_QUEUE_SIZE =8192;
  static final int DEFAULT_MACHINE_MODE_OUTPUT_QUEUE_SIZE = 2048;
  static final int DEFAULT_USER_MODE_OUTPUT_QUEUE_SIZE = 32;
  static final int DEFAULT_NOTIFICATION_QUEUE_SIZE = 2048;  
  static final long DEFAULT_GREETING_TIMEOUT = 10000L;
  static final long DEFAULT_CHALLENGE_TIMEOUT = 15000L;
  static final long DEFAULT_KEEP_ALIVE_INTERVAL = 10000L;
  /**
   * By default, wait 2 seconds between InputQueueWorker reads.
   */
  static final long DEFAULT_READER_FILL_PERIOD = 2000L;
  /**
   * By default, wait 100 msec between OutputQueueWorker writes.
   */
  static final long DEFAULT_WRITER_YIELD_PERIOD = 100L;  
  static final long DEFAULT_SESSION_DEATH_TIMEOUT = 120000L;
  static final boolean DEFAULT_DROP_NOTIFICATIONS = false;

  public static final int DEFAULT_SERVER_PORT = 14374;
  
} //Class Client
