/*
 * Declares one static Icon slot, null until other code assigns it.
 */
package app.math;

import app.vector.Icon;

public abstract class CachedIconHolder2 {
   public static Icon cachedIcon;
}
