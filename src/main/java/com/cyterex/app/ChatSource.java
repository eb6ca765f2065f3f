/*
 * Declares a chat connection that is started in a coroutine scope and later stopped, and that
 * exposes its platform, connection-state flow, incoming messages and control events.
 */
package com.cyterex.app;

public interface ChatSource {

    void start(kotlinx.coroutines.CoroutineScope scope);

    void stop();

    ChatPlatform getPlatform();

    kotlinx.coroutines.flow.StateFlow<ChatSourceState> getState();

    kotlinx.coroutines.flow.SharedFlow<UnifiedMessage> getIncoming();

    /**
     * Sources that emit no control events inherit this shared flow from ChatSourcesKt.
     */
    default kotlinx.coroutines.flow.SharedFlow<ChatControl> getControl() {
        return ChatSourcesKt.getNoChatControl();
    }

    final class DefaultImpls {
    }
}
