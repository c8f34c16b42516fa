/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

/**
 * The XER name of a component and whether it is optional; equal to its name.
 */
public class Asn1XerElemInfo {

    private final String name;
    private final boolean optional;

    public Asn1XerElemInfo(String name, boolean optional) {
        this.name = name;
        this.optional = optional;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean equals(Object o) {
        if (o instanceof Asn1XerElemInfo) {
            return name.equals(((Asn1XerElemInfo) o).name);
        }
        return name.equals(o);
    }

    public int hashCode() {
        return name.hashCode();
    }
}
