/*
 * Stores a multi-dimensional array of objects as a sorted list of runs, each covering consecutive
 * cells of the row-major flattened array that share one value. Runs are appended with add and
 * turned into the searchable objects array by finish. get and set then locate a run by binary
 * search on the flat index, and set records per-cell overrides inside the run until rebuild splits
 * and re-merges runs. The layout can be written to and read back from a DOM element, with values
 * rebuilt from text through a String constructor.
 */
package com.lorsaza.management.common;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("unchecked")
public class SparseArray implements Serializable {
	
	   /**
	    * Each long length is cast to int, which keeps only its low 32 bits; like the int[]
	    * constructor, it starts with no runs and computes the strides, rejecting any length of
	    * zero or below.
	    */
	   public SparseArray (long[] dim) {
			 this.dimension = new int[dim.length];
			 for (int i=0; i < this.dimension.length; i++) {
			   this.dimension[i] = (int)dim[i];
			 }
			 this.vector = new Vector();
			 createDimMultiplication();
     }

  private static final long serialVersionUID = -1283950532122619862L;

  /**
   * Logs value conversion failures in canBeSavedAsXML and loadFromXMLDocument.
   */
  private static Logger logcat = Logger.getLogger(SparseArray.class);

  /**
   * Runs collected by add, in flat-index order; only finish reads it, merging them into objects.
   */
  protected Vector vector = null;

  /**
   * Flat index one past the last cell covered so far: advanced by add, set by loadFromXMLDocument,
   * and the upper bound that getSparseArrayEntry checks.
   */
  protected int lastIndex = 0;

  /**
   * Contiguous runs sorted by begin index with no gaps, which the binary search in
   * getSparseArrayEntry needs; a new array has none until finish or loadFromXMLDocument fills it,
   * so get and set must come after one of them.
   */
  protected SparseArrayEntry[] objects = null;

  protected int[] dimension = null;

  /**
   * Row-major strides: dimMultiplication[i] is the product of all lengths after i, so lengths
   * {2,3,4} give {12,4,1}.
   */
  protected int[] dimMultiplication = null;

  /**
   * The given array is stored as is, not copied; the strides are computed only here, so the caller
   * should not change it afterwards.
   */
  public SparseArray(int[] dimension) {
    this.dimension = dimension;
    this.vector = new Vector();
    createDimMultiplication();
  }

  /**
   * Zero dimensions; clone and the XML constructor start from this and replace the shape
   * afterwards.
   */
  public SparseArray() {
    this(new int[0]);
  }

  public SparseArray(Element elem) {
    this();
    loadFromXMLDocument(elem);
  }

  public int getLastFlatIndex() {
    return lastIndex;
  }

  /**
   * Appends a run of repetition cells holding o, starting where the previous run ended; repetition
   * must be positive or the entry constructor throws. After add(a,2) and add(b,3), runs cover 0..1
   * and 2..4 and lastIndex is 5, but get sees them only after finish.
   */
  public void add(Object o, int repetition) {
    vector.addElement(new SparseArrayEntry(this.lastIndex, repetition, o));

    this.lastIndex += repetition;
  }

  /**
   * Boxes the int so it is stored like any other object value.
   */
  public void add(int o, int repetition) {
    add(new Integer(o), repetition);
  }

  /**
   * Total cell count: the outer length times its stride, e.g. 2*12 = 24 for lengths {2,3,4}; needs
   * at least one dimension, since it reads index 0.
   */
  protected int arrayFlattenUncompressedSize() {
    return this.dimMultiplication[0] * this.dimension[0];
  }

  /**
   * Fills any cells not yet covered with a null run, then merges neighbouring runs with equal
   * values into objects. For lengths {2,3} after add(5,2) and add(5,1), lastIndex is 3, a null run
   * of 3 is added, and objects becomes 0..2 holding 5 and 3..5 holding null.
   */
  public void finish() {
    if (this.lastIndex < arrayFlattenUncompressedSize()) {
      add(null, arrayFlattenUncompressedSize() - lastIndex);
    }
    mergeEntries(this.vector);
  }

