/*
 * Produces one text string for a throwable by running the inherited dump, appending titles and
 * subtitles as separate lines, plain text as is, and each stack trace printed through a reusable
 * writer.
 */
package com.lorsaza.management.common;

import java.io.PrintWriter;
import java.io.StringWriter;

class DumpStringHelper extends ThrowableDumpHelper {
	StringWriter sw;
	PrintWriter pw;
	StringBuffer sb;

	DumpStringHelper() {
		sw = new StringWriter();
		pw = new PrintWriter(sw);
	}

	String getDumpString(Throwable t) {
		if (t == null) {
			return "";
		}
		sb = new StringBuffer();
		preDumpInit();
		dump(t, 0);
		return sb + "";
	}

	protected void appendTitle(String s) {
		sb.append(s + '\n');
	}

	protected void appendSubTitle(String s) {
		sb.append(s + '\n');
	}

	protected void appendString(String s) {
		sb.append(s);
	}

	protected void appendThrowableStackTrace(Throwable t) {
		t.printStackTrace(pw);
		appendString(sw.toString());
		// Emptying the writer's buffer after each trace stops the next trace from repeating the
		// earlier text.
		StringBuffer buf = sw.getBuffer();
		buf.setLength(0);
	}
}
