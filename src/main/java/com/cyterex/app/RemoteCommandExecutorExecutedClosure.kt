package com.cyterex.app

/**
 * Cache borné des commandes déjà exécutées : id → accusé. LinkedHashMap en ordre d'accès :
 * au-delà de 200 entrées, on évince la moins récemment utilisée.
 */
class RemoteCommandExecutorExecutedClosure : LinkedHashMap<String, RemoteAck>(200, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, RemoteAck>?) = size > 200
}
