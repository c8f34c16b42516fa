package com.lorsaza.management.common;

import java.io.Serializable;

import javax.management.ObjectName;

/**
 * Describes one operation on the MBean server itself.
 * 
 * @see InvocationHelper#executeDescriptor(MBeanServerOperationDescriptor, javax.management.MBeanServer)
 */
public class MBeanServerOperationDescriptor implements Serializable {

    private static final long serialVersionUID = -6263522394510212539L;

    /**
     * 0 get MBean info, 1 is registered, 2 unregister MBean, 3 create MBean.
     */
    private int type;
    private ObjectName objectName;
    private String className;

    public MBeanServerOperationDescriptor(int type, ObjectName objectName) {
        this(type, objectName, null);
    }

    public MBeanServerOperationDescriptor(int type, ObjectName objectName, String className) {
        this.type = type;
        this.objectName = objectName;
        this.className = className;
    }

    public int getType() {
        return type;
    }

    public ObjectName getObjectName() {
        return objectName;
    }

    /**
     * @return the class of the MBean to create, for type 3
     */
    public String getClassName() {
        return className;
    }
}
