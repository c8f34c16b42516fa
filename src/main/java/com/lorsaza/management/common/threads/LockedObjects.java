package com.lorsaza.management.common.threads;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Reentrant lock per key object, matched by equals/hashCode. The owning thread may lock the same
 * key again and must unlock it as many times before other threads can take it.
 */
public class LockedObjects 
{
	private HashMap lockedObjects = new HashMap();
	/**
	 * Bounds each timed wait, so the timeout and a dead owner are rechecked at least every 100 ms.
	 */
	private static long WAIT_PERIOD = 100; //millis	
	private static Logger logcat = Logger.getLogger(LockedObjects.class);  
	
	public void lock(Object o) 
	{
	    // Long.MAX_VALUE means wait without limit. It is special-cased below so endTime's overflow
	    // is never used.
	    this.lock(o, Long.MAX_VALUE);
	}

	/**
	 * 
	 * @param o
	 * @param timeoutMillis
	 * @return true if the lock was OBTAINED, and false if STOPPED on the timeout or, for a bounded wait, by an interrupt
	 */
	public boolean lock(Object o, long timeoutMillis) 
	{
	    long endTime = System.currentTimeMillis() + timeoutMillis;
	    long waitTime = timeoutMillis;
	    Entry le = null;

	    // A negative timeout skips the loop and fails, unless debug logging makes one more attempt
	    // below.
	    while (waitTime >= 0 || timeoutMillis == Long.MAX_VALUE) 
	    {
	        le = this.attemptLock(o);
	        if (le == null) {
	            return true;
	        }

	        // exit if no waiting time
	        if (waitTime == 0) {
	            logcat.debug("Failed to obtain lock for object "+o + " - operation timed out.");
	            return false;
	        }
	            
	        try 
	        {
	            // unlock removes the key and notifies while holding this same monitor. Checking
	            // under it means a removal that already happened is seen here instead of its
	            // notify being missed.
	            synchronized (le) {
	            	if (lockedObjects.containsKey(o)) {
		                le.wait(Math.min(WAIT_PERIOD, waitTime));
	            	} else {
	            		logcat.debug("skiped a wait as the key was removed between attempt to lock and the wait !@!!@@!@!@!@!");
	            	}
	            } 
	        } 
	        catch (final InterruptedException e) {
	            // An unbounded wait cannot report failure to lock(Object), so it goes on waiting.
	            if (timeoutMillis != Long.MAX_VALUE) {
	                Thread.currentThread().interrupt();
	                return false;
	            }
	        }

	        if (timeoutMillis == Long.MAX_VALUE) {
	            waitTime = Long.MAX_VALUE;
	        } else {
	            waitTime = endTime - System.currentTimeMillis();
	        }
	    }

	    if (logcat.isDebugEnabled()) {
		    // display some debugging info:
		    le = this.attemptLock(o);
		    if (le == null) {
		        return true;
		    }
		    logcat.debug("Failed to obtain lock for object "+o+ 
		    		" - operation timed out. " + 
		    		"current thread: " + Thread.currentThread().getName() + " " +
		    		"locking-thread: "+le.getLockingThread().getName() + " cnt: " + le.getCount());
	    }

	    logcat.debug("Failed to obtain lock for object "+o+ 
	    		" - operation timed out." );

	    return false;
	}

	public synchronized String getDebugInfo() {
		String retVal = "";
		for (Object key : lockedObjects.keySet()) {
			Object entry = lockedObjects.get(key);
			if (key!=null) {
				retVal += " Object: " + key + ", Entry: ";
				if (entry!=null) {
					Entry e = (Entry) entry;
					String name = (e.getLockingThread()==null) ? "NULL" : e.getLockingThread().getName();
					retVal += "Current thread: " + Thread.currentThread().getName() + " locking-thread: " + name;
				} else {
					retVal += "NULL";
				}
			}
		}
		return retVal;
	}
	
