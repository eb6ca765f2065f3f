/*
 * Wraps one ReplayController action as a one-argument callback. The selector, fixed at
 * construction, picks the static helper. The captured controller is passed first and the argument
 * second, cast to the type that helper takes.
 */
package com.cyterex.app;

import a4.c_2;
import T.G_2;

public final class ReplayActionAdapter implements c_2 {
	// Chooses which replay action this lambda runs.
	public final int selector;

	public final ReplayController controller;

	public ReplayActionAdapter(ReplayController controller, int selector) {
		this.selector = selector;
		this.controller = controller;
	}

	@Override
	public final Object invoke(Object a) {
		// Selectors 3 to 7 all expect a ReplayStatus, and 1 expects an Integer that is unboxed, so
		// a null there throws. Any selector past 6, including negative ones, lands on
		// applyArmedState.
		switch (selector) {
			case 0: {
				return MainActivityKt.createReplayState(controller, (G_2) a);
			}
			case 1: {
				return ReplayController.reportBlockedSec(controller, ((Integer) (a)).intValue());
			}
			case 2: {
				return ReplayController.finishWithReason(controller, (String) a);
			}
			case 3: {
				return ReplayController.resetToArmed(controller, (ReplayStatus) a);
			}
			case 4: {
				return ReplayController.armIfRunning(controller, (ReplayStatus) a);
			}
			case 5: {
				return ReplayController.withDecoderFailed(controller, (ReplayStatus) a);
			}
			case 6: {
				return ReplayController.withEmptyArmed(controller, (ReplayStatus) a);
			}
			default: {
				return ReplayController.applyArmedState(controller, (ReplayStatus) a);
			}
		}
	}
}
