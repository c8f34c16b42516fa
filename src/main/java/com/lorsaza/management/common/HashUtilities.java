package com.lorsaza.management.common;

import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * A set of utilities for outputting (to different streams) different objects stored in <tt>HashMap</tt>
 * objects.
 */
public class HashUtilities
{
    /**
     * Printing a sorted list of key-value pairs. The keys are assumed to
     * be <tt>java.lang.String</tt> objects.
     * @param keys an array of <tt>java.lang.String</tt> objects that contains the keys to be printed.
     * @param values an array of objects that contain the values stored in the map
     * @param out a <tt>java.io.PrintWriter</tt> stream
     * @param width the way to handle the key width:
     *          <ul><li>-n (negative) means the key width is not less than n
     *                 <li>0 (zero) use maximum width
     *                 <li>xs (positive) means the key is x long.</ul>
     */
    public static void printSorted (Object[] keys, Object[] values, PrintWriter out, int width)
    {
        // values must be at least as long as keys. For a duplicate key, the later value wins.
        HashMap hm = new HashMap();
        for (int x = 0; x < keys.length; x++)
            hm.put (keys[x], values[x]);

        printSorted (hm, out, width);
    }

    /**
     * Output filtered,structured and ordered list of environment variables (properties).
     * @param properties a set of environment variables (properties)
     * @param out a <tt>java.io.PrintWriter</tt> stream to output the list
     * @param width the way to handle the key width:
     *          <ul><li>-n (negative) means the key width is not less than n
     *                 <li>0 (zero) use maximum width
     *                 <li>xs (positive) means the key is x long.</ul>
     */
    public static void printSorted (Properties properties, PrintWriter out, int width)
    {
        Enumeration names = properties.propertyNames();
        // Create and populate a hashmap
        HashMap hash = new HashMap();
        for (;names.hasMoreElements();)
        {
            String name = (String)names.nextElement();
            // The default value of "" keeps a null value out of the map.
            hash.put (name, properties.getProperty (name, ""));
        }

        printSorted (hash, out, width);
    }

    /**
     * Print the hash in a sorted order.
     */
    public static void printSorted (HashMap hash, PrintWriter out, int commonKeyWidth)
    {
        Object keys[] = hash.keySet().toArray();
        int maxKeyWidth = 0;

        // determine max key width
        if (commonKeyWidth < 0)
            maxKeyWidth = -1 * commonKeyWidth;
        else
        {
            for (int x = 0; x < keys.length; x++)
                if (keys[x].toString().length() > maxKeyWidth)
                    maxKeyWidth = keys[x].toString().length();
            // A positive width caps the padding but never truncates. With key lengths 3 and 12 and
            // width 8, keys are padded to 8 and the 12-character key prints in full.
            if (commonKeyWidth > 0)
                maxKeyWidth = Math.min (maxKeyWidth, commonKeyWidth);
        }

        StringBuffer buf = new StringBuffer();

        // Sort the keys
        Arrays.sort (keys, new Comparator()
        {
            public int compare (Object o1, Object o2)
            {
                // Keys are ordered by their string form, so keys that are not Strings can still be
                // sorted.
                return   (o1.toString().compareTo(o2.toString()));
            }
        });

        // now print them in the correct order
        for (int y = 0; y < keys.length; y++)
        {
            printKeyValuePair (keys[y].toString(),
                       hash.get(keys[y]), out, maxKeyWidth,
                       buf,
                       0,
                       null);
        }
    }

    protected static void printKeyValuePair (String key, Object value, PrintWriter out, int maxKeyWidth, StringBuffer buf,
                   int indentation, HashMap containers)
    {
        printSpaces (out, buf, indentation);
        out.print (key);
        if (key.length() < maxKeyWidth)
            printSpaces (out,
                 buf,
                 maxKeyWidth - key.length());
        // A null value prints as an empty right-hand side.
        if ((value == null))
            out.println (" = ");
        else if (!value.getClass().isArray())
            out.println (" = " + value);
        else{
            // arrays already printed are remembered to avoid endless cycles
            if (containers == null)
                containers = new HashMap();

            int len = Array.getLength (value);
            // The map is keyed by the array itself and shared across the whole value. An array met
            // a second time, even outside a cycle, is reported as already dumped instead of being
            // printed again.
            if (!containers.containsKey(value))
            {
                containers.put (value, null);
                out.println (" = (" + value.getClass().getName() + ")("+ len +")");

                for (int x = 0; x < len; x++)
                {
                    // Element names get a padding width of the key length plus 4. For key "ab",
                    // "ab[0]" (5 characters) is padded to 6, while "ab[10]" gets no padding.
                    printKeyValuePair (key + "[" + x + "]",
                           Array.get(value, x), out, key.length() + 4,  buf, indentation + 4, containers);
                }
            }
            else
                out.println (" = (" + value.getClass().getName() + ")("+ len +") - already been dumped (endless cycle?)");
        }
    }

    protected static void printSpaces (PrintWriter out, StringBuffer buf, int n)
    {
        // buf only grows, to the largest count requested so far, and serves as a reusable run of
        // spaces for later calls.
        if (buf.length() < n)
            for (int x = buf.length(); x < n; x++)
                buf.append(" ");
        out.print(buf.toString().substring(0, n));   // I only support non-negative ints
    }
}
