/*
 * Combines several ModuleOptions handlers into one handler that runs each of them on the same
 * EditContext, in array order.
 */
package app.text;

import app.input.EditContext;
import app.input.ModuleOptions;

public final class CompositeHandler implements ModuleOptions {

    public final ModuleOptions[] handlers;

    public CompositeHandler(ModuleOptions[] handlers) {
        this.handlers = handlers;
    }

    @Override
    public void handle(EditContext buffer) {
        // An empty array does nothing. An exception from one handler skips all the handlers after
        // it.
        for (ModuleOptions handler : handlers) {
            handler.handle(buffer);
        }
    }
}
