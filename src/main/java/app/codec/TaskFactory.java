/*
 * Declares a single no-argument factory method that returns an InferenceJob.
 */
package app.codec;

public interface TaskFactory {
    InferenceJob create();
}
