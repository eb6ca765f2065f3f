/*
 * Passes each location update to one engine chosen at construction: mode 0 calls
 * StreamEngine.updateSpeed, and any other mode calls WidgetEngine.updateLocation, with the stored
 * target as the engine.
 */
package com.cyterex.app;

import android.location.Location;
import android.location.LocationListener;

public final class LocationRelay implements LocationListener {
    // Selects which engine receives the location update.
    public final int mode;
    /**
     * Must be a StreamEngine when mode is 0 and a WidgetEngine otherwise, or the first update
     * throws ClassCastException.
     */
    public final Object target;

    public LocationRelay(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onLocationChanged(Location location) {
        switch (this.mode) {
            case 0:
                StreamEngine.updateSpeed((StreamEngine) this.target, location);
                return;
            default:
                WidgetEngine.updateLocation((WidgetEngine) this.target, location);
                return;
        }
    }
}
