/*
 * Scrambles an object's hash code by multiplying, rotating left 15 bits and multiplying again;
 * null and a zero hash both give 0.
 */
package app.codec;

public abstract class HashMix {
    public static int hashOf(Object obj) {
        int hashCode;
        if (obj == null) {
            hashCode = 0;
        } else {
            hashCode = obj.hashCode();
        }
        return Integer.rotateLeft(hashCode * (-862048943), 15) * 461845907;
    }
}
