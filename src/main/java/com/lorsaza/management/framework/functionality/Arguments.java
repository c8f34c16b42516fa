package com.lorsaza.management.framework.functionality;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.common.HashUtilities;
import com.lorsaza.management.common.InvocationHelper;
import com.lorsaza.management.framework.rpc.ConvertsToParameters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * this class represents the arguments of a management operation or a notification.
 * 
 *
 */
public class Arguments implements Serializable,ConvertsToParameters {

    /**
     * Must change whenever the serialized form written by writeObject changes, or older streams
     * will fail to read.
     */
    private static final long serialVersionUID = -2410724415197353689L;
    
    
    /**
     * Keys are argument names and must be Strings; writeObject and getArgumentNames cast every key
     * to String. Values may be any object, including arrays.
     */
    private HashMap map = new HashMap();

    /**
     * parameters and signature are a lazily built cache of the map. putArgument clears both, so
     * the next getter rebuilds them from the current entries.
     */
    private Object[] parameters;
    private String[] signature;
    
    // using statistics to measure how many instances are created
    public static int refCounter = 0;

    /**
     * default constructor
     */
	public Arguments() {
	    increaseRef();
	}

    /**
     * convenience constructor
     * 
     * @param argumentNames all the names of the arguments
     * @param argumentValues the arguments' values at the same order as the respective names
     */
    public Arguments(String[] argumentNames, Object[] argumentValues) {
        // Goes through the default constructor so the instance counter is incremented.
        this();
        // Names and values are paired by index, so argumentValues must be at least as long as
        // argumentNames. A repeated name keeps the last value.
        for(int i=0; i<argumentNames.length; i++)
            putArgument(argumentNames[i],argumentValues[i]);
    }
    
