package com.lorsaza.management.framework.rpc;

import javax.management.NotificationListener;

/**
 * A notification listener that says which notification types it wants from the server.
 */
public interface RpcNotificationListener extends NotificationListener {

    /**
     * @return the notification types to receive
     */
    String[] getNotificationTypes();

    /**
     * @return whether every notification is wanted, whatever its type
     */
    boolean getAllNotifications();
}
