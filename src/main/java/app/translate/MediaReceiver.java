/*
 * Receiver whose behaviour depends on kind. Kind 0 queues a Translator update on the shared app
 * handler, and any other kind passes media mount and unmount broadcasts to a MediaMonitor.
 */
package app.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import app.storage.MediaMonitor;
import app.vision.legacy.AppContext;

public final class MediaReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public MediaReceiver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final Object objA = this.target;
        switch (this.kind) {
            case 0:
                // requireNonNull throws before anything is posted if target is null, and
                // handleUpdate then runs later through the handler instead of inside onReceive.
                AppContext.getInstance().handler.post(new ActionRunnable(Objects.requireNonNull((Translator) objA), 1));
                return;
            default:
                String actionIntent = intent.getAction();
                // Only these two actions are handled and every other action is ignored; for this
                // kind the target must be a MediaMonitor, or the cast throws once a matching
                // action arrives.
                if ("android.intent.action.MEDIA_MOUNTED".equals(actionIntent)) {
                    ((MediaMonitor) objA).onMediaMounted();
                } else if ("android.intent.action.MEDIA_UNMOUNTED".equals(actionIntent)) {
                    ((MediaMonitor) objA).onMediaUnmounted();
                }
                return;
        }
    }
}
