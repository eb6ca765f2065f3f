package com.cyterex.app;

public interface ChatSource {

    void start(k4.A_2 scope);

    void stop();

    ChatPlatform getPlatform();

    n4.I_2 getState();

    n4.w getIncoming();

    default n4.w getControl() {
        return ChatSourcesKt.getNoChatControl();
    }

    final class DefaultImpls {
    }
}