  protected Object getFlatten(int i) {
    return getSparseArrayEntry(i).get(i);
  }

  /**
   * Rejects indexes outside 0..lastIndex-1 before searching, so the search itself fails only if
   * the runs leave a gap.
   */
  private SparseArrayEntry getSparseArrayEntry(int index) {
    if ((index < 0) || (index >= this.lastIndex)) {
      throw new java.lang.ArrayIndexOutOfBoundsException(
              "SparseArray Flatten flatIndex " + index);
    }

    // binary search over the entries, which are ordered by begin index
    int offset = 0;
    int mid;
    // Example: runs 0..2 and 3..5, index 4: mid 0 reports 1 so offset moves to 1, then mid 1
    // reports 0 and that run is returned.
    int last = this.objects.length - 1;
    while (offset <= last) {
      mid = offset + ((last - offset) / 2);

      switch (this.objects[mid].isIndex(index)) {
      case -1:
    	  last = mid - 1;
        continue;
      case 0:
        return this.objects[mid];
      case 1:
        offset = mid + 1;
        continue;
      }
    }

    throw new RuntimeException(
            "SparseArray get - binary search did not find flatIndex : " + index);
  }

  /**
   * Returns a copy, so changing the result leaves this array's shape unchanged.
   */
  public int[] getDimensions() {
    int[] ret = new int[this.dimension.length];
    System.arraycopy(this.dimension, 0, ret, 0, this.dimension.length);
    return ret;
  }

  /**
   * Gathers every run's recorded overrides into one array. Each run keeps its list sorted by flat
   * index and runs are visited in order, so the result is sorted by flat index too; the first pass
   * sizes the array exactly and the final count check guards that.
   */
  public SparseArrayEntry.ChangedIndex[] getChanges() {

    LinkedList[] list = new LinkedList[this.objects.length];
    int len = 0;
    for (int i = 0; i < list.length; i++) {
      list[i] = this.objects[i].changes;
      if (list[i] != null)
        len += list[i].size();
    }

    int k = 0, q = 0;
    SparseArrayEntry.ChangedIndex[] result = new SparseArrayEntry.ChangedIndex[len];
    for (int i = 0; i < list.length; i++) {
      if (list[i] != null) {
        int s = list[i].size();
        for (int h = 0; h < s; h++) {
          result[k++] = (SparseArrayEntry.ChangedIndex) list[i].get(h);
        }
      }
    }

    if (k != len) {
      throw new RuntimeException("Internal error index!=len (index=" + k
              + ",len=" + len + ")");
    }

    return result;
  }

  /**
   * Only records the value as an override inside its run, or drops one equal to the run's value;
   * runs are not split or merged until rebuild.
   */
  public void set(int index, Object value) {
    getSparseArrayEntry(index).set(index, value);
  }

  public void set(int[] index, Object value) {
    set(calculatePosition(index), value);
  }

  public Object get(int index) {
    return getFlatten(index);
  }

  public Object get(int[] index) {
    return get(calculatePosition(index));
  }

  /**
   * Row-major flattening: with lengths {2,3,4}, index {1,2,3} gives 1*12 + 2*4 + 3*1 = 23. The
   * index needs at least one element per dimension, each below its dimension's length.
   */
  private int calculatePosition(int[] index) {
    int pos = 0;
    for (int i = this.dimension.length - 1; i >= 0; i--) {
      if (index[i] >= this.dimension[i])
        throw new java.lang.ArrayIndexOutOfBoundsException(
                "SparseArray dimension " + i + " index " + index[i]);
      pos += index[i] * this.dimMultiplication[i];
    }

    return pos;
  }

  /**
   * Counts runs as stored, without rebuild, so a run holding overrides counts once.
   */
  public int getNumberOfEntries() {
    return this.objects.length;
  }

