package com.lanravo.api.sce.prpc;

import com.lorsaza.management.api.common.BaseApi;
import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.Exceptions;
import com.lorsaza.management.common.IPUtilities;
import com.lorsaza.management.common.IPV6Utilities;
import com.lorsaza.management.common.InvocationDescriptor;
import com.lorsaza.management.common.MBeanNames;
import com.lorsaza.management.common.threads.ThreadSequencer;
import com.lorsaza.management.common.time.BasicTimestampController;
import com.lorsaza.management.common.time.Timestamp;
import com.lorsaza.management.framework.client.ConnectionStateChangeNotification;
import com.lorsaza.management.framework.functionality.FunctionalityMBeanNotification;
import com.lorsaza.management.framework.rpc.BlockingOperationResultHandler;
import com.lorsaza.management.framework.rpc.RpcErrorException;
import com.lorsaza.management.framework.rpc.RpcNotificationListener;
import com.lorsaza.management.framework.rpc.RpcSessionObjectImpl;
import com.lorsaza.management.framework.rpc.RpcSessionUtil;
import com.lorsaza.management.framework.rpc.StreamReplyHandler;
import com.lorsaza.management.se.secommon.SmmAgentNotification;
import com.lorsaza.management.smm.SubscriberMappings;
import com.lanravo.api.sce.ApiVersion;
import com.lanravo.api.sce.ConnectionListener;
import com.lanravo.api.sce.DefaultQuotaFactoryImpl;
import com.lanravo.api.sce.DualLoginPullListener;
import com.lanravo.api.sce.LoginPullListener;
import com.lanravo.api.sce.LogoutListener;
import com.lanravo.api.sce.OperationArguments;
import com.lanravo.api.sce.OperationException;
import com.lanravo.api.sce.OperationResultHandler;
import com.lanravo.api.sce.QuotaFactory;
import com.lanravo.api.sce.QuotaListener;
import com.lanravo.api.sce.QuotaListenerEx;
import com.lanravo.api.sce.QuotaListenerExProxy;
import com.lanravo.api.sce.RedirectListener;
import com.lanravo.api.sce.RedirectListenerEx;
import com.lanravo.api.sce.RedundancyStateListener;
import com.lanravo.api.sce.SCESubscriberApi;
import com.lanravo.common.BulkBase;
import com.lanravo.common.ExtendedAttributes;
import com.lanravo.common.LoginPullResponse_BULK;
import com.lanravo.common.Login_BULK;
import com.lanravo.common.NetworkAndSubscriberID_BULK;
import com.lanravo.common.NetworkID;
import com.lanravo.common.PolicyProfile;
import com.lanravo.common.PolicyProfile_BULK;
import com.lanravo.common.Quota;
import com.lanravo.common.QuotaOperation;
import com.lanravo.common.QuotaOperation_BULK;
import com.lanravo.common.Quota_BULK;
import com.lanravo.common.SubscriberData;
import com.lanravo.common.SubscribersBulkResponseIterator;
import com.lanravo.sce.PrpcApiHelperConstants;
import com.lanravo.sce.notifications.SceApiBulkNotification;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.management.InstanceNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * PRPC client for the SCE Agent subscriber API. It owns one session, re-registers listeners on
 * reconnect and passes agent notifications to the user's listeners.
 */
public class PRPC_SCESubscriberApi implements SCESubscriberApi {
	
	/**
	 * This is the join slice in milliseconds used while waiting for the reconnect thread.
	 */
	private static final int WAIT_TIMEOUT = 100;
	/**
	 * Compared against the agent's minor version, which is read as a double.
	 */
	private static final double REDUNDANCY_STATUS_MINOR_VERSION = 1;
	/**
	 * Agents from version 3.1 on support redundancy notifications
	 */
	private static final int REDUNDANCY_STATUS_MAJOR_VERSION = 3;

	/**
	 * API logger
	 */
	private static Logger apiLogcat = Logger.getLogger(PRPC_SCESubscriberApi.class);
	
	/**
	 * technical logger
	 */
	private static Logger techLogcat = Logger.getLogger(PRPC_SCESubscriberApi.class);

	/**
	 * mode of the operation (Session based  - false/vlink  - true).
	 */
	public static  boolean VLINK_MODE = true;
	/** 
	 * Constant field indicating the default mode of a PRPC API
	 */
	public static final boolean DEFAULT_MODE = false;
	
	/** 
	 * Constant field indicating the default port of an PRPC agent
	 */ 
	public static final int PRPC_DEFAULT_PORT = 14374;
	
	/** 
	 * Session timeout
	 */ 
	private static final int SESSION_TIMEOUT = 600000;

	/**
	 * Property name. If specifies, maximum size of bulk to send to SCE is set to this value.
	 */ 
	private static final String MAX_BULK_SIZE_PROPERTY_NAME = "sce.api.prpc.max.bulk.size";
	
	/** 
	 * Default maximum number of subscribers bulk
	 */ 
	 
	private static final long DEFAULT_MAX_BULK_SIZE = 100;
	
	/**
	 * Maximum API name length
	 */
	private static final long MAX_API_NAME = 100;

	/**
	 * Client code connection-state listener
	 */
	private ConnectionListener userConnectionListener = null;
	
	/**
	 * Client code requested auto-reconnect period (ms.). If value is -1 then auto-reconnect
	 * is disabled.
	 */
	private long autoReconnectPeriod = -1;
	
	/**
	 * The auto-reconnect thread. Only available if auto-reconnect is requested and there has
	 * not been a successful connect (by use of the connect() method) since the last disconnect()
	 */
	private AutoReconnectThread reconnectThread = null;
	
	/**
	 * The auto-reconnect flag. If set to false the reconnect thread will end its run.
	 */
	private boolean reconnectThreadRunning = false;
	
	/**
	 * Timeout for joining the auto-reconnect thread
	 */
	static final long RECONNECT_THREAD_DEATH_JOIN_TIMEOUT = 10000;

	/**
	 * Disconnect-request flag. Set to true by disconnect() and to false by connect()
	 */
	private boolean disconnectRequested = false;

	/**
	 * Each listener is one instance reused across connects, so removing it by reference detaches
	 * the same object that was added.
	 */
	private ConnectionStateNotificationListener connectionStateListener = new ConnectionStateNotificationListener();

	private RpcNotificationListener loginPullListener = new LoginPullNotificationsListener();
	
	private RpcNotificationListener logoutListener = new LogoutNotificationsListener();

	private RpcNotificationListener quotaListener = new QuotaNotificationsListener();

	/**
	 * Created in the constructor with a back-reference to this API, which it uses to read the name
	 * and the redundancy status.
	 */
	private RpcNotificationListener redundancyStateListener = null;

	/**
	 * Client code Login-pull listener
	 */
	private LoginPullListener userPullListener = null;
	
	/**
	 * Client code Dual Login-pull listener
	 */
	private DualLoginPullListener userDualLoginPullListener = null;
	
	/**
	 * Client code Logout listener
	 */
	private LogoutListener userLogoutListener = null;
	
	/**
	 * Client code Quota listener
	 */
	private QuotaListenerEx userQuotaListener = null;
	
	/**
	 * Client code redundancy state listener
	 */
	private RedundancyStateListener userRedundancyStateListener = null;
	
	/**
	 * Client code redirect listener
	 */
	private RedirectListenerEx userRedirectListener = null;
	
	/**
	 * Keeps SCE agent statuses change order
	 */
	private ThreadSequencer conStatusSequencer = new ThreadSequencer(false, "con-status-seq");
	
	/**
	 * Quota object factory
	 */
	private QuotaFactory quotaFactory;

	/**
	 * IP address of the agent
	 */
	private String host;
	
	/**
	 * TCP port of the agent
	 */
	private int port;
	
	/**
	 * STREAM client properties
	 */
	private Properties sessionProperties;
	
	/**
	 * API operation mode
	 */
	private boolean mode;
	
	/**
	 * STREAM client object
	 */
	protected RpcSessionObjectImpl sceSession = null;
	
	/**
	 * Name of the API client. Built from the API name and the local host address.
	 */
	private String clientName = "";
	
	/**
	 * User chosen API name, to be used for cosmetic purposes
	 */
	private String apiName = "";
	
	/**
	 * SCE agent version.
	 */
	private String sceAgentVersion = "Unknown";

	/**
	 * SCE agent's major version 
	 */
	private int majorAgentVersion = -1;
	
	/**
	 * SCE agent's minor version 
	 */
	private double minorAgentVersion = -1;
	
	private Object listenersSyncObject = new Object();
	private Object connectSyncObject = new Object();

	private static final String DEBUG_MSG = " operation was called with parameters: ";
	private static final String DEBUG_MSG_SHORT = " operation was called";
	
	/**
	 * Overridable through init() with the property named above.
	 */
	private long maxBulkSize = DEFAULT_MAX_BULK_SIZE;

	/*********************************************************************************************
	 * NAMES AND SIGNATURES FOR VARIOUS METHODS
	 *********************************************************************************************/

	private static final String IPV6_LOGIN = "ipv6Login";
	private static final String IPV6_LOGOUT = "ipv6Logout";
	private static final String LOGIN = "login";
	private static final String LOGIN_BULK = "loginBulk";
	private static final String[] LOGIN_BULK_CLASS = {"com.lanravo.common.Login_BULK"};
	private static final String LOGOUT = "logout";
	private static final String LOGOUT_BULK = "logoutBulk";
	private static final String[] LOGOUT_BULK_CLASS = {"com.lanravo.common.Logout_BULK"};
	private static final String NETWORK_ID_UPDATE = "networkIDUpdate";
	private static final String NETWORK_ID_UPDATE_BULK = "networkIDUpdateBulk";
	private static final String[] NETWORK_AND_SUBSCRIBER_ID_BULK_CLASS = {"com.lanravo.common.NetworkAndSubscriberID_BULK"};
	private static final String LOGIN_PULL_RESPONSE = "loginPullResponse";
	private static final String LOGIN_PULL_RESPONSE_BULK = "loginPullResponseBulk";
	private static final String[] LOGIN_PULL_RESPONSE_BULK_CLASS = {"com.lanravo.common.LoginPullResponse_BULK"};
	private static final String POLICY_UPDATE = "policyProfileUpdate";
	private static final String POLICY_UPDATE_BULK = "policyProfileUpdateBulk";
	private static final String[] POLICY_PROFILE_BULK_CLASS = {"com.lanravo.common.PolicyProfile_BULK"};
	private static final String QUOTA_UPDATE = "quotaUpdate";
	private static final String QUOTA_UPDATE_BULK = "quotaUpdateBulk";
	private static final String[] QUOTA_OPERATION_BULK_CLASS = {"com.lanravo.common.QuotaOperation_BULK"};
	private static final String GET_QUOTA_STATUS = "getQuotaStatus";
	private static final String GET_QUOTA_STATUS_BULK = "getQuotaStatusBulk";
	final static String[] QUOTA_BULK_CLASS = {"com.lanravo.common.Quota_BULK"};
	private static final String GRACEFUL_ADD_VIRTUAL_LINKS_AND_CHANNEL_INDICES_AT_ONCE = "gracefulAddVirtualLinksAndChannelsIndicesAtOnce";
	private static final String DELETE_VIRTUAL_LINKS_AND_ASSOCIATE_CHANNELS = "deleteVirtualLinksAndAssociateChannels";
	private static final String GET_MAX_NUMBER_OF_VLINKS = "getMaxNumberOfVlinks";
	private static final String IS_VIRTUAL_LINKS_ENABLED = "isVirtualLinksEnabled";
	/**
	 * Passed to the quota factory for every quota notification.
	 */
	private boolean isAddonPackageEnabled = false;
	
	/**
	 * @return the isAddonPackageEnabled
	 */
	public boolean isAddonPackageEnabled() {
		return isAddonPackageEnabled;
	}

	/**
	 * @param isAddonPackageEnabled the isAddonPackageEnabled to set
	 */
	public void setAddonPackageEnabled(boolean isAddonPackageEnabled) {
		this.isAddonPackageEnabled = isAddonPackageEnabled;
	}

	/**
	 * Argument names run parallel, by position, to the Object[] placed in each OperationArguments.
	 * Changing the order of one means changing the other.
	 */
	private static final String[] NETWORK_ID_UPDATE_ARGUMENTS_NAMES = {
		"subscriberID", "networkID", "networkIdAdditive"
	};
			
	private static final String[] LOGIN_ARGUMENTS_NAMES = {
		"subscriberID", "networkID", "networkIdAdditive", "policy", "quotaOperation"
	};
	
	private static final String[] LOGOUT_ARGUMENTS_NAMES = {
		"subscriberID", "networkID"
	};
	
	private static final String[] QUOTA_UPDATE_ARGUMENTS_NAMES = {
		"subscriberID", "quotaOperation"
	};
	
	private static final String[] POLICY_UPDATE_ARGUMENTS_NAMES = {
		"subscriberID", "policy"
	};
	
	private static final String[] LOGIN_PULL_RESPONSE_ARGUMENTS_NAMES = {
		"anonymousSubscriberID", "subscriberID", "networkID", "policy",
		"quotaOperation"
	};
	private static final String[] LOGIN_PULL_RESPONSE_ARGUMENTS_WITH_NETWORK_ADDITIVE = {
		"anonymousSubscriberID", "subscriberID", "networkID", "policy",
		"quotaOperation", "isNetworkAdditive"
	};

	private static final String[] GET_QUOTA_STATUS_ARGUMENTS_NAMES = {
		"subscriberID", "quota"
	};
	
	private static final String[] BULK_ARGUMENTS_NAMES = {"subsBulk"};
	
