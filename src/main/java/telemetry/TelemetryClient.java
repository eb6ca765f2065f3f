/*
 * Sends batches of telemetry through an API descriptor built once in the static block and named
 * "ClientTelemetry.API". sendTelemetry wraps the batch in a call built with CallBuilder that
 * requires the CLIENT_TELEMETRY feature. It runs the call through the inherited execute and
 * returns the PendingTask, so callers attach listeners to learn the outcome.
 */
package telemetry;

import app.api.CustomTabsIntentData;

import app.builders.ApiClientBuilder;

import app.calls.CallBuilder;

import app.client.ApiClient;
import app.client.ApiSettings;
import app.client.ClientOptions;

import app.common.EncodingOption;
import app.common.IntComparator;

import app.features.TelemetryFeatures;

import app.internal.ModelRequestBatch;

import app.tasks.PendingTask;

import android.content.Context;

import ml.scan.holder.FunctionWrapper;

public final class TelemetryClient extends ApiClient {
  public static final CustomTabsIntentData API;

  public final PendingTask sendTelemetry(ModelRequestBatch telemetryData) {
    CallBuilder callBuilder = new CallBuilder();
    callBuilder.methodKey = 0;
    callBuilder.features = new EncodingOption[]{TelemetryFeatures.CLIENT_TELEMETRY};
    // Missing-feature auto resolution is turned off for this call.
    callBuilder.autoResolveMissingFeatures = false;
    callBuilder.operation = new FunctionWrapper(22, telemetryData);
    // The call goes out with the first argument 2 and the built call object.
    return execute(2, callBuilder.build());
  }

  static {
    IntComparator clientKey = new IntComparator(23);
    ApiClientBuilder clientBuilder = new ApiClientBuilder(2);
    // API is a static final built once per class load, so every TelemetryClient shares the same
    // descriptor and client key.
    API = new CustomTabsIntentData("ClientTelemetry.API", clientBuilder, clientKey);
  }

  public TelemetryClient(Context context, CustomTabsIntentData customTabsIntentData, ClientOptions options, ApiSettings settings) {
    super(context, customTabsIntentData, options, settings);
  }
}
