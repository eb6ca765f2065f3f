/*
 * Writes one InferenceEventRecord into an EncoderContext as three named fields: log event key,
 * event count and inference duration stats. Each field has a static FieldDescriptor whose
 * properties come from an InferenceEvent message built on ProtoAccessor numbers 1, 2 and 3. A
 * single shared INSTANCE performs the encoding.
 */
package app.codec;

import app.encoder.EncoderConsumer;
import app.encoder.EncoderContext;
import app.encoder.FieldDescriptor;
import app.hash.HashCombiner;
import java.io.IOException;

public final class InferenceEventEncoder implements EncoderConsumer {
    public static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();
    /**
     * The descriptor pairs the field name with properties that HashCombiner derives from the
     * InferenceEvent message on accessor 1; the next two descriptors follow the same pattern with
     * accessors 2 and 3.
     */
    public static final FieldDescriptor logEventKeyField = new FieldDescriptor("logEventKey", HashCombiner.toProperties(HashCodeKt.messageOf(InferenceEvent.class, new ProtoAccessor(1))));
    public static final FieldDescriptor eventCountField = new FieldDescriptor("eventCount", HashCombiner.toProperties(HashCodeKt.messageOf(InferenceEvent.class, new ProtoAccessor(2))));
    public static final FieldDescriptor inferenceDurationStatsField = new FieldDescriptor("inferenceDurationStats", HashCombiner.toProperties(HashCodeKt.messageOf(InferenceEvent.class, new ProtoAccessor(3))));

    @Override // app.encoder.EncoderConsumer
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts throw ClassCastException unless the caller passes an InferenceEventRecord and
        // an EncoderContext, in that order.
        InferenceEventRecord inferenceEventRecord = (InferenceEventRecord) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        // Fields are added in the order key, count, stats. The cast throws ClassCastException if
        // logEventData holds anything other than a LogEventData.
        encoderContext.add(logEventKeyField, (LogEventData) inferenceEventRecord.logEventData);
        encoderContext.add(eventCountField, inferenceEventRecord.eventCount);
        encoderContext.add(inferenceDurationStatsField, inferenceEventRecord.inferenceDurationStats);
    }
}