	//IPv6 related string signature for IPv6 PRPC
	private static final String[] IPV6_LOGIN_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.SHORT_ARRAY_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.INT_ARRAY_CLASS_NAME,
		BaseApi.BYTE_ARRAY_CLASS_NAME
	};	
	
	/**
	 * Signature entries must match the wire argument arrays in order and count.
	 */
	private static final String[] LOGIN_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.SHORT_ARRAY_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME
	};	
	
	private static final String[] LOGIN_SIGNATURE_ESA = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.SHORT_ARRAY_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.LONG_ARRAY_CLASS_NAME, BaseApi.LONG_ARRAY_CLASS_NAME,
		BaseApi.BYTE_ARRAY_CLASS_NAME, BaseApi.BYTE_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME
	};	
	
	private static final String[] LOGIN_PULL_RESPONSE_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.SHORT_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME
	};	
	private static final String[] LOGIN_PULL_RESPONSE_SIGNATURE_WITH_NETWORK_ADDITIVE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.SHORT_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.BOOLEAN_CLASS_NAME
	};

	private static final String[] LOGIN_PULL_RESPONSE_SIGNATURE_ESA = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.SHORT_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.LONG_ARRAY_CLASS_NAME, BaseApi.LONG_ARRAY_CLASS_NAME,
		BaseApi.BYTE_ARRAY_CLASS_NAME, BaseApi.BYTE_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME
	};	
	
	private static final String[] LOGIN_PULL_RESPONSE_SIGNATURE_ESA_WITH_NETWORK_ADDITIVE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.SHORT_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.LONG_ARRAY_CLASS_NAME, BaseApi.LONG_ARRAY_CLASS_NAME,
		BaseApi.BYTE_ARRAY_CLASS_NAME, BaseApi.BYTE_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME
	};	

	private static final String[] NETWORK_ID_UPDATE_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.SHORT_ARRAY_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME	
	};
	
	private static final String[] LOGOUT_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.SHORT_ARRAY_CLASS_NAME	
	};
	
	private static final String[] IPV6_LOGOUT_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.SHORT_ARRAY_CLASS_NAME,
		BaseApi.LONG_ARRAY_CLASS_NAME, BaseApi.LONG_ARRAY_CLASS_NAME, 
		BaseApi.SHORT_ARRAY_CLASS_NAME	
	};	
	
	private static final String[] QUOTA_UPDATE_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME	
	};
	
	private static final String[] POLICY_UPDATE_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME	
	};
	
	private static final String[] GET_QUOTA_STATUS_SIGNATURE = {
		BaseApi.STRING_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME	
	};
	
	private static final String[] CREATE_VLINK_AND_CHANNEL_SIGNATURE = {
		BaseApi.INT_ARRAY_CLASS_NAME, BaseApi.STRING_ARRAY_CLASS_NAME,
		BaseApi.INT_ARRAY_CLASS_NAME, BaseApi.INT_TWODIMENSIONARRAY_CLASS_NAME,
		BaseApi.STRING_TWODIMENSIONARRAY_CLASS_NAME,BaseApi.INT_TWODIMENSIONARRAY_CLASS_NAME, 
		BaseApi.INT_TWODIMENSIONARRAY_CLASS_NAME, BaseApi.INT_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.INT_ARRAY_CLASS_NAME,
		BaseApi.STRING_ARRAY_CLASS_NAME, BaseApi.INT_ARRAY_CLASS_NAME,
		BaseApi.INT_ARRAY_CLASS_NAME, BaseApi.INT_ARRAY_CLASS_NAME
	};
	
	private static final String[] DELETE_ONLY_SIGNATURE = {
		BaseApi.INT_ARRAY_CLASS_NAME, BaseApi.INT_ARRAY_CLASS_NAME	
	};
	
	/**
	 * These are defaults in milliseconds. They can be overridden by the system properties read in
	 * the constructor or by the properties passed to init().
	 */
	public static final int DEFAULT_LISTENER_INVOCATIONS_TIMEOUT = 1000; //[ms]
	public static final int DEFAULT_REGULAR_INVOCATIONS_TIMEOUT = 45000; //[ms]
	public static final int DEFAULT_CONNECT_TIMEOUT = 30000; //[ms]
	public static final int DEFAULT_REGISTER_TIMEOUT = 30000; //[ms]
	
	/**
	 * This threshold is used to decide whether to invoke listener's method or not, based on
	 * current output queue utilization.
	 *
	 * Value must between 0.0 and 1.0 
	 */
	protected static final double OUTPUT_Q_UTIL_THRESHOLD=0.9;
	
	
	public static final String PROP_LISTENER_INVOCATIONS_TIMEOUT = "com.lanravo.api.sce.prpc.listenerInvocationTimeout"; 
	public static final String PROP_REGULAR_INVOCATIONS_TIMEOUT = "com.lanravo.api.sce.prpc.regularInvocationTimeout"; 
	public static final String PROP_CONNECT_TIMEOUT = "com.lanravo.api.sce.prpc.connectTimeout"; 
	public static final String PROP_REGISTER_TIMEOUT = "com.lanravo.api.sce.prpc.registerTimeout";
	
	/** used for setting listener method invocations */
	protected int listenerInvocationTimeout = DEFAULT_LISTENER_INVOCATIONS_TIMEOUT;
	/** used for setting regular invocations */
	protected int regularInvocationTimeout  = DEFAULT_REGULAR_INVOCATIONS_TIMEOUT; 
	/** used for setting the connect time */
	protected int connectTimeout = DEFAULT_CONNECT_TIMEOUT; 
	/** used for setting the register time */
	protected int registerTimeout = DEFAULT_REGISTER_TIMEOUT;

	/**
	 * used for notifying whether the SCE Agent is active or not.
	 * Agents older than version 3.1 are always treated as active.
	 */
	private boolean isRedundancyStatusActive = false;

	/**
	 * Constructor.
	 * Instantiates the API's instance with auto-reconnect disabled.
	 * 
	 * @param apiName - name of the API.
	 * @param host - SCE Agent host.
	 * @throws UnknownHostException if the local host name could not be resolved into an address
	 *  
	 * @see disconnect 
	 */
	public PRPC_SCESubscriberApi(String apiName, String host) throws UnknownHostException {
		this(apiName, host, -1);
	}

	/**
	 * Constructor.
	 * Instantiates the API's instance using the specified auto-reconnect period. 
	 * 
	 * @param apiName - name of the API.
	 * @param host - SCE Agent host.
	 * @param autoReconnectPeriod - reconnect retry interval in milliseconds
	 * @throws UnknownHostException if the local host name could not be resolved into an address
	 *  
	 * @see disconnect
	 */
	public PRPC_SCESubscriberApi(String apiName, String host, long autoReconnectPeriod) throws UnknownHostException {
		this(apiName, host, PRPC_DEFAULT_PORT, autoReconnectPeriod, DEFAULT_MODE);
	}
	
	/**
	 * Constructor.
	 * <P>
	 * Instantiates the API's instance using the specified auto-reconnect period. 
	 * 
	 * @param apiName - name of the API.
	 * @param host - SCE Agent host.
	 * @param autoReconnectPeriod - reconnect retry interval in milliseconds
	 * @param mode - API usage mode (Session based  - false/vlink  - true). 
	 * @throws UnknownHostException if the local host name could not be resolved into an address
	 *  
	 * @see disconnect
	 */
	public PRPC_SCESubscriberApi(String apiName, String host, long autoReconnectPeriod, boolean mode) throws UnknownHostException {
		this(apiName, host, PRPC_DEFAULT_PORT, autoReconnectPeriod, mode);
	}
	
	/**
	 * Constructor.
	 * <P>
	 * Instantiates the API's instance using the specified auto-reconnect period. 
	 * 
	 * @param apiName - name of the API.
	 * @param host - SCE Agent host.
	 * @param port - TCP port of the SCE Agent API interface.
	 * @param autoReconnectPeriod - reconnect retry interval in milliseconds
	 * @param mode - API usage mode (Session based  - false/vlink  - true). 
	 * @throws UnknownHostException if the local host name could not be resolved into an address
	 *  
	 * @see disconnect
	 */
	public PRPC_SCESubscriberApi(String apiName, String host, int port, long autoReconnectPeriod, boolean mode) throws UnknownHostException {
		super();
		// The API name must be 1 to 100 characters long. It is checked before any other field is
		// set.
		if ((apiName == null) || (apiName.length() == 0)) {
			throw new IllegalArgumentException("Null and empty values are not allowed for API name");
		}
		else if (apiName.length() > MAX_API_NAME) {
			throw new IllegalArgumentException("API name is too long - must be under " + MAX_API_NAME);
		}

		// Needs this, so it is built here rather than at field declaration.
		redundancyStateListener = new RedundancyStateNotificationsListener(this);

		this.autoReconnectPeriod = autoReconnectPeriod;
		this.host = host;
		this.port = port;
		this.mode = mode;
		
		//In order to enable same Java-client to connect to several SCE agents...
		this.clientName = apiName + '_' + InetAddress.getLocalHost().getHostAddress() + "_SCE.J.API.PRPC"; 
		this.apiName = apiName;
			
		setQuotaFactory(new DefaultQuotaFactoryImpl());
		
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("PRPC_SCESubscriberApi constructor was called with the following parameters: apiName - " + 
							apiName + ", host - " + host + ", port - " + port + ", auto-reconnect - " + autoReconnectPeriod);
		}
        
		String isAgentMode = System.getProperty("com.lorsaza.management.isAgent"); 
		if (isAgentMode==null || isAgentMode.compareToIgnoreCase("false") == 0) {
			// This is a static call, so the controller applies to every instance in the process.
			// The drift is 5 * 1000 = 5000 ms. It is skipped only when the agent-mode property is
			// present and is not "false" in any letter case.
			Timestamp.setController(new BasicTimestampController(5 * 1000, false)); //Set timestamp drift for STREAM client marks
		}			
		setTimeouts(System.getProperties());
	}
	
	/**
	 * Initialize the STREAM client properties
	 * 
	 * @param sessionProperties - STREAM session properties. These properties can configure the STREAM client    
	 * @throws Exception if failed to read max bulk size from properties
	 */
	public void init(Properties sessionProperties) throws Exception {
		// init is rejected while connected. Calling it while a session exists but is down is
		// allowed.
		if (!internalIsConnected()) {
			setTimeouts(sessionProperties);
			// These properties are used only when connect() builds a new session. A session that
			// still exists keeps the properties it was created with.
			this.sessionProperties = sessionProperties;
			try {
				// The fallback is the current maxBulkSize, so a repeated init without the property
				// keeps the earlier value. On an unparsable value the size goes back to 100 and
				// the exception is rethrown. By then the timeouts and sessionProperties have
				// already been applied.
				this.maxBulkSize = Long.valueOf(sessionProperties.getProperty(MAX_BULK_SIZE_PROPERTY_NAME, maxBulkSize + ""));
			}
			catch (Exception e) {
				this.maxBulkSize = DEFAULT_MAX_BULK_SIZE;
				throw e;
			}
			apiLogcat.debug("init operation was called with " + sessionProperties.toString());
		}
		else {
			throw new Exception("Init method should be called when API is not connected");
		}
	}
	
	/**
	 * Sets the timeouts to default values, then to values from properties (if they exist)
	 * @param properties
	 */
	protected void setTimeouts(Properties properties) {
		// Each timeout is parsed on its own. A missing property yields the default, while an
		// unparsable value is logged and leaves the field at its previous value.
		try{
			listenerInvocationTimeout = Integer.parseInt(properties.getProperty(PROP_LISTENER_INVOCATIONS_TIMEOUT, Integer.toString(DEFAULT_LISTENER_INVOCATIONS_TIMEOUT)));
		} catch (Exception e) { techLogcat.error(e,e);	}

		try{		
			regularInvocationTimeout = Integer.parseInt(properties.getProperty(PROP_REGULAR_INVOCATIONS_TIMEOUT, Integer.toString(DEFAULT_REGULAR_INVOCATIONS_TIMEOUT)));
		} catch (Exception e) { techLogcat.error(e,e);	}

		try{		
			registerTimeout = Integer.parseInt(properties.getProperty(PROP_REGISTER_TIMEOUT, Integer.toString(DEFAULT_REGISTER_TIMEOUT)));
		} catch (Exception e) { techLogcat.error(e,e);	}

		try{		
			connectTimeout = Integer.parseInt(properties.getProperty(PROP_CONNECT_TIMEOUT, Integer.toString(DEFAULT_CONNECT_TIMEOUT)));
			// This writes the greeting timeout back into the Properties object it was given.
			// Called from the constructor, that object is the JVM system properties, so the value
			// becomes a process-wide system property.
			properties.setProperty("prpc.client.greeting.timeout", Integer.toString(connectTimeout)); //override existing default
		} catch (Exception e) { techLogcat.error(e,e);	}
	}
	
	/**
	 * For agents older than 3.1 this is always true once connected.
	 */
	public final boolean isRedundancyStatusActive() {
		return this.isRedundancyStatusActive;
	}	
	
	/**
	 * Setting alternative quota factory to be used for this API instance. Quota factory is used
	 * to create quota objects which are used by listener callback methods for quota indications.
	 * 
	 * @param quotaFactory
	 */
	public final void setQuotaFactory(QuotaFactory quotaFactory) {
		this.quotaFactory = quotaFactory;
	}
	
	/**
	 * Connect Method. Establishes the connection to the SCE Agent. <BR>
	 * The connection includes an tcp-based handshake, a login (remoting) and API registration in the agent. <BR>
	 * <BR>
	 * If the connection/login fails, the method throws an exception indicating the cause. <BR>
	 * If auto-reconnect is enabled and the connection fails, a reconnect thread is started.
	 * 
	 * @throws Exception in case of connection/login failure.
	 * 
	 * @see disconnect 
	 */
	public void connect() throws Exception {
		// This check is made before taking the connect lock, so two concurrent callers may both go
		// on to connect.
		if (internalIsConnected()) {
			apiLogcat.debug("connect" + DEBUG_MSG_SHORT + ", already connected");
			return;
		}
		apiLogcat.debug("connect" + DEBUG_MSG_SHORT);
		
		try {
			synchronized (connectSyncObject) {
				// Cleared so that a failure during this attempt can start the reconnect thread.
				disconnectRequested = false;

				if (sceSession == null) {
					sceSession = new RpcSessionObjectImpl(clientName, host, port, SESSION_TIMEOUT, true, mode, 
							true, sessionProperties, true);
					sceSession.addConnectionStateNotificationListener(connectionStateListener, null, null);

					// Handle connect/disconnect manually.
					conStatusSequencer.addRunnable(connectionStateListener.createHandleConnectionEstablished()); 
					sceSession.setReconnectPeriod(autoReconnectPeriod);
					if (autoReconnectPeriod > 0) {
						// A positive period means the session itself retries without limit. Any
						// other value, including 0, gives zero retries, so only a positive period
						// enables reconnecting.
						sceSession.setReconnectRetries(Integer.MAX_VALUE);
					}
					else {
						sceSession.setReconnectRetries(0);
					}
					
					initSceAgentVersion();
					
					// Redundancy notifications are used only for agents at version 3.1 (major 3,
					// minor 1) or later. For older agents the status is forced to active. If the
					// version query failed, the major version is still -1, so the agent is handled
					// as an older one.
					if ((this.majorAgentVersion > REDUNDANCY_STATUS_MAJOR_VERSION) ||
						((this.majorAgentVersion == REDUNDANCY_STATUS_MAJOR_VERSION) && (this.minorAgentVersion >= REDUNDANCY_STATUS_MINOR_VERSION))) {
						initRedundancyStatus();	
						sceSession.streamAddNotificationListener(MBeanNames.SMM_AGENT, redundancyStateListener, null, null); //add redundancy notification listener
					} else {
						isRedundancyStatusActive = true;
					}
				}
				else {
					try {
						sceSession.logout();
					}
					catch(Exception e) {
						techLogcat.error("connect: disconnect failed with " + e.getMessage(), e);
					}
					// A session object that already exists is reused. It is logged out first, and
					// a logout failure is only logged so that the new connection attempt still
					// goes ahead.
					sceSession.initConnection();
				}
			}
			
			internalRegisterListeners();
		}
		catch (Exception e) {
			apiLogcat.debug("connect operation failed: " + e.getMessage());
			// Background retrying starts only when auto-reconnect is enabled and disconnect() has
			// not been called since this connect began. The exception is still thrown to the
			// caller even when a retry thread was started.
			if ((autoReconnectPeriod > 0) && (!disconnectRequested)) {
				startReconnectingThread();
			}
			techLogcat.debug(e,e);
			throw e;
		}
	}
	
	protected void internalRegisterListeners() throws Exception {
		synchronized (listenersSyncObject) {	
			// The agent is told which kinds of listener exist through three flags, with both pull
			// listener kinds sharing one flag. The call uses the connect timeout.
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "connectAndRegisterListeners", 
					new Object[]{clientName, Integer.valueOf(0), 
									(userPullListener != null || userDualLoginPullListener != null) ? Boolean.TRUE : Boolean.FALSE, 
									userLogoutListener != null ? Boolean.TRUE : Boolean.FALSE, 
									userQuotaListener != null ? Boolean.TRUE : Boolean.FALSE}, 
									new String[]{BaseApi.STRING_CLASS_NAME, BaseApi.INTEGER_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME, BaseApi.BOOLEAN_CLASS_NAME}, null, null, connectTimeout);

			//Register listeners if provided by client code
			if (userPullListener != null) {
				addPullNotificationsListener();
			}
			// The two pull listeners exclude each other, so at most one of these two branches
			// runs.
			if (userDualLoginPullListener != null) {
				addPullNotificationsListener();
			}
			if (userQuotaListener != null) {
				addQuotaNotificationsListener();
			}
			if (userLogoutListener != null) {
				addLogoutNotificationsListener();
			}
		}
		
		if (apiLogcat.isDebugEnabled()) {
			StringBuilder listeners = new StringBuilder();
			listeners.append((userPullListener != null) ? " login-pull listener" : "");
			listeners.append((userDualLoginPullListener != null) ? ((listeners.length() == 0) ? "" : ",") + " duallogin-pull listener" : "");
			listeners.append((userLogoutListener != null) ? ((listeners.length() == 0) ? "" : ",") + " logout listener" : "");
			listeners.append((userQuotaListener != null) ? ((listeners.length() == 0) ? "" : ",") + " quota listener" : "");
			if (listeners.length() == 0) {
				listeners.append("none");
			}
			apiLogcat.debug("connect operation successful, registered listeners: " + listeners);
		}
	}
	
	/**
	 * Initialized redundancy state
	 */
	private void initRedundancyStatus() {
		techLogcat.info("Initializing redundancy status");
		try {
			BlockingOperationResultHandler blockingHandler = new BlockingOperationResultHandler();
			sceSession.streamInvoke(MBeanNames.SMM_AGENT, "isRedundancyStatusActive", 
                                    null, null, blockingHandler, "redundancyStatus");
			blockingHandler.blockTillHandled();
			// If this query fails, the status keeps its previous value (false on a new instance).
			// A 3.1 or later agent is then seen as non-active until a redundancy notification
			// arrives.
			this.isRedundancyStatusActive = ((Boolean)blockingHandler.opResult).booleanValue();
			techLogcat.debug("Status is active: " + isRedundancyStatusActive);
		} catch (Exception e) {
			techLogcat.error("Error occured when called initRedundancyStatus", e);
		}		
	}
	
	/**
	 * Disconnect Method. Disconnects from the SCE Agent. <BR>
	 * The disconnection includes an explicit logout by the agent. <BR> 
	 * If for some reason the connection to the agent fails, the disconnection is treated as complete, local wise.
	 * <P>
	 * All operations called in disconnected state will fail
	 * 
	 * @throws Exception
	 * 
	 * @see connect 
	 */
	public void disconnect() throws Exception {
		apiLogcat.debug("disconnect" + DEBUG_MSG_SHORT);
		
		// This flag is set before the thread is stopped. A connect attempt that fails after
		// this point sees it at the catch in connect() and does not start a new reconnect
		// thread.
		disconnectRequested = true;
		// The reconnect thread must not wait for itself to die: verifyReconnectThreadIsDead
		// would spin for the full join timeout. The stop is made outside the connect lock,
		// which the reconnect thread may be waiting for inside connect().
		if (!isCurrentThreadReconnectThread()) {
			stopReconnectingThread();
		}
		
		synchronized (connectSyncObject) {
			disconnectRequested = true;
			
			if (sceSession != null) {
				if (internalIsConnected()) {
					// Disconnect from server.
					try { 
						sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "disconnect", new Object[]{clientName, Integer.valueOf(0)}, new String[]{BaseApi.STRING_CLASS_NAME, BaseApi.INTEGER_CLASS_NAME}, null, null, connectTimeout); 
					}
					catch (Exception e) {
						techLogcat.error(e,e); // Log and ignore, still can go into "disconnected" state.
					}
				}
				
				try { sceSession.logout(); } catch (Exception e) { techLogcat.error(e,e); }
				
				// After a disconnect the next connect() builds a new session. That repeats the
				// version query and redundancy setup, which the reuse path skips.
				sceSession = null;
			}
		}
		
		apiLogcat.debug("API " + clientName + " disconnected");
	}
	
	/**
	 * Garbage collection triggers a full disconnect. That may block the finalizer for up to the
	 * reconnect-thread join timeout plus the agent disconnect call.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		disconnect();
	}
	
	/**
	 * 
	 * Sets a connection-state listener to be invoked upon changes in connection state.
	 * 
	 * @param listener - reference to connection-state listener.
	 * 
	 */
	public void setConnectionListener(ConnectionListener listener) {
		apiLogcat.debug("setConnectionListener" + DEBUG_MSG_SHORT);
		this.userConnectionListener = listener;
	}

	
	/**
	 * 
	 * Redirect listeners are not supported by this API; this call does nothing.
	 * 
	 * @param listener - reference to data listener.	 
	 */
	public void registerRedirectListener(RedirectListener listener) throws Exception {
		//unsupported
	}
	
	/**	
	 * 
	 * Redirect listeners are not supported by this API; this call does nothing.
	 */
	public void unregisterRedirectListener() throws Exception {
		//unsupported		
	}
	
	
	
	public void setRedundancyStateListener(RedundancyStateListener listener) {
		apiLogcat.debug("setRedundancyStateListener" + DEBUG_MSG_SHORT);
		this.userRedundancyStateListener = listener;
	}
	
	/**
	 * Indicates whether the API is currently connected to the Agent.
	 * 
	 * @return true is connected.
	 */
	public boolean isConnected() {
		apiLogcat.debug("isConnected" + DEBUG_MSG_SHORT);
		return internalIsConnected();		
	}
	
	private boolean internalIsConnected() {
		// state 0 means connected
		return ((sceSession != null) && (sceSession.getState() == 0));
	}
	
	/**
	 * Only the presence of a session is checked, not its state. Calls made while the session is
	 * reconnecting are still passed to it.
	 */
	private void verifySessionInitialized() throws IllegalStateException {
		if (sceSession == null) {
			throw new IllegalStateException("Cannot perform operation - API is not connected");
		}
	}

	/**
	 * Sends a login request to the Agent with the specified parameters. <BR>
	 * <P>
	 * The operation must be called when API is connected (single or dual login pull)
	 *
	 * @param subscriberID - logged in party subscriber identification.
	 * @param networkID - list of SE mappings.
	 * @param networkIdAdditive - if true adds networkID to existing networkID list (if set)
	 * @param policy - associated initial policy attribute values. Can be null.
	 * @param quota - associated initial quota value. Can be null.
	 * @param resultHandler - reference whch will be used to notify the client code of the result of this operation.
	 * An object that specifies the policy operation result.
	 * @throws Exception in case of invocation failure.
	 */
	public void login(String subscriberID, NetworkID networkID, boolean networkIdAdditive,
					  PolicyProfile policy, QuotaOperation quota, OperationResultHandler resultHandler) throws Exception	
	{
		verifySessionInitialized();
		
		SubscriberData.checkSubscriberId(subscriberID, false);
		
		String[] policyAsStrings = null; 
		if (policy != null) {
			policyAsStrings = policy.getAsStrings();
		}
		
		String[] quotaAsStrings = null;
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}
		
		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkID != null) {
			mappings = networkID.getMappings();
			mappingTypes = networkID.getTypes();
		}

		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, null, mappings, mappingTypes, networkIdAdditive, policyAsStrings, quotaAsStrings);
			apiLogcat.debug("login" + DEBUG_MSG + msg);
		}

		// opArgs keeps the caller's original objects so the result handler can tell which request
		// a result belongs to. The wire arguments carry their string forms instead.
		Object[] args = {subscriberID, networkID, networkIdAdditive ? Boolean.TRUE : Boolean.FALSE, policy, quota};
		OperationArguments opArgs = new OperationArguments(LOGIN, LOGIN_ARGUMENTS_NAMES, args);
		
		//IPv6 support (mapping type 3)
		if ((mappingTypes != null) && ((mappingTypes == SubscriberMappings.ALL_IPV6_MAPPINGS) 
								|| (mappingTypes[0] == 3))) {
			int[] mappingsIP = null;
			byte[] mappingsIPv6Prefix = null;
			// The NetworkID is rebuilt from its mappings and types to derive the 128-bit addresses
			// and prefixes sent on the IPv6 call.
			NetworkID loginNetowrkIDIPv6 = (mappings == null) ? null : new NetworkID(mappings, mappingTypes);
			if (loginNetowrkIDIPv6 != null) {
				mappingsIP = IPV6Utilities.get128BitIPv6LongArrayAsIntArray(loginNetowrkIDIPv6.getIPs(), 
						loginNetowrkIDIPv6.getIPsPart2());
				mappingsIPv6Prefix = IPV6Utilities.getIPv6PrefixAsByteArray(
						loginNetowrkIDIPv6.getIPV6Prefix());
			}
			// Argument order must match IPV6_LOGIN_SIGNATURE: nine slots, with the seventh (a
			// String array) always sent as null. The addresses go as ints converted from long
			// pairs, and the prefixes as bytes.
			Object[] argsIPv6 = {	subscriberID, mappings, mappingTypes, networkIdAdditive ? Boolean.TRUE : Boolean.FALSE, policyAsStrings, quotaAsStrings, 
									null, mappingsIP, mappingsIPv6Prefix};
			
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, IPV6_LOGIN,
					argsIPv6, IPV6_LOGIN_SIGNATURE,
			        createOperationResultHandlerWrapper(resultHandler), 
					opArgs, regularInvocationTimeout);			
		} else {
			Object[] ipv4Args = {	subscriberID, mappings, mappingTypes, networkIdAdditive ? Boolean.TRUE : Boolean.FALSE, policyAsStrings, quotaAsStrings};
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGIN,
					ipv4Args, LOGIN_SIGNATURE,
			        createOperationResultHandlerWrapper(resultHandler), 
					opArgs, regularInvocationTimeout);
		}
	}

	
	/**
	 * Sends an ESA login request to the Agent with the specified parameters. <BR>
	 * <P>
	 * The operation must be called when API is connected (single or dual login pull)
	 *
	 * @param subscriberID - logged in party subscriber identification.
	 * @param networkID - list of SE mappings.
	 * @param networkIdAdditive - if true adds networkID to existing networkID list (if set)
	 * @param policy - associated initial policy attribute values. Can be null.
	 * @param quota - associated initial quota value. Can be null.
	 * @param exAttributes - ESA extended attributes.
	 * @param resultHandler - reference whch will be used to notify the client code of the result of this operation.
	 * An object that specifies the policy operation result.
	 * @throws Exception in case of invocation failure.
	 */
	public void login(String subscriberID, NetworkID networkID, boolean networkIdAdditive,
					  PolicyProfile policy, QuotaOperation quota, ExtendedAttributes exAttributes, OperationResultHandler resultHandler) throws Exception	
	{
		verifySessionInitialized();

		ExtendedAttributes.validateArguments(new ExtendedAttributes[]{exAttributes});		
		SubscriberData.checkSubscriberId(subscriberID, false);		

		String[] policyAsStrings = null; 
		if (policy != null) {
			policyAsStrings = policy.getAsStrings();
		}
		
		String[] quotaAsStrings = null;
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}
		
		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkID != null) {
			mappings = networkID.getMappings();
			mappingTypes = networkID.getTypes();
		}
		
		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, null, mappings, mappingTypes, networkIdAdditive, policyAsStrings, quotaAsStrings);			
			apiLogcat.debug("login" + DEBUG_MSG + msg + exAttributes.toString());
		}

		Object[] args = {subscriberID, networkID, networkIdAdditive ? Boolean.TRUE : Boolean.FALSE, policy, quota};
		OperationArguments opArgs = new OperationArguments(LOGIN, LOGIN_ARGUMENTS_NAMES, args);
		
		// The ESA login has no IPv6 branch: it always uses the plain login operation with the
		// eleven-entry ESA signature.
		Object[] ipv4Args = {subscriberID, mappings, mappingTypes, networkIdAdditive ? Boolean.TRUE : Boolean.FALSE, policyAsStrings, quotaAsStrings,
				exAttributes.getEsaCode(), exAttributes.getVendorId(), exAttributes.getEsaFlags(), exAttributes.getEsaDataType(), exAttributes.getEsaData()	};
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGIN,
				ipv4Args, LOGIN_SIGNATURE_ESA,
		        createOperationResultHandlerWrapper(resultHandler), 
				opArgs, regularInvocationTimeout);
	}

	
	/**
	 * Sends an IP-related mappings modification request to the Agent for a specific subscriber with the specified parameters. <BR>
	 * The operation must be called when API is connected (single or dual login pull)
	 * 
	 * @param subscriberId - ID of the subscriber whose mappings to modify.
	 * @param networkId - list of modifying subscriber mappings.
	 * @param networkIdAdditive - if true adds networkID to existing networkID list (if set)
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the IP mappings operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void networkIDUpdate(String subscriberId, NetworkID networkId, boolean networkIdAdditive,
                                OperationResultHandler operationResultHandler) throws Exception
	{
		verifySessionInitialized();
		
		SubscriberData.checkSubscriberId(subscriberId, false);

		if (networkId == null) {
			throw new IllegalArgumentException("networkID argument cannot be null");
		}

		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberId, null, networkId.getMappings(), networkId.getTypes(), networkIdAdditive, null, null);
			apiLogcat.debug("networkIDUpdate" + DEBUG_MSG + msg);
		}

		OperationArguments opArgs = new OperationArguments(NETWORK_ID_UPDATE, NETWORK_ID_UPDATE_ARGUMENTS_NAMES, 
				new Object[]{subscriberId, networkId, networkIdAdditive ? Boolean.TRUE : Boolean.FALSE});
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, NETWORK_ID_UPDATE,
				                new Object[]{subscriberId, networkId.getMappings(), networkId.getTypes(), networkIdAdditive ? Boolean.TRUE : Boolean.FALSE}, 
				                NETWORK_ID_UPDATE_SIGNATURE,
				                createOperationResultHandlerWrapper(operationResultHandler), opArgs, regularInvocationTimeout);		
	}

	
	/**
	 * Sends a logout request to the Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected (single or dual login pull)
	 * 
	 * @param subscriberId - ID of the subscriber which logouts.
	 * @param networkId - list of subscriber mappings to use for the operation. May be null. 
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the IP mappings operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void logout(String subscriberId, NetworkID networkId, OperationResultHandler operationResultHandler) throws Exception
	{
		verifySessionInitialized();
		
		SubscriberData.checkSubscriberId(subscriberId, true);		

		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkId != null) {
			mappings = networkId.getMappings();
			mappingTypes = networkId.getTypes();
		}

		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberId, null, mappings, mappingTypes, false, null, null);
			apiLogcat.debug("logout" + DEBUG_MSG + msg);
		}

		OperationArguments opArgs = new OperationArguments(LOGOUT, LOGOUT_ARGUMENTS_NAMES, new Object[]{subscriberId, networkId});
		
		String[] actualMappings = null;
		short[] actualMappingTypes = null;
		if (networkId != null) {
			actualMappings = networkId.getMappings();
			actualMappingTypes = networkId.getTypes();
		}
		//IPv6 support (mapping type 3)
		if ((mappingTypes != null) && ((mappingTypes == SubscriberMappings.ALL_IPV6_MAPPINGS) 
				|| (mappingTypes[0] == 3))) {
			long[] ips = null;
			long[]  ipsPart2 = null;
			short[] ipv6Prefix = null;
			NetworkID loginNetowrkIDIPv6 = (mappings == null) ? null : new NetworkID(mappings, mappingTypes);
			if (loginNetowrkIDIPv6 != null) {
				ips = loginNetowrkIDIPv6.getIPs();
				ipsPart2 = loginNetowrkIDIPv6.getIPsPart2();
				ipv6Prefix = loginNetowrkIDIPv6.getIPV6Prefix();
			}
			// IPv6 logout sends the raw long halves and the prefixes as shorts, unlike IPv6 login,
			// which converts them to ints and bytes first.
			Object[] argsIPv6 = {	subscriberId, mappingTypes, ips, ipsPart2, ipv6Prefix};
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, IPV6_LOGOUT,
					argsIPv6, IPV6_LOGOUT_SIGNATURE,
			        createOperationResultHandlerWrapper(operationResultHandler),
					opArgs, regularInvocationTimeout);			
		} else {
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGOUT,
				                        new Object[]{subscriberId, actualMappings, actualMappingTypes}, LOGOUT_SIGNATURE, 
				                        createOperationResultHandlerWrapper(operationResultHandler),
				                        opArgs, regularInvocationTimeout);
		}
	}
	
	/**
	 * Sends an credit-related attribute modification request to the Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected (single or dual login pull)
	 *
	 * @param subscriberID - ID of the subscriber whose credit-related attributes to modify.
	 * @param quota - quota operation to apply.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the credit-related attribute operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void quotaUpdate(String subscriberID, QuotaOperation quota, 
                            OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();

		SubscriberData.checkSubscriberId(subscriberID, false);

		String[] quotaAsStrings = null;
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}

		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, null, null, null, false, null, quotaAsStrings); 
			apiLogcat.debug("quotaUpdate" + DEBUG_MSG + msg);
		}

		OperationArguments opArgs = new OperationArguments(QUOTA_UPDATE, QUOTA_UPDATE_ARGUMENTS_NAMES, 
				new Object[]{subscriberID, quota});
		// Quota and policy updates and pull responses use the listener invocation timeout (1000 ms
		// by default). Login, logout, network ID updates and quota status use the regular timeout
		// (45000 ms by default).
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, QUOTA_UPDATE,
				                new Object[]{subscriberID, quotaAsStrings}, QUOTA_UPDATE_SIGNATURE,
				                createOperationResultHandlerWrapper(resultHandler), opArgs, listenerInvocationTimeout);
	}
	
	/**
	 * Sends an login pull response from the client to the Agent with the specified parameters. <BR>
	 * A successful operation means the network address and policy profile context has been registered in the agent. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subscriberID - subscriberID of the logged in party (may be initially different from the anonymous subscriberID). Cannot be null or empty.
	 * @param anonymousSubscriberID - temporary subscriber identification used during the login-pull response notification. Cannot be null or empty.
	 * @param networkID - list of SE mappings. Cannot be null.
	 * @param policy - associated policy attributes values. May be null.
	 * @param quota - associated quota values. May be null.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the login-pull response operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
					              PolicyProfile policy, QuotaOperation quota, OperationResultHandler resultHandler,
					              boolean networkIdAdditive) throws Exception {
		verifySessionInitialized();

		SubscriberData.checkSubscriberId(subscriberID, false);

		String[] policyAsStrings = null;
		String[] quotaAsStrings = null;
		
		if (policy != null) {
			policyAsStrings = policy.getAsStrings();
		}
		
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}
		
		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkID != null) {
			mappings = networkID.getMappings();
			mappingTypes = networkID.getTypes();
		}
		
		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, anonymousSubscriberID, mappings, mappingTypes, networkIdAdditive, policyAsStrings, quotaAsStrings);
			apiLogcat.debug("loginPullResponse" + DEBUG_MSG + msg);
		}

		OperationArguments opArgs = new OperationArguments(LOGIN_PULL_RESPONSE, 
				    LOGIN_PULL_RESPONSE_ARGUMENTS_WITH_NETWORK_ADDITIVE,
					 new Object[]{anonymousSubscriberID, subscriberID, networkID, policy, quota, Boolean.valueOf(networkIdAdditive)});
		// networkID must not be null here. It is dereferenced without a check, after the
		// null-tolerant debug formatting.
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGIN_PULL_RESPONSE,
				                    new Object[]{subscriberID, anonymousSubscriberID, networkID.getMappings(), 
                                                 networkID.getTypes(), policyAsStrings, quotaAsStrings, Boolean.valueOf(networkIdAdditive)}, 
                                                 LOGIN_PULL_RESPONSE_SIGNATURE_WITH_NETWORK_ADDITIVE, 
				                    createOperationResultHandlerWrapper(resultHandler), opArgs, listenerInvocationTimeout);		
	}
	
	/**
	 * Sends an login pull response from the client to the Agent with the specified parameters. <BR>
	 * A successful operation means the network address and policy profile context has been registered in the agent. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subscriberID - subscriberID of the logged in party (may be initially different from the anonymous subscriberID). Cannot be null or empty.
	 * @param anonymousSubscriberID - temporary subscriber identification used during the login-pull response notification. Cannot be null or empty.
	 * @param networkID - list of SE mappings. Cannot be null.
	 * @param policy - associated policy attributes values. May be null.
	 * @param quota - associated quota values. May be null.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the login-pull response operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
            PolicyProfile policy, QuotaOperation quota, OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();
		
		SubscriberData.checkSubscriberId(subscriberID, false);

		String[] policyAsStrings = null;
		String[] quotaAsStrings = null;			

		if (policy != null) {
			policyAsStrings = policy.getAsStrings();
		}
		
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}
		
		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkID != null) {
			mappings = networkID.getMappings();
			mappingTypes = networkID.getTypes();
		}

		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, anonymousSubscriberID, mappings, mappingTypes, true, policyAsStrings, quotaAsStrings); 
			apiLogcat.debug("loginPullResponse" + DEBUG_MSG + msg);
		}

		OperationArguments opArgs = new OperationArguments(LOGIN_PULL_RESPONSE, 
				    LOGIN_PULL_RESPONSE_ARGUMENTS_NAMES,
					 new Object[]{anonymousSubscriberID, subscriberID, networkID, policy, quota});
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGIN_PULL_RESPONSE,
				                    new Object[]{subscriberID, anonymousSubscriberID, networkID.getMappings(), 
                                                 networkID.getTypes(), policyAsStrings, quotaAsStrings}, 
                                                 LOGIN_PULL_RESPONSE_SIGNATURE, 
				                    createOperationResultHandlerWrapper(resultHandler), opArgs, listenerInvocationTimeout);
	}

	/**
	 * Sends an ESA login pull response from the client to the Agent with the specified parameters. <BR>
	 * A successful operation means the network address and policy profile context has been registered in the agent. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subscriberID - subscriberID of the logged in party (may be initially different from the anonymous subscriberID). Cannot be null or empty.
	 * @param anonymousSubscriberID - temporary subscriber identification used during the login-pull response notification. Cannot be null or empty.
	 * @param networkID - list of SE mappings. Cannot be null.
	 * @param policy - associated policy attributes values. May be null.
	 * @param quota - associated quota values. May be null.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the login-pull response operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
            					  PolicyProfile policy, QuotaOperation quota, ExtendedAttributes exAttributes, 
                                  OperationResultHandler resultHandler, boolean networkIdAdditive) throws Exception 
                                  {
		verifySessionInitialized();

		ExtendedAttributes.validateArguments(new ExtendedAttributes[]{exAttributes});		
		SubscriberData.checkSubscriberId(subscriberID, false);

		String[] policyAsStrings = null;
		String[] quotaAsStrings = null;			

		if (policy != null) {
			policyAsStrings = policy.getAsStrings();
		}
		
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}

		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkID != null) {
			mappings = networkID.getMappings();
			mappingTypes = networkID.getTypes();
		}
		
		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, anonymousSubscriberID, mappings, mappingTypes, networkIdAdditive, policyAsStrings, quotaAsStrings); 
			apiLogcat.debug("loginPullResponse" + DEBUG_MSG + msg + exAttributes.toString());
		}

		OperationArguments opArgs = new OperationArguments(LOGIN_PULL_RESPONSE, 
				    LOGIN_PULL_RESPONSE_ARGUMENTS_WITH_NETWORK_ADDITIVE,
					 new Object[]{anonymousSubscriberID, subscriberID, networkID, policy, quota, Boolean.valueOf(networkIdAdditive)});
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGIN_PULL_RESPONSE,
				                    new Object[]{subscriberID, anonymousSubscriberID, networkID.getMappings(), 
		                             			networkID.getTypes(), policyAsStrings, quotaAsStrings,
		                             			exAttributes.getEsaCode(), 	exAttributes.getVendorId(), 
		                             			exAttributes.getEsaFlags(), exAttributes.getEsaDataType(), 
		                             			exAttributes.getEsaData(), Boolean.valueOf(networkIdAdditive)}, 
												LOGIN_PULL_RESPONSE_SIGNATURE_ESA_WITH_NETWORK_ADDITIVE, 
												createOperationResultHandlerWrapper(resultHandler), opArgs, listenerInvocationTimeout);
	}
	
	/**
	 * Sends an ESA login pull response from the client to the Agent with the specified parameters. <BR>
	 * A successful operation means the network address and policy profile context has been registered in the agent. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subscriberID - subscriberID of the logged in party (may be initially different from the anonymous subscriberID). Cannot be null or empty.
	 * @param anonymousSubscriberID - temporary subscriber identification used during the login-pull response notification. Cannot be null or empty.
	 * @param networkID - list of SE mappings. Cannot be null.
	 * @param policy - associated policy attributes values. May be null.
	 * @param quota - associated quota values. May be null.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the login-pull response operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
	                              PolicyProfile policy, QuotaOperation quota, ExtendedAttributes exAttributes, 
                                  OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();
		
		ExtendedAttributes.validateArguments(new ExtendedAttributes[]{exAttributes});		
		SubscriberData.checkSubscriberId(subscriberID, false);
		
		String[] policyAsStrings = null;
		String[] quotaAsStrings = null;			

		if (policy != null) {
			policyAsStrings = policy.getAsStrings();
		}
		
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}
		
		String[] mappings = null;
		short[] mappingTypes = null;
		if (networkID != null) {
			mappings = networkID.getMappings();
			mappingTypes = networkID.getTypes();
		}

		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberID, anonymousSubscriberID, mappings, mappingTypes, true, policyAsStrings, quotaAsStrings);
			apiLogcat.debug("loginPullResponse" + DEBUG_MSG + msg + exAttributes.toString());
		}

		OperationArguments opArgs = new OperationArguments(LOGIN_PULL_RESPONSE, 
				LOGIN_PULL_RESPONSE_ARGUMENTS_NAMES,
				new Object[]{anonymousSubscriberID, subscriberID, networkID, policy, quota});
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, LOGIN_PULL_RESPONSE,
				new Object[]{subscriberID, anonymousSubscriberID, networkID.getMappings(), 
				networkID.getTypes(), policyAsStrings, quotaAsStrings,
				exAttributes.getEsaCode(), 	exAttributes.getVendorId(), 
				exAttributes.getEsaFlags(), exAttributes.getEsaDataType(), 
				exAttributes.getEsaData()}, 
				LOGIN_PULL_RESPONSE_SIGNATURE_ESA, 
				createOperationResultHandlerWrapper(resultHandler), opArgs, listenerInvocationTimeout);
	}

	/**
	 * Sends a policy attributes modification request to the Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected (single or dual login pull)
	 * 
	 * @param subscriberId - ID of the subscriber whose policy attributes to modify.
	 * @param profile - policy attributes collection to modify.
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the policy attributes operation result.
	 * @throws Exception in case of invocation failure.	 
	 */
	public void policyProfileUpdate(String subscriberId, PolicyProfile profile, 
                                    OperationResultHandler operationResultHandler) throws Exception {
		verifySessionInitialized();
		
		SubscriberData.checkSubscriberId(subscriberId, false);

		String[] profileAsStrings = null; 
		if (profile != null) {
			profileAsStrings = profile.getAsStrings();
			// A policy update needs a non-null profile with at least one string, whereas login
			// accepts a null policy.
			if ((profileAsStrings == null) || (profileAsStrings.length == 0)) {
				throw new IllegalArgumentException("Policy profile cannot be empty or null");
			}
		}
		else {
			throw new IllegalArgumentException("Policy profile cannot be null");
		}

		OperationArguments opArgs = new OperationArguments(POLICY_UPDATE, 
				    POLICY_UPDATE_ARGUMENTS_NAMES,
					 new Object[]{subscriberId, profile});
		
		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberId, null, null, null, false, profileAsStrings, null);
			apiLogcat.debug("policyProfileUpdate" + DEBUG_MSG + msg);
		}

		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, POLICY_UPDATE,
				                     new Object[]{subscriberId, profileAsStrings}, POLICY_UPDATE_SIGNATURE, 
				                     createOperationResultHandlerWrapper(operationResultHandler), opArgs, listenerInvocationTimeout);
	}

	/**
	 * Sends a getQuotaStatus request to an Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected (single or dual login pull).
	 * 
	 * @param subscriberId - ID of the subscriber whose quota status to return. Cannot be null or empty.
	 * @param quota - list of quota attributes.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the quota status operation result.
	 * @throws Exception in case of invocation failure.	 
	 */ 
	public void getQuotaStatus(String subscriberId, Quota quota, OperationResultHandler resultHandler) throws Exception
	{
		verifySessionInitialized();

		SubscriberData.checkSubscriberId(subscriberId, false);
		
		String[] quotaAsStrings = null;
		if (quota != null) {
			quotaAsStrings = quota.getAsStrings();
		}
		
		if (apiLogcat.isDebugEnabled()) {
			String msg = formatOperationDebugMessage(subscriberId, null, null, null, false, null, quotaAsStrings);
			apiLogcat.debug("getQuotaStatus" + DEBUG_MSG + msg);
		}

		try {
			OperationArguments opArgs = new OperationArguments(GET_QUOTA_STATUS, 
				    GET_QUOTA_STATUS_ARGUMENTS_NAMES,
					 new Object[]{subscriberId, quota});
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, GET_QUOTA_STATUS,
		        new Object[]{subscriberId, quotaAsStrings}, GET_QUOTA_STATUS_SIGNATURE, 
		        createOperationResultHandlerWrapper(resultHandler), opArgs, regularInvocationTimeout);
		} catch (Exception e) {
			techLogcat.error("Error occured when called getQuotaStatus: ", e);
			throw e;
		}
	}

	/**
	 * Sends a getQuotaStatuBulk request to an Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subsBulk - array of subscribers bulk, with corresponding arrays of quota attributes.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the quota status operation result.
	 * @throws Exception in case of invocation failure.	 
	 */ 
	public void getQuotaStatuBulk(Quota_BULK subsBulk, OperationResultHandler resultHandler) throws Exception
	{
		verifySessionInitialized();

		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("getQuotaStatusBulk" + DEBUG_MSG + "bulk size - " + 
							subsBulk.getSize());
		}

		try {
			Object[] args = {subsBulk};
			OperationArguments opArgs = new OperationArguments(GET_QUOTA_STATUS_BULK, 
				    BULK_ARGUMENTS_NAMES, args);
			// Bulk operations send the whole bulk object through proprietaryStreamInvoke, with a
			// one-entry class-name signature.
			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API, GET_QUOTA_STATUS_BULK,
		        args, QUOTA_BULK_CLASS, 
		        createOperationResultHandlerWrapper(resultHandler), opArgs, regularInvocationTimeout);
		} catch (Exception e) {
			techLogcat.error("Error occured when called getQuotaStatuBulk : ", e);
			throw e;
		}
	}

	/**
	 * Sends a loginPullResponseBulk request to an Agent with the specified 
	 * parameters. <BR> The operation must be called when API is connected.
	 * 
	 * @param subsBulk
	 *            - array of subscribersBulk , with corresponding statuses of
	 *            operation.
	 * @param resultHandler
	 *            - reference which will be used to notify the client code of the
	 *            result of this operation 
	 * @throws - Exception in case of invocation failure
	 */
	public void loginPullResponseBulk(LoginPullResponse_BULK subsBulk,
			OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();

		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("loginPullResponseBulk" + DEBUG_MSG
					+ "bulk size - " + subsBulk.getSize());
		}
		try {
			Object[] args = {subsBulk};
			OperationArguments opArgs = new OperationArguments(LOGIN_PULL_RESPONSE_BULK, BULK_ARGUMENTS_NAMES, args);
			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
					LOGIN_PULL_RESPONSE_BULK, args,
					LOGIN_PULL_RESPONSE_BULK_CLASS,
			        createOperationResultHandlerWrapper(resultHandler), opArgs, 
					listenerInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when called loginPullBulkResponse : ",e);
			throw e;
		}
	}

	/**
	 * Sends a loginBulk request to an Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subsBulk
	 *            - array of subscribersBulk , with corresponding statuses of
	 *            operation.
	 * @param resultHandler
	 *            - reference which will be used to notify the client code of the
	 *            result of this operation 
	 * @throws - Exception
	 *             in case of invocation failure
	 */
	public void loginBulk(Login_BULK subsBulk,
			OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();

		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("loginBulk" + DEBUG_MSG + "bulk size - "
					+ subsBulk.getSize());
		}
		try {
			Object[] args = {subsBulk};
			OperationArguments opArgs = new OperationArguments(LOGIN_BULK, BULK_ARGUMENTS_NAMES, args);
			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
					LOGIN_BULK, args,
					LOGIN_BULK_CLASS,
			        createOperationResultHandlerWrapper(resultHandler), opArgs, 
					regularInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when called loginBulk : ",e);
			throw e;
		}
	}

	/**
	 * Sends a logoutBulk request to an Agent with the specified parameters.
	 * <BR> The operation must be called when API is connected.
	 * 
	 * @param subsBulk
	 *            - array of subscribersBulk , with corresponding statuses of
	 *            operation.
	 * @param resultHandler
	 *            - reference which will be used to notify the client code of the
	 *            result of this operation 
	 * @throws - Exception
	 *             in case of invocation failure
	 */
	public void logoutBulk(NetworkAndSubscriberID_BULK subsBulk,
			OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();

		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("logoutBulk" + DEBUG_MSG + "bulk size - "
					+ subsBulk.getSize());
		}
		try {
			Object[] args = {subsBulk};
			OperationArguments opArgs = new OperationArguments(LOGOUT_BULK, BULK_ARGUMENTS_NAMES, args);

			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
					LOGOUT_BULK, args,
					NETWORK_AND_SUBSCRIBER_ID_BULK_CLASS,
			        createOperationResultHandlerWrapper(resultHandler), opArgs, 
					regularInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when called logoutBulk : ",e);
			throw e;
		}
	}

	/**
	 * Sends a policyProfileUpdateBulk request to an Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param attribsBulk - array of subscribers bulk, with corresponding policy attributes to modify for each of the subscribers in subscriberIDBulk.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation 
	 * @throws - Exception in case of invocation failure	 
	 */
	public void policyProfileUpdateBulk(PolicyProfile_BULK attribsBulk, 
            OperationResultHandler resultHandler) throws Exception
	{
		verifySessionInitialized();
		
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("policyProfileUpdateBulk" + DEBUG_MSG + "bulk size - " + 
							attribsBulk.getSize());
		}

		try {
			Object[] args = {attribsBulk};
			OperationArguments opArgs = new OperationArguments(POLICY_UPDATE_BULK, 
				    BULK_ARGUMENTS_NAMES, args);
			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API, POLICY_UPDATE_BULK, 
				                                    args, POLICY_PROFILE_BULK_CLASS,
				                                    createOperationResultHandlerWrapper(resultHandler), opArgs, 
				                                    listenerInvocationTimeout);
		} catch (Exception e) {
			techLogcat.error("Error occured when called policyProfileUpdate : ", e);
			throw e;
		}
	}

	/**
	 * Sends a networkIDUpdateBulk request to an Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subsBulk - array of subscribers bulk, with corresponding list of attributes to modify for each of the subscribers in subscriberIDBulk.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation 
	 * @throws - Exception in case of invocation failure	 
	 */
	public void networkIDUpdateBulk(NetworkAndSubscriberID_BULK subsBulk, 
                                     OperationResultHandler resultHandler) throws Exception
	{
		verifySessionInitialized();

		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("networkIDUpdateBulk" + DEBUG_MSG + "bulk size - " + 
							subsBulk.getSize());
		}

		try {
			Object[] args = {subsBulk};
			OperationArguments opArgs = new OperationArguments(NETWORK_ID_UPDATE_BULK, 
				    BULK_ARGUMENTS_NAMES, args);
			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API, NETWORK_ID_UPDATE_BULK,
				                                args, NETWORK_AND_SUBSCRIBER_ID_BULK_CLASS,
				                                createOperationResultHandlerWrapper(resultHandler), opArgs, 
				                                regularInvocationTimeout);
		} catch (Exception e) {
			techLogcat.error("Error occured when called networkIDUpdateBulk : ", e);
			throw e;
		}
	}

	/**
	 * Sends a quotaUpdateBulk request to an Agent with the specified parameters. <BR>
	 * The operation must be called when API is connected.
	 * 
	 * @param subsBulk - array of subscribers bulk, with corresponding list of attributes to modify for each of the subscribers in subscriberIDBulk.
	 * @param resultHandler - reference which will be used to notify the client code of the result of this operation 
	 * @throws - Exception in case of invocation failure	 
	 */
	public void quotaUpdateBulk(QuotaOperation_BULK subsBulk,
			OperationResultHandler resultHandler) throws Exception {
		verifySessionInitialized();

		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("quotaUpdateBulk" + DEBUG_MSG + "bulk size - "
					+ subsBulk.getSize());
		}

		try {
			Object[] args = {subsBulk};
			OperationArguments opArgs = new OperationArguments(QUOTA_UPDATE_BULK, BULK_ARGUMENTS_NAMES, args);
			sceSession.proprietaryStreamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
					QUOTA_UPDATE_BULK, args, QUOTA_OPERATION_BULK_CLASS,
			        createOperationResultHandlerWrapper(resultHandler), opArgs,
					listenerInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when called quotaUpdateBulk : ",e);
			throw e;
		}
	}

	/**
	 * Register a duallogin-pull listener. This means that the client expects to
	 * get a login-pull requests for unknown anonymousSubscriberID
	 * 
	 * @param listener
	 *            - reference to the login-pull listener.
	 */
	public void registerLoginPullListener(DualLoginPullListener listener)
			throws Exception {
		apiLogcat.debug("registerDualLoginPullListener" + DEBUG_MSG_SHORT);
		if (listener == null) {
			throw new IllegalArgumentException("listener parameter cannot be null");
		}
		// Only one kind of pull listener may be registered at a time. Registering the same kind
		// again replaces the earlier listener without a check. This check is made outside the
		// listener lock.
		if (userPullListener != null) {
			apiLogcat.error("Already another login pull listener "
					+ userPullListener + " has been registered. Please unregister it.");
			throw new IllegalArgumentException(
					"Already another login pull listener " + userPullListener + "  has been registered. Please unregister it.");
		}
		synchronized (listenersSyncObject) {
			// The field is set before the agent call. If the call fails, the listener stays
			// recorded and is registered again at the next connect.
			userDualLoginPullListener = listener;

			if (internalIsConnected()) {
				try {
					sceSession.streamInvoke(
							MBeanNames.SCE_SUBSCRIBER_API,
							"registerLoginPullListener",
							new Object[] { Integer.valueOf(0), clientName },
							new String[] { "int", "java.lang.String" }, null,
							null, registerTimeout);
					// The agent is told first, then the local notification listener is attached. A
					// failure after the agent call leaves the agent-side registration in place.
					addPullNotificationsListener();
				} catch (Exception e) {
					techLogcat.debug(
							"Error occured when calling registerLoginPullListener",
							e);
					throw e;
				}
			}
		}
	}
	
	/**
	 * Register a login-pull listener. This means that the client expects to get a login-pull requests
	 * for unknown anonymousSubscriber.
	 * <P>
	 * If not connected, listner is registered after connect succeeds.
	 * 
	 * @param listener - reference to the login-pull listener.
	 */
	public void registerLoginPullListener(LoginPullListener listener) throws Exception{
		apiLogcat.debug("registerLoginPullListener" + DEBUG_MSG_SHORT);		
		if (listener == null) {
			throw new IllegalArgumentException("listener parameter cannot be null");
		}	
		if (userDualLoginPullListener != null) {
			apiLogcat.error("Already another login pull listener " + userDualLoginPullListener + " has been registered. Please unregister it.");
			throw new IllegalArgumentException("Already another login pull listener " + userDualLoginPullListener + " has been registered. Please unregister it.");
		}
		synchronized (listenersSyncObject) {	
			userPullListener = listener;
			
			if (internalIsConnected()) {
				try {
					sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, 
							"registerLoginPullListener", new Object[]{Integer.valueOf(0), clientName}, 
							new String[]{"int", "java.lang.String"}, null, null, registerTimeout);
					addPullNotificationsListener();
				} catch (Exception e) {
					techLogcat.debug("Error occured when calling registerLoginPullListener", e);
					throw e;
				}
			}
		}
	}

	/**
	 * One listener object is attached to two MBeans, and handleNotification sorts the
	 * notifications by their type.
	 */
	private void addPullNotificationsListener() throws Exception {
		sceSession.streamAddNotificationListener(
				MBeanNames.FUNCTIONALITY, loginPullListener, null, null);
		sceSession.streamAddNotificationListener(
				MBeanNames.SCE_SUBSCRIBER_API, loginPullListener, null, null);		
	}

	/**
	 * Unregister the login-pull or duallogin-pull listener.
	 * 
	 */
	public void unregisterLoginPullListener() throws Exception {
		if (userDualLoginPullListener != null) {	
			apiLogcat.debug("unregisterDualLoginPullListener" + DEBUG_MSG_SHORT);
		} else {
		    apiLogcat.debug("unregisterLoginPullListener" + DEBUG_MSG_SHORT);
		}
		synchronized (listenersSyncObject) {
			if (userPullListener != null) {
				// While there is no session, unregistering only clears the local field.
				if (sceSession != null)  {
					sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
							                    "unregisterLoginPullListener",  
							                    new Object[]{Integer.valueOf(0), clientName}, 
					                            new String[]{"int", "java.lang.String"}, null, null, registerTimeout);
					sceSession.streamRemoveNotificationListener(MBeanNames.SCE_SUBSCRIBER_API, loginPullListener);
					sceSession.streamRemoveNotificationListener(MBeanNames.FUNCTIONALITY, loginPullListener);
				}

				userPullListener = null;
			}
			if (userDualLoginPullListener != null) {
				if (sceSession != null)  {
					sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
							                    "unregisterLoginPullListener",  
							                    new Object[]{Integer.valueOf(0), clientName}, 
					                            new String[]{"int", "java.lang.String"}, null, null, registerTimeout);
					sceSession.streamRemoveNotificationListener(MBeanNames.SCE_SUBSCRIBER_API, loginPullListener);
					sceSession.streamRemoveNotificationListener(MBeanNames.FUNCTIONALITY, loginPullListener);
				}
				userDualLoginPullListener = null;
			}
		}
	}

	/**
	 * Register a logout listener. This means that the client expects to get
	 * logout indications for subscribers successfully logout from the network.
	 * 
	 * @param listener
	 *            - reference to the logout listener.
	 */
	public void registerLogoutListener(LogoutListener listener) throws Exception {	
		apiLogcat.debug("registerLogoutListener" + DEBUG_MSG_SHORT);
		if (listener == null) {
			throw new IllegalArgumentException("listener parameter cannot be null");
		}	
		synchronized (listenersSyncObject) {
			userLogoutListener = listener;

			if (internalIsConnected()) {
				try {
					sceSession.streamInvoke(
							MBeanNames.SCE_SUBSCRIBER_API,
							"registerLogoutListener",
							new Object[] { Integer.valueOf(0),	clientName },
							new String[] { "int", "java.lang.String" }, null,
							null, registerTimeout);
					addLogoutNotificationsListener();
				} catch (Exception e) {
					techLogcat.error("Error occured when calling registerLogoutListener()", e);
					throw e;
				}
			}
		}
	}

	private void addLogoutNotificationsListener() throws Exception {
		sceSession.streamAddNotificationListener(MBeanNames.FUNCTIONALITY,
				logoutListener, null, null);
	}

	/**
	 * Unregister a logout listener. No logout indications will be received from
	 * the Agent after this call.
	 * 
	 */
	public void unregisterLogoutListener() throws Exception {
		apiLogcat.debug("unregisterLogoutListener" + DEBUG_MSG_SHORT);
		if (userLogoutListener != null) {
			try {
				// While there is no session, unregistering only clears the local field.
				if (sceSession != null) {
					sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
							                    "unregisterLogoutListener",
							                    new Object[] { Integer.valueOf(0), clientName },
					                            new String[] { "int", "java.lang.String" },
					                            null, null, registerTimeout);
					sceSession.streamRemoveNotificationListener(MBeanNames.FUNCTIONALITY,
							                                    logoutListener);
				}
				// The field is cleared only after the agent call succeeds. On failure the listener
				// stays registered locally.
				userLogoutListener = null;
			}
			catch (Exception e) {
				techLogcat.error("Error occured when calling unregisterLogoutListener",e);
				throw e;
			}
		}
	}

	/**
	 * Register a quota listener. This means that the client expects to get
	 * quota indications from the Agent.
	 * 
	 * @param listener - reference to the quota listener.
	 */
	public void registerQuotaListener(QuotaListener listener) {
		apiLogcat.debug("registerQuotaListener" + DEBUG_MSG_SHORT);
		if (listener == null) {
			throw new IllegalArgumentException("listener parameter cannot be null");
		}
		synchronized (listenersSyncObject) {	
			// A plain QuotaListener is wrapped so that notification handling can always call the
			// QuotaListenerEx methods.
			if (listener instanceof QuotaListenerEx) {
				userQuotaListener = (QuotaListenerEx)listener;
			}
			else {
				userQuotaListener = new QuotaListenerExProxy(listener);
			}
			
			if (internalIsConnected()) {
				try {
					sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
												"registerQuotaListener",
												new Object[]{Integer.valueOf(0), clientName}, new String[]{"int", "java.lang.String"},
												null, null, registerTimeout);
					addQuotaNotificationsListener();
				} catch (Exception e) {
					// Unlike the other register methods, a failure here is only logged and not
					// thrown. The listener stays recorded for the next connect.
					apiLogcat.error("Error occured when calling registerQuotaListener()", e);				
				}
			}
		}
	}
	
	private void addQuotaNotificationsListener() throws Exception {
		sceSession.streamAddNotificationListener(MBeanNames.SCE_SUBSCRIBER_API, 
												 quotaListener, null, null);		
	}

	/**
	 * Unregister a quota listener. No quota indications will be received from the Agent after this call.
	 */
	public void unregisterQuotaListener() throws Exception {
		apiLogcat.debug("unregisterQuotaListener" + DEBUG_MSG_SHORT);
		if (userQuotaListener != null) {
			// The field is cleared before the agent call, so no local callback is delivered even
			// if unregistering on the agent fails.
			userQuotaListener = null;
			try {
				// While there is no session, unregistering only clears the local field.
				if (sceSession != null) {
					sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
						                        "unregisterQuotaListener",
						                        new Object[] { Integer.valueOf(0), clientName }, new String[] { "int", "java.lang.String" },
						                        null, null, registerTimeout);
					sceSession.streamRemoveNotificationListener(MBeanNames.SCE_SUBSCRIBER_API, quotaListener);
				}
			}
			catch (Exception e) {
				techLogcat.error("Error occured when calling unregisterQuotaListener",e);
				throw e;
			}
		}
	}
	
	/**
	 * Notifies the Agent that a push synchronization with the SE is about to start (as a result of for example CPU failover,etc.). The <br>
	 * Agent will initiate a built-in operation which complies to this request .
	 * 
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation. 
	 * @throws Exception in case of invocation failure.	 
	 */
	public void synchronizePushStart(OperationResultHandler operationResultHandler) throws Exception {
		// The synchronize and subscriber-bulk calls do not check the session first, so with no
		// session they fail with NullPointerException.
		apiLogcat.debug("synchronizePushStart" + DEBUG_MSG_SHORT);
		try { 
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "synchronizePushStart", 
					                    new Object[]{clientName}, new String[]{"java.lang.String"}, 
					                    createOperationResultHandlerWrapper(operationResultHandler), 
			                            new OperationArguments("synchronizePushStart"), listenerInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when calling synchronizePushStart",e);
			throw e;
		}
	}

	/**
	 * Notifies the Agent that a push synchronization with the SCE has ended (as a result of for example CPU failover,etc.). The <br>
	 * agent responds according to the parameters specified (e.g. shutting down clients, etc.)
	 * 
	 * @param success - indicates whether synchronization was successful.
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation. 
	 * @throws Exception in case of invocation failure.
	 */
	public void synchronizePushEnd(boolean success, OperationResultHandler operationResultHandler) throws Exception {
		apiLogcat.debug("synchronizePushEnd" + DEBUG_MSG + " success=" + success);
		try { 
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "synchronizePushEnd", 
																new Object[] { clientName, success ? Boolean.TRUE: Boolean.FALSE},
																new String[] { "java.lang.String", "boolean"},
															    createOperationResultHandlerWrapper(operationResultHandler), 
			                            						new OperationArguments("synchronizePushEnd"),
			                            						listenerInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when calling synchronizePushEnd",e);
			throw e;
		}
	}

	/**
	 * Notifies the Agent that a pull synchronization with the SCE is about to start (as a result of for example CPU failover,etc.). The <br>
	 * Agent will initiate a built-in operation which request from SCE all active subscribers.
	 * Client is required to call PRPC_SCESubscriberApi#getSubscribersBulk to get current active subscribers.
	 * Each bulk of the response contains subscribers data and next iterator.
	 * The iterator enables to call iteratively getSubscribersBulk with next iterator supplied.
	 * 
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation. 
	 * @throws Exception in case of invocation failure.	 
	 */
	public void synchronizePullStart(OperationResultHandler operationResultHandler) throws Exception {
		apiLogcat.debug("synchronizePullStart" + DEBUG_MSG_SHORT);
		try { 
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "synchronizePullStart", 
					                    new Object[]{clientName}, new String[]{"java.lang.String"}, 
					                    createOperationResultHandlerWrapper(operationResultHandler), 
			                            new OperationArguments("synchronizePullStart"), listenerInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when calling synchronizePullStart",e);
			throw e;
		}
	}

	/**
	 * Notifies the Agent that a pull synchronization with the SCE has ended (as a result of for example CPU failover,etc.). The <br>
	 * agent responds according to the parameters specified (e.g. shutting down clients, etc.)
	 * 
	 * @param success - indicates whether synchronization was successful.
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation. 
	 * @throws Exception in case of invocation failure.
	 */
	public void synchronizePullEnd(boolean success, OperationResultHandler operationResultHandler) throws Exception {
		apiLogcat.debug("synchronizePullEnd" + DEBUG_MSG + " successful - " + success);
		try { 
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "synchronizePullEnd", 
																new Object[] { clientName, success ? Boolean.TRUE: Boolean.FALSE},
																new String[] { "java.lang.String", "boolean"},
															    createOperationResultHandlerWrapper(operationResultHandler), 
			                            						new OperationArguments("synchronizePullEnd"),
			                            						listenerInvocationTimeout);
		}
		catch (Exception e) {
			techLogcat.error("Error occured when calling synchronizePullStart",e);
			throw e;
		}
	}
	
	/**
	 * Call  getSubscribersBulk multiple times until ALL active subscribers returned, using the SubscribersBulkResponseIterator returned
	 * @param blkSize - number of subscribers to request
	 * @param bulkResponseIter - iterator to start request from, if null then all subscribers are returned
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the get subscribers-bulk operation result (SubscribersBulkResponse).
	 * @throws - Exception in case of invocation failure.	 
	 */
	public void getSubscribersBulk(int blkSize, SubscribersBulkResponseIterator bulkResponseIter, 
							 OperationResultHandler operationResultHandler) throws Exception 
	{
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("getSubscribersBulk" + DEBUG_MSG + "bulk size - " + blkSize);
		}
		
		// With no iterator, the high slot holds 0xFFFFFFFF and the low slot holds 0. That high
		// value is the same one the bulk-notification handler reads as "no further iterator". The
		// local names do not match their content: iterLow receives the iterator's high part and
		// iterHigh its low part. The agent therefore gets bulk size, high, low, in that order. The
		// debug line below labels the values by content.
		long iterLow = 0xFFFFFFFFl, iterHigh = 0;
		if (bulkResponseIter != null) {
			// Only iterators created by this class are accepted, because the cast fails for any
			// other SubscribersBulkResponseIterator implementation. The handler for the
			// bulk-response notification builds these iterators from the agent's high and low
			// values.
			iterLow = ((SubscribersBulkResponseIteratorPrpc)bulkResponseIter).getHighIterator();
			iterHigh = ((SubscribersBulkResponseIteratorPrpc)bulkResponseIter).getLowIterator();
		}
		
		if (techLogcat.isDebugEnabled()) {
			techLogcat.debug("getSubscribersBulk" + DEBUG_MSG + "bulk size - " + blkSize + " iterator(high) - " + iterLow + 
					"iterator(low) - " + iterHigh);
		}

		OperationArguments opArgs = new OperationArguments(
				"getSubscribersBulk", new String[] {
						"bulkSize", "iterator" }, new Object[] {
						Long.valueOf(blkSize), bulkResponseIter });
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
				"getSubscribersBulk", new Object[] { Long.valueOf(blkSize),
						Long.valueOf(iterLow), Long.valueOf(iterHigh) },
				new String[] { "long", "long", "long" },
				createOperationResultHandlerWrapper(operationResultHandler),
				opArgs, regularInvocationTimeout);	
	}
	
	/**
	 * Call  getSubscribersBulkIPv6 multiple times until ALL active subscribers returned, using the SubscribersBulkResponseIterator returned
	 * @param blkSize - number of subscribers to request
	 * @param bulkResponseIter - iterator to start request from, if null then all subscribers are returned
	 * @param operationResultHandler - reference which will be used to notify the client code of the result of this operation.
	 * An object that specifies the get subscribers-bulk operation result (SubscribersBulkResponse).
	 * @throws - Exception in case of invocation failure.	 
	 */
	public void getSubscribersBulkIPv6(int blkSize, SubscribersBulkResponseIterator bulkResponseIter, 
							 OperationResultHandler operationResultHandler) throws Exception 
	{
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("getSubscribersBulkIPv6" + DEBUG_MSG + "bulk size - " + blkSize);
		}
		
		long iterLow = 0xFFFFFFFFl, iterHigh = 0;
		if (bulkResponseIter != null) {
			iterLow = ((SubscribersBulkResponseIteratorPrpc)bulkResponseIter).getHighIterator();
			iterHigh = ((SubscribersBulkResponseIteratorPrpc)bulkResponseIter).getLowIterator();
		}
		
		if (techLogcat.isDebugEnabled()) {
			techLogcat.debug("getSubscribersBulkIPv6" + DEBUG_MSG + "bulk size - " + blkSize + " iterator(high) - " + iterLow + 
					"iterator(low) - " + iterHigh);
		}

		// IPV6: support get all subscribers with IPv6 addresses
		OperationArguments opArgs = new OperationArguments(
				"getSubscribersBulkIPv6", new String[] {
						"bulkSize", "iterator" }, new Object[] {
						Long.valueOf(blkSize), bulkResponseIter });
		sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API,
				"getSubscribersBulkIPv6", new Object[] { Long.valueOf(blkSize),
						Long.valueOf(iterLow), Long.valueOf(iterHigh) },
				new String[] { "long", "long", "long" },
				createOperationResultHandlerWrapper(operationResultHandler),
				opArgs, regularInvocationTimeout);	
	}
	
	/**
	 * Returns the API version.
	 * 
	 * @return the API version (ApiVersion.getVersion()).
	 */
	public String getAPIVersion() {
		apiLogcat.debug("getAPIVersion"+ DEBUG_MSG_SHORT);
		return ApiVersion.getVersion();
	}
	
	/**
	 * Returns the API name used to create API client instance
	 * 
	 * @return the API name value.
	 */
	public String getAPIName()
	{
		apiLogcat.debug("getAPIName" + DEBUG_MSG_SHORT);
		return apiName;
	}
	
	/**
	 * Returns SCE agent version
	 * 
	 * @return SCE agent version
	 * 
	 * @throws Exception in case of invocation failure
	 */
	public String getSceAgentVersion() throws Exception
	{
		apiLogcat.debug("getSceAgentVersion"+ DEBUG_MSG_SHORT);
		try {
			BlockingOperationResultHandler resultHandler = new BlockingOperationResultHandler();
			sceSession.streamInvoke(MBeanNames.SCE_SUBSCRIBER_API, "getSceAgentVersion",
		        new Object[]{clientName}, new String[]{BaseApi.STRING_CLASS_NAME}, 
				resultHandler, null, regularInvocationTimeout);
			resultHandler.blockTillHandled();
			// The fetched version is cached in sceAgentVersion as well as returned.
			sceAgentVersion = (String)resultHandler.opResult;
		}
		catch (Exception e) {
			techLogcat.error("Error occured when called getSceAgentVersion",e);
			throw e;			
		}
		return sceAgentVersion;
	}
	
	/**
	 * Initializes SCE Agent Version
	 */
	private void initSceAgentVersion() {
		apiLogcat.debug("getSceAgentNumberVersion"+ DEBUG_MSG_SHORT);
		try {
			BlockingOperationResultHandler resultHandler = new BlockingOperationResultHandler();
			sceSession.streamGetAttribute(MBeanNames.AGENT_DELEGATE, "smAgentMajorVersion", 
		        resultHandler, null, regularInvocationTimeout);
			resultHandler.blockTillHandled();
			majorAgentVersion = ((Integer)resultHandler.opResult).intValue();
			
			// The handler is reset and reused for the second read. A failure of either read leaves
			// that version field, and any later one, unchanged.
			resultHandler.reset();
			sceSession.streamGetAttribute(MBeanNames.AGENT_DELEGATE, "smAgentMinorVersion", 
		        resultHandler, null, regularInvocationTimeout);
			resultHandler.blockTillHandled();
			minorAgentVersion = ((Double)resultHandler.opResult).doubleValue();

		}
		catch (Exception e) {
			techLogcat.error("Error occured when called getSceAgentNumberVersion",e);
		}
	}
	
	/**
	 * Returns API information for debugging purposes.
	 * 
	 * @return API information for debugging purposes
	 */
	public String getApiDebugInfo()
	{
		if (sceSession != null) {
			return sceSession.getInfo();
		}
		return "N/A";
	}	
	
	/**
	 * Compares against the tracked thread only; a thread that was cleared after a timed-out join
	 * no longer matches.
	 */
	private boolean isCurrentThreadReconnectThread() {
		return ((reconnectThread != null) && (Thread.currentThread().equals(reconnectThread)));
	}
	
	/**
	 * Starts a new reconnect thread unless called from the reconnect thread itself.
	 */
	private final void startReconnectingThread() {
		if (!isCurrentThreadReconnectThread()) {
			// Any earlier reconnect thread is stopped first, so at most one is tracked at a time.
			verifyReconnectThreadIsDead();
			
			// The running flag is set before start() so that the loop condition holds on the
			// thread's first check.
			reconnectThreadRunning = true;
			reconnectThread = new AutoReconnectThread();
			reconnectThread.start();
		}
	}
	
	/**
	 * Stops the reconnect thread.
	 * The thread is expected to die within a reasonable time, but is not forced out of a blocked IO operation.
	 */
	private void stopReconnectingThread() {
		// The flag is cleared before the join, so a thread that is between attempts exits at its
		// next loop check.
		reconnectThreadRunning = false;
		verifyReconnectThreadIsDead();
	}
	
	/**
	 * Verifies that the reconnect thread is dead.
	 * If thread is alive a stop-request is made and a join with timeout is made.
	 */
	private final void verifyReconnectThreadIsDead() {
		if ((reconnectThread != null) && (reconnectThread.isAlive())) {
			// Reaching here from the reconnect thread makes the join loop wait for the full
			// timeout.
			if (isCurrentThreadReconnectThread()) {
				apiLogcat.warn("verifyReconnectThreadIsDead called from reconnect-thread.");
			}
			reconnectThread.requestStop();
			
			long startWaitTimestamp = System.currentTimeMillis();
			// The join is polled in 100 ms slices for up to 10 s in total, which is about 100
			// slices. Interrupts of the waiting thread are ignored. A thread blocked in IO is not
			// forced to exit.
			do {
				try { 
					reconnectThread.join(WAIT_TIMEOUT);
				} catch (InterruptedException e) {}
			} while(reconnectThread.isAlive() && ((System.currentTimeMillis() - startWaitTimestamp) < RECONNECT_THREAD_DEATH_JOIN_TIMEOUT));
			
			if (reconnectThread.isAlive()) {
				apiLogcat.warn("Timeout elapsed waiting for reconnect thread to die.");
			}
			
			// The reference is cleared even when the thread outlived the timeout. Such a thread
			// keeps running until its loop sees reconnectThreadRunning as false.
			reconnectThread = null;
		}		
	}
	
	/**
	 * Utility method for formatting operation's name and arguments.
	 */
	private String formatOperationDebugMessage(String subscriberID, String anonymousSubscriberID, String[] mappings, short[] mappingTypes, boolean networkIdAdditive,
											   String[] policyAsStrings, String[] quotaAsStrings) 
	{
		// Mappings and the additive flag appear only when at least one mapping is given. A null
		// subscriber ID is shown as "N/A", and empty arrays are left out.
		String mappingsAsString = null;
		String addAsString = null;
		if ((mappings != null) && (mappings.length > 0)) {
			mappingsAsString = ArrayUtilities.stringArrayToString(mappings, ",");
			addAsString = networkIdAdditive + "";
		}
		
		String mappingTypesAsString = null;
		if ((mappingTypes != null) && (mappingTypes.length > 0)) {
			for (int i=0; i < mappingTypes.length; i++) {
				if (i != 0) {
					// Each mapping type is used as an index into TYPE_LABELS, so the types must be
					// valid label indices.
					mappingTypesAsString = mappingTypesAsString.concat("," + NetworkID.TYPE_LABELS[mappingTypes[i]]);
				}
				else {
					mappingTypesAsString = NetworkID.TYPE_LABELS[mappingTypes[i]];
				}
			}
		}
		
		String policyAsString = null;
		if ((policyAsStrings != null) && (policyAsStrings.length > 0)) {
			policyAsString = ArrayUtilities.stringArrayToString(policyAsStrings, ",");
		}

		String quotaAsString = null;
		if ((quotaAsStrings != null) && (quotaAsStrings.length > 0)) {
			quotaAsString = ArrayUtilities.stringArrayToString(quotaAsStrings, ",");
		}
		
		return ("ID: " + ((subscriberID != null) ? subscriberID : "N/A") 
				+ ((anonymousSubscriberID == null) ? "" : ", AnonymousID: " + anonymousSubscriberID) 
				+ ((mappingsAsString == null) ? "" : ", mappings: " + mappingsAsString) 
				+ ((mappingTypesAsString == null) ? "" : ", types: " + mappingTypesAsString)
				+ ((addAsString == null) ? "" : ", additive: " + addAsString) 
				+ ((policyAsString == null) ? "" : ", policy: " + policyAsString)
				+ ((quotaAsString == null) ? "" : ", quota: " + quotaAsString));
	}

	/**
	 * A null user handler gives a null wrapper, so the call is sent with no result delivered.
	 */
	private OperationResultHandlerWrapper createOperationResultHandlerWrapper(OperationResultHandler operationResultHandler) {
		return (operationResultHandler != null) ? new OperationResultHandlerWrapper(operationResultHandler) : null;   		
	}

	/**
	 * Turns session state notifications into ordered connectionEstablsihed and connectionIsDown
	 * calls on the user's listener.
	 */
	class ConnectionStateNotificationListener implements NotificationListener {
		private boolean connected = false;
		
		public final synchronized boolean isConnected() {
			return connected;
		}
		
		/**
		 * Does only logic on calling thread (notify aka user thread) and puts tasks on
		 * a queue for ordered handling.
		 *  
		 * @see NotificationListener#handleNotification(Notification, Object)
		 */
		public void handleNotification(Notification notification, Object handback) {
			// Any notification other than a ConnectionStateChangeNotification throws
			// ClassCastException here.
			ConnectionStateChangeNotification connectionStateChangeNotification = (ConnectionStateChangeNotification)notification;
			techLogcat.debug("Received session connection state notification - " + connectionStateChangeNotification.getType() + ", currently connected: " + connected);
			int i = 0;
			// The first matching type index wins. Unknown types are ignored.
			while (i < ConnectionStateChangeNotification.TYPES.length) {
				if (connectionStateChangeNotification.getType().equals(ConnectionStateChangeNotification.TYPES[i])) {
					switch (i) {
						// connection established
						case 0:
							// Work is queued so that state changes run in arrival order, away from
							// the notifying thread.
							conStatusSequencer.addRunnable(new HandleConnectionEstablished());
							break;

						// connection down, lost or in error
						case 1:
						case 3:
						case 4:
							conStatusSequencer.addRunnable(new HandleConnectionIsDown());
							break;
						
						case 2:
						default:
					}
					break;
				}
				i++;
			}
		}
	
		HandleConnectionEstablished createHandleConnectionEstablished() {
			return new HandleConnectionEstablished();
		}
		
		class HandleConnectionEstablished implements Runnable {
			public void run() {
				//re-register listeners when auto-reconnect is enabled
				try {
					// With auto-reconnect enabled, the listeners are registered again each time
					// the session reports it is connected. Without auto-reconnect, connect()
					// registers them itself.
					if (autoReconnectPeriod > 0) {
						internalRegisterListeners();
					}
				} catch (Exception e) {
					techLogcat.error(e,e);
				}			

				// The connected flag filters out repeats: the user gets connectionEstablsihed only
				// on a change from down to up.
				boolean wasConnected = connected;
				connected = true;
				if (!wasConnected && (userConnectionListener != null)) {
					userConnectionListener.connectionEstablsihed();
				}
			}
		}
		
		class HandleConnectionIsDown implements Runnable {
			public void run() {
				
				// Likewise, connectionIsDown is sent only on a change from up to down.
				boolean wasConnected = connected;
				connected = false;
				if (wasConnected && (userConnectionListener != null)) {
					userConnectionListener.connectionIsDown();
				}
			}
		}
	}
	
	/**
	 * Reconnect-thread to perform the auto-reconnect functionality. 
	 */
	private class AutoReconnectThread extends Thread {
		/**
		 * Retries connect until connected or asked to stop.
		 */
		public void run() {
			while (!internalIsConnected() && reconnectThreadRunning) {
				try {
					synchronized (this) {
						// When called on the reconnect thread, connect() does not start another
						// thread, because startReconnectingThread ignores calls from this thread.
						// Failures are handled by this loop instead. requestStop locks the same
						// monitor, so a stop request waits until the current attempt returns.
						connect();
					}
					break;
				} catch (Exception e) {
					// The sleep is skipped once stopped or connected. The interrupt from
					// requestStop ends a sleep early, and the loop condition then ends the thread.
					if (!internalIsConnected() && reconnectThreadRunning) {
						try {
							sleep(autoReconnectPeriod);
						} catch (InterruptedException e1) {
						}
					}
				}
			}				
		}
		
		public synchronized void requestStop() {
			reconnectThreadRunning = false;
			interrupt();
		}
	}
	
	/**
	 * Converts raw RPC replies into the array form given to the user's OperationResultHandler.
	 */
	class OperationResultHandlerWrapper implements StreamReplyHandler {
		OperationResultHandler userResultHandler;
		
		public OperationResultHandlerWrapper(OperationResultHandler userResultHandler) {
			this.userResultHandler = userResultHandler;
		}
		
		private Object getSingleReply(Object reply) {
			Object opRslt = null;
			
			if (reply == null) {
				opRslt = null;
			}
			else if (reply instanceof RpcErrorException) {
				opRslt = new OperationException((RpcErrorException)reply);
			}
			else if (reply instanceof Exception) {
				opRslt = new OperationException((Exception)reply);
			}
			else {
				opRslt = reply;
			}
			
			return opRslt;
		}
		
		public void handleReply(InvocationDescriptor invocDesc, Object reply, Object userObj) {
			if (userResultHandler != null) {
				Object[] opRslt = null;
				
				// The user always receives an array. An array reply is mapped element by element,
				// and any other reply becomes a one-element array.
				if (reply instanceof Object[]) {
					Object[] replies = (Object[])reply;
				
				    opRslt = new Object[replies.length];
					for (int i=0; i<replies.length; i++) {
						opRslt[i] = getSingleReply(replies[i]);
					}
				}
				else {
				    opRslt = new Object[1];
					opRslt[0] = getSingleReply(reply);
				}
				
				// userObj is the OperationArguments passed at invocation and is cast back without
				// a check.
				userResultHandler.handleOperationResult(opRslt, (OperationArguments)userObj);
			}
		}
	}

	/**
	 * Handles IPv4 and IPv6 pull requests and subscriber-bulk responses for whichever pull
	 * listener is registered.
	 */
	class LoginPullNotificationsListener implements RpcNotificationListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.lorsaza.management.framework.rpc.RpcNotificationListener#getNotificationTypes
		 * ()
		 */
		public String[] getNotificationTypes() {
			return new String[] { "ASYNC_partySpanwed",
					"ASYNC_partySpanwedIpv6",
					PrpcApiHelperConstants.TYPES[3] };
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.lorsaza.management.framework.rpc.RpcNotificationListener#getAllNotifications
		 * ()
		 */
		public boolean getAllNotifications() {
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.management.NotificationListener#handleNotification(javax.management.Notification,
		 * java.lang.Object)
		 */
		public void handleNotification(Notification notification,
				Object handback) {

			try {
				if (notification != null) {
					techLogcat.debug("Received notification from "
							+ notification.getSource());
					String type = notification.getType();

					// IPv4 pull request: the address arrives as a single long and is turned into a
					// one-mapping NetworkID of type 0.
					if (type.equals("ASYNC_partySpanwed")) {

						FunctionalityMBeanNotification funcNotification = new FunctionalityMBeanNotification(
								notification);
						if (techLogcat.isDebugEnabled()) {

							long ip_long = ((Long) funcNotification
									.getArgument("ipAddress")).longValue();

							techLogcat.debug("Received pull request notification for "
									+ IPUtilities.ipLongToString(ip_long));
						}

						// Both listener kinds receive IPv4 pull requests. The single listener is
						// preferred when set.
						if (userPullListener != null || userDualLoginPullListener != null) {
							long ip_long = ((Long) funcNotification
									.getArgument("ipAddress")).longValue();
							String anonymouseSubscriberID = (String) funcNotification
									.getArgument("partyName");

							NetworkID networkID = new NetworkID(
									IPUtilities.ipLongToString(ip_long),
									(short) 0);

							if (apiLogcat.isDebugEnabled()) {
								apiLogcat
										.debug("loginPullRequest "
												+ DEBUG_MSG
												+ "anonymouse subscriber ID -"
												+ anonymouseSubscriberID
												+ " mappings - "
												+ networkID.getMappings()[0]
												+ " mapping types - TYPE_IP");
							}
							// Back-pressure rule: if the session's output queue is more than 90%
							// full, the pull request is dropped rather than delivered. The
							// listener never sees a dropped request, and nothing here retries it.
							if (RpcSessionUtil
									.getStreamOutputQueueUtilization(sceSession) <= OUTPUT_Q_UTIL_THRESHOLD) {
								if (userPullListener != null) {
									userPullListener.loginPullRequest(
											anonymouseSubscriberID, networkID);
								} else {
									userDualLoginPullListener
											.loginPullRequest(
													anonymouseSubscriberID,
													networkID);
								}
							} else {
								if (apiLogcat
										.isDebugEnabled()) {
									apiLogcat
											.debug("loginPullRequest "
													+ DEBUG_MSG
													+ " dropping message because output queue is over threshold");
								}
							}
						}
					} else if (type.equals("ASYNC_partySpanwedIpv6")) {
						// Only to dualLoginPull
						FunctionalityMBeanNotification funcNotification = new FunctionalityMBeanNotification(
								notification);
						if (techLogcat.isDebugEnabled()) {

							long[] ipAddress = (long[]) funcNotification
									.getArgument("ipAddress");

							techLogcat.debug("Received IPv6 pull request notification for "
									+ IPV6Utilities
											.getIPv6As128BitsString(ipAddress));
						}

						// IPv6 pull requests go only to the dual listener. A single login-pull
						// listener never sees them.
						if (userDualLoginPullListener != null) {
							long[] ipAddress = (long[]) funcNotification
							.getArgument("ipAddress");
							String anonymouseSubscriberID = (String) funcNotification
									.getArgument("partyName");
							// A four-element address carries one 32-bit word per element. The
							// words are packed in place into two 64-bit halves: words 0 and 1 go
							// into element 0, words 2 and 3 into element 1. For example, {1, 2, 3,
							// 4} becomes element 0 = 0x0000000100000002 and element 1 =
							// 0x0000000300000004. The packing relies on every word fitting in 32
							// bits, since bits above that would be OR-ed into the neighbour. An
							// array of any other length is passed on unchanged, using its first
							// two elements.
							if (ipAddress.length == 4) {
								ipAddress[0] = ((ipAddress[0] << 32) | (ipAddress[1]));
								ipAddress[1] = ((ipAddress[2] << 32) | (ipAddress[3]));
							}
							if (apiLogcat
									.isDebugEnabled()) {
								apiLogcat
										.debug("loginV6PullRequest "
												+ DEBUG_MSG
												+ "anonymous subscriber ID - "
												+ anonymouseSubscriberID
												+ " mappings: higher octet value - "
												+ ipAddress[0]
												+ " and lower octet value - "
												+ ipAddress[1]
												+ " mapping types - TYPE_IPV6");
							}
							if (RpcSessionUtil
									.getStreamOutputQueueUtilization(sceSession) <= OUTPUT_Q_UTIL_THRESHOLD) {
								userDualLoginPullListener
										.loginV6PullRequest(anonymouseSubscriberID,
												ipAddress[0],
												ipAddress[1]);
							} else {
								if (apiLogcat
										.isDebugEnabled()) {
									apiLogcat
											.debug("loginV6PullRequest "
													+ DEBUG_MSG
													+ " dropping message because output queue is over threshold");
								}
							}
						}
					} else if (notification.getType().equals(
							PrpcApiHelperConstants.TYPES[3])) {
						// The bulk arrives serialized in the first element of the user data, an
						// Object[], and is decoded from offset 0.
						SceApiBulkNotification bulkResponseNot = (SceApiBulkNotification) SceApiBulkNotification
								.readObject(
										(byte[]) ((Object[]) notification
												.getUserData())[0], 0).result;

						int subsSize = bulkResponseNot.getSubscribersBulk()
								.getSize();

						if (techLogcat.isDebugEnabled()) {
							techLogcat.debug("Received " + bulkResponseNot.getType() + " notification for " + subsSize
									+ " subscribers.");
						}

						if (userPullListener != null || userDualLoginPullListener != null) {
							
							SubscribersBulkResponseIteratorPrpc anIterator = null;
							// On the last chunk the iterator passed to the listener is null.
							if (bulkResponseNot.getHighIterator() != 0xFFFFFFFFl) { //not last iteration
								anIterator = new SubscribersBulkResponseIteratorPrpc(
										bulkResponseNot.getHighIterator(),
										bulkResponseNot.getLowIterator());
							}

							if (apiLogcat.isDebugEnabled()) {
								apiLogcat
										.debug("getSubscribersBulkResponse"
												+ DEBUG_MSG + "bulk size - "
												+ subsSize);
							}

							if (bulkResponseNot.getSubscribersBulk() != null) {
								NetworkAndSubscriberID_BULK subsBulk = new NetworkAndSubscriberID_BULK(
										bulkResponseNot
												.getSubscribersBulk());
								if (userPullListener != null) {
									userPullListener.getSubscribersBulkResponse(
											subsBulk, anIterator);									
								} else {
									userDualLoginPullListener.getSubscribersBulkResponse(
											subsBulk, anIterator);									
								}
							}
						}
					}
				} // if (notification != null)
			} catch (Exception e) {
				// Exceptions are logged and swallowed so that one bad notification does not
				// propagate out of the dispatch.
				techLogcat.error("Error occured while processing notification: ", e);
			}
		}
	}

	class LogoutNotificationsListener implements RpcNotificationListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.lorsaza.management.framework.rpc.RpcNotificationListener#getNotificationTypes
		 * ()
		 */
		public String[] getNotificationTypes() {
			return new String[] { "ASYNC_partyLoggedOut",
					"ASYNC_partyLoggedOutExternalWithoutState" };
		} // LogoutNotificationsListener.getNotificationTypes

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.lorsaza.management.framework.rpc.RpcNotificationListener#getAllNotifications
		 * ()
		 */
		public boolean getAllNotifications() {
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.management.NotificationListener#handleNotification(javax.management.Notification,
		 * java.lang.Object)
		 */
		public void handleNotification(Notification notification, Object handback) {

			try {
				if (notification != null) {
					techLogcat.debug("Received notification from "
							+ notification.getSource());
					String type = notification.getType();

					// Both logout notification types are delivered through the same
					// logoutIndication callback.
					if (type.equals("ASYNC_partyLoggedOut")
							|| type.equals("ASYNC_partyLoggedOutExternalWithoutState")) {
						FunctionalityMBeanNotification funcNotification = new FunctionalityMBeanNotification(
								notification);
						if (apiLogcat.isDebugEnabled()) {
							String subscriberID = (String) funcNotification
									.getArgument("partyName");
							apiLogcat
									.debug("logoutIndication"
											+ DEBUG_MSG
											+ formatOperationDebugMessage(subscriberID,
													null, null, null, false, null,
													null));
						}
						if (userLogoutListener != null) {

							String subscriberId = (String) funcNotification
									.getArgument("partyName");

							userLogoutListener
									.logoutIndication(subscriberId);
						}
					}
				} // if (notification != null)
			} catch (Exception e) {
				techLogcat.error("Error occured when handling notification ", e);
			}
		}
	}

	/**
	 * Tracks agent redundancy state changes and reports transitions to the user's listener.
	 */
	class RedundancyStateNotificationsListener implements
			RpcNotificationListener {

		PRPC_SCESubscriberApi api = null;

		public RedundancyStateNotificationsListener(PRPC_SCESubscriberApi api) {
			this.api = api;
		}

		public String[] getNotificationTypes() {
			return new String[] { SmmAgentNotification.TYPES[0],
					SmmAgentNotification.TYPES[1] };
		}

		public boolean getAllNotifications() {
			return false;
		}

		public void handleNotification(Notification notification,
				Object handback) {

			try {
				if (notification != null) {
					techLogcat.debug("Received notification from "
							+ notification.getSource());
					String type = notification.getType();

					boolean newStatus = false;

					if (type.equals(SmmAgentNotification.TYPES[0])) {
						techLogcat.debug("Got redundancy status change to active notification for "
								+ api.getAPIName());
						newStatus = true;
					} else if (type.equals(SmmAgentNotification.TYPES[1])) {
						techLogcat.debug("Got redundancy status change to non-active notification for "
								+ api.getAPIName());
						newStatus = false;
					}

					if (userRedundancyStateListener != null) {
						// Locking on the user's listener object means notifications are delivered
						// to it one at a time. It also serialises them with any other code that
						// locks the same object.
						synchronized (userRedundancyStateListener) {
							// The user callback fires only on a real transition, judged against
							// the stored status before it is overwritten below. Repeated
							// notifications of the same state therefore produce no callback.
							if ((!api.isRedundancyStatusActive()) && (newStatus)) {
								techLogcat.debug(apiName + " became active");
								userRedundancyStateListener.redundancyStateChanged(
										api, true);
							} else if ((api.isRedundancyStatusActive()) && (!newStatus)) {
								techLogcat.debug(apiName + " became inactive");
								userRedundancyStateListener.redundancyStateChanged(
										api, false);
							}
						}
					}
					// The new status is stored only after the callback. During
					// redundancyStateChanged, isRedundancyStatusActive() still returns the
					// previous value. The store happens even when no listener is set.
					api.isRedundancyStatusActive = newStatus;
				} // if (notification != null)
			} catch (Exception e) {
				techLogcat
						.error("Error occured when handling notification ", e);
			}
		}
	}
	
	/**
	 * Handles single-subscriber and bulk quota notifications, with some kinds gated by
	 * output-queue load.
	 */
	class QuotaNotificationsListener implements RpcNotificationListener {
		/**
		 * Maps SCE notification type (code) to PRPC type 
		 */		
		Hashtable notificationCodes = new Hashtable();
		
		public QuotaNotificationsListener() {
			notificationCodes.put(new Integer(5), PrpcApiHelperConstants.TYPES[5]);
			notificationCodes.put(new Integer(4), PrpcApiHelperConstants.TYPES[4]);
			notificationCodes.put(new Integer(5), PrpcApiHelperConstants.TYPES[6]);
			notificationCodes.put(new Integer(6), PrpcApiHelperConstants.TYPES[1]);
			notificationCodes.put(new Integer(0), PrpcApiHelperConstants.TYPES[0]);
			notificationCodes.put(new Integer(2), PrpcApiHelperConstants.TYPES[2]);
			notificationCodes.put(new Integer(7), PrpcApiHelperConstants.TYPES[7]);
		}
		
		/**
		 * Notification types handled by this listener
		 */
		public String[] getNotificationTypes() {
			return new String[] {PrpcApiHelperConstants.TYPES[5],
								 PrpcApiHelperConstants.TYPES[4],
								 PrpcApiHelperConstants.TYPES[6],
								 PrpcApiHelperConstants.TYPES[1],
								 PrpcApiHelperConstants.TYPES[0],
								 PrpcApiHelperConstants.TYPES[2],
								 PrpcApiHelperConstants.TYPES[7]}; 
		}
		
		public boolean getAllNotifications() {
			return false;
		}
		
		public void handleNotification(Notification notification, Object handback) { 
			try {
				if (notification == null) {
					return;
				}
				String notificationType = notification.getType();
				if (notificationType.equals(PrpcApiHelperConstants.TYPES[1]) || 
					notificationType.equals(PrpcApiHelperConstants.TYPES[0]) || 
					notificationType.equals(PrpcApiHelperConstants.TYPES[2]) || 
					notificationType.equals(PrpcApiHelperConstants.TYPES[7])) { 
					techLogcat.debug("Received quota notification " + notificationType);
					Object[] userData = (Object[]) notification.getUserData();
					if (userData == null) {
						techLogcat.error("handleNotification: a null Quota Notification receieved");
						return;
					}
					// A quota notification must carry exactly two elements, the subscriber ID and
					// a String array. Any other length is logged and dropped.
					if (userData.length == 2) {
						String subscriberID = (String) userData[0];
						String[] qutoaStrArr = (String[]) userData[1];
						
						// The quota object is built with the add-on package flag of this instance,
						// before it is known whether a listener is set.
						Quota quota = quotaFactory.getQuotaObject(qutoaStrArr, isAddonPackageEnabled);
						
						if (notificationType.equals(PrpcApiHelperConstants.TYPES[1])) {
							if (techLogcat.isDebugEnabled()) {
								techLogcat.debug("Received quota-depleted notification for " + subscriberID);
							}
							if (userQuotaListener != null) {
								if (apiLogcat.isDebugEnabled()) {
									apiLogcat.debug("quotaDepletedIndication" + DEBUG_MSG + 
													formatOperationDebugMessage(subscriberID, null, null, null, false, null, qutoaStrArr));
								}
								// Depleted and state-restore indications bypass the output-queue
								// threshold. Status and below-threshold indications are dropped
								// when the queue is more than 90% full.
								userQuotaListener.quotaDepletedIndication(subscriberID, quota);
							}	
						} else if (notificationType.equals(PrpcApiHelperConstants.TYPES[0])) {
							if (techLogcat.isDebugEnabled()) {
								techLogcat.debug("Received quota-status notification for " + subscriberID);
							}
							
							if (userQuotaListener != null) {
								if (apiLogcat.isDebugEnabled()) {
									apiLogcat.debug("quotaStatusIndication" + DEBUG_MSG + 
													formatOperationDebugMessage(subscriberID, null, null, null, false, null, qutoaStrArr));
								}
								if (RpcSessionUtil.getStreamOutputQueueUtilization(sceSession) <= OUTPUT_Q_UTIL_THRESHOLD) {
									userQuotaListener.quotaStatusIndication(subscriberID, quota);
								} else {
									if (apiLogcat.isDebugEnabled()) {
										apiLogcat.debug("quotaStatusIndication" + DEBUG_MSG + " dropping message because output queue is over threshold");
									}
								}
							}
						} else if (notificationType.equals(PrpcApiHelperConstants.TYPES[2])) {
							if (techLogcat.isDebugEnabled()) {
								techLogcat.debug("Received quota-below-threshold notification for " + subscriberID);
							}
							
							if (userQuotaListener != null) {
								if (apiLogcat.isDebugEnabled()) {
									apiLogcat.debug("quotaBelowThresholdIndication" + DEBUG_MSG + 
													formatOperationDebugMessage(subscriberID, null, null, null, false, null, qutoaStrArr));
								}
								if (RpcSessionUtil.getStreamOutputQueueUtilization(sceSession) <= OUTPUT_Q_UTIL_THRESHOLD) {
									userQuotaListener.quotaBelowThresholdIndication(subscriberID, quota);
								} else {
									if (apiLogcat.isDebugEnabled()) {
										apiLogcat.debug("quotaBelowThresholdIndication" + DEBUG_MSG + " dropping message because output queue is over threshold");
									}
								}
							}
						} else if (notificationType.equals(PrpcApiHelperConstants.TYPES[7])) {
							if (techLogcat.isDebugEnabled()) {
								techLogcat.debug("Received quota-state-restore notification for " + subscriberID);
							}							
							if (userQuotaListener != null) {
								if (apiLogcat.isDebugEnabled()) {
									apiLogcat.debug("quotaStateRestoreIndication" + DEBUG_MSG + 
													formatOperationDebugMessage(subscriberID, null, null, null, false, null, qutoaStrArr));
								}
								userQuotaListener.quotaStateRestoreIndication(subscriberID, quota);
							}							
						}
					} else {
						techLogcat.error("handleNotification: an invalid Quota Notification receieved (" + userData.length + ')');
					}
				} else if (notificationType.equals(PrpcApiHelperConstants.TYPES[5]) ||
						   notificationType.equals(PrpcApiHelperConstants.TYPES[4]) ||
						   notificationType.equals(PrpcApiHelperConstants.TYPES[6])) { 
					//QUOTA POLL NOTIFICATION
					techLogcat.debug("Received bulk notification: " + notificationType);
					SceApiBulkNotification quotaResponseNot = (SceApiBulkNotification) SceApiBulkNotification.readObject((byte[]) ((Object[]) notification.getUserData())[0], 0).result;
					int subsSize = 0;
					BulkBase bulkBase = quotaResponseNot.getSubscribersBulk();
					if (bulkBase != null) {
						subsSize = bulkBase.getSize();
					}
					if (notificationType.equals(PrpcApiHelperConstants.TYPES[5])) {
						if (techLogcat.isDebugEnabled()) {
							techLogcat.debug("Received quota-depleted bulk notification " + subsSize);
						}
						if (userQuotaListener != null) {
							if (apiLogcat.isDebugEnabled()) {
								apiLogcat.debug("quotaDepletedBulkIndication" + DEBUG_MSG + " bulk size - " + subsSize);
							}
							// Among the bulk types, only depleted bulks bypass the output-queue
							// threshold.
							userQuotaListener.quotaDepletedBulkIndication(new Quota_BULK(bulkBase));
						}
							
					} else if (notificationType.equals(PrpcApiHelperConstants.TYPES[4])) {
						if (techLogcat.isDebugEnabled()) {
							techLogcat.debug("Received status bulk notification " + subsSize);
						}
						
						if (userQuotaListener != null) {
							if (apiLogcat.isDebugEnabled()) {
								apiLogcat.debug("quotaStatusBulkIndication" + DEBUG_MSG + " bulk size - " + subsSize);
							}
							if (RpcSessionUtil.getStreamOutputQueueUtilization(sceSession) <= OUTPUT_Q_UTIL_THRESHOLD) {
								userQuotaListener.quotaStatusBulkIndication(new Quota_BULK(bulkBase));
							} else {
								if (apiLogcat.isDebugEnabled()) {
									apiLogcat.debug("quotaStatusBulkIndication" + DEBUG_MSG + " dropping message because output queue is over threshold");
								}
							}
						}
						
					} else if (notificationType.equals(PrpcApiHelperConstants.TYPES[6])) {
						if (techLogcat.isDebugEnabled()) {
							techLogcat.debug("Received quota-threshold bulk notification " + subsSize);
						}
						if (userQuotaListener != null) {
							if (apiLogcat.isDebugEnabled()) {
								apiLogcat.debug("quotaBelowThresholdBulkIndication" + DEBUG_MSG + " bulk size - " + subsSize);
							}
							if (RpcSessionUtil.getStreamOutputQueueUtilization(sceSession) <= OUTPUT_Q_UTIL_THRESHOLD) {
								userQuotaListener.quotaBelowThresholdBulkIndication(new Quota_BULK(bulkBase));
							} else {
								if (apiLogcat.isDebugEnabled()) {
									apiLogcat.debug("quotaBelowThresholdBulkIndication" + DEBUG_MSG + " dropping message because output queue is over threshold");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				techLogcat.error("Error occured while processing notification: ", e);
			}
		}		
	}

	/**
	 * Wraps the single vlink in a one-element array.
	 */
	public void createVLink(VLink vlinkObj) throws VLinkDisabledException,VLinkModeException{
		
		VLink[] vlinkArray = new VLink[1];
		vlinkArray[0] = vlinkObj;
		
		createVLink(vlinkArray);
		
	}
	
	
	public void createVLink(VLink[] vlinkArray) throws VLinkDisabledException, VLinkModeException {
		
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("createVLink API has been called.");
		}
		
		if (!isVlinkEnabled()) {
			
			throw new VLinkDisabledException();
			
		}
		else {
		
			// There is one row per vlink, and the per-vlink rate fields get an inner length of 1
			// because the signature expects two-dimensional arrays. PIR is sent as a decimal
			// string, CIR as an int.
			int vlinkId[] = new int[vlinkArray.length];
			String vlinkName[] = new String[vlinkArray.length];
			int direction[] = new int[vlinkArray.length];
			int agcOffset[][] = new int[vlinkArray.length][1];
			String pir[][] = new String[vlinkArray.length][1];
			int cir[][] = new int[vlinkArray.length][1];
			int alValue[][] = new int[vlinkArray.length][1];
			
			int totalChannels = 0;
			int[] channelIds = null;
			String[] channelNames = null;
			int[] channelDirections = null;
			String[] channelPirs = null;
			int[] channelCirs = null;
			int[] channelAlValues = null;
			int[] channelParentVLinkIds = null;
			
			ArrayList channelsPerVirtualLink = new ArrayList();
			
			for (int i = 0; i < vlinkArray.length; i++) {
				
				vlinkId[i] = vlinkArray[i].getVlinkId();
				vlinkName[i] = vlinkArray[i].getVlinkName();
				direction[i] = vlinkArray[i].getDirection();
				agcOffset[i][0] = vlinkArray[i].getAgcOffset();
				pir[i][0] = Integer.valueOf(vlinkArray[i].getVlinkPIR()).toString();
				cir[i][0] = vlinkArray[i].getVlinkCIR();
				alValue[i][0] = vlinkArray[i].getVlinkAlValue();
				channelsPerVirtualLink = vlinkArray[i].getChannels();
				totalChannels += channelsPerVirtualLink.size();
				if (apiLogcat.isDebugEnabled()) {
					apiLogcat.debug("Vlink to be added : " + vlinkArray[i]);
				}
			}
			
			// The channels are flattened in two passes: the first sums the counts to size the
			// arrays, the second fills them in vlink order. For example, vlinks with 3 and 1
			// channels give arrays of length 4. Entries 0 to 2 come from the first vlink and entry
			// 3 from the second, each tagged with its parent ID.
			channelIds = new int[totalChannels];
			channelNames = new String[totalChannels];
			channelDirections = new int[totalChannels];
			channelPirs = new String[totalChannels];
			channelCirs = new int[totalChannels];
			channelAlValues = new int[totalChannels];
			channelParentVLinkIds = new int[totalChannels];
			
			int channelCount = 0;
			
			for (int i = 0; i < vlinkArray.length; i++) {
				
				channelsPerVirtualLink = vlinkArray[i].getChannels();
				
				for (int x = 0; x < channelsPerVirtualLink.size(); x++) {
					
					channelIds[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelId();
					channelNames[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelName();
					channelDirections[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getDirection();
					channelPirs[channelCount] = Integer.valueOf(((Channel)channelsPerVirtualLink.get(x)).getChannelPIR()).toString();
					channelCirs[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelCIR();
					channelAlValues[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelAlValue();
					channelParentVLinkIds[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getParentVLinkId();
					channelCount++;
				}
			}
			try { 
				// This is sent asynchronously with no result handler, so an agent-side failure is
				// never reported to the caller. Only local send errors are logged.
				sceSession.streamInvoke(new ObjectName("Engage:name=SEEngageMBean"), GRACEFUL_ADD_VIRTUAL_LINKS_AND_CHANNEL_INDICES_AT_ONCE,
	                    new Object[] { vlinkId, vlinkName, direction, agcOffset, pir, cir, alValue, channelIds, channelNames, channelDirections, channelPirs,  channelCirs ,channelAlValues , channelParentVLinkIds}, 
	                    				CREATE_VLINK_AND_CHANNEL_SIGNATURE, null, null);
			}
			catch (Exception e) {
				techLogcat.error("Error occured while creating the vlink: ", e);
			}
		}
	}
	
	public void deleteVLink(VLink vlink) throws VLinkDisabledException,VLinkModeException {
		
		VLink[] vlinkArray = new VLink[1];
		vlinkArray[0] = vlink;
		deleteVLink(vlinkArray);
	}
	
	
	public void deleteVLink(VLink[] vlinkArray) throws VLinkDisabledException,VLinkModeException {
		
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("deleteVLink API has been called");
		}
		
		if (!isVlinkEnabled()) {
			
			throw new VLinkDisabledException();
			
		}
		else {
			
			int[] virtualLinkId = new int[vlinkArray.length];
			int[] virtualLinkDirection = new int[vlinkArray.length];
			
			for (int i = 0; i < vlinkArray.length; i++) {
				
				virtualLinkId[i] = vlinkArray[i].getVlinkId();
				virtualLinkDirection[i] = vlinkArray[i].getDirection();
				if (apiLogcat.isDebugEnabled()) {
					apiLogcat.debug("Vlink to be deleted : " + vlinkArray[i]);
				}
			}
			try {
				sceSession.streamInvoke(new ObjectName("Engage:name=SEEngageMBean"),
					    DELETE_VIRTUAL_LINKS_AND_ASSOCIATE_CHANNELS,
					    new Object[] { virtualLinkId, virtualLinkDirection}, 
					    DELETE_ONLY_SIGNATURE, null, null);
			}
			catch (Exception e) {
				techLogcat.error("Error occured while deleting the vlink: ", e);
			}
			
		}
	}

	public void updateVLink(VLink vlinkObj) throws VLinkDisabledException, VLinkModeException {
		
		VLink[] vlinkArray = new VLink[1];
		vlinkArray[0] = vlinkObj;		
		updateVLink(vlinkArray);		
	}
	
	
	public void updateVLink(VLink[] vlinkArray) throws VLinkDisabledException, VLinkModeException {
		if (apiLogcat.isDebugEnabled()) {
			apiLogcat.debug("updateVLink API has been called");
		}
		
		if (!isVlinkEnabled()) {
			techLogcat.error("Virtual Link disabled");
			throw new VLinkDisabledException();
			
		}
		else {
		
			int vlinkId[] = new int[vlinkArray.length];
			String vlinkName[] = new String[vlinkArray.length];
			int direction[] = new int[vlinkArray.length];
			int agcOffset[][] = new int[vlinkArray.length][1];
			String pir[][] = new String[vlinkArray.length][1];
			int cir[][] = new int[vlinkArray.length][1];
			int alValue[][] = new int[vlinkArray.length][1];
			
			int totalChannels = 0;
			int[] channelIds = null;
			String[] channelNames = null;
			int[] channelDirections = null;
			String[] channelPirs = null;
			int[] channelCirs = null;
			int[] channelAlValues = null;
			int[] channelParentVLinkIds = null;
			
			ArrayList channelsPerVirtualLink = new ArrayList();
			
			for (int i = 0; i < vlinkArray.length; i++) {
				
				vlinkId[i] = vlinkArray[i].getVlinkId();
				vlinkName[i] = vlinkArray[i].getVlinkName();
				direction[i] = vlinkArray[i].getDirection();
				agcOffset[i][0] = vlinkArray[i].getAgcOffset();
				pir[i][0] = Integer.valueOf(vlinkArray[i].getVlinkPIR()).toString();
				cir[i][0] = vlinkArray[i].getVlinkCIR();
				alValue[i][0] = vlinkArray[i].getVlinkAlValue();
				channelsPerVirtualLink = vlinkArray[i].getChannels();
				totalChannels += channelsPerVirtualLink.size();
				if (apiLogcat.isDebugEnabled()) {
					apiLogcat.debug("Vlink to be updated : " + vlinkArray[i]);
				}
			}
			
			channelIds = new int[totalChannels];
			channelNames = new String[totalChannels];
			channelDirections = new int[totalChannels];
			channelPirs = new String[totalChannels];
			channelCirs = new int[totalChannels];
			channelAlValues = new int[totalChannels];
			channelParentVLinkIds = new int[totalChannels];
			
			int channelCount = 0;
			
			for (int i = 0; i < vlinkArray.length; i++) {
				
				channelsPerVirtualLink = vlinkArray[i].getChannels();
				
				for (int x = 0; x < channelsPerVirtualLink.size(); x++) {
					
					channelIds[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelId();
					channelNames[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelName();
					channelDirections[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getDirection();
					channelPirs[channelCount] = Integer.valueOf(((Channel)channelsPerVirtualLink.get(x)).getChannelPIR()).toString();
					channelCirs[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelCIR();
					channelAlValues[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getChannelAlValue();
					channelParentVLinkIds[channelCount] = ((Channel)channelsPerVirtualLink.get(x)).getParentVLinkId();
					channelCount++;
				}
			}
			// An update is a blocking delete of the given IDs and directions followed by a
			// blocking add of the new definitions. The add is still attempted if the delete
			// failed, and both failures are only logged.
			try {
				sceSession.invoke(new ObjectName("Engage:name=SEEngageMBean"),
					    DELETE_VIRTUAL_LINKS_AND_ASSOCIATE_CHANNELS,
					    new Object[] { vlinkId, direction}, 
					    DELETE_ONLY_SIGNATURE);
			}
			catch (Exception e) {
				techLogcat.error("Error occured while deleting the vlink: ", e);
			}
			try {
				sceSession.invoke(new ObjectName("Engage:name=SEEngageMBean"), GRACEFUL_ADD_VIRTUAL_LINKS_AND_CHANNEL_INDICES_AT_ONCE,
	                    new Object[] { vlinkId, vlinkName, direction, agcOffset, pir, cir, alValue, channelIds, channelNames, channelDirections, channelPirs,  channelCirs ,channelAlValues , channelParentVLinkIds}, 
	                    				CREATE_VLINK_AND_CHANNEL_SIGNATURE);
			}
			catch (Exception e) {
				techLogcat.error("Error occured while creating the vlink: ", e);
			}
			
			
			
		}
	}
	
	public int getMaxVlinks() throws VLinkDisabledException, VLinkModeException {
		int maxValidVlinkIndex = -1;
		
		if (isVlinkEnabled() == true) {
			try {
				ObjectName objName= new ObjectName("Engage:name=SEEngageMBean");
				// The agent returns the highest valid index, and one is added to turn it into a
				// count: an index of 7 returns 8. A failed read returns -1 directly.
				maxValidVlinkIndex = (Integer) sceSession.invoke(objName, GET_MAX_NUMBER_OF_VLINKS, null, null);
				
				
			} catch (Exception e) {
				StringBuffer errMsg = new StringBuffer();
				errMsg.append("getMaxValidVlinkIndexInSce: failed to read the maximum vlink index from SCE ");
				errMsg.append(host);
				apiLogcat.warn(errMsg.toString()+", "+ Exceptions.getExceptionDumpString(e, false));
				return -1;
				
			}
			
			// The count is returned only on a successful read.
			return maxValidVlinkIndex + 1;
			
		}
		
		else {
			techLogcat.error("Virtual Link disabled");
			throw new VLinkDisabledException();
			
		}
	}
	
	public boolean isVlinkEnabled() throws VLinkModeException {
		boolean VlinkEnabled = false;
		ObjectName emb = null;
		// Outside vlink mode this always throws VLinkModeException. In vlink mode any lookup
		// failure yields false, which the vlink operations turn into VLinkDisabledException.
		if (mode) {
			try {
				emb = new ObjectName("Engage:name=SEEngageMBean");
				return ((Boolean) sceSession.invoke(emb,
						IS_VIRTUAL_LINKS_ENABLED, null, null)).booleanValue();
			}
			catch (InstanceNotFoundException e) {
				apiLogcat
						.warn(emb.getCanonicalName()
								+ " was not found in SCE "
								+ host);
			}
			catch (Exception e) {
				apiLogcat.warn(host
						+ " failed to retreive VLink enable status in sce ", e);
			}
			return VlinkEnabled;
		}
		else {
			throw new VLinkModeException();
		}
	}
	
	public void enableVlinkMode() {
		// Mode is copied from the public, mutable static VLINK_MODE, which is true unless changed.
		mode = VLINK_MODE;
	}
	
}
