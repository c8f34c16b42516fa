/*
 * Fills a 2-by-2 SparseArray with one value, calls finish, writes it into a new DOM document and
 * builds a second SparseArray from the element that writeToXMLDocument returns. The copy must
 * report 4 as its last flat index, hold "x" at flat cell 2 and hold null at flat cell 3.
 */
package com.lorsaza.management.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class SparseArrayTest {

    @Test
    public void cellsPaddedByFinishSurviveTheXmlDocument() throws Exception {
        SparseArray array = new SparseArray(new int[] {2, 2});
        array.add("x", 3);
        array.finish();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        SparseArray read = new SparseArray(array.writeToXMLDocument(doc));
        assertEquals(4, read.getLastFlatIndex());
        assertEquals("x", read.getFlatten(2));
        assertNull(read.getFlatten(3));
    }
}
