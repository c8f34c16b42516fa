/*
 * A JMX notification announcing that a SessionObject's connection changed state. The state number
 * selects the notification type string from TYPES, and the notification also records whether the
 * agent was restarted. Sequence numbers come from a counter shared by the whole class.
 */
package com.lorsaza.management.framework.client;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;

public class ConnectionStateChangeNotification extends Notification
{
    private static final long serialVersionUID = 9036445145294282498L;
    /**
     * The state constants index TYPES, so they must stay 0 to 4 in array order; any other state
     * throws ArrayIndexOutOfBoundsException in the constructor.
     */
    public static final int STATE_READY = 0;

    public static final int STATE_HALTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_RECOVER_CONNECTION = 3;

    public static final int STATE_CONNECTION_DEAD = 4;
    public static final String TYPES[];

    static 
    {
    	TYPES = (new String[]{
    			"sessionobject.state.ready", "sessionobject.state.halted", "sessionobject.state.connecting", "sessionobject.state.recovering", "sessionobject.state.contextNotValid"
    	});
    }

    public boolean agentRestarted = false;

    public ConnectionStateChangeNotification(int state, SessionObject source, String message, boolean wasAgentRestarted)
    {
        // Each notification takes the next value of the class-wide sequence counter and is stamped
        // with the current time.
        super(TYPES[state], source, sequenceNumber++, System.currentTimeMillis(), message);
        agentRestarted = wasAgentRestarted;
    }

    public static MBeanNotificationInfo getNotificationInfo()
    {
        return new MBeanNotificationInfo(TYPES, ConnectionStateChangeNotification.class.getName(), "A notification for CategorizerMBean events");
    }

    public boolean wasAgentRestarted()
    {
        return agentRestarted;
    }

    private static long sequenceNumber = 0L;

}
