/*
 * Tests whether a packed position, x float bits high and y low, lies inside a node's rectangle,
 * whose top-left corner comes from toRoot(0L); it returns false if the node or the tail node is
 * detached.
 */
package app.math;

import app.layout.Coordinator;
import app.layout.LayoutNodes;
import app.node.BoundsNode;

public abstract class HitTests {

   public static final boolean isPointInBounds(BoundsNode target, long position) {
      if (target.node.attached) {
         Coordinator coordinator = (Coordinator)LayoutNodes.layoutNodeOf(target).chain.coordinator;
         if (coordinator.tailNode.attached) {
            long origin = coordinator.toRoot(0L);
            float left = Float.intBitsToFloat((int)(origin >> 32));
            float top = Float.intBitsToFloat((int)(origin & 4294967295L));
            // the size packs width and height as two ints, positions pack two floats
            long size = target.size;
            float bottom = (int)(size & 4294967295L) + top;
            float x = Float.intBitsToFloat((int)(position >> 32));
            // Edges count as inside: with origin (10, 20) and size 100 by 50, (110, 70) is a hit
            // and (111, 70) is not.
            if (left <= x && x <= (int)(size >> 32) + left) {
               float y = Float.intBitsToFloat((int)(position & 4294967295L));
               if (top <= y && y <= bottom) {
                  return true;
               }
            }
         }
      }

      return false;
   }
}
