/*
 * Stand-in for the commercial ASN.1 runtime (com.objsys.asn1j.runtime), which no
 * registry serves. Written from the calls of the generated PRPC message classes;
 * only what they use is here.
 */
package com.objsys.asn1j.runtime;

/**
 * Base of a CHOICE: choiceID names the alternative set, element holds it.
 */
public abstract class Asn1Choice extends Asn1Type {

    private static final long serialVersionUID = 1L;

    protected int choiceID;
    protected Asn1Type element;

    public void setElement(int choiceID, Asn1Type element) {
        this.choiceID = choiceID;
        this.element = element;
    }

    public Asn1Type getElement() {
        return element;
    }

    public int getChoiceID() {
        return choiceID;
    }
}
