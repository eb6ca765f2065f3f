/*
 * Stores chat bot settings in a private preferences file and exposes them as typed properties,
 * while the AI key is read and written through the secrets object. Most changes go through write,
 * which saves the edit and then calls onChanged. Lists and the permission map are saved as JSON
 * through BotSettingsCodec and read back through readJson. When readJson finds stored text that
 * parses to nothing, it removes that text and raises a flag, which takeResetNotice reports once.
 */
package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.LinkedHashMap

/**
 * ChatBot 설정 저장소. 명령어/별칭/권한/봇 on-off, AI 엔드포인트 URL/모델명/성격/하루 상한을
 * SharedPreferences("chatbot")에 저장한다. AI 키는 RemoteSecrets 에 둔다.
 */
class ChatBotSettingsStore(
    context: Context,
    val settings: SettingsStore,
    /** AI 키 저장소. */
    private val secrets: RemoteSecrets,
    private val onChanged: () -> Unit,
) {
    /**
     * 저장된 값이 있는데도 읽기가 빈 값으로 나와 키를 지웠을 때 켜진다.
     */
    @Volatile
    private var resetPending: Boolean = false

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var enabled: Boolean
        get() = prefs.getBoolean(K_ENABLED, false)
        set(v) = write { putBoolean(K_ENABLED, v) }

    /** 이 기능이 켜진 시각(ms, 0=꺼짐). set(on) 때만 현재시각으로 기록된다. */
    val streamControlEnabledAtMs: Long
        get() = prefs.getLong(K_STREAM_CONTROL_AT, 0L)

    /**
     * True only while a nonzero start time is less than STREAM_CONTROL_TTL_MS old. If it is turned
     * on at time T, it stays active until just before T plus 86,400,000 ms. No timer runs; expiry
     * is checked on each read.
     */
    val streamControlEnabled: Boolean
        get() = streamControlEnabledAtMs.let { it > 0 && System.currentTimeMillis() - it < STREAM_CONTROL_TTL_MS }

    /**
     * Turning it on again restarts the window from the current time, and turning it off stores 0.
     */
    fun setStreamControl(on: Boolean) = write {
        putLong(K_STREAM_CONTROL_AT, if (on) System.currentTimeMillis() else 0L)
    }

    /**
     * Unlike the other switches, this one defaults to true when nothing is stored.
     */
    var acceptMoblin: Boolean
        get() = prefs.getBoolean(K_ACCEPT_MOBLIN, true)
        set(v) = write { putBoolean(K_ACCEPT_MOBLIN, v) }

    var replyYouTube: Boolean
        get() = prefs.getBoolean(K_REPLY_YOUTUBE, false)
        set(v) = write { putBoolean(K_REPLY_YOUTUBE, v) }

    val lowBatteryEnabled: Boolean get() = prefs.getBoolean(K_LOW_BATTERY, false)
    /**
     * The 2 to 50 range is applied both when reading and when writing, so a stored 1 reads as 2
     * and a stored 80 reads as 50.
     */
    val lowBatteryPct: Int get() = prefs.getInt(K_LOW_BATTERY_PCT, DEFAULT_LOW_BATTERY_PCT).coerceIn(2, 50)
    fun setLowBattery(on: Boolean, pct: Int) = write {
        putBoolean(K_LOW_BATTERY, on)
        putInt(K_LOW_BATTERY_PCT, pct.coerceIn(2, 50))
    }

    /**
     * URL and model are trimmed and fall back to their defaults when missing or blank. Personality
     * is not trimmed, but it also falls back when blank.
     */
    fun ai(): AiConfig =
        AiConfig(
            prefs.getString(K_AI_URL, null)?.trim()?.ifEmpty { null } ?: DEFAULT_AI_URL,
            prefs.getString(K_AI_MODEL, null)?.trim()?.ifEmpty { null } ?: DEFAULT_AI_MODEL,
            prefs.getString(K_AI_PERSONALITY, null)?.takeIf { it.isNotBlank() } ?: DEFAULT_AI_PERSONALITY
        )

    /**
     * A non-null key is trimmed and stored even if it ends up empty, and hasAiKey then returns
     * false.
     */
    fun setAi(c: AiConfig, newKey: String?, dailyBudget: Int) {
        // null 이면 키를 건드리지 않는다.
        if (newKey != null) secrets.aiApiKey = newKey.trim()
        write {
            putString(K_AI_URL, c.baseUrl.trim())
            putString(K_AI_MODEL, c.model.trim())
            // Personality is cut to its first 500 characters, and the budget is raised to at least
            // 1, so a budget of 0 is saved as 1.
            putString(K_AI_PERSONALITY, c.personality.take(500))
            putInt(K_AI_BUDGET, dailyBudget.coerceAtLeast(1))
        }
    }

    fun hasAiKey(): Boolean = !secrets.aiApiKey.isBlank()
    val aiDailyBudget: Int get() = prefs.getInt(K_AI_BUDGET, DEFAULT_AI_BUDGET).coerceAtLeast(1)
    /** AI 사용 날짜와 그날의 사용 횟수. */
    var aiUsedDay: String
        get() = prefs.getString(K_AI_USED_DAY, "") ?: ""
        set(v) = prefs.edit { putString(K_AI_USED_DAY, v) }
    /**
     * These counter setters save directly instead of through write, so updating them does not call
     * onChanged.
     */
    var aiUsedToday: Int
        get() = prefs.getInt(K_AI_USED, 0).coerceAtLeast(0)
        set(v) = prefs.edit { putInt(K_AI_USED, v.coerceAtLeast(0)) }
    fun aliases(): List<BotAlias> = readJson(K_ALIASES, BotSettingsCodec::aliasesFromJson) {
        it.isEmpty()
    }
    fun setAliases(l: List<BotAlias>) = write {
        putString(K_ALIASES, BotSettingsCodec.aliasesToJson(l))
    }
    fun custom(): List<BotCustomCommand> = readJson(K_CUSTOM, BotSettingsCodec::customFromJson) {
        it.isEmpty()
    }
    fun setCustom(l: List<BotCustomCommand>) = write {
        putString(K_CUSTOM, BotSettingsCodec.customToJson(l))
    }

    /**
     * Each field is read separately, so reading perms, aliases and custom here can also remove an
     * unparseable stored value and set the reset flag.
     */
    fun load() = BotSettings(
        enabled = enabled,
        acceptMoblinPrefix = acceptMoblin,
        streamControlEnabled = streamControlEnabled,
        replyYouTube = replyYouTube,
        perms = perms(),
        aliases = aliases(),
        custom = custom(),
    )

    /** 슬롯별 권한 맵. */
    fun perms(): Map<String, BotPermission> =
        readJson(K_PERMISSIONS, BotSettingsCodec::permsFromJson) { it.isEmpty() }

    fun setPerm(slot: String, p: BotPermission) {
        if (slot !in BotSlots.ALL) return // 모르는 슬롯은 저장하지 않는다
        // Copies the stored map so existing slots keep their order, then adds or replaces this
        // slot before the whole map is written back.
        val m = LinkedHashMap(perms()).also { it[slot] = p.normalized() }
        write { putString(K_PERMISSIONS, BotSettingsCodec.permsToJson(m)) }
    }

    /** JSON 을 읽는다. 내용이 있는데 파싱 결과가 비면 키를 지우고 resetPending 을 켠다. */
    private fun<T> readJson(
        key: String,
        parse: (String) -> T,
        isEmpty: (T) -> Boolean,
    ): T {
        val raw = prefs.getString(key, "") ?: ""
        val out = parse(raw)
        // Only non-blank text other than a literal empty object or array counts as lost data.
        // Removing it means the next read starts from an empty value.
        if (raw.trim().length > 0 && raw.trim() !in listOf("{}", "[]") && isEmpty(out)) {
            prefs.edit { remove(key) }
            resetPending = true
        }
        return out
    }

    /** 리셋 알림 플래그를 읽고 끈다. */
    fun takeResetNotice(): Boolean {
        // Clears the flag as it reads it, so each reset is reported only once.
        val was = resetPending
        resetPending = false
        return was
    }

    /**
     * The edit is saved before onChanged runs, so the callback sees the new values.
     */
    private fun write(block: SharedPreferences.Editor.() -> Unit) {
        prefs.edit { block() }
        try{
            onChanged()
        }catch(_:Exception){
            // 변경 알림 실패는 무시한다.
        }
    }

    companion object {
        const val PREFS_NAME = "chatbot"

        /** 허용 만료 (ms). 켠 시각부터 계산. */
        const val STREAM_CONTROL_TTL_MS: Long = 24L * 60 * 60 * 1000

        const val DEFAULT_AI_BUDGET = 200
        const val DEFAULT_LOW_BATTERY_PCT = 10

        private const val K_ENABLED = "botEnabled"
        private const val K_STREAM_CONTROL_AT = "botStreamControlEnabledAtMs"
        private const val K_ACCEPT_MOBLIN = "botAcceptMoblinPrefix"
        private const val K_REPLY_YOUTUBE = "botReplyYouTube"
        private const val K_LOW_BATTERY = "botLowBattery"
        private const val K_LOW_BATTERY_PCT = "botLowBatteryPct"
        private const val K_PERMISSIONS = "botPermissions"
        private const val K_AI_URL = "botAiBaseUrl"
        private const val K_AI_MODEL = "botAiModel"
        private const val K_AI_PERSONALITY = "botAiPersonality"
        private const val K_AI_BUDGET = "botAiDailyBudget"
        private const val K_AI_USED_DAY = "botAiUsedDay"
        private const val K_AI_USED = "botAiUsedToday"
        private const val K_ALIASES = "botAliases"
        private const val K_CUSTOM = "botCustomCommands"

        private const val DEFAULT_AI_URL = "https://generativelanguage.googleapis.com/v1beta/openai"
        private const val DEFAULT_AI_MODEL = "gemini-3.5-flash-lite"
        private const val DEFAULT_AI_PERSONALITY = "You give fast and short answers."
    }
}
