/*
 * Captures one string. Invoke passes it to a BotSelfCheck split check for kinds 0 and 1, or to
 * EffectChain.openFileStream for any other kind.
 */
package com.cyterex.app;

public final class BotStringCall implements a4.a_2 {
    public final int kind;
    public final String text;

    public BotStringCall(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            case 0: return BotSelfCheck.isSplitTwoPartsWithSuffix(text);

            case 1: return BotSelfCheck.isSplitSingleEllipsis(text);

            default: return EffectChain.openFileStream(this.text);
        }
    }
}
