/*
 * Converts between Java values and the ASN.1 RPC protocol types in both directions. Client
 * requests (invoke, get and set attribute, notification subscription, proprietary tasks) are built
 * as ClientMessage values, and server replies, errors and notifications travel as ServerMessage or
 * OperationResult choices. Outgoing values go through convertObjectsAndSignatureToParameters,
 * which sends each argument to one typed converter chosen by a byte-sum code of its class name.
 * Incoming Parameters are turned back into Java objects plus signature strings by choice ID.
 * Results the typed path cannot encode fall back to Java serialization in an octet string, counted
 * by a shared statistics variable.
 */
package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Real;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1TypeIF;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.lorsaza.management.api.common.BaseApi;
import com.lorsaza.management.common.Exceptions;
import com.lorsaza.management.common.InvocationHelper;
import com.lorsaza.management.framework.agent.StatsVar;
import com.lorsaza.management.framework.appconf.ValueDoesNotMeetConstraintsException;
import com.lorsaza.management.framework.functionality.Arguments;
import com.lorsaza.management.framework.functionality.FunctionArgumentException;
import com.lorsaza.management.framework.functionality.NativeMethodStatusFailException;
import com.lorsaza.management.framework.rpc.protocol.ClientMessage;
import com.lorsaza.management.framework.rpc.protocol.DontGetNotifications;
import com.lorsaza.management.framework.rpc.protocol.DontGetNotifications_target;
import com.lorsaza.management.framework.rpc.protocol.GetAttribute;
import com.lorsaza.management.framework.rpc.protocol.GetNotifications;
import com.lorsaza.management.framework.rpc.protocol.GetNotifications_typeFilter;
import com.lorsaza.management.framework.rpc.protocol.Invoke;
import com.lorsaza.management.framework.rpc.protocol.Operation;
import com.lorsaza.management.framework.rpc.protocol.OperationResult;
import com.lorsaza.management.framework.rpc.protocol.OperationResult_operationResult;
import com.lorsaza.management.framework.rpc.protocol.Operation_operation;
import com.lorsaza.management.framework.rpc.protocol.Parameter;
import com.lorsaza.management.framework.rpc.protocol.Parameter_booleanArray;
import com.lorsaza.management.framework.rpc.protocol.Parameter_intArray;
import com.lorsaza.management.framework.rpc.protocol.Parameter_longArray;
import com.lorsaza.management.framework.rpc.protocol.Parameter_realArray;
import com.lorsaza.management.framework.rpc.protocol.Parameter_shortArray;
import com.lorsaza.management.framework.rpc.protocol.Parameter_stringArray;
import com.lorsaza.management.framework.rpc.protocol.Parameters;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;
import com.lorsaza.management.framework.rpc.protocol.SetAttribute;
import com.lorsaza.management.framework.rpc.protocol.Success;
import com.lorsaza.management.smm.DomainNotFoundException;
import com.lorsaza.management.smm.NotASubscriberDomainException;
import com.lorsaza.management.smm.SeException;
import com.lorsaza.management.smm.SubscriberAlreadyExistsException;
import com.lorsaza.management.smm.SubscriberDoesNotExistException;
import com.lorsaza.management.smm.SubscriberDomainMappingException;
import com.lorsaza.management.smm.SubscriberIllegalName;
import com.lorsaza.management.smm.SubscriberIpCongestionException;
import com.lorsaza.management.smm.SubscriberMappingException;
import com.lorsaza.management.smm.VpnAlreadyExistsException;
import com.lorsaza.management.smm.VpnDoesNotExistException;
import com.lorsaza.management.smm.VpnMappingException;
import com.lorsaza.management.smm.database.DBSqlException;
import com.lanravo.sce.exceptions.FatalException;
import com.lanravo.sce.exceptions.InvalidParameterException;
import com.lanravo.sce.exceptions.NoApplicationException;
import com.lanravo.sce.exceptions.OperationAbortedException;
import com.lanravo.sce.exceptions.ResourceShortageException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;

/**
 * All members are static and the class keeps no per-instance state. Its static initializers run in
 * textual order, so a field used inside a later static block, such as STRING_ARRAY_CLASS in the
 * signature map block, must be declared above that block or it is still null when the block runs.
 */
final class AsnClassesEncoderDecoder implements ErrorCodes {

    private static Logger logcat = Logger.getLogger(AsnClassesEncoderDecoder.class);
    /**
     * Compared with getClass() by identity, so only an exact Object[] matches; a String[] or other
     * typed array is not treated as a list of results.
     */
    private static Class OBJECT_ARRAY_CLASS = Object[].class;
    private static Class STRING_ARRAY_CLASS = String[].class;
    private static Class ARGUMENTS_CLASS = Arguments.class;

