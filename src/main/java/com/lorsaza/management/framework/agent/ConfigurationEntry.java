package com.lorsaza.management.framework.agent;

/**
 * A configuration entry
 *
 */
public class ConfigurationEntry {

  /**
   * The system property read for an entry is this prefix plus its key, for example
   * com.lorsaza.debugMode for debugMode.
   */
  protected  static final String KEY_PREFIX = "com.lorsaza.";

  protected String key;
  protected String defaultValue;
  protected String description;
  protected String validValues;
  protected boolean hidden;


  /**
   * The constructor
   *
   * @param key the entry key string
   * @param defaultValue the entry default value
   * @param description the description
   * @param validValues the valid values descriptions
   */
  public ConfigurationEntry(String key, String defaultValue, String description, String validValues) {
    this.key = key;
    this.defaultValue = defaultValue;
    this.description = description;
    this.validValues = validValues;
    hidden = false;
  }

  /**
   * The constructor
   *
   * @param key the entry key string
   * @param defaultValue the entry default value
   * @param description the description
   * @param validValues the valid values descriptions
   * @param hidden is this entry hidden
   */
  public ConfigurationEntry(String key, String defaultValue, String description, String validValues, boolean hidden) {
    this(key, defaultValue, description, validValues);
    this.hidden = hidden;
  }

  /**
   * @return is this entry hidden
   */
  public boolean isHidden() {
    return hidden;
  }

  /**
   * Set the default value of this entry
   *
   * @param defaultValue the default value to set
   */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * Get the value of the entry
   *
   * @return the entry's value
   */
  public String get() {
    // The system property is read on every call, so a property set at runtime overrides the
    // default immediately.
    String value = System.getProperty(KEY_PREFIX + key,null);
    if (value == null) {
      value = defaultValue;
    }
    return value;
  }

  /**
   * Get the int value for this entry
   *
   * @return the value of this entry as an int
   */
  public int getInt() {
    // This throws NumberFormatException when the value is not an integer, including when it is
    // null.
    return Integer.parseInt(get());
  }

  /**
   * Get the boolean value for this entry
   *
   * @return the boolean value of this entry
   */
  public boolean getBoolean() {
    // The result is true only for "true" in any letter case; anything else, including null, gives
    // false.
    return new Boolean(get()).booleanValue();
  }

  /**
   * The key of this entry
   *
   * @return the key
   */
  public String getKey() {
    return key;
  }

  /**
   * The entry's string representation
   *
   * @return String - "key=value"
   */
  public String toString() {
    // This includes the current value and serves as the sort key in Configuration.printHelp.
    return KEY_PREFIX + key + "=" + get();
  }

  /**
   * Print the entry to the standard output
   */
  public void print() {
    // Hidden entries produce no output at all.
    if (! isHidden()) {
      System.out.println("key          : " + KEY_PREFIX + key);
      System.out.println("description  : " + description);
      System.out.println("valid values : " + validValues);
      System.out.println("default value: " + defaultValue);
      System.out.println("current value: " + get());
    }
  }


}
