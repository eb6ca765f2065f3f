package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntChatTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    init {
        // Test only: JsonHttp's shared okhttp client sends https://<host> to the LocalHosts server.
        val f = Class.forName(JsonHttp::class.java.name, true, JsonHttp::class.java.classLoader).getDeclaredField("client\$delegate")
        val u = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), lazyOf(okhttp3.OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url()
            val port = System.getProperty("localhost.${url.host()}")?.toInt() ?: return@addInterceptor chain.proceed(chain.request())
            chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())
        }.build()))
    }

    private fun login(vararg more: String) = ctx.getSharedPreferences("twitch_auth", Context.MODE_PRIVATE).edit()
        .putString("refresh", "r").putString("access", "a").putString("userId", "42").putString("login", "streamer")
        .putStringSet("scopes", setOf("moderator:manage:chat_settings", "channel:manage:broadcast", *more)).commit()

    @Test
    fun raidGuardLiftsFollowerModeAndRestoresIt() {
        login()
        val calls = CopyOnWriteArrayList<String>()
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} $body"
            if (ex.requestMethod == "GET") 200 to """{"data":[{"follower_mode":true,"follower_mode_duration":10}]}"""
            else 204 to ""
        }
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            val guard = RaidChatGuard(ctx)
            guard.onRaid(scope)
            assertTrue(calls.isEmpty()) // off by default
            guard.enabled = true
            guard.onRaid(scope)
            val until = System.currentTimeMillis() + 5000
            while (calls.none { it.startsWith("PATCH") } && System.currentTimeMillis() < until) Thread.sleep(20)
            Thread.sleep(100)
            assertTrue(calls.last(), calls.last().contains("\"follower_mode\":false"))
            runBlocking { guard.restoreIfDue(true) }
            assertTrue(calls.last(), calls.last().contains("\"follower_mode\":true") && calls.last().contains("\"follower_mode_duration\":10"))
            assertEquals(0L, ctx.getSharedPreferences("raid_guard", 0).getLong("restoreAt", 0L))
        } finally { scope.cancel(); server.stop(0) }
    }

    @Test
    fun streamInfoLoadsAndUpdatesTwitchTitle() {
        login()
        val calls = CopyOnWriteArrayList<String>()
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} ${ex.requestURI} $body"
            when {
                ex.requestURI.path.endsWith("/users") -> 200 to """{"data":[{"id":"42","login":"streamer"}]}"""
                ex.requestMethod == "GET" -> 200 to """{"data":[{"title":"Old","game_id":"7","game_name":"Chess"}]}"""
                else -> 204 to ""
            }
        }
        try {
            val settings = SettingsStore(ctx)
            val info = StreamInfoActions(ctx, settings, ChatActions(ctx, settings, UnifiedChat(), { null to null }))
            val loaded = runBlocking { info.load(ChatPlatform.TWITCH) }
            assertEquals("$loaded $calls", StreamInfo("Old", "7", "Chess"), (loaded as? ApiResult.Ok)?.value)
            val r = runBlocking { info.update(ChatPlatform.TWITCH, " New title ", null) }
            assertTrue("$r", r is ApiResult.Ok)
            assertTrue(calls.last(), calls.last().startsWith("PATCH /helix/channels?broadcaster_id=42") && calls.last().contains("\"title\":\"New title\""))
        } finally { server.stop(0) }
    }

    // Moderation from the sheet: delete, timeout and ban go to Helix as the signed-in moderator and
    // mark the rows deleted; the broadcaster's own message and own posts are never moderated.
    @Test
    fun moderationDeletesTimesOutAndBansOnTwitch() = runBlocking {
        login("user:write:chat", "moderator:manage:banned_users", "moderator:manage:chat_messages")
        val calls = CopyOnWriteArrayList<String>()
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} ${ex.requestURI} $body"
            if (ex.requestURI.path.endsWith("/users")) 200 to """{"data":[{"id":"42","login":"streamer"}]}""" else 204 to ""
        }
        try {
            val chat = UnifiedChat()
            val actions = ChatActions(ctx, SettingsStore(ctx), chat, { null to null })
            val troll = UnifiedMessage(ChatPlatform.TWITCH, "troll", "spam", messageId = "m1", senderId = "77")
            val mine = UnifiedMessage(ChatPlatform.TWITCH, "Streamer", "hi", messageId = "m2", senderId = "42", isOwn = true)
            chat.appendLocal(troll); chat.appendLocal(mine)
            assertTrue(actions.canBan(troll) && actions.canModerate(mine) && !actions.canBan(mine))
            assertEquals(ApiResult.Ok(Unit), deleteMessageAction(actions, troll))
            assertTrue(calls.last(), calls.last().startsWith("DELETE /helix/moderation/chat?broadcaster_id=42&moderator_id=42&message_id=m1"))
            assertTrue(troll.state.deleted && !mine.state.deleted)
            assertEquals(ApiResult.Ok(Unit), timeoutUserAction(actions, troll, ChatActions.TIMEOUT_PRESETS_SEC[1]))
            assertTrue(calls.last(), calls.last().startsWith("POST /helix/moderation/bans?broadcaster_id=42&moderator_id=42") &&
                calls.last().endsWith("""{"data":{"user_id":"77","duration":600}}"""))
            assertEquals(ApiResult.Ok(Unit), banUserAction(actions, troll))
            assertTrue(calls.last(), calls.last().endsWith("""{"data":{"user_id":"77"}}"""))
            val before = calls.size
            assertEquals(FailReason.UNSUPPORTED, (deleteMessageAction(actions, mine) as ApiResult.Failed).reason)
            assertEquals(FailReason.UNSUPPORTED, (banUserAction(actions, mine) as ApiResult.Failed).reason)
            assertEquals(before, calls.size)
            actions.close()
        } finally { server.stop(0) }
    }
}
