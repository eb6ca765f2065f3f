/*
 * Runs segmentation on one image at a time through a graph held in a MetricsReporter, and records
 * telemetry for every run. initialize must come before segment: it builds a config with one
 * "input_frames" input and one "output_frames" output, then loads it. release shuts the graph
 * down. segment turns the image into a bitmap or direct-buffer frame, sends a sequence-id packet
 * and then the frame, and wraps the returned mask. logInferenceEvent reports each run that
 * succeeds or fails with a RecognitionException through three channels: a throttled detailed
 * event, an unthrottled latency record and a rate-limited telemetry batch.
 */
package segmentation;

import app.codec.DispatchRecordTask;
import app.codec.DownloadTask;
import app.codec.LogEventFactory;
import app.codec.MetricsReporter;
import app.codec.ModelStatsState;
import app.codec.NextRequestUpdater;
import app.codec.ProtoFields;

import app.common.IntComparator;

import app.errors.RecognitionException;

import app.graph.BitmapFrame;
import app.graph.BoolOption;
import app.graph.BufferFrame;
import app.graph.GraphConfig;
import app.graph.GraphRunner;
import app.graph.RatioOption;

import app.image.ImageInput;

import app.internal.ModelPoint;
import app.internal.ModelRequestBatch;
import app.internal.ValidationUtils;

import app.mask.RawMask;

import app.math.ArrayBackedList;
import app.math.BitmapCropper;
import app.math.ErrorCode;
import app.math.EventDetails;
import app.math.EventLogger;
import app.math.ImageFormatType;
import app.math.ImageInfo;
import app.math.InferenceInfo;
import app.math.OptionsConverter;
import app.math.ProtoBuilder;
import app.math.SdkType;
import app.math.SegmentationEventKey;
import app.math.SegmentationEventType;
import app.math.SegmenterOptionsProto;
import app.math.ValueView;
import app.math.ValueViewBase;

import app.segmenter.SegmentationResult;

import app.settings.SegmenterSettings;

import app.text.ModelException;

import app.translate.ComparatorFactory;

import app.vision.legacy.MainThreadExecutor;
import app.vision.legacy.ModuleOptions;
import app.vision.legacy.TaskRunner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_mediapipe.O0_2;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhp;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhu;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhx;
import com.google.mlkit.vision.mediapipe.utils.ImageConvertNativeUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs image segmentation through a MediaPipe graph.
 */
public final class SegmentationSession extends ModuleOptions {
  public final EventLogger telemetry;
  public final TaskRunner context;
  /**
   * Built once from the settings at construction and attached to every event this session logs.
   */
  public final SegmenterOptionsProto metricsOptions;
  public final SegmenterSettings options;
  /**
   * Bumped only when initialize creates a graph. segment sends it as the sequence id, so every
   * frame sent to one loaded graph carries the same id.
   */
  public int frameCount;
  public MetricsReporter graph;
  /**
   * True from construction or release until the first successful segment call; both event paths
   * report it.
   */
  public boolean isFirstFrame;
  /**
   * Holds lastSendTime and the telemetry client; its monitor serializes the rate-limit check in
   * logInferenceEvent.
   */
  public final ModelStatsState logger;

  public SegmentationSession(TaskRunner taskRunner, SegmenterSettings settings, EventLogger eventLogger) {
    this.isFirstFrame = true;
    this.frameCount = 0;
    this.context = taskRunner;
    this.options = settings;
    this.metricsOptions = OptionsConverter.toProto(settings);
    this.telemetry = eventLogger;
    Context appContext = taskRunner.getContext();
    this.logger = new ModelStatsState(appContext, 1);
  }

