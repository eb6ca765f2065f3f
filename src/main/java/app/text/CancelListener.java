/*
 * Reacts to a CancellationSignal being cancelled, with the action chosen by an integer kind fixed
 * at construction. Kind 0 resets the preview and pending ranges of a text layout's state to
 * TextRangeValue.EMPTY. Any other kind cancels a Job with a null cause.
 */
package app.text;

import app.field.LogEventData;

import app.layout.TextLayoutResult;

import app.textmodel.TextRangeValue;

import android.os.CancellationSignal;

import app.jobs.Job;

public final class CancelListener implements CancellationSignal.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel() {
        switch (this.kind) {
            case 0:
                TextLayoutResult layout = (TextLayoutResult) this.target;
                // A null layout or a null state makes cancellation do nothing. The state field is
                // read again before each reset, so each write checks for null on its own.
                if (layout != null) {
                    LogEventData ts = layout.state;
                    if (ts != null) {
                        ts.setPreviewRange(TextRangeValue.EMPTY);
                    }
                    LogEventData ts2 = layout.state;
                    if (ts2 != null) {
                        ts2.setPendingRange(TextRangeValue.EMPTY);
                    }
                }
                return;
            default:
                ((Job) target).cancel(null);
                return;
        }
    }
}
