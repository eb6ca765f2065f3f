/*
 * Declares a single public static icon field, null until assigned.
 */
package app.math;

import vector.Icon;

public abstract class IconHolderI {
    public static Icon cachedIcon;
}
