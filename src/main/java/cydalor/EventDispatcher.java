/*
 * Fans each event out to a list of listeners, which the constructor seeds with one
 * ModelEventLogger built from the context and settings; settings must not be null.
 */
package cydalor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Objects;
import org.bouncycastle.tls.B_2;

public final class EventDispatcher
  implements EventListener
{
  public final ArrayList<EventListener> listeners = new java.util.ArrayList();
  
  public EventDispatcher(Context context, ModelSettings settings)
  {
    Objects.requireNonNull(settings);
    listeners.add(new ModelEventLogger(context, settings));
  }
  
  @Override
  public final void onEvent(B_2 event)
  {
    // Size is read once, so a listener added during dispatch is first called on the next event.
    int size = listeners.size();
    int i = 0;
    while (i < size) {
      EventListener listener = listeners.get(i);
      i++;
      listener.onEvent(event);
    }
  }
}
