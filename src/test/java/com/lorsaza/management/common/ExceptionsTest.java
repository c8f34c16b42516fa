/*
 * Builds a four-level cause chain: InvocationException wraps WrapperException, which wraps an
 * InvocationTargetException, which wraps an IllegalStateException. The test checks that
 * Exceptions.getRoot walks through every level to the innermost exception, and that
 * getFirstWrappedOfType stops at the first cause of the requested class.
 */
package com.lorsaza.management.common;

import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

public class ExceptionsTest {

    @Test
    public void getRootWalksAnInvocationExceptionChain() {
        IllegalStateException root = new IllegalStateException("root cause");
        InvocationTargetException reflective = new InvocationTargetException(root);
        WrapperException wrapper = new WrapperException(reflective);
        InvocationException outer = new InvocationException(wrapper, "invocation failed");

        assertSame(root, Exceptions.getRoot(outer));
        assertSame(reflective, Exceptions.getFirstWrappedOfType(outer, InvocationTargetException.class));
    }
}
