/*
 * Holds one mutable long and one payload object, and serves three uses that read the payload as
 * different types: drag-slop tracking (payload is a ScrollAxis or null), a database upsert of a
 * transport context's next request time (payload is a TransportContextRecord), and a failure
 * callback (payload is a SettableHolder). Each use casts the payload to its own type, so calling a
 * method that does not match the constructor's payload throws ClassCastException. In drag tracking
 * the long is an accumulator that each computeFlingOffset call changes; in the other two uses it
 * is only read.
 */
package app.codec;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.failure.FailureListener;
import app.priority.PriorityLabel;
import app.priority.PriorityMapper;
import app.transport.TransactionFunction;
import app.transport.TransportConstants;
import app.transport.TransportContextRecord;
import app.ui.drag.DragEvent;
import app.ui.drag.DragScope;
import app.ui.scroll.ScrollAxis;

public final class NextRequestUpdater implements FailureListener, TransactionFunction {
    public final int kind;
    public final Object payload;
    public long nextRequestMs;

    public NextRequestUpdater(int kind, long nextRequestMs, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.nextRequestMs = nextRequestMs;
    }

    /**
     * Kind 3 falls in the onFailure branch that sets the holder, yet the payload here is a
     * TransportContextRecord, so this instance is meant for execute.
     */
    public NextRequestUpdater(long nextRequestMs, TransportContextRecord transportContextRecord) {
        this.kind = 3;
        this.nextRequestMs = nextRequestMs;
        this.payload = transportContextRecord;
    }

    /**
     * Offsets are two floats packed into one long, with the horizontal part in the high 32 bits
     * and the vertical part in the low 32 bits, as axisComponent reads them.
     */
    public final long computeFlingOffset(DragScope dragScope, float threshold) {
        long previousPosition = dragScope.previousPosition;
        long delta = DragEvent.minus(dragScope.position, previousPosition);
        long currentOffset = this.nextRequestMs;
        // The accumulator grows by each drag delta and is stored before the threshold test, so
        // movement below the threshold still counts on the next call.
        long nextOffset = DragEvent.plus(currentOffset, delta);
        this.nextRequestMs = nextOffset;
        ScrollAxis axis = (ScrollAxis) this.payload;
        // With no axis the whole distance is compared; with an axis only the absolute component
        // along that axis is.
        if ((axis == null ? DragEvent.getDistance(nextOffset) : Math.abs(axisComponent(nextOffset))) >= threshold) {
            if (axis == null) {
                // Subtracts a vector of length threshold along the drag direction, e.g.
                // accumulated (6, 8) has distance 10, and threshold 5 gives direction (0.6, 0.8),
                // slop (3, 4) and a result of (3, 4).
                long direction = DragEvent.div(nextOffset, DragEvent.getDistance(nextOffset));
                long slopOffset = DragEvent.times(direction, threshold);
                return DragEvent.minus(this.nextRequestMs, slopOffset);
            }
            // Moves the main component toward zero by threshold, e.g. horizontal x = 10 with
            // threshold 8 leaves 2, and x = -10 leaves -2.
            float remaining = axisComponent(this.nextRequestMs) - (Math.signum(axisComponent(this.nextRequestMs)) * threshold);
            long offset = this.nextRequestMs;
            ScrollAxis scrollAxis = ScrollAxis.Horizontal;
            // The cross component is the half that axisComponent does not read: the low bits for
            // Horizontal, the high bits otherwise.
            float crossAxis = Float.intBitsToFloat((int) (axis == scrollAxis ? offset & 4294967295L : offset >> 32));
            if (axis == scrollAxis) {
                // Rebuilds the long with the reduced main part in the high half and the unchanged
                // cross part in the low half, masking off sign extension.
                return ((long) Float.floatToRawIntBits(remaining) << 32) | (Float.floatToRawIntBits(crossAxis) & 4294967295L);
            }
            return ((long) Float.floatToRawIntBits(crossAxis) << 32) | (Float.floatToRawIntBits(remaining) & 4294967295L);
        }
        // Both packed halves are NaN: no offset is available yet.
        return 9205357640488583168L;
    }

    @Override
    public final Object execute(Object object) {
        // Works as an upsert: it updates the row matching backend name and priority, and inserts
        // one only when no row was changed.
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) object;
        PriorityLabel priorityLabel = TransportConstants.PRIORITY_LABEL;
        ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", Long.valueOf(this.nextRequestMs));
        TransportContextRecord transportContextRecord = (TransportContextRecord) this.payload;
        // The arguments follow the order of the two placeholders in the where clause, with the
        // priority as its integer form.
        String[] strArr = {transportContextRecord.backendName, String.valueOf(PriorityMapper.toInt(transportContextRecord.priority))};
        if (sQLiteDatabase.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", strArr) < 1) {
            // The insert needs the key columns, which the update matched on but did not set.
            contentValues.put("backend_name", transportContextRecord.backendName);
            contentValues.put("priority", Integer.valueOf(PriorityMapper.toInt(transportContextRecord.priority)));
            sQLiteDatabase.insert("transport_contexts", null, contentValues);
        }
        return null;
    }

    /**
     * The value is masked to the low 32 bits before narrowing to int, and then read as float bits.
     */
    public final float axisComponent(long offset) {
        ScrollAxis scrollAxis = ScrollAxis.Horizontal;
        ScrollAxis axis = (ScrollAxis) this.payload;
        return Float.intBitsToFloat((int) ((axis == scrollAxis ? offset >> 32 : offset & 4294967295L) & 4294967295L));
    }

    @Override
    public final void onFailure(Exception exc) {
        // Whatever the kind, the payload is cast to SettableHolder and its value is set to the
        // current long.
        switch (this.kind) {
            case 0:
                ((SettableHolder) this.payload).value.set(Long.valueOf(this.nextRequestMs));
                return;
            case 1:
                ((SettableHolder) this.payload).value.set(Long.valueOf(this.nextRequestMs));
                return;
            case 2:
                ((SettableHolder) this.payload).value.set(Long.valueOf(this.nextRequestMs));
                return;
            case 3:
            case 5:
            default:
                ((SettableHolder) this.payload).value.set(Long.valueOf(this.nextRequestMs));
                return;
            case 4:
                ((SettableHolder) this.payload).value.set(Long.valueOf(this.nextRequestMs));
                return;
            case 6:
                ((SettableHolder) this.payload).value.set(Long.valueOf(this.nextRequestMs));
                return;
        }
    }
}
