/*
 * Declares the full set of operations of the subscriber API: connection handling, single and bulk
 * subscriber operations, registration of listeners, synchronization, and version queries. Each
 * subscriber, bulk and synchronization operation takes an OperationResultHandler and returns at
 * once; its result comes back later through that handler. Unsolicited events come through the
 * registered listeners instead, and so do some answers: quota status, login-pull requests and
 * subscriber bulks.
 */
package com.lanravo.api.sce;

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
import com.lanravo.common.SubscribersBulkResponseIterator;

/**
 * The subscriber API of an SCE: connects to its agent, logs subscribers in and out, updates
 * them, alone or in bulks, and passes on what the SCE reports. Operations are non-blocking;
 * their results reach the OperationResultHandler given with them.
 * 
 * @see com.lanravo.api.sce.prpc.PRPC_SCESubscriberApi
 */
public interface SCESubscriberApi {

	// connection

	public void connect() throws Exception;

	public void disconnect() throws Exception;

	public boolean isConnected();

	/**
	 * The listener's connectionEstablsihed and connectionIsDown report the connection coming up
	 * and going down.
	 */
	public void setConnectionListener(ConnectionListener listener);

	// subscriber operations

	public void login(String subscriberID, NetworkID networkID, boolean networkIdAdditive,
			PolicyProfile policy, QuotaOperation quota, OperationResultHandler resultHandler) throws Exception;

	/**
	 * Same as the login overload above, with extended attributes added.
	 */
	public void login(String subscriberID, NetworkID networkID, boolean networkIdAdditive,
			PolicyProfile policy, QuotaOperation quota, ExtendedAttributes exAttributes,
			OperationResultHandler resultHandler) throws Exception;

	/**
	 * The example calls this with a subscriber ID and a null networkId.
	 */
	public void logout(String subscriberId, NetworkID networkId, OperationResultHandler operationResultHandler) throws Exception;

	public void networkIDUpdate(String subscriberId, NetworkID networkId, boolean networkIdAdditive,
			OperationResultHandler operationResultHandler) throws Exception;

	public void policyProfileUpdate(String subscriberId, PolicyProfile profile,
			OperationResultHandler operationResultHandler) throws Exception;

	/**
	 * The strings that the QuotaOperation's getAsStrings returns are what is sent to the SCE.
	 */
	public void quotaUpdate(String subscriberID, QuotaOperation quota, OperationResultHandler resultHandler) throws Exception;

	/**
	 * The status itself reaches the registered QuotaListener's quotaStatusIndication, apart from
	 * the operation result that goes to resultHandler; the example waits for both and passes a
	 * null quota.
	 */
	public void getQuotaStatus(String subscriberId, Quota quota, OperationResultHandler resultHandler) throws Exception;

	/**
	 * Answers a LoginPullListener's loginPullRequest; anonymousSubscriberID is the ID that the SCE
	 * gave the unknown subscriber in that request.
	 */
	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
			PolicyProfile policy, QuotaOperation quota, OperationResultHandler resultHandler,
			boolean networkIdAdditive) throws Exception;

	/**
	 * The four loginPullResponse overloads differ only in whether exAttributes and
	 * networkIdAdditive are passed.
	 */
	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
			PolicyProfile policy, QuotaOperation quota, OperationResultHandler resultHandler) throws Exception;

	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
			PolicyProfile policy, QuotaOperation quota, ExtendedAttributes exAttributes,
			OperationResultHandler resultHandler, boolean networkIdAdditive) throws Exception;

	public void loginPullResponse(String subscriberID, String anonymousSubscriberID, NetworkID networkID,
			PolicyProfile policy, QuotaOperation quota, ExtendedAttributes exAttributes,
			OperationResultHandler resultHandler) throws Exception;

	// bulk operations

	public void loginBulk(Login_BULK subsBulk, OperationResultHandler resultHandler) throws Exception;

	public void logoutBulk(NetworkAndSubscriberID_BULK subsBulk, OperationResultHandler resultHandler) throws Exception;

	public void networkIDUpdateBulk(NetworkAndSubscriberID_BULK subsBulk, OperationResultHandler resultHandler) throws Exception;

	public void policyProfileUpdateBulk(PolicyProfile_BULK attribsBulk, OperationResultHandler resultHandler) throws Exception;

	public void quotaUpdateBulk(QuotaOperation_BULK subsBulk, OperationResultHandler resultHandler) throws Exception;

	public void loginPullResponseBulk(LoginPullResponse_BULK subsBulk, OperationResultHandler resultHandler) throws Exception;

	public void getQuotaStatuBulk(Quota_BULK subsBulk, OperationResultHandler resultHandler) throws Exception;

	/**
	 * Each bulk arrives at the login-pull listener's getSubscribersBulkResponse together with an
	 * iterator; pass that iterator back here as bulkResponseIter to continue. It is null after the
	 * last bulk.
	 */
	public void getSubscribersBulk(int blkSize, SubscribersBulkResponseIterator bulkResponseIter,
			OperationResultHandler operationResultHandler) throws Exception;

	/**
	 * Takes the same arguments as getSubscribersBulk.
	 */
	public void getSubscribersBulkIPv6(int blkSize, SubscribersBulkResponseIterator bulkResponseIter,
			OperationResultHandler operationResultHandler) throws Exception;

	// listeners

	public void registerLoginPullListener(LoginPullListener listener) throws Exception;

	/**
	 * A DualLoginPullListener also receives IPv6 requests through loginV6PullRequest, with the
	 * address split into its upper and lower 64 bits.
	 */
	public void registerLoginPullListener(DualLoginPullListener listener) throws Exception;

	/**
	 * Takes no listener, so the same call stands for either kind of listener registered above.
	 */
	public void unregisterLoginPullListener() throws Exception;

	public void registerLogoutListener(LogoutListener listener) throws Exception;

	public void unregisterLogoutListener() throws Exception;

	/**
	 * Unlike the other register methods, this one declares no checked exception; the example calls
	 * it before connect.
	 */
	public void registerQuotaListener(QuotaListener listener);

	public void unregisterQuotaListener() throws Exception;

	/**
	 * The RedirectListener docs state that the PRPC API does not support redirect notifications.
	 */
	public void registerRedirectListener(RedirectListener listener) throws Exception;

	public void unregisterRedirectListener() throws Exception;

	/**
	 * The listener receives the API together with whether that API's SCE is now active.
	 */
	public void setRedundancyStateListener(RedundancyStateListener listener);

	// synchronization

	public void synchronizePushStart(OperationResultHandler operationResultHandler) throws Exception;

	/**
	 * Ends what synchronizePushStart began, passing whether it succeeded.
	 */
	public void synchronizePushEnd(boolean success, OperationResultHandler operationResultHandler) throws Exception;

	public void synchronizePullStart(OperationResultHandler operationResultHandler) throws Exception;

	/**
	 * Ends what synchronizePullStart began, passing whether it succeeded.
	 */
	public void synchronizePullEnd(boolean success, OperationResultHandler operationResultHandler) throws Exception;

	// versions and debug information

	public String getAPIVersion();

	public String getAPIName();

	/**
	 * Asks the connected agent, so unlike getAPIVersion it declares an exception; the example
	 * calls it only after connect.
	 */
	public String getSceAgentVersion() throws Exception;

	public String getApiDebugInfo();
}
