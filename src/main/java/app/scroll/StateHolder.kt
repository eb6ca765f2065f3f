/*
 * Holds a Lambda target, a MetricsReporter flow that MotionLambda mode 0 sets later, and a
 * ContentCache built with a new EntryFactory and KeyMap.
 */
package app.scroll

import app.codec.MetricsReporter
import kotlin.jvm.internal.Lambda
import maps.KeyMap
import store.ContentCache

class StateHolder(
    source: (Any?) -> Any?
) {
    /**
     * The cast throws unless the function passed in is a Lambda instance.
     */
    val target: Lambda<*> = source as Lambda<*>

    var flow: MetricsReporter? = null

    val cache: ContentCache

    init {
        val store = ContentCache()
        store.entryFactory = EntryFactory()
        store.entries = KeyMap()
        cache = store
    }
}
