/*
 * Bundles one of five deferred jobs into a single Runnable, chosen by the kind number and fed by
 * three untyped slots whose real types depend on that kind. Kind 0 reports a handle that is still
 * open and then runs a follow-up task. Kind 1 hands an event record to a named transport backend.
 * Kind 2 runs a background call and posts its result to a Handler. Kind 3 and every other kind
 * fill a log event for the scanner or imaging logger and send it to that logger's sink, using a
 * lock-guarded list of the device's language tags that is cached per logger class.
 */
package app.vision.legacy;

import app.async.BackgroundCall;
import app.async.ResultConsumer;

import app.backend.TransportBackend;
import app.backends.DecoratingBackend;

import app.codec.LogEventInfo;
import app.codec.MetricsReporter;
import app.codec.TaskRunner;

import app.common.LabelRegistry;
import app.common.TextJoiner;

import app.compat.ConfigLocales;

import app.eventmodel.EventContext;
import app.eventmodel.EventRecord;

import app.events.EventPayload;

import app.guard.ExecutionGuard;

import app.locale.LocaleListWrapper;

import app.math.IndexedTask;

import app.records.RecordBuilder;

import app.store.GuardedStore;

import app.tasks.TaskResult;

import app.transport.EventScheduler;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

import org.bouncycastle.tls.B_2;

import app.scanner.DragResizeLambda;
import app.scanner.ScannerConstants;
import app.scanner.ScannerEventLogger;
import app.scanner.ScannerInfo;
import app.scanner.ValueCollectionBase;
import app.scanner.ValueCursor;
import app.scanner.ValueList;

import app.reporting.ReportDetails;
import app.reporting.ReportEventType;
import app.reporting.ReportMode;
import app.reporting.ReportSender;
import app.reporting.ReportTask;

import app.encoders.TranslateHelper;

import app.imaging.ImagingConstants;
import app.imaging.ImagingEventLogger;
import app.imaging.ImagingEventType;
import app.imaging.ImagingInfo;
import app.imaging.ImagingValueCollectionBase;
import app.imaging.ImagingValueCursor;
import app.imaging.ImagingValueList;

public final class TaskRunner2 implements Runnable {
    /**
     * Selects the branch of run. Kinds 0, 1, 2 and 3 have their own cases, and any other value, 4
     * included, takes the imaging path.
     */
    public final int kind;
    /**
     * run casts payload, target and extra to the types its kind expects. For kind 2 they must be a
     * BackgroundCall, a ResultConsumer and a Handler; an object of the wrong type fails with
     * ClassCastException.
     */
    public Object payload;
    public Object target;
    public Object extra;

    /**
     * Picks kind 2 but leaves all three slots null, so they must be assigned before run is called.
     */
    public TaskRunner2() {
        this.kind = 2;
    }

