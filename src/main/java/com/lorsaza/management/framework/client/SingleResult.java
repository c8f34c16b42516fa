/*
 * The outcome of one invocation: either the returned value or the Throwable it raised, along with
 * the descriptor that produced it. The typed getters cast the value and throw ClassCastException
 * on a type mismatch. The parse methods fall back to converting the value's string form.
 */
package com.lorsaza.management.framework.client;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.InvocationDescriptor;

import java.io.Serializable;

import javax.management.AttributeList;

public class SingleResult
    implements Serializable, ExecutionResult
{
    private static final long serialVersionUID = 6250211546745584674L;
    private InvocationDescriptor descriptor;
    private Object result;

    public SingleResult(InvocationDescriptor descriptor, Object result)
    {
        this.descriptor = descriptor;
        this.result = result;
    }

    
	/**
	 * Reads the type from the descriptor, so it throws NullPointerException while no descriptor is
	 * set.
	 */
	public int getType()
    {
        return descriptor.getType();
    }

    
	public Object getResult()
    {
        return result;
    }

    
	/**
	 * Any Throwable value counts as an error, whether the invocation threw it or returned it.
	 */
	public boolean errorOccured()
    {
        return result instanceof Throwable;
    }

    
	public InvocationDescriptor getInvocationDescriptor()
    {
        return descriptor;
    }

    /**
     * Package-private so that Batch can attach the descriptor after execution, when results were
     * created without one.
     */
    void setInvocationDescriptor(InvocationDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    
	public String getResultAsString()
        throws ClassCastException
    {
        return (String)result;
    }

    /**
     * A null result throws NullPointerException on unboxing rather than ClassCastException.
     */
    public int getResultAsInt()
        throws ClassCastException
    {
        return ((Integer)result).intValue();
    }

    
	public boolean getResultAsBoolean()
        throws ClassCastException
    {
        return ((Boolean)result).booleanValue();
    }

    
	public short getResultAsShort()
        throws ClassCastException
    {
        return ((Short)result).shortValue();
    }

    
	public float getResultAsFloat()
        throws ClassCastException
    {
        return ((Float)result).floatValue();
    }

    
	public double getResultAsDouble()
        throws ClassCastException
    {
        return ((Double)result).doubleValue();
    }

    
	public long getResultAsLong()
        throws ClassCastException
    {
        return ((Long)result).longValue();
    }

    
	/**
	 * Example: an Integer 7 is returned directly, a String "42" parses to 42, and a Long 5 parses
	 * through "5" to 5. A null result throws NullPointerException.
	 */
	public int parseResultToInt()
        throws NumberFormatException
    {
        if(result instanceof Integer)
            return getResultAsInt();
        else
            return Integer.parseInt(result.toString());
    }

    
	public long parseResultToLong()
        throws NumberFormatException
    {
        if(result instanceof Long)
            return getResultAsLong();
        else
            return Long.parseLong(result.toString());
    }

    
	public AttributeList getResultAsAttributeList()
        throws ClassCastException
    {
        return (AttributeList)result;
    }

    
	/**
	 * Compares only the result values with ArrayUtilities.compare; the descriptors are ignored.
	 */
	public boolean equals(Object obj)
    {
        if(!(obj instanceof SingleResult))
            return false;
        else
            return ArrayUtilities.compare(((SingleResult)obj).result, result);
    }
}
