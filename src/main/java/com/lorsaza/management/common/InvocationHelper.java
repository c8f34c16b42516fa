/*
 * Converts between string type names and Java classes or values, and sends invocation descriptors
 * to a JDMK proxy or a local MBeanServer. stringArrayToClassArray and compareSignatures both pass
 * non-primitive names through normalizeSignature. normalizeSignature looks up primitive array
 * names in the static signaturesTranslations table and otherwise rewrites "X[]" into JVM
 * descriptor form. instantiateStrings builds argument objects from parallel arrays of type names
 * and string values, and createSignature goes the other way, from objects to class names. The two
 * executeDescriptor methods choose a call by type code, and createArgumentsFromResult wraps a
 * result into Arguments.
 */
package com.lorsaza.management.common;

import com.lorsaza.management.framework.functionality.Arguments;
import com.sun.jdmk.ProxyHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.loading.DefaultLoaderRepository;

/**
 * Helper class for MBeansRequestDescriptors invocations.
 *
 */
public class InvocationHelper{

  /**
   * Used by createSignature for null parameters, whose class cannot be read.
   */
  private static final String STRING_CLASS_NAME = "java.lang.String"; // Signatures String NAme


   /******************************************************
	method : stringArrayToClassArray()
	Description : Method to convert String array to  class signature
				  Array of javas supported primitives
	input: String[]
	******************************************************/

	public static Class[] stringArrayToClassArray(
			String[] signatures)
		throws ClassNotFoundException { 

		// One Class per signature, in the same order; an empty array gives an empty result.
		Class[] retVal = new Class[signatures.length];

		for (int i = 0; i < signatures.length; i++) {

			// The eight primitive keywords map to their TYPE constants, because Class.forName
			// cannot load primitive names.
			if(signatures[i].equals("int")) {
				retVal[i] = Integer.TYPE;
			} else if(signatures[i].equals("boolean")) {
				retVal[i] = Boolean.TYPE;
			} else if(signatures[i].equals("float")) {
				retVal[i] = Float.TYPE;
			} else if(signatures[i].equals("double")) {
				retVal[i] = Double.TYPE;
			} else if(signatures[i].equals("byte")) {
				retVal[i] = Byte.TYPE;
			} else if(signatures[i].equals("short")) {
				retVal[i] = Short.TYPE;
			} else if(signatures[i].equals("long")) {
				retVal[i] = Long.TYPE;
			} else if(signatures[i].equals("char")) {
				retVal[i] = Character.TYPE;
			} else {
				// Other names are normalized first, so "int[]" becomes "[I" and
				// "java.lang.String[]" becomes "[Ljava.lang.String;", the forms that class loading
				// accepts.
				String className = normalizeSignature(signatures[i]);
				try {
				 // The MBean loader repository is tried first; only if it throws
				 // ClassNotFoundException is Class.forName used, and a failure there propagates to
				 // the caller.
				 retVal[i] =    DefaultLoaderRepository.loadClass(className);
				} catch (ClassNotFoundException e) {
					retVal[i] = Class.forName(className);
				}
			}
		}

		return retVal;
	}

	/**
	 * Maps the Java source names of one-dimensional primitive arrays to their JVM names, e.g.
	 * "int[]" to "[I"; it is filled once in the static block below.
	 */
	private static Hashtable signaturesTranslations = new Hashtable();
	 //char, byte, short, int, long, float, double, boolean

    static {
        signaturesTranslations.put("int[]", new int[0].getClass().getName());
        signaturesTranslations.put("float[]", new float[0].getClass().getName());
        signaturesTranslations.put("double[]", new double[0].getClass().getName());
        signaturesTranslations.put("boolean[]", new boolean[0].getClass().getName());
        signaturesTranslations.put("char[]", new char[0].getClass().getName());
        signaturesTranslations.put("byte[]", new byte[0].getClass().getName());
        signaturesTranslations.put("short[]", new short[0].getClass().getName());
        signaturesTranslations.put("long[]", new long[0].getClass().getName());
    }

    private static String normalizeSignature(String sig) {
        // A table hit wins before the generic array rewrite is tried.
        String s = (String) signaturesTranslations.get(sig);
        if (s != null) {
            return s;
        }

        // Non-array names such as "java.lang.String" pass through unchanged.
        if (sig.endsWith("[]")) {
            sig = normalizeArray(sig);
        }

        return sig;
    }

    private static String normalizeArray(String s) {
        // Each trailing "[]" adds one "[" in front, and the remaining element name is wrapped as
        // "L...;"; for example "a.B[][]" gives "[[La.B;".
        if (s.endsWith("[]")) {
            return "[" + normalizeArray(s.substring(0, s.length() - 2));
        } else {
            return "L" + s + ";";
        }
    }

    public static boolean compareSignatures(String s1, String s2) {
        // Lets a source-style name and a JVM-style name match, e.g. "int[]" and "[I" both
        // normalize to "[I".
        return normalizeSignature(s1).equals(normalizeSignature(s2));
    }

