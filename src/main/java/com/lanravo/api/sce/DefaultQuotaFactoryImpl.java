/*
 * Turns string arrays into quota objects and quota-operation objects. getQuotaObject picks the
 * combo or plain quota parser by its flag. Both quota parsers read an optional comma-separated
 * header from the first element, recognised by having no "=", and read each remaining element as
 * "name=value" into parallel name and bucket arrays. getQuotaOperationObject parses
 * "name=value:code" entries into names, buckets and short operation codes. The parsers keep no
 * state between calls apart from the shared logger, and malformed entries raise
 * IllegalArgumentException or its subclass NumberFormatException.
 */
package com.lanravo.api.sce;

import com.lanravo.common.Quota;
import com.lanravo.common.QuotaOperation;
import com.lanravo.common.SCAS_BB_Combo_Quota;
import com.lanravo.common.SCAS_BB_Combo_QuotaOperation;
import com.lanravo.common.SCAS_BB_Quota;
import com.lanravo.common.SCAS_BB_QuotaOperation;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DefaultQuotaFactoryImpl implements QuotaFactory {

	private static Logger logcat = Logger.getLogger(DefaultQuotaFactoryImpl.class);
	
	/**
	 * Separators shared by the parsers: ":" ends the value and starts the operation code, "="
	 * splits a name from its value, and "," splits header fields and cuts each bucket entry.
	 */
	public static final String OPERATION_SEPARATOR = ":";
	public static final String VALUE_SEPARATOR = "=";
	public static final String FIELD_SEPERATOR = ",";
	
	/**
	 * @see com.lanravo.api.sce.QuotaFactory#getQuotaObject(java.lang.String[], boolean)
	 */
	public Quota getQuotaObject(String[] values, boolean combo) throws Exception {
		// The flag alone picks the result type; both parsers accept the same syntax, except that
		// the combo header may also carry a trailing price list.
		if (combo){
			return createSCAS_BB_Combo_Quota(values);
		}else{
			return createSCAS_BB_Quota(values);
		}		
	}

	/**
	 * @see com.lanravo.api.sce.QuotaFactory#getQuotaOperationObject(java.lang.String[])
	 */
	public QuotaOperation getQuotaOperationObject(String[] values) throws Exception {
		 // Operation arrays are always built into the plain SCAS_BB_QuotaOperation type; there is
		 // no combo switch here.
		 return createSCAS_BB_QuotaOperation(values);
	}
	
	/**
	 * Optional leading "<usageStatus>,<lowLimit>,<sequenceNumber>[,<parameterVersion>]"
	 * followed by "<name>=<value>" entries.
	 */
	private static SCAS_BB_Quota createSCAS_BB_Quota(String[] values) {
		// An empty array is rejected because values[0] is read below to decide which format is in
		// use.
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException("Null value or zero length is not allowed");
		} else {
			logcat.debug("createSCAS_BB_Quota values[0]="+values[0]);
			int usageStatus = -1;
			int lowLimit = -1;
			long sequenceNumber = 0;
			int parameterVersion = 0;
			boolean newIndication = false;
			//	if no "=" sign is present, it is a new indication	
			int bucketLength = values.length; 
			int bucketIdex = 0;
			// A first element without "=" is a header, e.g. "1,20,7", so the buckets start at
			// index 1 and there is one fewer of them; otherwise every element is a bucket and the
			// header fields keep their defaults.
			if (values[0].indexOf(VALUE_SEPARATOR) < 0) {
				logcat.debug("createSCAS_BB_Quota new indication");
				newIndication = true;
				bucketLength = values.length-1;
				bucketIdex=1;
				String usageString = values[0];
				StringTokenizer st = new StringTokenizer(usageString, FIELD_SEPERATOR);
				if (st.hasMoreTokens()) {
					// The first three header fields are mandatory: a missing one throws here, and
					// a non-numeric one throws NumberFormatException from the parse.
					usageStatus = Integer.parseInt(st.nextToken());
				} else {
					throw new IllegalArgumentException("Illegally formatted quota data " + usageString);
				}
				if (st.hasMoreTokens()) {
					lowLimit = Integer.parseInt(st.nextToken());
				} else {
					throw new IllegalArgumentException("Illegally formatted quota data " + usageString);
				}
				if (st.hasMoreTokens()) {
					sequenceNumber = Long.parseLong(st.nextToken());
				} else {
					throw new IllegalArgumentException("Illegally formatted quota data " + usageString);
				}
				// The fourth field is optional and stays 0 when absent; any fields after it are
				// ignored.
				if (st.hasMoreTokens()) {
					parameterVersion = Integer.parseInt(st.nextToken());
				}
			} 
			logcat.debug("createSCAS_BB_Quota values.lenth="+values.length + " bucketSize="+bucketLength + " bucketOffset="+bucketIdex); 
			// names and buckets are parallel arrays whose entry i comes from values[i +
			// bucketIdex]; a header with no following elements gives two empty arrays.
			String[] names = new String[bucketLength];
			long[] buckets = new long[bucketLength];

			for (int i = 0; i < bucketLength; ++i) {
				logcat.debug("createSCAS_BB_Quota values[...]="+values[i+bucketIdex]); 
				String val = values[i+bucketIdex];
				// Only the first comma-separated token of an entry is read, so "data=500,x" yields
				// name "data" and bucket 500; an entry that is empty or all commas throws.
				StringTokenizer st = new StringTokenizer(val, FIELD_SEPERATOR);
				if (st.hasMoreTokens()) {  	
					String s = st.nextToken();
					int p = s.indexOf(VALUE_SEPARATOR); 
					if (p == -1) {
						throw new IllegalArgumentException("Illegally formatted quota bucket " + s);	
					} else {
						// The name is everything before the first "=" and the value everything
						// after it, so "a=b=3" fails the number parse on "b=3".
						names[i] = s.substring(0, p);
						buckets[i] = Long.valueOf(s.substring(p+1));
					}
				} else {
					throw new IllegalArgumentException("Illegally formatted quota data " + val);
				} 
			}
			// The header-bearing constructor is used only when a header was parsed; otherwise the
			// two-argument constructor gets just the buckets.
			if (newIndication){
				logcat.debug("create SCAS_BB_Quota creating new SCAS_BB_Quota"); 
				return new SCAS_BB_Quota(names, buckets, usageStatus, lowLimit, sequenceNumber, parameterVersion);
			} else {
				logcat.debug("createSCAS_BB_Quota creating old SCAS_BB_Quota"); 
				return new SCAS_BB_Quota(names, buckets); 
			}
		}		 
	}
	
	 /**
		 * Optional leading "<usageStatus>,<lowLimit>,<sequenceNumber>[,<parameterVersion>[,<priceList>]]"
		 * followed by "<name>=<value>" entries.
		 */
		private SCAS_BB_Combo_Quota createSCAS_BB_Combo_Quota(String[] values) {
			if (values == null || values.length == 0) {
				throw new IllegalArgumentException("Null value or zero length is not allowed");
			} else {
				logcat.debug("createSCAS_Combo_BB_Quota values[0]="+values[0]);
				int usageStatus = -1;
				int lowLimit = -1;
				long sequenceNumber = 0;
				int parameterVersion = 0;
				String priceList = null;
				boolean newIndication = false;
				//	if no "=" sign is present, it is a new indication	
				int bucketLength = values.length; 
				int bucketIdex = 0;
				// Same header detection as the plain parser; here the header may also carry a
				// price list after parameterVersion.
				if (values[0].indexOf(VALUE_SEPARATOR) < 0) {
					logcat.debug("createSCAS_BB_Combo_Quota new indication");
					newIndication = true;
					bucketLength = values.length-1;
					bucketIdex=1;
					String usageString = values[0];
					StringTokenizer st = new StringTokenizer(usageString, FIELD_SEPERATOR);
					logcat.debug("incoming Quota rdr token count "+st.countTokens());
					
					if (st.hasMoreTokens()) {
						usageStatus = Integer.parseInt(st.nextToken());
					} else {
						throw new IllegalArgumentException("Illegally formatted quota data " + usageString);
					}
					if (st.hasMoreTokens()) {
						lowLimit = Integer.parseInt(st.nextToken());
					} else {
						throw new IllegalArgumentException("Illegally formatted quota data " + usageString);
					}
					if (st.hasMoreTokens()) {
						sequenceNumber = Long.parseLong(st.nextToken());
					} else {
						throw new IllegalArgumentException("Illegally formatted quota data " + usageString);
					}
					if (st.hasMoreTokens()) {
						parameterVersion = Integer.parseInt(st.nextToken());
					}
					
					// Every token from the fifth onward is rejoined with commas, so the header
					// "1,20,7,2,A,B" gives priceList "A,B", while a header of four or fewer fields
					// leaves it null.
					if (st.hasMoreTokens()) {
						priceList =  st.nextToken();
					} 
					
					while (st.hasMoreTokens()) {
						priceList =  priceList.concat("," + st.nextToken());
					}
					
				} 
				logcat.debug("createSCAS_BB_Combo_Quota values.lenth="+values.length + " bucketSize="+bucketLength + " bucketOffset="+bucketIdex); 
				String[] names = new String[bucketLength];
				long[] buckets = new long[bucketLength];

				// Bucket entries are parsed exactly as in the plain parser: first comma token
				// only, split at the first "=".
				for (int i = 0; i < bucketLength; ++i) {
					logcat.debug("createSCAS_BB_combo_Quota values[...]="+values[i+bucketIdex]); 
					String val = values[i+bucketIdex];
					StringTokenizer st = new StringTokenizer(val, FIELD_SEPERATOR);
					if (st.hasMoreTokens()) {  	
						String s = st.nextToken();
						int p = s.indexOf(VALUE_SEPARATOR); 
						if (p == -1) {
							throw new IllegalArgumentException("Illegally formatted quota bucket " + s);	
						} else {
							names[i] = s.substring(0, p);
							buckets[i] = Long.valueOf(s.substring(p+1));
						}
					} else {
						throw new IllegalArgumentException("Illegally formatted quota data " + val);
					} 
				}
				// Without a header the combo quota is built from names and buckets only, and no
				// price list is passed.
				if (newIndication){
					logcat.debug("create SCAS_BB_Quota creating new SCAS_Combo_BB_Quota"); 
					return new SCAS_BB_Combo_Quota(names, buckets, usageStatus, lowLimit, sequenceNumber, parameterVersion, priceList);
				} else {
					logcat.debug("createSCAS_BB_Quota creating old SCAS_BB_Quota"); 
					return new SCAS_BB_Combo_Quota(names, buckets); 
				}
			}		 
		}		
		
	/**
	 * "<name>=<value>[:<operation>]"
	 */
	private static SCAS_BB_QuotaOperation createSCAS_BB_QuotaOperation(String[] values) {
		// An empty array is accepted here and produces an operation with empty arrays, because
		// zero operations then equal zero names.
		if (values == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		int length = values.length;
		String[] names = new String[length];
		long[] buckets = new long[length];
		ArrayList<String> operations = new ArrayList<String>();
		for (int i = 0; i < length; ++i) {
			String val = values[i];
			int p1 = val.indexOf(VALUE_SEPARATOR); 
			if (p1 == -1) {
				throw new IllegalArgumentException("Illegally formatted quota bucket " + val);	
			} else {
				names[i] = val.substring(0, p1);
				// The ":" position is searched from the start of the whole entry; for "bw=100:2"
				// it is 6, giving bucket 100 from characters 3 to 5 and operation "2".
				int p2 = val.indexOf(OPERATION_SEPARATOR); 
				if (p2 != -1) {
					buckets[i] = Long.valueOf(val.substring(p1+1, p2));
					operations.add(val.substring(p2+1));
				} else {
					buckets[i] = Long.valueOf(val.substring(p1+1));
				}
			}
		}
		// Every entry must carry an operation: if any one lacks the ":" suffix, the counts differ
		// and the whole array is rejected, even though its bucket was already parsed.
		if (operations.size() == names.length) {
			short[] operationCodes = new short[operations.size()];
			for (int i = 0; i < operations.size(); ++i) {
				// Each code must parse as a short, so "70000" or "x" throws NumberFormatException.
				operationCodes[i] = Short.valueOf(operations.get(i));
			}
			return new SCAS_BB_QuotaOperation(names, buckets, operationCodes);
		} else {
			throw new IllegalArgumentException("Illegally formatted quota - not all quota operation strings have operation");
		}
	}
/**
 * "<name>=<value>[:<operation>]"
 */
	private QuotaOperation createSCAS_BB_Combo_QuotaOperation(String[] values) {
		// Parses the same "name=value:code" syntax as createSCAS_BB_QuotaOperation, with the same
		// rule that every entry needs a code, but builds a SCAS_BB_Combo_QuotaOperation.
		if (values == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		int length = values.length;
		String[] names = new String[length];
		long[] buckets = new long[length];
		ArrayList<String> operations = new ArrayList<String>();
		for (int i = 0; i < length; ++i) {
			String val = values[i];
			int p1 = val.indexOf(VALUE_SEPARATOR); 
			if (p1 == -1) {
				throw new IllegalArgumentException("Illegally formatted quota bucket " + val);	
			} else {
				names[i] = val.substring(0, p1);
				int p2 = val.indexOf(OPERATION_SEPARATOR); 
				if (p2 != -1) {
					buckets[i] = Long.valueOf(val.substring(p1+1, p2));
					operations.add(val.substring(p2+1));
				} else {
					buckets[i] = Long.valueOf(val.substring(p1+1));
				}
			}
		}
		if (operations.size() == names.length) {
			short[] operationCodes = new short[operations.size()];
			for (int i = 0; i < operations.size(); ++i) {
				operationCodes[i] = Short.valueOf(operations.get(i));
			}
			return new SCAS_BB_Combo_QuotaOperation(names, buckets, operationCodes);
		} else {
			throw new IllegalArgumentException("Illegally formatted quota - not all quota operation strings have operation");
		}
	}	
	
	

}
