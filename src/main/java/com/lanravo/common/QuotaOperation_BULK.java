package com.lanravo.common;

import java.io.Serializable;

/**
 * Represents bulk quota operations (single operation is represented by {@link QuotaOperation} class).
 * Used to perform bulk offline quota update operations.<br>
 * 
 * Implements {@link BulkBase} for bulk capabilities. Each quota operation is represented by {@link SubscriberData} object.
 *
 */
public class QuotaOperation_BULK extends BulkBase implements Serializable {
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
    public QuotaOperation_BULK() {}
    
    /**
     * Creates a new instance of this class. Takes two parameters and constructs {@code SubscriberData} objects from them.
     * @param subscriberIDs subscriber ID array
     * @param operations quota operations for the corresponding subscribers
     * @throws IllegalArgumentException if the number of elements in the parameter arrays is not equal
     */
    public QuotaOperation_BULK(String[] subscriberIDs, QuotaOperation[] operations) throws IllegalArgumentException {
    	validateArguments(subscriberIDs, operations);

    	for (int i = 0; i < subscriberIDs.length; i++) {
	    	QuotaOperation quota = null;
    		// If a null element gets this far, addBulkEntry throws and the constructor fails
    		// partway through the loop.
    		if (operations != null && operations[i] != null)
    			quota = operations[i];
    			
    		addBulkEntry(subscriberIDs[i], quota);
    	}
    }

    /**
     * Creates a single subscriber quota operations entry and adds it to this bulk list.
	 * @throws IllegalArgumentException if the {@code quotaOp} is {@code null}, or if {@code subscriberID} is {@code null} 
	 * or has a length of zero, or if {@code subscriberID} is a complex ID and parsing it for extracting a normal subscriber 
	 * ID fails
     */
    public void addBulkEntry(String subscriberID, QuotaOperation quotaOp) throws IllegalArgumentException {
		// The ID is checked before the operation, so with both invalid the ID error is reported,
		// the reverse of PolicyProfile_BULK.
		SubscriberData.checkSubscriberId(subscriberID, false);
		if (quotaOp == null)
			throw new IllegalArgumentException("Quota operation cannot be null");

    	addBulkEntry(new SubscriberData(subscriberID, quotaOp));
    }

	/**
	 * Checks if the input arrays are non-null.
	 */
	protected void validateArguments(String[] subscriberIDs, QuotaOperation[] operations) throws IllegalArgumentException {
		// A null array always gets this message, since it throws before the base check runs.
		if (subscriberIDs == null || operations == null)
			throw new IllegalArgumentException("Subscriber IDs and Quota operations cannot be null");

    	super.validateArguments(subscriberIDs, null, null, null, operations);
	}
}
