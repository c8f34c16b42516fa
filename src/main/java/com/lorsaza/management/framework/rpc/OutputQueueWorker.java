/*
 * Runs the sender thread: it takes ASN.1 messages from the output queue, encodes them onto the
 * socket stream, and counts each send in a StatsVar named from the stats prefix. When the queue is
 * empty and keep-alives are enabled, it waits on the queue for up to half the keep-alive timeout.
 * Once that much idle time has passed, or the clock jumps, it enqueues a keep-alive from the
 * KeepAliveProvider, which the next iteration sends like any other message. A write failure closes
 * the session and ends the thread.
 */
package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Type;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.rpc.protocol.KeepAlive;

import java.io.OutputStream;
import java.net.SocketAddress;

import org.apache.log4j.Logger;

class OutputQueueWorker extends Thread 
{
	private static Logger logcat=Logger.getLogger(OutputQueueWorker.class);
	private ObjectFIFO outputQueue;
	private OutputStream sockout;
	private AsnToWireEncoder encoder;
	private SessionCloseListener sessionCloseListener;
	private boolean done;
	private KeepAliveProvider keepAliveProvider;
	private boolean sendKeepAlive;
	private long keepAlivePeriod; //milli
	private long sleepAmount;
	private long CLOCK_CHANGE_MARGIN;

	OutputQueueWorker(
			ObjectFIFO outputQueue,
			OutputStream sockout,
			AsnToWireEncoder encoder,
			String name, 
			int priority,
			ThreadGroup threadGroup,
			SessionCloseListener sessionCloseListener,
			KeepAliveProvider keepAliveProvider,
			boolean sendKeepAlive,
			long    keepAliveTimeout,
			long    sleepAmount,
			boolean userMode,
			SocketAddress peerAddress,
			String statsPrefix) 
	{
		super (threadGroup,name);
		this.outputQueue = outputQueue;
		this.sockout = sockout;
		this.encoder = encoder;
		this.setPriority(priority);
		this.sessionCloseListener=sessionCloseListener;
		this.keepAliveProvider=keepAliveProvider;
		this.sendKeepAlive = sendKeepAlive;
		// Half the timeout; for example, a 30000 ms timeout means a keep-alive after 15000 ms with
		// nothing sent.
		this.keepAlivePeriod = keepAliveTimeout/2;
		this.sleepAmount = sleepAmount;
		this.userMode = userMode;
		// At least 20 seconds, or three sleep periods if larger, matching the margin used on the
		// input side.
		this.CLOCK_CHANGE_MARGIN = Math.max(3*sleepAmount,20000);
		
		sentMessagesCounter = new com.lorsaza.management.framework.agent.StatsVar(
			statsPrefix+".RPC.OutputQueue.sentMessages");

	}

