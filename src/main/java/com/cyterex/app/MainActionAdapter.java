/*
 * Captures a callback and three states once, then forwards them, followed by the composer and
 * Integer passed to invoke, to one body. Selector 0 picks the paywall content and every other
 * selector the restore-email panel. Both targets receive the same captured values in the same
 * order.
 */
package com.cyterex.app;

import a4.c_2;
import a4.e_2;
import T.a0_2;
import T.l_2;

public final class MainActionAdapter implements e_2 {
	// Chooses which main-screen composable runs.
	public final int selector;

	public final c_2 callback;
	public final a0_2 stateA;
	public final a0_2 stateB;
	public final a0_2 stateC;

	public MainActionAdapter(c_2 callback, a0_2 stateA, a0_2 stateB, a0_2 stateC, int selector) {
		this.selector = selector;
		this.callback = callback;
		this.stateA = stateA;
		this.stateB = stateB;
		this.stateC = stateC;
	}

	@Override
	public final Object invoke(Object a, Object b) {
		switch (selector) {
			case 0: {
				return MainActivityKt.paywallContent(callback, stateA, stateB, stateC, (l_2) a, ((Integer) (b)).intValue());
			}
			default: {
				return MainActivityKt.restoreEmailPanel(callback, stateA, stateB, stateC, (l_2) a, ((Integer) (b)).intValue());
			}
		}
	}
}
