/*
 * Holds an INI-style configuration in memory: named sections of name/value properties, together
 * with the comment lines read before each section and property, so it can be parsed from text and
 * written back. ConfFileParser reads line by line and sorts each line into section header,
 * comment, property, empty or end. It feeds the results into the outer object through addSection
 * and setProperty. ConfFileWriter walks the sections in stored order and emits comments, headers
 * and escaped key=value lines. Name lookups scan linked lists in order and match case-sensitively,
 * and parse and conversion problems are collected in error lists rather than thrown.
 */
package com.lorsaza.management.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * A Complete Configuration File utility class is an improved configuration file
 * editor/writer class. <P>The following features are provided:<UL><LI>It can
 * read and write a configuration data without the loss of information: Read
 * data is kept in memory in full (including comments, section
 * locations), write (translation to string) of this internal data would return
 * originally read configuration file text (assuming none of the sections or
 * property names has been changed and/or removed). <LI><DT>Read and write
 * capabilities:<DD>The class supports reading and writing of complete
 * configuration files that has comments (empty lines that have either a '#'
 * character or just no text on it)
 * </UL>
 * 
 */
public class CompleteConfFile implements Serializable {

	private static final long serialVersionUID = 3749966877828385759L;

	public String toString() {
		return super.toString();
	}

	/**
	 * Sections in file order; each Section keeps its own ordered property list. addSection refuses
	 * a second section with the same case-sensitive name.
	 */
	protected LinkedList sections = new LinkedList();

	/**
	 * Receives messages for missed lookups and failed removals. It is kept apart from errorList,
	 * so getErrors and getNumberOfErrors don't report these messages.
	 */
	protected LinkedList internalErrorList = new LinkedList();

	/**
	 * Collects parse errors, rejected duplicate sections and unparsable typed values; callers read
	 * it through getErrors.
	 */
	protected LinkedList errorList = new LinkedList();

	protected LinkedList warningsList = new LinkedList();

	/**
	 * When true, getProperty and every typed getter built on it check System.getProperty(section +
	 * "." + property) before the loaded data.
	 */
	protected boolean overrideValuesBySystemProperties = false;

	/**
	 * Comment and blank lines found after the last section or property; the writer emits them
	 * after all sections.
	 */
	protected String[] lastComments = null;

	public final void setLastComments(String[] newLastComments) {
		lastComments = newLastComments;
	}

	public final String[] getLastComments() {
		return lastComments;
	}

	/**
	 * Parsing adds to whatever is already loaded rather than replacing it. A section name already
	 * present logs an error, but the properties under it still go into the existing section, so
	 * repeated keys overwrite the earlier values.
	 */
	public void readConfFile(Reader reader) throws IOException {
		ConfFileParser cfp = new ConfFileParser(reader, this);
		cfp.parse();
	}

	/**
	 * The writer flushes its own buffer at the end, which pushes the text into the given writer;
	 * the given writer is left open.
	 */
	public void writeConfFile(Writer writer) throws IOException {
		ConfFileWriter cfw = new ConfFileWriter(writer, this);
		cfw.write();
	}

	/**
	 * FileReader decodes with the platform default encoding; the finally block closes the reader
	 * even when parsing throws.
	 */
	public void readConfFile(String fileName) throws IOException {
		FileReader fr = null;
		try {
			fr = new FileReader(fileName);
			readConfFile(fr);
		} finally {
			if (fr != null) {
				fr.close();
			}
		}
	}

	/**
	 * InputStreamReader without a charset uses the platform default, matching
	 * writeConfFile(OutputStream); the stream is not closed here.
	 */
	public void readConfFile(InputStream in) throws IOException {
		readConfFile(new InputStreamReader(in));
	}

	/**
	 * FileWriter encodes with the platform default encoding; the finally block closes it even when
	 * writing throws.
	 */
	public void writeConfFile(String fileName) throws IOException {
		FileWriter fw = null;
		try {
			fw = new FileWriter(fileName);
			writeConfFile(fw);
		} finally {
			if (fw != null) {
				fw.close();
			}
		}
	}

	/**
	 * Text left in the OutputStreamWriter's encoder still reaches the stream, because
	 * ConfFileWriter.write flushes through to it; the stream stays open.
	 */
	public void writeConfFile(OutputStream out) throws IOException {
		writeConfFile(new OutputStreamWriter(out));
	}

