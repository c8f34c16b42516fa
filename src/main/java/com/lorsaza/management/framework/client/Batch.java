/*
 * An ordered list of JMX invocation descriptors (operations, attribute reads and writes) that is
 * recorded first and then run in sequence by execute against a ProxyHandler. Each run yields a
 * BatchExecutionResult holding one SingleResult per execution, and a RecurringResult that asks to
 * execute again makes the same descriptor run again. In stop-on-exception mode the first failure
 * ends the run. On instances that were not deserialized, execute afterwards attaches each result
 * to its descriptor by matching the two in order. divide and append split and merge the recorded
 * descriptors.
 */
package com.lorsaza.management.framework.client;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.InvocationDescriptor;
import com.lorsaza.management.common.InvocationDescriptorImpl;
import com.lorsaza.management.common.InvocationHelper;
import com.lorsaza.management.framework.functionality.Arguments;
import com.sun.jdmk.ProxyHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class Batch
    implements Serializable
{
    private static final long serialVersionUID = 3413336691519458872L;
    private static Logger logcat = Logger.getLogger(Batch.class);

    /**
     * Equality and hash use only the mode number, so a deserialized mode still equals the shared
     * constants that execute compares against with equals.
     */
    public static class BatchMode
        implements Serializable
    {
        private static final long serialVersionUID = -7205980814921296465L;
        private int mode;

        protected BatchMode(int mode)
        {
            this.mode = mode;
        }

        public int hashCode()
        {
            return mode;
        }

        public boolean equals(Object o)
        {
            return (o instanceof BatchMode) && ((BatchMode)o).mode == mode;
        }
    }

    public static final BatchMode EXECUTE_ALL_MODE = new BatchMode(0);
    public static final BatchMode STOP_ON_EXCEPTION_MODE = new BatchMode(1);
    protected BatchMode executionMode;

    /**
     * A new batch runs every command even after failures, and it starts empty.
     */
    public Batch()
    {
        executionMode = EXECUTE_ALL_MODE;
        clear();
    }

    public synchronized void clear()
    {
        invocationDescriptors = new Vector();
    }

    public synchronized int getNumberOfCommands()
    {
        return invocationDescriptors.size();
    }

    
	/**
	 * Yields the recorded descriptors in the order they were added.
	 */
	public Enumeration enumerate()
    {
        return invocationDescriptors.elements();
    }

    
	public synchronized void setExecutionMode(BatchMode executionMode)
    {
        this.executionMode = executionMode;
    }

    public BatchMode getExecutionMode()
    {
        return executionMode;
    }

    
	/**
	 * Each recording method only appends one descriptor; nothing runs until execute.
	 */
	public synchronized void invoke(ObjectName objectName, String operationName, Object params[],
            String signature[])
    {
        invocationDescriptors.addElement(new InvocationDescriptorImpl(objectName, operationName, params,
                signature));
    }

    
	public synchronized void getAttribute(ObjectName objectName, String attribute)
    {
        invocationDescriptors.addElement(new InvocationDescriptorImpl(objectName, attribute));
    }

    
	public synchronized void getAttributes(ObjectName objectName, String attributes[])
    {
        invocationDescriptors.addElement(new InvocationDescriptorImpl(objectName, attributes));
    }

    /**
     * Splits the commands into consecutive batches of at most portion commands. Each new batch
     * shares the descriptor objects and copies this batch's execution mode.
     */
    public Batch[] divide(int portion)
    {
        Batch batches[];
        int t = getNumberOfCommands();
        
        // A portion of zero would divide by zero below, so it returns a single empty batch
        // instead.
        if (portion == 0) {
        	batches = new Batch[1];
        	batches[0] = new Batch();
        	batches[0].setExecutionMode(getExecutionMode());
        	return batches;
        }
        
        // Example: 7 commands with portion 3 give 3 batches of 3, 3 and 1 commands. For 6 commands
        // with portion 3, the remainder is 0, so the third batch is empty.
        int batchCount = t / portion + 1;
        int lastCommandsInBatch = t % portion;
        batches = new Batch[batchCount];
        for(int i = 0; i < batchCount; i++)
        {
            batches[i] = new Batch();
            batches[i].setExecutionMode(getExecutionMode());
            int k;
            if(i == batchCount - 1)
                k = lastCommandsInBatch;
            else
                k = portion;
            for(int j = 0; j < k; j++)
                batches[i].invocationDescriptors.addElement(invocationDescriptors.elementAt(i * portion +
                        j));

        }

        return batches;
    }

    
	public synchronized void setAttribute(ObjectName objectName, Attribute attribute)
    {
        invocationDescriptors.addElement(new InvocationDescriptorImpl(objectName, attribute));
    }

    public synchronized void setAttributes(ObjectName objectName, AttributeList attributes)
    {
        invocationDescriptors.addElement(new InvocationDescriptorImpl(objectName, attributes));
    }

    /**
     * Runs the descriptors in order and collects one result per execution, including every
     * repetition of a recurring descriptor.
     */
    public BatchExecutionResult execute(ProxyHandler ph)
    {
        BatchExecutionResult results = new BatchExecutionResult();
        InvocationDescriptor iDesc = null;
        Enumeration e = invocationDescriptors.elements();
        int executed = 0;
        Object obj = null;
        while(true)
        {
            // a recurring result asking to execute again re-runs the same descriptor, up to a limit
            if(obj == null || !(obj instanceof RecurringResult) || !((RecurringResult)obj).executeAgain() || executed >= 1000000)
            {
                if(!e.hasMoreElements())
                    break;
                iDesc = (InvocationDescriptor)e.nextElement();
                executed = 0;
            }
            try
            {
                // Clearing the value first means a thrown exception leaves it null, so the loop
                // moves on instead of repeating the failed descriptor.
                obj = null;
                obj = InvocationHelper.executeDescriptor(iDesc, ph);
                executed++;
                // Results are stored without a descriptor here; setInvocationDescriptors fills the
                // descriptors in after the loop.
                results.addResult(new SingleResult(null, obj));
            }
            catch(Throwable e1)
            {
                // The Throwable itself becomes the result, which makes SingleResult.errorOccured
                // true for this entry.
                results.addResult(new SingleResult(null, e1));
                logcat.error(e1, e1);
                if(logcat.isDebugEnabled())
                    try
                    {
                        logcat.debug((new StringBuilder("Object name:")).append(iDesc.getObjectName()).toString());
                        logcat.debug((new StringBuilder("Operation name:")).append(iDesc.getOperationName())
                                .toString());
                        if(iDesc.getParams() != null)
                        {
                            System.out.println("");
                            for(int i = 0; i < iDesc.getParams().length; i++)
                                if(iDesc.getParams()[i] != null && (iDesc.getParams()[i] instanceof Arguments))
                                {
                                    Arguments pgArgs = (Arguments)iDesc.getParams()[i];
                                    logcat.debug("Arguments dump:");
                                    pgArgs.dump(System.out);
                                } else
                                {
                                    logcat.debug("Params dump");
                                    ArrayUtilities.printObject(System.out, iDesc.getParams(), "param");
                                }

                        }
                    }
                    catch(Exception e2)
                    {
                        logcat.error("Failed dump", e2);
                    }
                // In stop mode the run ends after the failure has been recorded, so later
                // descriptors produce no result.
                if(executionMode.equals(STOP_ON_EXCEPTION_MODE))
                    break;
            }
        }

        // The flag stays true unless this instance came from deserialization, so only batches
        // built in this process pair results with descriptors.
        if(local)
            setInvocationDescriptors(results);
        return results;
    }

    /**
     * Walks the results in order and moves to the next descriptor only after a result that does
     * not ask to run again. Example: descriptors A and B with results r1 (run again), r2 (stop)
     * and r3 pair r1 and r2 with A and r3 with B. A nested BatchExecutionResult is matched
     * recursively against the batch held by its descriptor.
     */
    public void setInvocationDescriptors(BatchExecutionResult res)
    {
        invocationDescriptors.size();
        int rC = res.results.size();
        Object obj = null;
        Object result = null;
        InvocationDescriptor iDesc = null;
        boolean iDNeeded = true;
        int invocationDescriptorCount = 0;
        for(int i = 0; i < rC; i++)
        {
            SingleResult sRes = (SingleResult)res.results.elementAt(i);
            if(iDNeeded)
                iDesc = (InvocationDescriptor)invocationDescriptors.elementAt(invocationDescriptorCount++);
            iDNeeded = !((sRes.getResult() instanceof RecurringResult) && ((RecurringResult)sRes.getResult()).executeAgain());
            sRes.setInvocationDescriptor(iDesc);
            if(sRes.getResult() instanceof BatchExecutionResult)
            {
                Batch batch = iDesc.getBatch();
                batch.setInvocationDescriptors((BatchExecutionResult)sRes.getResult());
            }
        }

    }

    /**
     * Rejects null, then appends the other batch's descriptors by reference; this batch's
     * execution mode is unchanged.
     */
    public void append(Batch batchToAdd)
    {
        if(batchToAdd == null)
            throw new IllegalArgumentException("Null argument is not allowed");
        int cD = batchToAdd.invocationDescriptors == null ? 0 : batchToAdd.invocationDescriptors.size();
        for(int i = 0; i < cD; i++)
            invocationDescriptors.addElement(batchToAdd.invocationDescriptors.elementAt(i));


    }

    /**
     * Descriptors in execution order; clear and readExternal replace the whole vector.
     */
    Vector invocationDescriptors;
    /**
     * Transient, so it is not written out; deserialization marks the copy as non-local explicitly.
     */
    private transient boolean local = true;

	/**
	 * Reads the format written by writeExternal, an int count followed by that many descriptors,
	 * and marks the batch as non-local.
	 */
	public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException
        {
            int t = in.readInt();
            invocationDescriptors = new Vector();
            
            for (int i = 0; i < t; i++) {
                invocationDescriptors.addElement(in.readObject());
            }
            
            local = false;
        }

	public void writeExternal(ObjectOutput out)
            throws IOException
        {
            int t = invocationDescriptors.size();
            out.writeInt(t);
            for (int i = 0; i < t; i++) {
                out.writeObject(invocationDescriptors.elementAt(i));
            }
        }

	/**
	 * Restores the fields by default and marks the copy as non-local, so execute on it skips
	 * pairing results with descriptors.
	 */
	private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            local = false;
        }
        private void writeObject(ObjectOutputStream out)
            throws IOException
        {
            out.defaultWriteObject();
        }
}
