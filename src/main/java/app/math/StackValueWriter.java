/*
 * Writes object values into the argument slots of the operation on top of an OperationStack,
 * addressing them by offset from that operation's first slot.
 */
package app.math;

import operations.OperationStack;

public abstract class StackValueWriter {
   public static final void setLocal(OperationStack stack, int offset, Object value) {
      // The base slot is objectArgCount minus the top operation's objectCount. For example, with
      // 10 arguments and a top operation owning 3, the base is 7, so offset 1 writes
      // objectArgs[8].
      stack.objectArgs[stack.objectArgCount - stack.operations[stack.operationCount - 1].objectCount + offset] = value;
   }

   public static final void setLocalPair(OperationStack stack, int firstOffset, Object first, int secondOffset, Object second) {
      // The base is computed once and reused for both writes, so both offsets refer to the same
      // top operation.
      int base = stack.objectArgCount - stack.operations[stack.operationCount - 1].objectCount;
      Object[] args = stack.objectArgs;
      args[firstOffset + base] = first;
      args[base + secondOffset] = second;
   }
}
