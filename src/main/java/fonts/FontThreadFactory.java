/*
 * Thread factory that wraps every runnable it is given in a PriorityThread, so each one runs at
 * priority 10.
 */
package fonts;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable);
    }
}
