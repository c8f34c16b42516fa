package com.lorsaza.management.common;

/**
 * This class is used to create html documents for display in browsers.
 */
public class HTMLBuffer
{
    private StringBuffer html;

    public HTMLBuffer ()
    {
        this.html = new StringBuffer ();
    }

    public HTMLBuffer (String html)
    {
        this.html = new StringBuffer (html);
    }

    public String toString ()
    {
        return html.toString();
    }

    /**
     * Same as <code>toString()</code>.
     */
    public String getHTMLString ()
    {
        return toString();
    }

    public void append (String html)
    {
        this.html.append(html);
    }

    public void appendNonHTMLString (String html)
    {
        this.html.append (prepareString(html));
    }

    public void appendNonHTMLString (String html, boolean breakLines)
    {
        this.html.append (prepareString(html, breakLines));
    }

    public static String prepareString(String str)
    {
        return prepareString (str, true);
    }

    /**
     * Escapes the HTML special characters of the given text; new lines
     * become <code>&lt;br&gt;</code> when breakLines is set.
     */
    public static String prepareString(String str, boolean breakLines)
    {
        // Each input character is examined once, so the ampersand inside an entity just produced
        // is never escaped again. For example, "a<b" becomes "a&lt;b".
        StringBuffer s = new StringBuffer("");
        char ch;
        for (int x = 0; x < str.length(); x++)
        {
            ch = str.charAt(x);
            switch (ch)
            {
            // Only the newline and the four characters below are rewritten. Everything else is
            // copied as is.
            case '\n' :
                if (breakLines)
                    s.append("<br>");
                else
                    s.append(ch);
                break;
            case '"' :
                s.append("&quot;");
                break;
            case '&' :
                s.append("&amp;");
                break;
            case '<' :
                s.append("&lt;");
                break;
            case '>' :
                s.append("&gt;");
                break;
            default  :
                s.append(ch);
            }
        }
        return s.toString();
    }

    // methods that generate tables in patterns

    public void startTable (String header, boolean border)
    {
        // tables
        if (border)
            html.append("<TABLE border=\"1\">");
        else
            html.append("<TABLE>");

        // The header is inserted without escaping. A null header omits the caption.
        if (header != null)
            html.append("<CAPTION>" + header + "</CAPTION>");
        html.append("\n");
    }

    public void finishTable()
    {
        html.append("</TABLE>\n");
    }

    public void addToTable (Object cells[])
    {
        html.append("<TR>");
        for (int x = 0; x < cells.length; x++)
            html.append("<TH><div align=\"Left\">").append(cells[x] + "").append("</DIV></TH>");
        html.append("</TR>\n");
    }

    public void addToTable (Object c0, Object c1)
    {
        addToTable (new Object[] {c0, c1});
    }

    public void addToTable (Object c0, Object c1, Object c2)
    {
        addToTable (new Object[] {c0, c1, c2});
    }


}
