/*
 * Captures an int and a state and, on a no-argument invoke, passes both to one of four actions
 * chosen by kind, returning that action's result.
 */
package com.cyterex.app;

public final class BetaPanelThunk implements a4.a_2 {
    public final int kind;
    public final int value;
    public final T.a0_2 state;

    public BetaPanelThunk(int value, T.a0_2 state, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BetaPanelsKt.setPipShape(value, state);
            case 1:
                return MainActivityKt.settingsSheetItem(value, state);
            case 2:
                return MainActivityKt.settingsIndexAction(value, state);
            // Taken by any kind outside 0 to 2. The state is cast to T.Y_2 here, so this branch
            // needs an instance built with such an object.
            default:
                return TextWidgetKt.setTimerStepAction(value, (T.Y_2) state);
        }
    }
}
