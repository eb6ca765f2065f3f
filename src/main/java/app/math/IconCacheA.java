/*
 * Holds one Icon in a public static field, null until something assigns it.
 */
package app.math;

import app.vector.Icon;

public abstract class IconCacheA {
    public static Icon icon;
}
