/*
 * An event carrying the ExecutionResult of an invocation and an optional handback object, both set
 * after construction. errorOccured delegates to the result, so it throws NullPointerException
 * until setResult has been called. getSingleResult and getBatchExecutionResult throw
 * ClassCastException when the result is of the other kind.
 */
package com.lorsaza.management.framework.client;

import java.util.EventObject;

public class InvocationResultEvent extends EventObject
{
    private static final long serialVersionUID = -6843825085018293017L;
    private ExecutionResult result;
    private Object handback;

    public InvocationResultEvent(Object source)
    {
        super(source);
    }

    
	public boolean isBatchExecutionResult()
    {
        return result instanceof BatchExecutionResult;
    }

    
	public void setResult(ExecutionResult result)
    {
        this.result = result;
    }

    public void setHandback(Object handback)
    {
        this.handback = handback;
    }

    
	public Object getHandback()
    {
        return handback;
    }

    
	public boolean errorOccured()
    {
        return result.errorOccured();
    }

    
	public ExecutionResult getResult()
    {
        return result;
    }

    
	public SingleResult getSingleResult()
        throws ClassCastException
    {
        return (SingleResult)result;
    }

    
	public BatchExecutionResult getBatchExecutionResult()
        throws ClassCastException
    {
        return (BatchExecutionResult)result;
    }
}
