package com.lanravo.api.sce;

/**
 * Receives the result of a non-blocking API operation.
 */
public interface OperationResultHandler {

	/**
	 * @param results what the operation returned; an OperationException when it failed
	 * @param args the operation's name and arguments, as the API call was given them
	 */
	public void handleOperationResult(Object[] results, OperationArguments args);
}
