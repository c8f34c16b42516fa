/*
 * Orders objects by casting both to String and comparing naturally; every StringComparator equals
 * every other.
 */
package com.lorsaza.management.common;

import java.util.Comparator;

class StringComparator implements Comparator {
		public int compare (Object a, Object b)
		{
			return ((String) a).compareTo ((String) b);
		}

	public boolean equals (Object o) {
		if (o instanceof StringComparator)
			return true;
		return false;
	}
}