	/**
	 * Renders the same text that writeConfFile produces. An IOException is turned into a message
	 * string instead of being thrown, so the result may be error text rather than configuration.
	 */
	public String toPrintableString() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writeConfFile(out);
			return new String(out.toByteArray());
		} catch (IOException e) {
			return "Error occured when translating configuration to string: "
					+ e;
		}
	}

	/**
	 * Bytes use the platform default encoding, so fromByteArray reads them back unchanged only
	 * where the same default applies.
	 */
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeConfFile(out);
		return out.toByteArray();
	}

	/**
	 * Merges into the current content, just as readConfFile(Reader) does.
	 */
	public void fromByteArray(byte[] in) throws IOException {
		readConfFile(new ByteArrayInputStream(in));
	}

	/**
	 * Builds a fresh Properties copy, so edits to it don't reach this object, and the property
	 * order is lost. The result is null when the section is absent.
	 */
	public Properties getSection(String section) {
		CompleteConfFile.Section sec = internalGetSection(section, false);
		if (sec != null) {
			return convertPropertyListToProperties(sec.properties);
		} else {
			return null;
		}
	}

	/**
	 * Unlike getSection, returns the live Section object, or null when it is absent, so changes
	 * made through it act on this configuration.
	 */
	public Section getSection1(String section) {
		CompleteConfFile.Section sec = internalGetSection(section, false);
		return sec;
	}

	public boolean addSection(String section) {
		return addSection(section, null);
	}

	/**
	 * The properties are sorted by name before they are stored, so the section's written order is
	 * alphabetical; a null Properties gives an empty section.
	 */
	public boolean addSection(String section, Properties properties) {
		return addSection(section, convertPropertiesToPropertyArray(properties),
				null);
	}

	/**
	 * 
	 * 
	 * @param section
	 * @param properties
	 * @param comments
	 * @return true if the operation was successful
	 * @see #addSection(String,Properties).
	 */
	public boolean addSection(String section,
			CompleteConfFile.Property[] properties, String[] comments) {
		CompleteConfFile.Section sec = null;
		// A duplicate name is rejected and the existing section is left unchanged. The message
		// goes to both error lists, so it does show up in getErrors.
		if (nameExists(section, sections, true)) {
			internalErrorList.add("Section " + section
					+ " added when already exists");
			this.addError("Section " + section + " added when already exists");
			return false;
		} else {
			sec = new CompleteConfFile.Section(section, properties, comments);
			sections.add(sec);
			return true;
		}
	}

	public boolean removeSection(String section) {
		// Only the first section with exactly that name is removed; a miss is logged internally,
		// not to errorList.
		boolean ret = removeItem(section, sections, true);
		if (!ret) {
			internalErrorList
					.add("Section " + section + " was not found (to be removed)");
		}
		return ret;
	}

	public boolean removeProperty(String section, String property) {
		// The lookup throws IllegalArgumentException when the section is missing; a missing
		// property just makes removeItem return false.
		CompleteConfFile.Section sec = internalGetSection(section, true);
		if (sec == null) {
			internalErrorList
					.add("Property " + property + " in section " + section
							+ " was not found (to be removed)");
			return false;
		} else {
			return removeItem(property, sec.properties, true);
		}
	}

	public Enumeration getSectionEnumeration() {
		return getFileOrderSectionsEnumeration();
	}

	/**
	 * Names are read lazily from the live list, so adding or removing sections during an
	 * enumeration makes the LinkedList iterator throw ConcurrentModificationException.
	 */
	public Enumeration getFileOrderSectionsEnumeration() {

		return new Enumeration() {

			Iterator iter = sections.iterator();

			public boolean hasMoreElements() {
				return iter.hasNext();
			}

			public Object nextElement() {
				Section s = (Section) iter.next();
				return s.getName();
			}

		};
	}

	public Section[] getSections() {
		// The array is a snapshot of the list, but the Section objects in it are the live ones.
		int arrSize = sections.size();
		return (Section[]) sections.toArray(new Section[arrSize]);
	}

	public Vector getPropertyList(String section, String property) {
		try {
			// A missing section makes this lookup throw. The catch turns that into a logged
			// message and null, which is the same result a missing property gives.
			Section s = internalGetSection(section, true);
			Property p = s.getProperty(property);
			if (p != null) {
				return p.translateValueToCommandDelemitedFields();
			} else {
				internalErrorList.add("Property " + property + " in section "
						+ section + " was not found (requested)");
				return null;
			}
		} catch (Exception e) {
			internalErrorList.add("Property " + property + " in section "
					+ section + " was not found (requested):" + e.getMessage());
			return null;
		}
	}

	public void setPropertyList(String section, String property,
			Vector commaDelimitedValues) {
		// Unlike getPropertyList, a missing section throws IllegalArgumentException to the caller.
		CompleteConfFile.Section s = internalGetSection(section, true);
		CompleteConfFile.Property p = s.getProperty(property);
		// A missing property is first created with an empty value and then given the joined
		// fields, for example [a, b] stores "a,b". An empty or null vector throws after the empty
		// property has already been added.
		if (p == null) {
			s.setProperty(property, null, null);
			p = s.getProperty(property);
		}
		p.setValueAsCommaDelimitedFields(commaDelimitedValues);
	}

	public CompleteConfFile.Property[] getProperties(String section) {
		// Throws IllegalArgumentException for a missing section; the array holds the live Property
		// objects.
		CompleteConfFile.Section sec = internalGetSection(section, true);
		if (sec == null) {
			return null;
		} else {
			return sec.getProperties();
		}
	}

	public String getProperty(String section, String property) {
		return getProperty(section, property, null);
	}

	/**
	 * Returns the property value corresponding to the section and property,
	 * otherwise returns the default value specified or logs an error
	 * 
	 * @param section
	 * @param property
	 * @param def
	 * @return a property value
	 */
	public String getProperty(String section, String property, String def) {
		// The section is looked up first but used only after the system-property check, so an
		// override is returned even when the file has no such section.
		Section sec = internalGetSection(section, false);
		if (overrideValuesBySystemProperties) {
			String val = System.getProperty(section + '.' + property);
			if (val != null) {
				return val;
			}
		}
		// Misses are logged only when the caller gave no default, so lookups that have a fallback
		// stay silent.
		if (sec == null) {
			if (def == null) {
				internalErrorList.add("Section " + section
						+ " not found (get property)");
			}
			return def;
		} else {
			Property prop = sec.getProperty(property);
			if (prop == null) {
				if (def == null) {
					internalErrorList.add("Property " + property
							+ " in section " + section
							+ " was not found (get property)");
				}
				return def;
			} else {
				return prop.value;
			}
		}
	}

	/**
	 * true if the property does exist (non increment function)
	 * 
	 * @param section
	 * @param property
	 * @return true if the property exists
	 */
	public boolean isPropertyExist(String section, String property) {
		// Goes through getProperty, so an overriding system property counts as existing and a miss
		// is logged to internalErrorList. hasKey checks only the loaded data and logs nothing.
		return getProperty(section, property, null) != null;
	}

	public void setProperty(String section, String property, String value) {
		setProperty(section, property, value, null);
	}

	public void setProperty(String section, String property, String value,
			String[] comments) {
		// The section must already exist; otherwise IllegalArgumentException is thrown and nothing
		// is stored.
		Section sec = internalGetSection(section, true);
		sec.setProperty(property, value, comments);
	}

	public String getStringParam(String section, String property,
			String defValue) {
		return getProperty(section, property, defValue);
	}

	public int getIntParam(String section, String property, int defValue) {
		try {
			// The default is passed as text, so a missing key parses it back unchanged: with no
			// such key, a default of 5 becomes "5" and returns 5. A non-numeric value, or one
			// outside int range, is reported in errorList and also yields the default.
			String property2 = getProperty(section, property, defValue + "");
			int propVal = Integer.parseInt(property2);
			return propVal;
		} catch (NumberFormatException ne) {
			errorList.add("Bad value in configuration file, [" + section + "] "
					+ property + " is not a number.");
			return defValue;
		}
	}

	public float getFloatParam(String section, String property, float defValue) {
		try {
			// Same pattern as getIntParam; when the key is missing, Float.parseFloat sees the
			// default's text form, such as "1.5".
			String property2 = getProperty(section, property, defValue + "");
			float propVal = Float.parseFloat(property2);
			return propVal;
		} catch (NumberFormatException ne) {
			errorList.add("Bad value in configuration file, [" + section + "] "
					+ property + " is not a number.");
			return defValue;
		}
	}

	public boolean getBooleanParam(String section, String property,
			boolean defValue) {
		String property2 = getProperty(section, property, defValue + "");
		if (property2 == null) {
			return defValue;
		}
		// Accepts yes/no, true/false and 1/0 in any letter case: "TRUE" and "Yes" give true and
		// "0" gives false, while "on" is logged to errorList and the default is returned.
		if (property2.equalsIgnoreCase("yes")
				|| property2.equalsIgnoreCase("no")
				|| property2.equalsIgnoreCase("true")
				|| property2.equalsIgnoreCase("false")
				|| property2.equalsIgnoreCase("1")
				|| property2.equalsIgnoreCase("0")) {
			return property2.equalsIgnoreCase("yes")
					|| property2.equalsIgnoreCase("true")
					|| property2.equalsIgnoreCase("1");
		}
		errorList.add("Bad value in configuration file, [" + section + "] "
				+ property + " is not a boolean value.");
		return defValue;
	}

	public double getDoubleParam(String section, String property,
			double defValue) {
		try {
			// Same pattern as getIntParam, using Double.parseDouble.
			String property2 = getProperty(section, property, defValue + "");
			double propVal = Double.parseDouble(property2);
			return propVal;
		} catch (NumberFormatException ne) {
			errorList.add("Bad value in configuration file, [" + section + "] "
					+ property + " is not a number.");
			return defValue;
		}
	}

	public short getShortParam(String section, String property, short defValue) {
		try {
			// Short.parseShort also rejects values outside -32768..32767, which are then reported
			// as not a number and replaced by the default.
			String property2 = getProperty(section, property, defValue + "");
			short propVal = Short.parseShort(property2);
			return propVal;
		} catch (NumberFormatException ne) {
			errorList.add("Bad value in configuration file, [" + section + "] "
					+ property + " is not a number.");
			return defValue;
		}
	}

	public long getLongParam(String section, String property, long defValue) {
		try {
			// Long.parseLong accepts only an optional sign and decimal digits, so a value such as
			// "10L" falls back to the default.
			String property2 = getProperty(section, property, defValue + "");
			long propVal = Long.parseLong(property2);
			return propVal;
		} catch (NumberFormatException ne) {
			errorList.add("Bad value in configuration file, [" + section + "] "
					+ property + " is not a number.");
			return defValue;
		}
	}

	/**
	 * Check to see if the given key exists in the configuration file
	 * 
	 * @param section
	 * @param property
	 * @return true if this value is set. false otherwise.
	 */
	public boolean hasKey(String section, String property) {
		// Reads only the loaded sections, ignoring system property overrides and logging nothing.
		Section sec = internalGetSection(section, false);
		if (sec != null && sec.getProperty(property) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Add a default value for a key
	 * 
	 * @param section
	 * @param property
	 * @param value
	 * @return true if the default value was added
	 */
	public boolean addDefault(String section, String property, String value) {
		// Fills in a value only where the section exists and the property is absent. It never
		// creates a section, so an unknown section returns false.
		Section sec = internalGetSection(section, false);
		if (sec != null && sec.getProperty(property) == null) {
			sec.setProperty(property, value, null);

			return true;
		}

		return false;

	}

	public Section[] getSections(Filter filter) {
		// A null filter accepts every section; the result keeps file order.
		LinkedList acceptedSections = new LinkedList();
		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();
			if (filter != null && !filter.acceptSection(section)) {
				continue;
			} else {
				acceptedSections.add(section);
			}
		}
		return (Section[]) acceptedSections.toArray(new Section[acceptedSections
				.size()]);
	}

	public Property[] getProperties(Filter filter) {
		// Sections rejected by acceptSection are skipped entirely, so acceptProperty is asked only
		// about properties of accepted sections.
		Section[] sections = getSections(filter);
		LinkedList acceptedProperties = new LinkedList();
		for (int x = 0; x < sections.length; x++) {
			Property[] properties = getProperties(sections[x], filter);
			for (int y = 0; y < properties.length; y++) {
				acceptedProperties.add(properties[y]);
			}
		}
		return (Property[]) acceptedProperties.toArray(new Property[acceptedProperties
				.size()]);
	}

	public Property[] getProperties(Section section, Filter filter) {
		// Works on any Section passed in, including one not held by this object; a null filter
		// keeps every property.
		LinkedList acceptedProperties = new LinkedList();
		for (Iterator iter = section.properties.iterator(); iter.hasNext();) {
			Property property = (Property) iter.next();
			if (filter != null && !filter.acceptProperty(section, property)) {
				continue;
			} else {
				acceptedProperties.add(property);
			}
		}
		return (Property[]) acceptedProperties.toArray(new Property[acceptedProperties
				.size()]);
	}

	public int getNumberOfErrors() {
		return errorList.size();
	}

	public String[] getErrors() {
		String[] arr = new String[errorList.size()];
		return (String[]) errorList.toArray(arr);
	}

	public void resetErrorList() {
		errorList = new LinkedList();
	}

	public void addError(String error) {
		errorList.add(error);
	}

	public void addErrors(String[] errors) {
		for (int i = 0; i < errors.length; i++) {
			addError(errors[i]);
		}
	}

	public int getNumberOfWarnings() {
		return warningsList.size();
	}

	public String[] getWarnings() {
		return (String[]) warningsList.toArray(new String[warningsList.size()]);
	}

	public void resetWarningList() {
		warningsList = new LinkedList();
	}

	public void addWarning(String warning) {
		warningsList.add(warning);
	}

	public void addWarnings(String[] warnings) {
		for (int i = 0; i < warnings.length; i++) {
			addWarning(warnings[i]);
		}
	}

	/**
	 * In some cases you might want to let java system properties (-D option) to
	 * override configuration file values. Set this field to true in order to
	 * tell the configuration file class to search the system properties for
	 * values first. When this option is set to true and you await a value this
	 * will be its precedence: (1) System property <code>section.property</code>;
	 * System property is used if exists (2) Configuration file value;
	 * Configuration file is used if no equivalent system property found.
	 * @param b
	 */
	public final void setOverrideValuesBySystemProperties(boolean b) {
		overrideValuesBySystemProperties = b;
	}

	public boolean areValuesOverriddenBySystemProperties() {
		return overrideValuesBySystemProperties;
	}

	private Section internalGetSection(String section,
			boolean throwExceptionIfSectionNotFound)
			throws IllegalArgumentException {
		// Every caller in this class looks names up case-sensitively. The flag chooses between
		// returning null and throwing IllegalArgumentException for an absent section.
		Section sec = (Section) fetchHasNameFromList(section, sections, true);
		if (sec == null && throwExceptionIfSectionNotFound) {
			throw new IllegalArgumentException("Section " + section
					+ " not found");
		}
		return sec;
	}

	// Static support methods for the conf file class

	static final boolean nameExists(String name, LinkedList list,
			boolean caseSensitive) {
		// The three lookup helpers share this matching rule: a null name throws, and with
		// caseSensitive false both sides are lowercased, so "Main" matches "main". Entries get
		// non-null names from the Section and Property constructors, which reject null.
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}
		String n = caseSensitive ? name : name.toLowerCase();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			HasName obj = (HasName) iter.next();
			String name2 = obj.getName();
			if ((caseSensitive ? name2 : name2.toLowerCase()).equals(n)) {
				return true;
			}
		}
		return false;
	}

	static final Property[] convertPropertiesToPropertyArray(Properties properties) {
		// Properties keeps no order, so the entries are sorted by name through Property.compareTo;
		// a null argument yields an empty array.
		LinkedList list = new LinkedList();
		if (properties != null) {
			for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
				String k = (String) iter.next();
				String v = properties.getProperty(k);
				list.add(new Property(k, v, null));
			}
			Collections.sort(list);
		}
		Property[] props = new Property[list.size()];
		return (Property[]) list.toArray(props);
	}

	static final Properties convertPropertyListToProperties(LinkedList list) {
		// A later entry with the same name overwrites an earlier one in the resulting Properties.
		Properties p = new Properties();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Property prop = (Property) iter.next();
			p.setProperty(prop.name, prop.value);
		}
		return p;
	}

	static final HasName fetchHasNameFromList(String name, LinkedList list,
			boolean caseSensitive) {
		// Returns the first match in list order, or null.
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}
		String n = caseSensitive ? name : name.toLowerCase();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			HasName obj = (HasName) iter.next();
			String name2 = obj.getName();
			if ((caseSensitive ? name2 : name2.toLowerCase()).equals(n)) {
				return obj;
			}
		}
		return null;
	}

	static final boolean removeItem(String name, LinkedList list,
			boolean caseSensitive) {
		// Removes only the first match, through the iterator, so the list stays consistent during
		// the traversal.
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}
		String n = caseSensitive ? name : name.toLowerCase();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			HasName obj = (HasName) iter.next();
			String name2 = obj.getName();
			if ((caseSensitive ? name2 : name2.toLowerCase()).equals(n)) {
				iter.remove();
				return true;
			}
		}
		return false;
	}

	// Inner classes

	public interface Filter {
		/**
		 * Returning false hides the section and, in getProperties(Filter), all of its properties
		 * as well.
		 */
		public boolean acceptSection(Section section);

		/**
		 * Receives the owning section, so a filter can decide per section and property pair.
		 */
		public boolean acceptProperty(Section section, Property property);
	}

	/**
	 * Lets the static lookup helpers treat sections and properties alike by name.
	 */
	interface HasName {
		public String getName();
	}

	/**
	 * One bracketed section: its name, its properties in insertion order and the comment lines
	 * that came before its header.
	 */
	public static class Section implements HasName, Serializable {
		public String toString() {
			return super.toString();
		}

		String name;

		LinkedList properties; // we should save order of properties

		/**
		 * Comment and blank lines written before the header; may be null.
		 */
		String[] comments;

		Section(String name, Property[] properties, String[] comments) {
			// Copies the array's elements into a new list, so later changes to the array don't
			// affect the section, but the Property objects are shared. A null array gives an empty
			// section.
			if (name == null) {
				throw new IllegalArgumentException("null name");
			}
			this.name = name;
			this.properties = new LinkedList();
			for (int i = 0; properties != null && i < properties.length; i++) {
				this.properties.add(properties[i]);
			}
			this.comments = comments;
		}

		public String getName() {
			return name;
		}

		public String[] getComments() {
			return comments;
		}

		public void setProperty(String name, String value, String[] comments) {
			// An existing property keeps its position and gets the new value, with null stored as
			// "". Its comments are replaced only when new ones are given. A new property is
			// appended at the end, which is where it is written.
			Property p = (Property) fetchHasNameFromList(name, properties, true);
			if (p == null) {
				Property newP = new Property(name, value, comments);
				properties.add(newP);
			} else {
				p.value = (value == null ? "" : value);
				if (comments != null) {
					p.comments = comments;
				}
			}
		}

		public Property getProperty(String property) {
			return (Property) fetchHasNameFromList(property, properties, true);
		}

		public Property[] getProperties() {
			int arrSize = properties.size();
			return (Property[]) properties.toArray(new Property[arrSize]);
		}

		public Property[] getProperties(Filter filter) {
			// Applies the same filtering as the outer getProperties(Section, Filter), to this
			// section.
			LinkedList acceptedProperties = new LinkedList();
			for (Iterator iter = properties.iterator(); iter.hasNext();) {
				Property property = (Property) iter.next();
				if (filter != null && !filter.acceptProperty(this, property)) {
					continue;
				} else {
					acceptedProperties.add(property);
				}
			}
			return (Property[]) acceptedProperties
					.toArray(new Property[acceptedProperties.size()]);
		}

		public Vector getPropertyList(String property) {
			// Returns null for a missing property, and the catch also turns any exception raised
			// during splitting into null.
			try {
				Property p = this.getProperty(property);
				if (p == null) {
					return null;
				} else {
					return p.translateValueToCommandDelemitedFields();
				}
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * A single key/value pair plus the comment lines that came before it. Ordering compares names
	 * only, which is what the sort of converted Properties uses.
	 */
	public static class Property implements HasName, Comparable, Serializable {

		public String toString() {
			return super.toString();
		}

		String name;

		String value;

		String[] comments;

		Property(String name, String value, String[] comments) {
			if (name == null) {
				throw new IllegalArgumentException("null name");
			}
			this.name = name;
			// A null value is stored as the empty string, so the writer's saveConvert, which calls
			// length() on it, always gets text from this constructor.
			this.value = (value == null ? "" : value);
			this.comments = comments;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String[] getComments() {
			return comments;
		}

		public int compareTo(Object o) {
			Property other = (Property) o;
			// Compares names case-sensitively with String.compareTo, so "B" sorts before "a".
			return this.name.compareTo(other.name);
		}

		public Vector translateValueToCommandDelemitedFields() {
			Vector v = new Vector();
			String cvl = this.value;
			// Splits on every comma and trims each piece: "a, b,,c" gives [a, b, "", c] and "a,"
			// gives [a, ""]. A null, empty or blank value gives an empty Vector rather than one
			// empty field.
			if (cvl == null || cvl.trim().length() <= 0) {
				return v;
			}
			int i;
			while (cvl.indexOf(',') != -1) {
				i = cvl.indexOf(',');
				v.addElement(cvl.substring(0, i).trim());
				cvl = cvl.substring(i + 1);
			}
			v.addElement(cvl.trim());
			return v;
		}

		public void setValueAsCommaDelimitedFields(Vector fields) {
			// Joins the fields with bare commas and no spaces, so [x, y] becomes "x,y". Splitting
			// that again gives back the same fields unless a field itself holds a comma or outer
			// spaces.
			if (fields == null || !(fields.size() >= 1)) {
				throw new IllegalArgumentException(
						"fields should not be null and contain at least a single value");
			}
			this.value = (String) fields.firstElement();
			int len = fields.size();
			for (int i = 1; i < len; i++) {
				this.value += ',' + (String) fields.elementAt(i);
			}
		}
	}

	/**
	 * A single-pass reader that keeps one line of lookahead in currentLine. Each read method
	 * consumes the lines it handles before parse asks for the next line type.
	 */
	static class ConfFileParser {
		public String toString() {
			return super.toString();
		}

		// These are the characters that when 1st in line may mean there is an
		// empty line
		private static final String WHITE_SPACE_CHARS = " \t\r\n\f";

		/**
		 * Only '=' separates key and value; ':' and whitespace alone don't, so the line "key
		 * value" becomes the key "key value" with an empty value.
		 */
		private static final String KEY_VALUE_SEPARATORS = "=";

		private static final String STRICT_KEY_VALUE_SEPARATORS = "=";

		// Types of lines:

		private static final int TYPE_SECTION = 0;

		private static final int TYPE_COMMENT = 1;

		private static final int TYPE_PROPERTY = 2;

		private static final int TYPE_EMPTY = 3;

		/**
		 * Reported once readLine has returned null.
		 */
		private static final int TYPE_EOF = 4;

		private BufferedReader reader;

		/**
		 * The lookahead line; null at end of input.
		 */
		private String currentLine;

		/**
		 * The number of lines read so far, which is the 1-based number of currentLine. After a
		 * read method consumes, the line just handled is this number minus one.
		 */
		private int currentLineNumber;

		private CompleteConfFile confFile;

		ConfFileParser(Reader reader, CompleteConfFile confFile)
				throws IOException {
			this.reader = new BufferedReader(reader);
			this.confFile = confFile;
			// Priming the lookahead makes line numbering start at 1 and lets parse inspect the
			// first line right away.
			currentLineNumber = 0;
			consume(); // load first line
		}

		/**
		 * Parse the file
		 */
		void parse() throws IOException {
			// Comments are held pending until the next section header or property claims them;
			// whatever is still pending at end of input becomes lastComments.
			String[] comments = null;
			String currentSectionName = null;
			int currentLineType = currentLineType();
			while (currentLineType != TYPE_EOF) {
				switch (currentLineType) {
				case TYPE_SECTION: {
					// readSectionName consumes the header only when it succeeds. On failure the
					// extra consume below skips the bad line so the loop moves on, two error
					// entries are logged, and the previous section stays current for the
					// properties that follow.
					String sectionName = readSectionName();
					if (sectionName != null) {
						// Set even when addSection rejects a duplicate, so the properties below go
						// into the section already stored.
						currentSectionName = sectionName;
						confFile.addSection(sectionName, null, comments);
						comments = null;
					} else {
						confFile.errorList.add("Parse error at line "
								+ currentLineNumber
								+ " could not read section");
						consume();
					}
					break;
				}
				case TYPE_COMMENT: {
					// readComments also takes in blank lines between comments, so those are kept
					// and written back.
					comments = readComments();
					break;
				}
				case TYPE_PROPERTY: {
					// readProperty has already consumed the line, hence currentLineNumber - 1 in
					// the messages below.
					String[] propValue = readProperty();
					if (currentSectionName != null) {
						// A repeated key is reported but still stored, so the last occurrence
						// wins.
						if (confFile.isPropertyExist(currentSectionName,
								propValue[0])) {
							confFile.errorList.add("Parse error at line "
									+ (currentLineNumber - 1)
									+ " duplicate property name");
						}
						confFile.setProperty(currentSectionName, propValue[0],
								propValue[1], comments);
						comments = null;
					} else {
						// Pending comments are not cleared here, so they carry over to the next
						// section or property.
						confFile.errorList.add("Parse error at line "
								+ (currentLineNumber - 1)
								+ " property that doesn't have a section");
					}
					break;
				}
				case TYPE_EMPTY: {
					// A blank line that doesn't follow a comment is discarded; the writer adds its
					// own blank line after each property.
					consume();
					break;
				}
				default: {
					throw new IllegalStateException("unreachable point reached");
				}
				}
				currentLineType = currentLineType();
			}
			confFile.setLastComments(comments);
		}

		/**
		 * @return one of the: <code>TYPE_SECTION, TYPE_COMMENT, TYPE_PROPERTY
		 *         </code>,
		 *         <code>TYPE_EMPTY, and TYPE_EOF</code> depending of the
		 *         currently read line.
		 */
		private int currentLineType() {
			// Order matters: the blank check comes before the comment check, so whitespace-only
			// lines count as empty. A comment needs '#' in the very first column because the
			// untrimmed line is tested, so an indented "#x" is a property. A section needs the
			// trimmed line to start with '[' and end with ']', so "[a] x" is a property.
			if (currentLine == null) {
				return TYPE_EOF;
			}
			String currentLineTrimmed = currentLine.trim();
			if (currentLineTrimmed.length() == 0) {
				return TYPE_EMPTY;
			}
			if (currentLine.charAt(0) == '#') {
				return TYPE_COMMENT;
			}
			if (currentLineTrimmed.charAt(0) == '['
					&& currentLineTrimmed.endsWith("]")) {
				return TYPE_SECTION;
			}
			return TYPE_PROPERTY;
		}

		/**
		 * read next line and increment line counter
		 */
		private void consume() throws IOException {
			// Returns null at end of input, which currentLineType reports as TYPE_EOF; the counter
			// still advances.
			currentLine = reader.readLine();
			currentLineNumber++;
		}

		/**
		 * Returns the section name or null if unable to understand the section
		 * name. NOTE: This method also reads the next line into the buffer.
		 */
		private String readSectionName() throws IOException {
			String currentLineTrimmed = currentLine.trim();
			// Needs the brackets plus at least one character: "[]" is rejected and "[a]" gives
			// "a". Inner spaces are kept, so "[ a ]" names the section " a ". A rejected line is
			// not consumed here; parse does that.
			if (currentLineTrimmed.length() < 3) {
				confFile.errorList.add("Parse error, at line "
						+ currentLineNumber + " illegal section name");
				return null;
			}
			String sectionName = currentLineTrimmed.substring(1,
					(currentLineTrimmed.length() - 1));
			consume();
			return sectionName;
		}

		/**
		 * Reads a number of consecutive comments (both dump and commented
		 * lines)
		 * 
		 * @return comment lines set to a string array
		 */
		private String[] readComments() throws IOException {
			// Stops at the first section, property or end of input without consuming it, which
			// leaves that line for parse.
			LinkedList commentList = new LinkedList();
			boolean done = false;
			while (!done) {
				switch (currentLineType()) {
				case TYPE_EOF:
				case TYPE_SECTION:
				case TYPE_PROPERTY: {
					done = true; // stop loop
					break;
				}
				case TYPE_COMMENT:
				case TYPE_EMPTY: {
					// Lines are stored untrimmed, so the writer reproduces them exactly.
					commentList.add(currentLine);
					consume();
					break;
				}
				default: {
					throw new IllegalStateException("unreachable point reached");
				}
				}
			}
			return (String[]) commentList
					.toArray(new String[commentList.size()]);
		}

		/**
		 * Reads a single property and returns a string array of 2 containing
		 * the property key and value<br>
		 * The method will read to the beginning of the next line so comments
		 * that might follow the property will be read as well.
		 */
		private String[] readProperty() throws IOException {
			// Worked example for "  key = value": firstCharIndex stops at 2, the scan records the
			// space at 5 as a possible end of key and breaks on '=' at 6, and the recorded space
			// trims the key to "key". The value start then skips the space, the single '=' and the
			// next space, landing on 8, so the value is "value".
			int MAX_LEN = currentLine.length();
			int firstCharIndex = 0;
			int endOfDataIndex = -1;
			int separatorsIndex = -1;

			// Find start of key
			for (firstCharIndex = 0; firstCharIndex < MAX_LEN; firstCharIndex++) {
				if (WHITE_SPACE_CHARS
						.indexOf(currentLine.charAt(firstCharIndex)) == -1) {
					break;
				}
			}
			for (endOfDataIndex = firstCharIndex; endOfDataIndex < MAX_LEN; endOfDataIndex++) {
				char currentChar = currentLine.charAt(endOfDataIndex);

				// A backslash makes the next character part of the key, so "a\=b=c" gives the key
				// "a=b" after loadConvert and the value "c".
				if (currentChar == '\\') {
					endOfDataIndex++; // skip the escaped character
					separatorsIndex = -1;
				} else {
					if (KEY_VALUE_SEPARATORS.indexOf(currentChar) != -1) {
						break; // found start of keys and values separator
					} else if (WHITE_SPACE_CHARS.indexOf(currentChar) != -1) {
						if (separatorsIndex == -1) {
							separatorsIndex = endOfDataIndex; // found start of
																// whitespace
																// separating
																// the key and
																// the value
						}
					} else {
						// A non-blank character after whitespace shows that the whitespace was
						// inside the key, so "my key=v" keeps the key "my key".
						separatorsIndex = -1; // key has whitespaces in it
					}
				}
			}
			// separatorsIndex is the first unescaped whitespace char index or
			// endOfDataIndex
			if (separatorsIndex != -1) {
				endOfDataIndex = separatorsIndex;
			}

			// Find start of value
			int valueIfIndex;
			for (valueIfIndex = endOfDataIndex; valueIfIndex < MAX_LEN; valueIfIndex++) {
				if (WHITE_SPACE_CHARS
						.indexOf(currentLine.charAt(valueIfIndex)) == -1) {
					break;
				}
			}
			// Only one '=' is skipped, so in "k==v" the value is "=v".
			if ((valueIfIndex < MAX_LEN)
					&& (KEY_VALUE_SEPARATORS.indexOf(currentLine
							.charAt(valueIfIndex)) != -1)) {
				valueIfIndex++; // skip one separator
			}
			for (; valueIfIndex < MAX_LEN; valueIfIndex++) {
				if (WHITE_SPACE_CHARS
						.indexOf(currentLine.charAt(valueIfIndex)) == -1) {
					break;
				}
			}

			String rawKey = currentLine.substring(firstCharIndex, endOfDataIndex);
			// With no '=' the scan reaches the end of the line, so the whole trimmed text is the
			// key and the value is empty.
			String rawValue = (endOfDataIndex < MAX_LEN) ? currentLine.substring(
					valueIfIndex, MAX_LEN)
					: "";
			String key = loadConvert(rawKey);
			String value = loadConvert(rawValue.trim());

			consume(); // read to the next line

			return new String[] { key, value };
		}

		/**
		 * 
		 * Decodes &#92;uxxxx sequences to unicode characters
		 * and resolves characters escaped with a preceding slash
		 * 
		 * @param theString
		 * @return converted String
		 */
		private String loadConvert(String theString) {
			char aChar;
			int len = theString.length();
			StringBuffer outBuffer = new StringBuffer(len);

			for (int x = 0; x < len;) {
				aChar = theString.charAt(x++);
				if (aChar == '\\') {
					aChar = theString.charAt(x++);
					if (aChar == 'u') {
						// Read the xxxx
						int value = 0;
						for (int i = 0; i < 4; i++) {
							aChar = theString.charAt(x++);
							switch (aChar) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException(
										"Malformed \\uxxxx encoding.");
							}
						}
						outBuffer.append((char) value);
					} else {
						if (aChar == 't') {
							aChar = '\t';
						} else if (aChar == 'r') {
							aChar = '\r';
						} else if (aChar == 'n') {
							aChar = '\n';
						} else if (aChar == 'f') {
							aChar = '\f';
						}
						outBuffer.append(aChar);
					}
				} else {
					outBuffer.append(aChar);
				}
			}
			return outBuffer.toString();
		}
	}

	/**
	 * Emits the model in stored order: each section's comments and header, then each property's
	 * comments and escaped key=value line.
	 */
	static class ConfFileWriter {
		public String toString() {
			return super.toString();
		}

		/**
		 * The shift that brings the top hex digit of a 16-bit char into the lowest four bits.
		 */
		private static final int INT_VALUE_12 = 12;

		/**
		 * Printable characters written with a preceding backslash; loadConvert drops the backslash
		 * again on reading.
		 */
		private static final String SPECIAL_SAVE_CHARS = "= \t\r\n\f#!";

		private BufferedWriter writer;

		private CompleteConfFile confFile;

		ConfFileWriter(Writer writer, CompleteConfFile confFile) {
			this.confFile = confFile;
			// Output is buffered here, so write() has to flush before the caller's writer sees
			// anything.
			this.writer = new BufferedWriter(writer);
		}

		/**
		 * Write the file
		 */
		void write() throws IOException {
			// Sections and properties are written in list order, and lastComments come after the
			// final section, so trailing comment lines stay at the end.
			Section[] sections = confFile.getSections();
			for (int i = 0; i < sections.length; i++) {
				writeSection(sections[i]);
			}
			String[] lastComments = confFile.getLastComments();
			if (lastComments != null) {
				writeComments(lastComments);
			}
			writer.flush();
		}

		private void writeSection(Section section) throws IOException {
			// Section comments go before the header, mirroring how parse attached them.
			writeComments(section.getComments());
			writer.write('[' + section.getName() + ']');
			writer.newLine();
			Property[] properties = section.getProperties();
			for (int i = 0; i < properties.length; i++) {
				writeProperty(properties[i]);
			}
		}

		private void writeProperty(Property property) throws IOException {
			writeComments(property.getComments());
			String key = saveConvert(property.getName(), true);
			String val = saveConvert(property.getValue(), false);
			writer.write(key + '=' + val);
			writer.newLine();
			// This blank line appears only in the output; parse drops blank lines that aren't part
			// of a comment run.
			writer.newLine();
		}

		private void writeComments(String[] comments) throws IOException {
			// A null comment array writes nothing; lines are written as stored, including the
			// blank ones captured by readComments.
			for (int i = 0; (comments != null) && (i < comments.length); i++) {
				writer.write(comments[i]);
				writer.newLine();
			}
		}

		/*
		  * Converts unicodes to encoded &#92;uxxxx and writes out any of the
		  * characters in specialSaveChars with a preceding slash
		  */
		private String saveConvert(String theString, boolean escapeSpace) {
			// Keys escape every space, values only a leading one. An escaped leading space
			// survives the parser's trim of the value: " x y" is written as "\ x y" and read back
			// as " x y", while the key "a b" becomes "a\ b".
			int len = theString.length();
			StringBuffer outBuffer = new StringBuffer(len * 2);

			for (int x = 0; x < len; x++) {
				char aChar = theString.charAt(x);
				switch (aChar) {
				case ' ':
					if (x == 0 || escapeSpace)
						outBuffer.append('\\');
					outBuffer.append(' ');
					break;
				case '\\':
					outBuffer.append('\\');
					outBuffer.append('\\');
					break;
				case '\t':
					outBuffer.append('\\');
					outBuffer.append('t');
					break;
				case '\n':
					outBuffer.append('\\');
					outBuffer.append('n');
					break;
				case '\r':
					outBuffer.append('\\');
					outBuffer.append('r');
					break;
				case '\f':
					outBuffer.append('\\');
					outBuffer.append('f');
					break;
				default:
					if ((aChar < 0x0020) || (aChar > 0x007e)) {
						outBuffer.append('\\');
						outBuffer.append('u');
						outBuffer.append(toHex((aChar >> INT_VALUE_12) & 0xF));
						outBuffer.append(toHex((aChar >> 8) & 0xF));
						outBuffer.append(toHex((aChar >> 4) & 0xF));
						outBuffer.append(toHex(aChar & 0xF));
					} else {
						if (SPECIAL_SAVE_CHARS.indexOf(aChar) != -1) {
							outBuffer.append('\\');
						}
						outBuffer.append(aChar);
					}
				}
			}
			return outBuffer.toString();
		}

		/**
		 * Convert a nibble to a hex character
		 * 
		 * @param nibble
		 *            the nibble to convert.
		 */
		private static char toHex(int nibble) {
			// Masking to four bits keeps the index inside the 16-entry table.
			return hexDigit[(nibble & 0xF)];
		}

		/** A table of hex digits */
		private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	}
}
