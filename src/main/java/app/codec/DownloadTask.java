/*
 * Carries out one deferred action picked by kind, casting the four untyped fields to whatever that
 * branch expects, so a task built with mismatched objects fails with ClassCastException only when
 * it runs. Kinds 0, 1, 2 and 6 fill an EventBuilder from an event source and hand the holder to
 * that source's callback. Kinds 5, 7 and the default label an event through format or buildEvent
 * and dispatch it, with 5 and the default also attaching a model-download record that carries a
 * measured duration. Kind 4 applies a transition and starts an animator, and kind 3 closes a menu
 * and then acts on an item. The four event-source branches each keep a static locale cache, built
 * once under that source class's lock.
 */
package app.codec;

import app.common.Logger;
import app.common.ModuleOptions;
import app.common.ValidationUtils;

import app.download.DownloadLogging;
import app.download.DownloadTimeTracker;

import app.locale.LocaleSnapshot;

import app.math.MathDetails;
import app.math.MathEventSource;
import app.math.MathImmutableCollection;
import app.math.MathListIterator;
import app.math.MathLocaleList;

import app.util.CollectionDetails;
import app.util.CollectionEventCallback;
import app.util.CollectionEventSource;
import app.util.ImmutableList;
import app.util.ImmutableLists;
import app.util.LocaleUtils;

import app.optional.OptionalString;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import cydalor.LoggerHolder;
import cydalor.ModelDownloadInfo;
import cydalor.ModelDownloadStatus;
import cydalor.ModelErrorCode;
import cydalor.ModelEventType;
import cydalor.ModelLoggingOptions;
import cydalor.ModelOrigin;
import cydalor.ModelRecord;
import cydalor.ModelRecordWrapper;
import cydalor.ModelType;
import cydalor.RemoteModel;

import app.metrics.MetricsDownloadStatus;
import app.metrics.MetricsEventLogger;
import app.metrics.MetricsEventType;
import app.metrics.MetricsLoggerHolder;
import app.metrics.MetricsModelDetails;
import app.metrics.MetricsModelInfo;
import app.metrics.MetricsModelOptions;
import app.metrics.MetricsModelOrigin;
import app.metrics.MetricsModelType;
import app.metrics.ModelDownloadResult;
import app.metrics.ModelMetadata;

import app.ui.functions.FunctionWrapper;

import app.model.ModelKey;
import app.model.remote.ModelSpec;

import app.translate.LanguageCodeUtil;

import builder.OptionsBuilder;
import holder.ValueHolder;

import app.ui.transition.TransitionSpec;
import app.ui.transition.TransitionHelper;

import app.ui.menu.CascadingMenu;
import app.ui.menu.MenuPresenterHolder;
import app.ui.menu.MenuItemImpl;
import app.ui.menu.MenuCallback;

import org.bouncycastle.tls.B_2;

import app.vision.VisionDetails;
import app.vision.VisionDetailsSupport;
import app.vision.VisionEventCallback;
import app.vision.VisionEventSource;
import app.vision.VisionImmutableCollection;
import app.vision.VisionListIterator;
import app.vision.VisionLocaleList;

/**
 * Runs one of several queued tasks, selected by {@code kind}: event logging,
 * model download logging, menu item actions and transition starts.
 */
