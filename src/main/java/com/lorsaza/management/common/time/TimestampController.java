package com.lorsaza.management.common.time;

/**
 * Supplies the current time stamp, sampled with a given accuracy.
 * 
 * @see Timestamp
 */
public interface TimestampController {

  /**
   * @return the current time stamp in milliseconds
   */
  public long getCurrentTimeStampInMilli();

  /**
   * @param accuracyInMilli how stale a returned time stamp may be
   * @throws IllegalArgumentException if the accuracy is not supported
   */
  public void setAccuracy(long accuracyInMilli) throws IllegalArgumentException;

  /**
   * Stops whatever the controller runs to sample the time.
   */
  public void terminate();
}
