package com.lanravo.common;

import java.io.Serializable;

/**
 * Represents bulk quota update objects (single objects are represented by {@link Quota} class).
 * Used to perform bulk online quota update operations as well as to retrieve OCS subscriber quotas.<br>
 * 
 * Implements {@link BulkBase} for bulk capabilities. Each quota is represented by {@link SubscriberData} object.
 *
 */
public class Quota_BULK extends BulkBase implements Serializable {
    /**
     * Must stay unchanged for previously serialized instances to deserialize.
     */
    final static long serialVersionUID = 0x0000000000000001L;

    /**
     * Creates a new instance of this class. 
     * This constructor allows creating a bulk object by only adding {@link SubscriberData} objects to it.
     * @see #addBulkEntry(SubscriberData)
	 * @see SubscriberData
     */
    public Quota_BULK() {}

    /**
     * Creates a new instance of this class. Takes two parameters and creates {@link SubscriberData} objects from them.
     * @param subscriberIDs subscriber ID array
     * @param quotas quotas for the corresponding subscribers
     * @throws IllegalArgumentException if the number of elements in the parameter arrays is not equal
     */
    public Quota_BULK(String[] subscriberIDs, Quota[] quotas) throws IllegalArgumentException {
    	// This class defines no overload of validateArguments, so the inherited BulkBase check is
    	// the one used.
    	validateArguments(subscriberIDs, quotas);

    	for (int i = 0; i < subscriberIDs.length; i++) { // even if quotas are null we still want to add entries of corresponding lengths
	    	Quota quota = null;
    		// A null quota element is passed on as null, and addBulkEntry then throws, so the
    		// constructor fails at that index.
    		if (quotas != null && quotas[i] != null)
    			quota = quotas[i];
    			
    		addBulkEntry(subscriberIDs[i], quota);
    	}
    }

	/**
	 * Creates a new bulk object from an existing bulk object's {@link SubscriberData} array.
	 */
	public Quota_BULK(BulkBase bulkBase) {
		// A null bulkBase throws NullPointerException here, before any entry exists.
		super(bulkBase.getSubscribers());
	}

    /**
     * Creates a single subscriber quota entry and adds it to this bulk list.
	 * @throws IllegalArgumentException if the {@code quota} is {@code null}, or if {@code subscriberID} is {@code null} 
	 * or has a length of zero, or if {@code subscriberID} is a complex ID and parsing it for extracting a normal subscriber 
	 * ID fails
     */
    public void addBulkEntry(String subscriberID, Quota quota) throws IllegalArgumentException {
		// The ID is checked first, so with both arguments invalid the ID error is reported.
		SubscriberData.checkSubscriberId(subscriberID, false);
		if (quota == null)
			throw new IllegalArgumentException("Quota cannot be null");

    	addBulkEntry(new SubscriberData(subscriberID, quota));
    }
}
