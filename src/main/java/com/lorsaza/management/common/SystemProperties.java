package com.lorsaza.management.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class encapsulates static system properties for all management processes.<br> 
 */
public class SystemProperties
{
    private static final String DELIM_START = "${";
    private static final char   DELIM_STOP  = '}';
    private static final int    DELIM_START_LEN = 2;
    private static final int    DELIM_STOP_LEN  = 1;
    
	/**
	 * Returns the int value of the system property with the variable key, using a default value if it is not found.
	 * If the the property is found but not in int format, a warning will be logged and the default value will be returned.
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int get(String key, int defaultValue)
	{
		return get(key, defaultValue, true);
	}

	/**
	 * Returns the int value of the system property with the variable key, using a default value if it is not found.
	 * If the the property is found but not in int format, and logWarning is true, a warning will be logged,
	 * and the default value will be returned.
	 * @param key
	 * @param defaultValue
	 * @param logWarnning
	 * @return
	 */
	public static int get(String key, int defaultValue, boolean logWarnning)
	{
	    checkReadDefaultIniFile();
        
		int x = 0;
		try {
			x = Integer.parseInt(System.getProperty(key, ""+defaultValue));
		}
		catch (java.lang.NumberFormatException e) {
			if (logWarnning)
			    logger().warn("Illegal value specified in system property : "+key+" = " + System.getProperty(key));
			x = defaultValue;
		}
		return x;
	}

	/**
	 * returns the boolean value of the system property with the variable key, using a default value if it is not found.
	 * If the the property is found but not in boolean format, a warning will be logged and the default value will be returned.
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean get(String key, boolean defaultValue)
	{
		return get(key, defaultValue, true);
	}


	/**
	 * Returns the boolean value of the system property with the variable key, using a default value if it is not found.
	 * If the the property is found but not in boolean format, and logWarning is true, a warning will be logged,
	 * and the default value will be returned.
	 * @param key
	 * @param defaultValue
	 * @param logWarnning
	 * @return
	 */
	public static boolean get(String key, boolean defaultValue, boolean logWarnning)
	{
	    checkReadDefaultIniFile();
        
		boolean x = defaultValue;
		String value = System.getProperty(key);
		if (value != null) {
			if (value.equalsIgnoreCase("true") )
				x = true;
			else {
				if (value.equalsIgnoreCase("false") ) 
					x = false;
				else
					if (logWarnning)
					    logger().warn("Illegal boolean value specified in system property : "+key+" = " + System.getProperty(key));
			}
		}
		return x;
	}

	/**
	 * Returns the the system property with the variable key, using a default value if it is not found.
	 * It also looks for embedded system properties surrounded by the "${" "}" delimiters, and substitute them in the resultant string.
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String get(String key, String defaultValue)
	{
	    checkReadDefaultIniFile();

	    String ret = System.getProperty(key, defaultValue);
	    if (ret!=null)
	    {
	        ret = substVars(ret);
	    }
	    return ret;
	}

	/**
     * This method is based on log4j's OptionConverter substVars method.
     * It looks for embedded system properties surrounded by the "${" "}" delimiters, 
     * and substitutes them in the resultant string.
	 * @param val The string on which variable substitution is performed.
     * @throws IllegalArgumentException if <code>val</code> is malformed.
	 */
	public static String substVars(String val) 
			       throws IllegalArgumentException 
	{
		StringBuffer sbuf = new StringBuffer();    
		int i = 0;
		int j, k;
		
		while(true) {
			j=val.indexOf(DELIM_START, i);
            if (j == -1) {
				// no more variables
				if (i==0) { // this is a simple string
					return val;
				} else { // add the tail string which contails no variables and return the result.
					sbuf.append(val.substring(i, val.length()));
					return sbuf.toString();
				}
			} else {
				sbuf.append(val.substring(i, j));
				k = val.indexOf(DELIM_STOP, j);
                if (k == -1) {
                    throw new IllegalArgumentException('"' +val+
                        "\" has no closing brace. Opening brace at position " + j
							   +'.');
				} else {
					j += DELIM_START_LEN;
					String key = val.substring(j, k);
					// look up in System properties; unknown variables are dropped
					String replacement = System.getProperty(key, null);
                    
					if (replacement != null) {
                        sbuf.append(replacement);
                    }
					i = k+DELIM_STOP_LEN;
				}
			}
		}
	}
	
