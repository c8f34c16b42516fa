package com.lanravo.api.sce;

/**
 * The version of this API.
 */
public class ApiVersion {

	private static final String VERSION = "3.1.0";

	public static String getVersion() {
		return VERSION;
	}
}