  /**
   * Rebuilds first, so each returned run is homogeneous and neighbouring runs differ in value; the
   * internal array itself is returned.
   */
  public SparseArrayEntry[] getEntries() {
    rebuild();
    return this.objects;
  }

  /**
   * Splits each run at its overrides into homogeneous pieces. An unchanged count means no run had
   * overrides, since split returns a change-free run as itself and every stored override differs
   * from its run's value, giving at least two pieces. Otherwise pieces are merged so equal
   * neighbours join: setting cell 3 of runs 0..2=a and 3..5=b to a yields 0..3=a and 4..5=b.
   */
  public void rebuild() {
    Vector fullVector = new Vector();
    for (int i = 0; i < this.objects.length; i++) {
      addSplitToVector(fullVector, this.objects[i].split());
    }
    if (fullVector.size() == this.objects.length) {
      this.objects = new SparseArrayEntry[fullVector.size()];
      fullVector.copyInto(this.objects);
      return;
    }

    mergeEntries(fullVector);
  }

  /**
   * Folds each run into the previous one while their values compare equal; merge needs them
   * adjacent and free of overrides, which holds for runs from add and from split. Needs at least
   * one run, as it starts from element 0, and clears the change list of each run it closes.
   */
  private void mergeEntries(Vector split) {
    Vector result = new Vector();
    SparseArrayEntry previous = (SparseArrayEntry) split.elementAt(0);
    for (int i = 1, max = split.size(); i < max; i++) {
      SparseArrayEntry current = (SparseArrayEntry) split.elementAt(i);
      if (ArrayUtilities.compare(current.object, previous.object)) {
        previous = previous.merge(current);
      } else {
        previous.changes = null;
        result.addElement(previous);
        previous = current;
      }
    }
    result.addElement(previous);

    this.objects = new SparseArrayEntry[result.size()];
    result.copyInto(this.objects);
  }

  private void addSplitToVector(Vector to, SparseArrayEntry[] from) {
    for (int i = 0; i < from.length; i++) {
      to.addElement(from[i]);
    }
  }

  /**
   * Unboxes a vector of Integer objects into an int index, one element per dimension.
   */
  public Object get(Vector integerIndex) {
    int[] index = new int[integerIndex.size()];
    for (int i = integerIndex.size() - 1; i >= 0; i--) {
      index[i] = ((Integer) integerIndex.elementAt(i)).intValue();
    }
    return get(index);
  }

  /**
   * Prints dimension dim as braces around its elements, recursing into inner dimensions and
   * writing cell values at the last one; index is filled in place as the recursion descends. For
   * lengths {2,2} with cells a,b,c,d the whole result is "{ { a, b} , { c, d} } ".
   */
  protected String toStringSub(int dim, int[] index) {
    String ret = "{ ";
    for (int i = 0; i < this.dimension[dim]; i++) {
      index[dim] = i;

      if (dim == this.dimension.length - 1) {
        if (null != get(index)) {
          ret += get(index).toString();
        } else {
          ret += "<null>";
        }
      } else {
        ret += toStringSub(dim + 1, index);
      }
      if (i < this.dimension[dim] - 1) {
        ret += ", ";
      }
    }
    ret += "} ";
    return ret;
  }

  /**
   * Needs at least one dimension and a finished array, since it reads dimension[0] and every cell
   * through get.
   */
  public String toString() {
    return toStringSub(0, new int[this.dimension.length]);
  }

  /**
   * Compares size, shape, strides and the stored runs, the last three through
   * ArrayUtilities.compare.
   */
  public boolean equals(Object obj) {
    boolean ret = false;

    if (obj instanceof SparseArray) {
      SparseArray artmp = (SparseArray) obj;

      ret = (this.lastIndex == artmp.lastIndex)
              && ArrayUtilities.compare(this.dimension, artmp.dimension)
              && ArrayUtilities.compare(this.dimMultiplication,
                      artmp.dimMultiplication)
              && ArrayUtilities.compare(this.objects, artmp.objects);
    }

    return ret;
  }