	/**
	 * Load system properties from the given properties inputStream.
	 * @param is
	 * @param overwriteExisting - should existing properties be overwritten.
	 * @throws IOException
	 */
	public static void load(InputStream is, boolean overwriteExisting) throws IOException
	{
	    Properties fileProps = new Properties();
	    fileProps.load(is);
        
	    for (Enumeration ei=fileProps.keys(); ei.hasMoreElements(); )
	    {
	        String key = (String) ei.nextElement();
	        if (overwriteExisting || System.getProperty(key)==null)
	        {
                if (debugMode) debug("setting "+key+" to " + (String)fileProps.get(key));
	            System.getProperties().put(key, (String)fileProps.get(key));
	        }
            else {
                if (debugMode) debug("skip setting "+key);
            }
            
	    }
	}
    

    public synchronized static boolean isDefaultIniFileRead()
    {
        return iniFileRead;
    }
    
    private synchronized static void checkReadDefaultIniFile()
    {
        if (isDefaultIniFileRead()) {
            return;
        }
        iniFileRead = true;
        File iniFile = getDefaultIniFile();
        debug("check existence of " + iniFile);
        if (iniFile.canRead())
        {
	        InputStream is = null;
	        try
	        {
	            is = new BufferedInputStream(new FileInputStream(iniFile));
	            debug("reading system properties from " + iniFile);
	            load(is, false);
	        }
	        catch (IOException e)
	        {
	            String msg = "Error while reading ini file " + iniFile + " : " + e;
	            debug(msg);
                System.err.println(msg);
	        }
	        finally
	        {
	            try { if (is!=null) is.close(); } catch (IOException e) {}
	        }
        }
        else {
            debug(iniFile + " doesn't exist");
        }
        
    }
    
    
    /**
     * Set a system property of name <code>key</code> to value <code>value</code>
     * if it is not already set.
     * This method first invokes {@link #checkReadDefaultIniFile()} in order to read
     * the default ini file (and only once in every JVM) if it is not 
     * already done.
     * 
     * @param key - property name.
     * @param value - property value.
     */
    public static void setSystemPropertyIfNotSet(String key, String value)
    {
        try {
            checkReadDefaultIniFile();
            System.getProperty(key);

            if (!System.getProperties().containsKey(key)) {
                System.getProperties().put(key, value);
            }
        }
        catch (Throwable t)
        {
            // really shouldn't happen
            System.err.println("Could not set system property " + key);
            t.printStackTrace();
        }
    }
    
    
    /**
     * Returns the default ini file
     * @return
     */
    public synchronized static File getDefaultIniFile()
    {
        String propFileName = System.getProperty("com.lorsaza.inifile"); 
        if (propFileName != null) {
            return new File(propFileName);
        }
        if (defaultIniFile!=null)
        {
            return defaultIniFile;
        }
        File home = new File(System.getProperty("user.home"));
        File dir = new File(home, ".p-cube");
        return new File(dir, "um.ini");
    }
    
    public synchronized static void setDefaultIniFile(File iniFile)
    throws IllegalStateException
    {
        if (isDefaultIniFileRead())
            throw new IllegalStateException("Default ini file has already been read");
        debug("setting default ini file to " + iniFile);
        defaultIniFile = iniFile;
        checkReadDefaultIniFile();
    }
    
    private static boolean debugMode = System.getProperties().containsKey("com.lorsaza.inifile.debug");
    
    private static Logger logger() 
    {
    	return Logger.getLogger(SystemProperties.class);
    }
   
    private static void debug(String msg)
    {
        if (!debugMode) return;
        System.out.println(SystemProperties.class.getName() + " : " +msg);
    }
    
    private static boolean iniFileRead = false;
    private static File defaultIniFile;
    
}
