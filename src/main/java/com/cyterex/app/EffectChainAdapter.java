/*
 * Binds an effect-chain state, a scope and two indices to a two-argument invoke. Selector 0
 * renders the privacy-stale chip row and any other selector the privacy-stale notice. The first
 * argument must be the composer and the second a non-null Integer.
 */
package com.cyterex.app;

import a4.e_2;
import f0.r_2;
import T.l_2;

public final class EffectChainAdapter implements e_2 {
	// Chooses which privacy-stale composable runs.
	public final int selector;

	public final EffectChainState state;
	public final r_2 scope;
	public final int firstIndex;
	public final int secondIndex;

	public EffectChainAdapter(EffectChainState state, r_2 scope, int firstIndex, int secondIndex, int selector) {
		this.selector = selector;
		this.state = state;
		this.scope = scope;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
	}

	@Override
	public final Object invoke(Object a, Object b) {
		switch (selector) {
			case 0: {
				return EffectsPanelKt.privacyStaleChipRow(state, scope, firstIndex, secondIndex, (l_2) a, ((Integer) (b)).intValue());
			}
			default: {
				return EffectsPanelKt.privacyStaleNotice(state, scope, firstIndex, secondIndex, (l_2) a, ((Integer) (b)).intValue());
			}
		}
	}
}
