package com.lorsaza.management.common;

import com.lorsaza.management.framework.client.Batch;
import com.lorsaza.management.framework.functionality.Arguments;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

/**
 * Implementation of InvocationDescriptor
 *
 */
public class InvocationDescriptorImpl implements InvocationDescriptor, Serializable, Externalizable{

    /**
     * The stream still carries this UID even though writeExternal picks the fields. Changing it
     * stops peers holding the other value from reading these objects.
     */
    private static final long serialVersionUID = 2220228414863803723L;
    private int type;
    private ObjectName objectName;
    private String operationName;
    private Object[] params;
    private String[] signature;
    private String attributeName;
    private Attribute attribute;
    private String[] attributeNames;
    private AttributeList attributes;
    private Batch batch;
    private int batchMaxSize;



    /**
     * Creates an instance of this class for providing data for an MBean operation invocation.
     * @param objectName the name of the object to which the invocation is targeted
     * @param operationName the name of the method to be invoked
     * @param params data to be transferred to the invoked method
     * @param signature an array of strings containing the fully qualified names of the operation's parameter types
     */
    public InvocationDescriptorImpl(ObjectName objectName, String operationName, Object[] params, String[] signature) {
        // Type codes: 0 operation, 1 single attribute read, 2 single attribute write, 3 multiple
        // attribute read, 4 multiple attribute write, 5 batch. Only the fields of the chosen type
        // are set; the rest stay null or zero.
        this.type = 0;
        this.objectName = objectName;
        this.operationName = operationName;
        this.params = params;
        this.signature = signature;
    }

    /**
     * Creates an instance of this class for providing data for an MBean read attribute query.
     * @param objectName the name of the object to which the query is targeted
     * @param attributeName the name of the attribute to be returned
     */
    public InvocationDescriptorImpl(ObjectName objectName, String attributeName) {
        this.type = 1;
        this.objectName = objectName;
        this.attributeName = attributeName;

    }

    /**
     * Creates an instance of this class for providing data for an MBean read attribute query.
     * @param objectName the name of the object to which the query is targeted
     * @param attributeNames the names of the attributes to be returned
     */
    public InvocationDescriptorImpl(ObjectName objectName, String[] attributeNames) 
    {
        this.type = 3;
        this.objectName = objectName;
        this.attributeNames = attributeNames;

    }

    /**
     * Creates an instance of this class for providing data for an MBean write attribute request.
     * @param objectName the name of the object to which the request is targeted
     * @param attribute the attribute to be set
     */
    public InvocationDescriptorImpl(ObjectName objectName, Attribute attribute)
    {
        this.type = 2;
        this.objectName = objectName;
        this.attribute = attribute;
    }

    /**
     * Creates an instance of this class for providing data for an MBean write attribute request.
     * @param objectName the name of the object to which the request is targeted
     * @param attributes the attributes to be set
     */
    public InvocationDescriptorImpl(ObjectName objectName, AttributeList attributes)
    {
        this.type = 4;
        this.objectName = objectName;
        this.attributes = attributes;
    }

    /**
     * Creates an instance of this class for providing a batch.
     * @param batch the batch to be transferred
     * @param batchMaxSize the maximal batch size
     */
    public InvocationDescriptorImpl(Batch batch, int batchMaxSize){
        this.type = 5;
        this.batch = batch;
        this.batchMaxSize = batchMaxSize;        
    }

    /**
     * Type of the invocation
     * @return invocation type
     */
    public int getType() {
        return type;
    }

    /**
     * Name of the object to which the invocation is targeted.
     * @return object name
     */
    public ObjectName getObjectName() {
        return objectName;
    }

    /**
     * Name of the method to be invoked
     * @return method name
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Data used for method invocation
     * @return method parameters
     */
    public Object[] getParams() {
        return params;
    }

    /**
     * Parameter types of the method to be invoked
     * @return method signature
     */
    public String[] getSignature() {
        return signature;
    }

    /**
     * Name of the Attribute to be returned
     * @return
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Data to be set
     * @return
     */
    public Attribute getAttribute() {
        return attribute;
    }