  @Override
  public final synchronized void initialize() throws RecognitionException {
    if(this.graph == null) {
      ++this.frameCount;
      this.logEvent(SegmentationEventType.ON_DEVICE_SEGMENTATION_LOAD);
      HashMap hashMap = new HashMap();
      hashMap.put("combine_with_previous_ratio", new RatioOption());
      hashMap.put("use_optimal_output_mask_size", new BoolOption(this.options.useOptimalOutputMaskSize));
      TaskRunner taskRunner = this.context;
      ValueView emptyView = ValueViewBase.EMPTY;
      Object[] inputNames = {"input_frames"};
      ArrayBackedList inputStreams = new ArrayBackedList(1, inputNames);
      Object[] outputNames = {"output_frames"};
      GraphConfig graphConfig = new GraphConfig(taskRunner, inputStreams, new ArrayBackedList(1, outputNames), hashMap);
      this.graph = new MetricsReporter(graphConfig);
      this.graph.loadGraph();
    }
  }

  @Override
  public final synchronized void release() {
    MetricsReporter currentGraph = this.graph;
    if(currentGraph != null) {
      currentGraph.shutdown();
      this.graph = null;
      this.logEvent(SegmentationEventType.ON_DEVICE_SEGMENTATION_CLOSE);
    }
    this.isFirstFrame = true;
  }

  @Override
  public final Object segment(ImageInput imageInput) throws RecognitionException {
    Object frame;
    long startTime = SystemClock.elapsedRealtime();
    // A null result selects the bitmap path below; a byte array selects the direct-buffer path.
    byte[] imageBytes = ImageConvertNativeUtils.a(imageInput);
    int width = imageInput.width;
    int height = imageInput.height;
    int rotation = imageInput.rotation;
    // Rotations of 90 and 270 degrees swap the frame's width and height.
    if(rotation / 90 % 2 == 1) {
      // For example, rotation 270 gives 270 / 90 = 3 and 3 % 2 = 1, so the sides swap; rotation
      // 180 gives 2 % 2 = 0, so they do not.
      int swap = width;
      width = height;
      height = swap;
    }
    // Microsecond timestamp shared by the sequence-id packet and the frame, so both land at the
    // same graph timestamp.
    long timestampUs = SystemClock.elapsedRealtimeNanos() / 1000L;
    if(imageBytes == null) {
      Bitmap bitmap = imageInput.bitmap;
      if(bitmap != null) {
        // Rotation gets the image's original width and height, not the swapped values.
        bitmap = BitmapCropper.rotate(bitmap, rotation, imageInput.width, imageInput.height);
      }
      else {
        bitmap = BitmapCropper.toBitmap(imageInput);
      }
      frame = new BitmapFrame(bitmap, timestampUs);
    }
    else {
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(imageBytes.length);
      byteBuffer.put(imageBytes);
      ((Buffer)byteBuffer).rewind();
      frame = new BufferFrame(byteBuffer, width, height, timestampUs);
    }
    MetricsReporter currentGraph = this.graph;
    ValidationUtils.checkNotNull(currentGraph);
    int sequenceId = this.frameCount;
    // Once the reporter's closed flag is set, every call fails with code 13 before anything is
    // sent.
    if(((AtomicBoolean)currentGraph.first).get()) {
      throw new RecognitionException("close() already called, can\'t send any more inputs.", 13);
    }
    // Loads the graph lazily if its runner has not been created yet.
    if(((GraphRunner)currentGraph.third) == null) {
      currentGraph.loadGraph();
    }
    GraphRunner graphRunner = (GraphRunner)currentGraph.third;
    ValidationUtils.checkNotNull(graphRunner);
    zzhx packetCreator = graphRunner.packetCreator;
    ValidationUtils.checkNotNull(packetCreator);
    zzhv sequencePacket = packetCreator.zzd(sequenceId);
    try {
      zzhp mediapipeGraph = graphRunner.graph;
      ValidationUtils.checkNotNull(mediapipeGraph);
      // The sequence id goes on the "seq_id" stream. A failure here throws before the next try
      // block, so it is never passed to logInferenceEvent.
      mediapipeGraph.zzc("seq_id", sequencePacket, timestampUs);
    }
    catch(zzhu error) {
      // zze is called on the packet, then the error is rethrown as a RecognitionException with
      // code 13.
      sequencePacket.zze();
      Log.e("d", "Mediapipe error: ", error);
      String message = String.valueOf(error.getMessage());
      throw new RecognitionException("Mediapipe failed with message: " + message, 13);
    }
    try {
      // Reads the graph field again rather than reusing currentGraph, so the closed and loaded
      // checks are repeated against the current field value.
      MetricsReporter runningGraph = this.graph;
      ValidationUtils.checkNotNull(runningGraph);
      ValueView emptyView = ValueViewBase.EMPTY;
      Object[] inputs = {frame};
      ArrayBackedList inputList = new ArrayBackedList(1, inputs);
      IntComparator callback = new IntComparator(24);
      if(((AtomicBoolean)runningGraph.first).get()) {
        throw new RecognitionException("close() already called, can\'t send any more inputs.", 13);
      }
      if(((GraphRunner)runningGraph.third) == null) {
        runningGraph.loadGraph();
      }
      // Trace span around the graph run; it is closed on both the success and the failure path.
      O0_2 trace = O0_2.t("MediaPipeGraphRunner#run");
      trace.f();
      Object output;
      try {
        GraphRunner runner = (GraphRunner)runningGraph.third;
        ValidationUtils.checkNotNull(runner);
        output = runner.process(inputList, callback);
      }
      catch(Throwable error) {
        // Closes the span before rethrowing and attaches any close failure as a suppressed
        // exception, so the original error is the one that propagates.
        try {
          trace.close();
        }
        catch(Throwable closeError) {
          error.addSuppressed(closeError);
        }
        throw error;
      }
      trace.close();
      // The output is cast to RawMask; a ClassCastException here escapes the RecognitionException
      // handler unlogged.
      RawMask mask = (RawMask)output;
      // Logged before the flag is cleared, so the first successful frame is reported as the first
      // frame.
      this.logInferenceEvent(ErrorCode.NO_ERROR, imageInput, startTime);
      this.isFirstFrame = false;
      return new SegmentationResult(mask);
    }
    catch(RecognitionException recognitionException) {
      this.logInferenceEvent(ErrorCode.MEDIAPIPE_ERROR, imageInput, startTime);
      throw recognitionException;
    }
  }

