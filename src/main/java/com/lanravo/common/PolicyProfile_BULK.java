package com.lanravo.common;

import java.io.Serializable;

/**
 * Represents bulk PCRF policy profiles (single profile is represented by {@link PolicyProfile} class).<br>
 * 
 * Implements {@link BulkBase} for bulk capabilities. Each actual policy profile is represented by {@link SubscriberData} object
 * stored in its internal array.
 *
 */
public class PolicyProfile_BULK extends BulkBase implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    final static long serialVersionUID = 0x0000000000000001L;

    /**
     * Creates a new instance of this class. 
     * This constructor allows creating a bulk object by only adding {@link SubscriberData} objects to it.
     * @see #addBulkEntry(SubscriberData)
	 * @see SubscriberData
     */
    public PolicyProfile_BULK() {}
    
    /**
     * Creates a new instance of this class. Takes two parameters and creates {@code SubscriberData} objects from them.
     * @param subscriberIDs subscriber ID array
     * @param profiles policy profiles for the corresponding subscribers
     * @throws IllegalArgumentException if the number of elements in the parameter arrays is not equal
     */
    public PolicyProfile_BULK(String[] subscriberIDs, PolicyProfile[] profiles) throws IllegalArgumentException {
    	// Validation runs before the loop, so a bad argument throws before any entry is added.
    	validateArguments(subscriberIDs, profiles);

    	for (int i = 0; i < subscriberIDs.length; i++) {
	    	PolicyProfile policyProfile = null;
    		// validateArguments has already rejected a null array and null elements, so
    		// profiles[i] is always the value used.
    		if (profiles != null && profiles[i] != null)
    			policyProfile = profiles[i];
    			
    		addBulkEntry(subscriberIDs[i], policyProfile);
    	}
    }

    /**
     * Checks if the arguments are correct.
     * Arguments must contain non-null arrays of same length.
     *
     * @throws IllegalArgumentException if any of the checks fail
     */
    protected void validateArguments(String[] subscriberIDs, PolicyProfile[] profiles) throws IllegalArgumentException {
    	// Only the profile slot of the base check is filled; the null, length and element checks
    	// below apply to the profile array.
    	super.validateArguments(subscriberIDs, null, null, profiles, null);

        if (profiles == null)
            throw new IllegalArgumentException("Policy profile array cannot be NULL");
        // Lengths must match because the constructor pairs subscriberIDs[i] with profiles[i].
        if (profiles.length != subscriberIDs.length)
            throw new IllegalArgumentException("Policy profiles and subscriber IDs arrays must be the same length");

        // check policy profiles elements for nullity
        for (int i = 0; i < profiles.length; i++)
            if (profiles[i] == null)
                throw new IllegalArgumentException("Policy profile element cannot be NULL");
    }

    /**
     * Creates a single profile set update entry and adds it to this bulk list.
	 * @throws IllegalArgumentException if the {@code profile} is {@code null}, or if {@code subscriberID} is {@code null} 
	 * or has a length of zero, or if {@code subscriberID} is a complex ID and parsing it for extracting a normal subscriber 
	 * ID fails
     */
    public void addBulkEntry(String subscriberID, PolicyProfile profile)
                                throws IllegalArgumentException {
		// The profile is checked before the ID, so when both are invalid the profile error is
		// reported.
		if (profile == null)
			throw new IllegalArgumentException("Policy cannot be null");

		SubscriberData.checkSubscriberId(subscriberID, false);

    	addBulkEntry(new SubscriberData(subscriberID, profile));
    }

}
