/*
 * Records one timestamp in a host's per-key aggregation state and, when the host allows it,
 * schedules a dispatch on the main thread. Each constructor fixes kind and stores the host, key,
 * timestamp and callback as plain Objects. run switches on kind and casts them back, so each kind
 * must arrive with the object types its constructor set. All branches share one path: create the
 * aggregated record for the event type if it is missing, append the timestamp to the key's list,
 * then check shouldDispatch against elapsed realtime and stamp lastDispatchTimes before posting
 * the follow-up task.
 */
package app.codec;

import app.math.IndexedTask;
import app.math.SegmentationEventKey;
import app.math.SegmentationEventType;
import app.codec.SegmentationHost;
import app.math.SegmentationKeyMap;
import app.math.SegmentationState;

import app.translate.ComparatorFactory;

import app.vision.legacy.MainThreadExecutor;

import textdetect.TextEventKey;
import textdetect.TextEventType;
import textdetect.TextHost;
import textdetect.TextKeyMap;
import textdetect.TextState;

import ml.scan.holder.FunctionWrapper;

import holder.ValueHolder;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class DispatchRecordTask implements Runnable {

    /**
     * 0 selects face-detection stats, 1 selects segmentation and 2 selects text detection; run's
     * default branch serves 2 and any other value.
     */
    public final int kind;
    public final Object owner;
    public final Object key;
    public final long timestamp;
    public final Object callback;

    public DispatchRecordTask(DetectionStatsHost stats, DetectionSourceKey source, long timestamp, FunctionWrapper wrapper) {
        this.kind = 0;
        this.owner = stats;
        this.key = source;
        this.timestamp = timestamp;
        this.callback = wrapper;
    }

    public DispatchRecordTask(SegmentationHost host, SegmentationEventKey eventKey, long timestamp, ComparatorFactory factory) {
        this.kind = 1;
        SegmentationEventType defaultType = SegmentationEventType.UNKNOWN_EVENT;
        this.owner = host;
        this.key = eventKey;
        this.timestamp = timestamp;
        this.callback = factory;
    }

    public DispatchRecordTask(TextHost host, TextEventKey eventKey, long timestamp, ValueHolder holder) {
        this.kind = 2;
        TextEventType defaultType = TextEventType.UNKNOWN_EVENT;
        this.owner = host;
        this.key = eventKey;
        this.timestamp = timestamp;
        this.callback = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DetectionStatsHost stats = (DetectionStatsHost) owner;
                HashMap records = stats.records;
                AggregationType type = AggregationType.AGGREGATED_ON_DEVICE_FACE_DETECTION;
                // The aggregated state is created once per host and type, and later runs reuse the
                // one stored in records.
                if (!records.containsKey(type)) {
                    KeyToListMap map = new KeyToListMap();
                    MultimapState state = new MultimapState();
                    // The state is attached only to an empty map; any other map throws
                    // IllegalArgumentException and leaves records unchanged.
                    if (map.isEmpty()) {
                        state.map = map;
                        records.put(type, state);
                    } else {
                        throw new IllegalArgumentException();
                    }
                }
                MultimapState state = (MultimapState) records.get(type);
                // The timestamp is boxed once, so the same Long object goes into the list.
                Long value = timestamp;
                KeyToListMap map = state.map;
                DetectionSourceKey sourceKey = (DetectionSourceKey) key;
                Collection values = (Collection) map.get(sourceKey);
                if (values == null) {
                    // The first value for a key gets its own list with room for three entries.
                    // ArrayList.add always returns true, so the AssertionError can only come from
                    // a collection that refuses the add.
                    ArrayList newList = new ArrayList(3);
                    if (newList.add(value)) {
                        // totalValues counts stored timestamps across all keys and rises only when
                        // an add succeeds; MultimapAsMapView.remove subtracts from the same
                        // counter.
                        state.totalValues++;
                        map.put(sourceKey, newList);
                    } else {
                        throw new AssertionError("New Collection violated the Collection spec");
                    }
                } else if (values.add(value)) {
                    state.totalValues++;
                }
                // elapsedRealtime is monotonic and counts from boot, so changes to the wall clock
                // don't affect when a dispatch happens.
                long now = SystemClock.elapsedRealtime();
                if (stats.shouldDispatch(type, now)) {
                    // The dispatch time is stored before the task is posted, so the next run's
                    // shouldDispatch sees it even if the posted task has not run yet.
                    stats.lastDispatchTimes.put(type, now);
                    // TaskRunner kind 0 receives the stats host and the FunctionWrapper given at
                    // construction.
                    MainThreadExecutor.INSTANCE.execute(new TaskRunner(0, stats, (FunctionWrapper) callback));
                }
                break;
            }
            case 1: {
                SegmentationHost host = (SegmentationHost) owner;
                HashMap records = host.records;
                // Segmentation keeps its own record under AGGREGATED_ON_DEVICE_SEGMENTATION in a
                // SegmentationState, and this branch keeps no running total.
                SegmentationEventType type = SegmentationEventType.AGGREGATED_ON_DEVICE_SEGMENTATION;
                if (!records.containsKey(type)) {
                    SegmentationKeyMap map = new SegmentationKeyMap();
                    SegmentationState state = new SegmentationState();
                    if (map.isEmpty()) {
                        state.keyMap = map;
                        records.put(type, state);
                    } else {
                        throw new IllegalArgumentException();
                    }
                }
                SegmentationState state = (SegmentationState) records.get(type);
                Long value = timestamp;
                SegmentationKeyMap map = state.keyMap;
                SegmentationEventKey eventKey = (SegmentationEventKey) key;
                Collection values = (Collection) map.get(eventKey);
                if (values == null) {
                    ArrayList newList = new ArrayList(3);
                    if (newList.add(value)) {
                        map.put(eventKey, newList);
                    } else {
                        throw new AssertionError("New Collection violated the Collection spec");
                    }
                } else {
                    values.add(value);
                }
                long now = SystemClock.elapsedRealtime();
                if (host.shouldDispatch(type, now)) {
                    host.lastDispatchTimes.put(type, now);
                    // IndexedTask receives the host and the ComparatorFactory callback.
                    MainThreadExecutor.INSTANCE.execute(new IndexedTask(host, (ComparatorFactory) callback));
                }
                break;
            }
            default: {
                TextHost host = (TextHost) owner;
                HashMap records = host.records;
                // Text detection follows the same steps under AGGREGATED_ON_DEVICE_TEXT_DETECTION
                // and stores its keyed lists in a TextState.
                TextEventType type = TextEventType.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
                if (!records.containsKey(type)) {
                    TextKeyMap map = new TextKeyMap();
                    TextState state = new TextState();
                    if (map.isEmpty()) {
                        state.keyMap = map;
                        records.put(type, state);
                    } else {
                        throw new IllegalArgumentException();
                    }
                }
                TextState state = (TextState) records.get(type);
                Long value = timestamp;
                TextKeyMap map = state.keyMap;
                TextEventKey eventKey = (TextEventKey) key;
                Collection values = (Collection) map.get(eventKey);
                if (values == null) {
                    ArrayList newList = new ArrayList(3);
                    if (newList.add(value)) {
                        map.put(eventKey, newList);
                    } else {
                        throw new AssertionError("New Collection violated the Collection spec");
                    }
                } else {
                    values.add(value);
                }
                long now = SystemClock.elapsedRealtime();
                if (host.shouldDispatch(type, now)) {
                    host.lastDispatchTimes.put(type, now);
                    // This TaskRunner constructor takes the text host and the ValueHolder
                    // callback.
                    MainThreadExecutor.INSTANCE.execute(new TaskRunner(host, (ValueHolder) callback));
                }
                break;
            }
        }
    }
}
