/*
 * Shared state for one connection: an enabled flag, a progress holder that starts at 0, and an
 * atomic slot for the current job.
 */
package app.text;

import app.runtime.ProgressHolder;

import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionState {

    public final boolean enabled;

    public final ProgressHolder progress;

    public final AtomicReference jobRef = new AtomicReference(null);

    public ConnectionState(boolean enabled) {
        this.enabled = enabled;
        this.progress = new ProgressHolder(0f);
    }
}
