/*
 * Lets one class stand in for thirty stateless composable lambdas, capturing nothing but the
 * selector. b forwards its three arguments unchanged apart from casting, with the third unboxed
 * from Integer. The target is the matching singleton body in the scoreboard, settings-backup,
 * stream-board or text-widget groups.
 */
package com.cyterex.app;

import a4.f_2;
import T.l_2;
import z.l0_2;

public final class ComposableSwitchAdapter implements f_2 {
	// Chooses which singleton composable body runs.
	public final int selector;


	/**
	 * No range check is made on selector. Values 0 to 28 each name a body, and every other int,
	 * including 29 and negatives, reaches timerSetButtonContent.
	 */
	public ComposableSwitchAdapter(int selector) {
		this.selector = selector;
	}

	/**
	 * The returned Object is the target's own return value, passed through without inspection.
	 */
	@Override
	public final Object b(Object a, Object b, Object c) {
		// Cases 0 to 10 call scoreboard bodies, 11 to 13 settings-backup buttons, 14 to 17
		// stream-board buttons, and 18 onward text-widget buttons. For example, selector 8 casts a
		// to l0_2 and b to l_2, unboxes c, and returns whatever golfNewRoundContent returns.
		switch (selector) {
			case 0: {
				// Every branch needs c to be a non-null Integer. A null throws
				// NullPointerException on unboxing, and a different boxed type throws
				// ClassCastException, before the target body is reached.
				return ComposableSingletons$ScoreboardsKt.minusOneContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 1: {
				return ComposableSingletons$ScoreboardsKt.plusOneContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 2: {
				return ComposableSingletons$ScoreboardsKt.resetContentB((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 3: {
				return ComposableSingletons$ScoreboardsKt.padelPointHomeContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 4: {
				return ComposableSingletons$ScoreboardsKt.padelPointAwayContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 5: {
				return ComposableSingletons$ScoreboardsKt.decrementButtonContentB((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 6: {
				return ComposableSingletons$ScoreboardsKt.incrementButtonContentA((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 7: {
				return ComposableSingletons$ScoreboardsKt.golfParContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 8: {
				return ComposableSingletons$ScoreboardsKt.golfNewRoundContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 9: {
				return ComposableSingletons$ScoreboardsKt.decrementButtonContentA((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 10: {
				return ComposableSingletons$ScoreboardsKt.incrementButtonContentB((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 11: {
				return ComposableSingletons$SettingsBackupKt.copyButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 12: {
				return ComposableSingletons$SettingsBackupKt.scanQrButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 13: {
				return ComposableSingletons$SettingsBackupKt.restoreButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 14: {
				return ComposableSingletons$StreamBoardKt.deleteButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 15: {
				return ComposableSingletons$StreamBoardKt.addButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 16: {
				return ComposableSingletons$StreamBoardKt.addConfirmButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 17: {
				return ComposableSingletons$StreamBoardKt.cancelButton((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 18: {
				return ComposableSingletons$TextWidgetKt.needsLocationButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 19: {
				return ComposableSingletons$TextWidgetKt.stopwatchStopButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 20: {
				return ComposableSingletons$TextWidgetKt.stopwatchStartButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 21: {
				return ComposableSingletons$TextWidgetKt.stopwatchResetButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 22: {
				return ComposableSingletons$TextWidgetKt.lapNewButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 23: {
				return ComposableSingletons$TextWidgetKt.lapFinishButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 24: {
				return ComposableSingletons$TextWidgetKt.lapClearButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 25: {
				return ComposableSingletons$TextWidgetKt.trackResetButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 26: {
				return ComposableSingletons$TextWidgetKt.trackSplitButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 27: {
				return ComposableSingletons$TextWidgetKt.decrementButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			case 28: {
				return ComposableSingletons$TextWidgetKt.incrementButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			// The default doubles as case 29, so a new body needs its own case inserted above it.
			// Otherwise anything built with selector 29 would change target.
			default: {
				return ComposableSingletons$TextWidgetKt.timerSetButtonContent((l0_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
		}
	}
}
