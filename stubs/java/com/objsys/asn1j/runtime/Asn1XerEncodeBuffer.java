/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * XER output in UTF-8, kept in memory until written. Nothing is written between
 * elements, so a document ends right at its last end tag and the next one can
 * follow it on the same stream.
 */
public class Asn1XerEncodeBuffer implements Asn1XerEncoder {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void reset() {
        out.reset();
    }

    public void encodeStartDocument() throws IOException {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public void encodeEndDocument() {
    }

    public void encodeStartElement(String elemName) throws IOException {
        append("<" + elemName + ">");
    }

    public void encodeEndElement(String elemName) throws IOException {
        append("</" + elemName + ">");
    }

    public void encodeNamedValue(String value, String elemName) throws IOException {
        append("<" + elemName + "><" + value + "/></" + elemName + ">");
    }

    public void encodeData(String text) throws IOException {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '\r':
                sb.append("&#13;");
                break;
            default:
                sb.append(c);
            }
        }
        append(sb.toString());
    }

    /** The output is not indented, so the nesting level changes nothing. */
    public void incrLevel() {
    }

    public void decrLevel() {
    }

    public void write(OutputStream os) throws IOException {
        out.writeTo(os);
    }

    private void append(String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }
}
