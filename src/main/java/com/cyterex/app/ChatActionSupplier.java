/*
 * Captures the state for one chat action and runs it when invoked with no arguments. Each of the
 * three constructors fixes kind and stores its arguments into the shared fields in its own order,
 * so what a field holds depends on the constructor used. invoke casts the fields back according to
 * kind and hands them to the matching static handler.
 */
package com.cyterex.app;

import android.content.Context;

import a4.a_2;

import T.a0_2;
import k4.A_2;

import java.util.List;

/** Zero-argument callback for chat actions: a message action, a send, or an own-emote request, by kind. */
public final class ChatActionSupplier implements a_2 { public final int kind;
 public final A_2 source;
 public final Object target;
 public final Object actions;
 public final Object message;
 public final a0_2 stateA;
 public final a0_2 stateB;
 public final a0_2 stateC;
    /**
     * Kind 0: target holds the seventh argument, a state holder that is passed last to
     * moderationAction.
     */
    public ChatActionSupplier(a0_2 a, ChatActions b, UnifiedMessage c, A_2 d, a0_2 e, a0_2 f, a0_2 g) { kind = 0; stateA = a; actions = b; message = c; source = d; stateB = e; stateC = f; target = g; }
    /**
     * Kind 1: target holds the SendTarget and message holds the List.
     */
    public ChatActionSupplier(a0_2 a, A_2 b, a0_2 c, ChatActions d, SendTarget e, List f, a0_2 g) { kind = 1; stateA = a; source = b; stateB = c; actions = d; target = e; message = f; stateC = g; }
    /**
     * Kind 2: target holds OwnEmotes, actions holds the Emote and message holds the Context.
     */
    public ChatActionSupplier(A_2 a, a0_2 b, OwnEmotes c, OwnEmotes.Emote d, Context e, a0_2 f, a0_2 g) { kind = 2; source = a; stateA = b; target = c; actions = d; message = e; stateB = f; stateC = g; }

    @Override public Object invoke() { switch (kind) {
    case 1: List list = (List) message;
        ChatActions aChatActions = (ChatActions) actions;
        SendTarget sendTarget = (SendTarget) target;
        return ChatComposeKt.sendOnImeAction(stateA, source, stateB, aChatActions, sendTarget, list, stateC);
    case 2: OwnEmotes.Emote c = (OwnEmotes.Emote) actions;
        Context context = (Context) message;
        return OwnEmotesCardKt.requestEmote(source, stateA, (OwnEmotes) target, c, context, stateB, stateC);
    // Only kind 0 reaches this branch, since no constructor sets any other value here.
    default: A_2 scope = source;
        a0_2 nextState = stateB;
        return ChatComposeKt.moderationAction(stateA, (ChatActions) actions, (UnifiedMessage) message, scope, nextState, stateC, (a0_2) target);
    } }
}
