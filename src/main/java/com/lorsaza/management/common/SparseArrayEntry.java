/*
 * Represents one run of the flattened array: repetition cells starting at flat index index that
 * share object, plus an optional list of per-cell overrides kept sorted by flat index. set and get
 * work through the overrides without changing the run's bounds; split later turns a run with
 * overrides into change-free runs, and merge joins two adjacent change-free runs with equal
 * values. Each stored override differs from object, because set drops an override whose value
 * matches it.
 */
package com.lorsaza.management.common;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class SparseArrayEntry implements Serializable {

  private static final long serialVersionUID = -5983973753583364405L;

  /**
   * Flat index of the first cell covered.
   */
  protected int index = 0;

  /**
   * Number of cells covered; the constructor requires it to be positive.
   */
  protected int repetition;

  protected Object object = null;

  /**
   * Overrides as ChangedListEntry objects ordered by flatIndex, or null when there are none;
   * removeFromList sets it back to null once it empties.
   */
  LinkedList changes = null;

  public boolean isChanged() {
    return changes != null;
  }

  public SparseArrayEntry(int index, int repetition, Object o) {
    if (repetition <= 0) {
      throw new RuntimeException(
              "SparseArrayEntry constructor: repetition = " + repetition);
    }
    this.index = index;
    this.object = o;
    this.repetition = repetition;
  }

  public int getRepetition() {
    return this.repetition;
  }

  public boolean isHomogenous() {
    return (changes == null || changes.isEmpty());
  }

  /**
   * Example: on a run holding a, set(i,b) stores an override for i, and a later set(i,a) removes
   * it again.
   */
  public void set(int index, Object value) {
    if (isIndex(index) != 0) {
      throw new IllegalArgumentException("Invalid index " + index);
    }

    if (ArrayUtilities.compare(value, this.object)) {
      removeFromList(index);
    } else {
      if (this.changes == null) {
        this.changes = new LinkedList();
      }
      addToList(index, value);
    }
  }

  /**
   * Looks up an override for the cell first and falls back to the run's value.
   */
  public Object get(int index) {
    if (isIndex(index) != 0) {
      throw new java.lang.ArrayIndexOutOfBoundsException("Illegal index "
              + index);
    }
    ChangedListEntry entry = findInList(index);
    if (entry != null)
      return entry.value;
    return this.object;
  }

  /**
   * Returns the run's base value, ignoring overrides.
   */
  public Object get() {
    return this.object;
  }

  public int getBeginIndex() {
    return index;
  }

  /**
   * Locates index relative to the run: -1 before it, 1 after it, 0 inside. A run at 3 with
   * repetition 4 covers 3..6, so 2 gives -1 and 7 gives 1.
   */
  public int isIndex(int index) {
    return (index < this.index) ? -1
            : ((index > (this.index + this.repetition - 1)) ? 1 : 0);
  }

  /**
   * Returns the overrides in flat-index order, or an empty array when there are none; the elements
   * are the stored override objects.
   */
  public final ChangedIndex[] getChanges() {
    if (this.changes == null) {
      return new SparseArrayEntry.ChangedIndex[0];
    }
    ChangedListEntry[] c = new ChangedListEntry[this.changes.size()];
    return (SparseArrayEntry.ChangedIndex[]) this.changes.toArray(c);
  }

  // splits this entry into homogenous runs of equal values
  public SparseArrayEntry[] split() {

    // A run with no overrides is returned as itself.
    if (this.changes == null) {
      return new SparseArrayEntry[] { this };
    }

    // Walks every cell once, advancing through the sorted overrides only when the current cell
    // matches the next one, and starts a new run each time the value changes. Base a at 0 with
    // repetition 6 and overrides 2=b and 3=b gives runs 0..1=a, 2..3=b, 4..5=a, none carrying
    // overrides.
    Iterator i = this.changes.listIterator();
    int localRepetition = 0;
    int localIndex = this.index;
    // v starts as the first cell's value, so the first step counts one cell rather than closing an
    // empty run.
    Object v = get(this.index);
    Vector entries = new Vector();
    int max = this.index + this.repetition;

    ChangedListEntry l = (ChangedListEntry) i.next();
    Object tmpValue = null;
    for (int h = this.index; h < max; h++) {
      if ((l != null) && (l.flatIndex == h)) {
        tmpValue = l.value;
        if (i.hasNext()) {
          l = (ChangedListEntry) i.next();
        } else {
          l = null;
        }
      } else {
        tmpValue = this.object;
      }

      if (ArrayUtilities.compare(tmpValue, v)) {
        localRepetition++;
      } else {
        entries.addElement(new SparseArrayEntry(localIndex, localRepetition,
                v));
        v = tmpValue;
        localRepetition = 1;
        localIndex = h;
      }
    }
    entries.addElement(new SparseArrayEntry(localIndex, localRepetition,
            v));

    SparseArrayEntry[] result = new SparseArrayEntry[entries.size()];
    entries.copyInto(result);
    return result;
  }

  public String toString() {
    int chngCnt = 0;
    if (this.changes != null)
      chngCnt = this.changes.size();
    return index + "=>" + repetition + "X[" + object + "]; changes="
            + chngCnt;
  }

  /**
   * Joins two adjacent runs in either order into a new run spanning both, e.g. 0 with 2 cells and
   * 2 with 3 cells give 0 with 5 cells. Both must be free of overrides and hold equal values;
   * otherwise, or if they do not touch, IllegalArgumentException is thrown.
   */
  public SparseArrayEntry merge(SparseArrayEntry c) {
    int beginIndex;
    if (this.index < c.index) {
      beginIndex = this.index;
      checkSequencial(this.index, this.repetition, c.index);
    } else {
      beginIndex = c.index;
      checkSequencial(c.index, c.repetition, this.index);
    }

    if ((c.changes == null) && (this.changes == null)
            && ArrayUtilities.compare(c.object, this.object)) {
      return new SparseArrayEntry(beginIndex, this.repetition + c.repetition,
              this.object);
    } else {
      throw new IllegalArgumentException("Non matching entry");
    }

  }

  /**
   * Equal when position, length and base value match and either both lack an override list or both
   * lists have the same size and pairwise equal elements.
   */
  public boolean equals(Object obj) {
    if (obj instanceof SparseArrayEntry) {
      SparseArrayEntry tmp = (SparseArrayEntry) obj;
      if (this.repetition == tmp.repetition && index == tmp.index
              && ArrayUtilities.compare(this.object, tmp.object)) {
        if (this.changes != null && tmp.changes != null
                && this.changes.size() == tmp.changes.size()) {
          Iterator i1 = this.changes.iterator();
          Iterator i2 = tmp.changes.iterator();
          while (i1.hasNext()) {
	    if (!ArrayUtilities.compare (i1.next (), i2.next ())) {
	      return false;
	    }
          }
          return true;
        } else {
          return this.changes == null && tmp.changes == null;
        }
      }
    }
    return false;
  }

  /**
   * Read-only view of one override: its flat index and value.
   */
  public interface ChangedIndex {

    public int getIndex();

    public Object getValue();
  }

  /**
   * Stops at the first entry past index, relying on the list's order.
   */
  private void removeFromList(int index) {
    if (this.changes == null)
      return;

    Iterator i = this.changes.iterator();
    while (i.hasNext()) {
      ChangedListEntry e = (ChangedListEntry) i.next();
      if (e.flatIndex < index)
        continue;
      if (e.flatIndex == index) {
        i.remove();
        break;
      }
      if (e.flatIndex > index)
        break;
    }
    if (this.changes.size() == 0) {
      this.changes = null;
    }
  }

  /**
   * Linear scan that stops once entries pass index, which the sorted order allows.
   */
  private ChangedListEntry findInList(int index) {
    if (this.changes == null)
      return null;
    for (Iterator i = this.changes.iterator(); i.hasNext();) {
      ChangedListEntry e = (ChangedListEntry) i.next();
      if (e.flatIndex < index)
        continue;
      if (e.flatIndex == index)
        return e;
      if (e.flatIndex > index)
        break;
    }

    return null;
  }

  // keeps the change list ordered by flat index
  private void addToList(int index, Object value) {
    // Appends directly when index is beyond the last override; otherwise inserts before the first
    // larger index, or replaces the override at the same index when the value differs. With
    // overrides at 2 and 5, adding 4 inserts at position 1, giving 2, 4, 5.
    if (this.changes.size() > 0) {
      if (((ChangedListEntry) this.changes.getLast()).flatIndex < index) {
        this.changes.addLast(new ChangedListEntry(index, value));
        return;
      }
      int i = 0;
      for (Iterator it = this.changes.iterator(); it.hasNext();) {
        ChangedListEntry entry = (ChangedListEntry) it.next();
        if (entry.flatIndex < index) {
          i++;
          continue;
        }
        if (entry.flatIndex > index) {
          this.changes.add(i, new ChangedListEntry(index, value));
          return;
        }
        if (!ArrayUtilities.compare(entry.value, value)) {
          this.changes.set(i, new ChangedListEntry(index, value));
        }
        return;
      }
      if (i == this.changes.size()) {
        this.changes.add(new ChangedListEntry(index, value));
      }
    } else {
      this.changes.add(new ChangedListEntry(index, value));
    }
  }

  /**
   * The copy gets its own LinkedList, but the override objects in it are shared with this run.
   */
  protected Object clone() {
    SparseArrayEntry ret = new SparseArrayEntry(this.index, this.repetition,
            this.object);
    if (this.changes != null) {
      ret.changes = (LinkedList) this.changes.clone();
    }
    return ret;
  }

  /**
   * Requires the first run to end right where the second begins: begin plus rep must equal end.
   */
  private void checkSequencial(int begin, int rep, int end) {
    if (begin + rep != end) {
      throw new IllegalArgumentException("Not sequencial !!!");
    }
  }

}
