/*
 * Holds one registered notification listener together with the filter and the handback it was
 * added with, so that the three can be kept and matched as one entry.
 */
package com.lorsaza.management.framework.rpc;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * A registered notification listener with its filter and handback.
 */
class ListenerStruct {

    NotificationListener listener;
    NotificationFilter filter;
    Object handback;

    ListenerStruct(NotificationListener listener, NotificationFilter filter, Object handback) {
        this.listener = listener;
        this.filter = filter;
        this.handback = handback;
    }
}
