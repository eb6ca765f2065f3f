/*
 * Holds an AlertEngine and a kind so one callback class can serve three actions. Invoke passes the
 * engine to selectAlertEngine for kind 0, to alertSettingsEntry2 for kind 1, or to
 * alertSettingsEntry otherwise.
 */
package com.cyterex.app;

public final class AlertEngineCall implements a4.a_2 {
    public final int kind;
    public final AlertEngine engine;

    public AlertEngineCall(AlertEngine alertEngine, int kind) {
        this.kind = kind;
        this.engine = alertEngine;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MainActivityKt.selectAlertEngine(engine);
            case 1:
                return MainActivityKt.alertSettingsEntry2(engine);
            // Every kind other than 0 and 1, including negatives, lands here.
            default:
                return MainActivityKt.alertSettingsEntry(engine);
        }
    }
}
