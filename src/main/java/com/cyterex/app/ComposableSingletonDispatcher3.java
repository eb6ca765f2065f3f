/*
 * Sends one shared three-argument call to one of thirty fixed button-content functions, chosen by
 * kind. The first two arguments are cast and passed on unchanged, and the third must be an Integer
 * that is unboxed and forwarded as the flags value. Kinds 0 to 12 go to the effects panel's
 * buttons and kinds 13 and up go to the main activity's buttons. The class holds only an int, so
 * instances carry no other state and one per kind can be reused.
 */
package com.cyterex.app;

public final class ComposableSingletonDispatcher3 implements a4.f_2 {
    public final int kind;

    /**
     * kind is not checked here; any value outside 0 to 28 falls through to the last branch in b.
     */
    public ComposableSingletonDispatcher3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object b(Object p0, Object p1, Object p2) {
        // All three casts run before the switch, so a wrong argument type fails for every kind,
        // and a null p2 throws NullPointerException on unboxing.
        z.l0_2 $this$TextButton = (z.l0_2) p0;
        T.l_2 $composer = (T.l_2) p1;
        int $dirty = ((Integer) p2).intValue();
        // Changing a case number changes which button every instance built with that kind renders,
        // so the numbers act as a fixed table.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$EffectsPanelKt.openPlayButton($this$TextButton, $composer, $dirty);
            case 1:
                return ComposableSingletons$EffectsPanelKt.prefetchButton($this$TextButton, $composer, $dirty);
            case 2:
                return ComposableSingletons$EffectsPanelKt.resetButton($this$TextButton, $composer, $dirty);
            case 3:
                return ComposableSingletons$EffectsPanelKt.cancelTextButton($this$TextButton, $composer, $dirty);
            case 4:
                return ComposableSingletons$EffectsPanelKt.saveButton($this$TextButton, $composer, $dirty);
            case 5:
                return ComposableSingletons$EffectsPanelKt.pickReplacementButton($this$TextButton, $composer, $dirty);
            case 6:
                return ComposableSingletons$EffectsPanelKt.clearReplacementButton($this$TextButton, $composer, $dirty);
            case 7:
                return ComposableSingletons$EffectsPanelKt.saveTextButton($this$TextButton, $composer, $dirty);
            case 8:
                return ComposableSingletons$EffectsPanelKt.cancelButton($this$TextButton, $composer, $dirty);
            case 9:
                return ComposableSingletons$EffectsPanelKt.importCubeButton($this$TextButton, $composer, $dirty);
            case 10:
                return ComposableSingletons$EffectsPanelKt.importPngButton($this$TextButton, $composer, $dirty);
            case 11:
                return ComposableSingletons$EffectsPanelKt.removeButton($this$TextButton, $composer, $dirty);
            case 12:
                return ComposableSingletons$EffectsPanelKt.retryButton($this$TextButton, $composer, $dirty);
            // From here on the targets are in ComposableSingletons$MainActivityKt; 13 is the first
            // kind for that class and 12 the last for the effects panel.
            case 13:
                return ComposableSingletons$MainActivityKt.GrantAccessButton($this$TextButton, $composer, $dirty);
            case 14:
                return ComposableSingletons$MainActivityKt.UnpairButton($this$TextButton, $composer, $dirty);
            case 15:
                return ComposableSingletons$MainActivityKt.UpdateNowButton($this$TextButton, $composer, $dirty);
            case 16:
                return ComposableSingletons$MainActivityKt.PairButton($this$TextButton, $composer, $dirty);
            case 17:
                return ComposableSingletons$MainActivityKt.FindMyPcButton($this$TextButton, $composer, $dirty);
            case 18:
                return ComposableSingletons$MainActivityKt.LogOutButton($this$TextButton, $composer, $dirty);
            case 19:
                return ComposableSingletons$MainActivityKt.LoginYoutubeButton($this$TextButton, $composer, $dirty);
            case 20:
                return ComposableSingletons$MainActivityKt.OpenGoogleDeviceButton($this$TextButton, $composer, $dirty);
            case 21:
                return ComposableSingletons$MainActivityKt.ReloginButton($this$TextButton, $composer, $dirty);
            case 22:
                return ComposableSingletons$MainActivityKt.LogOutTextButton($this$TextButton, $composer, $dirty);
            case 23:
                return ComposableSingletons$MainActivityKt.LoginKickButton($this$TextButton, $composer, $dirty);
            case 24:
                return ComposableSingletons$MainActivityKt.UpdateLaterButton($this$TextButton, $composer, $dirty);
            case 25:
                return ComposableSingletons$MainActivityKt.CloudCopyObsButton($this$TextButton, $composer, $dirty);
            case 26:
                return ComposableSingletons$MainActivityKt.ReloginTextButton($this$TextButton, $composer, $dirty);
            case 27:
                return ComposableSingletons$MainActivityKt.LogOutLinkButton($this$TextButton, $composer, $dirty);
            case 28:
                return ComposableSingletons$MainActivityKt.LoginTwitchButton($this$TextButton, $composer, $dirty);
            // Kind 29, and every value above 28 or below 0, renders OpenActivateButton, so an
            // out-of-range kind shows that button instead of failing.
            default:
                return ComposableSingletons$MainActivityKt.OpenActivateButton($this$TextButton, $composer, $dirty);
        }
    }
}
