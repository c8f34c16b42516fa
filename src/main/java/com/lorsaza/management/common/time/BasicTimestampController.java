package com.lorsaza.management.common.time;

/**
 * Timestamp controller that hides system clock jumps larger than the accuracy<br>
 *
 */
public class BasicTimestampController implements TimestampController, Runnable {

  /** the supposed minimum accuracy in milliseconds */
  public static final long MIN_ACCURACY_IN_MILLI = 1000;

  public final static long DEFAULT_ACCURACY_IN_MILLI = 5000;

  /** the offset from system time */
  protected long offsetFromSystemTimeInMilli = 0;
  /** the accuracy */
  protected volatile long accuracyInMilli = DEFAULT_ACCURACY_IN_MILLI;
  /** last time call to internalGetCurrentTime() has performed */
  protected long lastSystemTimeInMilli = System.currentTimeMillis();
  /** internal thread */
  protected Thread timestampThread = null;


  /**
   * Constructor
   *
   * The constructor uses the default accuracy and starts the service thread
   */
  public BasicTimestampController() {
    this(DEFAULT_ACCURACY_IN_MILLI, true);
  }

  /**
   * Constructor
   *
   * @param accuracyInMilli the accuracy in milliseconds
   */
  public BasicTimestampController(long accuracyInMilli) {
    this(accuracyInMilli, true);
  }

  /**
   * Constructor
   *
   * The constructor sets the accuracy in milliseconds
   *
   * @param accuracyInMilli the accuracy in milliseconds
   * @param start should the service thread start
   */
  public BasicTimestampController(long accuracyInMilli, boolean start) {
    // Unlike setAccuracy, no minimum is enforced here; a value of 0 or less makes run exit at
    // once.
    this.accuracyInMilli = accuracyInMilli;
    timestampThread = new Thread(this, "TimestampController");
    if (start) {
      timestampThread.start();
    }
  }


  /**
   * @return the current time stamp
   */
  public long getCurrentTimeStampInMilli() {
    return internalGetCurrentTime();
  }


  /**
   * Set the accuracy in milliseconds.
   *
   * @param accuracyInMilli the new accuracy in milliseconds
   * @throws IllegalArgumentException if accuracyInMilli < MIN_ACCURACY_IN_MILLI
   */
  public void setAccuracy(long accuracyInMilli) throws IllegalArgumentException {
    if (accuracyInMilli < MIN_ACCURACY_IN_MILLI) {
      throw new IllegalArgumentException("Accuracy must be greater than " + MIN_ACCURACY_IN_MILLI + " (" +
                                         accuracyInMilli + ')');
    }
    synchronized (this) {
      internalGetCurrentTime();
      this.accuracyInMilli = accuracyInMilli;
    }
    timestampThread.interrupt();
  }


  /**
   * Compute the current time, absorbing system clock jumps into the offset
   * @return the current time in Milli seconds
   */
  protected synchronized long internalGetCurrentTime() {
    long currentTimeMilli = System.currentTimeMillis();
    // A forward step larger than the accuracy, or any backward step, counts as a clock jump and is
    // subtracted from the offset. For example, with last=10000, now=70000 and accuracy 5000, the
    // offset drops by 60000, so the returned time continues from where it stood instead of leaping
    // ahead.
    if ((currentTimeMilli - lastSystemTimeInMilli > accuracyInMilli) || (currentTimeMilli < lastSystemTimeInMilli)) {
      offsetFromSystemTimeInMilli -= (currentTimeMilli - lastSystemTimeInMilli);
    }
    // The sample is recorded on every call so that the next call measures only the gap since this
    // one.
    lastSystemTimeInMilli = currentTimeMilli;
    return currentTimeMilli + offsetFromSystemTimeInMilli;
  }


  /**
   * The main function of the thread.
   * Set a slightly above normal priority and periodically calls internalGetCurrentTime()
   */
  public void run() {
    try {
      timestampThread.setPriority(Thread.NORM_PRIORITY + 1);
    }
    catch (IllegalArgumentException iae) {
      iae.printStackTrace();
    }

    // terminate sets the accuracy to -1 to end this loop; volatile makes that write visible to
    // this thread.
    while (accuracyInMilli > 0) {
      try {
        // we don't sleep #accuracyInMilli
        // so worst case, our accuracy is 1.5 times smaller :)
        Thread.sleep(accuracyInMilli >> 1);
        // Sampling every half accuracy (2500 ms for 5000) keeps normal gaps below the threshold,
        // so only real jumps get absorbed.
        internalGetCurrentTime();
      } catch (InterruptedException iex) {
      } catch (Throwable ignored) {
        ignored.printStackTrace();
      }
    }
  }

  public void terminate() {
    accuracyInMilli = -1;
    // The interrupt wakes the sleep; the InterruptedException is swallowed and the loop condition
    // then sees -1.
    timestampThread.interrupt();
  }


}
