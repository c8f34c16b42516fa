package com.lanravo.common;

/**
 * A subscriber's quota: its buckets and their values.
 * 
 * @see SCAS_BB_Quota
 * @see SCAS_BB_Combo_Quota
 */
public interface Quota {

	/**
	 * @return the quota as the strings sent to the SCE
	 */
	public String[] getAsStrings();
}
