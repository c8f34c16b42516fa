package com.lanravo.common;

/**
 *  An online quota holding bucket IDs and values together with the combo packages.
 *
 */

public class SCAS_BB_Combo_Quota implements Quota {
    /**
     * Bounds are inclusive: IDs "1" to "16" pass, "0" and "17" are rejected.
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
    /** String describing the combo packages. */
    String comboPackages;

    /**
	 * Creates {@code SCAS_BB_Combo_Quota} object with {@code quotaProfileId} set to 0, reason set to 0, timestamp set to 0,
	 * quotaUpdateBit set to 0 and comboPackages set to null.
     * @throws IllegalArgumentException if {@code ids} array is {@code null} or any of its values are not numbers in range 1..16 or 
     * {@code values} array is not {@code null} AND the length of the {@code ids} array not equal the length of the {@code values} array
     */
    public SCAS_BB_Combo_Quota(String[] ids, long[] values) throws IllegalArgumentException {
        // Validation runs before the fields are set; the arrays are then kept by reference without
        // a copy.
        validateArguments(ids, values);

        quotaIDs = ids;
        quotaValues = values;
    }

    /**
	 * Creates {@code SCAS_BB_Combo_Quota} object with given {@code quotaUpdateBit} and {@code comboPackages}.
     * @throws IllegalArgumentException if {@code ids} array is {@code null} or any of its values are not numbers in range 1..16 or 
     * {@code values} array is not {@code null} AND the length of the {@code ids} array not equal the length of the {@code values} array
     */
    public SCAS_BB_Combo_Quota(String[] ids, long[] values, int quotaProfileId, int reason, long timestamp,
                               int quotaUpdateBit, String comboPackages)
                               throws IllegalArgumentException {
        this(ids, values);

        this.quotaProfileId = quotaProfileId;
        this.reason = reason;
        this.timestamp = timestamp;
        this.quotaUpdateBit = quotaUpdateBit;
        this.comboPackages = comboPackages;
    }

    /**
	 * Creates {@code SCAS_BB_Combo_Quota} object with given {@code quotaProfileId}, {@code reason}, {@code timestamp}
	 * and {@code comboPackages}.
     * @throws IllegalArgumentException if {@code ids} array is {@code null} or any of its values are not numbers in range 1..16 
     * or {@code values} array is not {@code null} AND the length of the {@code ids} array not equal the length of the {@code values}
	 * array
     */
    public SCAS_BB_Combo_Quota(String[] ids, long[] values, int quotaProfileId, int reason, long timestamp, String comboPackages) throws IllegalArgumentException {
	        // This overload leaves quotaUpdateBit at 0.
	        this(ids, values);

	        this.quotaProfileId = quotaProfileId;
	        this.reason = reason;
	        this.timestamp = timestamp;
	        this.comboPackages = comboPackages;
	    }

    private void validateArguments(String[] ids, long[] values) {
        if (ids == null)
            throw new IllegalArgumentException("Buckets IDs cannot be null");

        for (int i = 0; i < ids.length; i++)
            try {
                // A null or non-numeric element, or one with surrounding spaces such as " 3",
                // throws NumberFormatException and gets the range message below.
                int id = Integer.valueOf(ids[i]);

                // This IllegalArgumentException is not caught below, since the catch handles only
                // its NumberFormatException subclass.
                if (id < MIN_BUCKET_ID || id > MAX_BUCKET_ID)
                    throw new IllegalArgumentException("Bucket ID must be a number in range ["
                                                       + MIN_BUCKET_ID + ".." + MAX_BUCKET_ID + "]");
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Bucket ID must be a number in range ["
                                                   + MIN_BUCKET_ID + ".." + MAX_BUCKET_ID + "]");
            }

        // values may be null; getAsStrings then reports 0 for every bucket.
        if (values != null && values.length != ids.length)
            throw new IllegalArgumentException("Buckets IDs and values array must be the same length");
    }

    /**
     * Converts this quota into an array of String in the format specified below and returns it.<br>
     * The first element of the returned array will contain additional information about the quota (the quota profile ID,
     * the reason, the timestamp, the quota update bits and the combo packages), the rest of the elements will contain IDs
     * and the corresponding values. For example:<br>
     * {@code <parameters{quota profile ID, reason, timestamp, update bits, combo packages}>, <bucketId>=<bucketValue>, ...}<br>
     */
    public String[] getAsStrings() {
       String[] quota = new String[quotaIDs.length + 1];
        // A null comboPackages is written as the text "null". Example: profile 2, reason 0,
        // timestamp 5, bits 1 and no combo give "2,0,5,1,null".
        quota[0] = "" + quotaProfileId + "," + reason + "," + timestamp + "," + quotaUpdateBit +","+comboPackages;

        for (int i = 0; i < quotaIDs.length; i++)
            if (quotaValues == null)
            	quota[i + 1] = quotaIDs[i] + "=" + 0;
            else
            	quota[i + 1] = quotaIDs[i] + "=" + quotaValues[i];
        return quota;
    }

    public String[] getIDs() {
        // Returns the internal array, so changes by the caller alter this quota.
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
     * Returns the reason for performing quota update operation. The default value is {@code 0}.<br>
     */
    public int getReason() {
        return reason;
    }

    /**
     * Returns the timestamp of a quota update operation.<br>
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the quota update status bits.<br>
     */
    public int getQuotaUpdateStatus() {
        return quotaUpdateBit;
    }

    /** Marks the bucket at the 1-based position {@code i} as removed by setting its ID to "-1". */
    public void changeID(int i) {
             // i is 1-based; 0 or anything above the bucket count throws
             // ArrayIndexOutOfBoundsException. The "-1" ID skips validation and would fail the
             // 1..16 check if passed to a constructor again. It also changes the array the caller
             // passed at construction.
             quotaIDs[i-1] = "-1";
     }
    
    public String getComboPackages(){
    	return comboPackages;
    
    }
}
