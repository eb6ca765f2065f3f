/*
 * Holds a single Icon in a public static field, null by default.
 */
package app.math;

import app.vector.Icon;

public abstract class IconCacheC {
    public static Icon icon;
}
