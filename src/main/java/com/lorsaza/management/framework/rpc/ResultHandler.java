package com.lorsaza.management.framework.rpc;

/**
 * Receives the results of non-blocking operations, by operation counter.
 */
public interface ResultHandler {

    void handleSuccess(long operationCounter, Object result);

    void handleError(long operationCounter, Object error);
}
