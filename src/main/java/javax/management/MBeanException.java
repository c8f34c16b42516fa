package javax.management;

import com.lorsaza.management.common.Exceptions;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;

/**
 * Exception that is triggered by a managed bean. The thrown
 * exception is wrapped by this {@code MBeanException}. To get the wrapped
 * exception {@link #getTargetException()} is used.
 * 
 */
public class MBeanException extends JMException
{
    static final long serialVersionUID = 4066342430588744142L;

    /**
     * Stack trace dump written during serialization.
     * 
     * @serial
     */
    private String stackTrace;
    private Exception exception;

    /**
     * Constructs an MBeanException that wraps the actual Exception.
     * 
     * @param e
     *            An exception thrown during invocation
     */
    public MBeanException(Exception e)
    {
        exception = e;
        initCause(e);
    }

    /**
     * Constructs an MBeanException with a detail string and an exception that
     * is the cause.
     * 
     * @param e
     *            An exception thrown during invocation
     * @param message
     *            Detail message
     */
    public MBeanException(Exception e, String message)
    {
        super(message);
        exception = e;
        initCause(e);
    }

    /**
     * Returns the exception thrown by a managed bean.
     * 
     * @return The wrapped {@code Exception }thrown by a managed bean
     */
    public Exception getTargetException()
    {
        return exception;
    }

    /**
     * Serializes an {@link MBeanException} to an
     * {@link java.io.ObjectOutputStream}, including a dump of the stack trace
     * and the local host it was serialized on.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        Object value = null;
        String localHost;
        try
        {
            // If host lookup fails, the failure text becomes the host label so serialization still
            // proceeds.
            localHost = "" + InetAddress.getLocalHost();
        }
        catch (Exception e)
        {
            localHost = "Unknown (" + e + ")";
        }
        // The dump is filled in only while defaultWriteObject runs, so the stream carries it but
        // the local object keeps null.
        if (stackTrace == null)
        {
            // Included stack trace from origin host and local host.
            stackTrace =
                "*** Exception stack serialized from " + localHost + "\n" +
                Exceptions.getExceptionDumpString(
                        this, false) +
                "*** End of stack serialization from " + localHost;
            s.defaultWriteObject();
            // Resetting the dump keeps local printStackTrace calls from printing it.
            stackTrace = null;
        }
        else
        {
            // A deserialized instance already holds its origin dump, so it is passed on unchanged
            // instead of being overwritten.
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
        // Only an instance received through serialization has a dump, and it is printed ahead of
        // the local trace.
        if (stackTrace != null)
        {
            // Locking keeps the two lines together when other threads write to the same stream.
            synchronized (System.err)
            {
                System.err.println(this);
                System.err.println(stackTrace);
            }
        }

        super.printStackTrace(System.err);
    }

    /**
     * Prints the MBeanException's stack trace and the stored exception nested
     * stack trace to the specified print stream.
     */
    @Override
    public void printStackTrace(PrintStream s)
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

    /**
     * Prints the MBeanException's stack trace and the stored exception nested
     * stack trace to the specified print writer.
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
