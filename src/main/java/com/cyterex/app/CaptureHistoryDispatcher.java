/*
 * Wraps one CaptureHistoryRow in a two-argument callback that draws either that row's title or its
 * details through CapturePanelsKt, chosen by the fixed caseIndex.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class CaptureHistoryDispatcher implements a4.e_2 {
    public final int caseIndex;
    public final CaptureHistoryRow row;

    public CaptureHistoryDispatcher(final CaptureHistoryRow row, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.row = row;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // 0 selects the title; any other value selects the details.
        switch (this.caseIndex) {
            case 0: {
                return CapturePanelsKt.historyRowTitle(this.row, (T.l_2)o, (int)o2);
            }
            default: {
                return CapturePanelsKt.historyRowDetails(this.row, (T.l_2)o, (int)o2);
            }
        }
    }
}
