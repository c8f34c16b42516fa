/*
 * Pairs one changed value with its flat index so it can be handed out as a
 * SparseArrayEntry.ChangedIndex; two entries are equal when their indexes match and
 * ArrayUtilities.compare accepts their values.
 */
package com.lorsaza.management.common;

import java.io.Serializable;

class ChangedListEntry implements Serializable, SparseArrayEntry.ChangedIndex {
	private static final long serialVersionUID = -6153551471536035947L;
	int flatIndex;
	Object value;
	
	ChangedListEntry(int index, Object value) {
		flatIndex = index;
		this.value = value;
	}
	
    public int getIndex() {
        return flatIndex;
    }
	
    public Object getValue() {
        return value;
    }
    
	public boolean equals(Object obj) {
		if (obj instanceof ChangedListEntry) {
			ChangedListEntry cle = (ChangedListEntry)obj;
			return cle.flatIndex == flatIndex &&
					ArrayUtilities.compare(cle.value, value);
		}
		return false;
	}
	
	/**
	 * Hashing the index alone keeps equal entries at equal hashes, since equality requires
	 * matching flatIndex.
	 */
	public int hashCode() {
		return flatIndex;
	}
	
	public String toString() {
		return "ChangedListEntry::flatIndex=" + flatIndex + 
				",value=" + value;
	}
}
