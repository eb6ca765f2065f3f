/*
 * Static helpers for Android text segment finders. One builds a grapheme-cluster finder for a text
 * and paint, one casts any object to SegmentFinder and throws on a wrong type, and one does
 * nothing.
 */
package app.text;

import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;

public abstract class SegmentFinderHelper {
    public static GraphemeClusterSegmentFinder createGraphemeFinder(CharSequence text, TextPaint textPaint) {
        return new GraphemeClusterSegmentFinder(text, textPaint);
    }

    public static SegmentFinder castSegmentFinder(Object finder) {
        return (SegmentFinder) finder;
    }

    public static void noOp() {
    }
}
