/*
 * Checked exception that carries another Throwable, returned by getWrappedThrowable; the
 * one-argument constructor copies that throwable's message, or uses the text "null" when none is
 * given.
 */
package com.lorsaza.management.common;

public class WrapperException extends Exception implements ExceptionWrapper
{
	private static final long serialVersionUID = 58674857435311459L;
	private Throwable wrappedThrowable;
    
    public WrapperException(Throwable wrappedThrowable)
    {
        super(wrappedThrowable!=null ? wrappedThrowable.getMessage() : "null");
        this.wrappedThrowable = wrappedThrowable;
    }
    
    public WrapperException(Throwable wrappedThrowable, String message)
    {
        super(message);
        this.wrappedThrowable = wrappedThrowable; 
    }
    
    public Throwable getWrappedThrowable()
    {
        return wrappedThrowable;
    }
}
