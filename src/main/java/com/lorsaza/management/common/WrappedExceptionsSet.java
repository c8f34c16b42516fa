package com.lorsaza.management.common;

/**
 * An exception that carries several throwables, e.g. the failures of a batch.
 */
public class WrappedExceptionsSet extends Exception implements ExceptionsSetWrapper
{
    private static final long serialVersionUID = -2466283315460231617L;
    private Throwable[] wrappedThrowables;

    public WrappedExceptionsSet(String message, Throwable[] wrappedThrowables)
    {
        super(message);
        this.wrappedThrowables = wrappedThrowables;
    }

    public Throwable[] getWrappedThrowables()
    {
        return wrappedThrowables;
    }
}
