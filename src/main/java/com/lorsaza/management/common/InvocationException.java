package com.lorsaza.management.common;

/**
 * Wrapper exception for <code>RuntimeException</code>.
 * 
 * Thrown from <em>RemoteInvoke</em> in case of abnormal invocation execution.
 *
 */
public class InvocationException extends RuntimeException implements ExceptionWrapper {
    private static final long serialVersionUID = -5791929755697319192L;
    private Throwable wrappedThrowable = null;

    /**
     * Create the instance.
     */
    public InvocationException() {
    }

    /**
     * Create the instance.
     * 
     * @param s the detail message
     */
    public InvocationException(String s) {
        super(s);
    }

    /**
     * Create the instance.
     * 
     * @param t the throwable
     */
    public InvocationException(Throwable t) {
        // The message is copied from t, and t is kept only in wrappedThrowable, not as the cause,
        // so getCause() returns null. A null t throws NullPointerException here.
        super(t.getMessage());
        wrappedThrowable = t;
    }

    /**
     * Create the instance.
     * 
     * @param s the detail message
     * @param t the throwable
     */
    public InvocationException(Throwable t, String s) {
        super(s);
        wrappedThrowable = t;
    }

    /**
     * Get the exception detail message and the wrapped throwable's message.
     * 
     * @return message
     */
    public String getMessage() {
        // A message of "timeout" wrapping IOException("reset") gives "timeout ###
        // java.io.IOException java.io.IOException: reset". With nothing wrapped, the text still
        // ends in " null".
        return super.getMessage() + " ### " + (wrappedThrowable != null ? wrappedThrowable.getClass().getName() : "") + " " + wrappedThrowable;
    }

    /**
     * Get the wrapped included throwable.
     * 
     * @see com.lorsaza.management.common.ExceptionWrapper#getWrappedThrowable()
     * 
     * @return the wrapped throwable
     */
    public Throwable getWrappedThrowable() {
        return wrappedThrowable;
    }
}
