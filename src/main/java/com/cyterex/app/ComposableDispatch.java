/*
 * Maps a fixed integer kind to one of thirty functions and calls it, passing on the two invoke
 * arguments cast to a T.l_2 and an int. Kinds 0 to 19 reach ComposableSingletons$MainActivityKt,
 * 20 and 21 reach ComposableSingletons$ModeratorLinkSectionKt, and 22 upward reach
 * ComposableSingletons$ObsPanelKt. Apart from kind, the instance holds no state, so one object per
 * kind can serve any number of calls.
 */
package com.cyterex.app;

public final class ComposableDispatch implements a4.e_2 {
    public final int kind;

    /**
     * The constructor does not check kind, so any value outside 0 to 28, negative values included,
     * reaches the default branch.
     */
    public ComposableDispatch(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are converted before dispatch. A first argument of the wrong type throws
        // ClassCastException, and a null second argument throws NullPointerException on unboxing,
        // whatever the kind.
        T.l_2 composer = (T.l_2) obj;
        int updateChangedFlags = ((Integer) obj2).intValue();
        // The case number is the only link between an instance and its target, so renumbering
        // these cases changes what every existing instance calls.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$MainActivityKt.ChatChannelLabel(composer, updateChangedFlags);
            case 1:
                return ComposableSingletons$MainActivityKt.RotateChatIcon(composer, updateChangedFlags);
            case 2:
                return ComposableSingletons$MainActivityKt.UpdateTitleLabel(composer, updateChangedFlags);
            case 3:
                return ComposableSingletons$MainActivityKt.OverlayWebUrlLabel(composer, updateChangedFlags);
            case 4:
                return ComposableSingletons$MainActivityKt.BlerpUrlLabel(composer, updateChangedFlags);
            case 5:
                return ComposableSingletons$MainActivityKt.SeTokenLabel(composer, updateChangedFlags);
            case 6:
                return ComposableSingletons$MainActivityKt.EmptyContent(composer, updateChangedFlags);
            case 7:
                return ComposableSingletons$MainActivityKt.AutoLabel(composer, updateChangedFlags);
            case 8:
                return ComposableSingletons$MainActivityKt.AutoButton(composer, updateChangedFlags);
            case 9:
                return ComposableSingletons$MainActivityKt.CloseTextLabel(composer, updateChangedFlags);
            case 10:
                return ComposableSingletons$MainActivityKt.CloseXLabel(composer, updateChangedFlags);
            case 11:
                return ComposableSingletons$MainActivityKt.WifiSsidLabel(composer, updateChangedFlags);
            case 12:
                return ComposableSingletons$MainActivityKt.WifiPasswordLabel(composer, updateChangedFlags);
            case 13:
                return ComposableSingletons$MainActivityKt.CloseIconLabel(composer, updateChangedFlags);
            case 14:
                return ComposableSingletons$MainActivityKt.SimpleModeLabel(composer, updateChangedFlags);
            case 15:
                return ComposableSingletons$MainActivityKt.RestoreEmailLabel(composer, updateChangedFlags);
            case 16:
                return ComposableSingletons$MainActivityKt.EndStreamLabel(composer, updateChangedFlags);
            case 17:
                return ComposableSingletons$MainActivityKt.ChatIcon(composer, updateChangedFlags);
            case 18:
                return ComposableSingletons$MainActivityKt.DashboardTabIcon(composer, updateChangedFlags);
            case 19:
                return ComposableSingletons$MainActivityKt.AdvancedModeLabel(composer, updateChangedFlags);
            case 20:
                // Kinds 20 and 21 are the only ones that go to
                // ComposableSingletons$ModeratorLinkSectionKt.
                return ComposableSingletons$ModeratorLinkSectionKt.rotateLabel(composer, updateChangedFlags);
            case 21:
                return ComposableSingletons$ModeratorLinkSectionKt.rotateConfirmLabel(composer, updateChangedFlags);
            case 22:
                // Kinds 22 through 28, plus the default, go to ComposableSingletons$ObsPanelKt.
                return ComposableSingletons$ObsPanelKt.textIcon(composer, updateChangedFlags);
            case 23:
                return ComposableSingletons$ObsPanelKt.scenesRow(composer, updateChangedFlags);
            case 24:
                return ComposableSingletons$ObsPanelKt.urlField(composer, updateChangedFlags);
            case 25:
                return ComposableSingletons$ObsPanelKt.urlHint(composer, updateChangedFlags);
            case 26:
                return ComposableSingletons$ObsPanelKt.passwordField(composer, updateChangedFlags);
            case 27:
                return ComposableSingletons$ObsPanelKt.sourceNameField(composer, updateChangedFlags);
            case 28:
                return ComposableSingletons$ObsPanelKt.mediaInputField(composer, updateChangedFlags);
            // Reached by kind 29 and by every value the cases above miss, so this is also the
            // fallback target.
            default:
                return ComposableSingletons$ObsPanelKt.removeButton(composer, updateChangedFlags);
        }
    }
}
