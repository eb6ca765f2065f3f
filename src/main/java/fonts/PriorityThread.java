/*
 * Runs its target on a thread named fonts-androidx that first sets its own OS priority to 10
 * through android.os.Process and only then runs the target.
 */
package fonts;

import android.os.Process;

public final class PriorityThread extends Thread {
    public final int priority;

    public PriorityThread(Runnable target) {
        super(target, "fonts-androidx");
        this.priority = 10;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(this.priority);
        super.run();
    }
}
