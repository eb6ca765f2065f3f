/*
 * Static wrappers over Android text and window APIs. They cover line-break and editor-bounds
 * builders, measuring and building a BoringLayout, a cast to OnBackInvokedCallback, setting a
 * line-break config on a StaticLayout builder, and a bounded stream read.
 */
package app.text;

import android.graphics.text.LineBreakConfig;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;

import java.io.IOException;
import java.io.InputStream;

public abstract class TextLayoutFactory {
    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static BoringLayout.Metrics measureBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic direction) {
        // Returns null when the text cannot be laid out as boring, so callers must check the
        // result before passing it to createBoringLayout. The null metrics argument lets the
        // platform allocate a new Metrics object.
        return BoringLayout.isBoring(text, paint, direction, true, null);
    }

    public static BoringLayout createBoringLayout(
            CharSequence text, TextPaint paint,
            int width, Layout.Alignment align,
            BoringLayout.Metrics metrics,
            boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // A spacing multiplier of 1 and an extra spacing of 0 leave the line spacing at the font
        // default. The final true is the fallback-line-spacing flag, matching measureBoring.
        return new BoringLayout(text, paint, width, align, 1f, 0f, metrics, includePad, ellipsize, ellipsizedWidth, true);
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static OnBackInvokedCallback asBackInvokedCallback(Object callback) {
        // Throws ClassCastException when the object is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig config) {
        builder.setLineBreakConfig(config);
    }

    public static byte[] readLimitedBytes(InputStream source) throws IOException {
        // readNBytes reads until it has that many bytes or reaches the end of the stream. The
        // result is therefore at most 262145 bytes long, and a full-length result means the stream
        // held at least that many.
        return source.readNBytes(262145);
    }

}
