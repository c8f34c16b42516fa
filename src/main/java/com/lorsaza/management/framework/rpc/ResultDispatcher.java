/*
 * Runs a thread that takes ServerMessage operation results off the result queue, decodes each
 * result value, and passes it to the ResultHandler together with the operation counter. A decoded
 * Throwable goes to handleError and anything else to handleSuccess. Handler exceptions are logged
 * so one failing callback does not end the loop. requestStop sets done, interrupts a blocked
 * remove and joins the thread.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.rpc.protocol.OperationResult;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;

import org.apache.log4j.Logger;

class ResultDispatcher extends Thread
{
  private static Logger logcat=Logger.getLogger(ResultDispatcher.class);
  private ObjectFIFO      resultQueue;
  private ResultHandler   resultHandler;
  private WireToAsnDecoder decoder;
  private boolean         done;

  ResultDispatcher(ObjectFIFO resultQueue,
		   ResultHandler resultHandler,
		   String name, 
		   int priority,
		   ThreadGroup threadGroup)
  {
    super(threadGroup,name);
    this.setPriority(priority);
    this.resultQueue=resultQueue;
    this.resultHandler=resultHandler;
  }
  
  public void run()
  {
    java.lang.Object  o=null;
    ServerMessage     message=null;
    while (!done)
    {
      OperationResult   result=null;
      try
      {
	// Waits here for the next result; the interrupt from requestStop lands here, and continue
	// rechecks done.
	message=(ServerMessage)resultQueue.remove();
      }
      catch (InterruptedException e)
      {
	if (!done) logcat.error("could not remove message from queue",e);
	continue;
      }
      
      result=(OperationResult)message.getElement();
      
      o=AsnClassesEncoderDecoder.decodeResult(message);
      
      // With no handler set, results are still removed and decoded but then discarded.
      if (resultHandler != null)
      {
	try
	{
	  if (o instanceof java.lang.Throwable)
	  {
	    resultHandler.handleError(result.operationCounter.value,o);
	  }
	  else
	  {
	    resultHandler.handleSuccess(result.operationCounter.value,o);
	  }
	}
	catch (Throwable e)
	{
	  logcat.error("result handler error",e);
	}
      }
    }
  }
  
  /**
   * Can be replaced while running; each message uses whichever handler is set when it is
   * processed.
   */
  void setResultHandler(ResultHandler resultHandler)
  {
    this.resultHandler=resultHandler;
  }
  
  public void start()
  {
    done=false;
    super.start();
  }
  
  void requestStop()
  {
    done=true;
    interrupt();
    try { this.join(10000); } catch (InterruptedException e) {}
  }
}
