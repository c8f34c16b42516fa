package com.lorsaza.management.framework.rpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

import org.apache.log4j.Logger;

/**
 * this class keeps all notification listeners (per session)
 * and broacasts to them 
 * 
 *
 */
class ClientObjectNotificationBroadcaster {
    
    private static Logger logcat = Logger.getLogger(ServerSessionNotificationListener.class);

    private ArrayList listeners;
    
    
    ClientObjectNotificationBroadcaster() {
        listeners = new ArrayList();
    }

    /**
     * add a notification listener with a filter and a handback
     * 
     * @param listener
     * @param filter
     * @param handback
     */
    void addNotificationListener( NotificationListener listener, NotificationFilter filter, Object handback) {
        if (listener == null)
            throw new IllegalArgumentException("null listener");
        // An RpcNotificationListener gets a filter built from itself, so a caller-supplied filter
        // is rejected.
        if (listener instanceof RpcNotificationListener && filter != null)
                throw new IllegalArgumentException("filter should be null when passing RpcNotificationListener");
        
        if (listener instanceof RpcNotificationListener)
            filter = new RpcNotificationFilter((RpcNotificationListener)listener);
        // Listeners are matched with equals. Adding one again replaces only its filter and keeps
        // the original handback.
        for (int i=0; i<listeners.size(); i++) {
            ListenerStruct ls = (ListenerStruct)listeners.get(i);
            if (ls.listener.equals(listener)) {
                ls.filter = filter;
                return;
            }
        }
        listeners.add(new ListenerStruct(listener, filter, handback));
    }
    
    /**
     * remove a notification listener
     * 
     * @param listener
     */
    boolean removeNotificationListener(NotificationListener listener) {
        // Only the first matching entry is removed; returns false when there is none.
        for (int i=0, count = listeners.size(); i<count; i++) {
            if( ((ListenerStruct)listeners.get(i)).listener.equals(listener) ) {
                listeners.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * broadcastr a notification to all listeners
     * 
     * @param notification
     */
    void sendNotification(Notification notification) {
        Object[] snapshot = listeners.toArray();
        for (int i=0, count = snapshot.length; i<count; i++) {
            ListenerStruct ls = (ListenerStruct)snapshot[i];
            if (ls.filter == null || ls.filter.isNotificationEnabled(notification)){
                // A listener's exception is logged so the remaining listeners still receive the
                // notification.
                try {
                    ls.listener.handleNotification(notification, ls.handback);
                } catch (Throwable t) {
                    // let's catch here.
                    logcat.error("listener threw an exception while handling notification",t);
                }
            }
        }
    }
    
    /**
     * get combined types for all listeners
     * 
     * @return types (meaningful only if all listeners are <code>RpcNotification listeners<code>)
     */
    String[] getCombinedNotificationTypes() {
        // Returns null if any listener is not an RpcNotificationListener or wants all types.
        // Otherwise it returns the sorted union of types, e.g. {b, a} and {a, c} give [a, b, c].
        // Sorting makes results comparable between calls, and an empty list gives an empty array.
        HashSet hash = new HashSet(163);
        for(int i=0, count = listeners.size(); i<count; i++) {
            NotificationListener l =  ((ListenerStruct)listeners.get(i)).listener;
            if (!(l instanceof RpcNotificationListener))
                return null;
            if (((RpcNotificationListener)l).getAllNotifications())
                return null;
            String[] list = ((RpcNotificationListener)l).getNotificationTypes();
            for (int j=0; j<list.length; j++)
                hash.add(list[j]);           
        }
        String[] ret = new String[hash.size()];
        hash.toArray(ret);
        Arrays.sort(ret);
        return ret;
    }
    
    /**
     * is reception of all notification types enabled
     * 
     * @return true/false
     */
    boolean getAllNotifications() {
        // True as soon as any listener cannot restrict types; an empty list gives false.
        for(int i=0, count = listeners.size(); i<count; i++) {
            NotificationListener l =  ((ListenerStruct)listeners.get(i)).listener;
            if (!(l instanceof RpcNotificationListener))
                return true;
            if (((RpcNotificationListener)l).getAllNotifications())
                return true;
        }
        return false;
    }
    
    /**
     * number of listeners in this object
     * 
     * @return number of listeners
     */
    int getNumberOfListeners() {
        return listeners.size();
    }
    
    /**
     * clears the list.
     *
     */
    void clear() {
        listeners = new ArrayList();
    }
    
}
