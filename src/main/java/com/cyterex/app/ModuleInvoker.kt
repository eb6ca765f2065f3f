/*
 * Callable that passes target to resolveSelfCheck when kind is 0, otherwise to resolveDonations.
 */
package com.cyterex.app

class ModuleInvoker(@JvmField val target: kotlin.jvm.internal.w, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> BotSelfCheck.resolveSelfCheck(target)
        else -> TiltifyDonations.resolveDonations(target)
    }
}
