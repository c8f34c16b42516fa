package com.lorsaza.management.common;

/**
 * Finds the throwable wrapped by a throwable of a class that doesn't implement
 * {@link ExceptionWrapper} itself; registered with {@link Exceptions#addWrapper}.
 */
public abstract class ExceptionWrapperHandler
{
    /**
     * @param t a throwable of the class this handler was registered for
     * @return the throwable it wraps, or null
     */
    public abstract Throwable getWrappedThrowable(Throwable t);
}
