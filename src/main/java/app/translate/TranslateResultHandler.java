/*
 * Listener that records metrics when a translation task finishes. It works out the elapsed time
 * since startTime and records it to a named timer. It then builds a MetricsRecord with the
 * duration, the success flag, an error code, the input and output lengths, and any model or
 * translate error code taken from the exception's cause, and logs it through the session's
 * MetricsReporter. Last, under the stats state's lock, it sends one telemetry point when nothing
 * has been logged yet or the last log is over 30 minutes old.
 */
package app.translate;

import app.codec.MetricsReporter;
import app.codec.NextRequestUpdater;
import app.codec.ModelStatsState;
import app.events.ModelPoint;
import app.events.ModelRequestBatch;
import app.logging.MetricsRecord;
import app.tasks.TaskListener;
import app.tasks.TaskResult;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.metrics.MetricsErrorCode;
import app.metrics.MetricsEventType;
import app.metrics.ClientSession;
import app.metrics.MetricsTimer;
import app.metrics.MetricsBuilder;
import app.metrics.MetricsEvent;

public final class TranslateResultHandler implements TaskListener {
    public final TranslatorSession translator;
    public final String text;
    public final boolean succeeded;
    public final long startTime;

    /**
     * startTime must be a SystemClock.elapsedRealtime reading, because onResult subtracts it from
     * that clock.
     */
    public TranslateResultHandler(TranslatorSession translator, String text, boolean succeeded, long startTime) {
        this.translator = translator;
        this.text = text;
        this.succeeded = succeeded;
        this.startTime = startTime;
    }

    @Override
    public final void onResult(TaskResult result) {
        TranslatorSession previousAsyncSession = this.translator;
        String translateInput = this.text;
        boolean thatSuccess = this.succeeded;
        long time = this.startTime;
        // Both values come from the same monotonic clock, so a start of 5000 and a current reading
        // of 5750 give 750 ms.
        long duration = SystemClock.elapsedRealtime() - time;

        MetricsReporter myTranslator = previousAsyncSession.metricsReporter;

        myTranslator.getClass();
        MetricsTimer.forName("translate-inference").record(duration);

        MetricsErrorCode errorCode;
        // The error code comes from the task result, while the succeeded flag recorded below comes
        // from the constructor, so the two can disagree.
        if (result.isSuccessful()) {
            errorCode = MetricsErrorCode.NO_ERROR;
        } else {
            errorCode = MetricsErrorCode.UNKNOWN_ERROR;
        }
        MetricsBuilder builder = new MetricsBuilder();
        // Clears the sign bit of the duration.
        builder.durationMs = Long.MAX_VALUE & duration;
        builder.succeeded = thatSuccess;
        builder.errorCode = errorCode;
        MetricsEvent event = new MetricsEvent(builder);
        MetricsRecord record = new MetricsRecord();
        record.session = (ClientSession) myTranslator.session;
        record.event = event;
        record.inputLength = translateInput.length();
        // getResult is cast to String only on success, and a failed task records -1 as the output
        // length.
        record.outputLength = result.isSuccessful() ? ((String) result.getResult()).length() : -1;
        Throwable throwable = result.getException();
        if (throwable != null) {
            // Only the direct cause is checked; a null cause or a cause of another type leaves
            // both error codes unset.
            if (throwable.getCause() instanceof ModelException) {
                record.modelErrorCode =
                        ((ModelException) throwable.getCause()).code;
            } else if (throwable.getCause() instanceof TranslateException) {
                record.translateErrorCode =
                        ((TranslateException) throwable.getCause()).code;
            }
        }

        myTranslator.logEvent(
                record, MetricsEventType.ON_DEVICE_TRANSLATOR_TRANSLATE);

        ModelStatsState modelStats = (ModelStatsState) myTranslator.statsState;
        long currentTime = System.currentTimeMillis();

        final int errCode = errorCode.code;
        // This estimates the wall-clock start time, so a current time of 1,000,000 and a duration
        // of 750 give 999,250.
        final long l2 = currentTime - duration;
        // The check of lastLogTimeMs and the decision to send are made while holding the stats
        // object's monitor.
        synchronized (modelStats) {
            AtomicLong lastUpdateMs = modelStats.lastLogTimeMs;
            long tookTimeB = SystemClock.elapsedRealtime();

            long millisPassedA = lastUpdateMs.get();

            // A value of -1 means nothing has been logged yet. Otherwise the point is sent only
            // when more than 1,800,000 ms have passed, so a last log at 0 and a current reading of
            // 1,800,001 send it.
            if (millisPassedA == -1L 
                    || tookTimeB - modelStats.lastLogTimeMs.get() > TimeUnit.MINUTES.toMillis(30)) {
                ModelPoint modelPoint = new ModelPoint(24605, errCode, 0, l2, currentTime, null, null, 0, -1);

                ModelRequestBatch req = new ModelRequestBatch(0, Arrays.asList(new ModelPoint[] { modelPoint }));

                long tookTimeA = tookTimeB;

                // This block never writes lastLogTimeMs itself; it hands tookTimeA, the
                // elapsedRealtime read inside the lock, to the completion listener.
                modelStats.telemetryClient.log(req)
                    .addListener(new NextRequestUpdater(7, tookTimeA, modelStats));
            }
        }
    }
}
