/*
 * Holds a single public static icon field, null until assigned.
 */
package app.math;

import vector.Icon;

public abstract class IconHolderJ4 {
    public static Icon cachedIcon;
}
