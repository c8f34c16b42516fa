package javax.management;

import com.lorsaza.management.common.Exceptions;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * Exception that wraps a {@code java.lang.Exception} thrown
 * when trying to invoke a setter or a getter on a dynamic MBean, or when
 * trying to invoke an operation on a dynamic MBean.
 * 
 */
public class ReflectionException extends JMException
{
    static final long serialVersionUID = 9170809325636915553L;

    /**
     * Stack trace dump written during serialization.
     * 
     * @serial
     */
    private String stackTrace;
    private Exception exception;

    /**
     * Constructs a ReflectionException encapsulating the given
     * <code>java.lang.Exception</code> wrapped by this
     * <code>ReflectionException</code>.
     * 
     * @param e
     *            The <code>java.lang.Exception</code> thrown when trying to
     *            invoke a setter or a getter on a dynamic MBean, or when
     *            trying to invoke an operation on a dynamic MBean
     */
    public ReflectionException(Exception e)
    {
        exception = e;
        initCause(e);
    }

    /**
     * Constructs a ReflectionException encapsulating the given
     * <code>java.lang.Exception</code>.
     * 
     * @param e
     *            the thrown <code>java.lang.Exception</code>
     * @param message
     *            The detail message
     */
    public ReflectionException(Exception e, String message)
    {
        super(message);
        exception = e;
        initCause(e);
    }

    /**
     * 
     * @return the <code>java.lang.Exception</code> thrown when trying to
     *         invoke a setter or a getter on a dynamic MBean, or when
     *         trying to invoke an operation on a dynamic MBean
     */
    public Exception getTargetException()
    {
        return exception;
    }

    /**
     * Serializes a {@link ReflectionException} to an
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
        // The dump is set only around defaultWriteObject, so it travels in the stream while this
        // object keeps null afterwards.
        if (stackTrace == null)
        {
            // Included stack trace from origin host and local host.
            stackTrace =
                "*** Exception stack serialized from " + localHost + "\n" +
                Exceptions.getExceptionDumpString(
                        this, false) +
                "*** End of stack serialization from " + localHost;
            s.defaultWriteObject();
            // Clearing the dump stops the local printStackTrace from repeating the current stack
            // as a remote one.
            stackTrace = null;
        }
        else
        {
            // A dump from an earlier hop is kept, so the first origin host's stack survives
            // re-serialization.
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
        // A non-null dump means this instance was deserialized, so the remote stack prints before
        // the local one.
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
     * Prints the ReflectionException's stack trace and the stored exception
     * nested stack trace to the specified print stream.
     */
    @Override
    public void printStackTrace(PrintStream s)
    {
        if (stackTrace != null)
        {
            // Holding the stream lock keeps the header and dump adjacent in concurrent output.
            synchronized (s)
            {
                s.println(this);
                s.println(stackTrace);
            }
        }

        super.printStackTrace(s);
    }

    /**
     * Prints the ReflectionException's stack trace and the stored exception
     * nested stack trace to the specified print writer.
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
