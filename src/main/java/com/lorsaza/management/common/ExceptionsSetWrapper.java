package com.lorsaza.management.common;

/**
 * A Throwable that wraps several other ones.
 * 
 * @see Exceptions
 */
public interface ExceptionsSetWrapper
{
    /**
     * @return the wrapped throwables
     */
    public Throwable[] getWrappedThrowables();
}
