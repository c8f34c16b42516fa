/*
 * An unchecked exception reporting a lost connection, which can carry an underlying Throwable
 * exposed through getWrappedThrowable; the constructor does not pass that Throwable to the
 * superclass as the standard cause.
 */
package com.lorsaza.management.framework.client;

import com.lorsaza.management.common.ExceptionWrapper;

public class ConnectionDownException extends RuntimeException
    implements ExceptionWrapper
{
    private static final long serialVersionUID = -3136955542951073316L;

    public ConnectionDownException(String msg)
    {
        super(msg);
    }

    public ConnectionDownException(String msg, Throwable target)
    {
        super(msg);
        this.target = target;
    }

    public Throwable getWrappedThrowable()
    {
        return target;
    }

    private Throwable target;
}
