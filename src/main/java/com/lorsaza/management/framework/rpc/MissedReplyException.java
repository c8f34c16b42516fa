package com.lorsaza.management.framework.rpc;

/**
 * Handed to a StreamReplyHandler in place of a reply that never came.
 */
public class MissedReplyException extends Exception {

    private static final long serialVersionUID = -3021775462395532853L;

    public MissedReplyException() {
        super("the reply was missed");
    }
}
