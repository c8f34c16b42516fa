package com.lorsaza.management.common;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class ArrayUtilities {

	/**
	 * convert function from string to array
	 * 
	 * @param stringValue
	 * @param lowCase
	 * @return array as String[]
	 */
	public static String[] stringToArray(String stringValue, boolean lowCase, String separator) {

		if (stringValue == null) {
			return new String[0];

		}
		// StringTokenizer skips empty fields, so "a,,b" with "," gives {"a", "b"}. Each character
		// of separator counts as a delimiter on its own.
		StringTokenizer tokens = new StringTokenizer(stringValue, separator);
		String[] result = new String[tokens.countTokens()];
		for (int i = 0; i < result.length; i++)
			if (lowCase)
				result[i] = tokens.nextToken().toLowerCase();
			else
				result[i] = tokens.nextToken();

		return result;
	}

	/**
	 * retrieve all the contained Throwable elements from the array (includes
	 * hierarchy)
	 * 
	 * @return array of Throwable
	 */
	public static Throwable[] getThrowablesFromObjectArray(Object[] objectArray) {
		ArrayList<Throwable> throwables = new ArrayList<Throwable>();

		// Nested Object[] elements are searched depth first, so throwables keep the order in which
		// they appear. Null elements and primitive arrays are ignored.
		for (int i = 0; i < objectArray.length; i++) {
			if (objectArray[i] instanceof Throwable) {
				throwables.add((Throwable) objectArray[i]);
			} else if (objectArray[i] instanceof Object[]) {
				Throwable[] tempThrowables = getThrowablesFromObjectArray((Object[]) objectArray[i]);
				for (int j = 0; j < tempThrowables.length; j++) {
					throwables.add(tempThrowables[j]);
				}
			}
		}
		return throwables.toArray(new Throwable[0]);
	}

	/**
	 * joins the string array to one string, the entries separated by the
	 * given separator
	 * 
	 * @param array
	 *            as array of strings
	 * @param separator
	 *            the separator (may be null)
	 * @return String, or null for a null or empty array
	 */
	public static String stringArrayToString(String[] array, String separator) {
		if (array == null || array.length == 0)
			return null;

		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			sbf.append(array[i]);
			// A null separator joins the entries directly. Null entries are appended as the text
			// "null".
			if (i < array.length - 1 && separator != null)
				sbf.append(separator);
		}

		return sbf.toString();
	}

	/**
	 * joins the long array to one string, the entries separated by the given
	 * separator
	 * 
	 * @param array
	 *            as array of longs
	 * @param separator
	 *            the separator (may be null)
	 * @return String, or null for a null or empty array
	 */
	public static String longArrayToString(long[] array, String separator) {
		if (array == null || array.length == 0)
			return null;

		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			sbf.append(array[i]);
			if (i < array.length - 1 && separator != null)
				sbf.append(separator);
		}

		return sbf.toString();
	}

	/**
	 * Finds the entries in {@code B} that differs from {@code A} and sets the
	 * new values from A to B (compared by index positions).
	 * 
	 * @param a
	 *            first sparse array
	 * @param b
	 *            second sparse array
	 */
	public static void applyChangedIndices(SparseArray a, SparseArray b) {
		// Both arrays must have equal dimensions, and element 0 must have the same class in both,
		// before any values are copied.
		if (!compare(a.getDimensions(), b.getDimensions()))
			throw new IllegalArgumentException("A and B have different number of entries");

		if (!a.get(0).getClass().equals(b.get(0).getClass()))
			throw new IllegalArgumentException("A and B are of different value classes");

		int maxIndex = a.getLastFlatIndex();
		// Only indices from 0 up to, but not including, getLastFlatIndex are visited. Values flow
		// one way, from a into b.
		for (int i = 0; i < maxIndex; i++) {
			Object aVal = a.get(i);
			if (!aVal.equals(b.get(i)))
				b.set(i, aVal);
		}
	}

	/**
	 * convert function from string to array, splitting it into quoted
	 * strings, words and numbers
	 * 
	 * @param stringValue
	 * @return array as String[]
	 */
	public static String[] stringToArray(String stringValue) {
		if (stringValue == null) {
			return new String[0];
		}
		int iterator = 0;

		StringReader sr = new StringReader(stringValue);
		StreamTokenizer st = new StreamTokenizer(sr);
		try {
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				// StreamTokenizer's defaults apply here. Double-quoted text arrives with ttype '"'
				// and is counted. Single-quoted text arrives with ttype '\'' and is dropped.
				// Anything after a '/' up to the end of the line is skipped as a comment.
				if (st.ttype == '"' || st.ttype == StreamTokenizer.TT_WORD || st.ttype == StreamTokenizer.TT_NUMBER)
					iterator++;
			}
		} catch (Exception e) {
		}
		// The second pass must accept exactly the token types the first pass counted. Otherwise
		// the result length and the number of stored tokens differ, and the mismatch is lost in
		// the empty catch blocks.
		sr = new StringReader(stringValue);
		st = new StreamTokenizer(sr);

		String[] result = new String[iterator];
		iterator = 0;
		try {
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				if (st.ttype == '"' || st.ttype == StreamTokenizer.TT_WORD) {
					result[iterator] = st.sval;
					iterator++;
				} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					// Numbers are parsed as double, so "42" comes back as "42.0" and "-3" as
					// "-3.0".
					result[iterator] = "" + st.nval;
					iterator++;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * sort the items inside the array
	 * 
	 * @param array
	 */
	public static void sort(String[] array) {
		// The order is the one STRING_COMPARATOR defines. Arrays.sort with a comparator is stable,
		// and a null array throws.
		Arrays.sort(array, STRING_COMPARATOR);
	}

	/**
	 * sort the primary array and reorder the secondary array the same way
	 * 
	 * @param primary
	 *            array of long
	 * @param secondary
	 *            array of long
	 */
	public static void sortBasedArr1(long[] primary, long[] secondary) {
		if (primary.length != secondary.length)
			throw new IllegalArgumentException("both lists are not from the same size");

		int n = primary.length;

		// Bubble sort. Entries are swapped only when strictly greater, so equal primary values
		// keep their original secondary order. Runtime grows with the square of the length.
		for (int i = 1; i < n; i++)
			for (int j = 0; j < n - i; j++)
				if (primary[j] > primary[j + 1]) {
					long tempPrimary = primary[j];
					primary[j] = primary[j + 1];
					primary[j + 1] = tempPrimary;
					long tempSec = secondary[j];
					secondary[j] = secondary[j + 1];
					secondary[j + 1] = tempSec;
				}

	}

	/**
	 * convert string to int array considering space and comma and very specific
	 * syntax the specific syntax is like 1 - 5, 7, 8 - 20
	 * 
	 * @param string
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static int[] stringToIntArray(String string) throws IllegalArgumentException {
		try {
			// Delimiters are returned as tokens so a "-" can be seen and turned into a range.
			// Because "-" is always a delimiter, negative numbers cannot be written.
			StringTokenizer tokens = new StringTokenizer(string, " ,-", true);
			Vector<Integer> intArr = new Vector<Integer>();
			Integer lastInt = null;
			boolean hasToFillTheGap = false;
			while (tokens.hasMoreElements()) {
				String token = tokens.nextToken();
				if (token.equals(" ") || token.equals(","))
					continue;
				if (token.equals("-")) {
					hasToFillTheGap = true;
					continue;
				}
				Integer currentInt = Integer.parseInt(token);
				// A range continues from the last value already added. For example, "1 - 3, 7"
				// gives 1, then 2 and 3 filled in, then 7: {1, 2, 3, 7}. If the end is below that
				// value, nothing is added. A leading "-" fails on the empty vector and surfaces as
				// IllegalArgumentException.
				if (hasToFillTheGap) {
					for (int i = ((Integer) intArr.get(intArr.size() - 1)).intValue() + 1; i <= currentInt.intValue(); i++)
						intArr.add(new Integer(i));
					hasToFillTheGap = false;
				} else {
					intArr.add(currentInt);
				}

			}
			int[] arr = new int[intArr.size()];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = ((Integer) intArr.get(i)).intValue();
			}
			return arr;
		} catch (Exception e) {
			// Every failure, whether a number format error or a missing start of range, is
			// rethrown as IllegalArgumentException with the input text in the message.
			throw new IllegalArgumentException("Invalid string: " + string + " : " + e);
		}

	}

	/**
	 * Creates an array of the passed object array so that the entries in the
	 * result arrays are the string values and every subarray has the same
	 * length as the given array.
	 * 
	 * @param array
	 *            of any java objects (arrays allowed)
	 * @return array with strings
	 */
	public static Object[] arrayToStrings(Object array) {
		// Null entries stay null. Nested arrays, primitive ones included, become nested Object[]
		// of strings. For example, {1, new int[]{2, 3}, null} gives {"1", {"2", "3"}, null}.
		Object stringArray[] = new Object[Array.getLength(array)];

		for (int i = 0; i < Array.getLength(array); i++)
			if (Array.get(array, i) != null) {
				Object item = Array.get(array, i);

				if (item.getClass().isArray()) {
					stringArray[i] = arrayToStrings(item);
				} else
					stringArray[i] = item.toString();
			}
		return stringArray;
	}

	/**
	 * Makes a string array out of the object array by calling toString() on
	 * each entry.
	 * 
	 * @param oarray
	 *            the array to convert to strings
	 * @return the string array
	 * @see Object#toString()
	 */
	public static String[] objectArrayToStringArray(Object oarray[]) {
		if (oarray == null)
			return null;
		String result[] = new String[oarray.length];

		for (int i = 0; i < oarray.length; i++)
			if (oarray[i] != null) {
				result[i] = oarray[i].toString();
			} else
				result[i] = null;
		return result;
	}

	public static long[] objectArrayToLongArray(Object oarray[]) {
		if (oarray == null)
			return null;
		long result[] = new long[oarray.length];

		for (int i = 0; i < oarray.length; i++)
			if (oarray[i] != null) {
				// A null entry becomes 0. A non-numeric toString() throws NumberFormatException.
				result[i] = Long.parseLong(oarray[i].toString());
			} else
				result[i] = 0L;
		return result;
	}

	/**
	 * Converts the passed in values to an int array, each long value split
	 * into its high and low 32 bits
	 * 
	 * @param fromSites
	 *            the from sites
	 * @param toSites
	 *            the to sites
	 */
	public static int[] getRedirectionProfileLongArrayAsIntArray(long[] fromSites, long[] toSites)
	{
		// Null arrays and arrays of different lengths give null rather than an exception.
		if ((fromSites == null) || (toSites == null) || (fromSites.length != toSites.length))
			return null;

		int result[] = new int[4 * fromSites.length];
		int count = 0;
		for (int i = 0; i < fromSites.length; i++) {
			// Each pair takes four ints: high and low word of the from value, then high and low
			// word of the to value. For example, from = 4294967298 (2^32 + 2) yields 1, then 2.
			result[count++] = (int) (fromSites[i] >> 32);
			result[count++] = (int) (fromSites[i]);
			result[count++] = (int) (toSites[i] >> 32);
			result[count++] = (int) (toSites[i]);
		}
		return result;
	}

	/**
	 * Compares the passed parameters (null allowed) and tries for arrays to
	 * check if the values are the same
	 * 
	 * @param a
	 *            any object or array
	 * @param b
	 *            any object or array
	 * @return true if they seem to match in the above sense
	 */

	public static boolean compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null && b == null;

		// The runtime classes must be identical. An int[] never matches a long[], and a HashMap
		// never matches a TreeMap even with the same entries.
		if (a.getClass() != b.getClass())
			return false;

		if (a instanceof byte[])
			return Arrays.equals((byte[]) a, (byte[]) b);
		if (a instanceof char[])
			return Arrays.equals((char[]) a, (char[]) b);
		if (a instanceof short[])
			return Arrays.equals((short[]) a, (short[]) b);
		if (a instanceof int[])
			return Arrays.equals((int[]) a, (int[]) b);
		if (a instanceof long[])
			return Arrays.equals((long[]) a, (long[]) b);
		// Arrays.equals for float and double compares bit patterns, so NaN matches NaN while 0.0
		// and -0.0 do not match.
		if (a instanceof float[])
			return Arrays.equals((float[]) a, (float[]) b);
		if (a instanceof double[])
			return Arrays.equals((double[]) a, (double[]) b);
		if (a instanceof boolean[])
			return Arrays.equals((boolean[]) a, (boolean[]) b);
		// This check must stay before the Map check. Hashtable is also a Map, but here the keys
		// are walked through its Enumeration.
		if (a instanceof Hashtable<?, ?>) {
			Hashtable<?, ?> objA = (Hashtable<?, ?>) a;
			Hashtable<?, ?> objB = (Hashtable<?, ?>) b;

			if (objA.size() != objB.size())
				return false;
			int counter = 0;
			for (Enumeration<?> e = objA.keys(); e.hasMoreElements(); counter++) {
				Object k = e.nextElement();
				if (!objB.containsKey(k))
					return false;
				// Values are compared with compare again, so arrays nested as map values are
				// compared by content.
				if (!compare(objA.get(k), objB.get(k)))
					return false;

			}
			return true;
		}
		if (a instanceof Object[]) {
			Object aArr[] = (Object[]) a;
			Object bArr[] = (Object[]) b;
			if (aArr.length != bArr.length)
				return false;
			if (aArr.length == 0)
				return true;
			// Elements are compared recursively, so nested arrays of any type are compared by
			// content, not by reference.
			for (int i = 0; i < aArr.length; i++)
				if (!compare(aArr[i], bArr[i]))
					return false;

			return true;
		}
		if (a instanceof Map<?, ?>) {
			Map<?, ?> aObj = (Map<?, ?>) a;
			Map<?, ?> bObj = (Map<?, ?>) b;
			if (aObj.size() != bObj.size())
				return false;
			int counter = 0;
			for (Object k : aObj.keySet())
				if (bObj.containsKey(k)) {
					if (!compare(aObj.get(k), bObj.get(k)))
						return false;
					counter++;
				} else {
					return false;
				}

			return true;
		} else {
			// All other types, Lists included, fall back to equals, so arrays inside such
			// collections are compared only by reference.
			return a.equals(b);
		}

	}

	/**
	 * Purifies the array, so that all values which are not from the component
	 * type of the array are removed.
	 * 
	 * @param array
	 *            the array to be purified
	 * @param typeOfArray
	 *            an array of the purified type (null entries are allowed and
	 *            need the assignment class info)
	 * @return the purified array
	 */
	public static Object[] purifyArray(Object array[], Object typeOfArray[]) {
		int aLength = array.length;
		Class<?> arrType = typeOfArray.getClass().getComponentType();
		// This follows the Collection.toArray convention. The passed array is filled in place if
		// it is long enough; otherwise a new array of its component type is created. The caller's
		// array may therefore be overwritten.
		if (typeOfArray.length < aLength)
			typeOfArray = (Object[]) Array.newInstance(arrType, aLength);

		// Entries of the wrong type become null instead of being removed, so every surviving value
		// keeps its index. For example, {"a", 1} with a String[] gives {"a", null}.
		for (int i = 0; i < aLength; i++)
			if (array[i] == null || !arrType.isAssignableFrom(array[i].getClass()))
				typeOfArray[i] = null;
			else
				typeOfArray[i] = array[i];

		// Slots beyond the input length are cleared, so stale values from a reused array do not
		// remain.
		if (typeOfArray.length > aLength)
			Arrays.fill(typeOfArray, aLength, typeOfArray.length, null);

		return typeOfArray;
	}

	/**
	 * Goes into all arrays and prints the values contained in the Object's
	 * memory; Never use this method in production; its for debugging purpose
	 * only
	 * 
	 * @param label
	 *            the label
	 * @param obj
	 *            the obj
	 */
	public static void printObject(PrintStream out, Object obj, String label) {
		// Auto-flush is enabled so the output appears on the stream as each line is printed.
		printObject(new PrintWriter(out, true), obj, label, new HashMap<Object, Object>());
	}

	/**
	 * Goes into all arrays and prints the values contained in the Object's
	 * memory; Never use this method in production; its for debugging purpose
	 * only
	 * 
	 * @param label
	 *            the label
	 * @param obj
	 *            the obj
	 */
	public static void printObject(PrintWriter out, Object obj, String label) {
		printObject(out, obj, label, new HashMap<Object, Object>());
	}

	/**
	 * Goes into all arrays and prints the values contained in the Object's
	 * memory; Never use this method in production; its for debugging purpose
	 * only
	 * 
	 * @param label
	 *            the label
	 * @param obj
	 *            the obj
	 * @param doneArrays
	 *            the array where all read arrays are put into (to prevent
	 *            circles in arrays)
	 */
	protected static void printObject(PrintWriter out, Object obj, String label, HashMap<Object, Object> doneArrays) {
		out.print(label + " = " + obj);

		if (obj != null) {
			out.print(" is " + obj.getClass());
			// doneArrays is keyed by the array itself, and arrays use identity hashCode and
			// equals. So any array reached a second time is reported instead of descended, whether
			// it forms a real cycle or is only shared.
			if (obj.getClass().isArray() && doneArrays.containsKey(obj))
				out.println(" cycle detected");
		}
		out.println();

		if (obj != null && obj.getClass().isArray() && !doneArrays.containsKey(obj)) {
			// The array is registered before its elements are visited, so a self-reference stops
			// at the first revisit.
			doneArrays.put(obj, null);
			for (int i = 0; i < Array.getLength(obj); i++)
				printObject(out, Array.get(obj, i), "  " + label + "[" + i + "]", doneArrays);

		}
	}

	/**
	 * Merges 2 arrays that are from the same instance (checks this refers
	 * component type)
	 * 
	 * @param a
	 *            first array. not null
	 * @param b
	 *            second array. not null
	 * @see IllegalArgumentException
	 * @return merged array
	 */
	public static Object mergeArrays(Object a, Object b) throws IllegalArgumentException {
		if (a == null || b == null)
			throw new IllegalArgumentException("Arguments can't be null");
		// The exact same array class is required, so a String[] cannot be merged with an Object[].
		// Primitive arrays work through the reflective boxing in Array.get and Array.set.
		if (!a.getClass().equals(b.getClass()) || !a.getClass().isArray())
			throw new IllegalArgumentException("Arrays must be of same instance");

		try {
			int aLength = Array.getLength(a);
			int length = aLength + Array.getLength(b);

			Object result = java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), length);

			for (int i = 0; i < aLength; i++)
				java.lang.reflect.Array.set(result, i, Array.get(a, i));

			for (int i = 0, j = aLength; j < length; i++, j++)
				java.lang.reflect.Array.set(result, j, Array.get(b, i));

			return result;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException("Unexpected exception " + t);
		}
	}

	/**
	 * Merges the arrays (if one of them is null or empty, the other one is
	 * returned).
	 * 
	 * @param a
	 *            the a
	 * @param b
	 *            the b
	 * @return the int[]
	 */
	public static int[] mergeArrays(int a[], int b[]) {
		// When one side is null or empty, the other argument itself is returned, not a copy, so
		// the caller shares it. Two nulls give null.
		if (a == null || a.length == 0)
			return b;
		if (b == null || b.length == 0)
			return a;
		int mA[] = new int[a.length + b.length];
		for (int i = 0; i < a.length; i++)
			mA[i] = a[i];
		for (int i = 0; i < b.length; i++)
			mA[a.length + i] = b[i];

		return mA;
	}

	/**
	 * Merges the arrays (if one of them is null or empty, the other one is
	 * returned).
	 * 
	 * @param a
	 *            the a
	 * @param b
	 *            the b
	 * @return the long[]
	 */
	public static long[] mergeArrays(long a[], long b[]) {
		if (a == null || a.length == 0)
			return b;
		if (b == null || b.length == 0)
			return a;
		long mA[] = new long[a.length + b.length];
		for (int i = 0; i < a.length; i++)
			mA[i] = a[i];
		for (int i = 0; i < b.length; i++)
			mA[a.length + i] = b[i];

		return mA;
	}

	/**
	 * Merges the arrays (if one of them is null or empty, the other one is
	 * returned).
	 * 
	 * @param a
	 *            the a
	 * @param b
	 *            the b
	 * @return the string[]
	 */
	public static String[] mergeArrays(String a[], String b[]) {
		if (a == null || a.length == 0)
			return b;
		if (b == null || b.length == 0)
			return a;
		String mA[] = new String[a.length + b.length];
		for (int i = 0; i < a.length; i++)
			mA[i] = a[i];
		for (int i = 0; i < b.length; i++)
			mA[a.length + i] = b[i];

		return mA;
	}
	public static String[] mergeStringTOArrays(String a[], String b) {
		// The empty-array check comes first, so a null or empty a with a null b gives {null}, not
		// a. A null b with a non-empty a returns a itself.
		if (a == null || a.length == 0 ) return new String[] {b} ;
		if(b == null ) {
			
			return a ;
		}
		  
		  String mA[] = new String[a.length + 1];
		  for (int i = 0; i < a.length; i++) mA[i] = a[i];
		  mA[a.length] = b ;
		  
		  return mA ;
	}
	
	public static String[] removeLastElementFromArray(String[] a) {
		// A null array comes back as null. An empty array throws NegativeArraySizeException.
		if (a == null) {
			return a;
		}
		
		String newArray[] = new String[a.length - 1];
		for (int i = 0; i < a.length -1 ; i++) 
			newArray[i] = a[i];
		
		return newArray;
	}
	
	/**
	 * Creates a sparse array from the passed parameters.
	 * 
	 * @param length
	 * @param value
	 * @return
	 */
	public static SparseArray createSparseArray(int length[], Object value[]) {
		if (length.length != value.length)
			throw new IllegalArgumentException("Repetitions and values must be of the same length.");

		// The sparse array gets a single dimension sized to the sum of all repetition counts. For
		// example, length {2, 3} gives a dimension of 5.
		int lastDimension[] = new int[1];
		lastDimension[0] = 0;
		for (int i = 0; i < length.length; i++)
			lastDimension[0] += length[i];

		SparseArray sa = new SparseArray(lastDimension);
		// Each value is passed with its repetition count in the given order, and finish is called
		// only after every add.
		for (int i = 0; i < length.length; i++)
			sa.add(value[i], length[i]);

		sa.finish();

		return sa;

	}

	/**
	 * Creates a java vector from an array of strings
	 * 
	 * @param value
	 *            the string array to be converted
	 * @return the java vector
	 */
	public static Vector stringArrayToVector(String value[]) {
		if (value == null)
			return null;

		Vector result = new Vector();
		for (int i = 0; i < value.length; i++)
			result.addElement(value[i]);

		return result;
	}

	/**
	 * Converts basic encapsulation type array to a basic type array. NULL is
	 * allowed and returned null. Be carefull to use if the contents of the
	 * array allows NULL. Then a NullPointerException is thrown!
	 * 
	 * @param ia
	 *            the values to be converted
	 * @return result
	 */
	public static final int[] convertToBasicTypeArray(Integer ia[]) {
		if (ia == null)
			return null;
		int result[] = new int[ia.length];

		for (int i = 0; i < result.length; i++)
			result[i] = ia[i].intValue();

		return result;
	}

	/**
	 * Converts basic encapsulation type array to a basic type array. NULL is
	 * allowed and returned null. Be carefull to use if the contents of the
	 * array allows NULL. Then a NullPointerException is thrown!
	 * 
	 * @param ia
	 *            the values to be converted
	 * @return result
	 */
	public static final long[] convertToBasicTypeArray(Long ia[]) {
		if (ia == null)
			return null;
		long result[] = new long[ia.length];

		for (int i = 0; i < result.length; i++)
			result[i] = ia[i].longValue();

		return result;
	}

	/**
	 * Converts basic encapsulation type array to a basic type array. NULL is
	 * allowed and returned null. Be carefull to use if the contents of the
	 * array allows NULL. Then a NullPointerException is thrown!
	 * 
	 * @param ia
	 *            the values to be converted
	 * @return result
	 */
	public static final short[] convertToBasicTypeArray(Short ia[]) {
		if (ia == null)
			return null;
		short result[] = new short[ia.length];

		for (int i = 0; i < result.length; i++)
			result[i] = ia[i].shortValue();

		return result;
	}

	/**
	 * Converts basic encapsulation type array to a basic type array. NULL is
	 * allowed and returned null.
	 * 
	 * @param ia
	 *            the values to be converted
	 * @return result
	 */
	public static final boolean[] convertToBasicTypeArray(Boolean ia[]) {
		if (ia == null)
			return null;
		boolean result[] = new boolean[ia.length];

		for (int i = 0; i < result.length; i++)
			result[i] = ia[i].booleanValue();

		return result;
	}

	/**
	 * convert linked list to int array
	 * 
	 * @param input
	 * @return
	 */
	public static final int[] convertIntegerListToIntArray(LinkedList<Integer> input) {
		// An empty list gives null, not an empty array.
		if (input == null || input.size() == 0)
			return null;

		int result[] = new int[input.size()];
		int count = 0;
		for (Integer i : input) {
			result[count++] = i.intValue();
		}
		return result;
	}

	/**
	 * convert linked list to long array
	 * 
	 * @param input
	 * @return
	 */
	public static final long[] convertLongListToLongArray(LinkedList<Long> input) {
		if (input == null || input.size() == 0)
			return null;

		long result[] = new long[input.size()];
		int count = 0;
		for (Long i : input) {
			result[count++] = i.longValue();
		}
		return result;
	}

	/**
	 * convert linked list to string array
	 * 
	 * @param input
	 * @return
	 */
	public static final String[] convertStringListToStringArray(LinkedList<String> input) {
		if (input == null || input.size() == 0)
			return null;

		String result[] = new String[input.size()];
		int count = 0;
		for (String i : input) {
			result[count++] = i;
		}
		return result;
	}

	/**
	 * convert linked list to short array
	 * 
	 * @param input
	 * @return
	 */
	public static final short[] convertShortListToShortArray(LinkedList<Short> input) {
		if (input == null || input.size() == 0)
			return null;

		short result[] = new short[input.size()];
		int count = 0;
		for (Short i : input) {
			result[count++] = i.shortValue();
		}
		return result;
	}

	/**
	 * Converts basic type array to a basic encapsulation type array. NULL is
	 * allowed and returned null
	 * 
	 * @param ia
	 *            the values to be converted
	 * @return result
	 */
	public static final Integer[] convertToBasicTypeEncapsulatorArray(int ia[]) {
		if (ia == null)
			return null;
		Integer result[] = new Integer[ia.length];

		for (int i = 0; i < result.length; i++)
			result[i] = new Integer(ia[i]);

		return result;
	}

	/**
	 * Converts basic type array to a basic encapsulation type array. NULL is
	 * allowed and returned null
	 * 
	 * @param ia
	 *            the values to be converted
	 * @return result
	 */
	public static final Long[] convertToBasicTypeEncapsulatorArray(long ia[]) {
		if (ia == null)
			return null;
		Long result[] = new Long[ia.length];

		for (int i = 0; i < result.length; i++)
			result[i] = new Long(ia[i]);

		return result;
	}

	/**
	 * Returns the index of the value. It uses the equals method.
	 * 
	 * @param value
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value or which should be
	 *            returned
	 * @return the index within the array
	 */
	public static final int findInArray(String value, String arr[]) {
		// Null entries in arr throw NullPointerException because equals is called on the entry.
		// The Object variant below calls it on value instead and tolerates null entries.
		if (value != null && arr != null && arr.length > 0)
			for (int i = 0; i < arr.length; i++)
				if (arr[i].equals(value))
					return i;

		return -1;
	}

	/**
	 * Returns the index of the value. It uses the equalsIgnoreCase method.
	 * Mainly useful for strings.
	 * 
	 * @param value
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value or which should be
	 *            returned
	 * @return the index within the array
	 */
	public static final int findInArrayIgnoreCase(String value, String arr[]) {
		if (value != null && arr != null && arr.length > 0)
			for (int i = 0; i < arr.length; i++)
				if (arr[i].equalsIgnoreCase(value))
					return i;

		return -1;
	}

	/**
	 * Returns the index of the first array entry that starts with the raw
	 * string.
	 * 
	 * @param raw
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value or which should be
	 *            returned
	 * @return the index within the array
	 */
	public static final int findPrefixInArray(String raw, String arr[]) {
		if (raw == null || arr == null || arr.length <= 0)
			return -1;
		// Entries must not be null.
		for (int i = 0; i < arr.length; i++)
			if (arr[i].startsWith(raw))
				return i;

		return -1;
	}

	/**
	 * Returns the index of the first array entry that ends with the raw
	 * string.
	 * 
	 * @param raw
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value or which should be
	 *            returned
	 * @return the index within the array
	 */
	public static final int findSuffixInArray(String raw, String arr[]) {
		if (raw == null || arr == null || arr.length <= 0)
			return -1;
		for (int i = 0; i < arr.length; i++)
			if (arr[i].endsWith(raw))
				return i;

		return -1;
	}

	/**
	 * Returns the index of one value or -1 if not existing
	 * 
	 * @param value
	 *            the value
	 * @param values
	 *            where the search is done
	 * @return the index
	 */
	public static final int findInArray(long value, long values[]) {
		if (values != null && values.length > 0)
			for (int i = 0; i < values.length; i++)
				if (values[i] == value)
					return i;

		return -1;
	}

	/**
	 * Returns the index for the first matching &quot;leftValue&quot; and
	 * &quot;rightValue&quot; proper combination in leftArr/rightArr or -1 if no
	 * combination found
	 * 
	 * @param leftValue
	 *            the left value
	 * @param rightValue
	 *            the right value
	 * @param leftArr
	 *            left value for finding
	 * @param rightArr
	 *            right value for finding
	 * @return the proper combination index
	 */
	public static final int findInArray(long leftValue, long rightValue, long leftArr[], long rightArr[]) {
		if (leftArr != null && rightArr != null) {
			int len = leftArr.length;
			// Arrays of different lengths give -1 and are never searched.
			if (len == rightArr.length && len > 0)
				for (int i = 0; i < len; i++)
					if (leftArr[i] == leftValue && rightArr[i] == rightValue)
						return i;

		}
		return -1;
	}

	/**
	 * Returns the index of one value or -1 if not existing
	 * 
	 * @param value
	 *            the value
	 * @param values
	 *            where the search is done
	 * @return the index
	 */
	public static final int findInArray(int value, int values[]) {
		if (values != null && values.length > 0)
			for (int i = 0; i < values.length; i++)
				if (values[i] == value)
					return i;

		return -1;
	}

	/**
	 * Returns the index of one value or -1 if not existing
	 * 
	 * @param value
	 *            the value
	 * @param values
	 *            where the search is done
	 * @return the index
	 */
	public static final int findInArray(short value, short values[]) {
		if (values != null && values.length > 0)
			for (int i = 0; i < values.length; i++)
				if (values[i] == value)
					return i;

		return -1;
	}

	/**
	 * Returns the index of one value or -1 if not existing
	 * 
	 * @param value
	 *            the value
	 * @param values
	 *            where the search is done
	 * @return the index
	 */
	public static final int findInArray(byte value, byte values[]) {
		if (values != null && values.length > 0)
			for (int i = 0; i < values.length; i++)
				if (values[i] == value)
					return i;

		return -1;
	}

	/**
	 * Returns the index of the value. It uses the equals method.
	 * 
	 * @param value
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value or which should be
	 *            returned
	 * @return the index within the array
	 */
	public static final int findInArray(Object value, Object arr[]) {
		if (arr != null && arr.length > 0 && value != null)
			for (int i = 0; i < arr.length; i++)
				if (value.equals(arr[i]))
					return i;

		return -1;
	}

	/**
	 * Returns all indexes of the value or null if not existing
	 * 
	 * @param value
	 *            the value
	 * @param values
	 *            where the search is done
	 * @return the indexes
	 */
	public static final int[] findIndexesInArray(byte value, byte values[]) {
		LinkedList<Integer> ll = new LinkedList<Integer>();
		if (values != null && values.length > 0)
			for (int i = 0; i < values.length; i++)
				if (values[i] == value)
					ll.add(Integer.valueOf(i));

		// No match gives null rather than an empty array, because the list converter maps an empty
		// list to null.
		return convertIntegerListToIntArray(ll);
	}

	/**
	 * Counts how often the value can be found in the array
	 * 
	 * @param value
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value
	 * @return the number of occurences of the value in the array
	 */
	public static final int countOccurences(Object value, Object arr[]) {
		int result = 0;
		// A null value is never counted, even when arr holds nulls.
		if (arr != null && arr.length > 0 && value != null)
			for (int i = 0; i < arr.length; i++)
				if (value.equals(arr[i]))
					result++;

		return result;
	}

	/**
	 * Counts how often the value can be found in the array
	 * 
	 * @param value
	 *            the value that has to be found
	 * @param arr
	 *            the array that should have the value
	 * @return the number of occurences of the value in the array
	 */
	public static final int countOccurences(byte value, byte arr[]) {
		int result = 0;
		if (arr != null && arr.length > 0)
			for (int i = 0; i < arr.length; i++)
				if (arr[i] == value)
					result++;

		return result;
	}

	/**
	 * Concats the arrays to one array
	 * 
	 * @param a1
	 *            the first values
	 * @param a2
	 *            the second values
	 * @return the concatted result
	 */
	public static final int[] concatArrays(int a1[], int a2[]) {
		// Null arrays count as empty, and a new array is always returned, even for two nulls. The
		// mergeArrays variants instead return an argument itself or null.
		int alen1 = (a1 == null ? 0 : a1.length);
		int alen2 = (a2 == null ? 0 : a2.length);

		int result[] = new int[alen1 + alen2];
		if (a1 != null && alen1 > 0)
			System.arraycopy(a1, 0, result, 0, a1.length);
		if (a2 != null && alen2 > 0)
			System.arraycopy(a2, 0, result, alen1, a2.length);

		return result;
	}

	/**
	 * Concats the arrays to one array
	 * 
	 * @param a1
	 *            the first values
	 * @param a2
	 *            the second values
	 * @return the concatted result
	 */
	public static final short[] concatArrays(short a1[], short a2[]) {
		int alen1 = (a1 == null ? 0 : a1.length);
		int alen2 = (a2 == null ? 0 : a2.length);

		short result[] = new short[alen1 + alen2];
		if (a1 != null && alen1 > 0)
			System.arraycopy(a1, 0, result, 0, a1.length);
		if (a2 != null && alen2 > 0)
			System.arraycopy(a2, 0, result, alen1, a2.length);

		return result;
	}

	/**
	 * Concats the arrays to one array
	 * 
	 * @param a1
	 *            the first values
	 * @param a2
	 *            the second values
	 * @param a3
	 *            the 3rd values
	 * @return the concatted result
	 */
	public static final int[] concatArrays(int a1[], int a2[], int a3[]) {
		int alen1 = (a1 == null ? 0 : a1.length);
		int alen2 = (a2 == null ? 0 : a2.length);
		int alen3 = (a3 == null ? 0 : a3.length);

		int result[] = new int[alen1 + alen2 + alen3];
		if (a1 != null && alen1 > 0)
			System.arraycopy(a1, 0, result, 0, a1.length);
		if (a2 != null && alen2 > 0)
			System.arraycopy(a2, 0, result, alen1, a2.length);
		if (a3 != null && alen3 > 0)
			System.arraycopy(a3, 0, result, alen1 + alen2, a3.length);

		return result;
	}

	/**
	 * Concats the arrays to one array
	 * 
	 * @param a1
	 *            the first values
	 * @param a2
	 *            the second values
	 * @return the contatted result
	 */
	public static final long[] concatArrays(long a1[], long a2[]) {
		int alen1 = (a1 == null ? 0 : a1.length);
		int alen2 = (a2 == null ? 0 : a2.length);

		long result[] = new long[alen1 + alen2];
		if (a1 != null && alen1 > 0)
			System.arraycopy(a1, 0, result, 0, a1.length);
		if (a2 != null && alen2 > 0)
			System.arraycopy(a2, 0, result, alen1, a2.length);

		return result;
	}

	/**
	 * Concats the arrays to one array
	 * 
	 * @param a1
	 *            the first values
	 * @param a2
	 *            the second values
	 * @param a3
	 *            the 3rd value
	 * @return the contatted result
	 */
	public static final long[] concatArrays(long a1[], long a2[], long a3[]) {
		int alen1 = (a1 == null ? 0 : a1.length);
		int alen2 = (a2 == null ? 0 : a2.length);
		int alen3 = (a3 == null ? 0 : a3.length);

		long result[] = new long[alen1 + alen2 + alen3];
		if (a1 != null && alen1 > 0)
			System.arraycopy(a1, 0, result, 0, a1.length);
		if (a2 != null && alen2 > 0)
			System.arraycopy(a2, 0, result, alen1, a2.length);
		if (a3 != null && alen3 > 0)
			System.arraycopy(a3, 0, result, alen1 + alen2, a3.length);

		return result;
	}

	/**
	 * Makes a clone of the other array, so that changes in the new array do not
	 * have effect on the previous one
	 * 
	 * @param strArr
	 *            to be copied (may be null)
	 * @return result a new Array with the same length and content
	 */
	public static final String[] cloneArray(String strArr[]) {
		if (strArr == null)
			return null;
		String result[] = new String[strArr.length];
		// This is a shallow copy. The strings themselves are shared, which is harmless because
		// strings cannot change.
		System.arraycopy(strArr, 0, result, 0, strArr.length);

		return result;
	}

	/**
	 * Clones the array
	 * 
	 * @param iA
	 *            the values
	 * @return result
	 */
	public static final int[] cloneArray(int iA[]) {
		if (iA == null)
			return null;
		int result[] = new int[iA.length];
		System.arraycopy(iA, 0, result, 0, iA.length);

		return result;
	}

	/**
	 * Makes a clone of the other array, so that changes in the new array do not
	 * have effect on the previous one
	 * 
	 * @param strArr
	 *            to be copied (may be null)
	 * @return result a new Array with the same length and content
	 */
	public static final long[] cloneArray(long strArr[]) {
		if (strArr == null)
			return null;
		long result[] = new long[strArr.length];
		System.arraycopy(strArr, 0, result, 0, strArr.length);

		return result;
	}

	/**
	 * Converts string array to long array
	 * 
	 * @param arr
	 *            the values to be converted (may be null)
	 * @return result
	 */
	public static final long[] stringArrayToLongArray(String arr[]) {
		if (arr == null)
			return null;
		long result[] = new long[arr.length];

		for (int i = 0; i < arr.length; i++)
			result[i] = Long.parseLong(arr[i]);

		return result;
	}

	public static final int[] stringArrayToIntArray(String arr[]) {
		if (arr == null)
			return null;
		int result[] = new int[arr.length];

		for (int i = 0; i < arr.length; i++)
			result[i] = Integer.parseInt(arr[i]);

		return result;
	}

	/**
	 * Converts the array of long values to string array
	 * 
	 * @param arr
	 *            the value
	 * @return result matching array
	 */
	public static final String[] longArrayToStringArray(long arr[]) {
		if (arr == null)
			return null;
		String result[] = new String[arr.length];

		for (int i = 0; i < arr.length; i++)
			result[i] = arr[i] + "";

		return result;
	}

	/**
	 * Convers an array of ints to an array of strings
	 * 
	 * @param iA
	 *            the array of integers
	 * @return the same array of strings NULL possible
	 */
	public static final String[] intArrayToStringArray(int iA[]) {
		if (iA == null)
			return null;
		String result[] = new String[iA.length];

		for (int i = 0; i < iA.length; i++)
			result[i] = iA[i] + "";

		return result;
	}

	/**
	 * Converts an array of byte to an array of strings in the signed meaning
	 * 
	 * @param iA
	 *            the array of bytes (not unsigned!)
	 * @return the same array of strings
	 */
	public static final String[] byteArrayToStringArray(byte iA[]) {
		if (iA == null)
			return null;
		String result[] = new String[iA.length];

		for (int i = 0; i < iA.length; i++)
			result[i] = iA[i] + "";

		return result;
	}

	/**
	 * Converts an array of byte to an array of strings in the unsigned meaning
	 * 
	 * @param iA
	 *            the array of bytes (unsigned)
	 * @return the same array of strings
	 */
	public static final String[] unsignedByteArrayToStringArray(byte iA[]) {
		if (iA == null)
			return null;
		String result[] = new String[iA.length];

		for (int i = 0; i < iA.length; i++)
			result[i] = (iA[i] & 0x000000ff) + "";

		return result;
	}

	/**
	 * Returns the values separated by commas with no spaces between the
	 * commas and no brackets.
	 * 
	 * @param a
	 *            the value
	 * @return converted string
	 * @see Arrays#toString(short[] a)
	 */
	public static final String shortArrayToString(short a[]) {
		if (a == null)
			return null;
		// An empty array gives "" here, whereas stringArrayToString gives null. For example, {1,
		// 2} gives "1,2".
		String result = "";

		for (int i = 0; i < a.length; i++) {
			result += a[i];
			if (i != a.length - 1)
				result += ",";
		}

		return result;
	}

	/**
	 * Returns the values separated by commas with no spaces between the
	 * commas and no brackets.
	 * 
	 * @param a
	 *            the value
	 * @return converted string
	 * @see Arrays#toString(boolean[] a)
	 */
	public static final String booleanArrayToString(boolean a[]) {
		if (a == null)
			return null;
		// For example, {true, false} gives "true,false".
		String result = "";

		for (int i = 0; i < a.length; i++) {
			result += a[i];
			if (i != a.length - 1)
				result += ",";
		}

		return result;
	}

	/**
	 * Appends the item to the end of the array
	 * 
	 * @param toAppend
	 *            the item to append
	 * @param array
	 *            the array to append to
	 * @return a new array with the item appended
	 */
	public static final String[] appendToArray(String toAppend, String array[]) {
		// A null or empty array yields a new single-element array. A new array is always returned,
		// and the input is never modified.
		if (array == null || array.length == 0)
			return new String[] { toAppend };

		String result[] = new String[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = toAppend;

		return result;
	}

	/**
	 * Appends the item to the end of the array
	 * 
	 * @param toAppend
	 *            the item to append
	 * @param array
	 *            the array to append to
	 * @return a new array with the item appended
	 */
	public static final int[] appendToArray(int toAppend, int array[]) {
		if (array == null || array.length == 0)
			return new int[] { toAppend };

		int result[] = new int[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = toAppend;

		return result;
	}

	/**
	 * Appends the item to the end of the array
	 * 
	 * @param toAppend
	 *            the item to append
	 * @param array
	 *            the array to append to
	 * @return a new array with the item appended
	 */
	public static final short[] appendToArray(short toAppend, short array[]) {
		if (array == null || array.length == 0)
			return new short[] { toAppend };

		short result[] = new short[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = toAppend;

		return result;
	}

	/**
	 * Appends the item to the end of the array
	 * 
	 * @param toAppend
	 *            the item to append
	 * @param array
	 *            the array to append to
	 * @return a new array with the item appended
	 */
	public static final long[] appendToArray(long toAppend, long array[]) {
		if (array == null || array.length == 0)
			return new long[] { toAppend };

		long result[] = new long[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = toAppend;

		return result;
	}

	/**
	 * Appends the item to the end of the array
	 * 
	 * @param toAppend
	 *            the item to append
	 * @param array
	 *            the array to append to
	 * @return a new array with the item appended
	 */
	public static final boolean[] appendToArray(boolean toAppend, boolean array[]) {
		if (array == null || array.length == 0)
			return new boolean[] { toAppend };

		boolean result[] = new boolean[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = toAppend;

		return result;
	}

	/**
	 * Appends the item to the end of the array
	 * 
	 * @param toAppend
	 *            the item to append
	 * @param array
	 *            the array to append to
	 * @return a new array with the item appended
	 */
	public static final Integer[] appendToArray(Integer toAppend, Integer array[]) {
		if (array == null || array.length == 0)
			return new Integer[] { toAppend };

		Integer result[] = new Integer[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = toAppend;

		return result;
	}

	/**
	 * Concats the strings of the array to one string
	 * 
	 * @param array
	 *            to be used
	 * @return the concatted string
	 */
	public static final String appendToString(String array[]) {
		if (array == null)
			return "";
		StringBuffer result = new StringBuffer();
		// Null entries are appended as the text "null".
		for (int i = 0; i < array.length; i++)
			result.append(array[i]);
		return result.toString();
	}

	/** The string comparator. */
	static final Comparator<String> STRING_COMPARATOR = new StringComparator();
}
