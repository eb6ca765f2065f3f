/*
 * Ignores its first argument and returns the registry's saveAll() result, or null when that result
 * is empty.
 */
package app.scroll

import kotlin.jvm.internal.Lambda

class NonEmptyMapLambda(arity: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, scope1: Any?): Any? {
        val propertyValue =
            (scope1 as StateRegistry).saveAll()
        if (propertyValue.isEmpty()) return null
        return propertyValue
    }

    /**
     * One shared instance, which keeps no state of its own.
     */
    companion object {
        @JvmField
        val INSTANCE = NonEmptyMapLambda(2)
    }
}
