/*
 * Carries arguments for five panel-composing functions behind one two-argument invoke, storing
 * them in shared Object fields that invoke casts back for each kind. Two constructors fix the kind
 * themselves, 4 for a Widget item and 2 for a List, and assign the fields so that invoke can pass
 * them in the order those functions expect. The general constructor relies on its caller to pass a
 * tag whose casts match content and builder.
 */
package com.cyterex.app;

import java.util.List;

public final class PanelContentLambda implements a4.e_2 {
    public final Object content;
    public final Object builder;
    public final int position, count;
    // Selects which function invoke forwards to.
    public final int kind;

    public PanelContentLambda(int index, int count, a4.c_2 onAction, Widget item) {
        kind = 4;
        this.content = item;
        position = index;
        builder = onAction;
        this.count = count;
    }

    /**
     * Passing, for example, tag 1 with a content that is not an ObsRemote makes invoke throw
     * ClassCastException.
     */
    public PanelContentLambda(Object content, Object builder, int position, int count, int tag) {
        kind = tag;
        this.content = content;
        this.builder = builder;
        this.position = position;
        this.count = count;
    }

    public PanelContentLambda(int index, int count, a4.c_2 onAction, List list) {
        kind = 2;
        position = index;
        content = list;
        builder = onAction;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: return ChatBotSettingsKt.customCommandsEditor((ChatBotSettingsStore)content, (a4.a_2)builder, position, count, (T.l_2)p1, (Integer)p2);
            case 1: return ObsPanelKt.statusRow((ObsRemote)content, (f0.r_2)builder, position, count, (T.l_2)p1, (Integer)p2);
            case 2: return TextWidgetKt.varGroupRecompose(position, (List)content, (a4.c_2)builder, count, (T.l_2)p1, (Integer)p2);
            case 3: return UiKitKt.invokeSectionHeading((String)content, (f0.r_2)builder, position, count, (T.l_2)p1, (Integer)p2);
            default: return WheelBingoKt.updateOptionsField((Widget)content, position, (a4.c_2)builder, count, (T.l_2)p1, (Integer)p2);
        }
    }
}
