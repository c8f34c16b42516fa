/*
 * Keeps a broadcaster of client listeners for each object name, and runs a thread that takes
 * server messages from a shared queue, turns each into a JMX notification and passes it to the
 * broadcaster matching the notification's source. Adding or removing a listener returns a client
 * message that asks for the object's notifications, carrying the combined types or null for all,
 * or asks to stop them. Null is returned when the combined subscription is unchanged. The
 * broadcaster map can be handed to another dispatcher so registrations carry over. Call start
 * before messages are consumed and requestStop to end the loop.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.rpc.protocol.ClientMessage;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;

import java.util.HashMap;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

import org.apache.log4j.Logger;

class ClientNotificationDispatcher  extends Thread {

    private static Logger logcat = Logger.getLogger(ClientNotificationDispatcher.class);
    
    private ObjectFIFO notificationQueue;
    /**
     * Counts notifications whose source had no broadcaster; only the run thread increments it, and
     * it is read and reset without locking.
     */
    private long ignoredNotificationsCount;
    private long notificationsCount;
    
    
    /**
     * Loop flag: start sets it false, requestStop sets it true.
     */
    private boolean done;

    // broadcasters keyed by the name of the object they listen to
    private HashMap objectNotificationBroadcasters;
    
    ClientNotificationDispatcher(String name, ThreadGroup tg, int priority, ObjectFIFO ntfq, ClientNotificationDispatcher b) {
        super(tg,name);
        setPriority(priority);
        notificationQueue = ntfq;
        // reuse the broadcasters of a previous dispatcher if one is given
        if (b != null && b.objectNotificationBroadcasters != null)
            objectNotificationBroadcasters = b.objectNotificationBroadcasters;
        else
            objectNotificationBroadcasters = new HashMap();
    }

    /**
     * Gives b this dispatcher's map, so both work on the same broadcaster objects.
     */
    void assignBroadcasters(ClientNotificationDispatcher b) {
        b.objectNotificationBroadcasters = objectNotificationBroadcasters;
    }

    synchronized ClientMessage addNotificationListener(String obj, NotificationListener listener, NotificationFilter filter, Object handback, long requestId,long sessionId) {
        ClientMessage ret = null;
        ClientObjectNotificationBroadcaster bc = (ClientObjectNotificationBroadcaster)objectNotificationBroadcasters.get(obj);
        if (bc == null) {
            bc = new ClientObjectNotificationBroadcaster();
            objectNotificationBroadcasters.put(obj,bc);
        }
        // we need to send a new message if there are currently no listeners
        boolean first = (bc.getNumberOfListeners() == 0);
        boolean b1 = bc.getAllNotifications();
        String[] types1 = null;
        // For a first listener b1 is false, because an empty broadcaster reports no
        // all-notifications listener, and types1 is left null.
        if (!b1 && !first)    
            types1 = bc.getCombinedNotificationTypes();
        boolean doIt = true;
        bc.addNotificationListener(listener,filter,handback);
        boolean b2 = bc.getAllNotifications();
        String[] types2 = null;
        if (!b2) 
            types2 = bc.getCombinedNotificationTypes();
        // Example: with one listener for [a,b], adding one for [b] keeps the flag false and the
        // sorted list [a,b], so this compare sees equal lists and no message is built.
        if (b1 == b2 && ArrayUtilities.compare(types2,types1))
            doIt = false;
        if (doIt)
             ret = AsnClassesEncoderDecoder.encodeGetNotifications( requestId, sessionId, obj ,types2);
        return ret;
    }

    /**
     * Throws IllegalArgumentException through getBroadcaster when nobody listens to obj, and
     * returns null when the listener was not registered.
     */
    synchronized  ClientMessage removeNotificationListener(String obj, NotificationListener listener, long requestId,long sessionId) {
        ClientMessage ret = null;
        ClientObjectNotificationBroadcaster bc = getBroadcaster(obj);
        boolean b1 = bc.getAllNotifications();
        String[] types1 = null;
        if (!b1) 
            types1 = bc.getCombinedNotificationTypes();
        boolean b = bc.removeNotificationListener(listener);
        if (!b) {
            logcat.debug("remove called when nothing to do");
            return null;
        }
        boolean remove = (bc.getNumberOfListeners() == 0);
        boolean doIt = true;
        // With the last listener gone, the broadcaster is dropped and a stop message is built
        // without comparing types.
        if (remove) {
            objectNotificationBroadcasters.remove(obj);
            ret = AsnClassesEncoderDecoder.encodeDontGetNotifications( requestId, sessionId, obj );
        }
        else {
            boolean b2 = bc.getAllNotifications();
            String[] types2 = null;
            if (!b2) 
                types2 = bc.getCombinedNotificationTypes();
            if (b1 == b2 && ArrayUtilities.compare(types2,types1))
                doIt = false;
            if (doIt)
                ret = AsnClassesEncoderDecoder.encodeGetNotifications( requestId, sessionId, obj ,types2);
        }
        return ret;
    }
    
    private final ClientObjectNotificationBroadcaster getBroadcaster(String obj) {
        ClientObjectNotificationBroadcaster bc = (ClientObjectNotificationBroadcaster)objectNotificationBroadcasters.get(obj);
        if (bc == null)
            throw new IllegalArgumentException("no one listens to "+obj);
        return bc;
    }
    
    int getNumberOfListeners(String obj) {
        return getBroadcaster(obj).getNumberOfListeners();
    }
    
    String[] getCombinedNotificationTypes(String obj) {
        return getBroadcaster(obj).getCombinedNotificationTypes();
    }

    boolean getAllNotifications(String obj) {
        return getBroadcaster(obj).getAllNotifications();
    }
    
    Iterator getObjectNamesIterator() {
        return objectNotificationBroadcasters.keySet().iterator();
    }

    /**
     * Replaces the map rather than clearing it, so a dispatcher given the old map by
     * assignBroadcasters keeps its broadcasters.
     */
    synchronized void resetNotificationListeners() {
        objectNotificationBroadcasters =  new HashMap();
    }
    
    int getNumberOfObjects() {
        return objectNotificationBroadcasters.size();
    }
    
    /**
     * Rebuilds the subscribe message from the current listeners; null types are sent when all
     * notifications are wanted.
     */
    ClientMessage regenerateNotificationListenerMessage(String objName, long requestId, long sessionId) {
        ClientObjectNotificationBroadcaster bc = getBroadcaster(objName);
        return AsnClassesEncoderDecoder.encodeGetNotifications( requestId, sessionId, objName ,(bc.getAllNotifications() ? null : bc.getCombinedNotificationTypes() ));
    }
    
     public void run() { 
        
        while (!done) {

            try {
                // An interrupt from requestStop ends this wait with InterruptedException, which is
                // logged only while the loop is not stopping.
                ServerMessage msg = (ServerMessage)notificationQueue.remove();              
                notificationsCount++;
                Notification ntf = AsnClassesEncoderDecoder.createNotification(msg);
                ClientObjectNotificationBroadcaster bc;
                // The lookup shares the lock with add and remove, but delivery runs outside it, so
                // listener callbacks never hold the dispatcher lock.
                synchronized (this) {
                    // The map is keyed by object name, so the notification source must equal the
                    // name string given to addNotificationListener.
                    bc = (ClientObjectNotificationBroadcaster)objectNotificationBroadcasters.get(ntf.getSource());
                }
                if (bc != null)
                    bc.sendNotification(ntf);
                else {
                    ignoredNotificationsCount++;
                    logcat.debug("ignored notification from "+ntf.getSource());
                }
            }
            catch (InterruptedException e) {
                if(!done) logcat.warn("could not remove notification from queue ",e);
            }
            catch (Throwable tt) {
                logcat.error("error while broadcasting notification ",tt);
            }
        }
     }
     
  private int count=0;


 long getIgnoredNotificationsCount() {
     return ignoredNotificationsCount;
 }
 
 void resetIgnoredNotificationsCount() {
     ignoredNotificationsCount = 0;
 }
 
 long getNotificationsCount() {
     return notificationsCount;
 }
 
 void resetNotificationsCount() {
     notificationsCount = 0;
 }

    public void start() {
        // Clears the flag before the thread starts so that run enters its loop.
        done = false;
        super.start();
    } 
 
    /**
     * Sets the flag, interrupts the queue wait, then waits up to ten seconds for run to return; an
     * interrupt of the caller during that wait is ignored.
     */
    void requestStop() {
        done = true;
        interrupt();

        try {
            join(10000);
        } catch (InterruptedException e) {/* NOP */}
        
    }
 
}
