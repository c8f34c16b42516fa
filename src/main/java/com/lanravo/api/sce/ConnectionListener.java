package com.lanravo.api.sce;

/**
 * Told when the API's connection to the agent comes up and goes down.
 */
public interface ConnectionListener {

	public void connectionEstablsihed();

	public void connectionIsDown();
}
