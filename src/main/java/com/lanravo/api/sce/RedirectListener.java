package com.lanravo.api.sce;

/**
 * A listener for redirect notifications. The PRPC API does not support them.
 */
public interface RedirectListener {
}
