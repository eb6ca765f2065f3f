/*
 * Receives failure callbacks for one of two ML availability steps, ensuring modules or deferred
 * install. It hands the exception to the matching static handler along with the list given at
 * construction.
 */
package com.cyterex.app;

import G2.f_2;
import java.util.ArrayList;

public final class MlAvailabilityFailureCallback implements f_2 {
    public final ArrayList results;
    // Selects which function onFailure forwards to.
    public final int kind;

    public MlAvailabilityFailureCallback(int tag, ArrayList diagnosticCache) {
        kind = tag;
        results = diagnosticCache;
    }

    @Override
    public final void onFailure(Exception t) {
        int kind = this.kind;
        switch (kind) {
            case 0: MlAvailability.onEnsureModulesFailure(results, t);
            break;
            default: MlAvailability.onDeferredInstallFailure(results, t);
            break;
        }
    }
}