    /**
     * Builds the success reply for a server-side call and reports whether the result was a single
     * scalar. It falls back to a serialized proprietary payload when typed encoding fails.
     */
    public static final ResultStruct createSuccessMessage(Object result) throws IOException, ClassNotFoundException {
        // The ResultStruct holds this same rpcResult object, so the success or proprietary choice
        // set further down is what the caller receives. isScalar starts false and is set to true
        // only for a single non-array result.
        OperationResult_operationResult rpcResult = new OperationResult_operationResult();
        ResultStruct returnStruct = new ResultStruct(rpcResult, false);
        Success rpcSuccess = new Success();
        try {
            // An object that converts itself supplies both its values and their signatures, and no
            // runtime class lookup of the result itself is needed.
            if (result instanceof ConvertsToParameters) {
                rpcSuccess.set_result(convertObjectsAndSignatureToParameters(((ConvertsToParameters) result).getParameters(), ((ConvertsToParameters) result).getSignature()));
            } else {
                // A null result and an empty Object[] both become the void choice, so the receiver
                // decodes either as null.
                if (result == null) {
                    rpcSuccess.set_void_();
                } else {
                    // Only an exact Object[] is unpacked into several parameters; everything else
                    // takes the single-value branch below.
                    if (result.getClass() == OBJECT_ARRAY_CLASS) {
                        Object[] elements = (Object[]) result;
                        switch (elements.length) {
                            case 0:
                                rpcSuccess.set_void_();
                                break;

                            // A two-element array whose first element is exactly Object[] and
                            // second exactly String[] is read as a values and signature pair. For
                            // example {new Object[]{5}, new String[]{"int"}} encodes one int_
                            // parameter rather than two parameters.
                            case 2:
                                if ((elements[0]) != null && (elements[0].getClass() == OBJECT_ARRAY_CLASS) &&
                                        (elements[1]) != null && (elements[1].getClass() == STRING_ARRAY_CLASS)) {
                                    rpcSuccess.set_result(convertObjectsAndSignatureToParameters((Object[]) elements[0], (String[]) elements[1]));
                                    break;
                                } else {
                                    // do not break - continue to next case
                                }
                            // Reached for lengths 1 and 3 or more, and by fall-through for a
                            // two-element array that is not a values and signature pair; the
                            // signature is then derived from the elements by InvocationHelper.
                            default:
                                rpcSuccess.set_result(convertObjectsAndSignatureToParameters(elements, InvocationHelper.createSignature(elements)));
                                break;
                        }
                    } else {
                        // Any other object, including typed arrays such as int[], is sent as a
                        // one-element list signed with its runtime class name. For example an
                        // Integer becomes one int_ parameter signed "java.lang.Integer".
                        rpcSuccess.set_result(convertObjectsAndSignatureToParameters(new Object[]{result}, new String[]{result.getClass().getName()}));
                        returnStruct.isScalar = true;
                    }
                }
            }
            rpcResult.set_success(rpcSuccess);
        } catch (EncodingException e) {
            if (logcat.isDebugEnabled()) {
                logcat.debug("failed encoding success message for " + result, e);
            }
            Asn1OctetString os = new Asn1OctetString(serializeObject(result));
            // Counts each fallback so the statistics show how often results bypass typed encoding.
            serializedResultCounter.increaseCount();
            rpcResult.set_proprietary(os);
        }
        return returnStruct;
    }

    /**
     * Builds the error reply for a failed call from the root cause: an error code, the message, a
     * stack trace dump and, when the throwable converts itself, additional parameters.
     */
    public static final OperationResult_operationResult convertThrowableToError(Throwable t) {
        OperationResult_operationResult operationResult = new OperationResult_operationResult();
        // When getRoot yields null the throwable passed in is used unchanged.
        Throwable root = Exceptions.getRoot(t);
        if (root != null) {
            t = root;
        }
        long code = getErrorCode(t);
        String trace = Exceptions.getExceptionDumpString(t, false);
        String message = t.getMessage();
        // The protocol Error is built with a non-null message, so a missing message becomes an
        // empty string.
        if (message == null) {
            message = "";
        }
        // Defaults to an empty list. A conversion failure below is logged and leaves the error
        // with no additional data rather than failing the whole reply.
        Parameters params = new Parameters(0);
        if (t instanceof ConvertsToParameters) {
            try {
                ConvertsToParameters tp = (ConvertsToParameters) t;
                params = convertObjectsAndSignatureToParameters(tp.getParameters(), tp.getSignature());
            } catch (Throwable thr) {
                logcat.error("could not convert to parameters ", thr);
            }
        }
        com.lorsaza.management.framework.rpc.protocol.Error error = new com.lorsaza.management.framework.rpc.protocol.Error(code, message, params, trace);
        operationResult.set_error(error);
        return operationResult;
    }


    /**
     * Looks up the exact runtime class only, so a subclass of a mapped exception does not inherit
     * its code. For example an IllegalStateException gives 33005, while an unmapped subclass of
     * RuntimeException skips the map, then gets the code carried by an RpcErrorException if it is
     * one, and otherwise 0.
     */
    private static final long getErrorCode(Throwable t) {
        Long l = (Long) exceptionConversionMap.get(t.getClass());
        if (l != null) {
            return l.longValue();
        } else {
            if (t instanceof RpcErrorException) {
                return ((RpcErrorException) t).getCode();
            } else {
                return 0L;
            }
        }
    }

    /**
     * A notification that supplies its own parameters is encoded field by field. Otherwise a
     * Serializable one is packed as a single byte[] parameter, and if neither applies
     * additionalData stays null. Type, message, sequence number and timestamp are copied into the
     * protocol Notification alongside objName in every case.
     */
    public static final ServerMessage createServerMessage(String objName, Notification notification) throws EncodingException {
        Parameters parameters = null;
        if (notification instanceof ConvertsToParameters) {
            ConvertsToParameters tp = (ConvertsToParameters) notification;
            parameters = convertObjectsAndSignatureToParameters(tp.getParameters(), tp.getSignature());
        } else {
            if (notification instanceof Serializable) {
                try {
                    logcat.debug("createServerMessage: going to serialize notification");
                    // GenericSerializable notifications write themselves into a buffer; others use
                    // standard Java serialization.
                    byte[] serialized = serializeObjectForServerMsg(notification);
                    parameters = new Parameters(1);
                    // The "byte[]" signature is ignored here because the argument is non-null, so
                    // the class found is byte[] and it is sent as the byteArray choice.
                    parameters.elements[0] = convertJavaObjectToParameter(serialized, "byte[]");
                } catch (IOException e) {
                    logcat.warn(e, e);
                    throw new EncodingException(e.getMessage());
                }
            }
        }
        com.lorsaza.management.framework.rpc.protocol.Notification note = new com.lorsaza.management.framework.rpc.protocol.Notification(
                objName, notification.getType(), notification.getMessage(), notification.getSequenceNumber(), notification.getTimeStamp(), parameters);

        ServerMessage smsg = new ServerMessage();
        smsg.set_notification(note);
        return smsg;
    }