  public final void logInferenceEvent(ErrorCode errorCode, ImageInput imageInput, long startTime) {
    int imageSize;
    // Latency counts from before image conversion, so it includes frame building as well as the
    // graph run.
    long latencyMs = SystemClock.elapsedRealtime() - startTime;
    EventLogger eventLogger = this.telemetry;
    SegmentationEventType defaultEventType = SegmentationEventType.UNKNOWN_EVENT;
    SegmentationEventType inferenceEventType = SegmentationEventType.ON_DEVICE_SEGMENTATION_INFERENCE;
    long now = SystemClock.elapsedRealtime();
    // Throttled per event type: the detailed event is built only when shouldLog approves, and the
    // current time is then stored as the last log time.
    if(eventLogger.shouldLog(inferenceEventType, now)) {
      eventLogger.lastLogTimes.put(inferenceEventType, now);
      ProtoFields event = new ProtoFields(0);
      event.kind = SdkType.TYPE_THICK;
      ProtoBuilder eventData = new ProtoBuilder();
      ProtoFields inference = new ProtoFields(0);
      // Masking clears the sign bit, so a negative difference such as -1 becomes Long.MAX_VALUE
      // instead of staying negative.
      inference.durationMs = latencyMs & 0x7FFFFFFFFFFFFFFFL;
      inference.kind = errorCode;
      inference.firstFrame = this.isFirstFrame;
      Boolean enabled = Boolean.TRUE;
      inference.extraFlag = enabled;
      inference.details = enabled;
      eventData.primary = new InferenceInfo(inference);
      int format = imageInput.format;
      // Format -1 is a bitmap, sized by its allocation. Formats 17 and 842094169 are sized by the
      // buffer limit. Unlisted formats report 0.
      if(format == -1) {
        Bitmap bitmap = imageInput.bitmap;
        ValidationUtils.checkNotNull(bitmap);
        imageSize = bitmap.getAllocationByteCount();
      }
      else if(format == 17 || format == 842094169) {
        Buffer buffer = imageInput.buffer;
        ValidationUtils.checkNotNull(buffer);
        imageSize = buffer.limit();
      }
      else {
        imageSize = 0;
      }
      ModelException imageInfoData = new ModelException(4, false);
      // Maps -1 to BITMAP, 35 to YUV_420_888, 842094169 to YV12, 16 to NV16 and 17 to NV21;
      // anything else maps to UNKNOWN_FORMAT. Note that 16 gets a named format but size 0.
      ImageFormatType formatType = format != -1 ? (format == 35 ? ImageFormatType.YUV_420_888 : (format == 842094169 ? ImageFormatType.YV12 : (format == 16 ? ImageFormatType.NV16 : (format == 17 ? ImageFormatType.NV21 : ImageFormatType.UNKNOWN_FORMAT)))) : ImageFormatType.BITMAP;
      imageInfoData.format = formatType;
      // Clears the int sign bit, so the reported size is never negative.
      imageInfoData.size = imageSize & 0x7FFFFFFF;
      eventData.secondary = new ImageInfo(imageInfoData);
      eventData.options = this.metricsOptions;
      event.details = new EventDetails(eventData);
      LogEventFactory logEventFactory = new LogEventFactory(event, 0);
      String sessionId = eventLogger.getSessionId();
      // The event is handed to the main-thread executor and sent asynchronously with the logger's
      // session id.
      MainThreadExecutor.INSTANCE.execute(new DownloadTask(eventLogger, logEventFactory, inferenceEventType, sessionId, 1));
    }
    // This keyed latency record is sent on every call, without the shouldLog throttle. It is keyed
    // by options, error code and the first-frame flag.
    EventLogger telemetryLogger = this.telemetry;
    ProtoBuilder eventKeyData = new ProtoBuilder();
    eventKeyData.options = this.metricsOptions;
    eventKeyData.primary = errorCode;
    eventKeyData.secondary = this.isFirstFrame;
    SegmentationEventKey eventKey = new SegmentationEventKey(eventKeyData);
    ComparatorFactory comparatorFactory = new ComparatorFactory(26);
    MainThreadExecutor.INSTANCE.execute(new DispatchRecordTask(telemetryLogger, eventKey, latencyMs, comparatorFactory));
    long currentTimeMillis = System.currentTimeMillis();
    // Wall-clock start, found by subtracting latency from now; for example, now = 1,000,000 ms and
    // latency = 40 ms give 999,960.
    long startTimeMillis = currentTimeMillis - latencyMs;
    int errorValue = errorCode.value;
    ModelStatsState statsState = this.logger;
    // Holding the stats object's lock keeps two concurrent calls from both passing the time check.
    synchronized(statsState) {
      AtomicLong lastSendTime = statsState.lastSendTime;
      long nowElapsed = SystemClock.elapsedRealtime();
      // Sends at most one telemetry batch every 30 minutes.
      if(lastSendTime.get() == -1L || nowElapsed - statsState.lastSendTime.get() > TimeUnit.MINUTES.toMillis(30L)) {
        // The single data point carries the error code's value and the start and end wall-clock
        // times. The listener is given nowElapsed and the stats state.
        statsState.client.sendTelemetry(new ModelRequestBatch(0, Arrays.asList(new ModelPoint[]{new ModelPoint(24314, errorValue, 0, startTimeMillis, currentTimeMillis, null, null, 0, -1)}))).addListener(new NextRequestUpdater(1, nowElapsed, statsState));
      }
    }
  }

  /**
   * Unthrottled event carrying only the session's options, posted to the main-thread executor
   * under the given event type.
   */
  public final void logEvent(SegmentationEventType eventType) {
    ProtoFields event = new ProtoFields(0);
    event.kind = SdkType.TYPE_THICK;
    ProtoBuilder eventData = new ProtoBuilder();
    eventData.options = this.metricsOptions;
    event.details = new EventDetails(eventData);
    LogEventFactory logEventFactory = new LogEventFactory(event, 0);
    EventLogger eventLogger = this.telemetry;
    String sessionId = eventLogger.getSessionId();
    MainThreadExecutor.INSTANCE.execute(new DownloadTask(eventLogger, logEventFactory, eventType, sessionId, 1));
  }
}
