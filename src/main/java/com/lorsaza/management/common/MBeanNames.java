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

    /** The agent's subscriber API: logins, updates, bulks and their notifications. */
    public static final ObjectName SCE_SUBSCRIBER_API = create("SCE:name=SubscriberApi");

    /** The device functionality, which raises the login-pull notifications. */
    public static final ObjectName FUNCTIONALITY = create("SCE:name=Functionality");

    /** The subscriber-management agent, which raises the redundancy notifications. */
    public static final ObjectName SMM_AGENT = create("SCE:name=SmmAgent");

    /** The agent's own attributes, such as its version. */
    public static final ObjectName AGENT_DELEGATE = create("SCE:name=AgentDelegate");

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
