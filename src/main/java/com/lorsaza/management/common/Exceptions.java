package com.lorsaza.management.common;

import com.sun.jdmk.ProxyMBeanInstantiationException;
import com.sun.jdmk.comm.CommunicationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.WriteAbortedException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * This static class defines various utilities for handling, printing and chaining exceptions.
 * </p>
 * <b>Exception chaining.</b>
 * <em>Exceptions</em> class provides functionality to deal with different types of chained exceptions.
 * Each <code>Throwable</code> object, that is an <em>wrapper</em>, contains a
 * reference to another <em>wrapped</em> Throwable (<b>ExceptionWrapper</b>),
 * which also, may contain a reference to another one, and so on. The most
 * <em>wrapped</em> Throwable is called a <em>root exception</em> object.
 * Another supported type is a <b>ExceptionsSetWrapper</b> which may reference
 * several wrapped Throwables. The method
 * {@link Exceptions#getWrappedThrowable} tries to find any inner
 * wrapped exception. To provide future extensibility a set of chainages
 * (<em>wrapped Throwable references</em>) via created wrappers can be added to
 * the method's behavior, so that for each wrapper exception's type an
 * {@link ExceptionWrapperHandler} instance is defined. Several static methods
 * are implemented that allows to handle various operations in context of
 * chained exceptions:
 * </p>
 * <dl>
 * <dt>Exception wrappers handling:</dt>
 * <dd> <em>{@link Exceptions#removeWrapper};</em>
 *      <em>{@link Exceptions#addWrapper};</em>
 *      <em>{@link Exceptions#addWrapperBefore};</em>
 *      <em>{@link Exceptions#addWrapperAfter}.</em></dd>
 * <dt>Exception chains travercing:</dt>
 * <dd> <em>{@link Exceptions#getWrappedThrowable};</em>
 *      <em>{@link Exceptions#getRoot};</em>
 *      <em>{@link Exceptions#getFirstWrappedOfType}.</em></dd>
 * <dt>Information retrieving methods:</dt>
 * <dd> <em>{@link Exceptions#isWrapper};</em>
 *      <em>{@link Exceptions#getRootMessage}.</em></dd>
 * <dt>Exception dump:</dt>
 * <dd> <em>{@link Exceptions#getExceptionDumpString};</em>
 *      <em>{@link Exceptions#getExceptionDumpStrings};</em>
 *      <em>{@link Exceptions#getFirstLineInStackTraceThatStartsWith}.</em></dd>
 * </dl>
 * <p>
 * In the static implementation block handlers for the standard reflection, I/O, RMI,
 * JMX and JDMK wrapper exceptions are added to the default handlers.
 * </p>
 */
public class Exceptions
{
    /**
     * Reference to the DumpStringsHelper class, so it will be loaded and shipped with the library.
     */
    private final static DumpStringsHelper dummy = new DumpStringsHelper();
    
  /**
   * Found the first wrapped exception of a specific type.
   * This method processes the entire chain of wrapped exceptions.
   * @return null if exception of this type does not exist.
   */
  public static Throwable getFirstWrappedOfType (Throwable t, Class clazz)
  {
    // check the top level throwable
    if (clazz.isAssignableFrom(t.getClass()))
      return t;

    // Checks to see if the wrapped exceptions do match
    // This is done in while for several reasons:
    // 1) To process root exceptions as well
    // 2) Exception instances implement exception wrappers

    HashMap maps = new HashMap ();

    // t must be non-null, because getClass is called on it above. The map is keyed by the
    // throwable itself, so a chain that leads back to an earlier wrapper stops with null instead
    // of looping.
    while (Exceptions.isWrapper(t) == true)
    {
      // this check is done to avoid endless loops.
      // each wrapper should not exist twice in the chain.
      if (maps.containsKey(t))
        return null;
      maps.put(t, null);

      // isWrapper has just run this same lookup and found a non-null result. Each step therefore
      // consults the handlers twice.
      t = Exceptions.getWrappedThrowable(t);

      // compare the classes
      if (clazz.isAssignableFrom(t.getClass()))
        return t;
    }
    // This is reached when the innermost exception is not of the requested type. It is also
    // reached when a cycle is detected.
    return null;
  }

  /**
   * Return the root cause of an wrapped Throwable(s) chain.
   * The returned exception is always non-null (minimum - the
   * given one as an input).
   */
  public static Throwable getRoot (Throwable t)
  {
    // this check is done to avoid endless loops.
    // each wrapper should not exist twice in the chain.
    HashMap maps = new HashMap ();

    for (; Exceptions.isWrapper(t) == true; t = Exceptions.getWrappedThrowable(t))
    {
      // On a cycle, the first repeated wrapper is returned as the root, not a non-wrapper
      // exception.
      if (maps.containsKey(t))
        return t;
      maps.put(t, null);
    }
    return t;
  }

  /**
   * Get the message(s) of the root cause of an Throwable.
   * This is useful since other Throwables use String concatenation, for example:
   * 		<code>javax.management.MBeanException: weblogic.jndi.WLInitialContextFactory; exception thrown by the MBean's invoked method</code>
   * we would like to extract from the above <em>weblogic.jndi.WLInitialContextFactory</em>
   * @return the root message, or an empty string if it is null.
   */
  public static String getRootMessage (Throwable t)
  {
    // If the root exception itself carries no message, the result is empty, even when an outer
    // wrapper has a message.
    String msg = Exceptions.getRoot(t).getMessage();
    if (msg == null)
      return "";

    return msg;
  }

  /**
   * The logic that decides whether an exception has wrapped exitems or not.
   * It calls <em>getWrappedThrowable</em> method to check if any wrapped exception has been found.
   * @see Exceptions#getWrappedThrowable(Throwable)
   * @param t the Throwable tested for been a wrapper
   * @return true if the passed argument is a wrapper Throwable and false if the Throwable
   *          isn't wrapper one.
   */
  public static boolean isWrapper (Throwable t)
  {
    // A handler that throws counts as "not a wrapper", since getWrappedThrowable catches
    // everything and returns null.
    return Exceptions.getWrappedThrowable(t) != null;
  }

  /**
   * Get the wrapped throwable. It can be <code>null</code> if no wrapped throwable exists.
   * For example, for <em>java.io.WriteAbortedException</em>, <em>java.lang.reflect.InvocationTargetException</em>,
   * <em>java.rmi.RemoteException</em> exitems it will return wrapped excteption itme.
   * This excpetion wrapper allows to use dynamic class wrappers registration, so that
   * is you writing an extension of a common library you method work properly for all
   * registered exceptin classes.
   * @see ExceptionWrapperHandler
   * @return the wrapped exception found by the registered handlers, or null if there is none
   *          or an error occurred.
   */
  public static Throwable getWrappedThrowable (Throwable t)
  {
      // Any Throwable raised by a handler is printed and turned into null, so the traversal
      // methods simply stop at that exception.
      try {
      if (t instanceof ExceptionWrapper)
          return ((ExceptionWrapper) t).getWrappedThrowable();
      
      // Only the first non-null member of the set is followed. The other members are never reached
      // by getRoot or getFirstWrappedOfType.
      if (t instanceof ExceptionsSetWrapper) {
          Throwable subThrowables[] = ((ExceptionsSetWrapper) t).getWrappedThrowables();
          
          // A set wrapper with no array is treated as not wrapping anything.
          if (subThrowables == null)
              return null;
          
          // the first non-null wrapped throwable is returned
          for (int i = 0; i < subThrowables.length; i++) {
              if (subThrowables[i] != null)
                  return subThrowables[i]; 
          }
          return null;
      }
      
      // look for a registered handler of this exception type
      for (int i = 0; i < handlers.size(); i++) {
          Class clazz = (Class) handlers.get(i);
          
          if (clazz.isAssignableFrom(t.getClass()))
              return ((ExceptionWrapperHandler) handlersHash.get(clazz)).getWrappedThrowable(t);
      }
      return null;
      }
      catch (Throwable _t)
      {
          _t.printStackTrace();
          return null;
      }
  }

    /**
     * Remove the specified handler to the set of objects used to retrieve wrapped exceptions.
     */
    public static void removeWrapper(Class clazz) {
        // Removing a type that was never registered changes nothing.
        handlers.remove(clazz);
        handlersHash.remove(clazz);
    }
    
  /**
   * Add a handler to the set of objects used to retrieve wrapped exceptions.
   * A type that is already registered keeps its position.
   */
  public static void addWrapper (Class clazz, ExceptionWrapperHandler handler)
  {
      // Registering a type again replaces its handler but keeps its place in the search order.
      if (!handlers.contains(clazz))
          handlers.add(clazz);
      handlersHash.put(clazz, handler);
  }

  /**
   * Add a handler to the set of objects used to retrieve wrapped exceptions right after a give type.
   *
   */
  public static void addWrapperAfter (Class clazz, ExceptionWrapperHandler handler, Class after)
  {
      // The old entry is removed before the index lookup, so the index refers to the shortened
      // list and the type appears only once.
      if (handlers.contains(clazz))
          handlers.remove(clazz);
      
      // find where to be added
      int indx = handlers.indexOf(after, 0);
      // If the anchor is missing, the type goes at the end. For example, with [A, B, C] the index
      // becomes 2 and the insertion point is 3.
      if (indx == -1)
          indx = handlers.size() - 1;
      
      handlers.insertElementAt(clazz, indx + 1);
      handlersHash.put(clazz, handler);
  }
  
  /**
   * Add a handler to the set of objects used to retrieve wrapped exceptions right before a give type.
   *
   */
  public static void addWrapperBefore (Class clazz, ExceptionWrapperHandler handler, Class before)
  {
      if (handlers.contains(clazz))
          handlers.remove(clazz);
      
      // find where to be added
      int indx = handlers.indexOf(before, 0);
      // If the anchor is missing, the type goes at the front and is tried before all others.
      if (indx == -1)
          indx = 0;
      
      handlers.insertElementAt(clazz, indx);
      handlersHash.put(clazz, handler);
  }
  
  // the set of objects used to retrieve wrapped exceptions
  private static Vector handlers = new Vector ();
  /**
   * handlers fixes the search order and handlersHash maps each class to its handler. Static
   * initializers run in textual order, so these two fields must stay above the static block that
   * fills them.
   */
  private static HashMap handlersHash = new HashMap ();
  
    static {
        try {
            // Each registration has its own try, so an exception in one does not skip the
            // registrations after it.
            addWrapper(InvocationTargetException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((InvocationTargetException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(WriteAbortedException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((WriteAbortedException) t).detail;
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(RemoteException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((RemoteException) t).detail;
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        
        try {
            addWrapper(MBeanException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((MBeanException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(ReflectionException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((ReflectionException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(RuntimeOperationsException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((RuntimeOperationsException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(RuntimeMBeanException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((RuntimeMBeanException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(RuntimeErrorException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((RuntimeErrorException) t).getTargetError();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            addWrapper(CommunicationException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((CommunicationException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        try {
            addWrapper(ProxyMBeanInstantiationException.class,
                       new ExceptionWrapperHandler() {
                           public Throwable getWrappedThrowable(Throwable t) {
                               return ((ProxyMBeanInstantiationException) t).getTargetException();
                           }
                       });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // instantiate a DumpStringHelper once to initialize it.
        try {
            // A Throwable escaping a static initializer fails initialization of Exceptions. Every
            // later use of the class would then throw NoClassDefFoundError.
            new DumpStringHelper();
        } catch (Throwable e) {
            // we must handle this exception, otherwise the library won't be initialized !
            e.printStackTrace();
        }
    }

  /**
   * Returns a stack trace in a string form using a specific DumpStringHelper
   * (html for html document page or non-HTML format in the other case).
   * @return a string containing the stack trace built using a specific dumpHelper.
   */
   public static String getExceptionDumpString (Throwable t, boolean formatAsHtml)
   {
       DumpStringHelper helper = null;
       
       // The HTML helper is used only on request. The plain helper is what line searching relies
       // on.
       if (formatAsHtml)
           helper = new DumpHtmlStringHelper();
       else
           helper = new DumpStringHelper();
           
       return helper.getDumpString(t);
   } 

   /**
    * Given a stack trace builds a detailed exception dump string
       * using an instance of the DumpStringsHelper class.
    * @return the dump strings produced by DumpStringsHelper.
    */
   public static String[] getExceptionDumpStrings (Throwable t)
   {
           DumpStringsHelper helper = new DumpStringsHelper();
           return helper.getDumpStrings(t);
   }

   /**
    * In the given exception dump string finds the first occurence of line that starts with the given pattern.
    * @return the trimmed line, or "no-line" if none matches.
    */
   public static String getFirstLineInStackTraceThatStartsWith (Throwable t, String pattern)
   {
       try
       {
           // The plain-text form is searched so that lines are not wrapped in markup.
           String dumpLines = getExceptionDumpString(t, false);
           StringReader stringReader = new StringReader (dumpLines);
           BufferedReader reader  = new BufferedReader (stringReader);

           String line = null;
           try
           {
               for (;;)
               {
                   line = reader.readLine();
                   if (line == null)
                       return "no-line";

                   // Lines are trimmed before matching, so indented stack frames can be found with
                   // a pattern such as "at com.".
                   line = line.trim();
                   if (line.startsWith(pattern))
                       return line;
               }
           }
           finally {
               stringReader.close();
               reader.close();
           }
      }
      catch (IOException e) {
          // Reading from a string does no real I/O, but readLine declares IOException. It is
          // rethrown unchecked carrying only its message.
          throw new RuntimeException (e.getMessage());
      }
   } 
}
