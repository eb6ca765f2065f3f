/*
 * Collects twenty-eight stateless composable bodies from the text-widget, webhook-tips,
 * wheel-bingo, widgets-extra and widgets groups behind one three-argument b, dispatched on the
 * selector alone. The third argument is cast to Integer but passed on boxed. So, unlike
 * ComposableSwitchAdapter, a null there reaches the body instead of failing here.
 */
package com.cyterex.app;

import a4.f_2;
import B.d_2;
import T.l_2;
import z.l0_2;

public final class ComposableBinderAdapter implements f_2 {
	// Chooses which singleton composable body runs.
	public final int selector;


	public ComposableBinderAdapter(int selector) {
		this.selector = selector;
	}

	@Override
	public final Object b(Object a, Object b, Object c) {
		// The first argument's type depends on the case: 11, 19, 25, 26 and the default cast it to
		// d_2, and all others cast it to l0_2. A caller must pass the type its selector's body
		// expects, or a ClassCastException follows.
		switch (selector) {
			// Groups run 0 text widget, 1 and 2 webhook tips, 3 to 5 wheel bingo, 6 to 9 widgets
			// extra, and 10 onward widgets. For example, selector 4 casts a to l0_2 and b to l_2
			// and calls WheelShuffleButton with c still boxed.
			case 0: {
				return ComposableSingletons$TextWidgetKt.resetButtonContent((l0_2) a, (l_2) b, (Integer) c);
			}
			case 1: {
				return ComposableSingletons$WebhookTipsKt.copyKofiButtonContent((l0_2) a, (l_2) b, (Integer) c);
			}
			case 2: {
				return ComposableSingletons$WebhookTipsKt.copyBmcButtonContent((l0_2) a, (l_2) b, (Integer) c);
			}
			case 3: {
				return ComposableSingletons$WheelBingoKt.WheelSpinButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 4: {
				return ComposableSingletons$WheelBingoKt.WheelShuffleButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 5: {
				return ComposableSingletons$WheelBingoKt.PollResetButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 6: {
				return ComposableSingletons$WidgetsExtraKt.SnapshotTakeButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 7: {
				return ComposableSingletons$WidgetsExtraKt.PollStopButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 8: {
				return ComposableSingletons$WidgetsExtraKt.PollStartButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 9: {
				return ComposableSingletons$WidgetsExtraKt.PollResetButtonExtra((l0_2) a, (l_2) b, (Integer) c);
			}
			case 10: {
				return ComposableSingletons$WidgetsKt.showStartButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 11: {
				return ComposableSingletons$WidgetsKt.showEmptyItem((d_2) a, (l_2) b, (Integer) c);
			}
			case 12: {
				return ComposableSingletons$WidgetsKt.showResetButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 13: {
				return ComposableSingletons$WidgetsKt.showDecrementButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 14: {
				return ComposableSingletons$WidgetsKt.showIncrementButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 15: {
				return ComposableSingletons$WidgetsKt.showResetButtonSmall((l0_2) a, (l_2) b, (Integer) c);
			}
			case 16: {
				return ComposableSingletons$WidgetsKt.showLaunchButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 17: {
				return ComposableSingletons$WidgetsKt.showResetLabel((l0_2) a, (l_2) b, (Integer) c);
			}
			case 18: {
				return ComposableSingletons$WidgetsKt.showImageClearButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 19: {
				return ComposableSingletons$WidgetsKt.showGallerySetsItem((d_2) a, (l_2) b, (Integer) c);
			}
			case 20: {
				return ComposableSingletons$WidgetsKt.showAddIconButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 21: {
				return ComposableSingletons$WidgetsKt.showStorefrontButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 22: {
				return ComposableSingletons$WidgetsKt.showTestEventButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 23: {
				return ComposableSingletons$WidgetsKt.showCancelButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 24: {
				return ComposableSingletons$WidgetsKt.showCloseButton((l0_2) a, (l_2) b, (Integer) c);
			}
			case 25: {
				return ComposableSingletons$WidgetsKt.showHelpItem((d_2) a, (l_2) b, (Integer) c);
			}
			case 26: {
				return ComposableSingletons$WidgetsKt.showGalleryWebItem((d_2) a, (l_2) b, (Integer) c);
			}
			// Every selector outside 0 to 26, including 27 and negatives, reaches
			// showWebNeedsChannelItem. A new body needs its own case above this one so existing
			// numbers keep their targets.
			default: {
				return ComposableSingletons$WidgetsKt.showWebNeedsChannelItem((d_2) a, (l_2) b, (Integer) c);
			}
		}
	}
}
