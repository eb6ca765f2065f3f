/*
 * Single callback that receives each dispatched B_2 event.
 */
package cydalor;

import org.bouncycastle.tls.B_2;

public interface EventListener {
  void onEvent(B_2 event);
}
