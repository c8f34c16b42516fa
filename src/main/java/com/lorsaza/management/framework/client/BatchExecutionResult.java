/*
 * Collects, in order, the SingleResult entries produced by one batch run, plus a flag that turns
 * true once any added result is an error. addResult and addResults keep the flag in step with the
 * list. getExceptions gathers the Throwables of the failed entries into a WrappedExceptionsSet,
 * and bind passes a SessionObject to each Bindable result. readExternal and writeExternal use an
 * explicit count-prefixed layout, while readObject and writeObject use default field
 * serialization.
 */
package com.lorsaza.management.framework.client;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.WrappedExceptionsSet;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class BatchExecutionResult
    implements Serializable, ExecutionResult, Bindable
{
    private static final long serialVersionUID = 7160614927807088904L;
    Vector results;
    private boolean errorHappened;

    public BatchExecutionResult()
    {
        clear();
    }

    /**
     * The error flag is reset together with the list, so a cleared result reports no error.
     */
    public synchronized void clear()
    {
        errorHappened = false;
        results = new Vector();
    }

    public synchronized int getNumberOfResults()
    {
        return results.size();
    }

    
	public Enumeration enumerate()
    {
        return results.elements();
    }

    
	public synchronized SingleResult getResult(int i)
    {
        return (SingleResult)results.elementAt(i);
    }

    
	public synchronized void addResult(SingleResult result)
    {
        if(result.errorOccured())
            errorHappened = true;
        results.addElement(result);
    }

    
	/**
	 * Merges the error flags with OR and appends the other's entries by reference, keeping their
	 * order.
	 */
	public synchronized void addResults(BatchExecutionResult result)
    {
        errorHappened = errorHappened || result.errorHappened;
        int cD = result.results.size();
        for(int i = 0; i < cD; i++)
            results.addElement(result.results.elementAt(i));

    }

    
	/**
	 * Only results implementing Bindable are bound; null results fail the instanceof test and are
	 * skipped.
	 */
	public void bind(SessionObject s)
    {
        int cD = results.size();
        for(int i = 0; i < cD; i++)
        {
            Object obj = ((SingleResult)results.elementAt(i)).getResult();
            if(obj != null && (obj instanceof Bindable))
                ((Bindable)obj).bind(s);
        }

    }

    
	/**
	 * Equal when the error flags match and ArrayUtilities.compare accepts the two result vectors.
	 */
	public boolean equals(Object obj)
    {
        if(!(obj instanceof BatchExecutionResult))
        {
            return false;
        } else
        {
            BatchExecutionResult er = (BatchExecutionResult)obj;
            return er.errorHappened == errorHappened && ArrayUtilities.compare(results, er.results);
        }
    }

    
	public boolean errorOccured()
    {
        return errorHappened;
    }

	/**
	 * The order must match writeExternal: an int count, that many result objects, then the error
	 * flag.
	 */
	public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException
        {
            int t = in.readInt();
            results = new Vector();
            
            for (int i = 0; i < t; i++) {
                results.addElement(in.readObject());
            }
            errorHappened = in.readBoolean();
        }

	public void writeExternal(ObjectOutput out)
            throws IOException
        {   int t = results.size();
            out.writeInt(t);
            for (int i = 0; i < t; i++) {
                out.writeObject(results.elementAt(i));
            }
            out.writeBoolean(errorHappened);
        }

    
	/**
	 * Returns null when no error was recorded. Otherwise it returns the Throwables of the failed
	 * entries in result order; the cast holds because an entry counts as failed only when its
	 * result is a Throwable.
	 */
	public WrappedExceptionsSet getExceptions()
    {
        if(errorOccured())
        {
            Vector vec = new Vector();
            int cR = getNumberOfResults();
            for(int i = 0; i < cR; i++)
            {
                SingleResult res = getResult(i);
                if(res.errorOccured())
                    vec.addElement((Throwable)res.getResult());
            }

            Throwable th[] = new Throwable[vec.size()];
            vec.copyInto(th);
            return new WrappedExceptionsSet("Errors occured while executing batch", th);
        } else
        {
            return null;
        }
    }

	private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
        }

	private void writeObject(ObjectOutputStream out)
            throws IOException
        {
            out.defaultWriteObject();
        }
}
