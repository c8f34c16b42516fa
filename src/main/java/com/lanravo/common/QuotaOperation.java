package com.lanravo.common;

/**
 * Operations on a subscriber's quota buckets: add to or set each bucket.
 * 
 * @see SCAS_BB_QuotaOperation
 * @see SCAS_BB_Combo_QuotaOperation
 */
public interface QuotaOperation {

	/**
	 * @return the operations as the strings sent to the SCE
	 */
	public String[] getAsStrings();
}
