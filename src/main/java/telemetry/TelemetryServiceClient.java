/*
 * Client binding for the "IClientTelemetryService" remote interface. It supplies, through
 * overrides, the descriptor, the start action, the feature list and a connection bundle. It turns
 * the connected IBinder into a TelemetryServiceProxy, and the TelemetryOptions given at
 * construction decide the bundle's contents.
 */
package telemetry;

import app.codec.ConnectionSettings;

import app.common.EncodingOption;

import app.connection.ModuleDownloader;

import app.features.TelemetryFeatures;

import app.internal.TelemetryOptions;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a_2 {
  public final TelemetryOptions options;

  public TelemetryServiceClient(Context context, Looper looper, ConnectionSettings settings, TelemetryOptions telemetryOptions, ModuleDownloader callbacks, ModuleDownloader failedListener) {
    // The value 270 and the two ModuleDownloader callbacks go straight to the base constructor.
    super(context, looper, 270, settings, callbacks, failedListener);
    this.options = telemetryOptions;
  }

  @Override
  public final int f() {
    return 203400000;
  }

  @Override
  public final IInterface n(IBinder binder) {
    // A null binder yields a null interface instead of a proxy.
    if(binder == null) {
      return null;
    }
    // queryLocalInterface returns the in-process object when the service lives in the same
    // process; otherwise a new proxy wraps the binder, using the same descriptor string and code
    // 2.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    return localInterface instanceof TelemetryServiceProxy ? ((TelemetryServiceProxy)localInterface) : new TelemetryServiceProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2);
  }

  @Override
  public final EncodingOption[] o() {
    return TelemetryFeatures.ALL_FEATURES;
  }

  @Override
  public final Bundle p() {
    TelemetryOptions telemetryOptions = this.options;
    // The bundle gets an "api" entry only when options.api is non-null; otherwise it goes out
    // empty.
    Bundle bundle = new Bundle();
    String api = telemetryOptions.api;
    if(api != null) {
      bundle.putString("api", api);
    }
    return bundle;
  }

  @Override
  public final String r() {
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final String s() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final boolean t() {
    // Always reports true.
    return true;
  }
}
