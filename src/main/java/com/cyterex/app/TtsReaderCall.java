/*
 * Wraps a TtsReader in a no-argument callback. Kind 0 returns the result of bindTtsReader; any
 * other kind calls fail with null and returns kotlin.Unit.
 */
package com.cyterex.app;

public final class TtsReaderCall implements a4.a_2 {
    public final int kind;
    public final TtsReader reader;

    public TtsReaderCall(TtsReader ttsReader, int kind) {
        this.kind = kind;
        this.reader = ttsReader;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MainActivityKt.bindTtsReader(reader);
            default:
                reader.fail(null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
