/*
 * Holds an argument array with its matching signature array. Equality compares both arrays through
 * ArrayUtilities.compare, and toString renders each array inside brackets, joined with a comma
 * separator by ArrayUtilities.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.ArrayUtilities;

final class ParametersStruct
{
  Object[] args;
  String[] signature;
  
  ParametersStruct(Object[] args,String[] signature)
  {
    this.args=args;
    this.signature=signature;
  }
  
  public boolean equals(Object object)
  {
    if (object instanceof ParametersStruct)
    {
      ParametersStruct other=(ParametersStruct)object;
      return ((ArrayUtilities.compare(other.args,args)) && (ArrayUtilities.compare(other.signature,signature)));
    }
    else return false;
  }
  
  public String toString()
  {
    String[] args_str=new String[args.length];
    // Throws NullPointerException if args is null.
    for (int i=0;i<args_str.length;i++) args_str[i]=String.valueOf(args[i]);
    String args_string=ArrayUtilities.stringArrayToString(args_str,",");
    String signature_string=ArrayUtilities.stringArrayToString(signature,",");
    StringBuffer sb=new StringBuffer();
    sb.append("args=[");
    sb.append(args_string);
    sb.append("], ");
    sb.append("signature=[");
    sb.append(signature_string);
    sb.append("]");
    return sb.toString();
  }
}
