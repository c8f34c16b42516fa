package com.lanravo.common;

import java.io.Serializable;

/**
 * The bulk implementation for the Login class.
 * 
 */
public class Login_BULK extends BulkBase implements Serializable {

	static final long serialVersionUID = 1L;
	/**
	 * Creates a new default login bulk object
	 */
	public Login_BULK() {
	}

	/**
	 * Creates a new login bulk.
	 * 
	 * @param subscribers
	 *            the array of subscriber IDs
	 * @param networkIDs
	 *            the array of networkIDs elements
	 * @param additives
	 *            the array of additive flags
	 * @param policies
	 *            the array of profile policy objects
	 * @param ops
	 * 			  the array of quota operations 
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element or if the
	 *             data element is null.
	 */
	public Login_BULK(String[] subscribers, NetworkID[] networkIDs, boolean[] additives,
			PolicyProfile[] policies, QuotaOperation [] ops) throws IllegalArgumentException {

		// Subscriber IDs must be non-null, and every optional array that is given must match their
		// length. The IDs themselves are checked per entry by addBulkEntry.
		validateArguments(subscribers, networkIDs, additives, policies, ops);
		for (int i = 0; i < subscribers.length; i++) {

			NetworkID networkID = null;
			boolean additive = false;
			PolicyProfile policy = null;
			QuotaOperation qop = null;
			// Validation guarantees that additives is present and aligned whenever networkIDs is
			// given.
			if (networkIDs != null) {
				networkID = networkIDs[i];
				additive = additives[i];
			}
			if (policies != null) {
				policy = policies[i];
			} 
			if (ops != null) {
				qop = ops[i];
			}
			addBulkEntry(subscribers[i], networkID,
										additive, policy, qop);
		}
	}	
	
	
	/**
	 * Creates a new login bulk with Subscriber Extended Attributes
	 * 
	 * @param subscribers
	 *            the array of subscriber IDs
	 * @param networkIDs
	 *            the array of networkIDs elements
	 * @param additives
	 *            the array of additive flags
	 * @param policies
	 *            the array of profile policy objects
	 * @param ops
	 * 			  the array of quota operations 
	 * @param esa
	 *            the array of Extended Subscriber Attributes
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element or if the
	 *             data element is null.
	 */
	public Login_BULK(String[] subscribers, NetworkID[] networkIDs, boolean[] additives,
			PolicyProfile[] policies, QuotaOperation [] ops, ExtendedAttributes[] esa) throws IllegalArgumentException {

		
		validateArguments(subscribers, networkIDs, additives, policies, ops);
		// esa must have at least subscribers.length entries, otherwise esa[i] below throws
		// ArrayIndexOutOfBoundsException.
		ExtendedAttributes.validateArguments(esa);
		
		for (int i = 0; i < subscribers.length; i++) {

			NetworkID networkID = null;
			boolean additive = false;
			PolicyProfile policy = null;
			QuotaOperation qop = null;
			if (networkIDs != null) {
				networkID = networkIDs[i];
				additive = additives[i];
			}
			if (policies != null) {
				policy = policies[i];
			} 
			if (ops != null) {
				qop = ops[i];
			}
			
			// This path builds SubscriberData directly, so it repeats the ID check that
			// addBulkEntry(String, ...) performs, with the same false argument.
			SubscriberData.checkSubscriberId(subscribers[i], false);
			addBulkEntry(new SubscriberData(esa[i], subscribers[i], networkID,
					additive, policy, qop));
		}
	}
	
	/**
	 * Adds a new login SubscriberData object to the bulk.
	 * 
	 * @param subscriber
	 *            the subscriber ID
	 * @param networkID
	 *            the NetworkID object
	 * @param additive
	 *            the additive flag
	 * @param policy
	 *            the profile policy object
	 * @param qop
	 *            the quota operations
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element
	 */
	public void addBulkEntry(String subscriber, NetworkID networkID,
			boolean additive, PolicyProfile policy, QuotaOperation qop)
			throws IllegalArgumentException {
		
		// Login entries pass false here; NetworkAndSubscriberID_BULK passes true.
		SubscriberData.checkSubscriberId(subscriber, false);
		addBulkEntry(new SubscriberData(subscriber, networkID, additive, policy, qop));
	}
	
	/**
	 * Adds a new login SubscriberData object with Subscriber Extended Attributes
	 * to the bulk.
	 * 
	 * @param subscriber
	 *            the subscriber ID
	 * @param networkID
	 *            the NetworkID object
	 * @param additive
	 *            the additive flag
	 * @param policy
	 *            the profile policy object
	 * @param qop
	 *            the quota operations
	 * @param esa
	 * 			  the Extended Subscriber Attributes
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element
	 */
	public void addBulkEntry(String subscriber, NetworkID networkID,
			boolean additive, PolicyProfile policy, QuotaOperation qop, ExtendedAttributes esa)
			throws IllegalArgumentException {
		
		SubscriberData.checkSubscriberId(subscriber, false);
		// A one-element array lets the array validator check this object, so a null esa is
		// rejected as IllegalArgumentException.
		ExtendedAttributes [] array = new ExtendedAttributes[1];
		array[0] = esa;
		ExtendedAttributes.validateArguments(array);
		addBulkEntry(new SubscriberData(esa, subscriber, networkID, additive, policy, qop));
	}

}
