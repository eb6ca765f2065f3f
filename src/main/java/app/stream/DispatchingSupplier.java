/*
 * Packs eleven zero-argument actions into one Function0 class. The constructor fixes an integer
 * kind and one captured value, and each invoke switches on kind to pick the action to run on that
 * value. Kind 0 passes a new SavedStateObserver to the owner's lifecycle object and yields
 * Unit.INSTANCE. Kind 1 passes the value to M.g. Kinds 2 to 9 pass it to a static method of its
 * own class and return that result. Any other kind returns the value itself, cast to ViewParent.
 */
package app.stream;

import app.base.Unit;

import app.functions.Function0;

import app.host.IntEncoding;

import android.view.ViewParent;

import androidx.lifecycle.M;
import androidx.lifecycle.x_2;

import com.pedro.common.BitrateManager;
import com.pedro.common.base.BaseSender;
import com.pedro.library.generic.GenericCamera1;
import com.pedro.library.generic.GenericCamera2;
import com.pedro.library.generic.GenericDisplay;
import com.pedro.library.generic.GenericFromFile;
import com.pedro.library.generic.GenericOnlyAudio;
import com.pedro.library.generic.GenericStream;

public final class DispatchingSupplier implements Function0 {

    /**
     * Selects the branch taken by invoke. It is fixed at construction, so one instance always
     * performs the same action.
     */
    public final int kind;
    /**
     * The single captured argument. Its runtime type must match the type that the branch for kind
     * casts it to, or invoke throws ClassCastException.
     */
    public final Object value;

    public DispatchingSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // This is the only branch whose result is not the value returned by a call. It
                // returns Unit.INSTANCE after passing the observer.
                x_2 owner = (SavedStateOwner) this.value;
                owner.getLifecycle().a(new SavedStateObserver(0, owner));
                return Unit.INSTANCE;
            }
            case 1: {
                return M.g((IntEncoding) this.value);
            }
            case 2: {
                BitrateManager bitrate = (BitrateManager) this.value;
                return BitrateManager.a(bitrate);
            }
            case 3: {
                BaseSender sender = (BaseSender) this.value;
                return BaseSender.c(sender);
            }
            case 4: {
                GenericCamera1 camera = (GenericCamera1) this.value;
                return GenericCamera1.e(camera);
            }
            case 5: {
                GenericCamera2 camera2 = (GenericCamera2) this.value;
                return GenericCamera2.g(camera2);
            }
            case 6: {
                GenericDisplay display = (GenericDisplay) this.value;
                return GenericDisplay.d(display);
            }
            case 7: {
                GenericFromFile file = (GenericFromFile) this.value;
                return GenericFromFile.m(file);
            }
            case 8: {
                GenericOnlyAudio audio = (GenericOnlyAudio) this.value;
                return GenericOnlyAudio.c(audio);
            }
            case 9: {
                GenericStream stream = (GenericStream) this.value;
                return GenericStream.h(stream);
            }
            default: {
                // Reached for every kind outside 0 to 9, including negative ones. A null value
                // passes the cast and is returned as null.
                return (ViewParent) this.value;
            }
        }
    }
}
