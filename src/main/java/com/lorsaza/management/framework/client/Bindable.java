package com.lorsaza.management.framework.client;

/**
 * A result that is bound to the session it came through.
 */
public interface Bindable
{
    public void bind(SessionObject s);
}
