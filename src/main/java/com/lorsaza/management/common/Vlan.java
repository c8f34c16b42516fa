/*
 * Holds one VLAN number, checked to lie within 0 to MAX_VLAN, and compares, hashes and prints by
 * that number alone. Serialization writes and reads just the short value, so readObject does not
 * run the range check again.
 */
package com.lorsaza.management.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Vlan implements Cloneable, Serializable
{
    private static final long serialVersionUID = 8234031218909604788L;

    private short vlan;
    public static final short MAX_VLAN = 4095;
    
    public Vlan(int vlan) throws IllegalArgumentException
    {
        if (!isValid(vlan)) throw new IllegalArgumentException("Illegal vlan value " + vlan);
        // The cast cannot lose bits because isValid has already limited the value to 0..4095.
        this.vlan = (short)vlan;
    }
    
    public Object clone()
    {
        return new Vlan(this.vlan);   
    }
    
    public short getVlan()
    {
        return vlan;
    }
    
    public static boolean isValid(int x)
    {
        // Both ends are inclusive: 0 and 4095 pass, while -1 and 4096 fail.
        return !(x > MAX_VLAN || x < 0);
    }

    public int hashCode()
    {
        return vlan;
    }

    public boolean equals(Object o)
    {
        if (o instanceof Vlan)
            return ((Vlan)o).vlan == this.vlan;
        return false;
    }

    /**
     * just return the string representation of the vlan number.
     */
    public String toString()
    {
        return Integer.toString(vlan);
    }
 
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.writeShort(vlan);
    }
    
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        vlan = stream.readShort();
    }

}
