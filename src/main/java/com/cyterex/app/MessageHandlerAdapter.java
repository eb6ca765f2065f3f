/*
 * Forwards each Handler message to MapTiles.handleTileMessage, whose result marks it handled.
 */
package com.cyterex.app;

public final class MessageHandlerAdapter implements android.os.Handler.Callback {
    @Override
    public final boolean handleMessage(final android.os.Message message) {
        return MapTiles.handleTileMessage(message);
    }
}
