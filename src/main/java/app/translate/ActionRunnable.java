/*
 * Adapts a Translator to Runnable so that its handleUpdate call can be queued and run later, for
 * example by posting it to a handler.
 */
package app.translate;

public final class ActionRunnable implements Runnable {
    public final Translator target;
    public final int kind;

    public ActionRunnable(Translator target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind performs the same update.
        switch (this.kind) {
            case 0:
                this.target.handleUpdate();
                return;
            default:
                this.target.handleUpdate();
                return;
        }
    }
}
