package com.lorsaza.management.framework.authorization;

/**
 * A hook that a session runs after it connects (see setPostConnectHook).
 */
public interface SessionObjectHook
{
}
