package com.lorsaza.management.common;

import com.lorsaza.management.framework.client.Batch;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

/**
 * Describes one invocation on an MBean: an operation, an attribute read or write, or a batch.
 * Only the members of its type are set.
 * 
 * @see InvocationDescriptorImpl
 * @see InvocationHelper#executeDescriptor(InvocationDescriptor, com.sun.jdmk.ProxyHandler)
 */
public interface InvocationDescriptor {

    /**
     * @return 0 operation, 1 attribute read, 2 attribute write, 3 attributes read,
     *         4 attributes write, 5 batch
     */
    public int getType();

    public ObjectName getObjectName();

    public String getOperationName();

    public Object[] getParams();

    public String[] getSignature();

    public String getAttributeName();

    public Attribute getAttribute();

    public String[] getAttributeNames();

    public AttributeList getAttributes();

    public Batch getBatch();
}
