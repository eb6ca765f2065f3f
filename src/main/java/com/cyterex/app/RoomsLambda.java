/*
 * Two-argument content lambda whose three constructors each fix the mode and fill the same ten
 * slots with different objects. Mode 0 feeds the own-emotes card, mode 1 the predefined message
 * list, and mode 2 the rooms content. invoke takes a Composer and an int, casts each slot back to
 * the type its constructor stored, and passes everything on.
 */
package com.cyterex.app;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RoomsLambda implements Function2 {
    public final int mode;
    /**
     * payload, source, helper, context, fallback and extra are typed Object because their meaning
     * changes per mode. For example, payload is OwnEmotes in mode 0, a List in mode 1 and
     * RoomsSettings in mode 2, while context holds a Set in mode 1.
     */
    public final Object payload;
    public final Object source;
    public final Object helper;
    public final Object context;
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;
    public final Object fallback;
    public final Object extra;

    /**
     * Mode 0 stores the scope in source, the emotes in payload and the loader in helper. The
     * fourth and fifth MutableState values sit in the Object slots fallback and extra, and invoke
     * casts them back to MutableState.
     */
    public RoomsLambda(CoroutineScope coroutineScope, OwnEmotes ownEmotes, Context context, d.e_2 emoteLoader, MutableState stateOne, MutableState stateTwo, MutableState stateThree, MutableState stateFive, MutableState stateSix) {
        this.mode = 0;
        this.source = coroutineScope;
        this.payload = ownEmotes;
        this.context = context;
        this.helper = emoteLoader;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.fallback = stateFive;
        this.extra = stateSix;
    }

    /**
     * Mode 2 stores the five states in stateOne, stateTwo, stateThree, fallback and extra in
     * parameter order. The API goes in helper and the settings in payload, and invoke hands them
     * to roomsContent in that same order.
     */
    public RoomsLambda(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, Context context, RoomsApi roomsApi, RoomsSettings roomsSettings, CoroutineScope coroutineScope) {
        this.mode = 2;
        this.payload = roomsSettings;
        this.source = coroutineScope;
        this.helper = roomsApi;
        this.context = context;
        this.stateOne = mutableState;
        this.stateTwo = mutableState2;
        this.stateThree = mutableState3;
        this.fallback = mutableState4;
        this.extra = mutableState5;
    }

    /**
     * Mode 1 reuses the slots differently. The map goes in source, the list in payload, the Set in
     * context, the Function1 in helper, the Function0 in fallback and the store in extra. The
     * first MutableState goes in stateOne and the last two go in stateTwo and stateThree.
     */
    public RoomsLambda(Map map, MutableState mutableState, List list, Set set, Function1 callback, Function0 function0, MutableState mutableState2, MutableState mutableState3, PredefinedMessageStore predefinedMessageStore) {
        this.mode = 1;
        this.source = map;
        this.stateOne = mutableState;
        this.payload = list;
        this.context = set;
        this.helper = callback;
        this.fallback = function0;
        this.stateTwo = mutableState2;
        this.stateThree = mutableState3;
        this.extra = predefinedMessageStore;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the constructors set the mode, and they only use 0, 1 and 2, so the default branch
        // is reached only by mode 2.
        switch (this.mode) {
            case 0:
                return OwnEmotesCardKt.cardContent((CoroutineScope) this.source, (OwnEmotes) this.payload, (Context) this.context, (d.e_2) this.helper, this.stateOne, this.stateTwo, this.stateThree, (MutableState) this.fallback, (MutableState) this.extra, (Composer) obj, ((Number) obj2).intValue());
            case 1:
                return PredefinedMessagesKt.messageListContent((Map) this.source, this.stateOne, (List) this.payload, (Set) this.context, (Function1) this.helper, (Function0) this.fallback, this.stateTwo, this.stateThree, (PredefinedMessageStore) this.extra, (Composer) obj, ((Number) obj2).intValue());
            default:
                return RoomsChatKt.roomsContent((RoomsSettings) this.payload, (CoroutineScope) this.source, (RoomsApi) this.helper, (Context) this.context, this.stateOne, this.stateTwo, this.stateThree, (MutableState) this.fallback, (MutableState) this.extra, (Composer) obj, ((Number) obj2).intValue());
        }
    }
}
