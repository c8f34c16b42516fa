package com.lanravo.api.sce;

import com.lanravo.api.sce.prpc.PRPC_SCESubscriberApi;

/**
 * Told when the SCE that the API is connected to becomes active or stops being active.
 */
public interface RedundancyStateListener {

	/**
	 * @param api the API connected to that SCE
	 * @param active whether the SCE is now active
	 */
	public void redundancyStateChanged(PRPC_SCESubscriberApi api, boolean active);
}
