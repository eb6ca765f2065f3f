/*
 * Abstract closeable base holding one static HashMap, CACHE, which every subclass shares and which
 * is empty after class initialization.
 */
package cydalor;

import java.io.Closeable;
import java.util.HashMap;

public abstract class RegistryBase implements Closeable, AutoCloseable {
  public static final HashMap CACHE;

  static {
    var cache = new HashMap<Object, Object>();

    CACHE = cache;
  }
}
