/*
 * Forwards every attribute read, attribute write, operation invocation and batch call to the Api
 * dispatcher given at construction, returning its result and letting its WrapperException or
 * InvocationException pass through unchanged. Subclasses build calls on top of this: the public
 * constants supply the type-name strings used in invoke signatures, and the protected helpers box
 * int arrays into parameter arrays and build signatures that repeat one type name.
 */
package com.lorsaza.management.api.common;

import com.lorsaza.management.common.InvocationException;
import com.lorsaza.management.common.WrapperException;
import com.lorsaza.management.framework.client.Batch;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.ObjectName;

public class BaseApi implements Api {

	/**
	 * Class.getName gives arrays their JVM descriptor form, such as "[Ljava.lang.String;" for
	 * String[] or "[I" for int[], so these strings match what a signature entry for an array
	 * parameter expects.
	 */
	public static final String STRING_ARRAY_CLASS_NAME = new String[0].getClass().getName();
	public static final String OBJECT_ARRAY_CLASS_NAME = new Object[0].getClass().getName();

	public static final String LONG_ARRAY_CLASS_NAME = new long[0].getClass().getName();
	public static final String INT_ARRAY_CLASS_NAME = new int[0].getClass().getName();
	public static final String SHORT_ARRAY_CLASS_NAME = new short[0].getClass().getName();
	public static final String BYTE_ARRAY_CLASS_NAME = new byte[0].getClass().getName();
	public static final String BOOLEAN_ARRAY_CLASS_NAME = new boolean[0].getClass().getName();
	public static final String DOUBLE_ARRAY_CLASS_NAME = new double[0].getClass().getName();
	public static final String STRING_TWODIMENSIONARRAY_CLASS_NAME = new String[0][0].getClass().getName();
	public static final String INT_TWODIMENSIONARRAY_CLASS_NAME = new int[0][0].getClass().getName();
	public static final String OBJECT_CLASS_NAME = Object.class.getName();
	public static final String STRING_CLASS_NAME = String.class.getName();
	public static final String PROPERTIES_CLASS_NAME = Properties.class.getName();
	public static final String BOOLEAN_CLASS_NAME = Boolean.class.getName();
	public static final String CHARACTER_CLASS_NAME = Character.class.getName();
	public static final String BYTE_CLASS_NAME = Byte.class.getName();
	public static final String SHORT_CLASS_NAME = Short.class.getName();
	public static final String INTEGER_CLASS_NAME = Integer.class.getName();
	public static final String LONG_CLASS_NAME = Long.class.getName();
	public static final String FLOAT_CLASS_NAME = Float.class.getName();
	public static final String DOUBLE_CLASS_NAME = Double.class.getName();
	public static final String LIST_CLASS_NAME = List.class.getName();
	
	/**
	 * Primitive parameters are named by their plain keyword, the same text that
	 * int.class.getName() and the like return.
	 */
	public static final String BOOLEAN_NAME = "boolean";
	public static final String CHAR_NAME = "char";
	public static final String BYTE_NAME = "byte";
	public static final String SHORT_NAME = "short";
	public static final String INT_NAME = "int";
	public static final String LONG_NAME = "long";
	public static final String FLOAT_NAME = "float";
	public static final String DOUBLE_NAME = "double";
	
	/**
	 * Zero-length arrays hold no elements to change, so one shared instance can be returned or
	 * passed wherever an empty array is needed.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	public static final int[] EMPTY_INT_ARRAY = new int[0];
	public static final long[] EMPTY_LONG_ARRAY = new long[0];
	public static final short[] EMPTY_SHORT_ARRAY = new short[0];
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];
	public static final double[] EMPTY_DOUBLE_ARRAY = new double[0];


	/**
	 * Target of every forwarded call; it must be non-null, or each forwarded method throws
	 * NullPointerException.
	 */
	private Api dispatcher;
	
	protected BaseApi(Api dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	public Object getAttribute(ObjectName name, String attribute) throws WrapperException, InvocationException {
		return dispatcher.getAttribute(name, attribute);
	}
	
	public Object setAttribute(ObjectName name, Attribute attribute) throws WrapperException, InvocationException {
		return dispatcher.setAttribute(name, attribute);
	}
	
	/**
	 * Shortcut for an operation that takes no parameters; the dispatcher receives only the name
	 * and operation.
	 */
	public Object invoke(ObjectName name, String operation) throws WrapperException, InvocationException {
		return dispatcher.invoke(name, operation);
	}

	public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws WrapperException, InvocationException {
		return dispatcher.invoke(name, operation, params, signature);
	}
	
	public Object invokeBatch(Batch batch) throws WrapperException, InvocationException {
		return dispatcher.invokeBatch(batch);
	}
	
	protected Api getDispatcher() {
		return dispatcher;
	}
	
	/**
	 * Boxes each element in order, giving an array of the same length that can pair with
	 * spreadSignature(type, value.length); for example {3, 7} becomes {Integer 3, Integer 7}, and
	 * an empty input gives an empty result.
	 */
	protected Object[] createObjectArrayForIntArray(int[] value) {
		Object[] params = new Object[value.length];
		for (int i=0; i<value.length; i++) {
			params[i] = new Integer(value[i]);
		}
		
		return params;
	}
	
	/**
	 * Builds a signature where every parameter has the same type, e.g. ("int", 3) gives {"int",
	 * "int", "int"}; entries of 0 gives an empty array and a negative count throws
	 * NegativeArraySizeException.
	 */
	protected String[] spreadSignature(String signature, int entries) {
		String[] sig = new String[entries];
		Arrays.fill(sig, signature);
		return sig;
	}
}
