/*
 * Wraps an EffectsController in a one-argument callback: caseIndex 0 builds an ML detector for the
 * given DetectorKind, and any other index passes a T.G_2 argument to
 * MainActivityKt.createEffectsState.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class EffectsControllerDispatcher implements a4.c_2 {
    public final int caseIndex;
    public final EffectsController controller;

    public EffectsControllerDispatcher(final EffectsController controller, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.controller = controller;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.caseIndex) {
            default: {
                return MainActivityKt.createEffectsState(this.controller, (T.G_2)o);
            }
            case 0: {
                // Reads the hub from the controller twice, once for its app context and once to
                // pass the hub itself to the factory.
                return MlDetectorFactory.INSTANCE.create(this.controller.getHub().getAppContext(), this.controller.getHub(), (DetectorKind) o);
            }
        }
    }
}
