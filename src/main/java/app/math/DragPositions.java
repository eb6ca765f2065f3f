/*
 * Packs a DragEvent payload's x and y raw float bits into one long, x high and y low.
 */
package app.math;

import android.view.DragEvent;
import ml.scan.holder.FunctionWrapper;

public abstract class DragPositions {
   public static final long packPosition(FunctionWrapper wrapper) {
      Object event = wrapper.payload;
      float x = ((DragEvent)event).getX();
      long packedX = (long)Float.floatToRawIntBits(x);
      float y = ((DragEvent)event).getY();
      // Masking y stops a negative y, whose top bit is set, from sign-extending over x.
      return packedX << 32 | (long)Float.floatToRawIntBits(y) & 0xFFFFFFFFL;
   }
}
