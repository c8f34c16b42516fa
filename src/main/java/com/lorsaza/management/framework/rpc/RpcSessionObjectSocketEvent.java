package com.lorsaza.management.framework.rpc;

/**
 * An information about something that happened to the socket connection,
 * or that someone is trying to do to the socket connection.
 * 
 */
class RpcSessionObjectSocketEvent {

	/**
	 * Only the USER_CONNECT..USER_ABORTED constants are valid for type. Any other value makes
	 * toString throw ArrayIndexOutOfBoundsException.
	 */
	RpcSessionObjectSocketEvent(int type) {
		this.type=type;
		served = false;
	}

	public String toString() {
		return EVENT_TYPE_NAMES[type];
	}

	/**
	 * signal that the event was served and wake up a waiting thread.
	 */
	synchronized void eventServed(Object result) {
		// notify wakes only one waiter, so each event is meant to have a single thread in
		// waitUntilServed.
		served=true;
		this.result=result;
		notify();
	}
	
	/**
	 * wait until the event is served.
	 */
	synchronized void waitUntilServed() throws InterruptedException {
		// Looping on served guards against spurious wakeups, and it returns at once if the event
		// was served before waiting began.
		while (! served) {
			wait();
		}
	}

	int getType() {
		return type;
	}

	Object getResult() {
		return result;
	}


	static {
		// Sets the JMX serial form for the whole JVM as soon as this class is initialized.
		System.setProperty("jmx.serial.form", "1.0");
	}
	
	/**
	 * this event represents a user of the session trying to connect to this server
	 */
	static final int USER_CONNECT = 0x0;
	
	/**
	 * this event represents a user of the session trying to disconnects
	 * from the server
	 */
	static final int USER_DISCONNECT = 0x1;

	static final int SYSTEM_CONNETION_DOWN = 0x2;

	/**
	 * this event represents the user aborting the connection.
	 */
	static final int USER_ABORTED = 0x3;

	/**
	 * Indexed by type, so the order must match the constant values 0 through 3.
	 */
	static final String[] EVENT_TYPE_NAMES = new String[] {"user connect",
																												 "user disconnect",
																												 "system connection down",
																												 "user aborted"};

	/**
	 * the type of this event (see possible types as static constants)
	 */
	private int type;

	/**
	 * true if this event was already dealt with.
	 */
  boolean served;

	/**
	 * The object (if any) that this event returns.
	 */
	private Object result;
}
