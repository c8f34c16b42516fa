package com.lanravo.sce;

/**
 * Constants shared by the PRPC subscriber API and the notifications it receives.
 */
public class PrpcApiHelperConstants {

	/**
	 * Notification types: 0 quota status, 1 quota depleted, 2 quota below threshold,
	 * 3 subscribers bulk response, 4 quota status bulk, 5 quota depleted bulk,
	 * 6 quota below threshold bulk, 7 quota state restore.
	 */
	public static final String[] TYPES = {
		"sce.api.quota.status",
		"sce.api.quota.depleted",
		"sce.api.quota.belowThreshold",
		"sce.api.subscribers.bulkResponse",
		"sce.api.quota.status.bulk",
		"sce.api.quota.depleted.bulk",
		"sce.api.quota.belowThreshold.bulk",
		"sce.api.quota.stateRestore"
	};
}
