/*
 * Passes a binder, descriptor string and int code unchanged to the RecognizerService constructor.
 */
package app.codec;

import android.os.IBinder;

public final class BinderHandle extends RecognizerService {
    public BinderHandle(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
