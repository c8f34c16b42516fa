/*
 * Collects a throwable dump as an array of strings instead of one string: every print or println
 * reaching the VectorWriter adds one element, and stack traces are printed straight into it.
 * Exception titles are dropped by the empty override, so only titles, subtitles and trace lines
 * appear.
 */
package com.lorsaza.management.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

class DumpStringsHelper extends ThrowableDumpHelper {
	private VectorWriter vw = new VectorWriter();

	String[] getDumpStrings(Throwable t) {
		if (t == null) {
			return new String[0];
		}
		preDumpInit();
		// The same writer is reused across calls, so it is cleared before each dump to drop the
		// previous result.
		vw.clear();
		dump(t, 0);
		return vw.toStringArray();
	}

	protected void appendExceptionTitle(String s) {
	}

	protected void appendTitle(String s) {
		vw.println(s);
	}

	protected void appendSubTitle(String s) {
		vw.println(s);
	}

	protected void appendThrowableStackTrace(Throwable t) {
		t.printStackTrace(vw);
	}

	static class VectorWriter extends PrintWriter {
		VectorWriter() {
			// Output is captured by the overridden print methods; the NullWriter discards whatever
			// reaches the underlying writer through other PrintWriter methods.
			super(new NullWriter());
		}

		private Vector v = new Vector();

		public void println(Object o) {
			v.addElement(o.toString());
		}

		public void println(char[] buf) {
			v.addElement(new String(buf));
		}

		public void print(String s) {
			v.addElement(s);
		}

		public void println(String s) {
			v.addElement(s);
		}

		public String[] toStringArray() {
			String[] sv = new String[v.size()];
			for (int i = 0; i < sv.length; i++) {
				sv[i] = (String)v.elementAt(i);
			}
			return sv;
		}

		public void clear() {
			// setSize(0) removes all collected elements while keeping the Vector for reuse.
			v.setSize(0);  
		}
	}

	static class NullWriter extends Writer {

		public void close() {
			;
		}
		public void flush() {
			;
		}
		public void write(char[] b, int off, int len) {
			;
		}
	}
}
