/*
 * Pairs one parameter value with its type signature and treats two pairs as equal when
 * ArrayUtilities.compare accepts the values and the signature strings match exactly.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.ArrayUtilities;

final class ParameterStruct
{
  Object  value;
  String  signature;
  
  ParameterStruct(Object value,String signature)
  {
    this.value=value;
    this.signature=signature;
  }
  
  public boolean equals(Object object)
  {
    if (object instanceof ParameterStruct)
    {
      ParameterStruct other=(ParameterStruct)object;
      // A null signature on this object throws NullPointerException; a null signature on the other
      // object gives false.
      return ((ArrayUtilities.compare(other.value,value)) && (signature.equals(other.signature)));
    }
    else return false;
  }
  
  public String toString()
  {
      StringBuffer sb=new StringBuffer();
      sb.append("value=");
      sb.append(value);
      sb.append(", ");
      sb.append("signature=");
      sb.append(signature);
      return sb.toString();
  }
}
