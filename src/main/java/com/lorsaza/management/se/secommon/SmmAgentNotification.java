/*
 * Wraps a JMX Notification around a small Arguments bag, so one event can travel both as a
 * standard notification and as RPC parameters through ConvertsToParameters. The first two
 * constructors use a type index to pick the type string from TYPES, then record that index and
 * string as arguments. The redundancy-status constructor adds one more argument. The
 * Notification-copy constructor instead rebuilds the arguments from the source notification's user
 * data. getParameters and getSignature read the same Arguments, so values and type names line up
 * by index.
 */
package com.lorsaza.management.se.secommon;

import com.lorsaza.management.common.InvocationHelper;
import com.lorsaza.management.framework.functionality.Arguments;
import com.lorsaza.management.framework.rpc.ConvertsToParameters;

import java.io.Serializable;

import javax.management.Notification;

import org.apache.log4j.Logger;

public class SmmAgentNotification extends Notification implements
		ConvertsToParameters, Serializable {

	private static final long serialVersionUID = -7849206942391367085L;

	private static Logger logcat = Logger.getLogger(SmmAgentNotification.class);

	public static final String ARGUMENT_TYPE = "type";
	public static final String ARGUMENT_NAME = "name";
	public static final String ARGUMENT_REDUNDANCY_STATUS = "redundancy_status";
	/**
	 * Indexed by the constructors' type argument: 0 matches
	 * TYPE_REDUNDNACY_STATUS_CHANGED_TO_ACTIVE and 1 matches
	 * TYPE_REDUNDNACY_STATUS_CHANGED_TO_NON_ACTIVE. Any other index throws
	 * ArrayIndexOutOfBoundsException at TYPES[type].
	 */
	public static final String[] TYPES = new String[] {
			"smm.agent.redundancy.active", "smm.agent.redundancy.not-active" };
	public static final int TYPE_REDUNDNACY_STATUS_CHANGED_TO_ACTIVE = 0;
	public static final int TYPE_REDUNDNACY_STATUS_CHANGED_TO_NON_ACTIVE = 1;

	public final static int DETAILED_REDUNDANCY_STATUS_ACTIVE = 0;
	public final static int DETAILED_REDUNDANCY_STATUS_STANDALONE = 1;
	public final static int DETAILED_REDUNDANCY_STATUS_OTHER = 2;
	
	String description;
	/**
	 * Starts empty so the constructors can add to it. The Notification-copy constructor may
	 * replace it.
	 */
	Arguments arguments = new Arguments();

	public SmmAgentNotification(Object source, int type, String message,
			int sequenceNum) {
		// The chosen type string becomes the JMX notification type, and the message is also kept
		// in description for toString.
		super(TYPES[type], source, sequenceNum++, message);
		arguments.putArgument(ARGUMENT_TYPE, new Integer(type));
		arguments.putArgument(ARGUMENT_NAME, TYPES[type]);
		description = message;
	}

	/**
	 * The redundancy status goes into the arguments only after the delegated constructor has
	 * stored the type and name.
	 */
	public SmmAgentNotification(Object source, int type, int redundancyStatus,
			String message, int sequenceNum) {
		this(source, type, message, sequenceNum);
		arguments.putArgument(ARGUMENT_REDUNDANCY_STATUS, new Integer(
				redundancyStatus));
	}
	
	/**
	 * Copies type, source, sequence number, timestamp and message. The user data must be an Object
	 * array. If that array is empty, or InvocationHelper rejects it with IllegalArgumentException
	 * (which is only logged), arguments keeps its empty initial value.
	 */
	public SmmAgentNotification(Notification notification) {
	    super(notification.getType(), notification.getSource(), 
	            notification.getSequenceNumber(), notification.getTimeStamp(),
	            notification.getMessage());
	    description = notification.getMessage();
	    Object a_arguments[] = (Object[]) notification.getUserData();
        if (a_arguments.length > 0) {
            try {
                arguments = InvocationHelper
                        .createArgumentsFromResult(a_arguments);
            } catch (IllegalArgumentException e) {
                logcat.error("could not extract arguments");
            }
        }
	}

	public String getDescription() {
		return description;
	}
	
	public String toString() {
		return getType() + " : " + description;
	}

	/**
	 * Returns an empty array when arguments is null; otherwise the values match getSignature's
	 * type names index by index.
	 */
	public Object[] getParameters() {
		logcat.debug("getParameters called");
		if (arguments == null) return new Object[0];
		return arguments.getParameters();
	}

	public String[] getSignature() {
		logcat.debug("getSignature called");
		return arguments.getSignature();
	}
}
