/*
 * Routes a three-argument b call to one of two composable bodies, and both receive the captured
 * items and block. Selector 0 picks the effect-chip list and any other value picks the
 * variable-group flow. The third argument must be a boxed Integer.
 */
package com.cyterex.app;

import a4.c_2;
import a4.f_2;
import T.l_2;
import z.Q_2;

import java.util.List;

public final class SwitchedComposableAdapter implements f_2 {
	// Chooses which composable body this lambda runs.
	public final int selector;

	public final List items;
	public final c_2 block;

	public SwitchedComposableAdapter(List items, c_2 block, int selector) {
		this.selector = selector;
		this.items = items;
		this.block = block;
	}

	@Override
	public final Object b(Object a, Object b, Object c) {
		switch (selector) {
			case 0: {
				return EffectsPanelKt.addEffectChips(items, block, (Q_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			default: {
				return TextWidgetKt.varGroupFlowContent(items, block, (Q_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
		}
	}
}
