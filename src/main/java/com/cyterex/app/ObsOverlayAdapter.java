/*
 * Turns one captured target into a one-argument callback. Selector 0 forwards the argument as a
 * tap to the overlay handle, 1 as an audio-input index, and any other value as a media-source
 * index.
 */
package com.cyterex.app;

import a4.c_2;
import T.W0_2;
import l0.b_2;

public final class ObsOverlayAdapter implements c_2 {
	// Chooses which handler runs for the given argument.
	public final int selector;

	public final W0_2 target;

	public ObsOverlayAdapter(W0_2 target, int selector) {
		this.selector = selector;
		this.target = target;
	}

	@Override
	public final Object invoke(Object a) {
		switch (selector) {
			case 0: {
				return OverlayEditorKt$OverlayHandle$3$1.handleTap(target, (b_2) a);
			}
			case 1: {
				return ObsPanelKt.audioInputKey(target, ((Integer) (a)).intValue());
			}
			default: {
				return ObsPanelKt.mediaSourceKey(target, ((Integer) (a)).intValue());
			}
		}
	}
}
