/*
 * Segmenter client that only forwards its options and executor to the TranslatorEngine base,
 * adding no behavior.
 */
package segmentation;

import app.ml.TranslatorEngine;

import app.segmenter.SegmenterClient;

import app.vision.legacy.ModuleOptions;

import java.util.concurrent.Executor;

public final class SegmentationRunner extends TranslatorEngine implements SegmenterClient {
  public SegmentationRunner(ModuleOptions segmentationOptions, Executor executor) {
    super(segmentationOptions, executor);
  }
}
