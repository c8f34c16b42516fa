package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.InvocationDescriptor;

/**
 * The following class is created in order to turn asynchronous mechanism into synchronous  
 * 
 * 
 */
public class BlockingOperationResultHandler implements StreamReplyHandler {
    /**
     * Holds a placeholder object until a reply has been handled.
     */
    public Object opResult = new Object(); // the operation result
    boolean wasHandled = false;
    
    public BlockingOperationResultHandler() {
    }

    public void handleReply(InvocationDescriptor obj, Object opResult, Object extraInfo) {
        synchronized (this) {
            this.opResult = opResult;
            wasHandled = true;
            notify();
        }
    }
    
    public void blockTillHandled() {
        synchronized (this) {
            // The flag lets a reply that arrived before this call return at once instead of
            // waiting.
            while (!wasHandled) {
               try {
                  wait();
               }
               catch (InterruptedException e) {
                   // @todo set some exception
                   // restore the interrupt status and stop waiting.
                   Thread.currentThread().interrupt();
                   return;
               }
            }
        }
    }
    
    public void reset() {
        synchronized (this) {
            // Must be called before reusing the handler for another operation; otherwise
            // blockTillHandled returns immediately.
            wasHandled = false;
        }
    }
}
