package javax.management;

import com.lorsaza.management.common.Exceptions;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * Exception that wraps a {@code java.lang.RuntimeException}
 * encountered when trying to invoke an operation on an MBean.
 * <p>
 * For getting the wrapped original runtime exception {@link #getTargetException()}
 * is used.
 * 
 */
public class RuntimeOperationsException extends JMRuntimeException
{
    static final long serialVersionUID = -8408923047489133588L;

    // The RuntimeException wrapped by this RuntimeOperationsException.
    private RuntimeException runtimeException;

    /**
     * Stack trace dump written during serialization.
     * 
     * @serial stack trace dump of this
     *         <code>RuntimeOperationsException</code>
     */
    private String stackTrace;

    /**
     * Constructs a RuntimeOperationsException that wraps the provided
     * <code>RuntimeException</code>.
     * 
     * @param e
     *            the <code>RuntimeException</code> to be wrapped
     */
    public RuntimeOperationsException(RuntimeException e)
    {
        runtimeException = e;
        initCause(e);
    }

    /**
     * Constructs a RuntimeOperationsException wrapping the given
     * <code>RuntimeException e</code> and with a detail string given by the
     * <code>String message</code>.
     * 
     * @param e
     *            a <code>RuntimeException</code> to be wrapped
     * @param message
     *            the detailed message
     */
    public RuntimeOperationsException(RuntimeException e, String message)
    {
        super(message);
        runtimeException = e;
        initCause(e);
    }

    /**
     * Returns the wrapped <code>RuntimeException</code>.
     * 
     * @return the wrapped <code>RuntimeException</code>.
     */
    public RuntimeException getTargetException()
    {
        return runtimeException;
    }

    /**
     * Serializes a {@link RuntimeOperationsException} to an
     * {@link java.io.ObjectOutputStream}, including a dump of the stack trace
     * and the local host it was serialized on.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        Object value = null;
        String localHost;
        try
        {
            // If host lookup fails, the exception text is used as the host label so serialization
            // continues.
            localHost = "" + InetAddress.getLocalHost();
        }
        catch (Exception e)
        {
            localHost = "Unknown (" + e + ")";
        }
        // The dump exists only while defaultWriteObject runs, so it reaches the stream but this
        // object is left with null.
        if (stackTrace == null)
        {
            // Included stack trace from origin host and local host.
            stackTrace =
                "*** Exception stack serialized from " + localHost + "\n" +
                Exceptions.getExceptionDumpString(
                        this, false) +
                "*** End of stack serialization from " + localHost;
            s.defaultWriteObject();
            // Clearing the dump means printStackTrace on the sending side shows only the ordinary
            // trace.
            stackTrace = null;
        }
        else
        {
            // An already deserialized instance forwards its original dump, so the first origin
            // host's stack is preserved.
            s.defaultWriteObject();
        }
    }

    /**
     * Prints the composite information, including the stored exception stack
     * trace, to the standard error stream.
     */
    @Override
    public void printStackTrace()
    {
        // Only an instance that arrived by serialization has a dump, and it is printed before the
        // local trace.
        if (stackTrace != null)
        {
            synchronized (System.err)
            {
                System.err.println(this);
                System.err.println(stackTrace);
            }
        }

        super.printStackTrace(System.err);
    }

    /**
     * Prints the RuntimeOperationsException's stack trace and the stored
     * exception nested stack trace to the specified print stream.
     */
    @Override
    public void printStackTrace(PrintStream s)
    {
        if (stackTrace != null)
        {
            // Holding the lock on the target stream keeps the header line and the dump from
            // interleaving with other writers.
            synchronized (s)
            {
                s.println(this);
                s.println(stackTrace);
            }
        }

        super.printStackTrace(s);
    }

    /**
     * Prints the RuntimeOperationsException's stack trace and the stored
     * exception nested stack trace to the specified print writer.
     */
    @Override
    public void printStackTrace(PrintWriter s)
    {
        if (stackTrace != null)
        {
            synchronized (s)
            {
                s.println(this);
                s.println(stackTrace);
            }
        }

        super.printStackTrace(s);
    }
}
