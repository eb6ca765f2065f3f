/*
 * Final class with no members beyond Java's implicit public no-argument constructor.
 */
package com.cyterex.app;

public final class ChatBotKt {
}