	/**
	* 
	* @param o
	* @return  null if lock obtained, or Entry if failed obtaining lock 
	*/
	private synchronized Entry attemptLock(Object o) 
	{
	    if (lockedObjects.containsKey(o)) 
	    {
	        Entry LE = (Entry) lockedObjects.get(o);
	        if (LE.getLockingThread() == Thread.currentThread()) {
	            //already obtained a lock - reuse it:
	            LE.incCount();
	            return null;
	        } else if (LE.getLockingThread().isAlive()) {
	            // the caller needs to wait:
	            return LE;
	        } else {
	            // the locking thread must have died with a lock on.  
	            // log an error and remove the stale entry.
	            String errMsg = "Subscriber " + o + 
	                " has been left locked by a dead thread (" + 
	                LE.getLockingThread() + ")"; 
	            Logger.getLogger(LockedObjects.class).error(errMsg);
	            lockedObjects.remove(o);
	        }    
	    }
	    
	    // entry was not found, or its thread was not alive - lock it, and return null.
	    Entry newLE = new Entry();
	    lockedObjects.put(o, newLE);
	    return null;
	}
	
	/**
	 * 
	 * @param firstObject
	 * @param secondObject
	 * @param timeoutMillis
	 * @return true if both locks were OBTAINED, and false if STOPPED on the timeout
	 */
	public boolean lock(Object firstObject, Object secondObject, long timeoutMillis) 
	{
	    long endTime = System.currentTimeMillis() + timeoutMillis;
	    if (this.lock(firstObject, timeoutMillis)) 
	    {
	        // For example, with a 500 ms timeout and 120 ms spent on the first lock, the second
	        // gets 380 ms.
	        long millisLeft = endTime - System.currentTimeMillis();
	        // 0 keeps single-attempt behaviour. Long.MAX_VALUE avoids the overflowed endTime.
	        if (timeoutMillis == 0 || timeoutMillis == Long.MAX_VALUE) {
	            millisLeft = timeoutMillis;
	        }
	        if (millisLeft >= 0 
	            && this.lock(secondObject, millisLeft)) 
	        {
	            return true;
	        } 
	        else 
	        {
	            // release the 1st lock - we are in a hurry.
	            unlock(firstObject);
	            logcat.debug("Failed to obtain lock for 2 objects - operation timed out." );
	        }    
	    } 
	    else 
	    {
	    	logcat.debug("Failed to obtain lock for 2 objects - operation timed out for the first object." );
	    }
	    
	    return false;
	}
	
	public void lock(Object firstObject, Object secondObject) {
	    // Long.MAX_VALUE means each object is waited for without limit.
	    this.lock(firstObject, secondObject, Long.MAX_VALUE);
	}
	
	/**
	 * Only the owning thread may unlock. Otherwise, or if the key is not locked, this throws
	 * RuntimeException.
	 */
	public synchronized void unlock(Object o) {
	    Entry LE = (Entry) lockedObjects.get(o);
	    if (LE == null) {
	            String s = "unlock of a non-locked object " + o;
	        logcat.warn(s);
	            throw new RuntimeException(s);
	    }
	    if (LE.getLockingThread() != Thread.currentThread()) {
	        String s = "unlock of " + o + 
	                            " not by the locking thread (" 
	              + LE.getLockingThread() + ")";
	        logcat.warn(s + " calling thread - " + Thread.currentThread().getName());
	        throw new RuntimeException(s);
	    }    
	    LE.decCount();
	    if (LE.getCount() == 0) {
	        // a releasing thread must synchronize on LE before removing and notifying
	        synchronized (LE) {
	            lockedObjects.remove(o);
	            LE.notifyAll();
	        }
	    }
	}
	
	public synchronized int size() {
	    return this.lockedObjects.size();
	}
	
	/**
	 * Created by the thread taking the lock, with count 1. It is changed only under the
	 * LockedObjects monitor.
	 */
	static class Entry 
	{
		private Thread t; // the lock owner thread
	    private int count; // count how many time the lock owner called lock

	    Entry() 
	    {
	    	t = Thread.currentThread();
	    	this.count = 1;
	    }

	    Thread getLockingThread() {
	        return t;
	    }

	    int getCount() {
	        return count;
	    }

	    void incCount() {
	        this.count++;
	    }

	    void decCount() {
	        this.count--;
	    }
	}
}
