/*
 * Binder proxy that passes its binder, descriptor and code unchanged to the RecognizerService
 * base.
 */
package telemetry;

import android.os.IBinder;

import app.codec.RecognizerService;

public final class TelemetryServiceProxy extends RecognizerService {
  public TelemetryServiceProxy(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }
}
