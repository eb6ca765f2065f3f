/*
 * Pairs a kind with one target object for a two-argument callback. Invoke casts the target to the
 * type that kind expects and passes it on with the unboxed int flags. Kinds 0, 1, 3 and 4 and the
 * default take a composer as the first argument; kind 2 takes a String path for
 * createSnapshotAction instead.
 */
package com.cyterex.app;

public final class EditorCall implements a4.e_2 {
    public final int kind;
    /**
     * Its runtime type must match kind: PredefEditor for 0, UnifiedMessage for 1, SnapshotService
     * for 2, StreamEngine.CameraInfo for 3, ThemeMode for 4 and DeviceProfiler.StreamConfig for
     * anything else.
     */
    public final Object target;

    public EditorCall(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {

            case 0: {
                final T.l_2 composer = (T.l_2) arg1;
                // A null arg2 throws NullPointerException on unboxing.
                final int flags = ((Integer) arg2).intValue();
                return PredefinedMessagesKt.editorTitle((PredefEditor) target, composer, flags);
            }
            case 1: {
                final T.l_2 composer = (T.l_2) arg1;
                final int flags = ((Integer) arg2).intValue();
                return ChatComposeKt.banConfirmText((UnifiedMessage) target, composer, flags);
            }

            case 2: {
                final String path = (String) arg1;
                final int flags = ((Integer) arg2).intValue();
                return MainActivityKt.createSnapshotAction((SnapshotService) target, path, flags);
            }

            case 3: {
                final T.l_2 composer = (T.l_2) arg1;
                final int flags = ((Integer) arg2).intValue();
                return MainActivityKt.cameraInfoSection((StreamEngine.CameraInfo) target, composer, flags);
            }

            case 4: {
                final T.l_2 composer = (T.l_2) arg1;
                final int flags = ((Integer) arg2).intValue();
                return MainActivityKt.themeModeChooser((ThemeMode) target, composer, flags);
            }

            default: {
                final T.l_2 composer = (T.l_2) arg1;
                final int flags = ((Integer) arg2).intValue();
                final DeviceProfiler.StreamConfig config = (DeviceProfiler.StreamConfig) target;
                return MainActivityKt.streamConfigSection(config, composer, flags);
            }
        }
    }
}
