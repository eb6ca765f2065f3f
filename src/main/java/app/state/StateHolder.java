/*
 * Owns one StateRegistry, created with the holder and never replaced.
 */
package app.state;

import app.collection.StateRegistry;

public final class StateHolder {

    public final StateRegistry registry = new StateRegistry();
}
