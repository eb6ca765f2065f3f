/*
 * Maps a numeric kind to one of thirty functions spread over many panel classes, each taking the
 * stored int and the two call-time arguments cast to l_2 and Integer. The object carries no other
 * state, so one class serves every such call site. The kind fixed at construction decides the
 * target of every later invoke.
 */
package com.cyterex.app;

import T.l_2;
import a4.e_2;

public final class IndexedPanelInvoker implements e_2 {
    /**
     * Selects the target: 0 to 28 each have their own case, and every value outside that range,
     * including negatives and 29, falls to TextWidgetKt.timerCountLabel.
     */
    public final int kind;
    /**
     * Forwarded unchanged as the first argument to whichever target kind selects; this class never
     * reads it.
     */
    public final int flags;

    public IndexedPanelInvoker(int flags, int kind) {
        this.kind = kind;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The case numbers are the contract with the code that builds these objects; inserting or
        // renumbering a case sends existing callers to a different function without any error.
        switch (this.kind) {
            case 0:
                return BetaPanelsKt.renderShapeLabel(this.flags, (l_2) p0, (Integer) p1);
            case 1:
                return BoxCardKt.boxCardAt(this.flags, (l_2) p0, (Integer) p1);
            case 2:
                return CapturePanelsKt.captureItemLabel(this.flags, (l_2) p0, (Integer) p1);
            case 3:
                return CapturePanelsKt.captureEntryLabel(this.flags, (l_2) p0, (Integer) p1);
            case 4:
                return CapturePanelsKt.captureOptionLabel(this.flags, (l_2) p0, (Integer) p1);
            case 5:
                return CaptureUiKt.captureUiLabel(this.flags, (l_2) p0, (Integer) p1);
            case 6:
                return ChatComposeKt.timeoutPresetContent(this.flags, (l_2) p0, (Integer) p1);
            case 7:
                return ChatTranslationKt.translationOptionLabel(this.flags, (l_2) p0, (Integer) p1);
            case 8:
                return EffectsPanelKt.hairLine(this.flags, (l_2) p0, (Integer) p1);
            case 9:
                return GuardianKillKt.invokeLockScreen(this.flags, (l_2) p0, (Integer) p1);
            case 10:
                return MainActivityKt.settingsSheetSection(this.flags, (l_2) p0, (Integer) p1);
            case 11:
                return MainActivityKt.settingsSheetEntry(this.flags, (l_2) p0, (Integer) p1);
            case 12:
                return MapWidgetKt.zoomLabel(this.flags, (l_2) p0, (Integer) p1);
            // MapWidgetKt and TextWidgetKt each define a delayLabel; kind 13 reaches the
            // MapWidgetKt one and kind 28 the TextWidgetKt one.
            case 13:
                return MapWidgetKt.delayLabel(this.flags, (l_2) p0, (Integer) p1);
            case 14:
                return MapWidgetKt.radiusLabel(this.flags, (l_2) p0, (Integer) p1);
            case 15:
                return ObsPanelKt.sceneLabel(this.flags, (l_2) p0, (Integer) p1);
            case 16:
                return OwnEmotesCardKt.updateOwnEmotesCard(this.flags, (l_2) p0, (Integer) p1);
            case 17:
                return RaidChatCardKt.raidChatCardLabel(this.flags, (l_2) p0, (Integer) p1);
            case 18:
                return RoomsChatKt.restartRoomsCard(this.flags, (l_2) p0, (Integer) p1);
            case 19:
                return ScoreboardsKt.golfParLabel(this.flags, (l_2) p0, (Integer) p1);
            case 20:
                return ScoreboardsKt.showClockValue(this.flags, (l_2) p0, (Integer) p1);
            case 21:
                return ScoreboardsKt.nameALabel(this.flags, (l_2) p0, (Integer) p1);
            case 22:
                return ScoreboardsKt.nameBLabel(this.flags, (l_2) p0, (Integer) p1);
            case 23:
                return ScoreboardsKt.golfHoleNumberLabel(this.flags, (l_2) p0, (Integer) p1);
            case 24:
                return ScoreboardsKt.sportLabel(this.flags, (l_2) p0, (Integer) p1);
            case 25:
                return ScoreboardsKt.golfPlayerCountLabel(this.flags, (l_2) p0, (Integer) p1);
            case 26:
                return ScoreboardsKt.golfHoleCountLabel(this.flags, (l_2) p0, (Integer) p1);
            case 27:
                return SettingsBackupKt.recomposeSettingsBackupCard(this.flags, (l_2) p0, (Integer) p1);
            case 28:
                return TextWidgetKt.delayLabel(this.flags, (l_2) p0, (Integer) p1);
            // Because this branch also catches out-of-range kinds, a mistyped kind calls
            // timerCountLabel instead of failing.
            default:
                return TextWidgetKt.timerCountLabel(this.flags, (l_2) p0, (Integer) p1);
        }
    }
}
