/*
 * Holds a single Icon in a public static field; it starts null.
 */
package app.math;

import app.vector.Icon;

public abstract class IconCacheB {
    public static Icon icon;
}
