package com.lanravo.common;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * The bulk implementation for the classes with SubscriberIDs, networkIDs and additive columns.
 * 
 **/
public class NetworkAndSubscriberID_BULK extends BulkBase implements Serializable 
{
    private static Logger logcat  = Logger.getLogger( NetworkAndSubscriberID_BULK.class );
	static final long serialVersionUID = 1L;

	/**
	 * Creates a new default NetworkAndSubscriberID bulk object
	 */
	public NetworkAndSubscriberID_BULK() {
	}

	/**
	 * Creates a NetworkAndSubscriberID_BULK object based on another BulkBase.
	 * @param bulk the BulkBase object to copy 
	 * @throws IllegalArgumentException
	 */
	public NetworkAndSubscriberID_BULK(BulkBase bulk) throws IllegalArgumentException {
		// The source's entries are added again one by one, so the null and size checks run again.
		// The SubscriberData objects are shared, not copied.
		super(bulk.getSubscribers());
	}

	/**
	 * Creates a new NetworkAndSubscriberID_BULK bulk
	 * 
	 * @param subscribers
	 *            the list of the subscriber IDs
	 * @param networkIDs
	 *            the list of the network IDs
	 * @param additives
	 *            the list of the additive flags
	 *          
	 * @exception IllegalArgumentException
	 *             if the bulk overflows with the new data element
	 */
	public NetworkAndSubscriberID_BULK(String[] subscribers, NetworkID[] networkIDs, boolean[] additives) throws IllegalArgumentException  {


		// Either subscribers or networkIDs may be null, but not both.
		validateArguments(subscribers, networkIDs, additives);

		String subscriber;
		// Validation guarantees at least one of the arrays is non-null. When both are present
		// their lengths already match.
		int size = subscribers != null ? subscribers.length : networkIDs.length;
		for (int i = 0; i < size; i++) {

			NetworkID networkID = null;
			boolean additive = false;
			subscriber = null;
			
			if (networkIDs != null) {
				networkID = networkIDs[i];
				additive = additives[i];
			}
			
			
			if (subscribers != null) {
				subscriber = subscribers[i];
			}
			addBulkEntry(subscriber, networkID,	additive);
		
		}
	}
	
	
	private void validateArguments(String[] subscribers, NetworkID[] networkIDs, boolean[] additives) throws IllegalArgumentException {
		if (subscribers == null && networkIDs == null) {
			throw new IllegalArgumentException(
							"Subscriber IDs and Network IDs arrays cannot be " +
							"null at the same time");
		} 
		
		if (subscribers == null) {
			// Without subscriber IDs, only the network ID and additive pairing can be checked.
			validateArguments(networkIDs, additives);
		}
		else {
			// Policies and operations are passed as null, so only network IDs and additives are
			// compared with the subscriber count.
			validateArguments(subscribers, networkIDs, additives, null, null);
		}
	}
	

	/**
	 * Adds a new login SubscriberData object with additive flag to the bulk.
	 * 
	 * @param subscriberID
	 *            the subscriber ID
	 * @param networkID
	 *            the networkID object
	 * @param additive
	 *            the additive flag
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element
	 */
	public void addBulkEntry(String subscriberID, NetworkID networkID, boolean additive) throws IllegalArgumentException {
		// Each entry needs at least one of the two IDs.
		if (subscriberID == null && networkID == null) {
			throw new IllegalArgumentException(
					"Subscriber ID and Network ID cannot be " +
					"null at the same time");
		}
		
		// Reached with a null subscriber ID when only a network ID is given, and called with true
		// unlike the login paths.
		SubscriberData.checkSubscriberId(subscriberID, true);
		addBulkEntry (new SubscriberData(subscriberID, networkID, additive));
	}
	
}
