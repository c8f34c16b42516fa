/*
 * Resolves named settings from a Properties set, passing each stored value (or the caller's
 * default) to SystemProperties.get as the fallback for the key base+name, and records every
 * resolved value in a mirror so the settings in use can be listed later. The typed getters all go
 * through getProperty(String, String), parse its string and, when parsing fails, log an error,
 * store the default in the mirror and return it. The base is kept either empty or ending in a dot.
 */
package com.lorsaza.management.common;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Configuration {

	public Configuration(Properties config) {
		this(null, config);
	}

	public Configuration(Configuration obtainedConfig) {
		this(null, obtainedConfig);
	}

	public Configuration(String base, Properties config) {
		super();
		if (config != null) {
			this.config = config;
		} else {
			this.config = new Properties();
		}
		// The mirror starts as a copy of every given property, so getCurrentConfiguration also
		// lists keys that were never read.
		mirror = (Properties) this.config.clone();
		this.base = parseBase(base);
	}

	public Configuration(String base, Configuration obtainedConfig) {
		super();
		// Both property sets are cloned, so later reads through either object leave the other's
		// mirror alone; the base comes from the argument, not from obtainedConfig.
		this.config = (Properties) obtainedConfig.config.clone();
		this.mirror = (Properties) obtainedConfig.mirror.clone();
		this.base = parseBase(base);
	}

	/**
	 * Get a clone of the configuration properties.
	 * 
	 * @return a clone of the configuration properties.
	 */
	public Properties getConfigurationAsProperties() {
		return (Properties)config.clone();
	}
	
	/**
		Get a property.
	*/
	public String getProperty(String name, String def) {
		// Properties cannot store a null value, so an unresolved setting is recorded in the mirror
		// as "N/A" instead.
		String v = SystemProperties.get(base + name, config.getProperty(name, def));
		mirror.put(name, v != null ? v : "N/A");
		return v;
	}
	
	/**
		Get a property.
	*/
	public boolean getProperty(String name, boolean def) {
		// Boolean.valueOf yields true only for "true" in any case; any other text, malformed or
		// not, gives false without an error being logged.
		return Boolean.valueOf(getProperty(name, def + "")).booleanValue();
	}

	/**
		Get a property.
	*/
	public int getProperty(String name, int def) {
		// For example, the value "12x" with def 5 fails to parse, is logged, the mirror records
		// "5", and 5 is returned.
		String v = getProperty(name, def + "");
		try {
			return Integer.valueOf(v).intValue();
		} catch (NumberFormatException ex) {
			logcat.error("Could not translate '" + v +
					 "' to int for property name '" + name + "'.", 
					 ex);
			mirror.put(name, def + "");
			return def;
		}
	}

	/**
		Get a property.
	*/
	public long getProperty(String name, long def) {
		String v = getProperty(name, def + "");
		try {
			return Long.valueOf(v).longValue();
		} catch (NumberFormatException ex) {
			logcat.error("Could not translate '" + v + 
					 "' to int for property name '" + name + "'.", ex);
			mirror.put(name, def + "");
			return def;
		}
	}

	/**
		Get a property.
	*/
	public char getProperty(String name, char def) {
		// Only a value of exactly one character is accepted; "ab" or "" logs an error and returns
		// def.
		String v = getProperty(name, def + "");
		if (v.length() != 1) {
			logcat.error("Could not translate '" + 
								 v + "' to char for property name '" + 
								 name + "'.");
			mirror.put(name, def + "");
			return def;
		} else {
			return v.charAt(0);
		}
	}

	/**
		Get a property.
	*/
	public String getProperty(String name) {
		return getProperty(name, (String)null);
	}

	/**
		Returns all Keys which begin with the given key.
	*/
	public String[] getKeysThatStartWith(String k) {
		// Keys from config come first, then system-property keys not already in config, so a key
		// present in both is listed once; the base prefix is not applied to k.
		Vector v = new Vector();
		for (Enumeration en = config.keys();
			 en.hasMoreElements();) {
			String key = (String)en.nextElement();
			if (key.startsWith(k)) {
				v.addElement(key);
			}
		}
		Properties sysProp = System.getProperties();
		for (Enumeration en = sysProp.keys();
			 en.hasMoreElements();) {
			String key = (String)en.nextElement();
			if (key.startsWith(k) && 
				!config.containsKey(key)) {
				v.addElement(key);
			}
		}
		String[] vv = new String[v.size()];
		v.copyInto(vv);
		return vv;
	}

	/**
		returns an array of Strings. 
		each String have the form key=value
	*/
	public String[] getCurrentConfiguration() {
		String[] vv = new String[mirror.size()];
		int i = 0;
		for (Enumeration en = mirror.keys();
								 en.hasMoreElements();) {
			Object key = en.nextElement();
			vv[i++] = key + "=" + mirror.get(key);
		}
		// Sorting gives a stable listing regardless of the hash order in which the mirror
		// enumerates its keys.
		ArrayUtilities.sort(vv);
		return vv;
	}

	public String getBase() {
		return base;
	}

	/**
	 * For example "app" becomes "app.", "app." stays as is, and null or "" becomes "", so base +
	 * name always forms a dotted key or the bare name.
	 */
	private static final String parseBase(String base) {
		if (base == null || base.length() == 0) {
			return "";
		}
		if (base.endsWith(".")) {
			return base;
		} else {
			return base + ".";
		}
	}

	// private variables + error logging
	private static Logger logcat = Logger.getLogger(Configuration.class);
	private String base;
	private Properties config;
	private Properties mirror;
}
