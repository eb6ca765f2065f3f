/*
 * Holds a T.Y_2 and, given a scope, a composer and boxed int flags, calls timerStepRow,
 * timerMinusLabel or timerPlusLabel in TextWidgetKt, chosen by kind.
 */
package com.cyterex.app;

import a4.f_2;

public final class TextWidgetCall implements f_2 {
    public final int kind;
    public final T.Y_2 owner;

    public TextWidgetCall(int kind, T.Y_2 modifier) {
        this.kind = kind;
        this.owner = modifier;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        switch (kind) {

            // Kind 0 needs a z.Q_2 scope, while the other kinds need a z.l0_2.
            case 0:
                // Cases without braces share one scope, so each local needs a distinct name.
                final z.Q_2 columnScope = (z.Q_2) obj;
                final T.l_2 composer = (T.l_2) obj2;
                final int flags = ((Integer) obj3).intValue();
                return TextWidgetKt.timerStepRow(owner, columnScope, composer, flags);

            case 1:
                final z.l0_2 contentScope = (z.l0_2) obj;
                final T.l_2 timerPlusComposer = (T.l_2) obj2;
                final int timerPlusFlags = ((Integer) obj3).intValue();
                // Kind 1 reaches timerMinusLabel despite the timerPlus local names; kind 2 and
                // beyond reach timerPlusLabel.
                return TextWidgetKt.timerMinusLabel(owner, contentScope, timerPlusComposer, timerPlusFlags);

            default:
                final z.l0_2 timerMinusContent = (z.l0_2) obj;
                final T.l_2 timerMinusComposer = (T.l_2) obj2;
                final int timerMinusFlags = ((Integer) obj3).intValue();
                return TextWidgetKt.timerPlusLabel(owner, timerMinusContent, timerMinusComposer, timerMinusFlags);
        }
    }
}
