package com.lanravo.common;

import java.io.Serializable;

/**
 * The bulk class for the LoginPullResponse object.
 *
 */
public class LoginPullResponse_BULK extends BulkBase implements Serializable {
	
	static final long serialVersionUID = 1L;
	/**
	 * Creates a new default LoginPullResponse bulk object
	 */
	public LoginPullResponse_BULK() {}
	
	/**
	 * Creates a new LoginPullResponse bulk.
	 * 
	 * @param anonymousSubscriberIDs
	 *            the list of anonymous subscriber IDs
	 * @param subscriberIDs
	 *            the list of subscriber IDs.
	 * @param networkIDs
	 *            the list of the network IDs.
	 * @param additives
	 *            the list of the additive flags.
	 * @param policies
	 *            the list of profile policies.
	 * @param qops
	 *            the list of quota operations.
	 * 
	 * @throws Exception
	 * 			if the arguments are not valid.
	 */
	public LoginPullResponse_BULK(String[] anonymousSubscriberIDs, String[] subscriberIDs, NetworkID[] networkIDs,
			boolean[] additives, PolicyProfile[] policies, QuotaOperation[] qops) throws Exception {
		
		// Anonymous and subscriber IDs are required and must have equal length. Network IDs,
		// policies and operations are optional but must match that length when given.
		validateArguments(anonymousSubscriberIDs, subscriberIDs, networkIDs, additives, policies, qops);
		
		for (int i = 0 ; i < subscriberIDs.length; i++) {
			NetworkID networkID = null;
			boolean additive = false;
			PolicyProfile policy = null;
			QuotaOperation qop = null;
			
			// Validation guarantees that additives is non-null and aligned whenever networkIDs is
			// given.
			if (networkIDs != null) {
				networkID = networkIDs[i];
				additive = additives[i];
			}
			// A null array and a null element both leave the entry's policy or operation null.
			if (policies != null && policies[i] != null) {
				policy = policies[i];
			}
			if (qops != null && qops[i] != null) {
				qop = qops[i];
			}
			
			
			// SubscriberData takes the subscriber ID before the anonymous ID, the reverse of this
			// constructor's parameter order.
			addBulkEntry(new SubscriberData(subscriberIDs[i], anonymousSubscriberIDs[i], networkID, additive, policy, qop));
										
		}
	}
	
	/**
	 * Creates a new LoginPullResponse bulk with Extended Attributes.
	 * 
	 * @param anonymousSubscriberIDs
	 *            the list of anonymous subscriber IDs 
	 * @param subscriberIDs
	 *            the list of subscriber IDs.
	 * @param networkIDs
	 *            the list of the network IDs.
	 * @param additives
	 *            the list of the additive flags.
	 * @param policies
	 *            the list of profile policies.
	 * @param qops
	 *            the list of quota operations.
	 * @param esa
	 * 			  the extended subscriber attributes
	 * 
	 * @throws Exception
	 * 			if the arguments are not valid.
	 */
	public LoginPullResponse_BULK(String[] anonymousSubscriberIDs, String[] subscriberIDs, NetworkID[] networkIDs,
			boolean[] additives, PolicyProfile[] policies, QuotaOperation[] qops, ExtendedAttributes[] esa) throws Exception {
		
		validateArguments(anonymousSubscriberIDs, subscriberIDs, networkIDs, additives, policies, qops);
		// Checks each ExtendedAttributes object only. esa must have at least subscriberIDs.length
		// entries, otherwise esa[i] below throws ArrayIndexOutOfBoundsException.
		ExtendedAttributes.validateArguments(esa);
		
		for (int i = 0 ; i < subscriberIDs.length; i++) {
			NetworkID networkID = null;
			boolean additive = false; 
			PolicyProfile policy = null;
			QuotaOperation qop = null;
			
			if (networkIDs != null) {
				networkID = networkIDs[i];
				additive = additives[i];
			}
			
			if (policies != null && policies[i] != null) {
				policy = policies[i];
			}
			if (qops != null && qops[i] != null) {
				qop = qops[i];
			}
			
			
			// The ExtendedAttributes object comes first, then the subscriber ID and the anonymous
			// ID, again swapped relative to the parameters.
			addBulkEntry(new SubscriberData(esa[i], subscriberIDs[i], anonymousSubscriberIDs[i], networkID, additive, policy, qop));
		
		}
	}
	
	/**
	 * Adds a new LoginPullResponse Subscribe Data object to the bulk.
	 * 
	 * @param anonymousSubscriberID
	 *            the anonymous subscriber ID
	 * @param subscriberID
	 *            the subscriber ID
	 * @param networkID
	 *            the network id
	 * @param additive
	 *            the additive flag
	 * @param policy
	 *            the profile policy
	 * @param qop
	 *            the quota operation
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element, or if the
	 *             data element is null.
	 */
	
	public void addBulkEntry(String anonymousSubscriberID, String subscriberID,
			NetworkID networkID, boolean additive, PolicyProfile policy, QuotaOperation qop) 
			throws IllegalArgumentException {
		
		// Both IDs are required; the network ID, policy and operation may be null.
		if (anonymousSubscriberID == null) {
			throw new IllegalArgumentException("anonymousSubscriberID cannot be NULL");
		}
		if (subscriberID == null) {
			throw new IllegalArgumentException("subscriberID cannot be NULL");
		}
	
		addBulkEntry(new SubscriberData(subscriberID, anonymousSubscriberID, networkID, additive, 
					 policy, qop));		
	}
	
	/**
	 * Adds a new LoginPullResponse Subscribe Data object to the bulk.
	 * 
	 * @param anonymousSubscriberID
	 *            the anonymous subscriber ID
	 * @param subscriberID
	 *            the subscriber ID
	 * @param networkID
	 *            the network id
	 * @param additive
	 *            the additive flag
	 * @param policy
	 *            the profile policy
	 * @param qop
	 *            the quota operation
	 * @param esa
	 *            the extended subscriber attributes
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element, or if the
	 *             data element is null.
	 */
	public void addBulkEntry(String anonymousSubscriberID, String subscriberID,
			NetworkID networkID, boolean additive, PolicyProfile policy, QuotaOperation qop, 
			ExtendedAttributes esa)
			throws IllegalArgumentException {
		
		if (anonymousSubscriberID == null) {
			throw new IllegalArgumentException("anonymousSubscriberID cannot be NULL");
		}
		if (subscriberID == null) {
			throw new IllegalArgumentException("subscriberID cannot be NULL");
		}
		
		// Wrapping the object in a one-element array reuses the array validator, which also turns
		// a null esa into an IllegalArgumentException.
		ExtendedAttributes [] array = new ExtendedAttributes[1];
		array[0] = esa;
		ExtendedAttributes.validateArguments(array);
		addBulkEntry(new SubscriberData(esa, subscriberID, anonymousSubscriberID, networkID,
						additive, policy, qop));		
	}
	
}
