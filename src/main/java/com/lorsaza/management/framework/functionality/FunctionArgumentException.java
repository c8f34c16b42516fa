package com.lorsaza.management.framework.functionality;

 /**
  * an instance of this class s thrown by management remote objects when invoking a function with
  * bad arguments.
  * 
  *
  */
 public class FunctionArgumentException extends RuntimeException {


     private static final long serialVersionUID = 5172792989272775034L;
     
     
     
    /**
     * ctor
     * 
     * @param message
     */
    public FunctionArgumentException(String message) {
         // Unchecked, so functions may throw it without declaring it.
         super(message);
     }
 
}
