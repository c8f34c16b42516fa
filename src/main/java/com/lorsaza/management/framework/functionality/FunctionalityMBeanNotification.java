package com.lorsaza.management.framework.functionality;

import com.lorsaza.management.common.InvocationHelper;
import com.lorsaza.management.framework.rpc.ConvertsToParameters;

import java.io.Serializable;

import javax.management.Notification;

import org.apache.log4j.Logger;

/**
 * this class represents a MBean notification. it extends the JMX mbean notification and allows representing 
 * the arguments as an <code>Arguments</code> object
 * 
 */
public class FunctionalityMBeanNotification extends Notification implements ConvertsToParameters,Serializable  {

    private static final long serialVersionUID = -788186349165626284L;

    private static Logger logcat = Logger.getLogger(FunctionalityMBeanNotification.class);

    /**
     * the fixed contribution of the implementing class to the description. May be null.
     */
    protected String fixedDecription;
    
    /**
     * the notification's description. This is not really needed as
     * it is also available in the superclass.   
     */
    protected String description;
    /**
     * the notification' arguments
     */
    protected Arguments arguments;
    
    
    // @todo - get rid of the following
    Object[] params;
    String[] sig;

    private String sourceLogicalName = "";
    
    /**
     * ctor
     * 
     * @param theSource
     * @param m_sequenceNumber
     * @param theType
     * @param fixedDesc
     * @param desc
     * @param args
     */
    public FunctionalityMBeanNotification( Object theSource, int m_sequenceNumber, String theType, String fixedDesc,
        String desc,Arguments args) {
        super(theType,theSource,m_sequenceNumber++,desc);
        // The same desc is also passed to the superclass as the notification message.
        this.fixedDecription = fixedDesc;
        this.description = desc;
        this.arguments = args;
    }
 
    
    /**
     * an alternative ctor.
     * 
     * @param jmxNot an instance of the regular JMX Notification type. 
     */
    public FunctionalityMBeanNotification(Notification jmxNot) {
        // Type, source, sequence number, timestamp and message are copied, so the copy matches the
        // original notification.
        super(jmxNot.getType(),jmxNot.getSource(),jmxNot.getSequenceNumber(),jmxNot.getTimeStamp(), jmxNot.getMessage());
        description = jmxNot.getMessage();
        // User data must be an Object[] or null; another type throws here. Null or an empty array
        // leaves arguments null.
        Object[] obj = (Object[])jmxNot.getUserData();
        if (obj != null && obj.length > 0) {
            try {
                // If the result cannot be turned into arguments, the failure is only logged and
                // arguments stays null.
                arguments = InvocationHelper.createArgumentsFromResult(obj);
            } catch (IllegalArgumentException e) {
                logcat.error("could not extract arguments");
            }
        }
    }
    
    /**
     * gets the arguments in an <code>Arguments</code> object 
     * 
     * @return the notification's arguments
     */
    public Arguments getArguments() {
        return arguments;
    }
    
    
    /**
     * overriding this method will provide a user defined string specific for the notification.
     * It is possiblt to set a string that will be statically used or to perform logic in order to
     * dynamically create a specific string - be it based on the notification's arguments, for example.
     * 
     * @return the description string of the specific notification
     */
    public String getDescription() {
        // @todo - completely remove this attribute and its implications
        return description;
    }
    
    /**
     * gets the fixed contribution from the implementing class to the text desciring the notification
     * 
     * @return fixed contribution (may be null) to the notification
     */
    public String getFixedDescription() {
        return fixedDecription;
    }

    /**
     * gets an argument from the argument list.
     * 
     * @param key the name of the argument
     * @return the object holding the argument, null if the argument isn't set
     */
    public Object getArgument(String key) {
        // Throws NullPointerException when arguments is null, for example when the source
        // notification carried no user data.
        return arguments.get(key);
    }
    
    /**
     * gets a string representation of the notification, including the arguments.
     * 
     * @return a string representation of the nofication
     */
    public String toString() {
        // Example: "t (fixed) : desc (args: {a=1})". The fixed part is left out when
        // fixedDecription is null, and the args part when arguments is null.
        return (getType() +
                (fixedDecription != null ? " " + "("+fixedDecription+")" : "") +
                " : " + description +
                (arguments != null ? " " + "(args: " + arguments + ")" : ""));
    }
    
    /* (non-Javadoc)
     * @see com.lorsaza.management.framework.rpc.ConvertsToParameters#getParameters()
     */
    public Object[] getParameters() {
        // With no arguments, zero-length arrays are returned instead of null.
        if (arguments == null)
            return new Object[0];
        return arguments.getParameters();
    }

    /* (non-Javadoc)
     * @see com.lorsaza.management.framework.rpc.ConvertsToParameters#getSignature()
     */
    public String[] getSignature() {
        if (arguments == null)
            return new String[0];
        return arguments.getSignature();
    }

}
