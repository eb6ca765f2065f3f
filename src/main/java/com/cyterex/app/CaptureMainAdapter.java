/*
 * Adapts a two-argument invoke to one of two bodies that share the same three captured states.
 * Selector 0 reads the arguments as a Boolean result and a String. Any other selector reads them
 * as a composer and an Integer for the settings section.
 */
package com.cyterex.app;

import a4.e_2;
import T.a0_2;
import T.l_2;

public final class CaptureMainAdapter implements e_2 {
	// Chooses which lambda body this adapter runs.
	public final int selector;

	public final a0_2 stateA;
	public final a0_2 stateB;
	public final a0_2 stateC;

	public CaptureMainAdapter(a0_2 stateA, a0_2 stateB, a0_2 stateC, int selector) {
		this.selector = selector;
		this.stateA = stateA;
		this.stateB = stateB;
		this.stateC = stateC;
	}

	@Override
	public final Object invoke(Object a, Object b) {
		switch (selector) {
			case 0: {
				return CaptureUiKt.onCaptureResult(stateA, stateB, stateC, ((Boolean) (a)).booleanValue(), (String) b);
			}
			default: {
				return MainActivityKt.settingsSection(stateA, stateB, stateC, (l_2) a, ((Integer) (b)).intValue());
			}
		}
	}
}
