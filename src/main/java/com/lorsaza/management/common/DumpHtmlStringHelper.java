/*
 * Renders a throwable dump as HTML: the inherited text dump is wrapped in PRE tags, titles become
 * bold, subtitles italic, and text is escaped through HTMLBuffer.
 */
package com.lorsaza.management.common;

class DumpHtmlStringHelper extends DumpStringHelper {
	HTMLBuffer htmlBuf;

	String getDumpString(Throwable t) {
		if (t == null) {
			return "";
		}
		// The buffer must exist before super.getDumpString runs, because it calls the append
		// methods overridden here.
		htmlBuf = new HTMLBuffer("<HTML><PRE>");
		super.getDumpString(t);
		htmlBuf.append("</PRE>");
		return htmlBuf + "";
	}

	protected void appendTitle(String s) {
		htmlBuf.append("<B>" + HTMLBuffer.prepareString(s) + "</B><BR>");
	}

	protected void appendSubTitle(String s) {
		htmlBuf.append("<I>" + HTMLBuffer.prepareString(s) + "</I><BR>");
	}

	protected void appendString(String s) {
		htmlBuf.appendNonHTMLString(s, false);
	}
}
