/*
 * Declares the generic calls on a named managed object: read or write an attribute, invoke an
 * operation with or without parameters, or run a batch. Each call returns its outcome as an
 * Object.
 */
package com.lorsaza.management.api.common;

import com.lorsaza.management.common.InvocationException;
import com.lorsaza.management.common.WrapperException;
import com.lorsaza.management.framework.client.Batch;

import javax.management.Attribute;
import javax.management.ObjectName;

/**
 * Calls on managed objects, as an API forwards them to whatever carries them.
 * 
 * @see BaseApi
 */
public interface Api {

	public Object getAttribute(ObjectName name, String attribute) throws WrapperException, InvocationException;

	public Object setAttribute(ObjectName name, Attribute attribute) throws WrapperException, InvocationException;

	public Object invoke(ObjectName name, String operation) throws WrapperException, InvocationException;

	/**
	 * params and signature pair up by index, and signature holds the type name of each parameter,
	 * as in JMX.
	 */
	public Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws WrapperException, InvocationException;

	public Object invokeBatch(Batch batch) throws WrapperException, InvocationException;
}
