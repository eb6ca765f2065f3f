/*
 * Small character helpers: a radix range check, case-insensitive char comparison, and a whitespace
 * test that accepts either of two JDK classifications.
 */
package app.math;

import app.logging.Logger;
import app.ranges.IntRange;

public abstract class CharUtils {
    public static void checkRadix(int radix) {
        // Accepts 2 through 36 inclusive. A radix of 1 or 37 throws, with a message naming the
        // value and the range.
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException(Logger.startMessage(radix, "radix ", " was not in valid range ")
                    .append(new IntRange(2, 36, 1)).toString());
        }
    }

    public static final boolean equalsIgnoreCase(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperCase = Character.toUpperCase(first);
        char upperCase2 = Character.toUpperCase(second);
        // The second comparison, on lowercase forms, catches letters whose uppercase forms differ
        // but whose lowercase forms match.
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    public static boolean isWhitespaceOrSpace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}
