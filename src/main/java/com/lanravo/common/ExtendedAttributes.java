package com.lanravo.common;

import com.lorsaza.management.common.ArrayUtilities;

import java.io.Serializable;

/**
 * This class provides a list of extended subscriber attributes.
 */
public class ExtendedAttributes implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	/** error messages */
	private static final String ESA = "ExtendedAttributes ";
	private static final String IS_NULL = " is null";

	/** Supported data types */
	public final static byte INTEGER = 1;
	public final static byte IP_ADDRESS = 2;
	public final static byte STRING = 3;
	public final static byte OCTET_STRING = 4;
	
	/** Extended Subscriber Attributes or Vendor-Specific Attributes **/
	private long [] esaCode;  
	private long [] vendorId;
	/**
	 * Starts as an empty array so getEsaFlags never returns null. The constructor replaces it with
	 * one zero flag per code.
	 */
	private byte [] esaFlags = new byte [0];
	private byte [] esaDataType;
	private String [] esaData;
	
	
	/**
	 * Constructs an ExtendedAttributes object.
	 * 
	 * @param esaCode
	 * 			   The Extended Subscriber Attribute or Vendor-Specific Attribute code.
	 *             All arguments must be different than null and all arrays must have the same length
	 * @param vendorId
	 * 			   The Vendor ID of this attribute.
	 * @param esaDataType
	 * 			   The data type for esaData field. Supported values: 
	 * 			   <ul>
	 * 			   <li>INTEGER
	 * 			   <li>IP_ADDRESS
	 * 			   <li>STRING
	 * 			   <li>OCTET_STRING
	 * 			   </ul>
	 * @param esaData
	 * 		       The value of the data content for this attribute
	 * 
	 */
	public ExtendedAttributes (long[] esaCode, long[] vendorId, byte[] esaDataType, String[] esaData) throws Exception {
		
		// Validation runs before any field is set. The arrays are stored by reference, not copied.
		validateArguments(esaCode, vendorId, esaDataType, esaData);
		
		this.esaCode = esaCode;
		this.vendorId = vendorId;
		this.esaDataType = esaDataType;
		this.esaData = esaData;
				
		// Validation has already rejected a null esaCode, so this always runs, and every flag
		// starts at 0.
		if (esaCode != null) { 
			this.esaFlags = new byte [esaCode.length];
		}
		
	}

	/**
	 * Returns The Extended Subscriber Attribute or Vendor-Specific Attribute code.
	 * 
	 * @return the esaCode
	 */
	public final long[] getEsaCode() {
		return esaCode;
	}


	/**
	 * Returns The Vendor ID of this attribute.
	 * 
	 * @return the vendorId
	 */
	public final long[] getVendorId() {
		return vendorId;
	}


	/**
	 * Returns the flags for this attribute.
	 * 
	 * @return the esaFlags
	 */
	public final byte[] getEsaFlags() {
		return esaFlags;
	}


	/**
	 * Return  The data type for esaData field. Supported values: 
	 * 			   <ul>
	 * 			   <li>INTEGER
	 * 			   <li>IP_ADDRESS
	 * 			   <li>STRING
	 * 			   <li>OCTET_STRING
	 * 			   </ul>
	 * 
	 * @return the esaDataType
	 */
	public final byte[] getEsaDataType() {
		return esaDataType;
	}


	/**
	 * Returns The value of the data content for this attribute
	 * 
	 * @return the esaData
	 */
	public final String[] getEsaData() {
		return esaData;
	}


	/**
	 * Validates the arguments.
	 * @param esaCode
	 * @param vendorId
	 * @param esaDataType
	 * @param esaData
	 * 
	 * @throws IllegalArgumentException if arguments are null or invalid.
	 */
	private static void validateArguments (long[] esaCode, long[] vendorId, byte[] esaDataType, String[] esaData) throws Exception {
		
		// All missing arrays are collected into one message, for example "ExtendedAttributes
		// EsaCode is null,VendorId is null,".
		StringBuilder sb = new StringBuilder(ESA);
		if (esaCode == null)
			sb.append("EsaCode").append(IS_NULL).append(",");
		if (vendorId == null) 
			sb.append("VendorId").append(IS_NULL).append(",");	
		if (esaDataType == null)
			sb.append("EsaDataType").append(IS_NULL).append(",");
		if (esaData == null)
			sb.append("EsaData").append(IS_NULL).append(",");
			
				
		// Anything beyond the prefix means an error. This throw must happen before the length
		// checks below dereference the arrays.
		if (sb.length() > ESA.length()) 
			throw new IllegalArgumentException(sb.toString());
		
		int len = esaCode.length;
		
		/** arrays length validation **/
		if (len != vendorId.length || len != esaDataType.length || len != esaData.length) {
			// Length and type problems are appended to the same builder and reported together by
			// the final check.
			sb.append("array length must be equal ")
					.append("\"")
					.append("EsaCode").append(" = ").append(len).append(",")
					.append("VendorId").append(" = ").append(vendorId.length).append(",")
					.append("EsaDataType").append(" = ").append(esaDataType.length).append(",")
					.append("EsaData").append (" = ").append(esaData.length)
					.append("\"");
		}
		
		// Accepted codes are the contiguous range INTEGER to OCTET_STRING (1 to 4). Only the first
		// unsupported code is reported.
		for (int i = 0; i < esaDataType.length; i++) {
			if (esaDataType [i] < INTEGER || esaDataType [i] > OCTET_STRING) {
				sb.append(",").append("EsaDataType").append("[").append(i).append("]").append(" = ").append(esaDataType [i]).append(" value is not supported.");
				break;
			}
		}
		
		if (sb.length() > ESA.length()) 
			throw new IllegalArgumentException(sb.toString());
  
			
	}
	
	/**
	 * Verifies that all the arguments for ExtendedAttributes
	 * 
	 * @param data
	 * 
	 * @throws IllegalArgumentException if argument is null or invalid 
	 */
	public static void validateArguments(ExtendedAttributes[] data)
			throws IllegalArgumentException {
		
		// An empty array passes. Nothing here relates its length to any subscriber list.
		if (data == null) 
			throw new IllegalArgumentException("ExtendedAttributes " + IS_NULL);
		
		
		for (int i = 0; i < data.length; i++) {
			
			// A null element fails inside this try, so it is also turned into an
			// IllegalArgumentException.
			try {
				validateArguments(data[i].getEsaCode(), data[i].getVendorId(), data[i].getEsaDataType(), data[i].getEsaData());
			}
			catch (Exception e) {
				// The message carries the caught exception's toString. Only that exception's cause
				// is passed on, and for the validation errors the cause is null.
				throw new IllegalArgumentException(e.toString(), e.getCause());
			}
		}
	}
	
	/**
	 * @return the formatted string
	 */
	public String toString() {
		
			StringBuilder sb = new StringBuilder();
			
			sb.append(ESA).append("{ ");
			sb.append("EsaCode").append(": ");
			sb.append(ArrayUtilities.stringArrayToString(ArrayUtilities.longArrayToStringArray(esaCode), ","));
			sb.append(",");
			sb.append("VendorId").append(": ");
			sb.append(ArrayUtilities.stringArrayToString(ArrayUtilities.longArrayToStringArray(vendorId), ","));
			sb.append(",");
			
			sb.append("EsaDataType").append(": ");
			sb.append(ArrayUtilities.stringArrayToString(ArrayUtilities.byteArrayToStringArray(esaDataType), ","));
			sb.append(",");
			
			sb.append("EsaData").append(": ");
			sb.append(ArrayUtilities.stringArrayToString(esaData, ",")).append(" }");
			
			return sb.toString();
	}
}
