package com.lanravo.api.sce;

import com.lanravo.common.NetworkAndSubscriberID_BULK;
import com.lanravo.common.NetworkID;
import com.lanravo.common.SubscribersBulkResponseIterator;

/**
 * A login-pull listener that also receives the login-pull requests of IPv6 addresses.
 */
public interface DualLoginPullListener {

	/**
	 * @see LoginPullListener#loginPullRequest(String, NetworkID)
	 */
	public void loginPullRequest(String anonymousId, NetworkID networkID);

	/**
	 * The SCE met traffic of an unknown subscriber on an IPv6 address.
	 * @param anonymousId the ID the SCE gave the unknown subscriber
	 * @param highAddress the upper 64 bits of the address
	 * @param lowAddress the lower 64 bits of the address
	 */
	public void loginV6PullRequest(String anonymousId, long highAddress, long lowAddress);

	/**
	 * @see LoginPullListener#getSubscribersBulkResponse(NetworkAndSubscriberID_BULK, SubscribersBulkResponseIterator)
	 */
	public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
			SubscribersBulkResponseIterator iterator);
}