  /**
   * Uses only lastIndex, which equals requires to match, so equal arrays share a hash.
   */
  public int hashCode() {
    return this.lastIndex;
  }

  /**
   * Tests whether cell 0's value survives a toString round trip through its class's String
   * constructor, e.g. Integer 5 gives "5" and back 5. Only cell 0 is checked; a null cell 0, a
   * class without such a constructor or any other exception is logged and yields false.
   */
  public boolean canBeSavedAsXML() {
    try {
      if (arrayFlattenUncompressedSize() == 0)
        return true;
      Object obj = get(0);
      return ArrayUtilities.compare(obj, createValue(obj.getClass().getName(),
              obj.toString()));
    } catch (Exception e) {
      logcat.error("canBeSavedAsXML:: exception while converting values", e);
    }
    return false;
  }

  /**
   * Loads the class by name and calls its public constructor taking one String with valValue;
   * reflection failures propagate to the caller.
   */
  private Object createValue(String valClass, String valValue)
          throws ClassNotFoundException, NoSuchMethodException,
          InstantiationException, IllegalAccessException,
          InvocationTargetException {
    Class cls = Class.forName(valClass);
    Constructor cst = cls.getConstructor(new Class[] { String.class });
    if (cls == null)
      return null;
    return (cst.newInstance(new Object[] { valValue }));
  }

  /**
   * Names of the XML form: sarray holds dims, with one dim text element per length, and entries,
   * with one entry per run carrying its repetition in reps and its value as text.
   */
  static final String XML_ROOT = "sarray";

  static final String XML_ARRAY_DIMENSIONS = "dims";

  static final String XML_ARRAY_DIMENSION = "dim";

  static final String XML_ARRAY_ENTRIES = "entries";

  static final String XML_ARRAY_ENTRY = "entry";

  static final String XML_CLASS_ATTRIBUTE_NAME = "val_class";

  static final String XML_ARRAY_ENTRY_REPETITIONS_ATTRIBUTE_NAME = "reps";

  static final String XML_SIZE_ATTRIBUTE_NAME = "size";

  /**
   * Builds the XML form from the rebuilt runs. val_class sits on the entries element and is
   * overwritten for each non-null run, so it holds the class of the last non-null run, and
   * loadFromXMLDocument uses that class for every value.
   */
  public Element writeToXMLDocument(Document doc) {
    Element elem = doc.createElement(XML_ROOT);

    Element dims = doc.createElement(XML_ARRAY_DIMENSIONS);
    for (int i = 0; i < this.dimension.length; i++) {
      Element dim = doc.createElement(XML_ARRAY_DIMENSION);
      dim.appendChild(doc.createTextNode(this.dimension[i] + ""));
      dims.appendChild(dim);
    }
    dims.setAttribute(XML_SIZE_ATTRIBUTE_NAME, this.dimension.length + "");

    Element entries = doc.createElement(XML_ARRAY_ENTRIES);
    SparseArrayEntry[] ent = getEntries();
    if (ent.length > 0) {
      for (int i = 0; i < ent.length; i++) {
        Element entry = doc.createElement(XML_ARRAY_ENTRY);
        // A null value, such as the padding that finish adds, is written as an entry without text.
        if (ent[i].get() != null) {
          entry.appendChild(doc.createTextNode(ent[i].get().toString()));
          entries.setAttribute(XML_CLASS_ATTRIBUTE_NAME, ent[i].get().getClass()
                  .getName());
        }
        entry.setAttribute(XML_ARRAY_ENTRY_REPETITIONS_ATTRIBUTE_NAME,
                ent[i].getRepetition() + "");
        entries.appendChild(entry);
      }
    }
    entries.setAttribute(XML_SIZE_ATTRIBUTE_NAME, ent.length + "");

    elem.appendChild(dims);
    elem.appendChild(entries);

    return elem;
  }

