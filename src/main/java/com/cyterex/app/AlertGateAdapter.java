/*
 * Reads AlertEngine's gate state afresh on every isOpen call and keeps no copy of it.
 */
package com.cyterex.app;

public final class AlertGateAdapter implements AlertGate {
    @Override
    public final boolean isOpen() {
        return AlertEngine.isAlertGateOpen();
    }
}
