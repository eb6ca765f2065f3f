/*
 * One-argument function that captures a String key and applies it to the argument through one of
 * six helpers. Depending on the mode, it replaces a path in a privacy spec, marks a stream slot
 * status as retrying or as failed, builds a labeled field, removes an entry from a list, or
 * extracts a checkbox label.
 */
package com.cyterex.app;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ValueMapper implements Function1 {
    public final int mode;
    public final String key;

    public ValueMapper(String str, int i) {
        this.mode = i;
        this.key = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument's expected type changes per mode, and a mismatch only shows up at invoke as
        // ClassCastException. Mode 5 and any other value reach the checkbox-label branch.
        switch (this.mode) {
            case 0:
                return EffectsPanelKt$PrivacySection$picker$1$1$1.withReplacementPath(this.key, (PrivacySpec) obj);
            case 1:
                return StreamEngine.SlotChecker.markRetrying(this.key, (SlotStatus) obj);
            case 2:
                return StreamEngine.SlotChecker.markFailed(this.key, (SlotStatus) obj);
            case 3:
                return MainActivityKt.createLabeledField(this.key, (L0.u_2) obj);
            case 4:
                return PredefinedMessageStore.applyRemove(this.key, (List) obj);
            default:
                return TextWidgetKt.extractCheckboxLabel(this.key, (i4.i) obj);
        }
    }
}
