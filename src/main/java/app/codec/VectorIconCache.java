/*
 * Provides one process-wide static slot, null until some code assigns it.
 */
package app.codec;

public abstract class VectorIconCache {
    public static s0.e_2 cachedIcon;
}
