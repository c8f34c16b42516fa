package com.lanravo.api.sce;

import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;

/**
 * A quota listener that is also told when a subscriber's quota state is restored.
 */
public interface QuotaListenerEx extends QuotaListener {

	public void quotaStateRestoreIndication(String subscriberID, Quota quota);

	public void quotaStateRestoreBulkIndication(Quota_BULK quotaBulk);
}
