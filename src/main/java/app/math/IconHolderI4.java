/*
 * Holds one public static icon reference, null until assigned.
 */
package app.math;

import vector.Icon;

public abstract class IconHolderI4 {
    public static Icon cachedIcon;
}
