package com.lanravo.api.sce;

import com.lanravo.common.NetworkAndSubscriberID_BULK;
import com.lanravo.common.NetworkID;
import com.lanravo.common.SubscribersBulkResponseIterator;

/**
 * Receives the SCE's login-pull requests and the answers to getSubscribersBulk.
 */
public interface LoginPullListener {

	/**
	 * The SCE met traffic of an unknown subscriber and asks for its details; answer with
	 * loginPullResponse.
	 * @param anonymousId the ID the SCE gave the unknown subscriber
	 * @param networkID the mapping the traffic came from
	 */
	public void loginPullRequest(String anonymousId, NetworkID networkID);

	/**
	 * One bulk of the subscribers asked for with getSubscribersBulk.
	 * @param subscribers the subscribers of this bulk
	 * @param iterator where to continue, or null after the last bulk
	 */
	public void getSubscribersBulkResponse(NetworkAndSubscriberID_BULK subscribers,
			SubscribersBulkResponseIterator iterator);
}
