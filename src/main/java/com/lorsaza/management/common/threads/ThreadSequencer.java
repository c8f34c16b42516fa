/*
 * Runs submitted Runnables one at a time, in queue order, on one background worker thread that
 * addRunnable starts on demand. Adding to the queue and creating or clearing the worker both
 * synchronize on the queue object, so an add cannot slip between the worker's empty check and its
 * exit. stopThreadSequencer sets the stop flag and joins the worker. startThreadSequencer only
 * clears the flag, so a new worker starts on the next add.
 */
package com.lorsaza.management.common.threads;

import org.apache.log4j.Logger;

public class ThreadSequencer 
{ 
	@Override
	public String toString() {
		return super.toString();
	}

	private static Logger logcat = Logger.getLogger(ThreadSequencer.class);
	private ObjectFIFO runnables = null;
	ThreadSequencerWorker worker = null;
	boolean blockThreadIfQueueEmpty = false;
	boolean requestStop = false;
	String name = "";

	public ThreadSequencer(boolean blockThreadIfQueueEmpty) {
		this(blockThreadIfQueueEmpty,"Sequencer");
	}
	
	public ThreadSequencer(boolean blockThreadIfQueueEmpty, String name) 
	{
		this.blockThreadIfQueueEmpty = blockThreadIfQueueEmpty;
		runnables = new ObjectFIFO(1, true);
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
	
	public final int getSize() {
		if (runnables==null)
			return 0;
		return runnables.getSize();
	}
	
	public void addRunnable(Runnable r) 
	{
		try 
		{
			synchronized (runnables) 
			{
				// The runnable is queued even while stopped and stays there until some later
				// worker removes it.
				runnables.add(r);
				if (!requestStop) 
				{
					if (worker==null) 
					{
						logcat.debug("Creating a new worker");
						worker = new ThreadSequencerWorker(this.name);
						worker.start();
					} 
					else 
					{
						logcat.debug("Using an existing worker");
					}
				} 
				else 
				{
					logcat.debug("Stop was requested - runnable will not run");
				}
			}    		
		}
		catch (Throwable t) 
		{
			logcat.error("Failed to add runnable to the queue - will not run it",t);
		}
	}
	
	public void stopThreadSequencer() 
	{
		logcat.debug("Stop request - runnables in the queue " + runnables.getSize());
		requestStop = true;
		ThreadSequencerWorker w = worker;
		if (w!=null)
		{
			w.requestStop();
		}
	}
	
	public void startThreadSequencer() 
	{
		logcat.info("Start request");
		requestStop = false;
	}
	
	public boolean isWorkerActive() 
	{
		if (worker!=null)
		{
			return worker.isAlive();
		}
		return false;
	}
	
	class ThreadSequencerWorker extends Thread
	{
		private final static int JOIN_WAIT_MILLIS = 100;
		private final static int JOIN_ATTEMPTS = 30;
		private volatile boolean stopped = false;

		@Override
		public String toString() {
			return super.toString();
		}

		public ThreadSequencerWorker(String name) 
		{
			super(name);
		}

		public void requestStop() 
		{
			ThreadSequencer.this.requestStop = true;
			stopped = true;

			// Wakes the worker if it is blocked in remove(), which then throws
			// InterruptedException, so the loop can see the stop flags.
			interrupt();

			// wait for the worker thread to finish
			try
			{
				// Up to 30 joins of 100 ms, so at most about 3 seconds; each join returns at once
				// after the thread has ended.
				for (int i=0;i<JOIN_ATTEMPTS;i++)
				{
					join(JOIN_WAIT_MILLIS); 
				}
			}
			catch (InterruptedException ie)
			{
				logcat.warn("could not join events worker " + getName(),ie);
			}
			if (isAlive()) 
			{
				logcat.warn("Failed waiting "+(JOIN_WAIT_MILLIS*JOIN_ATTEMPTS/1000)+" seconds for events worker " + getName() + " to stop");
			}
			// Cleared so that, after startThreadSequencer, the next addRunnable creates a fresh
			// worker.
			worker = null;
		} 

		public void run() 
		{
			Logger logcat = ThreadSequencer.logcat;
			while (!ThreadSequencer.this.requestStop && !stopped) 
			{   	
				Runnable r = null;
				try 
				{	        
					logcat.debug("Extracting a runnable from a queue");
					r = (Runnable)runnables.remove();	     
				} 
				catch (InterruptedException ie) 
				{
					logcat.debug("Interrupted exception",ie);
				}

				try 
				{
					// Flags are checked again because a stop may arrive while waiting in remove();
					// r stays null after an interrupt.
					if (r!=null && !requestStop && !stopped) 
					{
						logcat.debug("Running a runnable");
						r.run();
					}
				}
				catch (Throwable t) 
				{
					logcat.error("Failed to run the runnable",t);
				}

				// Without blocking, the worker exits once the queue drains, nulling worker under
				// the queue lock so addRunnable starts a new one.
				if (!blockThreadIfQueueEmpty && !requestStop && !stopped) 
				{
					synchronized (runnables) 
					{
						// see if queue is empty
						if (runnables.isEmpty()) 
						{
							worker = null;
							break;
						}
					}
				}
			}	     
		}
	}
}
