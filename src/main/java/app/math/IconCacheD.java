/*
 * Holds one Icon in a public static field that starts out null.
 */
package app.math;

import app.vector.Icon;

public abstract class IconCacheD {
    public static Icon icon;
}
