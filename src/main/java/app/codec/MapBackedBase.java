/*
 * Lazily creates and caches a map view and a key-set view over the concrete BackedMap and its
 * owner, and routes equality, hashing and text through the map view's owner.
 */
package app.codec;

import java.util.Map;
import java.util.Set;

public abstract class MapBackedBase {
    /**
     * Transient, so default Java serialization skips both caches; each stays null until its
     * accessor first runs.
     */
    public transient KeySetView2 setView;
    public transient MapView mapView;

    public MapBackedBase() {
    }

    public MapBackedBase(int i) {
    }

    public final Map asMap() {
        MapView mapView = this.mapView;
        if (mapView != null) {
            return mapView;
        }
        // The cast requires every concrete subclass to be a BackedMap; any other throws
        // ClassCastException here.
        BackedMap backedMap = (BackedMap) this;
        MapView created = new MapView(backedMap, backedMap.owner);
        this.mapView = created;
        return created;
    }

    public final Set asSet() {
        KeySetView2 view = this.setView;
        if (view != null) {
            return view;
        }
        BackedMap backedMap = (BackedMap) this;
        KeySetView2 created = new KeySetView2(backedMap, backedMap.owner);
        this.setView = created;
        return created;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapBackedBase)) {
            return false;
        }
        // Instances of different concrete classes still compare equal when their map views do.
        return asMap().equals(((MapBackedBase) obj).asMap());
    }

    public final int hashCode() {
        return ((MapView) asMap()).owner.hashCode();
    }

    public final String toString() {
        return ((MapView) asMap()).owner.toString();
    }
}
