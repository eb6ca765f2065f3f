/*
 * Factory that creates one SegmentationSession per settings object. Each session shares the
 * TaskRunner given at construction. A logger from EventLoggers is fetched on every create call.
 */
package segmentation;

import app.math.EventLogger;
import app.math.EventLoggers;

import app.settings.SegmenterSettings;

import app.vision.legacy.InstanceFactory;
import app.vision.legacy.TaskRunner;

/**
 * Creates segmentation sessions for the given settings.
 */
public final class SegmenterFactory extends InstanceFactory {
  public final TaskRunner context;

  public SegmenterFactory(TaskRunner taskRunner) {
    this.context = taskRunner;
  }

  @Override
  public final Object create(Object object) {
    // The argument must be a SegmenterSettings; any other type throws ClassCastException here.
    SegmenterSettings settings = (SegmenterSettings)object;
    EventLogger eventLogger = EventLoggers.getLogger();
    return new SegmentationSession(this.context, settings, eventLogger);
  }
}
