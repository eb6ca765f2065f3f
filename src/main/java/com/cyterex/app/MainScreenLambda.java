/*
 * Carries a large set of screen dependencies into a two-argument composable callable, so the same
 * captures can feed either of two MainActivityKt functions. The constructor copies 58 values plus
 * a variant into final fields. invoke casts its first argument to the composer type and passes
 * every field, in constructor order, followed by the composer and the boxed changed flags. Variant
 * 0 runs settingsScreen and every other value runs createMainContent, so both targets must accept
 * the identical parameter list.
 */
package com.cyterex.app;

import android.content.Context;

// Composable content lambda that forwards its captured screen state to MainActivityKt, chosen by variant.
public final class MainScreenLambda implements a4.e_2 {
    /**
     * Read only in invoke and fixed at construction, so one instance always renders the same one
     * of the two targets.
     */
    public final int variant;

    /**
     * action1 to action9 all share one callable type, and both targets take them by position.
     * Swapping two of them in the constructor or in a call still compiles, so their order must
     * track the target signatures.
     */
    public final a4.a_2 action1;

    public final StreamEngine streamEngine;

    public final a4.a_2 action2;

    public final Context context;

    /**
     * The only primitive capture. It is forwarded as the fifth argument to both targets and is not
     * read in this class.
     */
    public final boolean flag;

    public final d0.r_2 streamState;

    public final StreamElements streamElements;

    public final AlertEngine alertEngine;

    public final TtsReader ttsReader;

    public final BlerpSource blerpSource;

    public final SettingsStore settingsStore;

    public final WebOverlaySource webOverlaySource;

    public final a4.a_2 action3;

    public final a4.a_2 action4;

    public final a4.a_2 action5;

    /**
     * state1 to state27 share one type and are numbered by position only; nothing here ties a
     * number to a meaning. A reorder in any of the places that list them (constructor parameters,
     * assignments, or either call) silently shifts the values.
     */
    public final T.a0_2 state1;

    public final T.a0_2 state2;

    public final T.a0_2 state3;

    public final T.a0_2 state4;

    public final T.a0_2 state5;

    public final T.a0_2 state6;

    public final T.a0_2 state7;

    public final T.a0_2 state8;

    public final T.a0_2 state9;

    public final T.a0_2 state10;

    /**
     * Forwarded between state10 and callback; this class stores the scope but never uses it.
     */
    public final k4.A_2 coroutineScope;

    public final a4.c_2 callback;

    public final T.a0_2 state11;

    public final T.a0_2 state12;

    public final T.a0_2 state13;

    public final T.a0_2 state14;

    public final a4.a_2 action6;

    public final a4.a_2 action7;

    /**
     * emoteLoader and otherEmoteLoader share a type, so, like the numbered states, only their
     * position keeps them apart in the forwarded calls.
     */
    public final d.e_2 emoteLoader;

    public final d.e_2 otherEmoteLoader;

    public final T.a0_2 state15;

    public final T.a0_2 state16;

    public final T.a0_2 state17;

    public final d0.u_2 paymentState;

    public final ChatBotSettingsStore chatBotSettingsStore;

    public final ChatBotRuntime chatBotRuntime;

    public final a4.a_2 action8;

    public final a4.a_2 action9;

    public final T.a0_2 state18;

    public final T.a0_2 state19;

    public final T.a0_2 state20;

    public final T.a0_2 state21;

    public final T.a0_2 state22;

    public final T.a0_2 state23;

    public final T.a0_2 state24;

    public final T.a0_2 state25;

    public final T.a0_2 state26;

    public final StreamlabsTips streamlabsTips;

    public final TiltifyDonations tiltifyDonations;

    public final RemoteSecrets remoteSecrets;

    public final RemoteLink remoteLink;

    public final ObsRemote obsRemote;

    public final T.a0_2 state27;

