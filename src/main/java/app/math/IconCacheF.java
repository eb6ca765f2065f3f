/*
 * Holds one Icon in a public static field, null until assigned.
 */
package app.math;

import app.vector.Icon;

public abstract class IconCacheF {
    public static Icon icon;
}
