/*
 * Always reports false, without suspending or doing any work.
 */
package com.cyterex.app

private suspend fun YouTubeChatSourceCheck(): Boolean = false
