/*
 * Packs thirty no-argument callbacks that each act on one captured state into a single class.
 * invoke passes the stored state to the helper the selector names and returns that helper's
 * result. This lets many menu, dialog, sheet and panel actions across several screens share one
 * class.
 */
package com.cyterex.app;

import a4.a_2;
import T.a0_2;

public final class PanelValueSupplier implements a_2 {
	// Chooses which state action runs.
	public final int selector;

	public final a0_2 state;

	/**
	 * Unlike the sibling adapters, the selector comes before the state here, so callers must pass
	 * the int first.
	 */
	public PanelValueSupplier(int selector, a0_2 state) {
		this.selector = selector;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		// Cases are grouped by the owning helper: 0 category picker, 1 beta panels, 2 box card, 3
		// to 9 capture panels, 10 to 13 capture UI, 14 chat-bot settings, 15 to 21 chat compose,
		// 22 and 23 donations, 24 to 26 effects panel, and 27 onward main activity. Any value from
		// 29 up, or below 0, runs createStreamScreenPage.
		switch (selector) {
			case 0: {
				return StreamInfoKt$CategoryPicker$1$1.getQuery(state);
			}
			case 1: {
				return BetaPanelsKt.clearEditingScene(state);
			}
			case 2: {
				return BoxCardKt.toggleReveal(state);
			}
			case 3: {
				return CapturePanelsKt.openPanelMenu(state);
			}
			case 4: {
				return CapturePanelsKt.closePanelMenu(state);
			}
			case 5: {
				return CapturePanelsKt.openPanelDialog(state);
			}
			case 6: {
				return CapturePanelsKt.closePanelDialog(state);
			}
			case 7: {
				return CapturePanelsKt.togglePanelExpanded(state);
			}
			case 8: {
				return CapturePanelsKt.showPanelHelp(state);
			}
			case 9: {
				return CapturePanelsKt.hidePanelHelp(state);
			}
			case 10: {
				return CaptureUiKt.openCaptureSheet(state);
			}
			case 11: {
				return CaptureUiKt.closeCaptureSheet(state);
			}
			case 12: {
				return CaptureUiKt.openCaptureDialog(state);
			}
			case 13: {
				return CaptureUiKt.closeCaptureDialog(state);
			}
			case 14: {
				return ChatBotSettingsKt.aiSectionCleanup(state);
			}
			case 15: {
				return ChatComposeKt.resetModerationState(state);
			}
			case 16: {
				return ChatComposeKt.openSendMenu(state);
			}
			case 17: {
				return ChatComposeKt.closeSendMenu(state);
			}
			case 18: {
				return ChatComposeKt.showSendMenu(state);
			}
			case 19: {
				return ChatComposeKt.clearSendingFlag(state);
			}
			case 20: {
				return ChatComposeKt.hideModerationSheet(state);
			}
			case 21: {
				return ChatComposeKt.markCopied(state);
			}
			case 22: {
				return DonationsKt.openCountryMenu(state);
			}
			case 23: {
				return DonationsKt.closeCountryMenu(state);
			}
			case 24: {
				return EffectsPanelKt.lutLibrarySection(state);
			}
			case 25: {
				return EffectsPanelKt.effectsPanelFooter(state);
			}
			case 26: {
				return EffectsPanelKt.clearLutSelection(state);
			}
			case 27: {
				return MainActivityKt.streamScreenPanel(state);
			}
			case 28: {
				return MainActivityKt.streamDeleteAction(state);
			}
			default: {
				return MainActivityKt.createStreamScreenPage(state);
			}
		}
	}
}
