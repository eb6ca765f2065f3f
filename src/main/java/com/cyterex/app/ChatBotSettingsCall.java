/*
 * Carries a list, a value and two extra objects into a three-argument callback that receives a
 * scope, a composer and boxed int flags. Kind 0 forwards to chipRowSelect, and any other kind
 * forwards to effectListPanel.
 */
package com.cyterex.app;

import a4.f_2;

import java.util.List;

public final class ChatBotSettingsCall implements f_2 {
    public final int kind;
    public final List items;
    public final Object value;
    /**
     * For kind 0, onA and onB must be a4.c_2 callbacks and value may be any object. For other
     * kinds, onA must be an EffectsController, onB a T.a0_2 and value a List, or the casts throw
     * ClassCastException.
     */
    public final Object onA;
    public final Object onB;

    public ChatBotSettingsCall(List items, Object value, Object onA, Object onB, int kind) {
        this.kind = kind;
        this.items = items;
        this.value = value;
        this.onA = onA;
        this.onB = onB;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        switch (kind) {

            case 0: {
                final z.Q_2 columnScope = (z.Q_2) obj;
                final T.l_2 composer = (T.l_2) obj2;
                // obj3 is unboxed, so a null third argument throws NullPointerException.
                final int flags = ((Integer) obj3).intValue();
                final a4.c_2 onA = (a4.c_2) this.onA;
                final a4.c_2 onB = (a4.c_2) this.onB;
                return ChatBotSettingsKt.chipRowSelect(items, value, onA, onB, columnScope, composer, flags);
            }
            default: {
                final z.Q_2 columnScope = (z.Q_2) obj;
                final T.l_2 composer = (T.l_2) obj2;
                final int flags = ((Integer) obj3).intValue();
                final EffectsController effectsController = (EffectsController) this.onA;
                final T.a0_2 enabledState = (T.a0_2) this.onB;
                return EffectsPanelKt.effectListPanel(items, (List) value, effectsController, enabledState, columnScope, composer, flags);
            }
        }
    }
}