  /**
   * Copies shape, strides, size and every run, each run cloning its own override list; the clone's
   * vector is the empty one from the no-argument constructor.
   */
  public Object clone () {
      SparseArray clone = new SparseArray();
      clone.dimension = new int[dimension.length];
      System.arraycopy(dimension, 0, clone.dimension, 0, dimension.length);
      clone.dimMultiplication = new int[dimMultiplication.length];
      System.arraycopy(dimMultiplication, 0, clone.dimMultiplication, 0, dimMultiplication.length);
      clone.lastIndex = lastIndex;
      clone.objects = new SparseArrayEntry[objects.length];
      for (int i=0; i < clone.objects.length; i++) {
	  clone.objects[i] = (SparseArrayEntry)objects[i].clone();
      }
      
      return clone;
  }

  /**
   * Reads the form written by writeToXMLDocument. Children are taken by position and cast straight
   * to Element, so dims must be the first child and entries its next sibling, with no text nodes
   * such as whitespace between elements. Runs are rebuilt back to back from 0, each reps long, and
   * lastIndex becomes their total; runs are not merged here.
   */
  public void loadFromXMLDocument(Element elem) throws IllegalArgumentException {
    if (elem == null) {
      throw new IllegalArgumentException("Document must not be null");
    }
    if (!elem.getNodeName().equals(XML_ROOT)) {
      throw new IllegalArgumentException("Invalid sparse array element name");
    }

    Element dims = (Element) elem.getFirstChild();
    Element entries = (Element) dims.getNextSibling();

    int dSize = Integer.parseInt(dims.getAttribute(XML_SIZE_ATTRIBUTE_NAME));
    int eSize = Integer
            .parseInt(entries.getAttribute(XML_SIZE_ATTRIBUTE_NAME));
    this.dimension = new int[dSize];
    this.objects = new SparseArrayEntry[eSize];

    Element dim = (Element) dims.getFirstChild();
    for (int i = 0; i < this.dimension.length; i++) {
      this.dimension[i] = Integer.parseInt(dim.getFirstChild().getNodeValue());
      dim = (Element) dim.getNextSibling();
    }
    createDimMultiplication();

    // One class for all values; it is not used for entries without text.
    String valueClass = entries.getAttribute(XML_CLASS_ATTRIBUTE_NAME);

    Element entry = (Element) entries.getFirstChild();
    int srcIndex = 0;
    for (int i = 0; i < this.objects.length; i++) {
      int reps = Integer
              .parseInt(entry
                      .getAttribute(XML_ARRAY_ENTRY_REPETITIONS_ATTRIBUTE_NAME));
      // An entry with no child text holds null.
      String valueStr = entry.getFirstChild() == null ? null : entry.getFirstChild().getNodeValue();
      Object value = null;
      try {
        if (valueStr != null)
          value = createValue(valueClass, valueStr);
      } catch (Exception e) {
        logcat.error(
                "loadFromXMLDocument:: could not create value class="
                        + valueClass + " value=" + valueStr, e);
        // Any failure to build a value ends loading, after logging the class and text.
        throw new IllegalArgumentException(
                "Could not create value for the XML document");
      }
      this.objects[i] = new SparseArrayEntry(srcIndex, reps, value);
      srcIndex += reps;
      entry = (Element) entry.getNextSibling();
    }
    this.lastIndex = srcIndex;
  }

  /**
   * Computes strides from the last dimension inward, e.g. lengths {2,3,4} give {12,4,1}. Every
   * length must be positive, and the running product is an int, so the total cell count has to fit
   * in one.
   */
  private void createDimMultiplication() {
    this.dimMultiplication = new int[this.dimension.length];
    int dim = 1;
    for (int i = this.dimension.length - 1; i >= 0; i--) {
      this.dimMultiplication[i] = dim;
      dim *= this.dimension[i];
      if (this.dimension[i] <= 0) {
        throw new RuntimeException(
                "Illegal dimension in SparseArray construction: dimension["
                        + i + "] = " + this.dimension[i]);
      }
    }
  }
  

}
