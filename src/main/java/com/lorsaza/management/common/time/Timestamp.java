package com.lorsaza.management.common.time;

/**
 * This is a helper static class that holds a TimestampController
 * so that the application can use a special subclass easily
 *
 */
public class Timestamp {

  /**
   * Loading this class creates a BasicTimestampController and starts its thread.
   */
  private static TimestampController timestampController = new
      BasicTimestampController();
  private static long accuracyInMilli = BasicTimestampController.
      DEFAULT_ACCURACY_IN_MILLI;



  /**
   * Set the agent's timestamp controller
   *
   * @param newController the timestamp controller
   */
  public static void setController(TimestampController newController) {
    if (newController != null) {
      TimestampController oldController = timestampController;
      // The new controller gets the stored accuracy, and the touch sets its baseline sample before
      // any caller can use it.
      newController.setAccuracy(accuracyInMilli);
      newController.getCurrentTimeStampInMilli(); // Just touch
      timestampController = newController;
      // The old controller is stopped only after the swap, so callers never reach a terminated
      // controller through this class.
      oldController.terminate();
    }
  }

  /**
   * @return the current timestamp controller's current time stamp
   */
  public static long getCurrentTimeStampInMilli() {
    return timestampController.getCurrentTimeStampInMilli();
  }

  /**
   * Set the accuracy in milliseconds.
   *
   * @param newAccuracyInMilli the new accuracy in milliseconds
   * @throws IllegalArgumentException if the current controller rejects the accuracy
   */
  public static void setAccuracy(long newAccuracyInMilli) throws
      IllegalArgumentException {

    // The controller is asked first, so a rejected value throws before the cached accuracy
    // changes.
    timestampController.setAccuracy(newAccuracyInMilli);
    accuracyInMilli = newAccuracyInMilli;
  }

  /**
   * The accuracy for updates of timestamp.
   *
   * @return the updates accuracy in milliseconds
   */
  public static long getAccuracy() {
    return accuracyInMilli;
  }

}
