package com.lorsaza.management.common;

/**
 * A Throwable that wraps another one.
 * 
 * @see Exceptions
 */
public interface ExceptionWrapper
{
    /**
     * @return the wrapped throwable, or null
     */
    public Throwable getWrappedThrowable();
}
