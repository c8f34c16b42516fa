package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.agent.StatsVar;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.management.Notification;

import org.apache.log4j.Logger;

/**
 * Per-session filter and sender. It keeps which MBeans and notification types the peer subscribed
 * to and queues matching notifications into the session output queue.
 */
public class ServerSessionNotificationListener {

	/**
	 * Create this notifications listener with an output queue to which
	 * registered notifications will be sent by this component.
	 * 
	 */
	ServerSessionNotificationListener(ObjectFIFO outQueue,
			boolean dropNotificationsIfQueueIsFull, String sessionName,
			String sessionStatsPrefix) {
		this.outputQueue = outQueue;
		this.dropNotificationsIfQueueIsFull = dropNotificationsIfQueueIsFull;
		this.sessionName = sessionName;
		this.objectsToListenTo = new HashMap();
		this.stopped = false;
		this.sentNotificationsCounter = new StatsVar(sessionStatsPrefix
				+ ".RPC.NotificationListener.sentNotifications");
		this.droppedNotificationsCounter = new StatsVar(sessionStatsPrefix
				+ ".RPC.NotificationListener.droppedNotifications");

	}

	/**
	 * Returns true if this listener should send the specivic notification type
	 * that had just been received.
	 * 
	 * @param receivedNotificationType
	 *            the type of the notification that had been just received.
	 * @param sourceName
	 *            the object name in the target peer that broadcasted this
	 *            notification.
	 */
	synchronized boolean acceptByType(String sourceName,
			String receivedNotificationType) {
		// No entry means the object is not subscribed and nothing passes. An empty set means every
		// type passes.
		Set listenerNotificationTypes = (Set) this.objectsToListenTo
				.get(sourceName);
		return listenerNotificationTypes != null
				&& (listenerNotificationTypes.size() == 0 || listenerNotificationTypes
						.contains(receivedNotificationType));
	}

	/**
	 * Registers that the peer represented by this component subscribed to the
	 * notificationTypes broadcasted by an MBean called objectName. Any previous
	 * registration for this objectName is replaced.
	 * 
	 * @param objectName
	 *            the name of the object whose notifications this listener is
	 *            registered for.
	 * @param notificationTypes
	 *            the list of notification types that are registered for this
	 *            objectName. If empty, all notifications are registered for
	 *            this objectName.
	 */
	synchronized void register(String objectName, String[] notificationTypes) {
		// Must run before the put, because it checks for an existing entry to log either
		// registering or replacing.
		registerInfoMessage(objectName, notificationTypes);
		HashSet filter = new HashSet();
		// A null or empty type array leaves the set empty, which acceptByType treats as
		// subscribing to all types.
		addNotificationTypes(filter, notificationTypes);
		objectsToListenTo.put(objectName, filter);
	}

	/**
	 * Prints an info message containing the information about registration
	 * 
	 * @param objectName
	 *            the object whose notifications to register for.
	 * @param notificationTypes
	 *            the types of notifications to register for.
	 */
	private final void registerInfoMessage(String objectName,
			String[] notificationTypes) {
		Set filter = (Set) objectsToListenTo.get(objectName);
		String msg = (null == notificationTypes || 0 == notificationTypes.length ? "\"ALL\""
				: ArrayUtilities.stringArrayToString(notificationTypes, ","));
		if (filter
				== null) {
			info(sessionName + ": registering to listen to notifications from "
					+ objectName + " notification types are " + msg);
		} else {
			info(sessionName + ": replacing notification filter for "
					+ objectName + " notification types are " + msg);
		}
	}

	/**
	 * Adds notification types to the set.
	 * 
	 * @param filter
	 *            the filterset.
	 * @param notificationTypes
	 *            the array of notification types to add.
	 */
	private final static void addNotificationTypes(Set filter,
			String[] notificationTypes) {
		if (notificationTypes != null) {
			for (int i = 0; i < notificationTypes.length; ++i) {
				filter.add(notificationTypes[i]);
			}
		}
	}

	/**
	 * Deregisters an object from this listening queue. If the object was not
	 * registered, an exception is thrown
	 * 
	 * @param objectName
	 *            the name of the object whose entry is to be removed.
	 * @throws IllegalStateException
	 *             if there is no such object name to deregister.
	 */
	synchronized void deregister(String objectName) throws IllegalStateException {
		// Removes and checks in one step, so a double deregister is caught and logged, and the
		// caller sees IllegalStateException.
		Set filter = (Set) objectsToListenTo.remove(objectName);
		if (filter == null) {
			String msg = sessionName + ": requested not to listen to "
					+ objectName + " while not listening to it";
			warn(msg, null);
			throw new IllegalStateException(msg);
		}
		info(sessionName + ": dergistered from listening to " + objectName);
	}

	/**
	 * Deregister all
	 */
	synchronized void deregisterAll() {
		// Drops every subscription at once without logging and without error when nothing was
		// registered.
		objectsToListenTo = new HashMap();
	}

