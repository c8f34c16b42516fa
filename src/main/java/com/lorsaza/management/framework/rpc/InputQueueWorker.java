/*
 * Runs a thread that repeatedly fills the buffered input stream and uses the time data was last
 * received to enforce a keep-alive deadline. Once nothing has arrived for keepAliveTimeout a
 * violation is logged, and after a further sessionDeathTimeout the session is closed through the
 * SessionCloseListener. A clock jump between iterations larger than CLOCK_CHANGE_MARGIN is taken
 * as a clock change and restarts the deadline instead. A failure while filling stops the thread.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.BufferedInputStream;
import com.lorsaza.management.common.time.Timestamp;

import org.apache.log4j.Logger;

class InputQueueWorker extends Thread
{
  public String toString()
  {
    return super.toString();
  }

  private static Logger logcat=Logger.getLogger(InputQueueWorker.class);
  private BufferedInputStream inputQueue;
  private SessionCloseListener  sessionCloseListener;
  private boolean done;
  private long sleepAmount;
  private long keepAliveTimeout;
  private long sessionDeathTimeout;
  private boolean closeIfNoKeepAlive;
  private long CLOCK_CHANGE_MARGIN;
  
  InputQueueWorker(BufferedInputStream inputQueue,
		   String  name,
		   int     priority,
		   ThreadGroup threadGroup,
		   SessionCloseListener sessionCloseListener,
		   boolean closeIfNoKeepAlive,
		   long    sleepAmount,
		   long    keepAliveInterval, 
		   long   sessionDeathTimeout)
  {
    super(threadGroup,name);
    this.inputQueue=inputQueue;
    this.setPriority(priority);
    this.sessionCloseListener=sessionCloseListener;
    this.closeIfNoKeepAlive=closeIfNoKeepAlive;
    this.sleepAmount=sleepAmount;
    // Adds 2000 ms of grace to the peer's interval; for example, a 30000 ms interval gives a 32000
    // ms timeout.
    this.keepAliveTimeout=keepAliveInterval+2000; 
    this.sessionDeathTimeout = sessionDeathTimeout;
    // At least 20 seconds, or three sleep periods if that is larger; for example, sleepAmount
    // 10000 gives 30000.
    this.CLOCK_CHANGE_MARGIN = Math.max(3*sleepAmount,20000);
  }
  
  public void run()
  {
    try
    {
      long previousNow=0;
      long now=0;
      long keepAliveTime=0;
      long clockChangeRecved=0;
      
      while (!done)
      {
    	  previousNow=now;
    	  // fill's return value serves as the last-received time; taking the max with
    	  // clockChangeRecved lets a detected clock change count as fresh data.
    	  long lastRecved = Math.max(inputQueue.fill(), clockChangeRecved);
    	  now=Timestamp.getCurrentTimeStampInMilli();
    	  if (closeIfNoKeepAlive && (now-lastRecved) > keepAliveTimeout) { // violated keep alive check 
    		  // On the first pass previousNow is 0, so a violation seen then is handled as a clock
    		  // change rather than a timeout.
    		  if (Math.abs(previousNow - now) < CLOCK_CHANGE_MARGIN) { //Clock change check
    			  logcat.debug("keep alive timeout violation detected current="+now+", last="+lastRecved);
    			  // For example, with a 32000 ms timeout and a 60000 ms death timeout the session
    			  // closes once 92000 ms pass with no data.
    			  if ((now-lastRecved) > (keepAliveTimeout+sessionDeathTimeout)) { //Check for session termination
    				  logcat.info("session death timeout violation");
    				  sessionCloseListener.close("session death timer expired [did not receive keep alive]",false);
    			  }
    		  } else { //here if violated clock change margin
    			  logcat.warn("Clock change event detected updating last-received to current time");
    			  clockChangeRecved = System.currentTimeMillis();
    		  }
    	  }
    	  // A sleep of 0 turns this into a yield-only polling loop.
    	  if (sleepAmount == 0) yield();
    	  else 
		try 
		{ 
			Thread.sleep(sleepAmount); 
		} 
		catch (InterruptedException e) 
		{
		}
      }
    }
    catch (Throwable e)
    {
      // A failure in fill ends the thread with a debug log only; the session is not closed from
      // here.
      logcat.debug("could not fill buffer, stopping.",e);
      return;
    }
  }
  
  
  public void start()
  {
    done=false;
    super.start();
  }
  
  void requestStop()
  {
    done=true;
    this.interrupt();
    try { this.join(10000); } catch (InterruptedException e) {}
  }
}
