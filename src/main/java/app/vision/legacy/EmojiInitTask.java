/*
 * Runnable whose behavior depends on a kind code: kinds 0 and 1 return at once, and any other kind
 * loads the configured emoji-compat instance inside a named trace section.
 */
package app.vision.legacy;

import android.os.Trace;

import app.crypto.FunctionWrapper;
import app.emoji.EmojiCompatHolder;
import app.tracing.TraceConfig;

public final class EmojiInitTask implements Runnable {
    public final int kind;

    /**
     * Both arguments are ignored and kind is fixed at 1, so run() on such a task does nothing.
     */
    public EmojiInitTask(FunctionWrapper placeholder, int count) {
        this.kind = 1;
    }

    public EmojiInitTask(int kind) {
        this.kind = kind;
    }

    private final void emptyCaseZero() {}

    private final void emptyCaseOne() {}

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                try {
                    int traceFlags = TraceConfig.flags;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiCompatHolder.isConfigured()) {
                        EmojiCompatHolder.get().load();
                    }
                } catch (Throwable th) {
                    // The trace section is ended on failure as well, before rethrowing, so every
                    // beginSection gets its matching endSection.
                    int traceFlags = TraceConfig.flags;
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
                return;
        }
    }
}