    /**
     * Names of the Attributes to be returned
     * @return
     */
    public String[] getAttributeNames() {
        return attributeNames;
    }

    /**
     * Data to be set
     * @return
     */
    public AttributeList getAttributes() {
        return attributes;
    }

    /**
     * Standard implementation of Externalizable read. Only the fields used by
     * the invocation type are read.
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Must read exactly the fields, in the same order, that writeExternal wrote for this type.
        // An unknown type reads nothing further and leaves every other field at its default.
        type = in.readInt();
        switch(type){
            case 0: // operation invocation
            {
                objectName = (ObjectName)in.readObject();
                operationName = (String)in.readObject();
                params = (Object[])in.readObject();
                signature = (String[])in.readObject();
            }
            break;


            case 1: // single attribute read
            {
                objectName = (ObjectName)in.readObject();
                attributeName = (String)in.readObject();
            }
            break;

            case 2: // single attribute write
            {
                objectName = (ObjectName)in.readObject();
                attribute = (Attribute)in.readObject();
            }
            break;

            case 3: // multiple attribute read
            {
                objectName = (ObjectName)in.readObject();
                attributeNames = (String[])in.readObject();
            }
            break;

            case 4: // multiple attribute write
            {
                objectName = (ObjectName)in.readObject();
                attributes = (AttributeList)in.readObject();
            }
            break;

            case 5: // batch
            {
                batch = (Batch)in.readObject();
                batchMaxSize = in.readInt();
            }
            break;
        }

    }


    /**
     * Standard implementation of Externalizable write
     * @param out
     * @throws IOException
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The type goes first so readExternal knows which fields follow. A type outside 0-5 writes
        // only this int.
        out.writeInt(type);
        switch(type){
            case 0: // operation invocation
            {
                out.writeObject(objectName);
                out.writeObject(operationName);
                out.writeObject(params);
                out.writeObject(signature);
            }
            break;
            case 1: // single attribute read
            {
                out.writeObject(objectName);
                out.writeObject(attributeName);
            }
            break;

            case 2: // single attribute write
            {
                out.writeObject(objectName);
                out.writeObject(attribute);
            }
            break;

            case 3: // multiple attribute read
            {
                out.writeObject(objectName);
                out.writeObject(attributeNames);
            }
            break;

            case 4: // multiple attribute write
            {
                out.writeObject(objectName);
                out.writeObject(attributes);
            }
            break;

            case 5: // batch
            {
                out.writeObject(batch);
                out.writeInt(batchMaxSize);
            }
            break;
        }

    }

    public Batch getBatch() {
        return batch;
    }

    public int getBatchMaxSize() {
        return batchMaxSize;
    }

    /**
     * Externalizable deserialization needs this public no-arg constructor. It leaves type at 0
     * until readExternal sets it.
     */
    public InvocationDescriptorImpl() {
    }

    public String toString()
    {
        // Covers only type, object name and operation name; attribute and batch fields are left
        // out.
        return " type= "+type+" ObjectName= "+objectName+" Operation name= "+operationName;
    }

    public void dump()
    {
        System.out.println("type:"+type);
        System.out.println("object:"+objectName);
        System.out.println("operation:"+operationName);
        System.out.println("param:");
        if (params != null)
        {
            for (int i=0;i<params.length;i++)
            {
                
                // Arguments entries get their own dump; any other entry prints the whole params
                // array.
                if (params[i] != null && params[i] instanceof Arguments)
                {
                    Arguments arg = (Arguments)params[i];
                    System.out.println("Arguments dump:");
                    arg.dump(System.out);
                }
                else
                {
                    System.out.println ("Params dump");
                    ArrayUtilities.printObject(System.out, params,"param");
                }
            }
        }
        System.out.println("Signature:");
        ArrayUtilities.printObject(System.out, signature,"signature");

    }
    
    /**
     * Not written by writeExternal. A deserialized instance gets this value from its initializer,
     * run through the no-arg constructor.
     */
    protected  String tostring = "InvocationDescriptorImpl";

}
