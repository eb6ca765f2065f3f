/*
 * Holds one public, static, mutable icon slot that starts out null.
 */
package app.codec;

public abstract class CableIconCache {
    public static s0.e_2 cachedIcon;
}
