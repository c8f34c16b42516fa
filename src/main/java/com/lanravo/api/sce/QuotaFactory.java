package com.lanravo.api.sce;

import com.lanravo.common.Quota;
import com.lanravo.common.QuotaOperation;

/**
 * Builds the quota objects handed to quota listeners from the strings the SCE sends.
 * 
 * @see DefaultQuotaFactoryImpl
 */
public interface QuotaFactory {

	/**
	 * @param values the quota as strings
	 * @param combo whether the add-on (combo) package is enabled
	 */
	public Quota getQuotaObject(String[] values, boolean combo) throws Exception;

	public QuotaOperation getQuotaOperationObject(String[] values) throws Exception;
}
