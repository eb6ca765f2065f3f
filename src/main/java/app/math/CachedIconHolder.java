/*
 * Holds one Icon in a mutable static field that stays null until something assigns it.
 */
package app.math;

import vector.Icon;

public abstract class CachedIconHolder {
    public static Icon cachedIcon;
}
