package com.lorsaza.management.common;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Object names of the managed objects that clients call.
 */
public class MBeanNames
{
    /** The RPC framework's own object on the agent. */
    public static final ObjectName PRPC = create("Management:name=PRPC");

    private static ObjectName create(String name)
    {
        try
        {
            return new ObjectName(name);
        }
        catch (MalformedObjectNameException e)
        {
            throw new IllegalArgumentException(name, e);
        }
    }
}
