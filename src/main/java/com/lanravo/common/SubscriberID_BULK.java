/*
 * Builds a bulk operation whose entries are SubscriberData objects that carry only a subscriber
 * ID, after each ID is checked.
 */
package com.lanravo.common;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The SubscriberID_BULK class represents a bulk operation with multiple elements of subscriber IDs.
 */
public class SubscriberID_BULK extends BulkBase
  implements Serializable
{
  private static Logger logcat = Logger.getLogger(SubscriberID_BULK.class);

  static final long serialVersionUID = 1L;

  public SubscriberID_BULK()
  {
  }

  public SubscriberID_BULK(String[] subscriberIDs) throws IllegalArgumentException {
    validateArguments(subscriberIDs, null, null, null, null);
    for (int i = 0; i < subscriberIDs.length; i++)
      addBulkEntry(subscriberIDs[i]);
  }

  /**
   * Rejects a null, empty or invalid ID, then wraps it and passes it to the overload that takes a
   * SubscriberData.
   */
  public void addBulkEntry(String subscriberID) throws IllegalArgumentException
  {
    SubscriberData.checkSubscriberId(subscriberID, false);
    addBulkEntry(new SubscriberData(subscriberID));
  }
}
