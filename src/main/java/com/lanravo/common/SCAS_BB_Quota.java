package com.lanravo.common;

/**  An online quota holding bucket IDs and values.<br/>
 *  <br/>Implements {@code Quota}.  */


public class SCAS_BB_Quota implements Quota {
	/**
	 * Bounds are inclusive: "1" to "16" pass, "0" and "17" are rejected.
	 */
	private static int MIN_BUCKET_ID = 1;
	private static int MAX_BUCKET_ID = 16;

	/** Reason is undefined. @see #getReason() */
	public static final int UNDEFINED_REASON = -1;

	/** String array containing bucket IDs. */
	String[] quotaIDs;
	/** Long array containing bucket values. */
	long[] quotaValues;
	/** An integer that represents the quota profile ID. @see #getQuotaProfileId() */
	int quotaProfileId = 0;
	/** Reason for performing the online quota update. @see #getReason() */
	int reason = 0;
	/** The quota update bits. @see #getQuotaUpdateStatus() */
	int quotaUpdateBit = 0;
	/** Timestamp when the quota update occurred. @see #getTimestamp() */
	long timestamp = 0;

	/**
	 * Creates {@code SCAS_BB_Quota} object with the given bucket {@code ids} and {@code values}.
	 * 
	 * @throws IllegalArgumentException if  {@code ids} array is {@code null} or any of its values are not numbers in range 1..16 or 
     * {@code values} array is not {@code null} AND the length of {@code ids} array not equal the length of {@code values} array.
	 */
	public SCAS_BB_Quota(String[] ids, long[] values) throws IllegalArgumentException {
		// Validation runs before the fields are set; the arrays are then kept by reference without
		// a copy.
		validateArguments(ids, values);

		quotaIDs = ids;
		quotaValues = values;
	}

	/**
	 * Creates {@code SCAS_BB_Quota} object with given {@code quotaProfileId}, {@code reason} and {@code timestamp}.
	 * 
	 * @throws IllegalArgumentException if  {@code ids} array is {@code null} or any of its values are not numbers in range 1..16 or 
     * {@code values} array is not {@code null} AND the length of {@code ids} array not equal the length of {@code values} array.
	 */
	public SCAS_BB_Quota(String[] ids, long[] values, int quotaProfileId, int reason, long timestamp)
			throws IllegalArgumentException {
		// quotaUpdateBit stays 0 in this overload.
		this(ids, values);

		this.quotaProfileId = quotaProfileId;
		this.reason = reason;
		this.timestamp = timestamp;
	}

	/**
	 * Creates {@code SCAS_BB_Quota} object with given {@code quotaUpdateBit}.
	 * 
	 * @throws IllegalArgumentException if  {@code ids} array is {@code null} or any of its values are not numbers in range 1..16 or 
     * {@code values} array is not {@code null} AND the length of {@code ids} array not equal the length of {@code values} array.
	 */
	public SCAS_BB_Quota(String[] ids, long[] values, int quotaProfileId, int reason, long timestamp, int quotaUpdateBit)
			throws IllegalArgumentException {
		this(ids, values);

		this.quotaProfileId = quotaProfileId;
		this.reason = reason;
		this.timestamp = timestamp;
		this.quotaUpdateBit = quotaUpdateBit;
	}

	private void validateArguments(String[] ids, long[] values) {
		if (ids == null)
			throw new IllegalArgumentException("Buckets IDs cannot be null");

		for (int i = 0; i < ids.length; i++)
			try {
				// A null, non-numeric or space-padded element throws NumberFormatException and
				// gets the range message.
				int id = Integer.valueOf(ids[i]);

				// This exception is not caught below, since the catch handles only the
				// NumberFormatException subclass.
				if (id < MIN_BUCKET_ID || id > MAX_BUCKET_ID)
					throw new IllegalArgumentException("Bucket ID must be a number in range [" + MIN_BUCKET_ID + ".."
							+ MAX_BUCKET_ID + "]");
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Bucket ID must be a number in range [" + MIN_BUCKET_ID + ".."
						+ MAX_BUCKET_ID + "]");
			}

		// values may be null; getAsStrings then reports 0 for each bucket.
		if (values != null && values.length != ids.length)
			throw new IllegalArgumentException("Buckets IDs and values array must be the same length");
	}

	/**
	 * Converts this quota into an array of strings: the first element holds the quota profile ID, reason, timestamp
	 * and update bits, the rest hold {@code <bucketId>=<bucketValue>} pairs (value 0 when no values are set).
	 */
	public String[] getAsStrings() {
		String[] quota = new String[quotaIDs.length + 1];
		// Example: profile 2, reason 0, timestamp 5, bits 1 and IDs {"3"} with null values give
		// {"2,0,5,1", "3=0"}.
		quota[0] = "" + quotaProfileId + "," + reason + "," + timestamp + "," + quotaUpdateBit;

		for (int i = 0; i < quotaIDs.length; i++)
			if (quotaValues == null)
				quota[i + 1] = quotaIDs[i] + "=" + 0;
			else
				quota[i + 1] = quotaIDs[i] + "=" + quotaValues[i];
		return quota;
	}

	public String[] getIDs() {
		return quotaIDs;
	}

	public long[] getValues() {
		return quotaValues;
	}

	/**
	 * Returns the quota profile ID.
	 */
	public int getQuotaProfileId() {
		return quotaProfileId;
	}

	/**
	 * Returns the reason for performing quota update operation. The default value is {@code 0}. <br>
	 */
	public int getReason() {
		return reason;
	}

	/**
	 * Returns the timestamp of a quota update operation. <br>
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the quota update status bits. <br>
	 */
	public int getQuotaUpdateStatus() {
		return quotaUpdateBit;
	}

	/** Marks the bucket at the 1-based position {@code i} as removed by setting its ID to "-1". */
	public void changeID(int i) {
		// i is 1-based; 0 or anything above the bucket count throws
		// ArrayIndexOutOfBoundsException. The "-1" bypasses the 1..16 validation and also lands in
		// the array the caller passed in.
		quotaIDs[i - 1] = "-1";
	}
}
