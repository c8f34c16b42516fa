package com.lanravo.common;

/**
 * Where getSubscribersBulk continues; handed to the login-pull listener with each bulk.
 */
public interface SubscribersBulkResponseIterator {
}
