/*
 * Pairs incoming stream replies with the handlers registered for them, in the order the requests
 * were queued. add stores each request's id, descriptor, handler and handback in a FIFO, and each
 * success or error result removes entries until it reaches its own id, reporting the earlier ones
 * as missed. The enabled flag gates both adding and dispatching and starts false, so nothing is
 * queued until enable is called. On a communication failure the remaining entries are drained on a
 * separate thread, and each handler receives a ConnectionDownException.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.InvocationDescriptor;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.client.ConnectionDownException;

import org.apache.log4j.Logger;

/**
 * this class is only a helper for incoming stream replies.
 *
 */
class StreamReplyDispatcher implements ResultHandler {

	/**
	 * Messages are logged under the RpcSessionObjectImpl logger name, not under this class.
	 */
	private static Logger logcat = Logger.getLogger( RpcSessionObjectImpl.class);

		final static int DEFAULT_SIZE = 500;


	/**
	 * A fifo to deal with replies and to dispatch them according
	 * to need.
	 */
	private ObjectFIFO queue;

	private boolean enabled;

	StreamReplyDispatcher() {
		queue=new ObjectFIFO(DEFAULT_SIZE, true);
	}

	/**
	 * handleResult relies on entries being queued in increasing id order, since it skips queue
	 * heads whose id is smaller than the reply's. While disabled, this call does nothing.
	 */
	void add(long id, InvocationDescriptor invocationDescriptor,
					 StreamReplyHandler replyHandler, Object handback) throws InterruptedException {
		if (enabled) {
			ReplyInfoEncapsulator encapsulatedReplyInfo =
				new ReplyInfoEncapsulator(id, invocationDescriptor,
																	replyHandler, handback);
			queue.add(encapsulatedReplyInfo);
		}
	}


	/**
	 * the result handler interface actually called by the result
	 * receiver component.
	 * 
	 */
	public void handleSuccess(long offerId, Object result) {
		handleResult(offerId, result);
	}

	public void handleError(long offerId, Object exception) {
		handleResult(offerId, exception);
	}

	/**
	 * Success and error results share this path, and a handler tells them apart only by the object
	 * it receives. For example, with entries 3, 4 and 5 queued and a result for 5, entries 3 and 4
	 * are reported as missed and 5 gets the result. Each matched or skipped entry is removed, so
	 * it is handled once.
	 */
	final void handleResult(long offerId, Object result) {
		if (enabled) {
			try {
				ReplyInfoEncapsulator replyInfo =(ReplyInfoEncapsulator)queue.remove();
				while (replyInfo.getID() < offerId) {
					if (replyInfo.isEnabled()) {
						replyInfo.missedReply();
					} else {
						logcat.warn("a reply was missed for " + replyInfo.getDescriptor());
					}
					replyInfo =(ReplyInfoEncapsulator)queue.remove();
				}
				if (replyInfo.isEnabled()) {
					replyInfo.handReply(result);
				}
			} catch (InterruptedException e) {
				logcat.error("handleResult:: interrupted while removing encapsulator", e);
			}
		}
	}


	final void disable() {
		enabled = false;
	}
	final void enable() {
		enabled = true;
	}
	final boolean isEnabled() {
		return enabled;
	}
	final void informCommunicationErrorToAllHandlers() {
		// Draining runs on its own thread so the caller does not wait on each handler. A failure
		// in one handler is logged, and the loop moves on to the next entry.
		new Thread("stream-reply-handler-information") {
		public void run() {
				while (! queue.isEmpty()) {
					try {
						ReplyInfoEncapsulator replyInfo =
							(ReplyInfoEncapsulator)queue.remove();
						if (replyInfo.isEnabled()) {
							replyInfo.communicationFailed();
						}
					} catch (InterruptedException e) {
						logcat.error("informCommunicationErrorToAllHandlers::"
															+" interrupted while removing encapsulator", e);
					} catch (Throwable t) {
 						logcat.error("informCommunicationErrorToAllHandlers::"
												 + " failed to inform communication error", t);
					}
				}
			}
		}.start();
	}

	
	/**
	 * Information needed for the reply handler in order
	 * to deal with the incoming response correctly.
	 * this class is only a wrapper, and ities information is only accessible
	 * to its enclosing class
	 */
	
	private class ReplyInfoEncapsulator {
		
		ReplyInfoEncapsulator(long id,
													InvocationDescriptor invocationDescriptor,
													StreamReplyHandler replyHandler,
													Object handback) {
			this.id = id;
			this.descriptor = invocationDescriptor;
			this.replyHandler = replyHandler;
			this.handback = handback;
		}
		
		final long getID() { return id; }
		final InvocationDescriptor getDescriptor() {return descriptor;}
		final StreamReplyHandler getReplyHandler() {return replyHandler;}
		final Object getHandback() { return handback; }
		final boolean isEnabled() {
			// A null handler marks a placeholder entry: it is queued and removed by id like any
			// other, but never called.
			return replyHandler != null;
		}
		
		final void handReply(Object result) {
			timerStart();
			// Throwables from the handler are caught and logged so one failing handler cannot stop
			// later replies from being dispatched.
			try {
				replyHandler.handleReply(descriptor, result, handback);
			} catch (Throwable t) {
				logcat.error("handleReply: error occured", t);
			}
			timerStop("handReply");				
		}
		
		final void missedReply() {
			timerStart();
			try {
				replyHandler.handleReply(descriptor, new MissedReplyException(), handback);
			} catch (Throwable t) {
				logcat.error("handleReply: error occured", t);
			}
			timerStop("missedReply");
		}
		
		final void communicationFailed() {
			timerStart();
			try { 
				replyHandler.handleReply(descriptor, new ConnectionDownException(
																										 "reply missed - connection down"),
																 handback);
			} catch (Throwable t) {
				logcat.error("handleReply: error occured", t);
			}	
			timerStop("communicationFailed");
		}
		
		/**
		 * Timing is measured only when debug logging is on. With start 1000 and end 1150 the
		 * handler took 150 ms, which is logged; 100 ms or less is not.
		 */
		private final void timerStart() {
			if (logcat.isDebugEnabled()) {
				start = System.currentTimeMillis();
			}
		}

		private final void timerStop(String methodName) {
			if (logcat.isDebugEnabled()) {
				end = System.currentTimeMillis();
				if (end - start > 100) logcat.debug(methodName + " took more than 100 milis ("+ (end-start) + ")");
			}
		}

		private long id;
		private InvocationDescriptor descriptor;
		private StreamReplyHandler replyHandler;
		private Object handback;
		
		long start, end;
}

}
