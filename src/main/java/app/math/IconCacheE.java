/*
 * Holds one Icon in a public static field, initially null.
 */
package app.math;

import app.vector.Icon;

public abstract class IconCacheE {
    public static Icon icon;
}