	/**
	 * send a notification through this listener. This method is to be called by
	 * whoever wants to send this notification
	 * 
	 * @throws InterruptedException
	 *             if interrupted while waiting to write to the output queue.
	 */
	void sendNotification(ServerMessage message, boolean dropIfQueueIsFull)
			throws InterruptedException {

		//drop the notification instead of waiting when the queue is full
		if (dropIfQueueIsFull || dropNotificationsIfQueueIsFull) {
			// The full check and the add below are separate steps, so the queue can fill between
			// them.
			if (outputQueue.isFull()) {
				droppedNotificationsCounter.increaseCount();
				return;
			}
		}
		try {
			// Recorded so that stop can interrupt this thread while it is blocked adding to a full
			// queue.
			currentSenderThread = Thread.currentThread();

			if (sessionDebug) {
				logcat.info("sent notification to peer:\n"
						+ AsnClassesEncoderDecoder.toString(message,
								"Notification" )
						+ "time="
						+ new Date()
						+ "\nSession name="
						+ sessionName);
			}

			// Once stop has run, messages are no longer queued.
			if (!stopped) {
				outputQueue.add(message);
			}
			sentNotificationsCounter.increaseCount();

		} finally {
			// Cleared in finally so stop never interrupts a thread that has already left this
			// method.
			currentSenderThread = null;

		}
	}

	/**
	 * Closes any communications related to this server-side notifications local
	 * manager.
	 */
	void stop() {
		sentNotificationsCounter.close();
		droppedNotificationsCounter.close();


		// Locks the queue object itself, so stopped and the sender check are updated under the
		// queue's monitor.
		synchronized (outputQueue) {
			stopped = true;
			// currentSenderThread is read twice and may be cleared by the sender in between. The
			// NullPointerException catch covers that case.
			if (currentSenderThread != null) { //we have a notification being sent that may be lost
				if (outputQueue.isFull()) {
					try {
						currentSenderThread.interrupt();
					} catch (NullPointerException e) {
						//the sender may have finished meanwhile
					}
				}
			}
		}
	}

	long getSentNotificationsCounter() {
		return sentNotificationsCounter.getCounter();
	}

	void resetSentNotificationsCounter() {
		sentNotificationsCounter.reset();
	}

	long getDroppedNotificationsCounter() {
		return droppedNotificationsCounter.getCounter();
	}

	void resetDroppedNotificationsCounter() {
		droppedNotificationsCounter.reset();
	}

	String getSessionName() {
		return sessionName;
	}

	void setSessionDebugFlag(boolean on) {
		sessionDebug = on;
	}

	/**
	 * the string representation of this listener.
	 */
	public String toString() {
		return sessionName + " controller";
	}

	/**
	 * send a notification if its type is registered for the given object name.
	 * 
	 * @param objectName
	 *            the object name to which this notification refer
	 * @param notification
	 *            the notification to send
	 */
	public void sendNotification(String objectName, Notification notification) {
		if (acceptByType(objectName, notification.getType())) {
			ServerMessage message = AsnClassesEncoderDecoder.createServerMessage(
					objectName, notification);
			try {
				// This path always drops on a full queue instead of waiting. An interrupt is
				// logged and not rethrown.
				sendNotification(message,
						true);
			} catch (InterruptedException e) {
				logcat.error("sendNotification:: listener="
						+ getSessionName() + ", interrupted",
						e);
			}
		}
	}

	private boolean sessionDebug = false;

	/**
	 * Holds the information of all MBeans and their notifications that needs to
	 * be sent to the remote peer. The String key holds the object name of an
	 * MBean. The Set of Strings holds the notification types that specifyfies
	 * which of the notifications from the object name should be forwarded to
	 * this node.
	 */
	private HashMap objectsToListenTo;

	/**
	 * A reference to a per-server-session FIFO in which notifications are to be
	 * written once they are received
	 */
	private ObjectFIFO outputQueue;

	/**
	 * When true, do not write notifications to the queue if it is full. When
	 * false, wait on the write operation until free space is avaialble in the
	 * queue.
	 */
	private boolean dropNotificationsIfQueueIsFull;

	/**
	 * the name of this user's session.
	 */
	private String sessionName;

	/**
	 * a flag that indicates whether the sending of notification should be
	 * stopped synchronically with another thread that tries to stop it.
	 */
	private boolean stopped;

	/**
	 * set this while the thread is trying to send a notification, so if we try to
	 * stop the sender thread, and we are stuck trying to write some notification
	 * which was lost, we might be able to "wake" from the lock.
	 */
	private Thread currentSenderThread;

	private StatsVar sentNotificationsCounter;
	private StatsVar droppedNotificationsCounter;

	private static Logger logcat = Logger.getLogger( ServerSessionNotificationListener.class);

	/**
	 * logging methods
	 * 
	 */
	private final void warn(String msg, Throwable e) {
		logcat.warn(sessionName + ":: " + msg, e);
	}

	private final void info(String msg) {
		logcat.info(sessionName + ":: " + msg);
	}

}