	// Method to instantiate tasks. The signature here is String but it can be more general...
	public static Object[] instantiateStrings(
			String[] constructorSignatures,
			String[] constructorParams)
		throws ClassNotFoundException,
		NoSuchMethodException,
		InstantiationException,
		IllegalAccessException,
		InvocationTargetException {

		// constructorParams must be at least as long as constructorSignatures; element i is parsed
		// with type i.
		Object[] retVal = new Object[constructorSignatures.length];
		// Non-primitive types are built through a public constructor that takes one String.
		Class[] types = new Class[] { String.class };

		for (int i = 0; i < constructorSignatures.length; i++) {

			// Primitive names give wrapper objects parsed from the string, e.g. ("long","7") gives
			// Long 7; a malformed number throws NumberFormatException.
			if(constructorSignatures[i].equals("int")) {
				retVal[i] = new Integer(constructorParams[i]);
			} else if(constructorSignatures[i].equals("boolean")) {
				retVal[i] = new Boolean(constructorParams[i]);
			} else if(constructorSignatures[i].equals("float")) {
				retVal[i] = new Float(constructorParams[i]);
			} else if(constructorSignatures[i].equals("double")) {
				retVal[i] = new Double(constructorParams[i]);
			} else if(constructorSignatures[i].equals("byte")) {
				retVal[i] = new Byte(constructorParams[i]);
			} else if(constructorSignatures[i].equals("short")) {
				retVal[i] = new Short(constructorParams[i]);
			} else if(constructorSignatures[i].equals("long")) {
				retVal[i] = new Long(constructorParams[i]);
			} else {
				// For example ("java.lang.StringBuffer","abc") calls new StringBuffer("abc");
				// exceptions thrown by the constructor arrive wrapped in
				// InvocationTargetException.
				retVal[i] =
					Class.forName(constructorSignatures[i]).getConstructor(
						types).newInstance(
						new Object[] { constructorParams[i]});
			}
		}

		return retVal;
	}
	
	// Method to split a String into a String Array 
	
	public static String [] stringToStringArray(String stringQueue, String token) {
      
		// A null input gives null, while an empty string gives an empty array.
		if (stringQueue ==  null)
			return null;

		Vector tokenList = new Vector();
		
		int numOuputs = 0;
        // Every character of token is a delimiter and empty tokens are dropped, so "a,,b;c" with
        // ",;" gives ["a","b","c"].
        StringTokenizer st = new StringTokenizer(stringQueue, token);

        while (st.hasMoreTokens()) {
            tokenList.addElement(st.nextToken());
        }
        numOuputs = tokenList.size();
        
		String [] stringArray = new String[numOuputs];

		for (int i=0; i < numOuputs; i++) {
            stringArray[i]= (String)tokenList.elementAt(i);
        }

		return stringArray;        
    }
	/**
	 * Create a Signature for the given array of objects
	 */
	public static final String[] createSignature(Object[] params) {
		String[] signature = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			// A null entry has no class, so it is typed as String.
			signature[i] = params[i] == null ? STRING_CLASS_NAME : params[i].getClass().getName();
		}
		return signature;
	}

 

 	/**
 	 *  Generic execute method for JDMK proxy IB invocation.
	 */
    public static Object executeDescriptor(InvocationDescriptor invocation, ProxyHandler conn) throws Exception {
		Object result = null;
	   	// The type code chooses the JDMK call, and the descriptor must carry the fields that this
	   	// call reads.
	   	switch (invocation.getType()) {
		   	case 0 : // invoke
		   		result = conn.invoke(invocation.getObjectName(), invocation.getOperationName(), invocation.getParams(), invocation.getSignature());
				break;
		   	case 1 : // get attribute
		   		result = conn.getAttribute(invocation.getObjectName(), invocation.getAttributeName());
				break;
		   	case 2 : // set attribute
		   		conn.setAttribute(invocation.getObjectName(), invocation.getAttribute());
				break;
		   	case 3 : // get attributes
		   		result = conn.getAttributes(invocation.getObjectName(), invocation.getAttributeNames());
				break;
	        case 4 : // set attributes
	            result = conn.setAttributes(invocation.getObjectName(), invocation.getAttributes());
				break;
	        case 5 : // batch
	            // A batch runs its own calls on conn, and result stays null, as it does for set
	            // attribute.
	            invocation.getBatch().execute(conn);
	            break;
	        default :
				throw new IllegalArgumentException("Illegal invocation type:");
		}
	   	return result;
   }

	/**
	 * Local MBeanServer invocation execute method.
	 */
    public static Object executeDescriptor(MBeanServerOperationDescriptor invocation, MBeanServer conn) throws Exception {
		Object result = null;
	   	// The codes here differ from those of the proxy method: 0 to 3 select MBean info,
	   	// registration check, unregister and create.
	   	switch (invocation.getType()) {
		   	case 0 : // get mbean info
		   		result = conn.getMBeanInfo(invocation.getObjectName());
				break;
	        case 1 : // is registered
	            // Boxed so that every branch returns an Object; unregister leaves result null.
	            result = new Boolean(conn.isRegistered(invocation.getObjectName()));
				break;
		   	case 2 : // unregister mbean
		   		conn.unregisterMBean(invocation.getObjectName());
				break;
	        case 3 : // create mbean
	            result = conn.createMBean(invocation.getClassName(), invocation.getObjectName());
	            break;
	        default :
				throw new IllegalArgumentException("Illegal mbean server operation type:");
		}
	   	return result;
    }


	/**
	 * @return the given result converted to Arguments
	 */
	public static final Arguments createArgumentsFromResult(Object result) {
		Arguments retArguments = null;
		// null becomes an empty Arguments, an Arguments is returned as is, and an Object[] is
		// wrapped; any other type throws.
		if (result == null) {
			retArguments = new Arguments();
		} else if (result instanceof Arguments) {
			retArguments = (Arguments) result;
		} else if (result instanceof Object[]) {
			retArguments = new Arguments((Object[])result);
		} else {
			throw new IllegalArgumentException("can't convert to arguments " + result);
		}
		return retArguments;

	}

}
