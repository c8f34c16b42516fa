package com.lorsaza.management.framework.client;

import java.util.EventListener;

/**
 * Listens for the results of invocations made later (invokeLater, invokeBatchLater).
 */
public interface InvocationResultListener extends EventListener
{
}
