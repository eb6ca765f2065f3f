package com.cyterex.app;

import a4.a_2;

/** Runnable with three captured values; kind selects the task that is run. */
public final class DeferredAction implements Runnable { public final int kind;
 public final Object first;
 public final Object second;
 public final Object third;
    public DeferredAction(Object a, Object b, Object c, int i) { kind = i; first = a; second = b; third = c; }

    @Override public void run() { switch (kind) {
    case 0: AudioMixer.finishPlayback((AudioMixer) first, (a_2) second, (AudioMixer.Active) third); break;
    default: EffectChain.loadLutTask((LutStore) first, (String) second, (EffectChain) third); break;
    } }
}
