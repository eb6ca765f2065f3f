/*
 * Declares one public static icon slot, null until assigned.
 */
package app.math;

import vector.Icon;

public abstract class IconHolderG4 {
    public static Icon cachedIcon;
}
