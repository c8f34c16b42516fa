package com.lanravo.api.sce;

import com.lorsaza.management.framework.functionality.Arguments;

/**
 * This class represents an SCE operation together with an Arguments
 * object that wraps the named arguments of the operation call.
 */
public class OperationArguments {
	private String operation;
	private Arguments parameters;
	
	/**
	 * Constructor for SCE OperationArguments object
	 * @param operation the operation name
	 */
	public OperationArguments(String operation, String[] names, Object[] values) {
		this.operation = operation;
		// Both constructors assign a new Arguments, so parameters is never null.
		this.parameters = new Arguments(names, values);
	}
	
	/**
	 * Constructor for SCE OperationArguments object, without argument.
	 * @param operation the operation name
	 */
	public OperationArguments(String operation) {
		this.operation = operation;
		this.parameters = new Arguments();
	}
	
	/**
	 * Returns the name of the operation to be performed in the SCE.
	 */
	
	public String getOperationName() {
		return operation;
	}
	
	/**
	 * Gets named argument for this operation
	 */
	public Object getArgument(String key) {
		// The result is whatever Arguments.get returns for the key.
		return parameters.get(key);
	}
	
	public String[] getArgumentNames(){
		return parameters.getArgumentNames();
	}
}
