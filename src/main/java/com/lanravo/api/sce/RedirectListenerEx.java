package com.lanravo.api.sce;

/**
 * An extended redirect listener. The PRPC API does not support redirect notifications.
 */
public interface RedirectListenerEx extends RedirectListener {
}
