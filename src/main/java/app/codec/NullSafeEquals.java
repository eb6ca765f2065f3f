/*
 * Equality test where identical references, including two nulls, match, and a null first argument
 * matches nothing else.
 */
package app.codec;

public abstract class NullSafeEquals {
    public static boolean equalsNullSafe(Object obj, Object obj2) {
        boolean equal;
        if (obj == obj2) {
            equal = true;
        } else {
            equal = obj != null && obj.equals(obj2);
        }
        return equal;
    }
}