    /**
     * Lets the caller choose any kind; the three objects are stored as given and are only checked
     * when run casts them.
     */
    public TaskRunner2(Object payload, Object target, Object extra, int i) {
        this.kind = i;
        this.payload = payload;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Sets up the scanner logging path with the logger, the event to fill and the source string
     * that ends up in the event's info.
     */
    public TaskRunner2(ScannerEventLogger logger, B_2 event, String str) {
        this.kind = 3;
        DragResizeLambda eventType = DragResizeLambda.UNKNOWN_EVENT;
        this.payload = logger;
        this.target = event;
        this.extra = str;
    }

    /**
     * Sets up the imaging logging path in the same three slots that the scanner constructor uses.
     */
    public TaskRunner2(ImagingEventLogger logger, B_2 event, String str) {
        this.kind = 4;
        this.payload = logger;
        this.target = event;
        this.extra = str;
    }

    @Override
    public final void run() {
        Object call;
        switch (this.kind) {
            case 0:
                ClosableHandle handle = (ClosableHandle) this.payload;
                // Only a handle that is still open when this runs gets a report; the follow-up
                // task in extra runs either way.
                if (!handle.closed.get()) {
                    Locale locale = Locale.ENGLISH;
                    Log.e("MlKitCloseGuard", handle.name + " has not been closed");
                    TranslateHelper helper = new TranslateHelper();
                    RecordBuilder builder = new RecordBuilder(23, false);
                    // the first mode with code 1, else UNKNOWN
                    ReportMode mode = ReportMode.UNKNOWN;
                    for (ReportMode candidate : ReportMode.values()) {
                        if (candidate.code == 1) {
                            mode = candidate;
                            break;
                        }
                    }
                    builder.mode = mode;
                    helper.details = new ReportDetails(builder);
                    B_2 leakEvent = new B_2(helper);
                    ReportEventType leakType = ReportEventType.UNKNOWN_EVENT;
                    ReportSender sender = (ReportSender) this.target;
                    TaskResult versionTask = sender.versionTask;
                    // Uses the version task's result when it has succeeded, otherwise falls back
                    // to the registry lookup keyed by the sender's versionKey.
                    String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : LabelRegistry.instance.lookup(sender.versionKey);
                    // The report is not sent on this thread; it is posted through the executor and
                    // runs later.
                    MainThreadExecutor.INSTANCE.execute(new ReportTask(sender, leakEvent, version));
                }
                ((IndexedTask) this.extra).run();
                break;
            case 1:
                // For kind 1 the slots hold the scheduler, the event context that names the
                // backend, and the record to send.
                EventScheduler scheduler = (EventScheduler) this.payload;
                EventContext context = (EventContext) this.target;
                String backendName = context.backendName;
                EventRecord record = (EventRecord) this.extra;
                Logger logger = EventScheduler.logger;
                try {
                    TransportBackend backend = scheduler.backends.get(backendName);
                    // When no backend is registered under the name, only a warning is logged and
                    // the record goes nowhere.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // The backend must be a DecoratingBackend. MetricsReporter receives the
                        // decorated record, not the original, and runs inside the scheduler's
                        // guard.
                        EventRecord decorated = ((DecoratingBackend) backend).decorate(record);
                        ExecutionGuard guard = scheduler.guard;
                        ((GuardedStore) guard).runGuarded(new MetricsReporter(scheduler, context, decorated, 15));
                    }
                } catch (Exception e) {
                    // Any exception from the lookup, the cast, the decoration or the guarded run
                    // is logged and swallowed, so it never leaves run.
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
            case 2:
                try {
                    call = ((BackgroundCall) this.payload).call();
                } catch (Exception e) {
                    // a failed call hands null to the consumer
                    call = null;
                }
                // The call itself runs on the current thread. Only the delivery of its result is
                // posted to the Handler, so the consumer runs on that Handler's thread.
                TaskRunner taskRunner = new TaskRunner(20, (ResultConsumer) this.target, call);
                ((Handler) this.extra).post(taskRunner);
                break;
            case 3:
                ScannerEventLogger scannerLogger = (ScannerEventLogger) this.payload;
                B_2 scannerEvent = (B_2) this.target;
                DragResizeLambda scanType = DragResizeLambda.CODE_SCANNER_SCAN_API;
                String scannerSource = (String) this.extra;
                // The event's F field must hold an EventPayload, and its type is overwritten with
                // the scan API value before logging.
                EventPayload scannerPayload = (EventPayload) scannerEvent.F;
                scannerPayload.type = scanType;
                ScannerInfo scannerInfo = (ScannerInfo) scannerPayload.info;
                String scannerDetail = "NA";
                // Detail falls back to NA when there is no info, or when its detail is null or
                // empty.
                if (scannerInfo != null) {
                    int scannerDefault = ScannerConstants.DEFAULT;
                    String detail = scannerInfo.detail;
                    if (detail == null || detail.isEmpty()) {
                        detail = "NA";
                    }
                    scannerDetail = detail;
                }
                LogEventInfo scannerEventInfo = new LogEventInfo();
                scannerEventInfo.appId = scannerLogger.appId;
                scannerEventInfo.appVersion = scannerLogger.appVersion;
                ValueList scannerLanguages;
                // Locking on the logger class means two concurrent runs cannot both build the
                // list; later runs reuse the cached ValueList.
                synchronized (ScannerEventLogger.class) {
                    scannerLanguages = ScannerEventLogger.cachedLanguages;
                    if (scannerLanguages == null) {
                        // builds the device's language tag list once and caches it
                        LocaleListWrapper locales = ConfigLocales.getLocales(Resources.getSystem().getConfiguration());
                        Object[] tags = new Object[4];
                        int count = 0;
                        for (int index = 0; index < locales.size(); index++) {
                            Locale locale = locales.get(index);
                            TextJoiner joiner = JoinerHolder.joiner;
                            String tag = locale.toLanguageTag();
                            int needed = count + 1;
                            int capacity = tags.length;
                            if (capacity < needed) {
                                // When the array is full it grows by half plus one. With 4 slots
                                // holding 4 tags, the fifth tag gives grown = 4 + 2 + 1 = 7.
                                int grown = capacity + (capacity >> 1) + 1;
                                if (grown < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    grown = highestOneBit + highestOneBit;
                                }
                                // A negative size means the addition overflowed, so the size is
                                // capped at Integer.MAX_VALUE.
                                if (grown < 0) {
                                    grown = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, grown);
                            }
                            tags[count] = tag;
                            count = needed;
                        }
                        ValueCursor cursor = ValueCollectionBase.DEFAULT_CURSOR;
                        // With no locales the shared EMPTY list is used; otherwise a new list is
                        // built from count and the tags array.
                        scannerLanguages = count == 0 ? ValueList.EMPTY : new ValueList(count, tags);
                        ScannerEventLogger.cachedLanguages = scannerLanguages;
                    }
                }
                scannerEventInfo.languages = scannerLanguages;
                // Every event on this path is marked enabled and carries code 10 along with the
                // logger's settings.
                scannerEventInfo.enabled = Boolean.TRUE;
                scannerEventInfo.detail = scannerDetail;
                scannerEventInfo.source = scannerSource;
                // Same fallback as the close report: the task's result if it succeeded, else the
                // version from versionSource.
                scannerEventInfo.version = scannerLogger.versionTask.isSuccessful() ? (String) scannerLogger.versionTask.getResult() : scannerLogger.versionSource.getVersion();
                scannerEventInfo.code = 10;
                scannerEventInfo.settings = scannerLogger.settings;
                // The filled info is attached to the event as K before the sink gets the event, so
                // the sink always receives it complete.
                scannerEvent.K = scannerEventInfo;
                scannerLogger.sink.log(scannerEvent);
                break;
            default:
                // Works the same way as the scanner path but uses the imaging types and the input
                // image construction event type. It also handles any kind not matched above.
                ImagingEventLogger imagingLogger = (ImagingEventLogger) this.payload;
                B_2 imagingEvent = (B_2) this.target;
                ImagingEventType imagingType = ImagingEventType.INPUT_IMAGE_CONSTRUCTION;
                String imagingSource = (String) this.extra;
                EventPayload imagingPayload = (EventPayload) imagingEvent.F;
                imagingPayload.type = imagingType;
                ImagingInfo imagingInfo = (ImagingInfo) imagingPayload.info;
                String imagingDetail = "NA";
                if (imagingInfo != null) {
                    int imagingDefault = ImagingConstants.DEFAULT;
                    String detail = imagingInfo.detail;
                    if (detail == null || detail.isEmpty()) {
                        detail = "NA";
                    }
                    imagingDetail = detail;
                }
                LogEventInfo imagingEventInfo = new LogEventInfo();
                imagingEventInfo.appId = imagingLogger.appId;
                imagingEventInfo.appVersion = imagingLogger.appVersion;
                ImagingValueList imagingLanguages;
                synchronized (ImagingEventLogger.class) {
                    imagingLanguages = ImagingEventLogger.cachedLanguages;
                    if (imagingLanguages == null) {
                        // builds the device's language tag list once and caches it
                        LocaleListWrapper locales = ConfigLocales.getLocales(Resources.getSystem().getConfiguration());
                        Object[] tags = new Object[4];
                        int count = 0;
                        for (int index = 0; index < locales.size(); index++) {
                            Locale locale = locales.get(index);
                            TextJoiner joiner = JoinerHolder.joiner;
                            String tag = locale.toLanguageTag();
                            int needed = count + 1;
                            int capacity = tags.length;
                            if (capacity < needed) {
                                int grown = capacity + (capacity >> 1) + 1;
                                if (grown < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    grown = highestOneBit + highestOneBit;
                                }
                                if (grown < 0) {
                                    grown = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, grown);
                            }
                            tags[count] = tag;
                            count = needed;
                        }
                        ImagingValueCursor cursor = ImagingValueCollectionBase.DEFAULT_CURSOR;
                        imagingLanguages = count == 0 ? ImagingValueList.EMPTY : new ImagingValueList(count, tags);
                        ImagingEventLogger.cachedLanguages = imagingLanguages;
                    }
                }
                imagingEventInfo.languages = imagingLanguages;
                imagingEventInfo.enabled = Boolean.TRUE;
                imagingEventInfo.detail = imagingDetail;
                imagingEventInfo.source = imagingSource;
                imagingEventInfo.version = imagingLogger.versionTask.isSuccessful() ? (String) imagingLogger.versionTask.getResult() : imagingLogger.versionSource.getVersion();
                imagingEventInfo.code = 10;
                imagingEventInfo.settings = imagingLogger.settings;
                imagingEvent.K = imagingEventInfo;
                imagingLogger.sink.log(imagingEvent);
                break;
        }
    }
}
