/*
 * Pairs a protocol operation result with a flag marking whether it holds a scalar value, so both
 * travel together as one object.
 */
package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.framework.rpc.protocol.OperationResult_operationResult;

final class ResultStruct
{
  OperationResult_operationResult operationResult;
  boolean                         isScalar;
  
  ResultStruct(OperationResult_operationResult operationResult,boolean isScalar)
  {
    this.operationResult=operationResult;
    this.isScalar=isScalar;
  }
}
