package com.lorsaza.management.framework.functionality;

import com.lorsaza.management.framework.rpc.ConvertsToParameters;
import com.lorsaza.management.framework.rpc.RpcErrorException;

/**
 * this exception shall be thrown by remote native methods which report a failure status.
 * It carries the error number, its descriptions and the native function's name.
 * 
 * 
 */ 
public class NativeMethodStatusFailException extends Exception implements ConvertsToParameters {

    private static final long serialVersionUID = -7859882005958114895L;

    /**
     * the error number as returned by the native method
     */
    private Integer errorNumber = null;
    /**
     * the short description of the error
     */
    private String description  = null;
    /**
     * the detailed description of the error 
     */
    private String detailedDescription = null;

    /**
     * the native function's name
     */
    private String nativeFunctionName;
    
    /**
     * With this constructor and the message-only one, the error fields stay null.
     */
    public NativeMethodStatusFailException() {
    }
    
    public NativeMethodStatusFailException(String aMessage) {
        super(aMessage);
    }
    
    public NativeMethodStatusFailException(String aMessage,Integer errorNumber, String description, String detailedDescription) {
        super(aMessage);
        this.errorNumber = errorNumber;
        this.description = description;
        this.detailedDescription = detailedDescription;
    }
    
    public NativeMethodStatusFailException(String aMessage,Integer errorNumber, String description, String detailedDescription, String functionName) {
        // The function name is appended to the message. Example: "open failed" with "f" gives
        // "open failed (f)".
        super(aMessage+" ("+functionName+")");
        this.errorNumber = errorNumber;
        this.description = description;
        this.detailedDescription = detailedDescription;
        this.nativeFunctionName = functionName;
    }

    public NativeMethodStatusFailException(RpcErrorException e) {
        // Only an RpcErrorException with code 200000 is accepted; any other code throws
        // IllegalArgumentException.
        if (e.getCode() != 200000L)
            throw new IllegalArgumentException("expecting code 200000");
        // Additional data must be an Object[] of at least four elements: error number,
        // description, detailed description, function name. This is the same order getParameters
        // produces. The message is left null.
        Object[] params = (Object[])e.getAdditionalData();
        errorNumber = (Integer)params[0];
        description = (String)params[1];
        detailedDescription = (String)params[2];
        nativeFunctionName = (String)params[3];
    }

    /**
     * gets the error number
     * @return the error number. Null if not available
     */
    public Integer getErrorNumber() {
        return errorNumber;
    }
    
    /**
     * gets the error description
     * @return the error description. Null if not available
     */
    public String getErrorDesc() {
        return description;
    }
    
    /**
     * gets the detailed error description
     * @return the detailed errror description. Null if not available
     */
    public String getErrorDetailedDesc() {
        return detailedDescription;
    }

    /**
     * gets the native method that was used. 
     * 
     * @return the native method's name
     */
    public String getNativeFunctionName() {
        return nativeFunctionName;
    }
    
	/**
	 * gets the dynamic parameters part of the object: error number, description,
     * detailed description and native function name
	 */
	public Object[] getParameters() {
        // The order must match getSignature and the unpacking in the RpcErrorException
        // constructor.
        Object[] array = new Object[4];
        array[0] = errorNumber;
        array[1] = description;
        array[2] = detailedDescription;
        array[3] = nativeFunctionName;
        return array;
	}

	/**
	 * gets the signature of the return parameters, in a formatted manner
     * 
	 */
	public String[] getSignature() {
        return new String[]{"java.lang.Integer", "java.lang.String", "java.lang.String", "java.lang.String"};
	}
	
	
}
