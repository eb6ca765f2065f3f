/*
 * Exposes each bot self-check as a no-argument callback. The constructor stores only the selector,
 * and invoke calls the matching static BotSelfCheck method and returns its result unchanged. Each
 * check can therefore be passed around as an object and run later.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class BotSelfCheckSupplier implements Function0<Object> {
	// Chooses which self-check runs.
	public final int selector;


	public BotSelfCheckSupplier(int selector) {
		this.selector = selector;
	}

	@Override
	public final Object invoke() {
		// Selector numbers are not grouped by topic. Battery checks sit at 4 to 7 and 23,
		// custom-command checks at 3, 8, 9, 12, 15 and 18, zoom-slot checks at 14, 16 and 17, and
		// permission checks at 21, 25 and 27. Alias checks are at 22, 24, 26, 28 and the default,
		// so any value from 29 up, or negative, runs isAliasesBadJsonEmpty.
		switch (selector) {
			case 0: {
				return BotSelfCheck.isSnapBareParsed();
			}
			case 1: {
				return BotSelfCheck.isSnapUppercaseParsed();
			}
			case 2: {
				return BotSelfCheck.isSceneQuotedParsed();
			}
			case 3: {
				return BotSelfCheck.isCustomValid();
			}
			case 4: {
				return BotSelfCheck.batteryDefaultThreshold();
			}
			case 5: {
				return BotSelfCheck.isBatteryFiveTwoIgnored();
			}
			case 6: {
				return BotSelfCheck.isBatteryLowestSteps();
			}
			case 7: {
				return BotSelfCheck.isBatteryRecoveryResets();
			}
			case 8: {
				return BotSelfCheck.isCustomEmptyNameRejected();
			}
			case 9: {
				return BotSelfCheck.isCustomOneWordRejected();
			}
			case 10: {
				return BotSelfCheck.isFloorKeySay();
			}
			case 11: {
				return BotSelfCheck.isHelpAlwaysAllowed();
			}
			case 12: {
				return BotSelfCheck.isCustomFormatBlankRejected();
			}
			case 13: {
				return BotSelfCheck.isStreamTitleOwner();
			}
			case 14: {
				return BotSelfCheck.isZoomSlotOtherDenied();
			}
			case 15: {
				return BotSelfCheck.isCustomsDuplicateRejected();
			}
			case 16: {
				return BotSelfCheck.isZoomSlotModAllowed();
			}
			case 17: {
				return BotSelfCheck.isZoomSlotBotOff();
			}
			case 18: {
				return BotSelfCheck.isCustomSpeedAllowed();
			}
			case 19: {
				return BotSelfCheck.isLeftSecCappedAtCooldown();
			}
			case 20: {
				return BotSelfCheck.isLeftSecRounds();
			}
			case 21: {
				return BotSelfCheck.isPermissionNormalized();
			}
			case 22: {
				return BotSelfCheck.isAliasZoomParsed();
			}
			case 23: {
				return BotSelfCheck.batteryRecoveryThreshold();
			}
			case 24: {
				return BotSelfCheck.isAliasTargetNotRecognized();
			}
			case 25: {
				return BotSelfCheck.isPermsInvalidJsonEmpty();
			}
			case 26: {
				return BotSelfCheck.isAliasOnetapReserved();
			}
			case 27: {
				return BotSelfCheck.isPermsBlankEmpty();
			}
			case 28: {
				return BotSelfCheck.isAliasesRoundTrip();
			}
			default: {
				return BotSelfCheck.isAliasesBadJsonEmpty();
			}
		}
	}
}
