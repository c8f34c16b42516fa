/*
 * Tracks client requests that were sent but not yet answered, keyed by operation counter and
 * bounded by a capacity. addRequest waits up to a timeout while the map is full; commitRequest,
 * called as the ResponseListener when a result arrives, removes the entry and wakes those waiters.
 * addAllNonCommittedRequests refills a FIFO with the outstanding requests in ascending operation
 * order. Map access locks the HashMap itself, while waiting and notification use this object's
 * monitor.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.rpc.protocol.ClientMessage;
import com.lorsaza.management.framework.rpc.protocol.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class NonCommittedRequestsMap implements ResponseListener 
{
    private static Logger logcat=Logger.getLogger(NonCommittedRequestsMap.class);
    private HashMap nonCommittedRequests;
    private int capacity;
    
    public NonCommittedRequestsMap(int capacity) {
	    setCapacity(capacity);
	    // The capacity is passed only as the HashMap's initial size; the bound itself is enforced
	    // by isFull, and setCapacity can change it later.
	    nonCommittedRequests = new HashMap(this.capacity);
	}
    
    public void setCapacity(int capacity)
    {
        logcat.debug("NCR capacity was set to: "+capacity);
    	this.capacity=capacity;
    }
    
    public boolean commitRequest(long messageId) {
    	boolean ret = false;
    	synchronized(nonCommittedRequests) {
	    	// True only if the id was pending; an unknown or already committed id logs a warning
	    	// and wakes no one.
	    	ret = (nonCommittedRequests.remove(new Long(messageId)) != null);	    	
    	}
    	logcat.debug("Commit request "+messageId);
    	if(!ret) logcat.warn("commitRequest was called with non-existing operation ID: "+messageId);
    	else {
    		synchronized(this) {
    			// Wakes threads in waitWhileFull, which wait on this object's monitor rather than
    			// on the map.
    			this.notifyAll();
    		}
    	}
    	return ret;

    }
    
    public void addAllNonCommittedRequests(ObjectFIFO fifo)
    {
        try { 
    		// Cleared first so the FIFO ends up holding the current pending set and no earlier
    		// leftovers.
    		fifo.removeAll(); //Remove all previous values if exist
    	} catch (InterruptedException e) {
    		logcat.error(e,e);
        }
        Object ans = null;
        List list = null;
        synchronized(nonCommittedRequests){
        	// The snapshot is copied and sorted under the lock; the adds below run without holding
        	// the map.
        	list = new ArrayList(nonCommittedRequests.values());
        	Collections.sort(list, new ClientMessageComparator());
        }
        int s = list.size();
        for(int i=0; i<s; i++){
        	try {
        		fifo.add(list.get(i));
        	} catch (InterruptedException e) {
        		logcat.error(e,e);
        	}
        }
    }

    public boolean addRequest(ClientMessage clientMessage,long timeout) throws InterruptedException {
    	// Returns false without adding if the map is still full when the timeout runs out; a
    	// timeout of 0 or less fails at once when full.
    	if (isFull()) if(!waitWhileFull(timeout)) return false;
        long opid = extractOperationId(clientMessage);
        synchronized(nonCommittedRequests){
		    // A duplicate id replaces the earlier message and logs a warning, so the entry count
		    // does not grow.
		    boolean containedButtonId = nonCommittedRequests.put(new Long(opid),clientMessage)!=null;
    		if(containedButtonId) logcat.warn("addRequest was called with an existing operation ID: "+opid);
        }
        logcat.debug("Successfully added request "+ opid);
        return true;
    }
    
    private long extractOperationId(ClientMessage clientMessage) {
        return ((Operation)clientMessage.getElement()).operationCounter.value;	
    }
    
    public boolean removeRequest(ClientMessage clientMessage) {
        long operationId = extractOperationId(clientMessage);
    	boolean ret = false;
    	synchronized(nonCommittedRequests){
	    	ret = (nonCommittedRequests.remove(new Long(operationId)) != null);
    	}
        return ret;
    }
    
    public synchronized boolean waitWhileFull(long timeout) throws InterruptedException{
        // Loops because a wakeup may come before a slot is actually free. The remaining time
        // shrinks by the elapsed wait; for example, 5000 ms less a 1200 ms wait leaves 3800 ms.
        while (timeout>0 && isFull())
        {
          long start=System.currentTimeMillis();
          this.wait(timeout);
          // Clamped at 0 so a backward clock step cannot lengthen the remaining timeout.
          long duration=Math.max(0,System.currentTimeMillis()-start);
          timeout-=duration;
        }
        return (!isFull());    	
    }
    
    public boolean isFull() {
        // Full means size at or above capacity, so a capacity of 0 is full even when the map is
        // empty.
        return (nonCommittedRequests.size()>=capacity);
    }
    
    public double getUtilization() {
        // Fraction of capacity in use; for example, 3 entries with capacity 4 give 0.75.
        return (double)nonCommittedRequests.size()/(double)capacity;	
    }
    
	/**
	 * Orders messages by ascending operation counter, comparing values directly instead of
	 * subtracting so large longs cannot overflow.
	 */
	private class ClientMessageComparator implements Comparator
	{
		/**
		 * Compare two queue elements. Return negative number if first argument is
		 *  "smaller", zero if arguments are equal, and positive number if first
		 *  argument is bigger.
		 * @param a queue element.
		 * @param b queue element.
		 * @return int indicating whether a is smaller (-), equal (0), or bigger (+) than b.
		 */
		public int compare(Object a,Object b)
		{
			long a_opid = NonCommittedRequestsMap.this.extractOperationId((ClientMessage)a);
			long b_opid = NonCommittedRequestsMap.this.extractOperationId((ClientMessage)b);
		  	if(a_opid == b_opid) return 0;
		  	if(a_opid < b_opid) return -1;
		  	//else a bigger than b
		  	return 1;
		}
	}
    
}
