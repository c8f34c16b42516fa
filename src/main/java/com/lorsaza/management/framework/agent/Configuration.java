package com.lorsaza.management.framework.agent;

import com.lorsaza.management.common.HashUtilities;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Management framework configuration mechanism.<br>
 * This class holds entries that can be used by the entity's different
 * components.<br>
 * It can either prepare a list of all entries, or be used as a fast access
 * (static) method for application's modules.
 *
 */
public final class Configuration {

  /**
   * Entries are keyed by their key without the property prefix. The map is not synchronized.
   */
  protected static HashMap
      entries = new HashMap();

  // built-in entries
  static {
    // This block runs at class load, so these keys are always taken; adding any of them again
    // throws.
    addEntry(new ConfigurationEntry("filemanager.defaultPath", "/", "Root path for the file manager",
        "any path. if path is not ending with a file seperator, one will be added automatically." +
        System.getProperty("line.separator") +
        "Special care must be put to make sure this path is OS independat (file seoperator is OS " +
        "dependant!)"));
    addEntry(new ConfigurationEntry("filemanager.codePath", "/",
        "Root path for directory where the agent's code exist in",
        "any path. if path is not ending with a file seperator, one will be added automatically." +
        System.getProperty("line.separator") +
        "Special care must be put to make sure this path is OS independat (file seoperator is OS " +
        "dependant!)"));
    // Hidden, so printHelp and printInfo leave it out.
    addEntry(new ConfigurationEntry("debugMode", "false",
        "Set debug mode, any MBean / component that checks act accordingly", "true or false", true));
    addEntry(new ConfigurationEntry("mbeancfg", "mbeancfg.txt", "Filename string including extension",
        "valid filename. Please note that if direcroty is also specified, it must be built with a valid system dependant seperator"));
    addEntry(new ConfigurationEntry("nf-mbeancfg", "nf-mbeancfg-dc.txt", "Filename string including extension",
        "valid filename. Please note that if directory is also specified, it must be built with a valid system dependant separator"));
    // The leading $ marks the path as relative to the agent's root.
    addEntry(new ConfigurationEntry("log4j.iniFile", "$log4j.ini", "Log4j init file",
        "file name ($ prefix marks it as relative to agent's root)"));
    addEntry(new ConfigurationEntry("consoleShutdownEnabled", "false",
        "Enable shutdown of entity from console (standard input) by typing Enter", "true or false"));
  }

  /**
   * The class has only static members and cannot be instantiated.
   */
  private Configuration() {

  }

  /**
   * Add an entry to the configuration set.<br>
   * If an entry with the same key exists, an {@link IllegalArgumentException} will be thrown
   *
   * @param entry the entry to add
   * @throws IllegalArgumentException an attempt to override an existing entry
   * occurred
   */
  public static void addEntry(ConfigurationEntry entry) throws IllegalArgumentException {
    // Duplicates are rejected rather than replaced, so an existing entry can never be overridden
    // here. A null entry fails on getKey.
    if (entries.containsKey(entry.getKey())) {
      throw new IllegalArgumentException("Configuration entry: " + entry.getKey() + " already exists");
    }
    entries.put(entry.getKey(), entry);
  }

  /**
   * Get entry value <br>
   * If no *default* entry exists for the specified key, null is returned
   *
   * @param key the entry key
   * @return the string value of the entry key
   */
  public static String getValue(String key) {
    // Only registered keys resolve; a system property with no registered entry still yields null.
    ConfigurationEntry item = getEntry(key);
    if (item != null) {
      return item.get();
    }
    return null;
  }

  /**
   * Get {@link ConfigurationEntry}
   * @return the entry belonging to the specified key.
   * Null is returned if no *default* entry was registered before.
   */
  public static ConfigurationEntry getEntry(String key) {
    ConfigurationEntry item;
    item = (ConfigurationEntry) entries.get(key);
    return item;
  }

  /**
   * Set entry's default value<br>
   * If no *default* entry exists for the specified key, an {@link IllegalArgumentException}
   * is thrown
   *
   * @param key the entry key
   * @param defaultValue the default value
   * @throws IllegalArgumentException if entry for the specified key doesn't exist
   */
  public static void setEntryDefaultValue(String key, String defaultValue) throws IllegalArgumentException {
    ConfigurationEntry entry = (ConfigurationEntry) entries.get(key);
    if (entry == null) {
      throw new IllegalArgumentException("Configuration entry " + key + " doesn't exists");
    }
    // Only the default changes; a matching system property still takes precedence in get().
    entry.setDefaultValue(defaultValue);
  }

  /**
   * Print the Configuration Entries including comments and help text to the standard output
   */
  public static void printHelp() {

    Collection values = entries.values();
    ConfigurationEntry[] valuesArray = (ConfigurationEntry[]) values.toArray(new ConfigurationEntry[values.size()]);

    // Entries are sorted by toString(), which is prefix, key, "=" and current value, so the order
    // follows the keys.
    Arrays.sort(valuesArray, new Comparator() {
      public int compare(Object arg0, Object arg1) {
        ConfigurationEntry entry1 = (ConfigurationEntry) arg0;
        ConfigurationEntry entry2 = (ConfigurationEntry) arg1;
        return entry1.toString().compareTo(entry2.toString());
      }
    });

    for (int i = 0; i < valuesArray.length; i++) {
      // Hidden entries print nothing, but the blank separator line below is still written for
      // them.
      valuesArray[i].print();
      System.out.println("");
    }
  }

  /**
   * Print the non-hidden Configuration Entries to the given writer
   *
   * @param out the output writer which to write the entries
   */
  public static void printInfo(PrintWriter out) {

    // A temporary map of key to current value, holding non-hidden entries only, is handed to
    // HashUtilities.printSorted.
    HashMap h = new HashMap();

    Iterator it = entries.values().iterator();
    while (it.hasNext()) {
      ConfigurationEntry entry = (ConfigurationEntry) it.next();
      if (! entry.isHidden())  {
        String value = entry.get();
        h.put(entry.getKey(), value);
      }
    }
    HashUtilities.printSorted(h, out, 0);

  }

}