    /**
     * Casts the message element to the protocol Notification without checking the choice ID, so
     * the message must hold the notification choice or a ClassCastException results.
     */
    public static final Notification createNotification(ServerMessage smsg) {
        com.lorsaza.management.framework.rpc.protocol.Notification notif = (com.lorsaza.management.framework.rpc.protocol.Notification) smsg.getElement();
        // The protocol's object name becomes the source of the JMX Notification; argument order
        // follows the JMX constructor of type, source, sequence number, timestamp and message.
        Notification n = new Notification(notif.type.value, notif.objectName.value, notif.sequenceNumber.value, notif.timeStamp.value, notif.message.value);
        // Additional data, when present, becomes the user data as an Object[] of decoded values. A
        // notification sent via the serialized path therefore arrives as a one-element array
        // holding the raw byte[], not yet deserialized.
        if (notif.additionalData != null) {
            ParametersStruct ps = convertParametersToJavaObjects(notif.additionalData);
            n.setUserData(ps.args);
        }
        return n;
    }

    /**
     * Both arrays must have equal length or an IllegalStateException is thrown. A lone argument
     * that implements ConvertsToParameters is replaced by its own values and signature, one level
     * deep. Each remaining value is then converted at the same index, so the output keeps argument
     * positions.
     */
    public static final Parameters convertObjectsAndSignatureToParameters(Object[] args, String[] signatures) throws EncodingException {
        my_assert(args.length == signatures.length, "args length and signature length don't match");
        if (args.length == 1) {
            if (args[0] != null && args[0] instanceof ConvertsToParameters) {
                ConvertsToParameters tp = (ConvertsToParameters) args[0];
                args = tp.getParameters();
                signatures = tp.getSignature();
            }
        }
        Parameters params = new Parameters(args.length);
        for (int i = 0; i < args.length; i++) {
            params.elements[i] = convertJavaObjectToParameter(args[i], signatures[i]);
        }
        return params;
    }

    /**
     * Inverse of the method above: each element yields a value and a signature at the same index,
     * and an empty Parameters gives two empty arrays.
     */
    public static final ParametersStruct convertParametersToJavaObjects(Parameters params) {
        Object[] args = new Object[params.elements.length];
        String[] signatures = new String[params.elements.length];
        for (int i = 0; i < args.length; i++) {
            ParameterStruct p = convertParameterToJavaObject(params.elements[i]);
            args[i] = p.value;
            signatures[i] = p.signature;
        }
        return new ParametersStruct(args, signatures);
    }

    /**
     * A non-null argument is classified by its runtime class and the signature is ignored. Only
     * for a null argument does the signature matter: it is looked up in signatureConversionMap,
     * which accepts names like "int[]" and "[I", and otherwise loaded with Class.forName. A
     * primitive name such as "int" is in neither, so a null argument with that signature ends in
     * EncodingException.
     */
    private static final Class findClassFotObjectAndSignature(Object arg, String signature) throws EncodingException {
        Class c = null;
        try {
            if (arg != null) {
                c = arg.getClass();
            } else {
                c = (Class) signatureConversionMap.get(signature);
                if (c == null) {
                    c = Class.forName(signature);
                }
            }
        } catch (ClassNotFoundException e) {
            logcat.error("convertJavaObjectToParameter could not find " + signature, e);
            throw new EncodingException("convertJavaObjectToParameter could not find " + signature);
        }
        return c;
    }

    /**
     * Routes on the byte-sum code of the class found above; the case labels are the CODE_
     * constants at the end of the class. Boolean, Double, Integer, Long, Short, String, String[]
     * and boolean, byte, double, int, long and short arrays each have a converter. A class whose
     * code matches no case raises EncodingException, which createSuccessMessage turns into the
     * serialization fallback.
     */
    public static final Parameter convertJavaObjectToParameter(Object arg, String signature) throws EncodingException {
        Class cls = findClassFotObjectAndSignature(arg, signature);
        Parameter param = null;
        switch (calcClassCode(cls)) {
            case CODE_BOOLEAN:
                param = convertBooleanToParameter(arg);
                break;
            case CODE_BOOLEAN_ARRAY:
                param = convertBooleanArrayToParameter(arg);
                break;
            case CODE_BYTE_ARRAY:
                param = convertByteArrayToParameter(arg);
                break;
            case CODE_DOUBLE:
                param = convertDoubleToParameter(arg);
                break;
            case CODE_DOUBLE_ARRAY:
                param = convertDoubleArrayToParameter(arg);
                break;
            case CODE_INT_ARRAY:
                param = convertIntegerArrayToParameter(arg);
                break;
            case CODE_INTEGER:
                param = convertIntegerToParameter(arg);
                break;
            case CODE_LONG:
                param = convertLongToParameter(arg);
                break;
            case CODE_LONG_ARRAY:
                param = convertLongArrayToParameter(arg);
                break;
            case CODE_SHORT:
                param = convertShortToParameter(arg);
                break;
            case CODE_SHORT_ARRAY:
                param = convertShortArrayToParameter(arg);
                break;
            case CODE_STRING:
                param = convertStringToParameter(arg);
                break;
            case CODE_STRING_ARRAY:
                param = convertStringArrayToParameter(arg);
                break;
            default:
                // The message names the runtime class, or "null" when the value was null and its
                // signature resolved to a class with no converter.
                String argToString = arg != null ? arg.getClass().getName() : "null";
                throw new EncodingException("could not convert " + argToString);
        }
        return param;
    }

