/*
 * Thin suspend wrappers that forward delete, timeout and ban requests for one message to
 * ChatActions and return its Result unchanged.
 */
package com.cyterex.app

internal suspend fun deleteMessageAction(actions: ChatActions, msg: UnifiedMessage): ApiResult<Unit> =
    actions.deleteMessage(msg)

internal suspend fun timeoutUserAction(actions: ChatActions, msg: UnifiedMessage, seconds: Int): ApiResult<Unit> =
    actions.timeoutUser(msg, seconds)

internal suspend fun banUserAction(actions: ChatActions, msg: UnifiedMessage): ApiResult<Unit> =
    actions.banUser(msg)
