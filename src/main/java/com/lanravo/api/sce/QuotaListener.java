package com.lanravo.api.sce;

import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;

/**
 * Receives the quota notifications of the SCE, for one subscriber or for a bulk.
 */
public interface QuotaListener {

	/** The quota status, as asked for with getQuotaStatus. */
	public void quotaStatusIndication(String subscriberID, Quota quota);

	public void quotaStatusBulkIndication(Quota_BULK quotaBulk);

	/** A bucket fell below its threshold. */
	public void quotaBelowThresholdIndication(String subscriberID, Quota quota);

	public void quotaBelowThresholdBulkIndication(Quota_BULK quotaBulk);

	/** A bucket is used up. */
	public void quotaDepletedIndication(String subscriberID, Quota quota);

	public void quotaDepletedBulkIndication(Quota_BULK quotaBulk);
}
