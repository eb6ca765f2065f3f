package com.cyterex.app

/** Результат авторизации сообщения чата: Allowed с ролью автора или причина отказа. */
sealed class AuthDecision {
    data class Allowed(val role: BotRole) : AuthDecision()

    sealed class Denied : AuthDecision() {
        object BotOff : Denied()
        object StreamControlOff : Denied()
        data class Cooldown(val secLeft: Int) : Denied()
        data class UserCooldown(val secLeft: Int) : Denied()
        object NotAllowed : Denied()
    }
}
