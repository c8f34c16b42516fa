package com.lorsaza.management.common;

import java.util.Vector;

/**
 * Helper class for Throwable dumpers.
 */
abstract class ThrowableDumpHelper {
    
    /**
     * Vector used for loop detection protection
     */
    private Vector loopDetectionVector = new Vector();

    protected ThrowableDumpHelper() {
    }

    protected void preDumpInit() {
        loopDetectionVector.clear();
    }

    protected void dump(Throwable t, int recursionLevel) {
        // initial null is legal
        if (t == null) return;

        // append the exception itself
        appendExceptionTitle(t + "");

        // if we're already dumped throwable <t>, then we have a
        // cycle in the dump of throwables...
        if (loopDetectionVector.contains(t)) {
            appendSubTitle("Detected cycle!!!");
            return;
        }

        if (recursionLevel > 0) {
            // the underlying exceptions are wrapped...let the trace know
            appendSubTitle("*** Wrapped Exception (wrapping level " +
                           recursionLevel + ")");
        }

        // get t's Stack Trace
        appendThrowableStackTrace(t);

        // if we're here, then we're not in a cycle
        loopDetectionVector.add(t);

        if (t instanceof ExceptionsSetWrapper) {
            Throwable wrappedThrowables[] =
                ((ExceptionsSetWrapper)t).getWrappedThrowables();
            for (int i = 0; i < wrappedThrowables.length; i++) {
                appendSubTitle("*** Wrapped Exceptions Set Dumping - " +
                               "element " + (i + 1) + " of " +
                               wrappedThrowables.length + " elements:");
                if (wrappedThrowables[i] != null) {
                    dump(wrappedThrowables[i], recursionLevel + 1);
                } else {
                    appendTitle("null");
                }
            }
            return;
        }

        // dump the wrapped Throwable (if any)
        dump(Exceptions.getWrappedThrowable(t), recursionLevel + 1);
    }

    protected void appendExceptionTitle(String exceptionTitle) {
        appendTitle(exceptionTitle);
    }

    /**
     * Appends a title for the Throwable Stack Trace.
     */
    protected abstract void appendTitle(String title);

    /**
     * Appends a subtitle
     */
    protected abstract void appendSubTitle(String subTitle);

    /**
     * Appends a Throwable's Stack Trace...
     */
    protected abstract void appendThrowableStackTrace(Throwable t);
    
}
