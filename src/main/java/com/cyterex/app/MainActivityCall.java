/*
 * Packs a kind and two untyped objects into a no-argument callback. Invoke casts them back and
 * calls one of eleven functions across several UI files; kinds 10 and up reach the default.
 */
package com.cyterex.app;

public final class MainActivityCall implements a4.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public MainActivityCall(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Shortcut for kind 9: the string goes into first and the callback into second, which matches
     * the casts in case 9.
     */
    public MainActivityCall(a4.c_2 callback, String str) {
        this(9, str, callback);
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            // In kinds 0 and 9, first holds the String and second the function or state argument.
            // This is the reverse of kinds 1, 4 and 8 and the default, where the callback sits in
            // first.
            case 0: return MainActivityKt.settingsTextAction((T.a0_2) second, (String) first);

            case 1: return MainActivityKt.chatOverlayMessage((a4.c_2) first, (UnifiedMessage) second);

            case 2: return MainActivityKt.actionCameraSource((ExternalSources.Source) first, (T.a0_2) second);

            case 3: return MainActivityKt.onWebOverlaySelected((WebOverlaySource) first, (T.a0_2) second);

            case 4: return OverlayEditorKt.saveLayout((a4.c_2) first, (d0.r_2) second);

            case 5: return OverlayEditorKt.selectType((OverlayItem) first, (T.a0_2) second);

            case 6: return StreamBoardKt.selectAction((BoardAction) first, (T.a0_2) second);

            case 7: return StreamEngine.minFreeMbOrDefault((StreamEngine) first, (RecordingOptions) second);

            case 8: return StreamInfoKt.onCategoryHitSelected((a4.c_2) first, (CategoryHit) second);

            case 9: return TextWidgetKt.invokeChange((a4.c_2) second, (String) first);

            default: return WidgetsKt.widgetBoxContent((a4.c_2) first, (WidgetBox) second);
        }
    }
}
