package com.lorsaza.management.framework.rpc;

import java.util.HashSet;

import javax.management.Notification;
import javax.management.NotificationFilter;

/**
*Holds the notification types subscribed by a listener.<br>
*Its implementation of the NotificationFilter enables only
*notifications of the subscribed types, or all notifications
*when the listener subscribed to all of them.
*/
final
class RpcNotificationFilter implements NotificationFilter {
	
    /**
    * true if all notifications are enabled
    */
		boolean all = false;

    /**
    * Notification types contained in this filter
    */
    private HashSet  types = null;

    /**
    * Create a filter using the parameter given
    *
    * @param listener the local Notification Listener whose
    * notification preferences this filter holds.
    * @exception NullPointerException the type list or one of its entries is null  
    */
    RpcNotificationFilter(RpcNotificationListener listener) 
    {

        // When all notifications are requested, types stays null. isNotificationEnabled depends on
        // the short-circuit of all to avoid reading it.
        if (listener.getAllNotifications()) {
					all = true;
				} else {
            String[] typelist = listener.getNotificationTypes();
            if (typelist != null) {
                // A null entry throws while the set is being built, so no partially filled filter
                // is ever used.
                types = new HashSet(23);
                for (int i = 0; i < typelist.length; i++) {
                    if (typelist[i] == null) {
                        throw new NullPointerException("entry " + i +
                                                       " is null");
                    }
                    types.add(typelist[i]);
                }
            } else {
                throw new NullPointerException("null type list");
            }
        }
	}

    /**
     * Invoked before sending the specified notification to the listeners.
     * 
     * @param notification The notification to be sent.
     * @return true if the notification has to be sent to the listeners,
     * <CODE>false</CODE> otherwise.
     */
    public boolean isNotificationEnabled(Notification notification) {

        // all must stay the left operand, because types is null when all is true.
        return all || types.contains(notification.getType());
    }
}