    /**
     * Takes the 58 captured values in the order both targets expect, with the variant last. Each
     * assignment copies one parameter to its same-named field, and nothing is validated, so null
     * captures reach the targets unchanged.
     */
    public MainScreenLambda(a4.a_2 action1, StreamEngine streamEngine, a4.a_2 action2, Context context, boolean flag, d0.r_2 streamState, StreamElements streamElements, AlertEngine alertEngine, TtsReader ttsReader, BlerpSource blerpSource, SettingsStore settingsStore, WebOverlaySource webOverlaySource, a4.a_2 action3, a4.a_2 action4, a4.a_2 action5, T.a0_2 state1, T.a0_2 state2, T.a0_2 state3, T.a0_2 state4, T.a0_2 state5, T.a0_2 state6, T.a0_2 state7, T.a0_2 state8, T.a0_2 state9, T.a0_2 state10, k4.A_2 coroutineScope, a4.c_2 callback, T.a0_2 state11, T.a0_2 state12, T.a0_2 state13, T.a0_2 state14, a4.a_2 action6, a4.a_2 action7, d.e_2 emoteLoader, d.e_2 otherEmoteLoader, T.a0_2 state15, T.a0_2 state16, T.a0_2 state17, d0.u_2 paymentState, ChatBotSettingsStore chatBotSettingsStore, ChatBotRuntime chatBotRuntime, a4.a_2 action8, a4.a_2 action9, T.a0_2 state18, T.a0_2 state19, T.a0_2 state20, T.a0_2 state21, T.a0_2 state22, T.a0_2 state23, T.a0_2 state24, T.a0_2 state25, T.a0_2 state26, StreamlabsTips streamlabsTips, TiltifyDonations tiltifyDonations, RemoteSecrets remoteSecrets, RemoteLink remoteLink, ObsRemote obsRemote, T.a0_2 state27, int i) {
        this.variant = i;
        this.action1 = action1;
        this.streamEngine = streamEngine;
        this.action2 = action2;
        this.context = context;
        this.flag = flag;
        this.streamState = streamState;
        this.streamElements = streamElements;
        this.alertEngine = alertEngine;
        this.ttsReader = ttsReader;
        this.blerpSource = blerpSource;
        this.settingsStore = settingsStore;
        this.webOverlaySource = webOverlaySource;
        this.action3 = action3;
        this.action4 = action4;
        this.action5 = action5;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.coroutineScope = coroutineScope;
        this.callback = callback;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.action6 = action6;
        this.action7 = action7;
        this.emoteLoader = emoteLoader;
        this.otherEmoteLoader = otherEmoteLoader;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.paymentState = paymentState;
        this.chatBotSettingsStore = chatBotSettingsStore;
        this.chatBotRuntime = chatBotRuntime;
        this.action8 = action8;
        this.action9 = action9;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.streamlabsTips = streamlabsTips;
        this.tiltifyDonations = tiltifyDonations;
        this.remoteSecrets = remoteSecrets;
        this.remoteLink = remoteLink;
        this.obsRemote = obsRemote;
        this.state27 = state27;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The cast runs before the switch, so a wrong first-argument type fails with
        // ClassCastException whichever variant is set. changedArg is only cast to Integer and
        // passed on boxed.
        T.l_2 composer = (T.l_2) composerArg;
        switch (this.variant) {
            case 0:
                // Adding or removing a capture means editing the field, the constructor parameter,
                // the assignment and both calls, keeping the same position in each. The two calls
                // differ only in the function name.
                return MainActivityKt.settingsScreen(this.action1, this.streamEngine, this.action2, this.context, this.flag, this.streamState, this.streamElements, this.alertEngine, this.ttsReader, this.blerpSource, this.settingsStore, this.webOverlaySource, this.action3, this.action4, this.action5, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.coroutineScope, this.callback, this.state11, this.state12, this.state13, this.state14, this.action6, this.action7, this.emoteLoader, this.otherEmoteLoader, this.state15, this.state16, this.state17, this.paymentState, this.chatBotSettingsStore, this.chatBotRuntime, this.action8, this.action9, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.streamlabsTips, this.tiltifyDonations, this.remoteSecrets, this.remoteLink, this.obsRemote, this.state27, composer, (Integer) changedArg);
            default:
                return MainActivityKt.createMainContent(this.action1, this.streamEngine, this.action2, this.context, this.flag, this.streamState, this.streamElements, this.alertEngine, this.ttsReader, this.blerpSource, this.settingsStore, this.webOverlaySource, this.action3, this.action4, this.action5, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.coroutineScope, this.callback, this.state11, this.state12, this.state13, this.state14, this.action6, this.action7, this.emoteLoader, this.otherEmoteLoader, this.state15, this.state16, this.state17, this.paymentState, this.chatBotSettingsStore, this.chatBotRuntime, this.action8, this.action9, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.streamlabsTips, this.tiltifyDonations, this.remoteSecrets, this.remoteLink, this.obsRemote, this.state27, composer, (Integer) changedArg);
        }
    }
}