    /**
     * convenience constructor (even numbered elements are key, odd ones are values)
     * 
     * @param params keys and objects
     */
    public Arguments(Object[] params) {
        this();
        // params must have even length, or params[i+1] throws ArrayIndexOutOfBoundsException.
        // Example: {"a", 1, "b", 2} gives a=1 and b=2. A null key throws NullPointerException from
        // toString().
        for(int i=0; i<params.length; i+=2)
            putArgument(params[i].toString(),params[i+1]);
    }
    
	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
	    // The counter only drops when the collector finalizes an instance, so it can trail the
	    // number of live objects.
	    decreaseRef();
	    super.finalize();
	}
    
    private synchronized void increaseRef() {
        synchronized (Arguments.class) {
            refCounter++;
        }
    }
    
    private synchronized void decreaseRef() {
        synchronized (Arguments.class) {
            refCounter--;
        }
    }


    /**
     * serialization of the object (used in rpc)
     * 
     * @param out where to serialize
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes the count and then key/value pairs; readObject reads them back in exactly this
        // order. The cached parameters and signature are not written.
        Set keys = map.keySet();
        Iterator it = keys.iterator();
        out.writeInt(keys.size());
        while (it.hasNext()) {
            String key = (String)it.next();
            out.writeObject(key);
            out.writeObject((Object)map.get(key));
        }
    }
    
    /**
     * serialization of the object (used in rpc)
     * 
     * @param in the stream to read from
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int size = in.readInt();
        // A fresh map sized to the count replaces the field. parameters and signature stay null,
        // so they are rebuilt on first use.
        map = new HashMap(size);
        while (size-- > 0) {
            String key = (String)in.readObject();
            map.put(key,in.readObject());
        }
    }
    
	/**
	 * puts an argument
	 * 
	 * @param key
	 * @param obj
	 */
	public void putArgument(String key, Object obj) {
        // Any change makes the cached parameters and signature stale, so both are dropped.
        map.put(key, obj);
        parameters = null;
        signature = null;
 	}
	
    /**
     * gets an argument
     * 
     * @param key
     * @return returns the argument
     */
    public Object get(String key) {
        return map.get(key);
    }	
      
    /**
     * gets an argument as a short
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a short 
     */
    public Short getAsShort(String key) throws ClassCastException {
        // These typed getters return null for a missing key. They throw ClassCastException when
        // the stored type differs, for example an Integer read as a Short.
        return (Short)map.get(key);
    }   

    /**
     * gets an argument as a string
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a java.lang.String 
     */
    public String getAsString(String key) throws ClassCastException {
        return (String)map.get(key);
    }
  
    /**
     * gets an argument as a boolean object
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a java.lang.Boolean 
     */
    public Boolean getAsBoolean(String key) throws ClassCastException {
        return (Boolean)map.get(key);
    }    

    /**
     * gets an argument as an integer 
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a java.lang.Integer 
     */
    public Integer getAsInteger(String key) throws ClassCastException {
        return (Integer)map.get(key);
    }    

    /**
     * gets an argument as a long object
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a java.lang.Long 
     */
    public Long getAsLong(String key) throws ClassCastException {
        return (Long)map.get(key);
    }    

    /**
     * gets an argument as an array of long type
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a long[] 
     */
    public long[] getAsLongArray(String key) throws ClassCastException {
        // The stored array itself is returned, so changes made by the caller show up in these
        // arguments.
        return (long[])map.get(key);
    }
    
    /**
     * gets an argument as an array of int type
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a int[] 
     */
    public int[] getAsIntArray(String key) throws ClassCastException {
        return (int[])map.get(key);
    }
    
    /**
     * gets an argument as an array of string type
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a String[] 
     */
    public String[] getAsStringArray(String key) throws ClassCastException {
        return (String[])map.get(key);
    }
    
    /**
     * gets an argument as an array of boolean type
     * 
     * @param key
     * @return returns the argument
     * @throws ClassCastException when the value object cannot be cast to a boolean[] 
     */
    public boolean[] getAsBooleanArray(String key) throws ClassCastException {
        return (boolean[])map.get(key);
    }
    
    /**
     * checks if the specified key is present
     * 
     * @param key
     * @return true if there is a key in the arguments keys.
     */
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }
    
	/**
	 * gets a string representation of the arguments
	 * 
	 */
	public String toString() {    
        return (map.toString());
	}	
 
    /**
     * gets the argument names
     * 
     * @return the names of the arguments
     */
    public String[] getArgumentNames() {
        // Order follows HashMap iteration, not the order in which arguments were put.
        Iterator it = map.keySet().iterator();
        String ret[] = new String[map.keySet().size()];
        for(int i=0; i<ret.length; i++)
            ret[i]=(String)it.next();
        return ret;
    }
    
    /**
     * gets all values of the arguments. Lengths should match between names and return value.
     * 
     * @param names the names
     * @return the values
     */
    public Object[] getArgumentValues(String[] names) {
        // The result has one slot per name; names with no argument get null.
        int len = names.length;
        Object[] ret = new Object[len];
        for(int i=0; i<ret.length; i++)
            ret[i] = map.get(names[i]);;
        return ret;
    }

    // fills the parameters as key/value pairs and derives the signature from them
    private final void initParametersAndSignature() {
        // An empty map still yields non-null zero-length arrays, so the getters do not try to
        // rebuild them again.
        if (getNumberOfArguments() == 0) {
            parameters = new Object[0];
            signature = new String[0];
            return;
        }
        // Layout is name, value, name, value. Example: {a=1, b="x"} gives [a, 1, b, "x"], in
        // HashMap iteration order.
        parameters = new Object[getNumberOfArguments()*2];
        Iterator it = map.keySet().iterator();
        int i = 0;
        while (i < parameters.length) {
            parameters[i] = it.next();
            parameters[i+1] = map.get(parameters[i]);
            i += 2;
        }
        signature = InvocationHelper.createSignature(parameters);
    }
    
	/* (non-Javadoc)
	 * @see com.lorsaza.management.framework.rpc.ConvertsToParameters#getParameters()
	 */
	public Object[] getParameters() {
        // Both arrays are built together, so calling either getter fills both.
        if (parameters == null)
            initParametersAndSignature();
        return parameters;
	}

	/* (non-Javadoc)
	 * @see com.lorsaza.management.framework.rpc.ConvertsToParameters#getSignature()
	 */
	public String[] getSignature() {
        if (signature == null)
            initParametersAndSignature();
        return signature;
	}
 
    /**
     * gets the number of arguments
     * 
     * @return how many arguments are there
     */
    public int getNumberOfArguments() {
        return map.size();
    }

	/**
	 * gets the hash code
	 */
	public int hashCode() {
		// Derived from the argument names only, so the value changes whenever a new name is put.
		return map.keySet().hashCode();
	}

	/**
	 * compares the object with one another
	 * 
	 */
	public boolean equals(Object obj) {
		// A null obj fails the instanceof test and returns false.
		if (!(obj instanceof Arguments))
			return false;
        HashMap m = ((Arguments)obj).map;
        // With equal sizes, checking every key of this map against the other map is enough to
        // cover both key sets.
        if (m.size() != map.size())
            return false;
        
        for (Iterator i=map.keySet().iterator(); i.hasNext();) {
            String s = (String)i.next();
            if (!m.containsKey(s))
                return false;
            if (!ArrayUtilities.compare(map.get(s), m.get(s)))
                return false;   
        }
        return true;
	}

    /**
     * merges to arguments. If arguments' name are repeated, the whole arguments are overwritten.
     *  
     * @param args other arguments
     */
    public void merge(Arguments args) {
        // Entries from args overwrite same-named entries here, and each put clears the cached
        // parameters.
        String[] names = args.getArgumentNames();
        for(int i=0; i<names.length; i++)
            putArgument(names[i],args.get(names[i]));
    }

	/**
	 * prints the arguments to an output stream
	 * 
	 * @param os
	 */
	public void printArguments(OutputStream os) {
	    // The writer flushes on every println, so output appears without closing the stream.
	    printArguments(new PrintWriter(os,true));
	}

  	/**
  	 * prints the arguments to a print writer
  	 * 
  	 * @param pw
  	 */
  	public void printArguments(PrintWriter pw) {
		HashUtilities.printSorted(map,pw,0);
  	}
  	
  	
    /**
     * dumps the arguments details to the out put stream
     * 
     * @param pw
     */
    public void dump(OutputStream pw) {
        // The writer is not closed here, so the caller's stream stays open.
        PrintWriter w = new PrintWriter(pw,true);
        String[] names = getArgumentNames();
        if (names != null)
            w.println("number of keys="+names.length);
        
        for (int i=0; i<names.length; i++) {
            w.println("key "+i+names[i].toString());
            ArrayUtilities.printObject(w,get(names[i]),"value["+i+"]");
            w.println("");
            w.println("");
        }
    }
	
}
