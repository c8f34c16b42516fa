/*
 * A checked exception, with an optional message, signalling that a value does not meet its
 * constraints.
 */
package com.lorsaza.management.framework.appconf;

public class ValueDoesNotMeetConstraintsException
    extends Exception
{
    private static final long serialVersionUID = -5047956312531754527L;
    
    public ValueDoesNotMeetConstraintsException() {
        super();
    }

    public ValueDoesNotMeetConstraintsException(String message) {
        super(message);
    }
}
