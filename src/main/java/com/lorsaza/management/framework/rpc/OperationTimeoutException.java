package com.lorsaza.management.framework.rpc;

/**
 * This exception is thrown when an operation could not be completed within the specified timeout.
 */
public class OperationTimeoutException extends Exception
{
  /**
   * Fixed so serialized forms stay compatible when the class changes.
   */
  private static final long serialVersionUID = -6844242411436260456L;
  
  OperationTimeoutException() 
  {
  }

  OperationTimeoutException(String s) 
  {
    super(s);
  }
}
