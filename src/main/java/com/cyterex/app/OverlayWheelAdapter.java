/*
 * Backs two unrelated composable lambdas with one class. Each constructor fixes the selector and
 * stores its arguments in shared Object-typed fields. b casts them back to the types that
 * constructor took, then calls either the overlay layout panel or the wheel weight chip.
 */
package com.cyterex.app;

import a4.f_2;
import android.graphics.Bitmap;
import T.a0_2;
import T.l_2;
import z.Q_2;

import java.util.List;

public final class OverlayWheelAdapter implements f_2 {
	// 0: overlay layout panel content, otherwise: wheel weight chip.
	public final int selector;

	public final int index;
	/**
	 * In mode 0 this field holds the scheduler and in mode 1 the String label. index, count,
	 * items, callback and widget are reused the same way, so the casts in each branch must match
	 * its own constructor.
	 */
	public final Object label;
	public final int count;
	public final List items;
	public final Object callback;
	public final Object widget;

	public OverlayWheelAdapter(a1.c_2 scheduler, int size, int gen, d0.r_2 streamState, Bitmap bitmap, a0_2 editing) {
		selector = 0;
		this.label = scheduler;
		this.index = size;
		this.count = gen;
		this.items = streamState;
		this.callback = bitmap;
		this.widget = editing;
	}

	public OverlayWheelAdapter(int index, String label, int count, List items, a4.c_2 callback, Widget widget) {
		selector = 1;
		this.index = index;
		this.label = label;
		this.count = count;
		this.items = items;
		this.callback = callback;
		this.widget = widget;
	}

	@Override
	public final Object b(Object a, Object b, Object c) {
		switch (selector) {
			case 0: {
				Bitmap bitmap;
				a0_2 mutableState;
				bitmap = (Bitmap) callback;
				mutableState = (a0_2) widget;
				return OverlayEditorKt.layoutPanelContent((a1.c_2) label, index, count, (d0.r_2) items, bitmap, mutableState, (z.r_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
			default: {
				return WheelBingoKt.renderWeightChip(index, (String) label, count, items, (a4.c_2) callback, (Widget) widget, (Q_2) a, (l_2) b, ((Integer) (c)).intValue());
			}
		}
	}
}
