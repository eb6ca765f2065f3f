/*
 * Value object wrapping one ModelInfo, whose equality, hash and text depend only on that model
 * plus fixed constants; a null model makes hashCode and toString throw NullPointerException.
 */
package cydalor;

import app.vision.legacy.ModelInfo;
import util.HashCombiner;

public final class ModelLoggingOptions {
  public final ModelInfo model;

  public ModelLoggingOptions(ModelInfo model) {
    this.model = model;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if ((object instanceof ModelLoggingOptions)) {
      ModelLoggingOptions other = (ModelLoggingOptions) object;
      // The two constant comparisons always hold, so two instances are equal exactly when their
      // models are equal.
      return ModelErrorCode.MODEL_HASH_MISMATCH.equals(ModelErrorCode.MODEL_HASH_MISMATCH)
          && this.model.equals(other.model)
          && DownloadStatus.SUCCEEDED.equals(DownloadStatus.SUCCEEDED);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // A multiply-by-1000003 and XOR chain over fixed values and the model hash, so equal models
    // give equal hashes.
    return ((((((ModelErrorCode.MODEL_HASH_MISMATCH.hashCode() ^ 0xF4243) * 1000003 ^ 0x9B3) * 1000003
                  ^ 0x4CF) * 1000003 ^ 0x4D5) * 1000003 ^ this.model.hashCode()) * 1000003 ^ DownloadStatus.SUCCEEDED.hashCode()) * 1000003;
  }

  @Override
  public final String toString() {
    // The text is fixed except for the model's own toString, which is inserted after modelType=.
    return HashCombiner.concat("RemoteModelLoggingOptions{errorCode=MODEL_HASH_MISMATCH, tfliteSchemaVersion=NA, shouldLogRoughDownloadTime=true, shouldLogExactDownloadTime=false, modelType=",
        this.model.toString(), ", downloadStatus=SUCCEEDED, failureStatusCode=0}");
  }
}