    /**
     * Adds the signed bytes of the class name returned by getBytes; for the ASCII class names used
     * here each byte is the character code. For example int[] has the name "[I", so 91 + 73 = 164,
     * which is CODE_INT_ARRAY. The sum ignores character order. Supporting a new class means
     * computing its sum, adding a CODE_ constant and adding a case above.
     */
    public static int calcClassCode(Class cls) {
        String name = cls.getName();
        byte[] bytes = name.getBytes();
        int sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            sum += bytes[i];
        }
        return sum;
    }


    /**
     * Decodes one protocol parameter by its choice ID and pairs the value with a signature string.
     * Scalars use primitive names such as "int", while strings and arrays use the BaseApi
     * class-name constants. Choices 14 to 21 carry no value and decode to null with the matching
     * string or array signature, and an unknown ID fails in my_assert.
     */
    public static final ParameterStruct convertParameterToJavaObject(Parameter param) {
        ParameterStruct retval = null;
        switch (param.getChoiceID()) {
            case 1: // string
                retval = new ParameterStruct(((Asn1UTF8String) param.getElement()).value, BaseApi.STRING_CLASS_NAME);
                break;
            case 3: // short
                // Asn1Integer holds a long; the cast to short here, and to int in case 4, keeps
                // only the low bits, so a value outside the target range wraps instead of failing.
                retval = new ParameterStruct(new Short((short) ((Asn1Integer) param.getElement()).value), "short");
                break;
            case 2: // real
                retval = new ParameterStruct(new Double(((Asn1Real) param.getElement()).value), "double");
                break;
            case 4: // int
                retval = new ParameterStruct(new Integer((int) ((Asn1Integer) param.getElement()).value), "int");
                break;
            case 5: // long
                retval = new ParameterStruct(new Long(((Asn1Integer) param.getElement()).value), "long");
                break;
            case 6: // boolean
                // Maps to the shared Boolean constants instead of allocating a new instance.
                Boolean b = ((Asn1Boolean) param.getElement()).value ? Boolean.TRUE : Boolean.FALSE;
                retval = new ParameterStruct(b, "boolean");
                break;
            case 7: // byte array
                retval = new ParameterStruct(((Asn1OctetString) param.getElement()).value, BaseApi.BYTE_ARRAY_CLASS_NAME);
                break;
            // The string, real, int, long, short and boolean array cases each copy the ASN.1
            // elements one by one into a new Java array of the matching type, so an empty list
            // decodes to an empty array, not null.
            case 8: // string array
                Asn1UTF8String[] elements = ((Parameter_stringArray) param.getElement()).elements;
                String[] strings = new String[elements.length];
                for (int i = 0; i < elements.length; i++) {
                    strings[i] = elements[i].value;
                }
                retval = new ParameterStruct(strings, BaseApi.STRING_ARRAY_CLASS_NAME);
                break;
            case 9: // real array
                Asn1Real[] realElements = ((Parameter_realArray) param.getElement()).elements;
                double[] doubleArray = new double[realElements.length];
                for (int i = 0; i < realElements.length; i++) {
                    doubleArray[i] = realElements[i].value;
                }
                retval = new ParameterStruct(doubleArray, BaseApi.DOUBLE_ARRAY_CLASS_NAME);
                break;
            case 10: // int array
                Asn1Integer[] intElements = ((Parameter_intArray) param.getElement()).elements;
                int[] intArray = new int[intElements.length];
                for (int i = 0; i < intElements.length; i++) {
                    // Same narrowing as the scalar int case: each long value is cut to int without
                    // a range check.
                    intArray[i] = (int) intElements[i].value;
                }
                retval = new ParameterStruct(intArray, BaseApi.INT_ARRAY_CLASS_NAME);
                break;
            case 11: // long array
                Asn1Integer[] longElements = ((Parameter_longArray) param.getElement()).elements;
                long[] longArray = new long[longElements.length];
                for (int i = 0; i < longElements.length; i++) {
                    longArray[i] = longElements[i].value;
                }
                retval = new ParameterStruct(longArray, BaseApi.LONG_ARRAY_CLASS_NAME);
                break;
            case 12: // short array
                Asn1Integer[] shortElements = ((Parameter_shortArray) param.getElement()).elements;
                short[] shortArray = new short[shortElements.length];
                for (int i = 0; i < shortElements.length; i++) {
                    shortArray[i] = (short) shortElements[i].value;
                }
                retval = new ParameterStruct(shortArray, BaseApi.SHORT_ARRAY_CLASS_NAME);
                break;
            case 13: // boolean array
                Parameter_booleanArray extragorianBooleanArray = (Parameter_booleanArray) param.getElement();
                boolean[] booleanArray = new boolean[extragorianBooleanArray.elements.length];
                for (int i = 0; i < booleanArray.length; i++) {
                    booleanArray[i] = extragorianBooleanArray.elements[i].value;
                }
                retval = new ParameterStruct(booleanArray, BaseApi.BOOLEAN_ARRAY_CLASS_NAME);
                break;
            case 14: // null string
                retval = new ParameterStruct(null, BaseApi.STRING_CLASS_NAME);
                break;
            case 15: // null string array
                retval = new ParameterStruct(null, BaseApi.STRING_ARRAY_CLASS_NAME);
                break;
            case 16: // null real array
                retval = new ParameterStruct(null, BaseApi.DOUBLE_ARRAY_CLASS_NAME);
                break;
            case 17: // null short array
                retval = new ParameterStruct(null, BaseApi.SHORT_ARRAY_CLASS_NAME);
                break;
            case 18: // null int array
                retval = new ParameterStruct(null, BaseApi.INT_ARRAY_CLASS_NAME);
                break;
            case 19: // null long array
                retval = new ParameterStruct(null, BaseApi.LONG_ARRAY_CLASS_NAME);
                break;
            case 20: // null boolean array
                retval = new ParameterStruct(null, BaseApi.BOOLEAN_ARRAY_CLASS_NAME);
                break;
            case 21: // null byte array
                retval = new ParameterStruct(null, BaseApi.BYTE_ARRAY_CLASS_NAME);
                break;
            default:
                // Throws, so retval is never returned as null for an unknown ID.
                my_assert(false, "unknown parameter choice ID-" + param.getChoiceID());

        }
        return retval;
    }

    /**
     * Always active, unlike the Java assert statement. Failures surface as IllegalStateException,
     * which the error map turns into code 33005 when the failure is sent back through
     * convertThrowableToError.
     */
    private static final void my_assert(boolean b, String msg) {
        if (!b) {
            throw new IllegalStateException("assertion failed: " + msg);
        }
    }

    public static final Parameter convertStringToParameter(Object arg) {
        Parameter param = new Parameter();
        // Null uses the dedicated nullString choice, so the receiver decodes null rather than an
        // empty string.
        if (arg == null) {
            param.set_nullString();
        } else {
            param.set_string(new Asn1UTF8String((String) arg));
        }
        return param;
    }

    /**
     * The scalar converters cast to their boxed type and unbox it, so they need a non-null value
     * of exactly that type; only strings and arrays have a null choice.
     */
    public static final Parameter convertDoubleToParameter(Object arg) {
        Parameter param = new Parameter();
        param.set_real(new Asn1Real(((Double) arg).doubleValue()));
        return param;
    }

    /**
     * Short and Integer values are both widened into Asn1Integer but sent under separate short_
     * and int_ choices, so the receiver restores the original width.
     */
    public static final Parameter convertShortToParameter(Object arg) {
        Parameter param = new Parameter();
        param.set_short_(new Asn1Integer(((Short) arg).shortValue()));
        return param;
    }

    public static final Parameter convertIntegerToParameter(Object arg) {
        Parameter param = new Parameter();
        param.set_int_(new Asn1Integer(((Integer) arg).intValue()));
        return param;
    }

    public static final Parameter convertLongToParameter(Object arg) {
        Parameter param = new Parameter();
        param.set_long_(new Asn1Integer(((Long) arg).longValue()));
        return param;
    }

    public static final Parameter convertBooleanToParameter(Object arg) {
        Parameter param = new Parameter();
        param.set_boolean_(new Asn1Boolean(((Boolean) arg).booleanValue()));
        return param;
    }

    /**
     * A null array uses nullByteArray, which decodes back to null with the byte array signature.
     */
    public static final Parameter convertByteArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            param.set_byteArray(new Asn1OctetString((byte[]) arg));
        } else {
            param.set_nullByteArray();
        }
        return param;
    }

    /**
     * Null elements inside the array are sent as empty strings, so they come back as "" and not
     * null. A null array itself uses nullStringArray.
     */
    public static final Parameter convertStringArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            String[] args = (String[]) arg;
            Parameter_stringArray pa = new Parameter_stringArray(args.length);
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    pa.elements[i] = new Asn1UTF8String(args[i]);
                } else {
                    pa.elements[i] = new Asn1UTF8String("");
                }
            }
            param.set_stringArray(pa);
        } else {
            param.set_nullStringArray();
        }
        return param;
    }

    /**
     * The array converters share one pattern: a null array takes its null choice, otherwise each
     * element is wrapped in a new ASN.1 value at the same index, so an empty array becomes an
     * empty list rather than null.
     */
    public static final Parameter convertDoubleArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            double[] args = (double[]) arg;
            Parameter_realArray pa = new Parameter_realArray(args.length);
            for (int i = 0; i < args.length; i++) {
                pa.elements[i] = new Asn1Real(args[i]);
            }
            param.set_realArray(pa);
        } else {
            param.set_nullRealArray();
        }
        return param;
    }

    public static final Parameter convertIntegerArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            int[] args = (int[]) arg;
            Parameter_intArray pa = new Parameter_intArray(args.length);
            for (int i = 0; i < args.length; i++) {
                pa.elements[i] = new Asn1Integer(args[i]);
            }
            param.set_intArray(pa);
        } else {
            param.set_nullIntArray();
        }
        return param;
    }

    public static final Parameter convertLongArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            long[] args = (long[]) arg;
            Parameter_longArray pa = new Parameter_longArray(args.length);
            for (int i = 0; i < args.length; i++) {
                pa.elements[i] = new Asn1Integer(args[i]);
            }
            param.set_longArray(pa);
        } else {
            param.set_nullLongArray();
        }
        return param;
    }

    public static final Parameter convertShortArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            short[] args = (short[]) arg;
            Parameter_shortArray pa = new Parameter_shortArray(args.length);
            for (int i = 0; i < args.length; i++) {
                pa.elements[i] = new Asn1Integer(args[i]);
            }
            param.set_shortArray(pa);
        } else {
            param.set_nullShortArray();
        }
        return param;
    }

    public static final Parameter convertBooleanArrayToParameter(Object arg) {
        Parameter param = new Parameter();
        if (arg != null) {
            boolean[] args = (boolean[]) arg;
            Parameter_booleanArray pa = new Parameter_booleanArray(args.length);
            for (int i = 0; i < args.length; i++) {
                pa.elements[i] = new Asn1Boolean(args[i]);
            }
            param.set_booleanArray(pa);
        } else {
            param.set_nullBooleanArray();
        }
        return param;
    }

    /**
     * Reports failures by returning them rather than throwing. A remote error becomes an
     * RpcErrorException object carrying code, message, remote stack trace and decoded additional
     * data, and a proprietary payload that cannot be deserialized yields the Throwable itself, so
     * callers must check the returned type. Void, void with update and nothing all give null.
     */
    public static final Object decodeResult(OperationResult_operationResult operationResult, Asn1Boolean scalarResult) {
        Object retval = null;
        switch (operationResult.getChoiceID()) {
            case 2: // error
                com.lorsaza.management.framework.rpc.protocol.Error error = (com.lorsaza.management.framework.rpc.protocol.Error) operationResult.getElement();
                // A missing additionalData is treated as an empty list, so params.args is never
                // null.
                Parameters additionalData = error.additionalData != null ? error.additionalData : new Parameters(0);
                ParametersStruct params = convertParametersToJavaObjects(additionalData);
                retval = new RpcErrorException(error.code.value, error.message.value, error.stackTrace.value, params.args);
                break;
            case 1: // success
                Success success = (Success) operationResult.getElement();
                switch (success.getChoiceID()) {
                    case 1: // result
                        Parameters resultArgs = (Parameters) success.getElement();
                        ParametersStruct struct = convertParametersToJavaObjects(resultArgs);
                        // scalarResult decides the shape. With true and exactly one value the
                        // value itself is returned; with false or any other count the whole
                        // Object[] is returned, e.g. true with {7} gives 7 while true with {7, 8}
                        // gives the array. When scalarResult is absent the first element is
                        // returned, so an empty list then throws ArrayIndexOutOfBoundsException.
                        if (scalarResult != null && (!scalarResult.value || struct.args == null || struct.args.length != 1)) {
                            retval = struct.args;
                        } else {
                            retval = struct.args[0];
                        }
                        break;
                    case 2: // void
                        retval = null;
                        break;
                    case 3: // void, but an update is required
                        retval = null;
                        break;
                    default:
                        my_assert(false, "unknown choice ID for success " + success.getChoiceID());
                }
                break;
            case 3: // proprietary
                // Proprietary payloads hold the Java-serialized fallback written by
                // createSuccessMessage.
                Asn1OctetString os = (Asn1OctetString) operationResult.getElement();
                try {
                    retval = deserialize(os.value);
                } catch (Throwable t) {
                    retval = t;
                }
                break;
            case 4: // nothing
                retval = null;
                break;
            default:
                my_assert(false, "unknown choice ID for result " + operationResult.getChoiceID());

        }
        return retval;
    }

    /**
     * Reads exactly one object with standard Java serialization; the classes of that object must
     * be loadable here or ClassNotFoundException is thrown.
     */
    public static final Object deserialize(byte[] serialized) throws ClassNotFoundException, IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(serialized);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object o = ois.readObject();
        return o;
    }

    /**
     * The element cast happens before the try, so a message that is not an operation result throws
     * ClassCastException to the caller. Any failure inside decoding is logged together with a
     * printed dump of the message and returned as the Throwable instead of being thrown.
     */
    public static final Object decodeResult(ServerMessage serverMessage) {
        Object result = null;
        OperationResult opResult = (OperationResult) serverMessage.getElement();
        try {
            result = decodeResult(opResult.operationResult, opResult.scalarResult);
        } catch (Throwable t) {
            logcat.error("could not decode result:\n" + toString(serverMessage, "ServerMessage"), t);
            result = t;
        }
        return result;
    }

    /**
     * GenericSerializable objects write themselves into a fixed 10 KB buffer, and writeObject
     * returns the number of bytes written. Other objects use standard Java serialization.
     */
    private static final byte[] serializeObjectForServerMsg(Object o) throws IOException {
        if (o instanceof GenericSerializable) {
            try {
                byte[] buffer = new byte[10 * 1024];
                int serLen = ((GenericSerializable) o).writeObject(buffer, 0);
                // At half the buffer or more the whole 10240-byte array is returned, trailing
                // unused bytes included, and no copy is made; below that an exact-length copy is
                // made. For example 6000 written bytes give a 10240-byte result, and 300 give a
                // 300-byte result.
                if (serLen >= buffer.length / 2) {   // if the size is big enough, take the whole buffer
                    return buffer;
                }
                byte[] retval = new byte[serLen];
                System.arraycopy(buffer, 0, retval, 0, serLen);
                return retval;
            } catch (IllegalArgumentException e) {
                throw new IOException(e.getMessage());
            }
        } else {
            return serializeObject(o);
        }
    }

    /**
     * Closing the ObjectOutputStream before toByteArray flushes its buffered block data, so the
     * returned bytes hold the complete object. The 1000-byte size only sets the starting capacity.
     */
    private static final byte[] serializeObject(Object o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();
        return baos.toByteArray();
    }

    /**
     * Sends a whole task object as Java serialization bytes in the proprietary operation choice,
     * so the receiver must be able to load the task's classes.
     */
    public static final ClientMessage encodeProprietary(long reqId, long timeout, Object task) throws ClassNotFoundException, IOException {
        Operation_operation operationChoice = new Operation_operation();
        byte[] buffer = serializeObject(task);
        Asn1OctetString os = new Asn1OctetString(buffer);
        operationChoice.set_proprietary(os);
        Operation o = new Operation(reqId, timeout, operationChoice);
        ClientMessage clientMsg = new ClientMessage();
        clientMsg.set_operation(o);
        return clientMsg;
    }

    /**
     * Each encode method wraps one operation choice in an Operation carrying the request ID and
     * timeout and returns it inside a new ClientMessage. encodeInvoke converts its arguments
     * through the typed path only and throws EncodingException instead of falling back to
     * serialization.
     */
    public static final ClientMessage encodeInvoke(long reqId, long timeout, String objectName, String action, Object[] args, String[] signatures) throws EncodingException {
        Invoke invoke = new Invoke(objectName, action, convertObjectsAndSignatureToParameters(args, signatures));
        Operation_operation operationChoice = new Operation_operation();
        operationChoice.set_invoke(invoke);
        Operation o = new Operation(reqId, timeout, operationChoice);
        ClientMessage clientMsg = new ClientMessage();
        clientMsg.set_operation(o);
        return clientMsg;
    }

    /**
     * Attribute reads carry only names, so no value encoding can fail here.
     */
    public static final ClientMessage encodeGetAttribute(long reqId, long timeout, String objectName, String attribute) {
        GetAttribute getAttribute = new GetAttribute(objectName, attribute);
        Operation_operation operationChoice = new Operation_operation();
        operationChoice.set_getAttribute(getAttribute);
        Operation o = new Operation(reqId, timeout, operationChoice);
        ClientMessage clientMsg = new ClientMessage();
        clientMsg.set_operation(o);
        return clientMsg;
    }

    /**
     * The single value is converted with convertJavaObjectToParameter, so a null value can only be
     * encoded when its signature resolves to a string or array type.
     */
    public static final ClientMessage encodeSetAttribute(long reqId, long timeout, String objectName, String attribute, Object arg, String signature) throws EncodingException {
        SetAttribute setAttribute = new SetAttribute(objectName, attribute, convertJavaObjectToParameter(arg, signature));
        Operation_operation operationChoice = new Operation_operation();
        operationChoice.set_setAttribute(setAttribute);
        Operation o = new Operation(reqId, timeout, operationChoice);
        ClientMessage clientMsg = new ClientMessage();
        clientMsg.set_operation(o);
        return clientMsg;
    }

    public static final ClientMessage encodeGetNotifications(long reqId, long timeout, String objectName, String[] typesFilter) {
        GetNotifications getNotif = new GetNotifications(objectName);
        // A null or empty filter leaves typeFilter unset rather than sending an empty list.
        if ((typesFilter != null) && (typesFilter.length > 0)) {
            GetNotifications_typeFilter filter = new GetNotifications_typeFilter(typesFilter.length);
            for (int i = 0; i < typesFilter.length; i++) {
                filter.elements[i] = new Asn1UTF8String(typesFilter[i]);
            }
            getNotif.typeFilter = filter;
        }
        Operation_operation operationChoice = new Operation_operation();
        operationChoice.set_getNotifications(getNotif);
        Operation o = new Operation(reqId, timeout, operationChoice);
        ClientMessage clientMsg = new ClientMessage();
        clientMsg.set_operation(o);
        return clientMsg;
    }

    public static final ClientMessage encodeDontGetNotifications(long reqId, long timeout, String objectName) {
        DontGetNotifications_target target = new DontGetNotifications_target();
        // A null object name selects the all target instead of a single object name.
        if (objectName == null) {
            target.set_all();
        } else {
            target.set_objectName(new Asn1UTF8String(objectName));
        }
        DontGetNotifications dontGetNotifications = new DontGetNotifications(target);
        Operation_operation operationChoice = new Operation_operation();
        operationChoice.set_dontGetNotifications(dontGetNotifications);
        Operation o = new Operation(reqId, timeout, operationChoice);
        ClientMessage clientMsg = new ClientMessage();
        clientMsg.set_operation(o);
        return clientMsg;
    }

    /**
     * Renders an ASN.1 value through its own print method into a string for logging, under the
     * given name. A null value gives a fixed message, and any failure prints the stack trace and
     * returns null.
     */
    public static final String toString(Asn1TypeIF t, String name) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            if (t != null) {
                t.print(ps, name, 1);
            } else {
                ps.println("NULL message received");
            }
            ps.close();
            baos.close();
            return new String(baos.toByteArray());
        } catch (Throwable t1) {
            t1.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes the value into a scratch buffer only to measure it. The bytes are discarded, and -1
     * means encoding failed.
     */
    public static final int getEncodedLength(Asn1Type t, AsnToWireEncoder asnToWireEncoder) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            asnToWireEncoder.encode(t, baos);
            baos.close();
            return baos.toByteArray().length;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Both accessors act on the shared counter that createSuccessMessage increments on each
     * serialized fallback.
     */
    public static long getSerializedResultCounter() {
        return serializedResultCounter.getCounter();
    }

    public static void resetSerializedResultCounter() {
        serializedResultCounter.reset();
    }

    /**
     * Used only to resolve signature strings for null arguments. Each array type is registered
     * under both its source-style name, such as "int[]", and its JVM descriptor name, such as
     * "[I".
     */
    private static final HashMap signatureConversionMap = new HashMap();

    static {
        signatureConversionMap.put("java.lang.String[]", STRING_ARRAY_CLASS);
        signatureConversionMap.put("[Ljava.lang.String", STRING_ARRAY_CLASS);

        signatureConversionMap.put("int[]", new int[0].getClass());
        signatureConversionMap.put("[I", new int[0].getClass());

        signatureConversionMap.put("short[]", new short[0].getClass());
        signatureConversionMap.put("[S", new short[0].getClass());

        signatureConversionMap.put("double[]", new double[0].getClass());
        signatureConversionMap.put("[D", new double[0].getClass());

        signatureConversionMap.put("long[]", new long[0].getClass());
        signatureConversionMap.put("[J", new long[0].getClass());

        signatureConversionMap.put("byte[]", new byte[0].getClass());
        signatureConversionMap.put("[B", new byte[0].getClass());

        signatureConversionMap.put("boolean[]", new boolean[0].getClass());
        signatureConversionMap.put("[Z", new boolean[0].getClass());
    }

    private static final HashMap parameterConvertorsMap = new HashMap();

    static {
        try {
            Class[] methodParams = new Class[]{Object.class};
            Class myClass = AsnClassesEncoderDecoder.class;
            parameterConvertorsMap.put(String.class, myClass.getMethod("convertStringToParameter", methodParams));
            parameterConvertorsMap.put(Double.class, myClass.getMethod("convertDoubleToParameter", methodParams));
            parameterConvertorsMap.put(Short.class, myClass.getMethod("convertShortToParameter", methodParams));
            parameterConvertorsMap.put(Integer.class, myClass.getMethod("convertIntegerToParameter", methodParams));
            parameterConvertorsMap.put(Long.class, myClass.getMethod("convertLongToParameter", methodParams));
            parameterConvertorsMap.put(Boolean.class, myClass.getMethod("convertBooleanToParameter", methodParams));
            parameterConvertorsMap.put(byte[].class, myClass.getMethod("convertByteArrayToParameter", methodParams));
            parameterConvertorsMap.put(String[].class, myClass.getMethod("convertStringArrayToParameter", methodParams));
            parameterConvertorsMap.put(double[].class, myClass.getMethod("convertDoubleArrayToParameter", methodParams));
            parameterConvertorsMap.put(int[].class, myClass.getMethod("convertIntegerArrayToParameter", methodParams));
            parameterConvertorsMap.put(long[].class, myClass.getMethod("convertLongArrayToParameter", methodParams));
            parameterConvertorsMap.put(short[].class, myClass.getMethod("convertShortArrayToParameter", methodParams));
            parameterConvertorsMap.put(boolean[].class, myClass.getMethod("convertBooleanArrayToParameter", methodParams));

            parameterConvertorsMap.put(String.class.getName(), myClass.getMethod("convertStringToParameter", methodParams));
            parameterConvertorsMap.put(byte[].class.getName(), myClass.getMethod("convertByteArrayToParameter", methodParams));
            parameterConvertorsMap.put(String[].class.getName(), myClass.getMethod("convertStringArrayToParameter", methodParams));
            parameterConvertorsMap.put(double[].class.getName(), myClass.getMethod("convertDoubleArrayToParameter", methodParams));
            parameterConvertorsMap.put(int[].class.getName(), myClass.getMethod("convertIntegerArrayToParameter", methodParams));
            parameterConvertorsMap.put(long[].class.getName(), myClass.getMethod("convertLongArrayToParameter", methodParams));
            parameterConvertorsMap.put(short[].class.getName(), myClass.getMethod("convertShortArrayToParameter", methodParams));
            parameterConvertorsMap.put(boolean[].class.getName(), myClass.getMethod("convertBooleanArrayToParameter", methodParams));

        } catch (NoSuchMethodException e) {
            logcat.fatal("could not initiate operation table", e);
        }
    }

    /**
     * Keyed by exact exception class, with Long codes as values; getErrorCode reads it and
     * addExceptionToCodeMapping adds to it.
     */
    private static final HashMap exceptionConversionMap = new HashMap(211);

    /**
     * add a mapping between an exception in java to an error code at the server.
     * it is not threadsafe.
     *
     * @param exc  the throwable class
     * @param code the error code
     * @throws IllegalArgumentException if exc is not a throwable, is already mapped or if the mapped code is used elsewhere
     */
    static void addExceptionToCodeMapping(Class exc, long code) throws IllegalArgumentException {
        if (!Throwable.class.isAssignableFrom(exc)) {
            throw new IllegalArgumentException(exc.getName() + " is not a throwable class");
        } else if (exceptionConversionMap.containsKey(exc)) {
            throw new IllegalArgumentException(exc.getName() + " already has an error code");
        } else if (exceptionConversionMap.containsValue(new Long(code))) {
            throw new IllegalArgumentException("the code " + code + " is already assigned");
        } else {
            exceptionConversionMap.put(exc, new Long(code));
        }
    }

    static {
        // JMX errors
        exceptionConversionMap.put(InstanceNotFoundException.class, new Long(1L));
        exceptionConversionMap.put(ReflectionException.class, new Long(2L));
        exceptionConversionMap.put(AttributeNotFoundException.class, new Long(3L));
        exceptionConversionMap.put(InvalidAttributeValueException.class, new Long(4L));
        exceptionConversionMap.put(MalformedObjectNameException.class, new Long(5L));

        //GENERAL java errors
        exceptionConversionMap.put(NullPointerException.class, new Long(33000L));
        exceptionConversionMap.put(ClassCastException.class, new Long(33001L));
        exceptionConversionMap.put(RuntimeException.class, new Long(33002L));
        exceptionConversionMap.put(OutOfMemoryError.class, new Long(33003L));
        exceptionConversionMap.put(ClassNotFoundException.class, new Long(33004L));
        exceptionConversionMap.put(IllegalStateException.class, new Long(33005L));
        exceptionConversionMap.put(IllegalArgumentException.class, new Long(33006L));
        exceptionConversionMap.put(ArrayIndexOutOfBoundsException.class, new Long(33007L));
        exceptionConversionMap.put(NumberFormatException.class, new Long(33008L));
        exceptionConversionMap.put(NoSuchMethodError.class, new Long(33009L));
        // NoSuchMethodError and NoSuchMethodException share one code, so a receiver cannot tell
        // them apart by code alone.
        exceptionConversionMap.put(NoSuchMethodException.class, new Long(33009L));

        // more JMX errors
        exceptionConversionMap.put(IntrospectionException.class, new Long(330010L));
        exceptionConversionMap.put(MBeanRegistrationException.class, new Long(330011L));
        exceptionConversionMap.put(InstanceAlreadyExistsException.class, new Long(330012L));
        exceptionConversionMap.put(NotCompliantMBeanException.class, new Long(330013L));
        exceptionConversionMap.put(InterruptedException.class, new Long(330014L));

        // NBA errors
        exceptionConversionMap.put(DomainNotFoundException.class, new Long(100000L));
        exceptionConversionMap.put(NotASubscriberDomainException.class, new Long(100001L));
        exceptionConversionMap.put(SeException.class, new Long(100002L));
        exceptionConversionMap.put(SubscriberAlreadyExistsException.class, new Long(100003L));
        exceptionConversionMap.put(SubscriberDoesNotExistException.class, new Long(100004L));
        exceptionConversionMap.put(SubscriberDomainMappingException.class, new Long(100005L));
        exceptionConversionMap.put(SubscriberIpCongestionException.class, new Long(100006L));
        exceptionConversionMap.put(SubscriberMappingException.class, new Long(100007L));
        exceptionConversionMap.put(SubscriberIllegalName.class, new Long(100008L));

        // HDM4 errors
        exceptionConversionMap.put(NativeMethodStatusFailException.class, new Long(200000L));
        exceptionConversionMap.put(FunctionArgumentException.class, new Long(200001L));

        // SCE errors
        exceptionConversionMap.put(FatalException.class, new Long(500000L));
        exceptionConversionMap.put(InvalidParameterException.class, new Long(500003L));
        exceptionConversionMap.put(NoApplicationException.class, new Long(500004L));
        exceptionConversionMap.put(OperationAbortedException.class, new Long(500002L));
        exceptionConversionMap.put(ResourceShortageException.class, new Long(500001L));

        // VpnMgr errors
        exceptionConversionMap.put(VpnDoesNotExistException.class, new Long(7000002L));
        exceptionConversionMap.put(VpnAlreadyExistsException.class, new Long(700000L));
        exceptionConversionMap.put(VpnMappingException.class, new Long(7000003L));

        // DB errors
        exceptionConversionMap.put(DBSqlException.class, new Long(6000001L));

        exceptionConversionMap.put(ValueDoesNotMeetConstraintsException.class, new Long(100009L));
    }

    /**
     * Counts results that fell back to Java serialization, under the statistics name
     * "RPC.serializedResults".
     */
    private static StatsVar serializedResultCounter = new StatsVar("RPC.serializedResults");

    /**
     * Each value is the byte sum that calcClassCode computes for a supported class's getName();
     * for example "[B" gives 91 + 66 = 157 for byte[]. Scalar codes match the boxed java.lang
     * names, not primitive names. The values must stay distinct, since the switch in
     * convertJavaObjectToParameter does not compile with duplicate case labels.
     */
    static final int CODE_STRING = 1559;
    static final int CODE_DOUBLE = 1531;
    static final int CODE_SHORT = 1456;
    static final int CODE_INTEGER = 1646;
    static final int CODE_LONG = 1328;
    static final int CODE_BOOLEAN = 1632;
    static final int CODE_BYTE_ARRAY = 157;
    static final int CODE_STRING_ARRAY = 1785;
    static final int CODE_DOUBLE_ARRAY = 159;
    static final int CODE_INT_ARRAY = 164;
    static final int CODE_LONG_ARRAY = 165;
    static final int CODE_SHORT_ARRAY = 174;
    static final int CODE_BOOLEAN_ARRAY = 181;
}
