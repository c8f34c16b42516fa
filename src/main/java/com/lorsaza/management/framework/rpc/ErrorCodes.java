package com.lorsaza.management.framework.rpc;

/**
 * Codes of the Error that an operation result carries, as the server maps exceptions to them
 * (see AsnClassesEncoderDecoder) and as RpcSessionObjectImpl maps them back.
 */
public interface ErrorCodes {

    /** No managed object has the target name: InstanceNotFoundException. */
    public static final long INSTANCE_NOT_FOUND = 1L;

    /** The operation failed on the managed object: ReflectionException. */
    public static final long REFLECTION = 2L;

    /** AttributeNotFoundException. */
    public static final long ATTRIBUTE_NOT_FOUND = 3L;

    /** InvalidAttributeValueException. */
    public static final long INVALID_ATTRIBUTE_VALUE = 4L;

    /** No operation has the name and signature: NoSuchMethodException. */
    public static final long NO_SUCH_METHOD = 33009L;
}
