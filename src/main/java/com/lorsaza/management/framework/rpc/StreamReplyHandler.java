package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.InvocationDescriptor;

/**
 * Receives the reply of an invocation made with invokeLater.
 */
public interface StreamReplyHandler {

    /**
     * @param descriptor the invocation answered
     * @param reply its result, or the Throwable it ended with
     * @param handback the object given with the invocation
     */
    void handleReply(InvocationDescriptor descriptor, Object reply, Object handback);
}
