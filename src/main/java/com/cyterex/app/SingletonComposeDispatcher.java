/*
 * Routes a (Composer, Int) call to one of thirty content bodies in the ComposableSingletons
 * holders that take no captured values, with kind as the only state. Invoke unboxes the changed
 * code and hands it with the composer to the chosen body, returning that body's result. Kinds run
 * in blocks by holder: 0 own emotes, 1–4 predefined messages, 5 rooms chat, 6–12 scoreboards, 13
 * settings backup, 14 stream board, 15–19 stream info, 20–24 tip sources, 25 widgets extra, 26
 * onward widgets.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda bodies from the compose-compiler singletons, chosen by kind. */
public final class SingletonComposeDispatcher implements Function2 {
    /**
     * Each value is a fixed position in the switch, so adding or moving a case shifts which body
     * every later kind reaches.
     */
    public final int kind;

    /**
     * Nothing else is captured, so two instances built with the same kind behave the same.
     */
    public SingletonComposeDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * The changed argument is unboxed before the switch, so a null one throws NullPointerException
     * whatever the kind.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int selected = kind;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (selected) {
            case 0:
                return ComposableSingletons$OwnEmotesCardKt.slotContent1(composer, changed);
            case 1:
                return ComposableSingletons$PredefinedMessagesKt.slotContent1(composer, changed);
            case 2:
                return ComposableSingletons$PredefinedMessagesKt.slotContent2(composer, changed);
            case 3:
                return ComposableSingletons$PredefinedMessagesKt.slotContent3(composer, changed);
            case 4:
                return ComposableSingletons$PredefinedMessagesKt.slotContent4(composer, changed);
            case 5:
                return ComposableSingletons$RoomsChatKt.slotContent1(composer, changed);
            // Kinds 6 to 12 map to scoreboard slots 1 to 7, the slot number being kind minus 5.
            case 6:
                return ComposableSingletons$ScoreboardsKt.slotContent1(composer, changed);
            case 7:
                return ComposableSingletons$ScoreboardsKt.slotContent2(composer, changed);
            case 8:
                return ComposableSingletons$ScoreboardsKt.slotContent3(composer, changed);
            case 9:
                return ComposableSingletons$ScoreboardsKt.slotContent4(composer, changed);
            case 10:
                return ComposableSingletons$ScoreboardsKt.slotContent5(composer, changed);
            case 11:
                return ComposableSingletons$ScoreboardsKt.slotContent6(composer, changed);
            case 12:
                return ComposableSingletons$ScoreboardsKt.slotContent7(composer, changed);
            case 13:
                return ComposableSingletons$SettingsBackupKt.slotContent1(composer, changed);
            case 14:
                return ComposableSingletons$StreamBoardKt.slotContent1(composer, changed);
            case 15:
                // Stream info slots 1 to 5 sit at kinds 15 to 19, slot being kind minus 14.
                return ComposableSingletons$StreamInfoKt.slotContent1(composer, changed);
            case 16:
                return ComposableSingletons$StreamInfoKt.slotContent2(composer, changed);
            case 17:
                return ComposableSingletons$StreamInfoKt.slotContent3(composer, changed);
            case 18:
                return ComposableSingletons$StreamInfoKt.slotContent4(composer, changed);
            case 19:
                return ComposableSingletons$StreamInfoKt.slotContent5(composer, changed);
            case 20:
                return ComposableSingletons$TipSourcesKt.slotContent1(composer, changed);
            case 21:
                return ComposableSingletons$TipSourcesKt.slotContent2(composer, changed);
            case 22:
                return ComposableSingletons$TipSourcesKt.slotContent3(composer, changed);
            case 23:
                return ComposableSingletons$TipSourcesKt.slotContent4(composer, changed);
            case 24:
                return ComposableSingletons$TipSourcesKt.slotContent5(composer, changed);
            case 25:
                return ComposableSingletons$WidgetsExtraKt.slotContent1(composer, changed);
            case 26:
                return ComposableSingletons$WidgetsKt.slotContent1(composer, changed);
            case 27:
                return ComposableSingletons$WidgetsKt.slotContent2(composer, changed);
            case 28:
                return ComposableSingletons$WidgetsKt.slotContent3(composer, changed);
            // Reached by kind 29 and any value outside 0 to 28, so a bad kind shows the fourth
            // widgets slot rather than failing.
            default:
                return ComposableSingletons$WidgetsKt.slotContent4(composer, changed);
        }
    }
}
