/*
 * Declares one public static icon slot that stays null until assigned.
 */
package app.math;

import vector.Icon;

public abstract class PathIconHolder {
    public static Icon cachedIcon;
}
