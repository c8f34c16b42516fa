/*
 * Runs a reader thread that decodes each ServerMessage from the wire and routes it by choice ID.
 * Operation results go either to the HandoffBox a waiting thread registered through addHandoffBox
 * or, for the non-blocking thread id, to the response listener and then the non-blocking queue.
 * Notifications go to the notification queue, keep-alives and unknown IDs only bump counters, and
 * a farewell ends the session. Decode failures close the session through the SessionCloseListener.
 * requestStop sets done, interrupts and joins the thread, then wakes every thread still waiting on
 * an undelivered box.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.threads.HandoffBox;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.rpc.protocol.Farewell;
import com.lorsaza.management.framework.rpc.protocol.OperationResult;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

class IncomingMessagesDispatcher extends Thread
{
  private static Logger logcat=Logger.getLogger(IncomingMessagesDispatcher.class);
  private WireToAsnDecoder decoder;
  private SessionCloseListener sessionCloseListener;
  /**
   * Maps a caller thread id, boxed as Long, to the HandoffBox that thread waits on. It is a
   * synchronized map, and addHandoffBox and interruptAllHandoffBoxes also lock it explicitly so
   * the done check and the bulk interrupt each see one consistent set.
   */
  private Map               handoffBoxesMap;
  private ObjectFIFO        notificationQueue;
  /**
   * Receives results addressed to Client.NON_BLOCKING_THREAD_ID; while it is null such results are
   * still committed to the response listener but are then discarded.
   */
  private ObjectFIFO        nonBlockingQueue;
  private long messageCount;
  private long droppedNotificationsCounter;
  private long keepAliveCounter;
  private long unknownMessageCounter;
  /**
   * Set by requestStop from another thread and checked after every decode, so a read that fails
   * because of shutdown ends the loop without closing the session.
   */
  private boolean done;
  /**
   * When true, a notification arriving while the notification queue is full is counted and dropped
   * instead of being handed to add.
   */
  private boolean dropNotificationsIfFull;
  
  IncomingMessagesDispatcher(WireToAsnDecoder decoder,
			     String name, 
			     int priority,
			     ThreadGroup threadGroup,
			     SessionCloseListener sessionCloseListener,
			     ObjectFIFO notificationQueue,
			     boolean dropNotificationsIfNotFull,ResponseListener responseListener)
  {
    super (threadGroup,name);
    this.decoder=decoder;
    this.setPriority(priority);
    this.sessionCloseListener=sessionCloseListener;
    this.handoffBoxesMap=Collections.synchronizedMap(new java.util.HashMap());
    this.notificationQueue=notificationQueue;
    this.dropNotificationsIfFull=dropNotificationsIfNotFull;
    this.responseListener = responseListener;
  }
  
  public void addHandoffBox(long threadId,HandoffBox handoffBox)
  {
    synchronized(handoffBoxesMap)
    {
      // Refuses registration once stopping has begun, because no result would be delivered to a
      // box added after that.
      if (done) throw new IllegalStateException("connection is down");
      handoffBoxesMap.put(new Long(threadId),handoffBox);
    }
  }
  
  public void setNonBlockingQueue(ObjectFIFO nonBlockingQueue)
  {
      this.nonBlockingQueue=nonBlockingQueue;
  }
  
  public void run()
  {
    while (!done)
    {
      // A fresh message per iteration, since the decoder fills it in place and the object is then
      // handed to other threads.
      ServerMessage message=new ServerMessage();
      try
      {
	decoder.decode(message);
	this.messageCount++;
	if (logcat.isDebugEnabled())
	{
	  String str="received message from peer:\n"+AsnClassesEncoderDecoder.toString(message,"ServerMessage")+""+
	    "time="+new java.util.Date();
	  logcat.debug(str);
	}
      }
      catch (Throwable e)
      {
	// With done set, the failure is taken as part of shutdown: nothing is logged and the finally
	// block returns.
	if (!done)
	{
	  logcat.warn("could not decode server message",e);
	  sessionCloseListener.close("could not decode server message "+e.getMessage(),false);
	  return;
	}
      }
      finally
      {
	// Also exits when stop was requested during a successful decode, so a message decoded after
	// stopping is not dispatched.
	if (done) return;
      }
      
      switch (message.getChoiceID())
      {
	case 3: // operation result
	{
	  
	  long threadId=((OperationResult)message.getElement()).threadNumber.value;
	  // Non-blocking results are first committed by operation counter, which frees a slot for
	  // senders waiting on a full request map, and only then queued for asynchronous handling.
	  if (threadId == Client.NON_BLOCKING_THREAD_ID) {
		  if(responseListener!=null)
			  responseListener.commitRequest(((OperationResult)message.getElement()).operationCounter.value);
		  if(nonBlockingQueue!=null){
			  try
			  {
				  nonBlockingQueue.add(message);

			  }
			  catch (InterruptedException e)
			  {
				  logcat.error("could not add message to queue");
			  }
		  }
	  }	
	  else{
	  
		  // remove rather than get: each box takes one result, and a later result for the same
		  // thread id finds no box and is only logged.
		  HandoffBox handoffBox=(HandoffBox)handoffBoxesMap.remove(new Long(threadId));
		  if (handoffBox != null)
		  {
			  handoffBox.putResult(message);
		  }
		  else
		  {
			  logcat.error("could not find handoff box for thread id "+threadId);
		  }
	  }
	}
	break;
	
	case 4: // notification
	{
	  try
	  {
	    // With dropping disabled the message is added even when the queue is full; add declares
	    // InterruptedException, so it can wait here and hold up further reads.
	    if (!dropNotificationsIfFull || !notificationQueue.isFull())
		{
		notificationQueue.add(message);	
		}
	    else
	    {
	      droppedNotificationsCounter++;
	      logcat.debug("dropping notification");
	    }
	  }
	  catch (InterruptedException e)
	  {
	    logcat.error("could not add notification to queue");
	  }
	}
	break;
	
	case 5: // keep-alive
	{
	  keepAliveCounter++;
	  if (logcat.isDebugEnabled())
	  {
	    String str="keep-alive:\n"+AsnClassesEncoderDecoder.toString(message,"ServerMessage");
	    logcat.debug(str);
	  }
	}
	break;

	case 2: // farewell
	{
	  if (logcat.isDebugEnabled())
	  {
	    String str="farewell:\n"+AsnClassesEncoderDecoder.toString(message,"ServerMessage");
	    logcat.debug(str);
	  }
	  // A farewell ends this loop through the return below in either case; the session is closed
	  // only if stop was not already requested.
	  if (!done)
	  {
	    sessionCloseListener.close("server terminated connection: "+
				       ((Farewell)message.getElement()).reason.value,false);
	  }
	}
	return;

	default:
	{
	  unknownMessageCounter++;
	  logcat.debug("unexpected message id "+message.getChoiceID());
	}
	break;
      }
    }
  }
  
  public void start()
  {
    done=false;
    super.start();
  }
  
  /**
   * Order matters: done is set first so the loop exits quietly, the interrupt breaks a blocked
   * decode, the join waits up to 10 seconds, and only then are remaining waiters released. Errors
   * from the boxes are logged so the stop sequence still finishes.
   */
  void requestStop()
  {
    done=true;
    this.interrupt();
    try { this.join(10000); } catch (InterruptedException e) {}
    
    try
    {
      interruptAllHandoffBoxes();
    }
    catch (Throwable e)
    {
      logcat.error("while interrupting handoff boxes",e);
    }
  }
  
  private void interruptAllHandoffBoxes()
  {
    //	unblock threads that are blocked waiting for a result to be put in the associated handoff box
    synchronized(handoffBoxesMap)
    {
      Collection collection=handoffBoxesMap.values();
      for (Iterator it=collection.iterator();it.hasNext();)
      {
	HandoffBox handoffBox=(HandoffBox)it.next();
	handoffBox.interruptWaitingThread();
      }
    }
  }
  
  /**
   * These counters are incremented only by the dispatcher thread as messages arrive and cleared
   * only through these reset methods.
   */
  void resetMessageCounter()
  {
    this.messageCount=0;
  }
  
  long getMessageCounter()
  {
    return this.messageCount;
  }

  void resetDroppedNotificationsCounter()
  {
    this.droppedNotificationsCounter=0;
  }

  long getDroppedNotificationsCounter()
  {
    return this.droppedNotificationsCounter;
  }

  void resetKeepAliveCounter()
  {
    this.keepAliveCounter=0;
  }
  
  long getKeepAliveCounter()
  {
    return this.keepAliveCounter;
  }

  void resetUnknownMessageCounter()
  {
    this.unknownMessageCounter=0;
  }
  
  long getUnknownMessageCounter()
  {
    return this.unknownMessageCounter;
  }
  
  /**
   * Optional; when null, non-blocking results are queued without committing their operation
   * counter.
   */
  ResponseListener  responseListener = null;
}
