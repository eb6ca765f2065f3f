/*
 * Declares one shared static icon slot, null until something assigns it.
 */
package app.math;

import vector.Icon;

public abstract class IconHolderJ {
    public static Icon cachedIcon;
}
