package com.lorsaza.management.framework.client;

/**
 * A session with a management agent.
 */
public interface SessionObject
{
    /**
     * Names of the connection states, indexed by the STATE_ constants of
     * {@link ConnectionStateChangeNotification}.
     */
    public static final String[] CONNECTION_STATE_STRINGS = {
        "ready", "halted", "connecting", "recovering connection", "connection dead"
    };
}
