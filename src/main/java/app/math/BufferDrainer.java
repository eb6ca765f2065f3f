/*
 * Unwinds a GroupWriter's open groups toward a target index. It keeps a NodeApplier in step by
 * moving the applier up each time a node group is closed.
 */
package app.math;

import slots.GroupWriter;
import slots.NodeApplier;

public abstract class BufferDrainer {
   /**
    * Closes groups until index lies inside the current parent group, or until
    * both the parent and index are 0.
    */
   public static final void drainTo(GroupWriter writer, NodeApplier applier, int index) {
      while(true) {
         int parent = writer.parent;
         // The loop stops only when parent < index < parentEnd. For example, with parent 5,
         // parentEnd 12 and index 8, it returns at once. With index 12, the current group is
         // closed and the check repeats.
         if (index <= parent || index >= writer.parentEnd) {
            if (parent == 0 && index == 0) {
               return;
            }

            writer.skipToGroupEnd();
            // The applier is moved up before endGroup, while writer.parent still names the group
            // being closed.
            if (writer.isNode(writer.parent)) {
               applier.up();
            }

            writer.endGroup();
         } else {
            return;
         }
      }
   }
}
