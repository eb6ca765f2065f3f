package com.cyterex.app

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Общая основа для реализаций [ChatSource]: потоки входящих сообщений, управляющих
 * событий и состояния. Подклассы хранят запущенную работу в [job]; [stop] отменяет её
 * и возвращает состояние IDLE.
 */
abstract class BaseChatSource(private val platform: ChatPlatform) : ChatSource {
    override fun getPlatform() = platform

    var job: Job? = null

    private val _incoming = MutableSharedFlow<UnifiedMessage>(extraBufferCapacity = 128, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override fun getIncoming(): SharedFlow<UnifiedMessage> = _incoming

    private val _control = MutableSharedFlow<ChatControl>(extraBufferCapacity = 32, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override fun getControl(): SharedFlow<ChatControl> = _control

    val stateFlow = MutableStateFlow(ChatSourceState.IDLE)
    override fun getState(): StateFlow<ChatSourceState> = stateFlow

    /** Публикует сообщение с обрезанными пробелами, ник ограничивается 40 символами,
     *  текст — 400; пустые сообщения без события отбрасываются. */
    fun publish(m: UnifiedMessage) {
        val text = m.text.trim()
        if (text.isEmpty() && m.event == null) return
        _incoming.tryEmit(m.copy(user = m.user.take(40), text = text.take(400)))
    }

    fun publishControl(c: ChatControl) { _control.tryEmit(c) }

    override fun stop() {
        job?.cancel()
        job = null
        stateFlow.value = ChatSourceState.IDLE
    }
}