public final class DownloadTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 7 each have their own case, and every other value falls to
     * the default model-download branch.
     */
    public final int kind;
    /**
     * Typed only by kind: an event source, metrics logger, remote model, view or menu presenter
     * holder; for kind 3 it may be null, which skips closing the menu.
     */
    public final Object owner;
    public final Object request;
    public final Object callback;
    /**
     * A model-name String for kinds 0, 1, 2, 6 and 7, a ModelKey for 5 and the default, the
     * ValueAnimator to start for 4, and the FunctionWrapper whose target is a CascadingMenu for 3.
     */
    public final Object payload;

    /**
     * Takes kind last, while the other arguments map one-to-one onto the like-named fields.
     */
    public DownloadTask(Object owner, Object request, Object callback, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * Builds a kind-3 menu task; the wrapper goes to payload, the presenter holder to owner, the
     * item to request and the menu callback to callback.
     */
    public DownloadTask(FunctionWrapper b_, MenuPresenterHolder d_, MenuItemImpl i, final MenuCallback h_) {
        kind = 3;
        this.owner = d_;
        this.payload = b_;
        this.request = i;
        this.callback = h_;
    }

    /**
     * Every branch ends in return, so exactly one action runs per call; the casts throw
     * ClassCastException if the fields do not match the kind.
     */
    @Override
    public final void run() {
        switch (kind) {

            case 7: {
                MetricsEventLogger eventLogger = (MetricsEventLogger) owner;
                // getClass() throws NullPointerException here if owner is null, before anything is
                // written into the event.
                eventLogger.getClass();
                B_2 event = (B_2) request;
                EventWrapper eventWrapper = (EventWrapper) event.F;
                // In this branch the event type comes from callback, unlike the default branch,
                // which always uses MODEL_DOWNLOAD.
                eventWrapper.payload = (MetricsEventType) callback;
                MetricsModelDetails modelDetails = (MetricsModelDetails) eventWrapper.details;
                String languageTags;
                // The assignment inside the condition reads the name once; a null details record,
                // a null name and an empty name all yield "NA", so buildEvent never gets a blank
                // tag.
                if (modelDetails != null && (languageTags = modelDetails.name) != null && !languageTags.isEmpty()) {
                    ValidationUtils.check(languageTags);
                } else {
                    languageTags = "NA";
                }
                // payload must be a String here; the built value is stored on the event before
                // dispatch.
                event.K = eventLogger.buildEvent(languageTags, (String) payload);
                // Dispatch comes last, after both the wrapper and the event have been filled in.
                eventLogger.callback.dispatch(event);
                return;
            }
            case 6: {
                VisionEventSource visionSource = (VisionEventSource) owner;
                EventHolder eventHolder = (EventHolder) request;
                VisionEventCallback visionCallback = (VisionEventCallback) callback;
                String model2 = (String) payload;
                visionSource.getClass();
                ModelMetadata wrapperMetadata = (ModelMetadata) eventHolder.wrapper;
                // The callback is set on the holder's metadata before building, so the dispatched
                // holder carries it.
                wrapperMetadata.kind = visionCallback;
                VisionDetails visionDetails = (VisionDetails) wrapperMetadata.language;
                String languageTag;
                // A missing details record and a null or empty name both fall back to "NA".
                if (visionDetails != null) {
                    int detailsVersion = VisionDetailsSupport.VALUE;
                    languageTag = visionDetails.name;
                    if (languageTag == null || languageTag.isEmpty()) {
                        languageTag = "NA";
                    }
                } else {
                    languageTag = "NA";
                }
                // Package and version come straight from the source; locales come from the shared
                // cache below.
                EventBuilder builder = new EventBuilder();
                builder.packageName = visionSource.packageName;
                builder.versionName = visionSource.versionName;
                VisionLocaleList locales;
                // Locks on the class so concurrent tasks build the cache only once; every later
                // kind-6 run reuses the stored list and does not reread the system configuration.
                synchronized (VisionEventSource.class) {
                    locales = VisionEventSource.cachedLocales;
                    if (locales == null) {
                        LocaleSnapshot localeList = LocaleUtils.fromConfiguration(Resources.getSystem().getConfiguration());
                        Object[] objArr = new Object[4];
                        int count = 0;
                        // Collects each system locale's language tag in configuration order,
                        // growing the array as needed.
                        for (int index = 0; index < localeList.size(); index++) {
                            Locale locale = localeList.get(index);
                            Logger logger = DownloadLogging.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int newCount = count + 1;
                            int length = objArr.length;
                            // Grows the array by about half, like an immutable list builder.
                            if (length < newCount) {
                                // Grows by half plus one: with 4 slots, the fifth tag makes 4 + 2
                                // + 1 = 7 slots, then 11, then 17.
                                int capacity = length + (length >> 1) + 1;
                                // newCount exceeds length by exactly one here, so this holds only
                                // if the sum above overflowed; the fallback doubles the highest
                                // one bit of count.
                                if (capacity < newCount) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    capacity = highestOneBit + highestOneBit;
                                }
                                // If that doubled value also overflowed to a negative, capacity is
                                // clamped to Integer.MAX_VALUE.
                                if (capacity < 0) {
                                    capacity = Integer.MAX_VALUE;
                                }
                                objArr = Arrays.copyOf(objArr, capacity);
                            }
                            objArr[count] = tag;
                            count = newCount;
                        }
                        VisionListIterator emptyIterator = VisionImmutableCollection.EMPTY_ITERATOR;
                        // No tags gives the shared EMPTY list; otherwise count is passed because
                        // the array can have unused slots after the last tag.
                        locales = count == 0 ? VisionLocaleList.EMPTY : new VisionLocaleList(count, objArr);
                        VisionEventSource.cachedLocales = locales;
                    }
                }
                builder.locales = locales;
                builder.flag = Boolean.TRUE;
                builder.displayName = languageTag;
                builder.modelName = model2;
                // A present override wins; otherwise the client's enum name is used.
                builder.label = visionSource.override.isPresent() ? (String) visionSource.override.get() : visionSource.client.name();
                builder.code = 10;
                builder.timeout = visionSource.timeout;
                // The builder is attached before dispatch, so the callback receives a filled
                // result.
                eventHolder.result = builder;
                visionSource.callback.dispatch(eventHolder);
                return;
            }
            case 5: {
                RemoteModel remoteModel = (RemoteModel) owner;
                remoteModel.getClass();

                // This branch always logs MODEL_DOWNLOAD, written into the event's metadata before
                // the label is built.
                ModelEventType model = ModelEventType.MODEL_DOWNLOAD;
                B_2 event = (B_2) request;
                ModelMetadata eventMetadata = (ModelMetadata) event.F;
                eventMetadata.kind = model;

                ModelLoggingOptions modelLoggingOptions = (ModelLoggingOptions) callback;
                OptionalString optionalString2 = remoteModel.optional;
                // The label uses the remote model's optional string when present, else the
                // ModuleOptions name for its group; the first argument is fixed at "NA".
                event.K = remoteModel.format("NA", optionalString2.isPresent() ? (String) optionalString2.get() : ModuleOptions.INSTANCE.nameOf(remoteModel.group));

                Logger modelHashLogger = LoggerHolder.logger;
                ModelKey modelKey = (ModelKey) payload;
                ValueHolder holder = new ValueHolder(24, false);
                ModelMetadata metadata = new ModelMetadata();

                // The language is derived from the key's code, so payload must be a ModelSpec, not
                // just any ModelKey.
                metadata.language = LanguageCodeUtil.of(((ModelSpec) modelKey).code);
                // Origin is fixed to CLOUD and the model string to empty for every record built
                // here.
                metadata.kind = ModelOrigin.CLOUD;
                metadata.model = "";
                ModelType type;
                // Maps by ordinal position, so reordering the model-type enum constants changes
                // the result: ordinal 2 gives BASE_TRANSLATE, 4 CUSTOM, 5 BASE_DIGITAL_INK and any
                // other TYPE_UNKNOWN.
                switch (modelLoggingOptions.modelType.ordinal()) {
                    case 2:
                        type = ModelType.BASE_TRANSLATE;
                        break;
                    case 4:
                        type = ModelType.CUSTOM;
                        break;
                    case 5:
                        type = ModelType.BASE_DIGITAL_INK;
                        break;
                    default:
                        type = ModelType.TYPE_UNKNOWN;
                        break;
                }

                metadata.type = type;
                holder.payload = new ModelRecord(metadata);
                ModelRecordWrapper modelRecordWrapper = new ModelRecordWrapper(holder);
                // Error code, status and extra value are fixed values here; only the duration
                // below varies from run to run.
                DownloadWrapper modelDownloadMetadata = new DownloadWrapper(0);
                modelDownloadMetadata.errorCode = ModelErrorCode.MODEL_HASH_MISMATCH;
                modelDownloadMetadata.status = ModelDownloadStatus.SUCCEEDED;
                modelDownloadMetadata.extraValue = 0L;
                modelDownloadMetadata.details = modelRecordWrapper;
                Logger logger = LoggerHolder.logger;
                DownloadTimeTracker modelTimeTracker = remoteModel.timeTracker;
                // A start value of zero means no beginning time was recorded; the record is then
                // dispatched without a duration.
                long dataKey = modelTimeTracker.start(modelKey);
                if (dataKey == 0L) {
                    logger.log("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                } else {
                    long timeDifference = modelTimeTracker.end(modelKey);
                    // With no recorded end, the current elapsedRealtime is taken as the end and
                    // stored through supplement.
                    if (timeDifference == 0L) {
                        timeDifference = SystemClock.elapsedRealtime();
                        modelTimeTracker.supplement(modelKey, timeDifference);
                    }
                    // Masking clears the sign bit, so the stored duration is never negative; a
                    // start of 10_000 and an end of 12_500 give 2_500.
                    modelDownloadMetadata.payload = timeDifference - dataKey & 0x7fffffffffffffffL;
                }
                // The record is attached before dispatch, so the dispatched event already carries
                // it.
                eventMetadata.model = new ModelDownloadInfo(modelDownloadMetadata);
                remoteModel.callback.dispatch(event);
                return;
            }
            case 4: {
                // In this branch callback holds the transition state and payload the animator.
                TransitionSpec spec = (TransitionSpec) request;
                B_2 state = (B_2) callback;
                // The spec and state are applied to the view before the animator starts, so the
                // animation runs on the updated view.
                TransitionHelper.apply((View) owner, spec, state);
                ((ValueAnimator) this.payload).start();
                return;
            }
            case 3: {
                MenuPresenterHolder presenterHolder = (MenuPresenterHolder) owner;
                // A null presenter holder skips closing, but the item action below still runs.
                if (presenterHolder != null) {
                    FunctionWrapper wrapper = (FunctionWrapper) payload;
                    ((CascadingMenu) wrapper.target).suppressClose = true;
                    presenterHolder.menu.close(false);
                    ((CascadingMenu) wrapper.target).suppressClose = false;
                }
                MenuItemImpl item = (MenuItemImpl) request;
                // Only an enabled item with a submenu is acted on, passing a null second argument
                // and 4 as the flag value.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuCallback) callback).performItemAction(item, null, 4);
                }

                return;
            }
            // Same flow as kind 6, using the collection-event types and its own cache.
            case 2: {
                CollectionEventSource collectionevent = (CollectionEventSource) owner;
                EventHolder collectioneventholder = (EventHolder) request;
                CollectionEventCallback collectioneventcallback = (CollectionEventCallback) callback;
                String modelName = (String) payload;
                collectionevent.getClass();
                EventWrapper eventwrapper = (EventWrapper) collectioneventholder.wrapper;
                eventwrapper.payload = collectioneventcallback;
                CollectionDetails details = (CollectionDetails) eventwrapper.details;
                String localeName;
                if (details == null) {
                    localeName = "NA";
                } else if (LanguageValidator.isEmpty(details.name)) {
                    localeName = "NA";
                } else {
                    localeName = details.name;
                    ValidationUtils.check(localeName);
                }
                EventBuilder builder = new EventBuilder();
                builder.packageName = collectionevent.packageName;
                builder.versionName = collectionevent.versionName;
                ImmutableList locales;
                // Same once-only cache as kind 6, held on CollectionEventSource and reused by
                // every later kind-2 run.
                synchronized (CollectionEventSource.class) {
                    locales = CollectionEventSource.cachedLocales;
                    if (locales == null) {
                        LocaleSnapshot localeList = LocaleUtils.fromConfiguration(Resources.getSystem().getConfiguration());
                        Object[] objArr = new Object[4];
                        int count = 0;
                        for (int index = 0; index < localeList.size(); index++) {
                            Locale locale = localeList.get(index);
                            Logger logger = DownloadLogging.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int newCount = count + 1;
                            int length = objArr.length;
                            // Grows the array by about half, like an immutable list builder.
                            if (length < newCount) {
                                int capacity = length + (length >> 1) + 1;
                                if (capacity < newCount) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    capacity = highestOneBit + highestOneBit;
                                }
                                if (capacity < 0) {
                                    capacity = Integer.MAX_VALUE;
                                }
                                objArr = Arrays.copyOf(objArr, capacity);
                            }
                            objArr[count] = tag;
                            count = newCount;
                        }
                        // Here count goes straight to ImmutableLists.of, with no separate branch
                        // for zero tags.
                        locales = ImmutableLists.of(count, objArr);
                        CollectionEventSource.cachedLocales = locales;
                    }
                }
                builder.locales = locales;
                builder.flag = Boolean.TRUE;
                builder.displayName = localeName;
                builder.modelName = modelName;
                builder.label = collectionevent.override.isPresent() ? (String) collectionevent.override.get() : collectionevent.client.name();
                builder.code = 10;
                builder.timeout = collectionevent.timeout;
                collectioneventholder.result = builder;
                collectionevent.callback.dispatch(collectioneventholder);
                return;
            }
            // Same flow with the math types; the holder's wrapper is a DownloadWrapper here, not
            // an EventWrapper.
            case 1: {
                MathEventSource mathevent = (MathEventSource) owner;
                EventHolder matheventholder = (EventHolder) request;
                app.math.EventCallback mathcallback = (app.math.EventCallback) callback;
                String modelName2 = (String) payload;
                mathevent.getClass();
                DownloadWrapper downloadwrapper = (DownloadWrapper) matheventholder.wrapper;
                downloadwrapper.payload = mathcallback;
                MathDetails details2 = (MathDetails) downloadwrapper.details;
                String languageName;
                // Null details, a null name or an empty name give "NA"; unlike kinds 2 and 7, the
                // name is not passed to ValidationUtils.check.
                if (details2 == null || (languageName = details2.name) == null || languageName.isEmpty()) {
                    languageName = "NA";
                }
                EventBuilder eventbuilder = new EventBuilder();
                eventbuilder.packageName = mathevent.packageName;
                eventbuilder.versionName = mathevent.versionName;
                MathLocaleList locales;
                // Cache held on MathEventSource, built once and shared by every later kind-1 run.
                synchronized (MathEventSource.class) {
                    locales = MathEventSource.cachedLocales;
                    if (locales == null) {
                        LocaleSnapshot localeList = LocaleUtils.fromConfiguration(Resources.getSystem().getConfiguration());
                        Object[] objArr = new Object[4];
                        int count = 0;
                        for (int index = 0; index < localeList.size(); index++) {
                            Locale locale = localeList.get(index);
                            Logger logger = DownloadLogging.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int newCount = count + 1;
                            int length = objArr.length;
                            // Grows the array by about half, like an immutable list builder.
                            if (length < newCount) {
                                int capacity = length + (length >> 1) + 1;
                                if (capacity < newCount) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    capacity = highestOneBit + highestOneBit;
                                }
                                if (capacity < 0) {
                                    capacity = Integer.MAX_VALUE;
                                }
                                objArr = Arrays.copyOf(objArr, capacity);
                            }
                            objArr[count] = tag;
                            count = newCount;
                        }
                        MathListIterator emptyIterator = MathImmutableCollection.EMPTY_ITERATOR;
                        // An empty locale configuration yields the shared MathLocaleList.EMPTY
                        // instead of a new list.
                        if (count == 0) {
                            locales = MathLocaleList.EMPTY;
                        } else {
                            locales = new MathLocaleList(count, objArr);
                        }
                        MathEventSource.cachedLocales = locales;
                    }
                }
                eventbuilder.locales = locales;
                eventbuilder.flag = Boolean.TRUE;
                eventbuilder.displayName = languageName;
                eventbuilder.modelName = modelName2;
                eventbuilder.label = mathevent.override.isPresent() ? (String) mathevent.override.get() : mathevent.client.name();
                eventbuilder.code = 10;
                eventbuilder.timeout = mathevent.timeout;
                matheventholder.result = eventbuilder;
                mathevent.callback.dispatch(matheventholder);
                return;
            }
            // Same flow with this package's own event types and a cache held on EventSource.
            case 0: {
                EventSource eventsource = (EventSource) owner;
                EventHolder eventholder = (EventHolder) request;
                EventCallback eventcallback = (EventCallback) callback;
                String modelName3 = (String) payload;
                eventsource.getClass();
                EventWrapper eventwrapper2 = (EventWrapper) eventholder.wrapper;
                eventwrapper2.payload = eventcallback;
                DetailsRecord detailsrecord = (DetailsRecord) eventwrapper2.details;
                String languageName2;
                // A missing record and a null or empty name both give "NA".
                if (detailsrecord != null) {
                    int detailsVersion = DetailsSupport.VALUE;
                    languageName2 = detailsrecord.name;
                    if (languageName2 == null || languageName2.isEmpty()) {
                        languageName2 = "NA";
                    }
                } else {
                    languageName2 = "NA";
                }
                EventBuilder eventbuilder2 = new EventBuilder();
                eventbuilder2.packageName = eventsource.packageName;
                eventbuilder2.versionName = eventsource.versionName;
                CodecLocaleList locales;
                // Built once under the EventSource class lock and reused by every later kind-0
                // run.
                synchronized (EventSource.class) {
                    locales = EventSource.cachedLocales;
                    if (locales == null) {
                        LocaleSnapshot localeList = LocaleUtils.fromConfiguration(Resources.getSystem().getConfiguration());
                        Object[] objArr = new Object[4];
                        int count = 0;
                        for (int index = 0; index < localeList.size(); index++) {
                            Locale locale = localeList.get(index);
                            Logger logger = DownloadLogging.LOGGER;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int newCount = count + 1;
                            int length = objArr.length;
                            // Grows the array by about half, like an immutable list builder.
                            if (length < newCount) {
                                int capacity = length + (length >> 1) + 1;
                                if (capacity < newCount) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    capacity = highestOneBit + highestOneBit;
                                }
                                if (capacity < 0) {
                                    capacity = Integer.MAX_VALUE;
                                }
                                objArr = Arrays.copyOf(objArr, capacity);
                            }
                            objArr[count] = tag;
                            count = newCount;
                        }
                        CodecListIterator emptyIterator = CodecImmutableCollection.EMPTY_ITERATOR;
                        // An empty locale configuration yields the shared CodecLocaleList.EMPTY;
                        // otherwise count marks the last used slot.
                        if (count == 0) {
                            locales = CodecLocaleList.EMPTY;
                        } else {
                            locales = new CodecLocaleList(count, objArr);
                        }
                        EventSource.cachedLocales = locales;
                    }
                }
                eventbuilder2.locales = locales;
                eventbuilder2.flag = Boolean.TRUE;
                eventbuilder2.displayName = languageName2;
                eventbuilder2.modelName = modelName3;
                eventbuilder2.label = eventsource.override.isPresent() ? (String) eventsource.override.get() : eventsource.client.name();
                eventbuilder2.code = 10;
                eventbuilder2.timeout = eventsource.timeout;
                eventholder.result = eventbuilder2;
                eventsource.callback.dispatch(eventholder);
                return;
            }
            // Handles every kind outside 0 to 7; unlike kind 5, status, error code and extra value
            // come from the MetricsDownloadStatus in callback.
            default: {
                MetricsEventLogger eventLogger = (MetricsEventLogger) owner;
                eventLogger.getClass();
                MetricsEventType eventType = MetricsEventType.MODEL_DOWNLOAD;
                B_2 event = (B_2) request;
                EventWrapper eventWrapper = (EventWrapper) event.F;
                eventWrapper.payload = eventType;
                MetricsDownloadStatus downloadStatus = (MetricsDownloadStatus) callback;
                OptionalString override = eventLogger.override;
                // The event is labeled with "NA" plus the override when present, else the
                // ModuleOptions name for the logger's context.
                event.K = eventLogger.buildEvent("NA", override.isPresent() ? (String) override.get() : ModuleOptions.INSTANCE.nameOf(eventLogger.context));
                Logger metricsLogger = MetricsLoggerHolder.logger;
                ModelKey modelKey = (ModelKey) payload;
                OptionsBuilder optionsBuilder = new OptionsBuilder(3);
                ModelMetadata metadata = new ModelMetadata();
                metadata.language = LanguageCodeUtil.of(((ModelSpec) modelKey).code);
                metadata.kind = MetricsModelOrigin.CLOUD;
                metadata.model = "";
                MetricsModelType modelType;
                // Switches on enum constants by name, so reordering them keeps the mapping:
                // TRANSLATE, DIGITAL_INK and CUSTOM map to their base types, anything else to
                // TYPE_UNKNOWN.
                switch (downloadStatus.modelType) {
                    case TRANSLATE:
                        modelType = MetricsModelType.BASE_TRANSLATE;
                        break;
                    case DIGITAL_INK:
                        modelType = MetricsModelType.BASE_DIGITAL_INK;
                        break;
                    case CUSTOM:
                        modelType = MetricsModelType.CUSTOM;
                        break;
                    default:
                        modelType = MetricsModelType.TYPE_UNKNOWN;
                        break;
                }
                metadata.type = modelType;
                optionsBuilder.payload = new MetricsModelInfo(metadata);
                MetricsModelOptions modelOptions = new MetricsModelOptions(optionsBuilder);
                DownloadWrapper downloadWrapper = new DownloadWrapper(0);
                // Unlike kind 5, these three values are copied from the download status rather
                // than fixed.
                downloadWrapper.errorCode = downloadStatus.errorCode;
                downloadWrapper.status = downloadStatus.status;
                downloadWrapper.extraValue = (long) downloadStatus.extraValue;
                downloadWrapper.details = modelOptions;
                // A duration is measured only for finished downloads; otherwise payload keeps
                // whatever the DownloadWrapper constructor set.
                if (downloadStatus.finished) {
                    DownloadTimeTracker modelTimeTracker = eventLogger.timeTracker;
                    long startTime = modelTimeTracker.start(modelKey);
                    // Zero means no start time was recorded, so only a log line is written and no
                    // duration is set.
                    if (startTime == 0L) {
                        MetricsLoggerHolder.logger.log("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        long endTime = modelTimeTracker.end(modelKey);
                        // A missing end time is replaced by the current elapsedRealtime, which is
                        // then stored through supplement.
                        if (endTime == 0L) {
                            endTime = SystemClock.elapsedRealtime();
                            modelTimeTracker.supplement(modelKey, endTime);
                        }
                        // The sign bit is cleared, so a start of 4_000 and an end of 9_000 store
                        // 5_000.
                        downloadWrapper.payload = endTime - startTime & 0x7fffffffffffffffL;
                    }
                }
                // The result is attached before dispatch, so the callback sees the complete event.
                eventWrapper.downloadResult = new ModelDownloadResult(downloadWrapper);
                eventLogger.callback.dispatch(event);
                return;
            }
        }
    }

}
