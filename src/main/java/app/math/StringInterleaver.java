/*
 * Alternates the characters of two strings, starting with the first, which must be as long as the
 * second or one character longer.
 */
package app.math;

public abstract class StringInterleaver {
    public static String interleave(String first, String second) {
        int difference = first.length() - second.length();
        // "ace" with "bd" passes with difference 1 and yields "abcde"; "ab" with "abc" gives -1
        // and is rejected.
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(first.length() + second.length());
        int i = 0;
        while (i < first.length()) {
            builder.append(first.charAt(i));
            // When first is longer, its last character is appended with no partner.
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
            i++;
        }
        return builder.toString();
    }
}
