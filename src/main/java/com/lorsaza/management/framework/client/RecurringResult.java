package com.lorsaza.management.framework.client;

/**
 * A result that asks for its invocation to be executed again.
 * 
 * @see Batch
 */
public interface RecurringResult
{
    public boolean executeAgain();
}
