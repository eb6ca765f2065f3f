/*
 * Wraps a captured RemoteSecrets in a one-argument String callback. Selector 0 sends the new text
 * to onSecretChange and every other selector to onAltSecretChange, each returning that helper's
 * result.
 */
package com.cyterex.app;

import a4.c_2;

public final class CaptureStringAdapter implements c_2 {
	// Chooses which secret-change handler runs.
	public final int selector;

	public final RemoteSecrets secrets;

	public CaptureStringAdapter(RemoteSecrets secrets, int selector) {
		this.selector = selector;
		this.secrets = secrets;
	}

	@Override
	public final Object invoke(Object a) {
		switch (selector) {
			case 0: {
				return CaptureUiKt.onSecretChange(secrets, (String) a);
			}
			default: {
				return CaptureUiKt.onAltSecretChange(secrets, (String) a);
			}
		}
	}
}
