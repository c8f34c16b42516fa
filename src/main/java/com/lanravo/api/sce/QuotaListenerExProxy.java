/*
 * Adapts a plain QuotaListener to the QuotaListenerEx interface. The status, below-threshold and
 * depleted indications, in both single and bulk form, are passed straight to the wrapped listener.
 * The two state-restore indications are accepted and dropped.
 */
package com.lanravo.api.sce;

import com.lanravo.common.Quota;
import com.lanravo.common.Quota_BULK;

public class QuotaListenerExProxy implements QuotaListenerEx {
	
	private QuotaListener listener;
	
	public QuotaListenerExProxy(QuotaListener listener) {
		super();
		this.listener = listener;		
	}
	
	/**
	 * Discarded: the wrapped listener receives no state-restore callback, single or bulk.
	 */
	public void quotaStateRestoreIndication(String sid, Quota quota) {
		// EX only
	}

	public void quotaStateRestoreBulkIndication(Quota_BULK quotaBulk) {
		// EX only
	}
	
	public void quotaStatusIndication(String sid, Quota quota) {
		listener.quotaStatusIndication(sid, quota);
	}
	
	public void quotaStatusBulkIndication(Quota_BULK quotaBulk) {
		listener.quotaStatusBulkIndication(quotaBulk);
	}
	
	public void quotaBelowThresholdIndication(String sid, Quota quota) {
		listener.quotaBelowThresholdIndication(sid, quota);
	}
	
	public void quotaBelowThresholdBulkIndication(Quota_BULK quotaBulk) {
		listener.quotaBelowThresholdBulkIndication(quotaBulk);
	}
	
	public void quotaDepletedIndication(String sid, Quota quota) {
		listener.quotaDepletedIndication(sid, quota);
	}
	
	public void quotaDepletedBulkIndication(Quota_BULK quotaBulk){
		listener.quotaDepletedBulkIndication(quotaBulk);
	}

}
