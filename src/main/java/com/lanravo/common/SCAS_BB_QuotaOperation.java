package com.lanravo.common;

/** Represents an offline quota operation to perform on buckets.<br/>
 *
 *  <br/>Implements {@code QuotaOperation}. */
public class SCAS_BB_QuotaOperation implements QuotaOperation {
	/** String array containing bucket IDs. */
	String[] quotaIDs;
	/** Long array containing bucket values. */
	long[] quotaValues;
	/** Short array containing the quota operations for each bucket. */
	short[] quotaOperations;

	/** Add quota operation type. */
	public static final short ADD_QUOTA_OPERATION = 0;
	
	/** Set quota operation type. */
	public static final short SET_QUOTA_OPERATION = 1;

	/**
	 * Creates {@code SCAS_BB_QuotaOperation} object with given Ids, values and operations.
	 * @param quotaIDs Quota IDs
	 * @param quotaValues Quota Values - these values will be added or set depending on the operation type
     * @param quotaOperations the operations to perform for each bucket. The operation types are defined 
	 * as static constants of this class.
	 *
	 * @throws IllegalArgumentException if {@code quotaIDs}, {@code quotaValues} or {@code quotaOperations} 
     * is {@code null} or the arrays are not of the same length or the bucket IDs are not numbers
	 */
	public SCAS_BB_QuotaOperation(String[] quotaIDs, long[] quotaValues, short[] quotaOperations) {
		// Validation precedes assignment; the arrays are kept by reference without a copy.
		validateArguments(quotaIDs, quotaValues, quotaOperations);
		this.quotaIDs = quotaIDs;
		this.quotaValues = quotaValues;
		this.quotaOperations = quotaOperations;
	}

	/**
	 *  Checks if the input arrays are non-null and have the same length. Also checks if bucket IDs are not null
     * and are valid integers and if operations are correct.
	 */
	private void validateArguments(String[] ids, long[] values, short[] operations) throws IllegalArgumentException {

		// All three arrays are required, unlike SCAS_BB_Quota where values may be null.
		if (ids == null || values == null || operations == null)
			throw new IllegalArgumentException("Buckets IDs, values and operations cannot be null");

		if (ids.length != values.length)
			throw new IllegalArgumentException("Buckets IDs and values arrays must be the same length");

		if (operations.length != ids.length)
			throw new IllegalArgumentException("Buckets IDs and operation arrays must be the same length");

		for (int i = 0; i < ids.length; i++)
			try {
				// Only parseability is checked, with no 1..16 range, so "0" or "-5" pass; a null
				// element also fails here.
				Integer.valueOf(ids[i]).intValue();
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Bucket ID must be a number");
			}

		// check operations values
		for (int i = 0; i < operations.length; i++)
			if (operations[i] != ADD_QUOTA_OPERATION && operations[i] != SET_QUOTA_OPERATION)
				throw new IllegalArgumentException("Invalid quota operation - " + operations[i]);
	}

	/** Converts this quota operation into an array of {@code String} in the format specified below and returns it.<br>
	 * The returned array will contain IDs, the corresponding values and their respective operation types. For example:<br>
	 * {@code <bucketId>=<bucketValue>:<operation>, ...}<br>
	 *
	 * <br/>This method is used when performing offline quota operations.  */
	public String[] getAsStrings() {
		String[] quota = new String[quotaIDs.length];
		// Built through the constructor, operations is non-null, so entries read like "3=50:0" for
		// ID "3", value 50, ADD.
		if (quotaOperations != null)
			for (int i = 0; i < quota.length; i++)
				quota[i] = quotaIDs[i] + "=" + quotaValues[i] + ":" + quotaOperations[i];
		else
			for (int i = 0; i < quota.length; i++)
				quota[i] = quotaIDs[i] + "=" + quotaValues[i];
		return quota;
	}

	/** Returns an array of bucket IDs. */
	public String[] getIDs() {
		return quotaIDs;
	}

	/** Returns an array of bucket values. */
	public long[] getValues() {
		return quotaValues;
	}

	/**
	 * Returns an array of operations for each bucket. These are either 0 for {@code ADD_QUOTA_OPERATION}
     * or 1 {@code SET_QUOTA_OPERATION}.
	 */
	public short[] getOperations() {
		// Returns the internal array, so changes made by the caller bypass the 0/1 check.
		return quotaOperations;
	}
}
