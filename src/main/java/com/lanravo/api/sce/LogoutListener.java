package com.lanravo.api.sce;

/**
 * Told when the SCE logs a subscriber out by itself.
 */
public interface LogoutListener {

	public void logoutIndication(String subscriberID);
}
