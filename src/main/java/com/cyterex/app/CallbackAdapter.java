/*
 * Routes callbacks from four listener interfaces to static handlers, passing the stored target
 * cast to the type each handler expects. Only onSuccess reads kind. isOpen, onBitrateAdapted and
 * onFailure each cast target to one fixed type, so an instance answers only the calls whose cast
 * matches the object it was built with.
 */
package com.cyterex.app;

import G2.f_2;
import G2.g_2;

import a4.a_2;

import com.pedro.library.util.BitrateAdapter;

/** Shared adapter for the alert gate, bitrate and success/failure listener interfaces; kind selects the success handler. */
public final class CallbackAdapter implements f_2, AlertGate, g_2, BitrateAdapter.Listener { public final int kind;
    public final Object target;
    public CallbackAdapter(int i, Object a) { kind = i; target = a; }

    @Override public boolean isOpen() { return AlertsKt.isAlertEnabled((a_2) target); }

    @Override public void onBitrateAdapted(int p0) { StreamEngine.applyBitrate((StreamEngine) target, p0); }

    @Override public void onFailure(Exception p0) { MlAvailability.onInstallFailure((MlAvailability.InstallWatcher) target, p0); }

    /**
     * Kinds 0 and 1, and any value above 4, take the default branch.
     */
    @Override public void onSuccess(Object p0) { switch (kind) {
    case 2: MlAvailability.invokeEnsureCallback((CallbackDispatcher) target, p0); break;
    case 3: MlAvailability.invokeInstallCallback((SwitchFunction) target, p0); break;
    case 4: MlAvailability.invokePrefetchCallback((CallbackDispatcher) target, p0); break;
    default: SettingsBackupKt.invokeCallback((CaptureFileHandler) target, p0); break;
    } }
}