	public void run() 
	{
		Asn1Type msg=null;
		long now = System.currentTimeMillis();
		long lastTime = now;
		long lastSentTime = now;
		// Starts the sent-message count from zero for this run.
		sentMessagesCounter.reset();

		while (!done) 
		{
			if (!outputQueue.isEmpty()) 
			{
				try 
				{
					msg = (Asn1Type) outputQueue.remove();

					// Both branches build the same text; session debug logs it at info level so it
					// shows even when debug logging is off.
					if (logcat.isDebugEnabled()) 
					{
						String str = "sending message to peer:\n" + 
							AsnClassesEncoderDecoder.toString(msg,"ServerMessage") +
							"time=" + new java.util.Date() + "\n"+
							"message len=" + AsnClassesEncoderDecoder.getEncodedLength(msg, encoder) + "\n" +
							"Thread name=" + Thread.currentThread().getName();
						logcat.debug(str);
					}
					else if (sessionDebug)
					{
						String str = "sending message to peer:\n" + 
							AsnClassesEncoderDecoder.toString(msg,"ServerMessage") +
							"time=" + new java.util.Date() + "\n"+
							"message len=" + AsnClassesEncoderDecoder.getEncodedLength(msg, encoder) + "\n" +
							"Thread name=" + Thread.currentThread().getName();
						logcat.info(str);						
					}

					encoder.encode(msg, sockout);
					// If the outputQueue is empty, write byte array to network socket, 
					// in this case user mode is not important to wait until flush. later on in case of big operation to occur.
					// if userMode == false then, it was not called explicity by the calling thread 
					// thus, wait with flush to see if more commands from that thread arrive.
					if (userMode || outputQueue.isEmpty()) sockout.flush();
					// Counted only after the encode and any flush succeed; lastSentTime restarts
					// the idle clock, so keep-alives follow only real silence.
					sentMessagesCounter.increaseCount();
					lastSentTime = System.currentTimeMillis();
					lastTime = lastSentTime;
				} 
				catch (InterruptedException e) 
				{
					if (!done) logcat.warn("could not remove message from queue ", e);
				} 
				catch (Throwable e) 
				{
					if (logcat.isDebugEnabled()) 
					{
						String str = "error while sending message " + AsnClassesEncoderDecoder.toString(msg,"ServerMessage");
						logcat.debug(str,e);
					}
					else if (sessionDebug)
					{
						String str = "error while sending message " + AsnClassesEncoderDecoder.toString(msg,"ServerMessage");
						logcat.warn(str,e);
					}
					// Any other failure, typically the write, closes the session unless stopping,
					// and the thread ends either way.
					if (!done) sessionCloseListener.close("could not write message " + e.getMessage(),false);
					return;
				}
			}
			else if (sendKeepAlive) 
			{
				long previousTime = lastTime;
				lastTime = System.currentTimeMillis();
				// Waits only when the clock has not jumped and the last send is within the period;
				// for example, with a 15000 ms period and a send 10000 ms ago it waits up to 15000
				// ms for new work.
				if ((Math.abs(previousTime - lastTime)<=CLOCK_CHANGE_MARGIN)&&
					((lastTime-lastSentTime) <= keepAlivePeriod)) 
				{  
					// Wait when outputQueue is empty && no client sent a message to server within keepAlivePeriod.
					try { outputQueue.waitWhileEmpty((int)keepAlivePeriod); } 
					catch (InterruptedException e) 
					{
						if (!done) 
						{ logcat.warn("could not remove message from queue ",e); }
					}
				} 
				else 
				{ // send keep-alive to peer

					// A clock jump forces a keep-alive even when something was sent recently.
					if (Math.abs(previousTime - lastTime)>CLOCK_CHANGE_MARGIN) 
					{
						logcat.warn("Clock change event detected, sending keep alive to peer");
					}
					// The keep-alive carries the current time and is queued instead of written
					// here, so it takes the normal encode, flush and counting path.
					KeepAlive keepAlive = new KeepAlive(lastTime);
					Asn1Type keepAliveMsg = (Asn1Type) keepAliveProvider.createKeepAlive(keepAlive);
					if (sessionDebug) logcat.info("sent keep-alive to peer:\n" + 
						AsnClassesEncoderDecoder.toString(keepAliveMsg,"KeepAlive") + 
						"time=" + new java.util.Date() + "\n"+
						"Thread name=" + Thread.currentThread().getName());
					try 
					{ outputQueue.add(keepAliveMsg); } 
					catch (InterruptedException e) 
					{ logcat.error("could not add keepalive message to queue ",e); }
				}
			}
		}
		
	}
	
	long getSentMessagesCounter()
	{
		return this.sentMessagesCounter.getCounter();
	}
	
	void resetSentMessagesCounter()
	{
		this.sentMessagesCounter.reset();
	}
	
	public void start() 
	{
		done = false;
		super.start();
	}
	
	/**
	 * removeAll drops any messages still queued, so they are not written after stop; the join
	 * waits at most 10 seconds.
	 */
	void requestStop() 
	{
		done = true;
		sentMessagesCounter.close();
		this.interrupt();
		try 
		{ 
			outputQueue.removeAll(); 
		} 
		catch (InterruptedException e) 
		{
		}
		try 
		{ 
			this.join(10000); 
		} 
		catch (InterruptedException e) 
		{
		}
	}
	void setSessionDebugFlag(boolean debug)
	{
		sessionDebug = debug;
	}
	
	/**
	 * True flushes after every message; false lets consecutive queued messages share one flush
	 * when the queue runs empty.
	 */
	boolean userMode;
	/**
	 * Set through setSessionDebugFlag; raises per-message send and error logging to info and warn
	 * levels.
	 */
	boolean sessionDebug = false;
	private com.lorsaza.management.framework.agent.StatsVar sentMessagesCounter = null;
}
