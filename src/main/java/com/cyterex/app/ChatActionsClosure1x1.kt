/*
 * Stores each collected send target in settings by its enum name, so the latest one emitted wins.
 */
package com.cyterex.app

import kotlinx.coroutines.flow.FlowCollector

internal class ChatActionsClosure1x1(private val actions: ChatActions) :
    FlowCollector<SendTarget> {
    override suspend fun emit(value: SendTarget) {
        actions.settings.chatSendTarget = value.name
    }
}
