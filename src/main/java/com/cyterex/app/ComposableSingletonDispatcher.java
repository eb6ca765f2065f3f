/*
 * Routes a three-argument composable call (a scope, a composer and a changed code) to one of
 * thirty static content bodies held in the ComposableSingletons holder classes. The instance keeps
 * no state but kind, so two instances with the same kind behave alike and need no captured values.
 * Method b casts the scope to one of two scope types depending on the target, casts the composer
 * and changed code, and returns whatever the body returns. Kinds run in blocks by holder: 0–4
 * moderator link section, 5–7 OBS panel, 8–11 onboarding, 12–15 overlay editor, 16–18 own emotes,
 * 19–24 predefined messages, 25–26 privacy zone editor, 27 rooms chat, 28 and the default
 * scoreboards.
 */
package com.cyterex.app;

import a4.f_2;
import androidx.compose.runtime.Composer;

/** Scoped composable lambda bodies from the compose-compiler singletons, chosen by kind. */
public final class ComposableSingletonDispatcher implements f_2 {
    /**
     * Fixed at construction; its number is the only link to a body, so renumbering or reordering
     * cases silently changes what every existing kind value shows.
     */
    public final int kind;

    public ComposableSingletonDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * A scope of the wrong type for the kind throws ClassCastException here, on the first call,
     * not when the dispatcher is built.
     */
    @Override
    public final Object b(Object scope, Object composer, Object changed) {
        switch (kind) {
            case 0:
                return ComposableSingletons$ModeratorLinkSectionKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 1:
                return ComposableSingletons$ModeratorLinkSectionKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 2:
                return ComposableSingletons$ModeratorLinkSectionKt.scopeContent3((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 3:
                return ComposableSingletons$ModeratorLinkSectionKt.scopeContent4((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 4:
                return ComposableSingletons$ModeratorLinkSectionKt.scopeContent5((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 5:
                return ComposableSingletons$ObsPanelKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 6:
                // Kinds 6 and 7, like 20 and 21, take a different scope type from the rest;
                // handing them the scope used by the other kinds fails at this cast.
                return ComposableSingletons$ObsPanelKt.itemContent1((B.d_2) scope, (Composer) composer, (Integer) changed);
            case 7:
                return ComposableSingletons$ObsPanelKt.itemContent2((B.d_2) scope, (Composer) composer, (Integer) changed);
            case 8:
                return ComposableSingletons$OnboardingKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 9:
                return ComposableSingletons$OnboardingKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 10:
                return ComposableSingletons$OnboardingKt.scopeContent3((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 11:
                return ComposableSingletons$OnboardingKt.scopeContent4((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 12:
                return ComposableSingletons$OverlayEditorKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 13:
                return ComposableSingletons$OverlayEditorKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 14:
                return ComposableSingletons$OverlayEditorKt.scopeContent3((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 15:
                return ComposableSingletons$OverlayEditorKt.scopeContent4((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 16:
                return ComposableSingletons$OwnEmotesCardKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 17:
                return ComposableSingletons$OwnEmotesCardKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 18:
                return ComposableSingletons$OwnEmotesCardKt.scopeContent3((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 19:
                return ComposableSingletons$PredefinedMessagesKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 20:
                // Numbering inside a holder does not follow kind order: predefined messages goes
                // scope 1, item 1, item 2, then scope 2 to 4 for kinds 19 through 24.
                return ComposableSingletons$PredefinedMessagesKt.itemContent1((B.d_2) scope, (Composer) composer, (Integer) changed);
            case 21:
                return ComposableSingletons$PredefinedMessagesKt.itemContent2((B.d_2) scope, (Composer) composer, (Integer) changed);
            case 22:
                return ComposableSingletons$PredefinedMessagesKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 23:
                return ComposableSingletons$PredefinedMessagesKt.scopeContent3((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 24:
                return ComposableSingletons$PredefinedMessagesKt.scopeContent4((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 25:
                return ComposableSingletons$PrivacyZoneEditorKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 26:
                return ComposableSingletons$PrivacyZoneEditorKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 27:
                return ComposableSingletons$RoomsChatKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            case 28:
                return ComposableSingletons$ScoreboardsKt.scopeContent1((z.l0_2) scope, (Composer) composer, (Integer) changed);
            // Reached by kind 29 and by any value outside 0 to 28, negatives included.
            default:
                return ComposableSingletons$ScoreboardsKt.scopeContent2((z.l0_2) scope, (Composer) composer, (Integer) changed);
        }
    }
}
