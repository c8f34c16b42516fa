package com.lorsaza.management.framework.client;

/**
 * The result of executing an invocation or a batch.
 */
public interface ExecutionResult
{
    /**
     * @return whether the execution ended with an error
     */
    public boolean errorOccured();
}
