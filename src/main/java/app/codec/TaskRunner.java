/*
 * Runnable that dispatches on kind to one of twenty-one numbered jobs plus a default: summarising
 * Long samples for face and text detection into percentile stats, driving continuation and
 * listener callbacks of a task chain, completing or releasing shared state, draining a reference
 * queue, finishing a scheduler job, pooling bitmaps, handling API client connection and sign-in
 * results, showing a menu popup, and running a task queue in batches. first and second are untyped
 * slots cast anew in each branch, so the caller must supply the types that kind expects or run
 * throws ClassCastException.
 */
package app.codec;

import C2.TextAggregator;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cydalor.ModelRegistry;
import cydalor.RegistryBase;

/**
 * Runnable whose work is chosen by {@code kind}; {@code first} and {@code second} carry its arguments.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    /**
     * Non-final because the default branch replaces it with each task it polls from the queue; no
     * other branch writes it.
     */
    public Object first;
    public final Object second;

    public TaskRunner(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The boolean is not read; this overload differs only in taking second before first.
     */
    public TaskRunner(int kind, Object second, Object first, boolean swapped) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Sets up kind 1, the text detection summary, with the aggregator in first and the holder
     * whose payload gives the acceleration setting in second.
     */
    public TaskRunner(TextAggregator textAggregator, holder.ValueHolder valueHolder) {
        this.kind = 1;
        C2.TextSheetContent defaultEvent = C2.TextSheetContent.UNKNOWN_EVENT;
        this.first = textAggregator;
        this.second = valueHolder;
    }

    /**
     * Kind 7: first must still be PENDING, so a second call throws IllegalStateException; second
     * becomes the new state.
     */
    private final void provideResult() {
        H2.TranslateException translateException = (H2.TranslateException) this.first;
        N2.ResultRef resultRef = (N2.ResultRef) this.second;
        if (!(translateException.state == H2.State.PENDING)) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        H2.Callback callback;
        // The callback is taken and cleared under the same lock that installs the new state, then
        // null-checked outside the lock.
        synchronized (translateException) {
            callback = translateException.callback;
            translateException.callback = null;
            translateException.state = resultRef;
        }
        callback.getClass();
    }

    /**
     * Kind 8: before a snapshot exists the unresolved ResultRef is parked in pending; once it
     * exists the reference is resolved with get() and its value added instead, all under the
     * holder's lock.
     */
    private final void addToMultiMap() {
        H2.ListHolder listHolder = (H2.ListHolder) this.first;
        N2.ResultRef resultRef = (N2.ResultRef) this.second;
        synchronized (listHolder) {
            if (listHolder.snapshot == null) {
                listHolder.pending.add(resultRef);
            } else {
                listHolder.snapshot.add(resultRef.get());
            }
        }
    }

    /**
     * Kind 14: only a TileDrawable whose usage count is zero gives up its bitmap, after being
     * marked detached under its own lock; a null or other drawable, or one still in use, leaves
     * the pool unchanged.
     */
    private final void recycleBitmap() {
        a6.BitmapPool bitmapPool = (a6.BitmapPool) this.second;
        bitmapPool.getClass();
        Drawable drawable = (Drawable) this.first;
        if (drawable != null && (drawable instanceof a6.TileDrawable)) {
            Bitmap bitmap;
            a6.TileDrawable tileDrawable = (a6.TileDrawable) drawable;
            synchronized (tileDrawable) {
                if (tileDrawable.usage == 0) {
                    tileDrawable.detached = true;
                    bitmap = tileDrawable.getBitmap();
                } else {
                    bitmap = null;
                }
            }
            // A bitmap is pooled only if it is unrecycled, mutable and has a config; otherwise it
            // is logged as rejected and dropped.
            if (!(bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmap.getConfig() == null)) {
                synchronized (bitmapPool.bitmaps) {
                    bitmapPool.bitmaps.addLast(bitmap);
                }
                return;
            } else if (bitmap != null) {
                Log.d("OsmDroid", "Rejected bitmap from being added to BitmapPool.");
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                StatsAggregator statsAggregator = (StatsAggregator) this.first;
                HashMap hashMap2 = statsAggregator.byType;
                SettingsSheetContent settingsSheetContent = SettingsSheetContent.AGGREGATED_ON_DEVICE_FACE_DETECTION;
                // Kind 0: face detection samples are grouped by event in a MultiMap; if there is
                // none, nothing is sent and the map is unchanged.
                MultiMap multiMap2 = (MultiMap) hashMap2.get(settingsSheetContent);
                if (multiMap2 != null) {
                    // The key-set view is created once and cached on the MultiMap.
                    KeySetView2 keySetView2 = multiMap2.keySetCache;
                    if (keySetView2 == null) {
                        keySetView2 = new KeySetView2(multiMap2, multiMap2.map);
                        multiMap2.keySetCache = keySetView2;
                    }
                    // Each key is a LogEventData and yields one summary and one DownloadTask.
                    for (Object next2 : keySetView2) {
                        Collection collection = (Collection) multiMap2.map.get(next2);
                        // A key with no stored collection gets an empty list, and an empty list
                        // makes the mean's division by size throw ArithmeticException.
                        if (collection == null) {
                            collection = new ArrayList(3);
                        }
                        List list = (List) collection;
                        // Samples are copied into a new ArrayList through a per-key list view,
                        // RandomAccessList when the stored list supports indexed access, so
                        // sorting reorders only the copy.
                        List arrayList = new ArrayList(list instanceof RandomAccess ? new RandomAccessList(multiMap2, next2, list, null) : new AbstractPersistentList(multiMap2, next2, list, null));
                        Collections.sort(arrayList);
                        SampleStats sampleStats = new SampleStats();
                        Iterator it = arrayList.iterator();
                        long total = 0L;
                        while (it.hasNext()) {
                            // Elements must be Long, or the cast throws.
                            total = ((Long) it.next()).longValue() + total;
                        }
                        // Integer division truncates: samples 3, 4 and 8 sum to 15 and give 5,
                        // while 3 and 4 give 3. Masking with Long.MAX_VALUE clears the sign bit,
                        // so -1 would become Long.MAX_VALUE rather than 1.
                        sampleStats.mean = (total / ((long) arrayList.size())) & Long.MAX_VALUE;
                        // Percentiles 100, 75, 50, 25 and 0 of the sorted copy fill max, p75,
                        // median, p25 and min.
                        sampleStats.max = StatsAggregator.percentile(arrayList, 100.0d) & Long.MAX_VALUE;
                        sampleStats.p75 = StatsAggregator.percentile(arrayList, 75.0d) & Long.MAX_VALUE;
                        sampleStats.median = StatsAggregator.percentile(arrayList, 50.0d) & Long.MAX_VALUE;
                        sampleStats.p25 = StatsAggregator.percentile(arrayList, 25.0d) & Long.MAX_VALUE;
                        sampleStats.min = StatsAggregator.percentile(arrayList, 0.0d) & Long.MAX_VALUE;
                        StatsSummary statsSummary = new StatsSummary(sampleStats);
                        int size = arrayList.size();
                        W4.FunctionWrapper functionWrapper = (W4.FunctionWrapper) this.second;
                        LogEventData logEventData = (LogEventData) next2;
                        DetectionRequest detectionRequest = new DetectionRequest();
                        // Thick or thin acceleration follows the useThick flag of the settings
                        // held in second.
                        detectionRequest.accelerationType = ((f3.Settings) functionWrapper.value).useThick ? AccelerationType.TYPE_THICK : AccelerationType.TYPE_THIN;
                        TapFrameLambda tapFrameLambda = new TapFrameLambda(0, false);
                        // The mask keeps the count non-negative; a list size is never negative, so
                        // it passes through unchanged.
                        tapFrameLambda.count = size & 0x7fffffff;
                        tapFrameLambda.data = logEventData;
                        tapFrameLambda.stats = statsSummary;
                        detectionRequest.record = new InferenceEventRecord(tapFrameLambda);
                        InferenceJob inferenceJob = new InferenceJob(detectionRequest, 0);
                        String name = statsAggregator.getName();
                        // Each summary goes to the dispatcher as a DownloadTask with mode 0; the
                        // text branch passes 2.
                        S2.Dispatcher.INSTANCE.execute(new DownloadTask(statsAggregator, inferenceJob, settingsSheetContent, name, 0));
                    }
                    // The face detection group is dropped only after every key is dispatched.
                    hashMap2.remove(settingsSheetContent);
                    return;
                }
                return;
            }
            case 1: {
                TextAggregator textAggregator = (TextAggregator) this.first;
                HashMap hashMap3 = textAggregator.byType;
                C2.TextSheetContent textSheetContent = C2.TextSheetContent.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
                // Kind 1 mirrors kind 0 for text detection, using the C2 types and the thick
                // setting from the config held in second.
                C2.TextMultiMap multiMap3 = (C2.TextMultiMap) hashMap3.get(textSheetContent);
                if (multiMap3 != null) {
                    C2.KeySetView keySetView22 = multiMap3.keySetCache;
                    if (keySetView22 == null) {
                        keySetView22 = new C2.KeySetView(multiMap3, multiMap3.map);
                        multiMap3.keySetCache = keySetView22;
                    }
                    for (Object next3 : keySetView22) {
                        Collection collection = (Collection) multiMap3.map.get(next3);
                        if (collection == null) {
                            collection = new ArrayList(3);
                        }
                        List list = (List) collection;
                        List arrayList2 = new ArrayList(list instanceof RandomAccess ? new C2.SortedRandomList(multiMap3, next3, list, null) : new AbstractPersistentList(multiMap3, next3, list, null));
                        Collections.sort(arrayList2);
                        SampleStats sampleStats2 = new SampleStats();
                        Iterator it = arrayList2.iterator();
                        long total = 0L;
                        while (it.hasNext()) {
                            total = ((Long) it.next()).longValue() + total;
                        }
                        // Same truncating mean and sign-bit mask as the face branch; an empty
                        // sample list throws here too.
                        sampleStats2.mean = (total / ((long) arrayList2.size())) & Long.MAX_VALUE;
                        sampleStats2.max = TextAggregator.percentile(arrayList2, 100.0d) & Long.MAX_VALUE;
                        sampleStats2.p75 = TextAggregator.percentile(arrayList2, 75.0d) & Long.MAX_VALUE;
                        sampleStats2.median = TextAggregator.percentile(arrayList2, 50.0d) & Long.MAX_VALUE;
                        sampleStats2.p25 = TextAggregator.percentile(arrayList2, 25.0d) & Long.MAX_VALUE;
                        sampleStats2.min = TextAggregator.percentile(arrayList2, 0.0d) & Long.MAX_VALUE;
                        C2.SampleSummary statsSummary2 = new C2.SampleSummary(sampleStats2);
                        int size = arrayList2.size();
                        holder.ValueHolder valueHolder = (holder.ValueHolder) this.second;
                        C2.EventData eventData = (C2.EventData) next3;
                        DetectionRequest detectionRequest = new DetectionRequest();
                        detectionRequest.accelerationType = ((m3.Config) valueHolder.payload).thick.isEnabled() ? C2.TextAccelerationType.TYPE_THICK : C2.TextAccelerationType.TYPE_THIN;
                        C2.TapFrame tapFrame = new C2.TapFrame();
                        tapFrame.count = size & 0x7fffffff;
                        tapFrame.eventData = eventData;
                        tapFrame.stats = statsSummary2;
                        detectionRequest.record = new C2.EventRecord(tapFrame);
                        InferenceJob inferenceJob = new InferenceJob(detectionRequest, 0, (byte) 0);
                        String name = textAggregator.getName();
                        S2.Dispatcher.INSTANCE.execute(new DownloadTask(textAggregator, inferenceJob, textSheetContent, name, 2));
                    }
                    // Removes the text detection group once all its keys are dispatched.
                    hashMap3.remove(textSheetContent);
                    return;
                }
                return;
            }
            case 2: {
                // Kind 2: second's delegate turns the finished task in first into a new task that
                // the ContinuationTask then follows.
                G2.ContinuationTask continuationTask = (G2.ContinuationTask) this.second;
                G2.ListenableTask result;
                try {
                    result = (G2.ListenableTask) ((G2.Continuation) continuationTask.delegate).apply((G2.ListenableTask) this.first);
                } catch (G2.ContinuationException e) {
                    if (e.getCause() instanceof Exception) {
                        ((G2.TaskImpl) continuationTask.target).setException((Exception) e.getCause());
                        return;
                    }
                    ((G2.TaskImpl) continuationTask.target).setException(e);
                    return;
                } catch (Exception e) {
                    ((G2.TaskImpl) continuationTask.target).setException(e);
                    return;
                }
                // A null task fails with NullPointerException; otherwise the ContinuationTask is
                // registered on the main executor for the returned task's success, failure and
                // cancel.
                if (result == null) {
                    continuationTask.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    G2.ResultExecutor resultExecutor = G2.Executors.MAIN;
                    result.addOnSuccessListener(resultExecutor, continuationTask);
                    result.addOnFailureListener(resultExecutor, continuationTask);
                    result.addOnCanceledListener(resultExecutor, continuationTask);
                }
                return;
            }
            case 3:
                // Kinds 3 to 5 call the listener in second's target while holding second's
                // delegate purely as a lock.
                synchronized (((G2.ContinuationTask) this.second).delegate) {
                    ((G2.TaskListener) ((G2.ContinuationTask) this.second).target).onComplete((G2.ListenableTask) this.first);
                }
                return;
            case 4:
                synchronized (((G2.ContinuationTask) this.second).delegate) {
                    G2.OnFailureCallback failureCallback = (G2.OnFailureCallback) ((G2.ContinuationTask) this.second).target;
                    // A null target skips the call; the task's exception must be non-null on this
                    // path or the check throws.
                    if (failureCallback != null) {
                        Exception exception = ((G2.ListenableTask) this.first).getException();
                        h2.Checks.checkNotNull(exception);
                        failureCallback.onFailure(exception);
                    }
                }
                return;
            case 5:
                synchronized (((G2.ContinuationTask) this.second).delegate) {
                    G2.OnSuccessCallback successCallback = (G2.OnSuccessCallback) ((G2.ContinuationTask) this.second).target;
                    // A null target skips the call; otherwise first's getResult() is passed on.
                    if (successCallback != null) {
                        successCallback.onSuccess(((G2.ListenableTask) this.first).getResult());
                    }
                }
                return;
            case 6: {
                // Kind 6: like kind 2, but the delegate is a SuccessContinuation fed the task's
                // result, and failures go through the ContinuationTask's own onFailure.
                G2.ContinuationTask continuationTask2 = (G2.ContinuationTask) this.second;
                G2.TaskImpl then;
                try {
                    then = ((G2.SuccessContinuation) continuationTask2.delegate).then(((G2.ListenableTask) this.first).getResult());
                } catch (G2.ContinuationException e) {
                    if (e.getCause() instanceof Exception) {
                        continuationTask2.onFailure((Exception) e.getCause());
                        return;
                    }
                    continuationTask2.onFailure(e);
                    return;
                } catch (CancellationException e) {
                    continuationTask2.onCanceled();
                    return;
                } catch (Exception e) {
                    continuationTask2.onFailure(e);
                    return;
                }
                // A null return fails with NullPointerException; a real task gets the
                // ContinuationTask as success, failure and cancel listener on the main executor.
                if (then == null) {
                    continuationTask2.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                G2.ResultExecutor resultExecutor2 = G2.Executors.MAIN;
                then.addOnSuccessListener(resultExecutor2, continuationTask2);
                then.addOnFailureListener(resultExecutor2, continuationTask2);
                then.addOnCanceledListener(resultExecutor2, continuationTask2);
                return;
            }
            case 7:
                provideResult();
                return;
            case 8:
                addToMultiMap();
                return;
            case 9: {
                // Kind 9: blocks on the reference queue until the tracked set in second is empty;
                // emptiness is checked only between removals.
                ReferenceQueue referenceQueue = (ReferenceQueue) this.first;
                while (!((Set) this.second).isEmpty()) {
                    // Interrupts are swallowed and the loop keeps waiting.
                    try {
                        S2.CleanupReference cleanupReference = (S2.CleanupReference) referenceQueue.remove();
                        // Removing the reference from its tracked set decides whether its cleanup
                        // runs: if it was already gone the cleanup is skipped, so this loop runs
                        // each action at most once.
                        if (!cleanupReference.trackedSet.remove(cleanupReference)) {
                            continue;
                        }
                        cleanupReference.clear();
                        cleanupReference.cleanupAction.run();
                    } catch (InterruptedException ignored) {
                    }
                }
                return;
            }
            case 10: {
                // Kind 10: runs the callable and completes second with its value.
                Callable callable = (Callable) this.first;
                G2.TaskCompleter taskCompleter = (G2.TaskCompleter) this.second;
                Object value;
                try {
                    value = callable.call();
                } catch (O2.RecognitionException e) {
                    taskCompleter.setException(e);
                    return;
                } catch (Exception e) {
                    taskCompleter.setException(new O2.RecognitionException(13, "Internal error has occurred when executing ML Kit tasks", e));
                    return;
                }
                taskCompleter.setResult(value);
                return;
            }
            case 11: {
                // Kind 11: releases one reference; the check throws if the count goes below zero.
                S2.ReferenceCounter referenceCounter = (S2.ReferenceCounter) this.first;
                int remaining = ((AtomicInteger) referenceCounter.count).decrementAndGet();
                h2.Checks.checkState(remaining >= 0);
                // Only the last release, a count going from 1 to 0 rather than 2 to 1, resets the
                // counter, clears the ready flag and empties both static model caches; second is
                // completed with null either way.
                if (remaining == 0) {
                    referenceCounter.reset();
                    ((AtomicBoolean) referenceCounter.ready).set(false);
                    RegistryBase.cache.clear();
                    ModelRegistry.models.clear();
                }
                ((G2.TaskCompleter) this.second).setResult(null);
                return;
            }
            case 12: {
                // Kind 12: records the running thread in result, and the check fails if another
                // run already holds it, so two runs cannot overlap.
                S2.LegacyTextRecognizer legacyTextRecognizer = (S2.LegacyTextRecognizer) this.first;
                h2.Checks.checkState(((AtomicReference) legacyTextRecognizer.result).getAndSet(Thread.currentThread()) == null);
                Runnable runnable = (Runnable) this.second;
                // The owner is cleared and release() called on both paths; if that cleanup fails
                // after the runnable threw, its failure is attached as suppressed and the
                // runnable's throwable propagates.
                try {
                    runnable.run();
                } catch (Throwable th) {
                    try {
                        ((AtomicReference) legacyTextRecognizer.result).set(null);
                        legacyTextRecognizer.release();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                ((AtomicReference) legacyTextRecognizer.result).set(null);
                legacyTextRecognizer.release();
                return;
            }
            case 13: {
                // Kind 13: tells JobScheduler the job is done; false asks that it not be
                // rescheduled.
                int i2 = JobInfoSchedulerService.C;
                ((JobInfoSchedulerService) this.first).jobFinished((JobParameters) this.second, false);
                return;
            }
            case 14:
                recycleBitmap();
                return;
            case 15: {
                // Kind 15: the connection result in first applies only if the manager still holds
                // an ApiInstance for this connection's key; otherwise it is dropped.
                g2.ClientConnection clientConnection = (g2.ClientConnection) this.second;
                g2.ApiInstance apiInstance = (g2.ApiInstance) clientConnection.manager.clients.get(clientConnection.key);
                if (apiInstance != null) {
                    e2.ConnectionResult connectionResult = (e2.ConnectionResult) this.first;
                    // An errorCode of 0 is success; any other result goes to notifyFailure
                    // unchanged.
                    boolean succeeded = connectionResult.errorCode == 0;
                    if (succeeded) {
                        clientConnection.connected = true;
                        f2.GmsClient gmsClient = clientConnection.client;
                        // An already connected client requests the remote service only when an
                        // account accessor was stored; an unconnected one requests it with a
                        // freshly built request and no accessor.
                        if (gmsClient.isConnected()) {
                            if (clientConnection.connected) {
                                h2.AccountAccessor accountAccessor = clientConnection.accountAccessor;
                                if (accountAccessor != null) {
                                    gmsClient.getRemoteService(accountAccessor, clientConnection.scopes);
                                }
                            }
                        } else {
                            try {
                                gmsClient.getRemoteService(null, gmsClient.buildRequest());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                gmsClient.disconnect("Failed to get service from broker.");
                                apiInstance.notifyFailure(new e2.ConnectionResult(10), null);
                            }
                        }
                    } else {
                        apiInstance.notifyFailure(connectionResult, null);
                    }
                }
                return;
            }
            case 16: {
                // Kind 16: delivers second's payload, as an InstallStatus, to the listener if one
                // is set; the getClass calls only null-check second, and a listener's
                // RuntimeException is rethrown.
                g2.InstallStateHolder installStateHolder = (g2.InstallStateHolder) this.first;
                holder.ValueHolder valueHolder2 = (holder.ValueHolder) this.second;
                Object listener = installStateHolder.listener;
                if (listener == null) {
                    valueHolder2.getClass();
                } else {
                    try {
                        valueHolder2.getClass();
                        ((k2.InstallStatusListener) listener).onInstallStatusUpdated((k2.InstallStatus) valueHolder2.payload);
                    } catch (RuntimeException e) {
                        valueHolder2.getClass();
                        throw e;
                    }
                }
                return;
            }
            case 17: {
                // Kind 17: applies a sign-in result to the coordinator in second; every path calls
                // helper.finish() once, including the early return below.
                F2.ResolveResult resolveResult = (F2.ResolveResult) this.first;
                e2.ConnectionResult signInResult = resolveResult.result;
                boolean succeeded = signInResult.errorCode == 0;
                g2.SignInCoordinator signInCoordinator = (g2.SignInCoordinator) this.second;
                if (succeeded) {
                    h2.ResolveAccountResponse resolveAccountResponse = resolveResult.response;
                    // On success the resolve-account response must be present; its own non-zero
                    // error code is still reported as a connection error.
                    h2.Checks.checkNotNull(resolveAccountResponse);
                    e2.ConnectionResult connectionResult2 = resolveAccountResponse.connectionResult;
                    if (connectionResult2.errorCode != 0) {
                        String valueOf = String.valueOf(connectionResult2);
                        Exception exception2 = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exception2);
                        signInCoordinator.clientConnection.onError(connectionResult2);
                        signInCoordinator.helper.finish();
                        return;
                    }
                    g2.ClientConnection clientConnection2 = signInCoordinator.clientConnection;
                    IBinder binder = resolveAccountResponse.binder;
                    h2.AccountAccessor accountAccessor2 = null;
                    if (binder != null) {
                        int marker = h2.AccountAccessorStub.marker;
                        // queryLocalInterface yields the in-process implementation when the binder
                        // is local; otherwise calls go through a proxy over the binder.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof h2.AccountAccessor) {
                            accountAccessor2 = (h2.AccountAccessor) localInterface;
                        } else {
                            accountAccessor2 = new h2.AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 3);
                        }
                    }
                    clientConnection2.getClass();
                    Set set2;
                    // Both accessor and scopes are needed; they are stored on the connection and
                    // used at once if it is already connected, and missing either gives error code
                    // 4.
                    if (accountAccessor2 != null && (set2 = signInCoordinator.scopes) != null) {
                        clientConnection2.accountAccessor = accountAccessor2;
                        clientConnection2.scopes = set2;
                        if (clientConnection2.connected) {
                            clientConnection2.client.getRemoteService(accountAccessor2, set2);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        clientConnection2.onError(new e2.ConnectionResult(4));
                    }
                } else {
                    signInCoordinator.clientConnection.onError(signInResult);
                }
                signInCoordinator.helper.finish();
                return;
            }
            case 18: {
                l.MenuPopupController menuPopupController = (l.MenuPopupController) this.second;
                // Kind 18: shows the popup in first as the overflow menu of second once its anchor
                // view is attached to a window.
                k.MenuHost menuHost = menuPopupController.host;
                if (menuHost != null) {
                    W4.FunctionWrapper functionWrapper2 = menuHost.wrapper;
                    if (functionWrapper2 != null) {
                        l.ToolbarDelegate toolbarDelegate = ((ActionMenuView) functionWrapper2.value).p0;
                        if (toolbarDelegate != null) {
                            Toolbar toolbar = toolbarDelegate.toolbar;
                            l.MenuPopupController overflowController = toolbar.C.o0;
                            k.PopupHelper popupHelper;
                            if (overflowController == null || (popupHelper = overflowController.overflowHelper) == null || !popupHelper.isShowing()) {
                                Iterator iterator = toolbar.C0.b.iterator();
                                if (iterator.hasNext()) {
                                    iterator.next().getClass();
                                    throw new ClassCastException();
                                }
                            }
                        }
                    }
                }
                View view = menuPopupController.anchorView;
                // A null window token means the anchor is detached, so nothing is shown; a showing
                // popup is reused, and a hidden one is shown only if it has an anchor.
                if (view != null && view.getWindowToken() != null) {
                    l.PopupPresenter popupPresenter = (l.PopupPresenter) this.first;
                    if (popupPresenter.isShowing()) {
                        menuPopupController.overflowHelper = popupPresenter;
                    } else if (popupPresenter.anchor != null) {
                        popupPresenter.show(0, 0, false, false);
                        menuPopupController.overflowHelper = popupPresenter;
                    }
                }
                // Cleared whether or not a popup was shown.
                menuPopupController.pendingShow = null;
                return;
            }
            case 19: {
                // Kind 19: delivers the typeface in second only if the wrapper in first still
                // holds a listener.
                Q0.TypefaceListener typefaceListener = (Q0.TypefaceListener) ((W4.FunctionWrapper) this.first).value;
                if (typefaceListener != null) {
                    typefaceListener.onTypefaceLoaded((Typeface) this.second);
                }
                return;
            }
            // Kind 20: hands second, unchanged, to the result callback in first.
            case 20:
                ((o1.ResultCallback) this.first).onResult(this.second);
                return;
            default: {
                // Runs queued tasks; after every 16 it tries to hand the rest back to the scheduler.
                int batch = 0;
                try {
                    while (true) {
                        // A throwing task is logged and does not stop the batch.
                        try {
                            ((Runnable) this.first).run();
                        } catch (Throwable th) {
                            k4.BuildersKt.logError(P3.LogTags.TAG, th);
                        }
                        // Each polled task replaces first, so first holds the task about to run;
                        // an empty queue ends the loop.
                        Runnable poll = ((p4.TaskQueue) this.second).poll();
                        if (poll == null) {
                            return;
                        }
                        this.first = poll;
                        // With 20 tasks queued behind the first, 16 run before the first claim; a
                        // successful claim reschedules this runner and yields the thread, while a
                        // failed one keeps running and retries after every later task, since batch
                        // is not reset.
                        if (++batch >= 16) {
                            p4.TaskQueue taskQueue = (p4.TaskQueue) this.second;
                            if (p4.Scheduler.tryClaim(taskQueue.owner, taskQueue)) {
                                p4.TaskQueue taskQueue2 = (p4.TaskQueue) this.second;
                                p4.Scheduler.schedule(taskQueue2.owner, taskQueue2, this);
                                return;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // Failures outside the tasks, such as from poll or scheduling, decrement the
                    // queue's running count under its lock before propagating.
                    p4.TaskQueue taskQueue3 = (p4.TaskQueue) this.second;
                    synchronized (taskQueue3.lock) {
                        p4.TaskQueue.runningUpdater.decrementAndGet(taskQueue3);
                    }
                    throw th;
                }
            }
        }
    }
}
